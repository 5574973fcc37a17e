/*
 * Shows FluidFsDefaultGatewayPanel inside a fixed-size OK/Cancel dialog for configuring default
 * gateways. Callers go through modifyDefaultGateways, which builds the dialog, shows it and
 * reports whether the user confirmed.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork;

import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRouteRule;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.List;

public class FluidFsDefaultGatewayModifyDialog extends CmlDialog 
{
	private static final long serialVersionUID = 1383878773437240355L;

	/**
	 * Returns true only when the dialog closes with OKAY; Cancel or any other close returns false.
	 */
	public static boolean modifyDefaultGateways(final FluidFsClusterUi cluster, FluidFsClientNetwork[] aNetworks, List<FluidFsRouteRule> defaultGateways)
	{
		FluidFsDefaultGatewayModifyDialog dialog = new FluidFsDefaultGatewayModifyDialog(cluster, aNetworks, defaultGateways);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	/**
	 * Private, so modifyDefaultGateways is the only way to create and show this dialog.
	 */
	private FluidFsDefaultGatewayModifyDialog(final FluidFsClusterUi cluster, FluidFsClientNetwork[] aNetworks, List<FluidFsRouteRule> defaultGateways)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ConfigureDefaultGateway"), CmlUiUtil.getDimension(460, 180), "Configure_Default_Gateway_dialog");
		FluidFsClusterUi fluidFsClusterUi = cluster; 
		FluidFsCluster fluidFsCluster = null;
		// A null cluster is allowed; the panel then gets a null cluster object.
		if (fluidFsClusterUi != null) { fluidFsCluster = fluidFsClusterUi.getApiObject(); }
		setDialogPanel(new FluidFsDefaultGatewayPanel(fluidFsCluster, aNetworks, defaultGateways));
	}
	
}
