/*
 * Presents client load-balancing entries as table rows that can be viewed but not acted on.
 * getColumns builds a static list of nine 150-wide columns on first use. These cover client and
 * access IP addresses, assigned, current and pinned controller IDs, current and pinned interface
 * IDs, protocol and the manual-failback flag. The menu is created once with no items.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.objects.fluidfs.FluidFsClientLoadBalancing;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsClientLoadBalancingUi extends CmlApiFluidFsUiObject<FluidFsClientLoadBalancing> {
	/**
	 * Built once under the class lock in getColumns and shared by every instance.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Created once and never given any items, so right-clicking offers no actions.
	 */
	private static CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> menu;

	public FluidFsClientLoadBalancingUi() {
		super();
	}

	public FluidFsClientLoadBalancingUi(FluidFsClientLoadBalancing obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "fluidfs_fluidfsclientloadbalancing";
	}

	/**
	 * Column order here is the order shown in the table.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gClientIpAddress, 150));
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gAccessIpAddress, 150));
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gAssignedControllerId, 150));
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gCurrentControllerId, 150));
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gPinnedControllerId, 150));
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gCurrentInterfaceId, 150));
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gPinnedInterfaceId, 150));
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gProtocol, 150));
			columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gManualFailbackRequired, 150));
		}
		return columns;
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> getMenu() {
		return getStaticMenu();
	}
	
	/**
	 * The class lock keeps two threads from both creating a menu on the first call.
	 */
	private static synchronized CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> getStaticMenu() {
		if (menu == null) {
			menu = new CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>(true);
		}
		return menu;
	}
}
