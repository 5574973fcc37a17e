/*
 * Runs one page of a Storage Center first-time setup wizard. setupUi builds the form once: the
 * system name, the management addresses, and a choice between importing PEM key files and
 * generating a certificate for a list of addresses. The browse listeners store the chosen file
 * contents in publicText and privateText, and the radio listeners switch which controls are
 * enabled. On forward, runApiMethod reads that shared state and runs a fixed sequence of
 * asynchronous API calls. It then reloads the Storage Centers and hands the refreshed object back
 * through the GetSetScInterface, so setupUi must have run before runApiMethod.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.SoftwareUpdateModeEnum;
import com.rallarel.api.enums.StorageCenterOperationModeEnum;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScConfiguration.ScConfigurationGenerateSslCertMethod;
import com.rallarel.api.objects.storagecenter.ScConfiguration.ScConfigurationImportSslCertMethod;
import com.rallarel.api.objects.storagecenter.ScConfiguration.ScConfigurationModifyMethod;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScStorageSettings.ScStorageSettingsModifyMethod;
import com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenter.StorageCenterModifyMethod;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlFileChooser;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;

public class SystemSettingsPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = -7235734424567706577L;
	/**
	 * Modify request created once in setupUi and bound to the form fields. runApiMethod starts it
	 * and later asks whether a management IP was set on it.
	 */
	private StorageCenterModifyMethod method;
	/**
	 * Keeps the controls and the user's entries from being rebuilt when the page is shown again.
	 * setEnables still runs on every call.
	 */
	private boolean initialized = false;
	private Collection<ScControllerUi> controllers;
	private final GetSetScInterface initialConfigInterface;
	private StorageCenterUi sc;
	private CmlRadioButton importBtn;
	private CmlRadioButton generateBtn;
	private CmlButton publicBrowse;
	private CmlButton privateBrowse;
	private CmlApiStringArrayBoundControl ipHostnameBound;
	private CmlApiBoundControl publicBound;
	private CmlApiBoundControl privateBound;
	private CmlTextField publicTxtField;
	private CmlTextField privateTxtField;
	/**
	 * PEM file contents read by the browse buttons and overwritten by each browse. A null in
	 * either makes runApiMethod refuse to proceed while import is chosen.
	 */
	protected String publicText;
	protected String privateText;
	private CmlLabel message1;
	private CmlLabel message2;

	public SystemSettingsPanel(GetSetScInterface initialConfigInterface) {
		super("SystemSettings", null, false);
		this.initialConfigInterface = initialConfigInterface;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// Re-read on every call, because runApiMethod stores a reloaded Storage Center object in
		// the interface after applying changes.
		this.sc = initialConfigInterface.getStorageCenter();

		if (!initialized) {
			this.method = sc.getApiObject().getModifyMethod(ConnectionManager.getService());
			setMethod(this.method);
			// Both radio buttons share this Swing ButtonGroup, so selecting one deselects the
			// other; each listener calls setEnables to switch the dependent controls.
			ButtonGroup btnGroup = new ButtonGroup();
			importBtn = CmlRadioButton.create(ClientCatalog.getMessage("SC_ImportACert"), true, btnGroup);
			importBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					setEnables();
				}
			});
			publicBrowse = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Browse"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					CmlFileChooser fc = new CmlFileChooser(ClientCatalog.getMessage("GENERAL_SelectPublicKeyFile"), ClientCatalog.getMessage("GENERAL_Select"), "pem", "Privacy-enhanced Electronic Mail (*.pem)", false, false, true, Client.getFrame());
					String path = fc.getSelectedFilePath();
					publicText = fc.getContents();
					// The page is marked changed only when the file had content, but the path
					// field below is updated either way; a null path is shown as an empty field.
					if (publicText != null && !publicText.isEmpty()) {
						setChanged();
					}
					publicTxtField.setText(path == null ? "" : path);
				}
			});
			privateBrowse = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Browse"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					CmlFileChooser fc = new CmlFileChooser(ClientCatalog.getMessage("GENERAL_SelectPrivateKeyFile"), ClientCatalog.getMessage("GENERAL_Select"), "pem", "Privacy-enhanced Electronic Mail (*.pem)", false, false, true, Client.getFrame());
					String path = fc.getSelectedFilePath();
					privateText = fc.getContents();
					if (privateText != null && !privateText.isEmpty()) {
						setChanged();
					}
					privateTxtField.setText(path == null ? "" : path);
				}
			});
			publicTxtField = CmlTextField.create("", 25, false);
			privateTxtField = CmlTextField.create("", 25, false);
			generateBtn = CmlRadioButton.create(ClientCatalog.getMessage("SC_GenerateACert"), false, btnGroup);
			generateBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					setEnables();
				}
			});
			controllers = this.sc.getService().getScControllerList();

			StorageCenterService service = sc.getService();
            ScCapabilities capabilities = null;
			// Without a service, capabilities stay null, which below means no IPv6 and a maximum
			// controller count of 1.
			if (service != null)
				capabilities = service.getCapabilities();

            boolean supportsIPv6 = (capabilities != null && capabilities.isIpv6Supported());
            // Example: with capabilities absent, maxControllerCount is 1, so no management IP
            // fields are added and the single-controller message is used.
            long maxControllerCount = ((capabilities != null) ? capabilities.getMaxControllerCount() : 1);

            // IPv6 is only offered when every controller has a usable IPv6 address
            if(controllers.size() > 0 && supportsIPv6) {
                // Each address is trimmed first, and null, empty and "::" all count as unusable;
                // one bad controller out of two turns IPv6 off. With no controllers the loop is
                // skipped and the capability flag stands.
                for(ScControllerUi controllerUi : controllers) {
                    String ipv6 = controllerUi.getApiObject().getEth0Ipv6Address();
                    if(ipv6 != null)
                        ipv6 = ipv6.trim();
                    if(ipv6 == null || ipv6.equals("") || ipv6.equals("::")) {
                        supportsIPv6 = false;
						break;
                    }
                }
            }

            final boolean finalSupportsIPv6 = supportsIPv6;

			// Default entries for a generated certificate: each controller's IP, then the host if
			// it is not already listed. Example: controllers A and B with host C give [A, B, C],
			// while host A gives [A, B]. Repeated controller IPs are not removed.
			ArrayList<String> stringList = new ArrayList<>();
			for (ScControllerUi controller : sc.getService().getScControllerList()) {
				stringList.add(controller.getApiObject().getIpAddress());
			}
            String host = sc.getApiObject().getHostOrIpAddress();
            if(!stringList.contains(host))
                stringList.add(sc.getApiObject().getHostOrIpAddress());

			String[] stringArray = new String[stringList.size()];
			stringArray = stringList.toArray(stringArray);
			addSection(ClientCatalog.getMessage("SC_ConfigureSystemSettings"));
			addBound(StorageCenterModifyMethod.gName, sc.getApiObject().getName());
            // Management IP fields, and the IPv6 one only when every controller passed the check
            // above, are offered just when the system can hold more than one controller.
            if (maxControllerCount > 1) {
                addBound(StorageCenterModifyMethod.gManagementIp, sc.getApiObject().getManagementIp());
                if(finalSupportsIPv6)
                    addBound(StorageCenterModifyMethod.gManagementIpv6Address, sc.getApiObject().getManagementIpv6Address());
            }
			addSection();
			addSubSection(ClientCatalog.getMessage("SC_GenerateOrImport"));
			addComponent(importBtn);
			publicBound = addComponentAsBound(ScConfigurationImportSslCertMethod.gPublicKey.getUiString(), publicTxtField, publicBrowse);
			privateBound = addComponentAsBound(ScConfigurationImportSslCertMethod.gPrivateKey.getUiString(), privateTxtField, privateBrowse);
			addSection();
			addComponent(generateBtn);
			message1 = addMessageIndented(ClientCatalog.getMessage("SC_GenerateMessage1"));
            if(maxControllerCount > 1)
                message2 = addMessageIndented(ClientCatalog.getMessage("SC_GenerateMessage2"));
            else
                message2 = addMessageIndented(ClientCatalog.getMessage("SC_GenerateMessage3"));
			ipHostnameBound = addBound(ScConfigurationGenerateSslCertMethod.gIpAddressesAndHostNames, stringArray, 3, ",");
			initialized = true;
		}
		// Runs on every display so the enabled controls match whichever radio button is currently
		// selected.
		setEnables();
		return CmlDialogAnswer.okay();
	}

	/**
	 * Enables the key-file fields for import, or the messages and address list for generation. If
	 * neither button is selected, nothing changes.
	 */
	private void setEnables() {
		if (importBtn.isSelected()) {
			publicBound.setEnabled(true);
			privateBound.setEnabled(true);
			message1.setEnabled(false);
			message2.setEnabled(false);
			ipHostnameBound.setEnabled(false);
		} else if (generateBtn.isSelected()) {
			publicBound.setEnabled(false);
			privateBound.setEnabled(false);
			message1.setEnabled(true);
			message2.setEnabled(true);
			ipHostnameBound.setEnabled(true);
		}
	}

	/**
	 * Makes no API call; supportSkipButton returns false for this page.
	 */
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	/**
	 * Marks the given setup tasks as finished on the Storage Center. Both API exception types are
	 * shown in a dialog and swallowed, and the method always returns okay, so the isHasError
	 * checks after its calls never fire because of it.
	 */
	private CmlDialogAnswer setInitialConfigTaskFinished(CmlProgressPanel refreshPanel, ScInitialConfigurationTasksEnum[] tasks) {

		try {
			handleAsyncTask(ConnectionManager.getService(), sc.getService().getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(), tasks).startMethodAsync(), refreshPanel);
		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);

		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}

		return CmlDialog.CmlDialogAnswer.okay();
	}

	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// The key files are checked before any settings are applied, so an error here leaves
		// nothing changed.
		if (importBtn.isSelected() && (publicText == null || privateText == null)) {
			return CmlDialog.CmlDialogAnswer.errorId("SC_MustSelectPublicKeyAndPrivateKey", ClientCatalog.getCatalog());
		}
		// Normal operation mode is set just before starting, so it goes out in the same request as
		// the name and addresses bound from the form.
		this.method.setOperationMode(StorageCenterOperationModeEnum.Normal);
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		// The service is looked up again by serial number through the manager rather than taken
		// from sc.
		StorageCenterService service = StorageCentersManager.get().getScService(sc.getApiObject().getSerialNumber());
		ScStorageSettings settings = service.getScStorageSettings();
		// Read and write caching are turned on only when storage settings exist; the software
		// update mode below likewise needs a configuration object.
		if(settings != null) {
			ScStorageSettingsModifyMethod settingsMethod = settings.getModifyMethod(ConnectionManager.getService());
			settingsMethod.setReadCacheEnabled(true);
			settingsMethod.setWriteCacheEnabled(true);
			handleAsyncTask(ConnectionManager.getService(), settingsMethod.startMethodAsync(), refreshPanel);
		}
		ScConfiguration config = service.getConfiguration();
		if(config != null) {
			ScConfigurationModifyMethod configMethod = config.getModifyMethod(ConnectionManager.getService());
			configMethod.setSoftwareUpdateMode(SoftwareUpdateModeEnum.NotifyButNoAutoUpdate);
			handleAsyncTask(ConnectionManager.getService(), configMethod.startMethodAsync(), refreshPanel);
		}
		// Ordering: the system-setup task is recorded after the base settings are applied. The
		// certificate and the EULA acceptance follow, and two more tasks are recorded after them.
		CmlDialogAnswer answer = setInitialConfigTaskFinished(refreshPanel, new ScInitialConfigurationTasksEnum[] { ScInitialConfigurationTasksEnum.SetupSystem });
		if (answer.isHasError())
			return answer;

		if (importBtn.isSelected()) {
			// The private key contents come before the public key contents in this call's
			// arguments.
			ScConfigurationImportSslCertMethod importMethod = sc.getApiObject().getConfiguration(ConnectionManager.getService()).getImportSslCertMethod(ConnectionManager.getService(), privateText, publicText);
			handleAsyncTask(ConnectionManager.getService(), importMethod.startMethodAsync(), refreshPanel);
		} else if (generateBtn.isSelected()) {
			// The generated certificate covers the entries currently in the address list,
			// including any the user edited.
			ScConfigurationGenerateSslCertMethod generateMethod = sc.getApiObject().getConfiguration(ConnectionManager.getService()).getGenerateSslCertMethod(ConnectionManager.getService(), ipHostnameBound.getStrings());
			handleAsyncTask(ConnectionManager.getService(), generateMethod.startMethodAsync(), refreshPanel);
		}

		ScUserPreferencesModifyMethod modifyMethod = service.getScUserPreferences().getModifyMethod(ConnectionManager.getService());
		modifyMethod.setEulaAccepted(true);
		handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
		answer = setInitialConfigTaskFinished(refreshPanel, new ScInitialConfigurationTasksEnum[] { ScInitialConfigurationTasksEnum.GenerateImportSslCert, ScInitialConfigurationTasksEnum.SetUserPassword });

		if (answer.isHasError())
			return answer;

		// Reconnection happens only for a direct Storage Center connection and only when this page
		// set a management IP; it uses that new address.
		if (ConnectionManager.getProvider() == ProviderEnum.StorageCenter && this.method.isAttributeSet(StorageCenterModifyMethod.gManagementIp)) {
			ConnectionManager.remakeConnection(this.method.getManagementIp(), refreshPanel);
		}
		// Reloads all Storage Centers and stores the fresh object for this serial number, so later
		// wizard pages see the applied settings.
		StorageCentersManager.get().loadStorageCenters();
		initialConfigInterface.setStorageCenter(StorageCentersManager.get().getScUi(sc.getApiObject().getSerialNumber()));

		return CmlDialogAnswer.okay();
	}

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
		return CmlDialogAnswer.okay();
	}

	public CmlDialog.CmlDialogAnswer setSelected() {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Forward delegates to the base dialog's onOkay handling.
	 */
	public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		return onOkay(refreshPanel);
	}

	/**
	 * Returns null rather than supplying a label of its own.
	 */
	public String getForwardButtonLabel() {
		return null;
	}
}
