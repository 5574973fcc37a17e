/*
 * Final card of the enclosure removal wizard: it shows a headline, a "step N of M" line,
 * instructions and a disk warning, and going forward reloads the storage viewer so the enclosure
 * list is refreshed. The visible content lives in an inner attribute panel whose rebuild is queued
 * on the Swing event thread. No API work happens here, since runApiMethod only delegates to
 * onOkay, which reports success.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class ScEnclosureRemovalStatusPanel extends CmlMethodDialogPanel implements CmlWizardListener
{
	private static final long serialVersionUID = 784058358733636269L;
	/**
	 * Wrap width for the multi-line instruction and warning labels.
	 */
	private static final int dataPanelTextWidth = 275;


	/**
	 * 1-based position of this card and the total card count, both supplied by the wizard and
	 * shown in the step-of line.
	 */
	private final int stepNumber;
	private final int totalNumberOfSteps;
	private final CmlApiAttributePanel dataPanel;

	public ScEnclosureRemovalStatusPanel(final ScEnclosureUi enclosureUi, StorageCenter sc, final int stepNumber, int totalNumberOfSteps)
	{

		// Passes a null API method and a title made from the generic remove-status message with
		// the enclosure word inserted.
		super(new BorderLayout(0,0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("SC_GeneralRemoveStatus", ClientCatalog.getMessage("SC_Enclosure")), null, false);
		this.stepNumber = stepNumber;
		this.totalNumberOfSteps = totalNumberOfSteps;
		this.dataPanel= new EnclosureStatusPanel();
	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
	{
		// Swapping in the data panel is queued on the event thread, where Swing components must be
		// changed; refreshUi below runs on the caller's thread and queues its own rebuild.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				removeAll();
				add(dataPanel,BorderLayout.CENTER);
			}
		});
		dataPanel.refreshUi();

		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public boolean supportBackButton()
	{
		return true;
	}

	@Override
	public boolean supportForwardButton()
	{
		return true;
	}

	@Override
	public boolean supportSkipButton()
	{
		return false;
	}

	@Override
	public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
	{
	
		// Nothing on this card needs undoing, so going back always succeeds.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
	{
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer setSelected()
	{
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel()
	{
		return null;
	}

	@Override
	public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
	{
		// ensure the enclosure list is refreshed
		Client.getPanel().getStorageViewer().reload();
		return CmlDialog.CmlDialogAnswer.okay();
	}


	/**
	 * Holds the card's text; each refresh clears it and adds the labels again in a fixed order, so
	 * repeated refreshes do not stack duplicate labels.
	 */
	private class EnclosureStatusPanel extends CmlApiAttributePanel
	{
		private static final long serialVersionUID = -6469310142061611787L;

		public EnclosureStatusPanel()
		{
			super(null, 1, false);
		}

		@Override
		protected void refreshUiData()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();
					addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_GeneralRemoveStatus", ClientCatalog.getMessage("SC_Enclosure"))));
					// Numbers are formatted as strings for the message template, for example step
					// 7 of 7 in the chain re-cabling flow or 4 of 4 otherwise.
					addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalNumberOfSteps))));
					addSection(1);
					addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveStatusPanel_Instr1"), dataPanelTextWidth));
					addSection(1);
					addComponent(1, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_EnclRemove_StatusPanel_DisksWarningMsg"), dataPanelTextWidth));
				}
			});
		}

		@Override
		protected void setupUiComponents()
		{
			// Initial setup defers to refreshUi, so first display and later refreshes build the
			// same content.
			refreshUi();
		}


	}

	@Override
	public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
	{
		return CmlDialog.CmlDialogAnswer.okay();
	}


	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// This card runs no API method; it reuses onOkay, which just reports success.
		return onOkay(refreshPanel);
	}

}
