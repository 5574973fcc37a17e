/*
 * Represents one fan row by pairing a controller status with a FluidFsPowerSupply method object,
 * labelled with the catalog's "NAS_Fan" message and the "fans" icon key.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsFanUi extends MethodUiObject<FluidFsControllerStatus, FluidFsPowerSupply> {

	protected static ArrayList<CmlApiUiColumn> columns;
	
	public FluidFsFanUi(FluidFsControllerStatus apiObject, FluidFsPowerSupply methodObject) {
		super(apiObject, methodObject, ClientCatalog.getMessage("NAS_Fan"), "fans");
	}
	
	/**
	 * Synchronized lazy build of two shared columns: name, and status rendered through
	 * FluidFsControllerStatusUi's hardware status column, both 150 wide.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsPowerSupply.gName, 150));
			columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsPowerSupply.gStatus, 150));
		}
		return columns;
	}

}
