/*
 * Builds a dialog tab that shows a storage center's key server settings and submits edits through
 * the key manager's modify method. The tab loads only when first selected: setTabSelected calls
 * refreshUi, and the refreshUiData override fetches the manager and its modify method, binds the
 * method to the panel, then queues the form build on the Swing thread. runApiMethod checks the
 * username and password controls captured during that build, starts the modify method
 * asynchronously and refreshes the tab. Those two controls stay null until the queued build has
 * run.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSecureDataDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class SecureDataPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

	/** Serial version UID */
	private static final long serialVersionUID = 1525644909709329798L;
	
    /** Panel Title*/
    private static String EDITCARD_SecureData = ClientCatalog.getMessage("SC_SecureData"); 

	/** Boolean to hold whether the tab has been selected or not */
	private boolean beenSelected = false;
	/**
	 * Decides whether the configure-key-server link is added; the one-argument constructor leaves
	 * it true.
	 */
	private boolean showCerts = true;
	
	/**
	 * Assigned only inside the queued UI build and read by runApiMethod, so it is null until the
	 * form has been built once.
	 */
	private CmlApiStringBoundControl usernameField = null;
	private CmlApiPasswordBoundControl passwordField = null;

	public SecureDataPanel(StorageCenter sc) {
		super(EDITCARD_SecureData, null, true);
		this.sc = sc;
	}
	
	public SecureDataPanel(StorageCenter sc, boolean showCerts) {
		super(EDITCARD_SecureData, null, true);
		this.sc = sc;
		this.showCerts = showCerts;
	}
	
	/* (non-Javadoc)
	 * @see com.rallarel.ui.dialog.CmlTabbedDialogPanelListener#setTabSelected()
	 */
	public void setTabSelected() {
		// Repeated tab selections do not query the server again; only the first one triggers a
		// refresh.
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}		
	}

	/**
	 * Final, yet declared after the constructors; each constructor assigns it.
	 */
	private final StorageCenter sc;
	/**
	 * Replaced on every refreshUiData call, and read later by the configure link's click handler.
	 */
	private ScSecureDataKeyManager mgr;
	private ScSecureDataKeyManager.ScSecureDataKeyManagerModifyMethod modifyMethod;
	
	@Override
	public void refreshUiData() {
		try {
	    	mgr = ScSecureDataKeyManager.get(ConnectionManager.getService(), sc.getInstanceId());
			modifyMethod = mgr.getModifyMethod(ConnectionManager.getService());
			
			// This runs before the queued build, so the panel already holds this modify method
			// when the add* calls create their controls.
			this.setMethod(modifyMethod);
			
			// removeAll, addSection and the add* methods must run on the UI
			// thread, so they are queued there with invokeLater.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					
					// Clears the controls from any earlier refresh so rows are not duplicated when
					// the form is rebuilt.
					removeAll();

					addSection(ClientCatalog.getMessage("SC_KeyServerSettings"));
					addBound(ScSecureDataKeyManager.gHostname, mgr.getHostname());
					addBound(ScSecureDataKeyManager.gPort, mgr.getPort());
					addBound(ScSecureDataKeyManager.gTimeout, mgr.getTimeout());
					addComponentAsBound(
							ScSecureDataKeyManager.gServerConnectivity.getUiString(),
							CmlLabel.createMessage(mgr.getServerConnectivity().getUiString()));
					addComponentAsBound(
							ScSecureDataKeyManager.gName.getUiString(),
							CmlLabel.createMessage(mgr.getName()));
					addComponentAsBound(
							ScSecureDataKeyManager.gProtocol.getUiString(),
							CmlLabel.createMessage(mgr.getProtocol().getUiString()));
					addBound(ScSecureDataKeyManager.gAlternateHostnameList,
							mgr.getAlternateHostnameList(), 2, CmlApiStringArrayBoundControl.ControlType.TABLE);

					addSection();
					addComponent(CmlLabel.createMultiLineMessage(
							ClientCatalog.getMessage("SC_KeyServerUsername"), 
							300));
					// References are kept so runApiMethod can validate the entered username and
					// password.
					usernameField = addBound(ScSecureDataKeyManager.gUsername, mgr.getUsername());
					passwordField = addPasswordBound(ScSecureDataKeyManager.gPassword, mgr.getPassword());
					
					if(showCerts)
					{
						addSection();
						CmlLabel configureButton = CmlLabel.createMessage(
								ClientCatalog.getMessage("SC_ConfigureKeyServer"), 
								new MouseAdapter() {
									@Override
									public void mouseReleased(MouseEvent e) {
										// mgr is read when the click happens, so the dialog gets
										// whichever manager the latest refresh fetched.
										ScSecureDataDialog.configureKeyServer(mgr, sc);
									}
								});
						addComponent(configureButton);
					}

				}
			});
		} catch (RallarelApiMethodException e) {
			// On failure the panel is left as it was, and mgr and modifyMethod keep their earlier
			// values, or null if no fetch has succeeded.
			ClientLoggingUtil.logException(e, 9);
		}
	}

	/* (non-Javadoc)
	 * @see com.rallarel.ui.dialog.CmlMethodDialogPanel#runApiMethod(com.rallarel.ui.panels.CmlProgressPanel)
	 */
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		
		// A password may only be set together with a username
		if(passwordField != null && usernameField != null &&
				(passwordField.getText() != null &&
				!passwordField.getText().isEmpty()) &&
			(usernameField.getTextField().getText() != null &&
				usernameField.getTextField().getText().isEmpty()))
		{
			// Example: password "secret" with an empty username returns this error and sends
			// nothing. A username whose text is null does not trigger this error.
			return CmlDialog.CmlDialogAnswer.errorId("SC_SecureDataPasswordRequiresUsername", ClientCatalog.getCatalog(), new Object[0]);
		}
		
		// Null if no fetch has succeeded yet; nothing is sent, but the panel still answers okay.
		if (modifyMethod != null) {
			handleAsyncTask(
					ConnectionManager.getService(),
					modifyMethod.startMethodAsync(),
					refreshPanel);

			// Reloads the form so it shows the server's values after the modify method has been
			// started.
			refreshUi();
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	
}
