package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterConfigurationState;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Arrays;

/**
 * Wizard panel that sets the password of the cluster's administrator user
 * and marks the cluster as installed.
 */
public class PasswordPanel extends CmlMethodDialogPanel implements
		CmlWizardListener {

	private static final long serialVersionUID = 4614679200459235612L;

	private CmlApiPasswordBoundControl passwordBound = null;

	private final CmlPasswordField passwordAgainField = CmlPasswordField
			.create("", 52);

	private FluidFsLocalUser.FluidFsLocalUserModifyMethod method = null;

	private final FluidFsCluster cluster;

	private boolean error = false;

	private String userName;

	private String hostOrIp = null;
	
	public PasswordPanel(FluidFsCluster cluster) {
		super("PasswordModify", null);
		this.cluster = cluster;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

		FluidFsLocalUser[] localUserList = null;

		// Default the username to Administrator. This will be used in the panel
		// text and for the reconnect attempt. But we want the method to come
		// from the local user that matches this name.
		userName = "Administrator";
		
		try {
			// Look up the cluster and get its user name.
			FluidFsCluster fetchedCluster = this.cluster.get(ConnectionManager
					.getService());
			// A null, empty or whitespace-only cluster user name keeps the default.
			if (fetchedCluster.getUserName() != null && fetchedCluster.getUserName().trim().length() > 0) {
				this.userName = fetchedCluster.getUserName();
			}

			// Save off the host or IP of the cluster so we can use it in the reconnection logic
			if (fetchedCluster.getHostOrIpAddress() != null && fetchedCluster.getHostOrIpAddress().trim().length() > 0) {
				// hostOrIp stays null when the cluster gives no usable address, and the reconnect
				// after the password change is then skipped.
				hostOrIp = fetchedCluster.getHostOrIpAddress();
			}
			
			// Get a local user list, so we can build the method of the user
			// with that name
			localUserList = this.cluster.getLocalUserList(ConnectionManager
					.getService());
			// The name must match exactly, and the first match wins. If nothing matches or the
			// list is empty, method stays null.
			for (FluidFsLocalUser localUser : localUserList) {
				if (localUser.getUserName().equals(userName)) {
					this.method = localUser.getModifyMethod(ConnectionManager.getService());
					this.setMethod(this.method);
					break;
				}
			}
		} catch (RallarelApiMethodException e) {
			// This error is not rethrown. Because error is set, goForward shows a message and lets
			// the wizard continue without changing the password.
			ClientLoggingUtil.logMessage("FluidFS Cluster Setup: Exception finding local Admin user named "+userName+", can't set its password [Message: "+e.toString()+"].");
			this.error = true;
		}
		
		// localUserList may still be null here if the lookup threw before it was filled.
		// Arrays.toString then prints "null".
		if (this.method == null) {
			ClientLoggingUtil
			.logMessage("FluidFS Cluster Setup did not find a local user named '"+userName+"', can't set its password.  Users found: "+Arrays.toString(localUserList));
			this.error = true;
		}

		// Clearing the panel first keeps a repeated setupUi from adding a second set of controls.
		this.removeAll();

		addSection(ClientCatalog.getMessage(
				"NAS_ChangePasswordForCurrentUser", userName));
		this.passwordBound = addPasswordBound(
				FluidFsLocalUser.FluidFsLocalUserModifyMethod.gPassword, "");
		addComponentAsBound(ClientCatalog.getMessage(
				"DIA_ReenterPassword"), passwordAgainField);

		return CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// Hold the password in memory. Only the password field is modified in
		// this panel so it's the only bound set that would have been changed.
		
		String password = String.valueOf(
				this.passwordBound.getTextField().getPassword()).trim();
		// Both entries are trimmed, so leading and trailing spaces are dropped and a
		// whitespace-only entry counts as empty.
		String password2 = String.valueOf(this.passwordAgainField
				.getPassword()).trim();

		// If the check fails, nothing is sent to the cluster and the error answer is returned as
		// is.
		CmlDialogAnswer retVal = checkPassword(password, password2);

		if (!retVal.isHasError()) {
			// Set the password on the local user object
			if (this.method != null) {
				this.method
						.setPassword(password);
				
				handleAsyncTask(ConnectionManager.getService(),this.method.startMethodAsync(), refreshPanel);
				
				// Reconnect to the cluster
				if (this.hostOrIp != null) {
					// The reconnect uses the password just set, because the old one is no longer
					// valid for this user.
					FluidFsCluster.FluidFsClusterReconnectMethod reconnect = this.cluster
							.getReconnectMethod(ConnectionManager.getService(),this.hostOrIp, this.userName,
									password);
					
					try {
						handleAsyncTask(ConnectionManager.getService(),reconnect.startMethodAsync(), refreshPanel);
					} catch (Exception e) {
						// OK if this fails, it's just so the connection uses
						// all new credentials.
					}
				}
			}

			// Install the cluster. Here it is marked installed only after the password step, and
			// only when both entries passed the check.
			markClusterInstalled(refreshPanel);
		}

		return retVal;

	}

	/**
	 * The checks run in order: missing password, then missing re-entry, then mismatch. Only the
	 * first failure is reported.
	 */
	private CmlDialogAnswer checkPassword(String password, String password2) {
		CmlDialogAnswer retVal;

		if (password == null || password.length() == 0) {
			retVal = CmlDialogAnswer.errorId("DIA_MustEnterPassword", ClientCatalog.getCatalog(), new Object[0]);
		} else {
			if (password2 == null || password2.length() == 0) {
				retVal = CmlDialogAnswer.errorId("DIA_MustReenterPassword", ClientCatalog.getCatalog(), new Object[0]);
			} else {
				if (!password.equals(password2)) {
					retVal = CmlDialogAnswer.errorId("DIA_PasswordsNoMatch", ClientCatalog.getCatalog(), new Object[0]);
				} else {
					retVal = CmlDialogAnswer.okay();
				}
			}
		}

		return retVal;
	}

	@Override
	public boolean supportBackButton() {
		return false;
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
		CmlDialogAnswer retVal = null;

		if (this.error) {
			// We weren't able to find the local user to modify. This
			// shouldn't
			// happen. But we don't want something unexpected to break the
			// install,
			// just notify the user they can change the Admin password
			// themselves.
			CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage(
					"NAS_CantSetAdminPasswordDoItYourself"));
			try {
				markClusterInstalled(refreshPanel);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			// An okay answer is returned on purpose so a missing admin user does not stop the
			// install.
			return CmlDialogAnswer.okay();
		}

		try {
			return runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			retVal = CmlDialogAnswer.error();
			CmlUiUtil.showExceptionDialog(e);
		}

		return retVal;
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}

	private void markClusterInstalled(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		if (this.cluster != null) {
			FluidFsClusterConfigurationState.FluidFsClusterConfigurationStateModifyMethod configStateMethod = this.cluster
					.getClusterConfigurationState(ConnectionManager.getService()).getModifyMethod(ConnectionManager.getService());
			configStateMethod.setInstalled(true);
			handleAsyncTask(
					ConnectionManager.getService(), configStateMethod.startMethodAsync(), refreshPanel);
		}
	}

}
