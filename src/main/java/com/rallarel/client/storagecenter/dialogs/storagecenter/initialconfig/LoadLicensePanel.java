/*
 * Collects the approver's name and title and a license file, then accepts the EULA and submits the
 * license in one wizard step. setupUi builds the form only once, guarded by the initialized flag,
 * and binds it to the accept-EULA method; the browse button stores the chosen file's text in
 * contents. runApiMethod runs the EULA task, submits contents as the license, reloads the storage
 * centers and refreshes features and capabilities. It then tells the LicenseListener to add or
 * remove the key management server page, depending on self-encrypting drive support.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScConfiguration.ScConfigurationAcceptEulaMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenter.StorageCenterSubmitLicenseMethod;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.LicenseListener;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlFileChooser;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LoadLicensePanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 784078358733636269L;
	
	private final GetSetScInterface initialConfigInterface;
	private final LicenseListener licenseListener;
	private StorageCenterUi sc;
	private ScConfigurationAcceptEulaMethod method;
	
	private CmlButton browse;
	private final CmlTextField licensePath = CmlTextField.create("", 25, true);
	
	protected CmlFileChooser filechooser;
	/**
	 * Text of the chosen license file as returned by the chooser. It is null until a file is
	 * picked, and runApiMethod submits this value, not the text in the path field.
	 */
	protected String contents;
	/**
	 * Set only after the form is built without an error, so a failed setup is retried on the next
	 * setupUi call.
	 */
	private boolean initialized = false;
	/**
	 * Records whether the listener was asked to show the key management server page, so removal is
	 * requested only after a show.
	 */
	private boolean kmsShowing = false;
	
	public LoadLicensePanel(GetSetScInterface initialConfigInterface, LicenseListener licenseListener) {
		super("LoadLicense", null, false);
		this.initialConfigInterface = initialConfigInterface;
		this.licenseListener = licenseListener;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		if (!initialized) {
			sc = initialConfigInterface.getStorageCenter();
			
			try {
				// Created with empty strings for both arguments; the name and title controls added
				// below are bound to this method.
				method = ((StorageCenter) (sc.getApiObject())).getConfiguration(ConnectionManager.getService()).getAcceptEulaMethod(ConnectionManager.getService(), "", "");
				setMethod(method);
				
				addSection(ClientCatalog.getMessage("SC_InitialConfigurationRequired"));
				addMessage(ClientCatalog.getMessage("SC_InitialConfigurationRequiredMessage"));
				addMessage(ClientCatalog.getMessage("SC_NameTitleLicenseMessage"));
				addBound(ScConfigurationAcceptEulaMethod.gApprovingCustomerName, "");
				addBound(ScConfigurationAcceptEulaMethod.gApprovingCustomerTitle, "");
				addSection();
				
				browse = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Browse"), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						filechooser = new CmlFileChooser(ClientCatalog.getMessage("GENERAL_SelectLicenseFile"), ClientCatalog.getMessage("GENERAL_Select"), "lic", CmlUiMessageCatalog.getMessage("FileChooser_LicenseFileType"), true, false, true, Client.getFrame());
						// A null path, as from a cancelled chooser, clears the field, while
						// contents takes whatever getContents returns.
						String path = filechooser.getSelectedFilePath();
						contents = filechooser.getContents();
						licensePath.setText(path == null ? "" : path);
					}
					
				});
				addComponentAsBound(ClientCatalog.getMessage("SC_StorageCenterLicense"), licensePath, browse);
			} catch (RallarelApiException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			} catch (RallarelApiMethodException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			initialized = true;
		}
		return CmlDialogAnswer.okay();
	}
	
	
	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		
		// A null or whitespace-only license stops here, after the EULA task has already run.
		if (contents == null || contents.trim().equals("")) {
			return CmlDialogAnswer.errorId("SC_MustSelectStorageCenterLicense", ClientCatalog.getCatalog());
		}
		
		StorageCenterSubmitLicenseMethod licenseMethod = ((StorageCenter) sc.getApiObject()).getSubmitLicenseMethod(ConnectionManager.getService(), contents);
		// The license is set again as trimmed text inside a CDATA section, so markup characters in
		// the file are carried as plain text; for example, "ABC " is sent as <![CDATA[ABC]]>.
		licenseMethod.setLicense("<![CDATA[" + contents.trim() + "]]>");
		handleAsyncTask(ConnectionManager.getService(), licenseMethod.startMethodAsync(), refreshPanel);
		
		StorageCentersManager.get().loadStorageCenters(true);
		
		// Refresh features and capabilities before checking for self-encrypting drive support
		sc.getService().updateFeatureList();
		sc.getService().updateCapabilities();
		
		if (sc.getService().getCapabilities().isSelfEncryptingDrivesSupported()) {
			licenseListener.showKeyManagementServer();
			kmsShowing = true;
		} else if (kmsShowing) { // Remove KeyManagementServer panel if it was shown before
			licenseListener.removeKeyManagementServer();
			kmsShowing = false;
		}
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
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		return onOkay(refreshPanel);
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}
	
}
