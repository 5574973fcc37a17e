/*
 * Controller hardware node that lists the controller's NIC rows. Its table columns come straight
 * from FluidFsNicUi, so the node's table and each row share one column list.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.FluidFsControllerHardwareNode;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsNicsNodeUi extends FluidFsControllerHardwareNode<FluidFsNicUi, FluidFsControllerStatus,FluidFsBackplaneNetworkNics>{

	public FluidFsNicsNodeUi(FluidFsControllerStatusUi controller, String icon,
			String messageText, String nodeType) {
		super(controller, icon, messageText, nodeType);
	}

	protected static ArrayList<CmlApiUiColumn> columns;
	@Override
	public Collection<CmlApiUiColumn> getColumns() {
		return FluidFsNicUi.getColumns();
	}

	
}
