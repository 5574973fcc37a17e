/*
 * Shows one wizard step asking the user to insert a replacement power supply, then waits for the
 * replaced unit to report Up when the user moves forward. The constructor stores the failed unit,
 * the storage center and the step position, and builds the image and the inner data panel. setupUi
 * places that data panel in the centre of the layout and asks it to refresh, and the inner panel
 * rebuilds its labels on the Swing event thread. goForward polls the unit's status and refreshes
 * the storage center's power supply data between checks, returning an error answer if Up is never
 * seen.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.powersupply;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ScPowerSupplyReplaceFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = -8296351308203766641L;
	
	private final CmlLabel image;
	private final CmlApiAttributePanel dataPanel;	

	private final ScEnclosurePowerSupplyUi failedPowerSupply;
	private final StorageCenter sc;
	private final int stepNumber;
	private final int totalSteps;
	
	/**
	 * Wrap width passed to each multi-line label so the warning and instruction text fit beside
	 * the image.
	 */
	private static final int dataPanelTextWidth = 280;

	public ScPowerSupplyReplaceFailedPanel(ScEnclosurePowerSupplyUi failedPowerSupply, StorageCenter sc, int stepNumber, int totalSteps) {
		// The title is the same localized insert-replacement text, with the power supply name
		// filled in, that the inner panel shows as its headline. No API method is bound, and
		// runApiMethod just answers okay.
		super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("PAN_PowerSupply")), null, false);
		this.failedPowerSupply = failedPowerSupply;
		this.sc = sc;
		this.stepNumber = stepNumber;
		this.totalSteps = totalSteps;
		// The illustration label is built once here and reused on every refresh of the inner
		// panel, which re-adds this same instance.
		image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("Remove_Replace_Combined"));
		image.setVerticalAlignment(SwingConstants.TOP);
		dataPanel = new PowerSupplyReplaceFailedPanel();
	}
	
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// The component swap is queued on the event thread, while refreshUi is called on the
		// caller's thread. The answer is okay without waiting for either to finish.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeAll();
				add(dataPanel, BorderLayout.CENTER);				
			}
		});
		dataPanel.refreshUi();
		return CmlDialogAnswer.okay();
	}
	
	/*
	 * ----------------------------------------------------------------
	 * Begin data panel.
	 * ----------------------------------------------------------------
	 */
	
	private class PowerSupplyReplaceFailedPanel extends CmlApiAttributePanel {
		
		private static final long serialVersionUID = 18721905783437356L;

		public PowerSupplyReplaceFailedPanel() {
			super(null, 2, false);
		}

		@Override
		protected void refreshUiData() {
			// Everything is removed first so that repeated refreshes rebuild the layout instead of
			// appending duplicates. The image goes in position 1 and all text in position 2, the
			// two positions given to the superclass constructor.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					addComponent(1, image);
					addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("PAN_PowerSupply"))));
					// Example: stepNumber 2 and totalSteps 3 are passed as the strings "2" and "3"
					// to the step-of message.
					addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalSteps))));					
					
					addSection(2);
					
					addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNewWarningMessage"), dataPanelTextWidth));

					addSection(2);
					
					addSection(2);
					
					addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction1"), dataPanelTextWidth));
					
					addSection(2);
					
					addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction2"), dataPanelTextWidth));
					
					addSection(2);
					
					addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction3"), dataPanelTextWidth));
					
					addSection(2);
					
					addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction4"), dataPanelTextWidth));
					
					addSection(2);
					
					addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction5"), dataPanelTextWidth));			
				}
			});			
		}

		@Override
		protected void setupUiComponents() {
			// Initial setup performs a full refresh, so the first display and later refreshes
			// build the same content.
			refreshUi();
		}		
	}
	
	/*
	 * ---------------------------------------------------------------------
	 * The following methods are from the CmlWizardListener interface.
	 * ---------------------------------------------------------------------
	 */
	public boolean supportBackButton() {
		return true;
	}

	public boolean supportForwardButton() {
		return true;
	}

	/**
	 * Skipping is not offered, so this step is left only by going back or forward, even though
	 * skip still answers okay.
	 */
	public boolean supportSkipButton() {
		return false;
	}

	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	/**
	 * Polls up to 31 times with a 10 second sleep between checks, so it waits about 30 × 10 = 300
	 * seconds before giving up. It runs on the calling thread while refreshPanel shows the
	 * message.
	 */
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		refreshPanel.setMessage(ClientCatalog.getMessage("PAN_GeneralRecognitionRefreshPanelMessage", ClientCatalog.getMessage("PAN_PowerSupply").toLowerCase(Locale.getDefault())));
		for (int i = 0; i <= 30; i++) {
			// Status is read from the failed unit's API object on every pass. An Up seen at the
			// very first check returns at once, without sleeping.
			if (failedPowerSupply.getApiObject().getStatus() == StatusEnum.Up) {
				return CmlDialogAnswer.okay();
			}
			// After the final check the loop exits instead of sleeping and refreshing again, since
			// no further check would follow.
			if (i == 30) {
				break;
			}
			Util.sleepInSeconds(10);
			// The service is looked up by serial number on each pass. If none is found, the pass
			// only sleeps; otherwise the power supply hash is flushed and then requested again
			// before the next status check.
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
			if (service != null) {
				service.flushScEnclosurePowerSupplyHash();
				service.getScEnclosurePowerSupplyHash();
			}
		}
		// Reached only when none of the checks saw Up. The part name is lowercased in the
		// default locale so it reads naturally inside the sentence.
		return CmlDialogAnswer.errorId("PAN_GeneralReplacementFailureMessage", ClientCatalog.getCatalog(), ClientCatalog.getMessage("PAN_PowerSupply").toLowerCase(Locale.getDefault()));
	}

	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}
	
	public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}
	
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		return CmlDialogAnswer.okay();
	}
	
	/**
	 * No custom forward button label is supplied by this step.
	 */
	public String getForwardButtonLabel() {	
		return null;	
	}
}
