/*
 * Shows and saves a storage center's SMTP mail settings, either as a tab in a settings dialog or
 * as a wizard card. The form is built only on first selection: refreshUiData loads the settings
 * and their modify method, then schedules creation of the bound controls on the Swing event
 * thread. Three checkboxes (enable, extended hello, authorized login) turn dependent fields on and
 * off through the process methods. Saving runs the modify method, marks the SetSmtp initial
 * configuration task finished and, if the apply option is ticked, copies the settings to other
 * storage centers along with a password gathered here or by prompt.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.objects.storagecenter.ScSmtpSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSmtpSettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.InheritSettingsInterface;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for Smtp Server Settings
 */
public class SmtpServerPanel extends
	CmlMethodDialogPanel implements
	CmlTabbedDialogPanelListener, CmlWizardListener {
    private static final long serialVersionUID = -400495734357977942L;
    /**
     * Title of the card, passed to the superclass constructor; it is looked up from the message
     * catalog once, when the class loads.
     */
    public static String EDITCARD_SmtpServerSettings = ClientCatalog
	    .getMessage("SC_SmtpServer");
    /**
     * Makes the form build happen only once; it is reset to false when loading fails, so the next
     * selection tries again.
     */
    private boolean beenSelected = false;
    private final boolean showApplyOption;
    /**
     * May be replaced with the storage center held by initialConfigInterface, both in
     * refreshUiData and before inheriting settings in runApiMethod.
     */
    private StorageCenter sc;
    private final ScConfigPanelListener scDialog;
    private ScSmtpSettings smtpSettings;
    /**
     * Gathers the edited values; it stays null until refreshUiData loads settings, and in that
     * case runApiMethod skips the save step.
     */
    private ScSmtpSettings.ScSmtpSettingsModifyMethod smtpSettingsMethod;

    /**
     * Null when the three-argument constructor is used; when present it supplies the current
     * storage center.
     */
    private final GetSetScInterface initialConfigInterface;
    private final InheritSettingsInterface inheritSettingsInterface;
    /**
     * When true, the hello and extended-hello controls are never created, so those fields stay
     * null and processSendExtendedCheckBox must check the same flag before using them.
     */
    private boolean mirageIntialConfig = false;

    /**
     * All bound controls below are assigned only inside the event-thread block in refreshUiData,
     * so they are null until it has run.
     */
    private CmlApiBooleanBoundControl enableBound;
    private CmlApiStringBoundControl smtpMailServer;
    private CmlLabel serverButton;
    private CmlApiStringBoundControl backupSmtpMailServer;
    private CmlLabel backupButton;
    private CmlApiStringBoundControl senderEmailAddress;
    private CmlApiStringBoundControl commonSubjectLine;
    private CmlApiBooleanBoundControl sendExtendedBound;
    private CmlApiStringBoundControl helloMessage;
    private CmlApiStringBoundControl extendedHelloMessage;
    private CmlApiBooleanBoundControl authorizedBound;
    private CmlApiStringBoundControl loginId;
    /**
     * The password is not a bound control; setPassword copies its characters into
     * smtpSettingsMethod by hand.
     */
    private CmlPasswordField password;
    private CmlLabel passwordLabel;

    /**
     * Added to the form only when showApplyOption is set and the provider is EnterpriseManager;
     * toggling it marks the panel changed.
     */
    private final CmlCheckBox applyToSCsCheckBox = CmlCheckBox.create(
	    ClientCatalog.getMessage("SC_ApplySettingsToOtherStorageCenters"),
	    false);

    public SmtpServerPanel(StorageCenter sc, ScConfigPanelListener scDialog,
	    boolean showApplyOption) {
	// Dialog-only form: no initial configuration or inherit interfaces, no mirage mode and
	// alwaysChanged false.
	this(sc, null, null, scDialog, showApplyOption, false, false);
	setWebHelpLocation("SMTP_Server_Settings");
    }

    public SmtpServerPanel(StorageCenter sc,
	    GetSetScInterface initialConfigurationInterface,
	    InheritSettingsInterface inheritSettingsInterface,
	    final ScConfigPanelListener scDialog, boolean showApplyOption,
	    boolean mirageIntialConfig, boolean alwaysChanged) {
	super(EDITCARD_SmtpServerSettings, null, true);
	this.sc = sc;
	this.initialConfigInterface = initialConfigurationInterface;
	this.inheritSettingsInterface = inheritSettingsInterface;
	this.scDialog = scDialog;
	this.showApplyOption = showApplyOption;
	this.mirageIntialConfig = mirageIntialConfig;
	this.alwaysChanged = alwaysChanged;

	// Ticking or clearing the checkbox alone is enough to mark the panel changed, so OK runs
	// runApiMethod even when no field was edited.
	applyToSCsCheckBox.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		setChanged();
	    }
	});
    }

    /**
     * Called by setSelected when the wizard shows this card; the check ensures refreshUi runs only
     * on the first call.
     */
    public void setTabSelected() {
	if (!beenSelected) {
	    beenSelected = true;
	    refreshUi();
	}
    }

    @Override
    public void refreshUiData() {
	if (initialConfigInterface != null) {
	    sc = initialConfigInterface.getStorageCenter()
		    .getApiObject();
	}

	// If no service is registered for this serial number, nothing is loaded and the panel is left
	// as it was.
	StorageCenterService service = StorageCentersManager.get()
		.getScService(sc.getSerialNumber());
	if (service != null) {
	    try {
		smtpSettings = sc.getSmtpSettings(ConnectionManager
			.getService());

		// Null settings leave the method unset and the form unbuilt.
		if (smtpSettings != null) {
		    smtpSettingsMethod = smtpSettings
			    .getModifyMethod(ConnectionManager.getService());

		    setMethod(smtpSettingsMethod);

		    // Controls are created on the event dispatch thread; removeAll first drops any
		    // components from an earlier build so a rebuild does not add them twice.
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    removeAll();
			    addSection(ClientCatalog
				    .getMessage("SC_SmtpServerSettings"));
			    addMessageMultiLine(
				    ClientCatalog
					    .getMessage("SC_SmtpPurposeMessage"),
				    500);
			    addSection();

			    // Master switch: processEnableCheckBox reads it to enable or disable every other
			    // field.
			    enableBound = CmlApiBoundControl
				    .createBound(
					    ScSmtpSettings.ScSmtpSettingsModifyMethod.gEnabled,
					    true, smtpSettings.isEnabled());
			    enableBound.getCheckBox().addActionListener(
				    new ActionListener() {
					public void actionPerformed(
						ActionEvent e) {
					    processEnableCheckBox();
					}
				    });
			    addBoundWithoutLabel(enableBound);

			    // The test link only acts while SMTP is enabled. It first copies the current field
			    // values and password into smtpSettingsMethod, so the test uses unsaved edits; an
			    // empty server field shows an error and skips the test.
			    serverButton = CmlLabel
				    .createMessage(
					    ClientCatalog
						    .getMessage("SC_SmtpTestServer"),
					    new MouseAdapter() {
						public void mouseReleased(
							MouseEvent e) {
						    if (enableBound
							    .getCheckBox()
							    .isSelected()) {
							validateAndSetBounds();
							setPassword();
							ScSmtpSettings.ScSmtpSettingsTestMailServerMethod testMail = smtpSettings
								.getTestMailServerMethod(ConnectionManager
									.getService());
							String mailServer = smtpMailServer
								.getTextField()
								.getText();
							if (mailServer
								.length() == 0) {
							    CmlUiUtil.showErrorMessage(ClientCatalog
								    .getCmlMessage("SC_SmtpSpecifySmtpServerToTest"));
							    return;
							}
							testMail.setMailServer(mailServer);
							ScSmtpSettingsDialog
								.testMailServer(
									smtpSettingsMethod,
									testMail);
						    }
						}
					    });

			    // Null values from the server are shown as empty strings; the same holds for each
			    // text field below.
			    smtpMailServer = CmlApiBoundControl
				    .createBound(
					    ScSmtpSettings.ScSmtpSettingsModifyMethod.gMailServer,
					    smtpSettings.getMailServer() == null ? ""
						    : smtpSettings
							    .getMailServer());
			    addBound(smtpMailServer, serverButton);

			    backupButton = CmlLabel
				    .createMessage(
					    ClientCatalog
						    .getMessage("SC_SmtpTestServer"),
					    new MouseAdapter() {
						public void mouseReleased(
							MouseEvent e) {
						    if (enableBound
							    .getCheckBox()
							    .isSelected()) {
							validateAndSetBounds();
							setPassword();
							ScSmtpSettings.ScSmtpSettingsTestBackupMailServerMethod testBackupMail = smtpSettings
								.getTestBackupMailServerMethod(ConnectionManager
									.getService());
							String backupMailServer = backupSmtpMailServer
								.getTextField()
								.getText();
							if (backupMailServer
								.length() == 0) {
							    CmlUiUtil.showErrorMessage(ClientCatalog
								    .getCmlMessage("SC_SmtpSpecifyBackupSmtpServerToTest"));
							    return;
							}
							testBackupMail
								.setBackupMailServer(backupMailServer);
							ScSmtpSettingsDialog
								.testBackupMailServer(
									smtpSettingsMethod,
									testBackupMail);
						    }
						}
					    });

			    backupSmtpMailServer = CmlApiBoundControl
				    .createBound(
					    ScSmtpSettings.ScSmtpSettingsModifyMethod.gBackupMailServer,
					    smtpSettings
						    .getBackupMailServer() == null ? ""
						    : smtpSettings
							    .getBackupMailServer());
			    addBound(backupSmtpMailServer,
				    backupButton);

			    senderEmailAddress = CmlApiBoundControl
				    .createBound(
					    ScSmtpSettings.ScSmtpSettingsModifyMethod.gMailFromAddress,
					    smtpSettings
						    .getMailFromAddress() == null ? ""
						    : smtpSettings
							    .getMailFromAddress());
			    addBound(senderEmailAddress);

			    commonSubjectLine = CmlApiBoundControl
				    .createBound(
					    ScSmtpSettings.ScSmtpSettingsModifyMethod.gCommonSubjectLine,
					    smtpSettings
						    .getCommonSubjectLine() == null ? ""
						    : smtpSettings
							    .getCommonSubjectLine());
			    addBound(commonSubjectLine);

			    addSection();
			    // In mirage initial configuration mode the hello section, including its trailing
			    // section break, is not added.
			    if (mirageIntialConfig == false) {
				helloMessage = CmlApiBoundControl
					.createBound(
						ScSmtpSettings.ScSmtpSettingsModifyMethod.gHello,
						smtpSettings.getHello() == null ? ""
							: smtpSettings
								.getHello());

				sendExtendedBound = CmlApiBoundControl
					.createBound(
						ScSmtpSettings.ScSmtpSettingsModifyMethod.gSendExtendedHello,
						true,
						smtpSettings
							.isSendExtendedHello());
				sendExtendedBound
					.getCheckBox()
					.addActionListener(
						new ActionListener() {
						    public void actionPerformed(
							    ActionEvent e) {
							processSendExtendedCheckBox();
						    }
						});
				addBoundWithoutLabel(sendExtendedBound);
				addBound(helloMessage);

				extendedHelloMessage = CmlApiBoundControl
					.createBound(
						ScSmtpSettings.ScSmtpSettingsModifyMethod.gExtendedHello,
						smtpSettings
							.getExtendedHello() == null ? ""
							: smtpSettings
								.getExtendedHello());
				addBound(extendedHelloMessage);
				addSection();
			    }

			    authorizedBound = CmlApiBoundControl
				    .createBound(
					    ScSmtpSettings.ScSmtpSettingsModifyMethod.gUseAuthorizedLogin,
					    true,
					    smtpSettings
						    .isUseAuthorizedLogin());
			    authorizedBound
				    .getCheckBox()
				    .addActionListener(
					    new ActionListener() {
						public void actionPerformed(
							ActionEvent e) {
						    processAuthorizedCheckBox();
						}
					    });
			    addBoundWithoutLabel(authorizedBound);

			    loginId = CmlApiBoundControl
				    .createBound(
					    ScSmtpSettings.ScSmtpSettingsModifyMethod.gLoginId,
					    smtpSettings.getLoginId() == null ? ""
						    : smtpSettings
							    .getLoginId());
			    addBound(loginId);

			    // The stored password is never read back, so the field always starts empty and is
			    // only sent when the user types one.
			    password = CmlPasswordField.create("", 52);
			    password.getDocument()
				    .addDocumentListener(new DocumentListener() { //listen for anything that would set the panel as "changed"
					public void removeUpdate(
						DocumentEvent e) {
					    setChanged();
					}

					public void insertUpdate(
						DocumentEvent e) {
					    setChanged();
					}

					public void changedUpdate(
						DocumentEvent e) {
					}
				    });
			    passwordLabel = CmlLabel
				    .createLabel(ScSmtpSettings.ScSmtpSettingsModifyMethod.gPassword
					    .getUiString());
			    addComponent(passwordLabel,
				    password, null, true);

			    // Sets the starting enabled state once every control exists; called earlier, it
			    // would hit null fields.
			    processEnableCheckBox();
			    if (showApplyOption
				    && ConnectionManager
					    .getProvider() == ProviderEnum.EnterpriseManager) {
				addSecondary(applyToSCsCheckBox);
			    }
			}
		    });

		}
	    } catch (RallarelApiMethodException e) {
		// Resetting beenSelected lets the next selection of the tab retry the load after the error
		// dialog.
		ClientLoggingUtil.logException(e, 9);
		beenSelected = false;
		CmlUiUtil.showExceptionDialog(e);
	    }

	}

    }

    /**
     * The enable checkbox gates every field, so this also re-runs the other two checks so that
     * their fields follow it.
     */
    private void processEnableCheckBox() {
	smtpMailServer.setEnabled(enableBound.getCheckBox().isSelected());
	backupSmtpMailServer.setEnabled(enableBound.getCheckBox()
		.isSelected());
	senderEmailAddress.setEnabled(enableBound.getCheckBox()
		.isSelected());
	commonSubjectLine.setEnabled(enableBound.getCheckBox()
		.isSelected());
	processSendExtendedCheckBox();
	processAuthorizedCheckBox();
    }

    /**
     * For example, with SMTP enabled and extended hello ticked, the hello field is disabled and
     * the extended hello field enabled; clearing the enable box disables all three.
     */
    private void processSendExtendedCheckBox() {
	if (mirageIntialConfig == false) {
	    sendExtendedBound.setEnabled(enableBound.getCheckBox()
		    .isSelected());
	    helloMessage.setEnabled(enableBound.getCheckBox()
		    .isSelected()
		    && (sendExtendedBound.getCheckBox().isSelected() == false));
	    extendedHelloMessage
		    .setEnabled(enableBound
			    .getCheckBox()
			    .isSelected()
			    && sendExtendedBound
				    .getCheckBox()
				    .isSelected());
	}
    }

    /**
     * Login and password, with its label, are enabled only when both SMTP and authorized login are
     * ticked.
     */
    private void processAuthorizedCheckBox() {
	authorizedBound.setEnabled(enableBound.getCheckBox()
		.isSelected());
	loginId.setEnabled(enableBound.getCheckBox().isSelected()
		&& authorizedBound.getCheckBox().isSelected());
	password.setEnabled(enableBound.getCheckBox().isSelected()
		&& authorizedBound.getCheckBox().isSelected());
	passwordLabel.setEnabled(enableBound.getCheckBox()
		.isSelected()
		&& authorizedBound.getCheckBox().isSelected());
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(
	    CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
	// Stays null unless a password was typed here, which decides below whether one must be found
	// another way.
	StringBuilder passwordAsString = null;
	if (smtpSettingsMethod != null) {
	    // Save these settings to this storage center.
	    passwordAsString = setPassword();
	    // Waits for the async modify call through refreshPanel and keeps the returned settings for
	    // the inherit step.
	    smtpSettings = handleAsyncTaskWithObjectReturn(
		    ScSmtpSettings.class, ConnectionManager.getService(),
		    smtpSettingsMethod.startMethodAsync(), refreshPanel);
	    // After a save, the SetSmtp initial configuration task is marked finished as well.
	    setInitialConfigTaskFinished(refreshPanel);
	}

	if (showApplyOption && applyToSCsCheckBox.isSelected()) {
	    if (initialConfigInterface != null) {
		sc = initialConfigInterface
			.getStorageCenter().getApiObject();
	    }
	    Collection<StorageCenter> otherStorageCenters = scDialog
		    .getOtherStorageCenters(sc);
	    if (passwordAsString == null) { //no password was taken from this panel, so determine it from the current settings
		// Settings are fetched again only if they are missing; if still missing, an error is shown
		// and OK is returned without copying to others.
		if (smtpSettings == null) {
		    smtpSettings = sc.getSmtpSettings(ConnectionManager
			    .getService());
		}
		if (smtpSettings == null) {
		    CmlUiUtil.showErrorMessage(ClientCatalog
			    .getCmlMessage("SC_SmtpSettingsNotFound"));
		    return CmlDialog.CmlDialogAnswer.okay();
		}
		// Without authorized login an empty password is passed on; otherwise the user is asked,
		// and cancelling shows a warning and skips the inherit step while keeping the local save.
		if (smtpSettings.isUseAuthorizedLogin() == false) {
		    passwordAsString = new StringBuilder();
		} else {
		    String passwordStr = ScSmtpSettingsDialog
			    .queryForServerPassword();
		    if (passwordStr == null) { //password warning
			CmlUiUtil.showWarningMessage(ClientCatalog
				.getCmlMessage("SC_SmtpServerPasswordNotSet"));
			return CmlDialog.CmlDialogAnswer.okay();
		    }
		    passwordAsString = new StringBuilder(passwordStr);
		}
	    }
	    // Copies this storage center's SMTP settings to the others, passing the password as a
	    // plain string.
	    InheritSettingsUtil.inheritSmtpSettings(sc, otherStorageCenters,
		    this, refreshPanel, passwordAsString.toString());
	}

	return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * With authorized login ticked and a non-empty field, each character is appended to the
     * builder and then overwritten in the array; the text is set on the method and returned, e.g.
     * typing "ab" returns "ab". An empty field leaves the method's password untouched and returns
     * null. Without authorized login, the login id and password on the method are cleared and null
     * is returned.
     */
    private StringBuilder setPassword() {
	StringBuilder passwordAsString = null;
	if (authorizedBound.isSelected()) {
	    if (password.getPassword().length > 0) {
		passwordAsString = new StringBuilder();
		char[] passCharSet = password.getPassword();
		for (int i = 0; i < passCharSet.length; i++) {
		    passwordAsString.append(passCharSet[i]);
		    passCharSet[i] = '0';
		}
		smtpSettingsMethod.setPassword(passwordAsString.toString());
	    }
	} else {
	    smtpSettingsMethod.setLoginId("");
	    smtpSettingsMethod.setPassword("");
	}
	return passwordAsString;
    }

    /**
     * The wizard offers Back and Forward for this card but no Skip.
     */
    public boolean supportBackButton() {
	return true;
    }

    public boolean supportForwardButton() {
	return true;
    }

    public boolean supportSkipButton() {
	return false;
    }

    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
	//if the time settings are inherited, go back to the settings selection card
	boolean goBackToSelectSettingsCard = inheritSettingsInterface != null
		&& inheritSettingsInterface.getInheritedSettings().contains(
			InheritSettingsInterface.InheritedSettings.TIME);
	// If the inherited settings include TIME, Back jumps straight to the "SelectSettings" card;
	// otherwise the wizard's default step is used.
	if (goBackToSelectSettingsCard) {
	    return CmlDialog.CmlDialogAnswer.moveToCard("SelectSettings");
	}
	return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer setSelected() {
	// Builds the form on first display only.
	setTabSelected();
	return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
	// Skipping saves nothing but still marks the SetSmtp task finished.
	return setInitialConfigTaskFinished(refreshPanel);
    }

    private CmlDialog.CmlDialogAnswer setInitialConfigTaskFinished(
	    CmlProgressPanel refreshPanel) {
	try {
	    StorageCenterService service = StorageCentersManager.get()
		    .getScService(sc.getSerialNumber());
	    // Refresh the configuration before marking the SMTP task as finished.
	    service.updateConfiguration();
	    // Waits for the task-marking call through refreshPanel; either API exception is shown in a
	    // dialog and okay is returned anyway, so a failure here does not stop the wizard.
	    handleAsyncTask(
		    ConnectionManager.getService(),
		    service.getConfiguration()
			    .getAddFinishedInitialConfigurationTasksMethod(
				    ConnectionManager.getService(),
				    new ScInitialConfigurationTasksEnum[] { ScInitialConfigurationTasksEnum.SetSmtp })
			    .startMethodAsync(), refreshPanel);
	} catch (RallarelApiException e) {
	    CmlUiUtil.showExceptionDialog(e);
	} catch (RallarelApiMethodException e) {
	    CmlUiUtil.showExceptionDialog(e);
	}
	return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * As OK does, the bound values are checked and written into the method before it runs. Method
     * failures become an error answer instead of propagating to the wizard.
     */
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
	// Any validation error is returned before anything is sent to the server.
	CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();
	if (answer.isHasError()) {
	    return answer;
	}
	try {
	    return runApiMethod(refreshPanel);
	} catch (RallarelApiMethodException e) {
	    return CmlDialog.CmlDialogAnswer.error(e.getMessage(),
		    e.getLocalizedMessage());
	}
    }

    public String getForwardButtonLabel() {
	return null;
    }
}
