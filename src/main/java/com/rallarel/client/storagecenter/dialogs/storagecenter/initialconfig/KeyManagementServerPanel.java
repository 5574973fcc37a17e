/*
 * Presents a wizard page that edits a key manager's connection settings and uploads certificate
 * files for it. setupUi fetches the key manager and its modify method on the calling thread, then
 * builds the form on the Swing event thread. While building the form it fills the username and
 * password field references and the controller-to-field map that runApiMethod later reads, so
 * runApiMethod relies on setupUi having run first. runApiMethod validates the credentials, runs
 * the modify task, reads the chosen PEM files and starts the root and controller certificate
 * imports. Both the forward and skip paths end by marking the key management server task as
 * finished in the initial configuration.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.methodobjects.ScControllerSecureDataCert;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager.ScSecureDataKeyManagerImportControllerCertsMethod;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager.ScSecureDataKeyManagerImportTrustedRootCertMethod;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager.ScSecureDataKeyManagerModifyMethod;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class KeyManagementServerPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 5512633170569989176L;
	
	private final GetSetScInterface initialConfigInterface;
	/**
	 * Read in setupUi, then replaced by the object the modify task returns, so the certificate
	 * import methods are built from the updated key manager.
	 */
	private ScSecureDataKeyManager mgr;
	/**
	 * Registered with setMethod so the bound controls added in setupUi edit its fields;
	 * runApiMethod runs it only when it is non-null.
	 */
	private ScSecureDataKeyManagerModifyMethod modifyMethod;
	/**
	 * These two fields are assigned on the event thread inside setupUi and read by runApiMethod,
	 * so they stay null until the form has been built.
	 */
	private CmlApiStringBoundControl usernameField = null;
	private CmlApiPasswordBoundControl passwordField = null;
	/**
	 * Filled with one entry per controller in setupUi. Its size fixes the length of the
	 * certificate array, and because a HashMap has no fixed iteration order, the array follows map
	 * order rather than the controller list.
	 */
	private final Map<ScController, CmlTextField> controllerFields = new HashMap<ScController, CmlTextField>();
	private CmlButton trustedRootBtn;
	/**
	 * Holds the absolute path of the trusted root PEM file, not its contents; the file is read
	 * only when runApiMethod runs.
	 */
	private final CmlTextField trustedRootField = CmlTextField.create("", 52, true);
	
	public KeyManagementServerPanel(GetSetScInterface initialConfigInterface) {
		super("KeyManagementServer", null, false);
		this.initialConfigInterface = initialConfigInterface;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		try {
			// Both API lookups run here, on the calling thread, so a failure reaches the catch
			// below before any component is built.
			mgr = ScSecureDataKeyManager.get(ConnectionManager.getService(), initialConfigInterface.getStorageCenter().getApiObject().getInstanceId());
			modifyMethod = mgr.getModifyMethod(ConnectionManager.getService());
			setMethod(modifyMethod);
			
			final ScController[] controllers = initialConfigInterface.getStorageCenter().getApiObject().getControllerList(ConnectionManager.getService());
			// Component building is posted to the event thread, so setupUi returns okay before the
			// form exists.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					 // Removes earlier components so that a repeated setupUi rebuilds the form
					 // instead of appending a second copy.
					 removeAll();
					 
					 addSection(ClientCatalog.getMessage("SC_KeyServerSettings"));
					 
					 addBound(ScSecureDataKeyManagerModifyMethod.gHostname, mgr.getHostname());
					 addBound(ScSecureDataKeyManagerModifyMethod.gPort,mgr.getPort());
					 addBound(ScSecureDataKeyManagerModifyMethod.gTimeout,mgr.getTimeout());
					 // Name, protocol and connectivity are shown as plain labels, so they are
					 // displayed but are not bound to the modify method.
					 addComponentAsBound(ScSecureDataKeyManager.gName.getUiString(),CmlLabel.createMessage(mgr.getName()));
					 addComponentAsBound(ScSecureDataKeyManager.gProtocol.getUiString(),CmlLabel.createMessage(mgr.getProtocol().getUiString()));
					 addComponentAsBound(ScSecureDataKeyManager.gServerConnectivity.getUiString(), CmlLabel.createMessage(mgr.getServerConnectivity().getUiString()));
					 addBound(ScSecureDataKeyManager.gAlternateHostnameList, mgr.getAlternateHostnameList(), 2, CmlApiStringArrayBoundControl.ControlType.TABLE);
					 
					 addSection();
					 addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_KeyServerUsername"), 500));
					 usernameField = addBound(ScSecureDataKeyManager.gUsername, mgr.getUsername());
					 passwordField = addPasswordBound(ScSecureDataKeyManager.gPassword, mgr.getPassword());
					 
					 addSection();
					 addSubSection(ClientCatalog.getMessage("SC_ConfigureKeyServer"));
					 addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_KeyServerCert")));
					 addComponent(CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_KeyServerCertWarning")));
					 
					 addSection();
					 addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_KeyServerRootCert")));
					 trustedRootBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Select"), new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent e) {
							JFileChooser fc = CmlUiFileFilter.getFileChooser(CompFileFilter.createFileFilter("pem", "PEM (*.pem)"), ClientCatalog.getMessage("GENERAL_Select"), true);
							// Cancelling the chooser, or getting no file back, leaves the field
							// and the change state as they were.
							if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
								trustedRootField.setText(fc.getSelectedFile().getAbsolutePath());
								changesMade();
							}
						}
					 });
					 addComponentAsBound(ClientCatalog.getMessage("SC_RootCert"), trustedRootField, trustedRootBtn);
					 
					 addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_KeyServerControllerCerts")));
					 // One certificate field per controller
					 for (ScController controller : controllers) {
						 // Each controller gets its own final field, so the anonymous listener
						 // below writes only to that controller's field.
						 final CmlTextField certField = CmlTextField.create("", 52, true);
						 controllerFields.put(controller, certField);
						 CmlButton certButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Select"), new ActionListener(){
							@Override
							public void actionPerformed(ActionEvent e) {
								JFileChooser fc = CmlUiFileFilter.getFileChooser(CompFileFilter.createFileFilter("pem", "PEM (*.pem)"), ClientCatalog.getMessage("GENERAL_Select"), true);
								if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
									certField.setText(fc.getSelectedFile().getAbsolutePath());
									changesMade();
								}
							}
						 });
						 addComponentAsBound(ClientCatalog.getMessage("SC_ClientCertificate", controller.getName()), certField, certButton);
					 }
				}
			});
		} catch (RallarelApiException | RallarelApiMethodException e) {
			// The error answer tells the wizard that the page could not be set up.
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
		return CmlDialogAnswer.okay();
	}

	
	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// A non-empty password with an empty username is rejected before any API call. A null
		// username text does not trigger this check.
		if (passwordField.getText() != null && !passwordField.getText().isEmpty() && usernameField.getTextField().getText() != null && usernameField.getTextField().getText().isEmpty()) {
			return CmlDialogAnswer.errorId("SC_SecureDataPasswordRequiresUsername", ClientCatalog.getCatalog());
		}
		if(modifyMethod != null){
			// Runs the modify task and keeps the returned key manager, so the import methods below
			// act on the updated object.
			mgr = handleAsyncTaskWithObjectReturn(ScSecureDataKeyManager.class, ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
			refreshUi();
		}
		
		// Example: a field holding only spaces trims to length 0 and returns the root-certificate
		// error, after the modify task above has already run.
		String root = trustedRootField.getText().trim();
		if (root.length() == 0) {
			return CmlDialogAnswer.errorId("SC_MustSelectRootCert", ClientCatalog.getCatalog());
		}
		
		// The import sends the certificate text read from the file, not the path.
		String trustedRootCert = Util.fileToString(root);
		
		ScSecureDataKeyManagerImportTrustedRootCertMethod rootMethod = mgr.getImportTrustedRootCertMethod(ConnectionManager.getService(), trustedRootCert);
		
		// Index i fills the array in map iteration order; with two controllers, the array gets
		// exactly two entries, one for each map key.
		ScControllerSecureDataCert[] controllerCerts = new ScControllerSecureDataCert[controllerFields.size()];
		int i=0;
		for (ScController controller : controllerFields.keySet()) {
			String file = controllerFields.get(controller).getText().trim();
			// A blank field for any controller stops the loop with an error naming that
			// controller, and neither import is started.
			if (file.length() == 0) {
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_MustSelectControllerCert", controller.getName()));
			}
			ScControllerSecureDataCert cert = new ScControllerSecureDataCert();
			cert.setController(controller);
			cert.setCert(Util.fileToString(file));
			controllerCerts[i] = cert;
			i++;
		}
		ScSecureDataKeyManagerImportControllerCertsMethod contrMethod = mgr.getImportControllerCertsMethod(ConnectionManager.getService(), controllerCerts);
		contrMethod.setControllerCerts(controllerCerts);
		
		// The root certificate import is started and handled before the controller certificate
		// import.
		handleAsyncTask(ConnectionManager.getService(), rootMethod.startMethodAsync(), refreshPanel);
		handleAsyncTask(ConnectionManager.getService(), contrMethod.startMethodAsync(), refreshPanel);
		
		return setInitialConfigTaskFinished(refreshPanel);
	}
	
	/**
	 * Records SetKeyManagementServer as a finished initial configuration task. Errors are shown in
	 * a dialog but the method still returns okay, so a failure here blocks neither forward nor
	 * skip.
	 */
	private CmlDialogAnswer setInitialConfigTaskFinished(CmlProgressPanel refreshPanel) {
		try {
			handleAsyncTask(ConnectionManager.getService(), initialConfigInterface.getStorageCenter().getService().getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(), new ScInitialConfigurationTasksEnum[]{ScInitialConfigurationTasksEnum.SetKeyManagementServer}).startMethodAsync(), refreshPanel);
		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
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
		return true;
	}
	@Override
	public 
	CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// Forward reuses onOkay, so leaving the page follows the same path as confirming it.
		return onOkay(refreshPanel);
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		// Skipping applies none of the settings but still marks the key management server task as
		// finished.
		return setInitialConfigTaskFinished(refreshPanel);
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}
	
}
