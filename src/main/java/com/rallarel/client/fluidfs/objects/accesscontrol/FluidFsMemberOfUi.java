/*
 * Presents one group that a FluidFS user account belongs to, using the localized local-group label
 * and the group icon key, with a single name column for listing such groups.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.methodobjects.FluidFsGroupMembership;
import com.rallarel.api.objects.fluidfs.FluidFsUserAccountInfo;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsMemberOfUi extends MethodUiObject<FluidFsUserAccountInfo, FluidFsGroupMembership>
{
	public FluidFsMemberOfUi(FluidFsUserAccountInfo apiObject, FluidFsGroupMembership methodObject)
	{
		super(apiObject, methodObject, ClientCatalog.getMessage("LocalGroup"), "group");
	}

	/**
	 * columns for the table
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns()
	{
		// A new list is built on each call, so callers never share one another's column set; the
		// name column is 180 wide.
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.add(new CmlApiUiColumn(FluidFsGroupMembership.gGroupName, 180, ClientCatalog.getMessage("DIA_Name")));
		return columns;
	}
}
