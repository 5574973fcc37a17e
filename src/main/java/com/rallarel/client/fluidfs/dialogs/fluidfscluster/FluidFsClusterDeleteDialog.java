/*
 * Asks for confirmation and then deletes one FluidFS cluster through a modal OK/Cancel dialog. The
 * static entry point builds the dialog. Its constructor takes the API object from the UI wrapper
 * and installs an inner panel, which fetches the delete method once and keeps it in the dialog's
 * field. Before anything is shown, setupUi checks the cluster's background operations and server
 * clusters, and it may stop or ask the user. runApiMethod later starts the stored delete method
 * asynchronously, flushes any cached service for the cluster and reloads the cluster list.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsBackgroundOperationStatusEnum;
import com.rallarel.api.enums.FluidFsRequestTagEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsBackgroundOperationStatus;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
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

public class FluidFsClusterDeleteDialog extends CmlDialog{
	private static final long serialVersionUID = 1440946932651435438L;

	private final FluidFsClusterUi fieldFluidFsClusterUi;
	private FluidFsCluster fieldFluidFsCluster;
	/**
	 * Set once in the panel constructor and reused by runApiMethod, so the method handed to the
	 * panel is the one that gets started.
	 */
	private FluidFsCluster.FluidFsClusterDeleteMethod method;
	
	/**
	 * Returns true only when the dialog closes with OKAY, and false on any other return, including
	 * Cancel.
	 */
	public static boolean deleteFluidFsCluster(FluidFsClusterUi inputFluidFsClusterUi)
	{
		
		FluidFsClusterDeleteDialog dialog = new FluidFsClusterDeleteDialog(inputFluidFsClusterUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsClusterDeleteDialog(FluidFsClusterUi inputFluidFsClusterUi) {
		
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), WebHelpUtil.DIALOG_FLUIDFSCLUSTER_DELETE_V3);

		fieldFluidFsClusterUi = inputFluidFsClusterUi;
		if(fieldFluidFsClusterUi != null) {
			fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
		}else
		{
			fieldFluidFsCluster = null;
		}

		this.setDialogPanel(new FluidFsClusterDeletePanel());

	}

	protected class FluidFsClusterDeletePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -2867597552003102683L;

		private FluidFsClusterDeletePanel()
		{
			super(new BorderLayout(), "DeleteCluster", null);
			// Kept in the outer dialog's field as well as set on the panel, so that runApiMethod
			// can start it later.
			method = fieldFluidFsCluster.getDeleteMethod(ConnectionManager.getService());
			this.setMethod(method);

			this.alwaysChanged = true;
		}
		
		/**
		 * Puts the question headline at the top and, in the centre, a table with the delete column
		 * set that holds only this one cluster.
		 */
		private void addControls() {
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteClusterQuery")), BorderLayout.NORTH);
			
			CmlTablePanel<FluidFsCluster,FluidFsClusterUi> table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsClusterUi.getDeleteColumns());
			ArrayList<FluidFsClusterUi> list = new ArrayList<FluidFsClusterUi>();
			list.add(fieldFluidFsClusterUi);
			table.updateTable(list);
			super.add(table, BorderLayout.CENTER);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Stays error unless the path below completes, so a refusal or a blocked delete leaves
			// the UI unbuilt.
			CmlDialogAnswer answer = CmlDialogAnswer.error();
			boolean isShowDelete = true;
			try {
				FluidFsBackgroundOperationStatus[] aStatus = fieldFluidFsCluster.getBackgroundOperationStatusList(ConnectionManager.getService());
				// A running create or expand of the NAS pool blocks the delete outright, because
				// setupUi shows an error and returns before the UI is built. For example, a
				// Running ExpandNasPool entry returns error, while a CreateNasPool entry in any
				// other status does not.
				for(FluidFsBackgroundOperationStatus status:aStatus) {
					if(status.getStatus() == FluidFsBackgroundOperationStatusEnum.Running &&
							(status.getRequestTag() == FluidFsRequestTagEnum.CreateNasPool ||
							status.getRequestTag() == FluidFsRequestTagEnum.ExpandNasPool)) {
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_DeleteFormatInProgress"));
						return CmlDialogAnswer.error();
					}
				}

				// The first server cluster whose status is not Down triggers a single question,
				// and the break keeps it to one even when several are up. If all are Down, no
				// question is asked and isShowDelete stays true.
				for(ScServerCluster serverCluster:fieldFluidFsCluster.getScServerClusterList(ConnectionManager.getService())) {
					if(!serverCluster.getStatus().equals(StatusEnum.Down)) {
						isShowDelete = CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_ClusterInUseDeleteAnywayQuery",fieldFluidFsCluster.getName()));
						break;
					}
				}
			} catch (RallarelApiException | RallarelApiMethodException e) {
				e.printStackTrace();
				// The checks could not run, which is shown; the user may still delete a cluster
				// that does not answer.
				CmlUiUtil.showExceptionDialog(e);
			}
			// The base setup runs before addControls, and only when the delete is still wanted.
			if(isShowDelete) {
				super.setupUi(refreshPanel);
				addControls();
				answer = CmlDialogAnswer.okay();
			}
			return answer;
		}
		

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			
			validateControls();
			
			// Looked up by cluster id before the delete starts, and null when the manager holds no
			// service for this cluster.
			FluidFsService service = FluidFsManager.get().getFluidFsService(fieldFluidFsCluster.getClusterId());
			// The delete is always started. The FluidFsService caches are flushed only when a
			// service exists for this cluster.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			if (service != null)
			{			
				service.flushAll();
			}

			// Runs in both branches, so the cluster list is refreshed whether or not a service
			// was flushed.
			FluidFsManager.get().loadFluidFsClusters();
			
			// Any RallarelApiMethodException thrown above propagates to the caller instead of
			// reaching this line.
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
			
		}
	}

}
