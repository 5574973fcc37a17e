/*
 * Asks the user to confirm removing one LDAP server from a FluidFS user database and, on OKAY,
 * sends the database a server list without it. The static entry point constructs the dialog, which
 * keeps the server and database wrappers and installs an inner method panel. That panel obtains a
 * modify method from the database API object and stores it in the dialog's method field. Setup
 * shows a headline question above a one-row table of the chosen server. On confirmation
 * runApiMethod filters the current list, hands the result to the modify method and starts it
 * asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLdapServerUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDatabaseUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsRemoveLdapServerDialog extends CmlDialog {
	private static final long serialVersionUID = -6842685992006050526L;
	private final FluidFsLdapServerUi ldapServerUi;
	private final FluidFsUserDatabaseUi fieldFluidFsUserDatabaseUi;
	private FluidFsUserDatabase fieldFluidFsUserDatabase;
	private FluidFsUserDatabase.FluidFsUserDatabaseModifyMethod method;

	/**
	 * Reports whether the user confirmed the removal by comparing the dialog's return with OKAY.
	 */
	public static boolean removeLdapServer(FluidFsLdapServerUi server,FluidFsUserDatabaseUi inputFluidFsUserDatabaseUi) {
		FluidFsRemoveLdapServerDialog dialog = new FluidFsRemoveLdapServerDialog(server,inputFluidFsUserDatabaseUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsRemoveLdapServerDialog(FluidFsLdapServerUi server,FluidFsUserDatabaseUi inputFluidfsDatabaseUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), WebHelpUtil.DIALOG_FLUIDFSLDAPSERVER_DELETE_V3);
		this.ldapServerUi = server;
		this.fieldFluidFsUserDatabaseUi = inputFluidfsDatabaseUi;
		if (fieldFluidFsUserDatabaseUi != null) {
			fieldFluidFsUserDatabase = fieldFluidFsUserDatabaseUi.getApiObject();
		} else {
			fieldFluidFsUserDatabase = null;
		}

		// Created last because the panel constructor reads the database field set just above.
		setDialogPanel(new FluidFsRemoveLdapServerPanel());
	}

	protected class FluidFsRemoveLdapServerPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8639764727327899511L;

		private FluidFsRemoveLdapServerPanel() {
			// BorderLayout lets addControls put the headline in NORTH and the table in CENTER.
			super(new BorderLayout(), "Delete", null);
			// Shares the method with the dialog, so runApiMethod fills and starts the object
			// registered with setMethod.
			method = fieldFluidFsUserDatabase.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		private void addControls() {
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsLdapServer_RemoveQuery")), BorderLayout.NORTH);
			// The table only displays the server being removed, fed from a one-element list.
			CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLdapServerUi> table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLdapServerUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsLdapServerUi.getColumns());
			ArrayList<FluidFsLdapServerUi> serversList = new ArrayList<FluidFsLdapServerUi>();
			serversList.add(ldapServerUi);
			table.updateTable(serversList);
			super.add(table, BorderLayout.CENTER);
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Builds the question and table before the dialog is shown; no input controls are
			// needed.
			this.addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();
			String[] ldapServers = fieldFluidFsUserDatabase.getLdapServers();
			// Keep every server except the one being removed
			ArrayList<String> newLdapServersList = new ArrayList<String>();
			// Drops every entry equal to the server's host, duplicates included: {a, b, a} minus a
			// gives {b}; with no match the list is sent unchanged, and removing the only server
			// sends an empty array.
			for (String server: ldapServers) {
				if (!server.equals(ldapServerUi.getServer())) {
					newLdapServersList.add(server);
				}
			}
			String[] newLdapServers = new String[newLdapServersList.size()];
			// The array is presized to the list's size, so toArray fills it in place rather than
			// allocating another one.
			newLdapServers = newLdapServersList.toArray(newLdapServers);
			method.setLdapServers(newLdapServers);
			// Passes the started task and the refresh panel to handleAsyncTask.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
