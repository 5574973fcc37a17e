/*
 * Lets the user change the host of one NIS server in a FluidFS user database's server list. The
 * static entry point builds the dialog, which keeps the server and database wrappers and then
 * installs an inner method panel. That panel gets a modify method from the database API object and
 * stores it in the dialog's method field for later use. On confirmation the panel swaps the
 * matching entry for the trimmed text-field value, gives the full list to the modify method and
 * starts it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsNisServerUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDatabaseUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsModifyNisServerDialog extends CmlDialog {
	private static final long serialVersionUID = -6842685992006050526L;
	private final FluidFsNisServerUi nisServerUi;
	private final FluidFsUserDatabaseUi fieldFluidFsUserDatabaseUi;
	private FluidFsUserDatabase fieldFluidFsUserDatabase;
	private FluidFsUserDatabase.FluidFsUserDatabaseModifyMethod method;

	/**
	 * Returns true only when the dialog closes with OKAY; Cancel gives false.
	 */
	public static boolean modifyNisServer(FluidFsNisServerUi server,FluidFsUserDatabaseUi inputFluidFsUserDatabaseUi) {
		FluidFsModifyNisServerDialog dialog = new FluidFsModifyNisServerDialog(server,inputFluidFsUserDatabaseUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsModifyNisServerDialog(FluidFsNisServerUi server,FluidFsUserDatabaseUi inputFluidfsDatabaseUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("GENERAL_EditSettings"), CmlUiUtil.getDimension(500, 175), "Edit_External_User_v3_dialog");
		this.nisServerUi = server;
		this.fieldFluidFsUserDatabaseUi = inputFluidfsDatabaseUi;
		if (fieldFluidFsUserDatabaseUi != null) {
			fieldFluidFsUserDatabase = fieldFluidFsUserDatabaseUi.getApiObject();
		} else {
			fieldFluidFsUserDatabase = null;
		}

		// Must come after the database field is assigned, since the panel constructor reads it to
		// obtain the modify method.
		setDialogPanel(new FluidFsModifyNisServerPanel());
	}

	protected class FluidFsModifyNisServerPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8639764727327899511L;
		private CmlTextField hostTxtField;

		private FluidFsModifyNisServerPanel() {
			super("Modify", null);
			// Stores the method in the enclosing dialog's field, so runApiMethod works on the same
			// object passed to setMethod.
			method = fieldFluidFsUserDatabase.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		private void createControls() {
			// Starts the field with the current host, so an untouched field resubmits the same
			// value.
			this.hostTxtField = CmlTextField.create(nisServerUi.getServer(), 40, false);
		}

		private void addControls() {
			this.addSection(ClientCatalog.getMessage("NAS_EditNisServer"));

			this.addComponentAsBound(ClientCatalog.getMessage("NAS_Host"), this.hostTxtField);
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Controls are created first because addControls binds the text field that
			// createControls builds.
			this.createControls();
			this.addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();
			String[] nisServers = fieldFluidFsUserDatabase.getNisServers();
			// Replace the edited server's entry with the new host
			for (int i = 0; i < nisServers.length; i ++) {
				// Each entry equal to the old host is replaced, duplicates included, and with no
				// match the list goes out unchanged; e.g. {x, y} with x edited to "z " becomes {z,
				// y}.
				if (nisServers[i].equals(nisServerUi.getServer())) {
					nisServers[i] = hostTxtField.getText().trim();
				}
			}
			// The complete list, not just the edited entry, is set on the modify method.
			method.setNisServers(nisServers);
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
