/*
 * Asks the user to confirm deleting one remote cluster and, on OK, runs that cluster's delete
 * method as an asynchronous task. The static entry point builds the dialog from a status row. The
 * constructor takes the remote cluster object out of that row. The inner panel gets the delete
 * method from the cluster, shows the single row in a table under a question headline, and starts
 * the method when the user confirms. The method is kept in an outer-class field so the panel's
 * constructor and its run step use the same instance.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsremotecluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsRemoteClusterStatusUi;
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

public class FluidFsRemoteClusterDeleteDialog extends CmlDialog {
	private static final long serialVersionUID = 6235991582741627193L;
	FluidFsRemoteClusterStatusUi fieldFluidFsRemoteClusterUi;
	FluidFsRemoteCluster fieldFluidFsRemoteCluster;
	FluidFsRemoteCluster.FluidFsRemoteClusterDeleteMethod method;

	/**
	 * Returns true only when the dialog closes with OKAY; Cancel or any other result gives false.
	 */
	public static boolean deleteFluidFsRemoteCluster(FluidFsRemoteClusterStatusUi statusUi) {
		final FluidFsRemoteClusterDeleteDialog dialog = new FluidFsRemoteClusterDeleteDialog(statusUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsRemoteClusterDeleteDialog(FluidFsRemoteClusterStatusUi statusUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250),
				WebHelpUtil.DIALOG_FluidFsRemoteCluster_DELETE_V3);
		fieldFluidFsRemoteClusterUi = statusUi;
		// Callers need to pass a non-null row, because the panel constructor calls getDeleteMethod
		// on the cluster field set here.
		if (fieldFluidFsRemoteClusterUi != null) {
			fieldFluidFsRemoteCluster = fieldFluidFsRemoteClusterUi.getStatusObject();
		}
		else {
			fieldFluidFsRemoteCluster = null;
		}
		// The panel is created last because its constructor reads fieldFluidFsRemoteCluster, which
		// has to be assigned first.
		setDialogPanel(new FluidFsRemoteClusterDeletePanel());
	}

	protected class FluidFsRemoteClusterDeletePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8384630243453463867L;

		private FluidFsRemoteClusterDeletePanel() {
			super(new BorderLayout(), "Delete", null);
			method = fieldFluidFsRemoteCluster.getDeleteMethod(ConnectionManager.getService());
			setMethod(method);
			// Sets the inherited alwaysChanged flag, since this panel has no editable controls
			// that could mark it changed.
			alwaysChanged = true;
		}

		private void addControls() {
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteRemoteClusterQuery")), BorderLayout.NORTH);

			final CmlTablePanel<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> table = new CmlTablePanel<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi>(CmlTablePanel.CmlTableType.NORMAL,
					null, true, false, false, false, FluidFsRemoteClusterStatusUi.getColumns());
			// The table gets a one-element list holding the same row the dialog was opened for.
			ArrayList<FluidFsRemoteClusterStatusUi> list = new ArrayList<FluidFsRemoteClusterStatusUi>();
			list.add(fieldFluidFsRemoteClusterUi);
			table.updateTable(list);
			super.add(table, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Validate:
			validateControls();

			// Starts the delete method asynchronously and passes the task and progress panel to
			// handleAsyncTask before returning okay.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
