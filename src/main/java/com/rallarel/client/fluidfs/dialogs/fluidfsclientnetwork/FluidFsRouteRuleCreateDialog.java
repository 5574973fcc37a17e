package com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork;

import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * Modal OK/Cancel dialog that holds a FluidFsRouteRuleCreatePanel for one cluster.
 */
public class FluidFsRouteRuleCreateDialog extends CmlDialog {
	private static final long serialVersionUID = 1383878773437240355L;

	/**
	 * Shows this dialog and prompts a user for a static route to create on
	 * the cluster.
	 *
	 * @return true if the dialog was closed with OK
	 */

	public static boolean createFluidFsRouteRule(FluidFsClusterUi cluster) {
		FluidFsRouteRuleCreateDialog dialog = new FluidFsRouteRuleCreateDialog(cluster);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * Creates the dialog with a panel for the API object of the given cluster.
	 *
	 * @param cluster
	 */
	private FluidFsRouteRuleCreateDialog(FluidFsClusterUi cluster) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_CreateStaticRoute"),
				CmlUiUtil.getDimension(460, 180), "Create_Static_Route_v3_dialog");
		FluidFsClusterUi fluidFsClusterUi = cluster;
		FluidFsCluster fluidFsCluster = null;
		// A null cluster gives a null API object, which is passed to the panel as is.
		if ( fluidFsClusterUi != null)
		{
			fluidFsCluster = fluidFsClusterUi.getApiObject();
		}
		setDialogPanel(new FluidFsRouteRuleCreatePanel(fluidFsCluster));
	}
}
