/*
 * Shows a small dialog that adds one LDAP server host to an existing user database. The
 * constructor unwraps the database from its UI wrapper, and the inner panel gets the database's
 * modify method and registers it with the dialog. setupUi builds a single host field. On OK,
 * runApiMethod sends the current LDAP server list with the new host appended and starts the modify
 * as an async task. addLdapServer reports true only when the dialog closes with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDatabaseUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsAddLdapServerDialog extends CmlDialog {

	private static final long                        serialVersionUID = -6842685992006050526L;

	private final FluidFsUserDatabaseUi              fieldFluidFsUserDatabaseUi;

	private FluidFsUserDatabase                      fieldFluidFsUserDatabase;
	/**
	 * Created in the panel constructor and filled in runApiMethod; both steps share this one
	 * instance.
	 */
	private FluidFsUserDatabase.FluidFsUserDatabaseModifyMethod method;

	/* ****************************************************************************
	 * Public Functions
	 * ****************************************************************************
	 */
	public static boolean addLdapServer(FluidFsUserDatabaseUi inputFluidFsUserDatabaseUi) {
		FluidFsAddLdapServerDialog dialog = new FluidFsAddLdapServerDialog(inputFluidFsUserDatabaseUi);
		// True means the modify was started through the dialog; false covers cancel and every
		// other result.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/* ****************************************************************************
	 * Private Functions
	 * ****************************************************************************
	 */
	private FluidFsAddLdapServerDialog(FluidFsUserDatabaseUi inputFluidfsDatabaseUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_AddLdapServer"), CmlUiUtil.getDimension(500, 175),
				"Edit_External_User_v3_dialog");

		fieldFluidFsUserDatabaseUi = inputFluidfsDatabaseUi;

		// A null wrapper leaves the database null, and the panel constructor below calls
		// getModifyMethod on it.
		if (fieldFluidFsUserDatabaseUi != null) {
			fieldFluidFsUserDatabase = fieldFluidFsUserDatabaseUi.getApiObject();
		} else {
			fieldFluidFsUserDatabase = null;
		}

		setDialogPanel(new FluidFsAddNisServerPanel());
	}

	/* ****************************************************************************
	 * Inner Classes
	 * ****************************************************************************
	 */
	protected class FluidFsAddNisServerPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 8639764727327899511L;

		/* Input Controls */
		private CmlTextField      hostTxtField;

		private FluidFsAddNisServerPanel() {
			super("Create", null);

			// The modify method is obtained before any controls exist and is registered through
			// setMethod, so the dialog knows which method OK will run.
			method = fieldFluidFsUserDatabase.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		/* ****************************************************************************
		 * Create Controls
		 * ****************************************************************************
		 */
		private void createControls() {

			hostTxtField = CmlTextField.create("", 40, false);

		}

		private void addControls() {

			addSection(ClientCatalog.getMessage("NAS_AddLdapServer"));
			addComponentAsBound(ClientCatalog.getMessage("NAS_Host"), hostTxtField);

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			createControls();
			addControls();

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();

			// Append the new host to the existing LDAP server list
			String[] ldapServers = fieldFluidFsUserDatabase.getLdapServers();
			// The new array is one slot longer than the current list, e.g. 2 servers give length
			// 3, with indices 0 and 1 copied and the host placed at index 2.
			String[] newLdapServers = new String[ldapServers.length + 1];
			for (int i = 0; i < ldapServers.length; i++) {
				newLdapServers[i] = ldapServers[i];
			}
			// The host is taken exactly as typed, with no trimming or checking.
			newLdapServers[newLdapServers.length - 1] = hostTxtField.getText();

			// The whole list is sent, not just the new host, so servers already configured are
			// kept.
			method.setLdapServers(newLdapServers);
			// The started task goes to handleAsyncTask together with the refresh panel, which
			// tracks it as the modify runs.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {

		}
	}

}
