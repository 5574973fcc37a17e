/*
 * Shows an OK/Cancel confirmation that, when accepted, starts a cluster-wide client rebalancing as
 * an asynchronous task. The static entry point builds and shows the dialog and reports whether it
 * ended with OK. The constructor resolves the cluster API object from the UI wrapper before
 * creating the inner panel. The panel's constructor fetches the rebalancing method from that
 * cluster and binds it. The method is kept on the outer dialog, so the panel's `runApiMethod`
 * starts the same instance. The panel has no editable inputs, only a heading and message.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsClusterClientMassRebalancingDialog extends CmlDialog
{
	private static final long serialVersionUID = 8356490101440239477L;

	FluidFsClusterUi clusterUi;
	FluidFsCluster cluster;
	FluidFsCluster.FluidFsClusterClientLoadBalancingMassRebalancingMethod method;

	/**
	 * Returns true only when `showDialog` yields `OKAY`; any other result, such as cancel, returns
	 * false.
	 */
	public static boolean rebalanceClients(FluidFsClusterUi clusterUi)
	{
		FluidFsClusterClientMassRebalancingDialog dialog = new FluidFsClusterClientMassRebalancingDialog(clusterUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsClusterClientMassRebalancingDialog(FluidFsClusterUi clusterUi)
	{
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_RebalanceClients"),
				CmlUiUtil.getDimension(500, 200),
				WebHelpUtil.DIALOG_FLUIDFSCLUSTER_CLIENTLOADBALANCINGMASSREBALANCING_V3);

		this.clusterUi = clusterUi;

		if(clusterUi != null)
			cluster = clusterUi.getApiObject();
		else cluster = null;

		// This is placed after `cluster` is set, because constructing the panel immediately reads
		// `cluster` to obtain the method.
		super.setDialogPanel(new FluidFsClusterClientLoadBalancingMassRebalancingPanel());

	}

	protected class FluidFsClusterClientLoadBalancingMassRebalancingPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -2269355439379259738L;

		private FluidFsClusterClientLoadBalancingMassRebalancingPanel()
		{
			super("ClientLoadBalancingMassRebalancing", null);
			// The method object is kept on the enclosing dialog so the later async start uses the
			// same object that `setMethod` registers here.
			method = cluster.getClientLoadBalancingMassRebalancingMethod(ConnectionManager.getService());
			setMethod(method);
			alwaysChanged = true;
		}
		private void createControls()
		{
		}

		private void addControls()
		{
			// The section and message texts come from the client catalog; the message is laid out
			// as multiple lines within a width of 400.
			addSection(ClientCatalog.getMessage("NAS_RebalanceClientsAcrossControllers"));
			addMessageMultiLine(ClientCatalog.getMessage("NAS_RebalanceClientsMessage"), 400);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// `createControls` runs before `addControls`, mirroring the usual build-then-place
			// order; both take no input from the user.
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		@SuppressWarnings("unchecked")
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Validation runs before the async start so that a failing check would prevent the
			// task from being launched.
			validateControls();
			// Start the mass rebalancing as an async task

				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				// Okay is returned right after handing the task and `refreshPanel` to
				// `handleAsyncTask`; the rebalancing itself continues in the background.
				return CmlDialogAnswer.okay();
		}

		private void validateControls()
		{
		}
	}
}
