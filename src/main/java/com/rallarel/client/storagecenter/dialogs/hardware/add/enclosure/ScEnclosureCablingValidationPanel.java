/*
 * Wizard step that asks the user to check enclosure cabling, then, when the user moves forward,
 * runs the storage center's enclosure disk-path validation. setupUi rebuilds a one-column panel
 * with a headline, a "step N of M" line and a multi-line warning. goForward calls the validation
 * method. A false result becomes an error answer carrying a message. Success refreshes the
 * client's main panel, and an API exception is shown in a dialog and returned as a bare error. The
 * other wizard callbacks do nothing and report success.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

public class ScEnclosureCablingValidationPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = 4945607278211108602L;

	/**
	 * Wrap width passed to the multi-line warning label.
	 */
	private final int dataPanelTextWidth = 400;
	
	private final StorageCenter storageCenter;
	private final int currentStepNumber;
	private final int totalSteps;

	private final CmlApiAttributePanel dataPanel;

	public ScEnclosureCablingValidationPanel(StorageCenter sc, int currentStepNumber, int totalSteps) {
		super(new BorderLayout(0, 0), (RallarelEmApiMethod) null, "SC_EnclosureCablingValiation", null, false);
		this.storageCenter=sc;
		this.currentStepNumber = currentStepNumber;
		this.totalSteps = totalSteps;
		this.dataPanel = new CmlApiAttributePanel(null, 1, false);

	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

		// Both the panel and dataPanel are cleared so that repeated setup calls do not stack
		// duplicate components.
		removeAll(); // Clean the GUI
		dataPanel.removeAll();

		dataPanel.addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureCablingValiation")));
		dataPanel.addComponent(1,
				CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(currentStepNumber), Integer.toString(totalSteps))));
		dataPanel.addSection(1);
		dataPanel.addComponent(1, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_ValidateEnclosureCabling"),dataPanelTextWidth));
		add(BorderLayout.CENTER, dataPanel);
		return CmlDialogAnswer.okay();
	}

	/**
	 * Does no API work of its own: the validation call lives in goForward instead.
	 */
	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		return CmlDialogAnswer.okay();
	}

	@Override
	public boolean supportBackButton() {
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		return false;
	}

	 @Override
     public CmlDialogAnswer setSelected() {
          return CmlDialogAnswer.okay();
     }

	@Override
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		try {
			StorageCenter.StorageCenterValidateEnclosureDiskPathsMethod validateEnclosureDiskPathsMethod=storageCenter.getValidateEnclosureDiskPathsMethod(ConnectionManager.getService());
			// runMethod returns a boolean that tells whether the disk paths validated.
			boolean retVal=validateEnclosureDiskPathsMethod.runMethod();
				if(!retVal)
					return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
				else
					Client.getPanel().refresh();

		} catch (RallarelApiMethodException e) {
			// The exception is shown to the user here, so the error answer returned carries no
			// message.
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
		return CmlDialogAnswer.okay();

	}
	@Override
	public String getForwardButtonLabel() {
		return null;
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}
}
