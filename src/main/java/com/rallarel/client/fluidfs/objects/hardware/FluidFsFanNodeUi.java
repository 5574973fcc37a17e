/*
 * Tree node under a controller status that groups fan rows; its table columns come from
 * FluidFsFanUi.getColumns, so the node and its rows share one column list.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.FluidFsControllerHardwareNode;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.Collection;

public class FluidFsFanNodeUi extends FluidFsControllerHardwareNode<FluidFsFanUi, FluidFsControllerStatus, FluidFsPowerSupply>{

	

	public FluidFsFanNodeUi(FluidFsControllerStatusUi controller, String icon, String messageText, String nodeType) {
		super(controller, icon, messageText, nodeType);
	}

	/**
	 * Returns the fans' shared static list rather than building its own.
	 */
	@Override
	public Collection<CmlApiUiColumn> getColumns() {
		return FluidFsFanUi.getColumns();
	}

}
