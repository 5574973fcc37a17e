/*
 * Table row for one backplane network interface of a controller. The row pairs the controller
 * status object with the NIC method object. It describes itself through a shared column list of
 * name, state, port type, speed, slot and port, and the state column reuses the NIC state column
 * defined in FluidFsControllerStatusUi.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsNicUi extends MethodUiObject<FluidFsControllerStatus,FluidFsBackplaneNetworkNics>{

	public FluidFsNicUi(FluidFsControllerStatus apiObject,
			FluidFsBackplaneNetworkNics methodObject) {
		super(apiObject, methodObject, ClientCatalog.getMessage("NAS_Interface"), "hba");
	}
	/**
	 * The columns are built once on the first call and shared by every caller; the method is
	 * synchronized so concurrent first calls cannot build the list twice.
	 */
	protected static ArrayList<CmlApiUiColumn> columns;
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if(columns==null){
			columns=new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsBackplaneNetworkNics.gName,110));
			// The state cell uses the controller status UI's NIC state column, so NIC state
			// renders the same way in both places.
			columns.add(new FluidFsControllerStatusUi.CmlApiUiNicStateColumn(FluidFsBackplaneNetworkNics.gStatus, 110));
			columns.add(new CmlApiUiColumn(FluidFsBackplaneNetworkNics.gPortType,150));
			columns.add(new CmlApiUiColumn(FluidFsBackplaneNetworkNics.gSpeed,75));
			columns.add(new CmlApiUiColumn(FluidFsBackplaneNetworkNics.gSlot,50));
			columns.add(new CmlApiUiColumn(FluidFsBackplaneNetworkNics.gPort,50));
		}
		return columns;
	}

	@Override
	public String getImageString() {
		return "hba";
	}

}
