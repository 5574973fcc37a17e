/*
 * Wraps a FluidFsDomainInfo API object for the client UI, giving it an icon key, a shared table
 * column list and a shared menu. Both statics are built lazily, once, inside synchronized getters,
 * so all instances share them.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.objects.fluidfs.FluidFsDomainInfo;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsDomainInfoUi extends CmlApiFluidFsUiObject<FluidFsDomainInfo>{

	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsDomainInfo, FluidFsDomainInfoUi> menu;

	public FluidFsDomainInfoUi() {
	}

	public FluidFsDomainInfoUi(FluidFsDomainInfo obj) {
		super(obj);
	}
	
	@Override
	public String getImageString() {
		return "fluidfs_fluidfsdomaininfo";
	}
	
	/**
	 * Columns appear in this order: domain id, write-through mode, status, running controller,
	 * preferred controller and write cache usage, each 100 or 150 wide.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){	
		if (columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsDomainInfo.gDomainId, 100));
			columns.add(new CmlApiUiColumn(FluidFsDomainInfo.gWriteThroughMode, 150));
			columns.add(new CmlApiUiColumn(FluidFsDomainInfo.gStatus, 100));
			columns.add(new CmlApiUiColumn(FluidFsDomainInfo.gRunningController, 100));
			columns.add(new CmlApiUiColumn(FluidFsDomainInfo.gPreferredController, 100));
			columns.add(new CmlApiUiColumn(FluidFsDomainInfo.gWriteCacheUsage, 150));

		}
		return columns;
	}

	
	/**
	 * Returns the superclass overlays unchanged.
	 */
	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}
	@Override
	public CmlMenu<FluidFsDomainInfo, FluidFsDomainInfoUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * The menu is created once with no items, so every domain row shares the same empty menu.
	 */
	private static synchronized CmlMenu<FluidFsDomainInfo, FluidFsDomainInfoUi> getStaticMenu() {
		if (menu == null){
			menu = new CmlMenu<FluidFsDomainInfo, FluidFsDomainInfoUi>(true);
		}
		return menu;	
	}
}
