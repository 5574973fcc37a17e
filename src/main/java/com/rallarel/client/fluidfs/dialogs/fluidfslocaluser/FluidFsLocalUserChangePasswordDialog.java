/*
 * Shows a dialog that sets a new password for one local user of a cluster, entered twice. The
 * panel builds the user's modify method object, binds the first password field to it, and keeps a
 * separate field for the repeat. On OK, both entries are checked. If they pass, the modify method
 * runs asynchronously. When the cluster connection logs in with this same user name, a reconnect
 * with the new password follows.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocaluser;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalUserUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsLocalUserChangePasswordDialog extends CmlDialog {

	private static final long serialVersionUID = 1487299322303135177L;
	private final FluidFsLocalUserUi fieldFluidFsLocalUserUi;
	private FluidFsLocalUser fieldFluidFsLocalUser;
	private FluidFsLocalUser.FluidFsLocalUserModifyMethod method;

	public static boolean changePasswordFluidFsLocalUser(FluidFsLocalUserUi inputFluidFsLocalUserUi) {

		FluidFsLocalUserChangePasswordDialog dialog = new FluidFsLocalUserChangePasswordDialog(inputFluidFsLocalUserUi);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsLocalUserChangePasswordDialog(FluidFsLocalUserUi inputFluidFsLocalUserUi) {

		// The title reads the user name from the input without a null check, so a null input fails
		// here before the later null branch is reached.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_ChangePassword") + " [" + inputFluidFsLocalUserUi.getApiObject().getUserName() + "]", CmlUiUtil.getDimension(620, 180), "Change_Password_Local_User_v3_dialog");

		fieldFluidFsLocalUserUi = inputFluidFsLocalUserUi;

		// Api Object
		if (fieldFluidFsLocalUserUi != null) {
			fieldFluidFsLocalUser = fieldFluidFsLocalUserUi.getApiObject();
		} else {

			fieldFluidFsLocalUser = null;
		}

		setDialogPanel(new FluidFsLocalUserModifyPanel());
	}

	protected class FluidFsLocalUserModifyPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 5818638895872121139L;

		private CmlApiPasswordBoundControl passwordBound = null;
		/**
		 * This field is not bound to the method; it is read only to compare against the first
		 * entry.
		 */
		private final CmlPasswordField passwordAgainField = CmlPasswordField.create("", 52);

		private FluidFsLocalUserModifyPanel() {
			super("Modify", null);

			method = fieldFluidFsLocalUser.getModifyMethod(ConnectionManager.getService());

			setMethod(method);

		}

		private void addControls() {

			addSection(ClientCatalog.getMessage("NAS_ChangeLocalUsersPassword"));

			// The bound field writes the typed password into the method object, which is later
			// read back by getPassword for the reconnect.
			passwordBound = addPasswordBound(FluidFsLocalUser.FluidFsLocalUserModifyMethod.gPassword, "");

			addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"), passwordAgainField);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			addControls();

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The method is started only when validation returns no error; otherwise the
			// validation error is returned and nothing is sent.
			CmlDialogAnswer retVal = validateControls();
			if (!retVal.isHasError()) {

				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				FluidFsCluster clusterObj = FluidFsManager.get().getFluidFsCluster(fieldFluidFsLocalUser.getClusterId()).getApiObject();
				// The reconnect must come after the password change, since the cluster connection
				// using this account would otherwise keep the old password.
				if (clusterObj.getUserName().equals(fieldFluidFsLocalUser.getUserName())) {
					FluidFsCluster.FluidFsClusterReconnectMethod reconnect = clusterObj.getReconnectMethod(ConnectionManager.getService(), clusterObj.getHostOrIpAddress(), clusterObj.getUserName(), method.getPassword());
					handleAsyncTask(ConnectionManager.getService(), reconnect.startMethodAsync(), refreshPanel);
				}
				retVal = CmlDialogAnswer.okay();
			}

			return retVal;
		}

		private CmlDialogAnswer validateControls() {

			// Get the password values for validation
			String password = new String(passwordBound.getTextField().getPassword()).trim();
			String password2 = new String(passwordAgainField.getPassword()).trim();

			return checkPassword(password, password2);
		}

		private CmlDialogAnswer checkPassword(String password, String password2) {

			// Validate that passwords "look" good
			if (password.length() == 0) {
				return CmlDialogAnswer.errorId("DIA_MustEnterPassword", ClientCatalog.getCatalog());
			} else if (password2.length() == 0) {
				return CmlDialogAnswer.errorId("DIA_MustReenterPassword", ClientCatalog.getCatalog());
			} else if (!password.equals(password2)) {
				return CmlDialogAnswer.errorId("DIA_PasswordsNoMatch", ClientCatalog.getCatalog());
			}

			// Everything was okay
			return CmlDialogAnswer.okay();
		}

	}
}
