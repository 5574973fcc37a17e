/*
 * First step of the replace wizard: it shows a headline, a "step N of M" line and a multi-line
 * warning, and on moving forward switches the storage center from Normal to Maintenance mode.
 * setupUi places the inner attribute panel in the center on the event dispatch thread and
 * refreshes it, and the inner panel rebuilds its labels in refreshUiData. Back and Forward are
 * offered, Skip is not, and the remaining wizard callbacks simply return okay. The replace
 * dialog's window-closed listener sets Maintenance mode back to Normal.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StorageCenterOperationModeEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/**
 * Replace Enclosure warning panel, first step on replace wizard. Not to be confused with Add Enclosure dialog.
 */
public class ScEnclosureReplaceWarningPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = 784058358733636269L;
	
	/**
	 * Width handed to the multi-line warning label.
	 */
	private static final int dataPanelTextWidth = 425;
	
	private final StorageCenter storageCenter;
	
	private final int stepNumber;
	private final int totalNumberOfSteps;
	
	private final CmlApiAttributePanel dataPanel;
	
	
	/**
	 * Creates a Replace Enclosure warning panel, first step on Replace Enclosure wizard, not to be confused with Add Enclosure dialog.
	 * 
	 * @param sc StorageCenter 
	 * @param stepNumber this panel's step # for a wizard
	 * @param totalNumberOfSteps total # of steps for a wizard
	 */
	public ScEnclosureReplaceWarningPanel(StorageCenter sc, int stepNumber, int totalNumberOfSteps) {
		// No API method is attached; the title key matches the step's headline.
		super(new BorderLayout(0, 0), (RallarelEmApiMethod)null, "SC_EnclosureReplaceWarning", null, false);
		
		storageCenter = sc;
		
		this.stepNumber = stepNumber;
		this.totalNumberOfSteps = totalNumberOfSteps;
		
		// Built once and reused on every setupUi call.
		dataPanel = new EnclosureReplaceWarningPanel();
	}
	
	@Override
	public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// Container changes run on the event dispatch thread; the refreshUi call below runs on the
		// caller's thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				removeAll();
				add(dataPanel, BorderLayout.CENTER);
			}
		});
		
		dataPanel.refreshUi();
		
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	/**
	 * Does nothing; the mode change happens in goForward instead.
	 */
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	@Override
	public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {		
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	public boolean supportBackButton() {
		return true;
	}

	public boolean supportForwardButton() {
		return true;
	}
	
	public String getForwardButtonLabel() {
		return null;
	}

	public boolean supportSkipButton() {
		return false;
	}

	public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	public CmlDialog.CmlDialogAnswer setSelected() {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Only a Normal storage center is switched to Maintenance. Any other mode passes through
	 * unchanged and still returns okay. If the API throws, the user sees the exception and the
	 * wizard gets an error answer.
	 */
	public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		try {
			if (storageCenter.getOperationMode() == StorageCenterOperationModeEnum.Normal) {
				StorageCenter.StorageCenterModifyMethod modifyMethod = storageCenter.getModifyMethod(ConnectionManager.getService());
				modifyMethod.setOperationMode(StorageCenterOperationModeEnum.Maintenance);
				
				// The started asynchronous task goes to handleAsyncTask together with the progress
				// panel before the viewer reload.
				handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
				
				Client.getPanel().getStorageViewer().reload();
			}
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			
			return CmlDialog.CmlDialogAnswer.error();
		}
		
		return CmlDialog.CmlDialogAnswer.okay();
	}

	
	/**
	 * Replace Enclosure warning panel UI.
	 */
	private class EnclosureReplaceWarningPanel extends CmlApiAttributePanel {
		private static final long serialVersionUID = -6469310142061611787L;

		public EnclosureReplaceWarningPanel() {
			super(null, 1, false);
		}
		
		@Override
		protected void refreshUiData() {
			// Rebuilt on the event dispatch thread; removeAll first keeps repeated refreshes from
			// stacking duplicate labels.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					
					addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureReplaceWarning")));
					// Uses the numbers given to the constructor; the replace wizard passes 1 and
					// 9, giving step 1 of 9.
					addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalNumberOfSteps))));
					
					addSection(1);
					
					addComponent(1, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_ReplaceEnclosureWarning"), dataPanelTextWidth));
				}
			});
		}

		@Override
		protected void setupUiComponents() {
			refreshUi();
		}
	}

}
