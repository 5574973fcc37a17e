/*
 * Lets the user change the host of one LDAP server in a FluidFS user database's server list. The
 * static entry point builds the dialog, which stores the server and database wrappers and then
 * installs an inner method panel. That panel fetches a modify method from the database API object
 * and shares it with the dialog through the method field. When the user confirms, the panel
 * rewrites the matching list entry with the trimmed text-field value, passes the whole list to the
 * modify method and starts it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLdapServerUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDatabaseUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsModifyLdapServerDialog extends CmlDialog {
	private static final long serialVersionUID = -6842685992006050526L;
	private final FluidFsLdapServerUi ldapServerUi;
	private final FluidFsUserDatabaseUi fieldFluidFsUserDatabaseUi;
	private FluidFsUserDatabase fieldFluidFsUserDatabase;
	private FluidFsUserDatabase.FluidFsUserDatabaseModifyMethod method;

	/**
	 * Compares the dialog's return with OKAY, so Cancel or any other close yields false.
	 */
	public static boolean modifyLdapServer(FluidFsLdapServerUi server,FluidFsUserDatabaseUi inputFluidFsUserDatabaseUi) {
		FluidFsModifyLdapServerDialog dialog = new FluidFsModifyLdapServerDialog(server,inputFluidFsUserDatabaseUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsModifyLdapServerDialog(FluidFsLdapServerUi server,FluidFsUserDatabaseUi inputFluidfsDatabaseUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("GENERAL_EditSettings"), CmlUiUtil.getDimension(500, 175), "Edit_External_User_v3_dialog");
		this.ldapServerUi = server;
		this.fieldFluidFsUserDatabaseUi = inputFluidfsDatabaseUi;
		if (fieldFluidFsUserDatabaseUi != null) {
			fieldFluidFsUserDatabase = fieldFluidFsUserDatabaseUi.getApiObject();
		} else {
			fieldFluidFsUserDatabase = null;
		}

		// The panel has to be created after the database field is set, because its constructor
		// reads that field to obtain the modify method.
		setDialogPanel(new FluidFsModifyLdapServerPanel());
	}

	protected class FluidFsModifyLdapServerPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8639764727327899511L;
		private CmlTextField hostTxtField;

		private FluidFsModifyLdapServerPanel() {
			super("Modify", null);
			// Writes the outer dialog's method field, so runApiMethod later fills and starts the
			// same method object that is registered here with setMethod.
			method = fieldFluidFsUserDatabase.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		private void createControls() {
			// Pre-fills the field with the server's current host, so submitting without edits
			// writes the same value back.
			this.hostTxtField = CmlTextField.create(ldapServerUi.getServer(), 40, false);
		}

		private void addControls() {
			this.addSection(ClientCatalog.getMessage("NAS_EditLdapServer"));

			this.addComponentAsBound(ClientCatalog.getMessage("NAS_Host"), this.hostTxtField);
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The controls must exist before addControls binds them, so these two calls keep this
			// order.
			this.createControls();
			this.addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();
			String[] ldapServers = fieldFluidFsUserDatabase.getLdapServers();
			// Replace the edited server's entry with the new host
			for (int i = 0; i < ldapServers.length; i ++) {
				// Every entry equal to the old host is replaced, so duplicates all take the new
				// value, and if none matches the list is sent unchanged; e.g. {a, b} with b edited
				// to " c " becomes {a, c}.
				if (ldapServers[i].equals(ldapServerUi.getServer())) {
					ldapServers[i] = hostTxtField.getText().trim();
				}
			}
			// The whole edited list, not only the changed host, is handed to the modify method.
			method.setLdapServers(ldapServers);
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
