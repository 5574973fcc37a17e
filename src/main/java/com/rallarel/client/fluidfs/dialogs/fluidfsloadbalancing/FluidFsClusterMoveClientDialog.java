/*
 * Moves one client, identified by its client and access IP addresses, to a NAS controller picked
 * by the user. The constructor resolves the cluster and the client's load-balancing record, then
 * installs the panel. The panel's constructor fetches the move-client method from the cluster.
 * `setupUi` loads the cluster's controller list through `FluidFsManager` and then builds the
 * controls. These are read-only labels for the client's current placement and a combo box of
 * controllers. On OK, `runApiMethod` copies the client's addresses into the method and requires a
 * selected controller. It then starts the move as an asynchronous task.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsClientLoadBalancing;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsClientLoadBalancingUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;

public class FluidFsClusterMoveClientDialog extends CmlDialog
{
	private static final long serialVersionUID = -5414968254080994341L;

	private final FluidFsClusterUi clusterUi;
	private FluidFsCluster cluster;
	private FluidFsCluster.FluidFsClusterMoveClientMethod method;
	/**
	 * This is the load-balancing record of the client being moved; it feeds both the display
	 * labels and the IP parameters of the move call.
	 */
	private final FluidFsClientLoadBalancing loadBalancing;

	public static boolean moveClient(FluidFsClusterUi clusterUi, FluidFsClientLoadBalancingUi fluidFsClientLoadBalancingUi)
	{
		FluidFsClusterMoveClientDialog dialog = new FluidFsClusterMoveClientDialog(clusterUi , fluidFsClientLoadBalancingUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsClusterMoveClientDialog(FluidFsClusterUi clusterUi, FluidFsClientLoadBalancingUi fluidFsClientLoadBalancingUi)
	{
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_MoveClientToController"),
				CmlUiUtil.getDimension(500, 250),
				"Move_Client_To_NAS_Controller_v3_dialog");

		this.clusterUi = clusterUi;
		// The wrapper must be non-null, since its API object is read without a check.
		this.loadBalancing = fluidFsClientLoadBalancingUi.getApiObject();
		if(clusterUi != null)
			cluster = clusterUi.getApiObject();
		else cluster = null;

		// This is created last because the panel constructor reads `cluster`, and later steps read
		// `loadBalancing`.
		super.setDialogPanel(new FluidFsClusterMoveClientPanel());
	}

	protected class FluidFsClusterMoveClientPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 5207756787856219091L;
		/**
		 * This is filled in `setupUi` before `addControls` runs, since the combo box is built from
		 * it.
		 */
		private Collection<FluidFsControllerStatusUi> controllerList;
		private CmlApiObjectComboBox<FluidFsControllerStatus, FluidFsControllerStatusUi> combo;

		private FluidFsClusterMoveClientPanel()
		{
			super("MoveClient", null);
			method = cluster.getMoveClientMethod(ConnectionManager.getService());
			setMethod(method);
			alwaysChanged = true;
		}
		private void addControls()
		{
			// These are labels rather than editable fields, so the user sees the client's
			// addresses and placement but can change only the target controller.
			addComponentAsBound(FluidFsCluster.FluidFsClusterMoveClientMethod.gClientIpAddress.getUiString(), CmlLabel.createLabel(loadBalancing.getClientIpAddress()));
			addComponentAsBound(FluidFsCluster.FluidFsClusterMoveClientMethod.gAccessIpAddress.getUiString(), CmlLabel.createLabel(loadBalancing.getAccessIpAddress()));
			// The current controller is shown as the catalog's controller text, a space, then the
			// id; for example, id 1 gives that text followed by " 1".
			addComponentAsBound(ClientCatalog.getMessage("NAS_CurrentController"), CmlLabel.createLabel(ClientCatalog.getMessage("NAS_NasController") + " " + loadBalancing.getCurrentControllerId()));
			addComponentAsBound(FluidFsClientLoadBalancing.gCurrentInterfaceId.getUiString(), CmlLabel.createLabel(loadBalancing.getCurrentInterfaceId()));

			addSection();
			// The combo box offers exactly the controllers fetched in `setupUi`; if `addControls`
			// ran first, `controllerList` would still be null.
			combo = CmlApiObjectComboBox.createComboBox(controllerList);
			addComponentAsBound(ClientCatalog.getMessage("NAS_MoveClientTo"), combo);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The controller list is looked up by the cluster's id, so this relies on `cluster`
			// having been resolved in the constructor.
			controllerList = FluidFsManager.get()
					.getFluidFsService(cluster.getClusterId())
					.getFluidFsControllerList();
			addControls();
			return CmlDialogAnswer.okay();
		}

		@SuppressWarnings("unchecked")
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();
			// The IPs are taken from the load-balancing record itself, not from the labels, so the
			// call always targets the client this dialog was opened for.
			method.setClientIpAddress(loadBalancing.getClientIpAddress());
			method.setAccessIpAddress(loadBalancing.getAccessIpAddress());
			// With no selection, an error answer is returned using the catalog message id and no
			// task is started; otherwise the chosen controller's id is set on the method.
			if(combo.getSelectedItem() != null)
			{
				method.setControllerId(combo.getSelected().getApiObject().getControllerId());
			}
			else
				return CmlDialogAnswer.errorId("NAS_MustSelectControllerToMoveTo", ClientCatalog.getCatalog());
			// This is reached only after a controller id has been set, so the move is never
			// started without a target controller.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls()
		{
		}
	}
}
