/*
 * Shows the SupportAssist agreement text with a checkbox that starts checked, then applies the
 * choice to the Storage Center when the wizard moves forward. goForward hands off to the inherited
 * onOkay, and runApiMethod does the work. Agreeing enables SupportAssist and asks
 * addRemoveInterface to add the contact info panel. Declining needs confirmation, then disables
 * SupportAssist and records the contact information task as finished. setSelected removes the
 * contact info panel each time this card is selected, so only a fresh forward pass with the box
 * checked adds it back.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistSettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.SupportAssistContactInfoInterface;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlTextArea;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.JScrollPane;

/**
 * Enable or disable SupportAssist for a Storage Center.
 */
public class SupportAssistPanelPii extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts selected, so unless the user clears it, moving forward enables SupportAssist.
	 */
	private final CmlCheckBox checkbox = CmlCheckBox.create(ClientCatalog.getMessage("SupportAssistCheckbox"), true);
	/**
	 * May be null, and then declining ends the wizard rather than going on to another card.
	 */
	private final SupportAssistContactInfoInterface addRemoveInterface;
	private final GetSetScInterface initialConfigInterface;

	public SupportAssistPanelPii(GetSetScInterface initialConfigInterface, SupportAssistContactInfoInterface addRemoveInterface) {

		super("PII", null, false);

		this.addRemoveInterface = addRemoveInterface;
		this.initialConfigInterface = initialConfigInterface;

		this.setWebHelpLocation("SupportAssist_Agreement");
	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

		/*--- Create the PII text area. ---*/
		CmlTextArea piiTextArea = new CmlTextArea(ClientCatalog.getMessage(CmlUiOemCatalog.getLength("OEMCatalog.OEM_Name") == 0 ? "SupportAssistLegalAgreementDell" : "SupportAssistLegalAgreementOem"), 25, 83);
		piiTextArea.setEditable(false);
		piiTextArea.setLineWrap(true);
		piiTextArea.setWrapStyleWord(true);
		piiTextArea.setFont(CmlUiConstants.FONT_MESSAGE);

		JScrollPane areaScrollPane = new JScrollPane(piiTextArea);
		// The scroll bar is always shown, so the length of the agreement text is visible at once.
		areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		areaScrollPane.setBorder(CmlUiConstants.BORDER_OUTER);

		// Clears the panel before building it again, so a second setupUi call does not stack
		// another copy of the text and checkbox.
		this.removeAll();
		this.addSection(ClientCatalog.getMessage("SupportAssistAgreementTitle"));
		this.addComponentNoFill(areaScrollPane);

		this.addSection();
		this.addComponentNoFill(checkbox);

		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
		if (checkbox.isSelected()) {
			// The settings are read fresh from the API; if they come back null, no modify call is
			// made but the contact panel is still added.
			ScSupportAssistSettings scSettings = initialConfigInterface.getStorageCenter().getApiObject().getSupportAssistSettings(ConnectionManager.getService());
			if (scSettings != null) {
				ScSupportAssistSettings.ScSupportAssistSettingsModifyMethod modify = scSettings.getModifyMethod(ConnectionManager.getService());
				modify.setEnabled(true);
				handleAsyncTask(ConnectionManager.getService(), modify.startMethodAsync(), refreshPanel);
			}
			if (addRemoveInterface != null) {
				addRemoveInterface.addContactInfoPanel();
			}
		} else {
			// Declining needs the user to confirm the warning; if they refuse, an error answer
			// returns before any setting is changed.
			if (!ScSupportAssistSettingsDialog.showSupportAssistWarning(initialConfigInterface.getStorageCenter())) {
				return CmlDialog.CmlDialogAnswer.error();
			}
			ScSupportAssistSettings scSettings = initialConfigInterface.getStorageCenter().getApiObject().getSupportAssistSettings(ConnectionManager.getService());
			if (scSettings != null) {
				ScSupportAssistSettings.ScSupportAssistSettingsModifyMethod modify = scSettings.getModifyMethod(ConnectionManager.getService());
				modify.setEnabled(false);
				handleAsyncTask(ConnectionManager.getService(), modify.startMethodAsync(), refreshPanel);
			}
			// This branch adds no contact info panel, so the SetContactInformation initial
			// configuration task is recorded as finished instead.
			setInitialConfigTaskFinished(refreshPanel);

			if (addRemoveInterface == null) {
				// With no addRemoveInterface, declining returns exitWizard instead of okay.
				return CmlDialog.CmlDialogAnswer.exitWizard();
			}
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	private CmlDialog.CmlDialogAnswer setInitialConfigTaskFinished(CmlProgressPanel refreshPanel) {

		try {
			StorageCenterService service = StorageCentersManager.get().getScService(initialConfigInterface.getStorageCenter().getApiObject().getSerialNumber());
			// Looks up the service by the Storage Center's serial number and sends a task list
			// with the single SetContactInformation entry.
			handleAsyncTask(ConnectionManager.getService(), service.getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(), new ScInitialConfigurationTasksEnum[] {ScInitialConfigurationTasksEnum.SetContactInformation}).startMethodAsync(), refreshPanel);

		} catch (RallarelApiException e) {
			// API errors are shown in a dialog and the method still returns okay, so a failed
			// record does not stop the wizard.
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}
		return CmlDialog.CmlDialogAnswer.okay();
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
		// Skip is turned off, so the user must choose forward or back on this card.
		return false;
	}

	@Override
	public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer setSelected() {
		// Removing the panel here means a user who comes back and then clears the box does not
		// keep a contact info card from the earlier pass.
		if (addRemoveInterface != null) {
			this.addRemoveInterface.removeContactInfoPanel();
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// Forward goes through onOkay, the same path an OK press takes on this method panel.
		return onOkay(refreshPanel);
	}

	@Override
	public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}
}
