/*
 * Shows the final status step of the power supply replacement wizard, reporting whether the
 * replaced unit is up or down and displaying its status panel. setupUi puts the single-position
 * data panel in the centre and triggers its refresh. The inner panel then rebuilds its labels on
 * the Swing event thread from the unit's current status. Moving forward reloads the client's
 * storage viewer before answering okay.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.powersupply;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScPowerSupplyStatusPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	
	private static final long serialVersionUID = 378020156570305475L;

	private final CmlApiAttributePanel dataPanel;
	
	private final ScEnclosurePowerSupplyUi failedPowerSupply;	
	private final int stepNumber;
	private final int totalSteps;	
	private final int dataPanelTextWidth;
	
	public ScPowerSupplyStatusPanel(ScEnclosurePowerSupplyUi failedPowerSupply, StorageCenter sc, int stepNumber, int totalSteps) {
		
		// The title uses the replacement-status message with the power supply name, the same text
		// the inner panel shows as its headline.
		super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralReplacementStatus", ClientCatalog.getMessage("PAN_PowerSupply")), null, false);
		this.failedPowerSupply = failedPowerSupply;

		this.stepNumber = stepNumber;
		this.totalSteps = totalSteps;
		
		dataPanel = new PowerSupplyReplaceStatusPanel();
		// Wrap width for the result message, a little wider than the 280 used by the insert step
		// because this panel has no image beside the text.
		dataPanelTextWidth = 300;
	}

	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// As in the insert step, the component swap is queued on the event thread and the answer
		// returns okay at once.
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
	
	private class PowerSupplyReplaceStatusPanel extends CmlApiAttributePanel {

		private static final long serialVersionUID = -4185320569862075859L;
		
		public PowerSupplyReplaceStatusPanel() {
			super(null, 1, false);
		}

		@Override
		protected void refreshUiData() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					
					addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralReplacementStatus", ClientCatalog.getMessage("PAN_PowerSupply"))));
					addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalSteps))));
					
					addSection(1);
					
					// Only Down and Up produce a message. Any other status leaves just the
					// headlines and blank sections above the details. The status is read when the
					// queued task runs, not when the refresh was requested.
					if (failedPowerSupply.getApiObject().getStatus() == StatusEnum.Down) {
						addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralReplacementFailureMessage", ClientCatalog.getMessage("PAN_PowerSupply").toLowerCase(Locale.getDefault())), dataPanelTextWidth));
					} else if (failedPowerSupply.getApiObject().getStatus() == StatusEnum.Up) {
						addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralReplacementSuccessMessage", ClientCatalog.getMessage("PAN_PowerSupply").toLowerCase(Locale.getDefault())), dataPanelTextWidth));
					}
					
					addSection(1);
					
					if (failedPowerSupply != null) {
						// The details block is a titled section, a spacer, then the unit's own
						// status panel.
						addSection(1, ClientCatalog.getMessage("PAN_GeneralInformation", ClientCatalog.getMessage("PAN_PowerSupply")));
						addSection(1);
						addComponent(1, failedPowerSupply.getStatusPanel());
					}
				}				
			});
		}

		@Override
		protected void setupUiComponents() {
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

	public boolean supportSkipButton() {
		// No skip is offered on the status step. skip, onOkay and runApiMethod all just answer
		// okay.
		return false;
	}

	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// Reloading the storage viewer before answering okay lets the main view pick up the unit's
		// new state once the wizard moves on.
		Client.getPanel().getStorageViewer().reload();
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}
	
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		return CmlDialogAnswer.okay();
	}
	
	public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}
	
	public String getForwardButtonLabel() {
		return null;
	}
}
