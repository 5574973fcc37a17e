/*
 * Shows a confirmation dialog for deleting one FluidFS local user and runs the delete when
 * confirmed. The static entry point builds the dialog, whose constructor resolves the user's API
 * object before installing the inner panel, because the panel constructor obtains the delete
 * method from that object. setupUi places a question headline above a one-row table listing the
 * user, and runApiMethod starts the delete asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocaluser;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalUserUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsLocalUserDeleteDialog extends CmlDialog {

	private static final long serialVersionUID = 228410703590521938L;

	FluidFsLocalUserUi fieldFluidFsLocalUserUi;

	FluidFsLocalUser fieldFluidFsLocalUser;

	FluidFsLocalUser.FluidFsLocalUserDeleteMethod method;

	public static boolean deleteFluidFsLocalUser(
			FluidFsLocalUserUi inputFluidFsLocalUserUi) {

		FluidFsLocalUserDeleteDialog dialog = new FluidFsLocalUserDeleteDialog(
				inputFluidFsLocalUserUi);

		// Returns true only when showDialog reports OKAY; any other return value gives false.
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	private FluidFsLocalUserDeleteDialog(
			FluidFsLocalUserUi inputFluidFsLocalUserUi) {

		super(CmlDialog.CmlDialogType.DIALOG,
				CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog
						.getMessage("Delete"), CmlUiUtil.getDimension(640, 250),
				WebHelpUtil.DIALOG_FLUIDFSLOCALUSER_DELETE_V3);

		this.fieldFluidFsLocalUserUi = inputFluidFsLocalUserUi;

		if (this.fieldFluidFsLocalUserUi != null) {
			this.fieldFluidFsLocalUser = this.fieldFluidFsLocalUserUi
					.getApiObject();
		} else {
			this.fieldFluidFsLocalUser = null;
		}

		// Called last because the panel constructor reads fieldFluidFsLocalUser.
		setDialogPanel(new FluidFsLocalUserDeletePanel());
	}

	protected class FluidFsLocalUserDeletePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -8645980169115156741L;

		private FluidFsLocalUserDeletePanel() {
			super(new BorderLayout(), "Delete", null);

			method = fieldFluidFsLocalUser.getDeleteMethod(ConnectionManager.getService());

			setMethod(method);
			// The panel has no input controls, so it is marked as changed here rather than through
			// an edit.
			alwaysChanged = true;
		}

		private void addControls() {

			super.add(CmlLabel
					.createHeadline(ClientCatalog
							.getMessage("NAS_FluidFsLocalUser_DeleteQuery")),
					BorderLayout.NORTH);

			CmlTablePanel<FluidFsLocalUser, FluidFsLocalUserUi> table = new CmlTablePanel<FluidFsLocalUser, FluidFsLocalUserUi>(
					CmlTablePanel.CmlTableType.NORMAL, null, true, false, false,
					false, FluidFsLocalUserUi.getColumns());
			// The list holds only the user passed to the dialog, so the table shows a single row.
			ArrayList<FluidFsLocalUserUi> usersList = new ArrayList<FluidFsLocalUserUi>();
			usersList.add(fieldFluidFsLocalUserUi);
			table.updateTable(usersList);
			super.add(table, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			addControls();

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {

			validateControls();

			

			// No input is added to the delete; the method object from the constructor is started
			// as it is and tracked by handleAsyncTask with the progress panel.
			handleAsyncTask(ConnectionManager.getService(), method
					.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {

		}

	}
}
