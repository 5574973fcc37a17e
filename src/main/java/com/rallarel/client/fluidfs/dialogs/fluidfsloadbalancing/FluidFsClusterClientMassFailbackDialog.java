/*
 * Shows an OK/Cancel confirmation that, when accepted, starts a cluster-wide client failback as an
 * asynchronous task. The static entry point builds the dialog. The constructor resolves the
 * cluster API object from its UI wrapper and then installs the inner panel. The panel's
 * constructor obtains the failback method object from that cluster and binds it. The `method`
 * field is held on the outer dialog and shared with the panel, so `runApiMethod` later starts the
 * same instance that was bound at construction.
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

public class FluidFsClusterClientMassFailbackDialog extends CmlDialog
{
	private static final long serialVersionUID = 4732841527765077180L;

	FluidFsClusterUi clusterUi;
	FluidFsCluster cluster;
	FluidFsCluster.FluidFsClusterClientLoadBalancingMassFailbackMethod method;

	/**
	 * Opens the dialog and blocks on `showDialog`; returns true only for an `OKAY` result, so
	 * cancelling or closing gives false.
	 */
	public static boolean failbackClients(FluidFsClusterUi clusterUi)
	{
		FluidFsClusterClientMassFailbackDialog dialog = new FluidFsClusterClientMassFailbackDialog(clusterUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsClusterClientMassFailbackDialog(FluidFsClusterUi clusterUi)
	{
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_FailbackClients"),
				CmlUiUtil.getDimension(500, 200),
				WebHelpUtil.DIALOG_FLUIDFSCLUSTER_CLIENTLOADBALANCINGMASSFAILBACK_V3);

		this.clusterUi = clusterUi;

		if(clusterUi != null)
			cluster = clusterUi.getApiObject();
		else cluster = null;

		// This must follow the assignment of `cluster`, because the panel constructor reads
		// `cluster` to fetch the method object.
		super.setDialogPanel(new FluidFsClusterClientLoadBalancingMassFailbackPanel());

	}

	protected class FluidFsClusterClientLoadBalancingMassFailbackPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -8096105991923306051L;

		private FluidFsClusterClientLoadBalancingMassFailbackPanel()
		{
			super("ClientLoadBalancingMassFailback", null);
			// Stored in the outer dialog's field rather than a local so `runApiMethod` can start
			// this exact bound instance.
			method = cluster.getClientLoadBalancingMassFailbackMethod(ConnectionManager.getService());
			setMethod(method);
			alwaysChanged = true;
		}
		private void createControls()
		{
		}

		private void addControls()
		{
			// The panel has no inputs; it only shows a section heading and an explanatory message
			// that wraps at a width of 400.
			addSection(ClientCatalog.getMessage("NAS_FailbackClientsAcrossControllers"));
			addMessageMultiLine(ClientCatalog.getMessage("NAS_FailbackClientsMessage"), 400);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The order is fixed: controls are created before they are added, and `setupUi`
			// returns okay so the dialog can be shown.
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		@SuppressWarnings("unchecked")
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Runs before the task starts so any input checks would stop submission first.
			validateControls();
			// Start the mass failback as an async task

				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				// Returns as soon as the task has been handed to `handleAsyncTask` with
				// `refreshPanel`; it does not wait for the failback to finish.
				return CmlDialogAnswer.okay();

		}

		private void validateControls()
		{
		}
	}
}
