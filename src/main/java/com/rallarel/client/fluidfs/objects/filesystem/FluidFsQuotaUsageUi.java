/*
 * Wraps quota usage objects for table display, giving them an image key, two shared columns (name
 * and space consumption) and one shared menu. The columns and menu are static, built on first
 * request under the class lock and then reused by every caller.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsQuotaUsage;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsQuotaUsageUi extends CmlApiFluidFsUiObject<FluidFsQuotaUsage> {

	/**
	 * Built lazily by getColumns and shared by all callers, not copied.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsQuotaUsage, FluidFsQuotaUsageUi> menu;
	
	public FluidFsQuotaUsageUi() {
		super();
	}
	
	public FluidFsQuotaUsageUi(FluidFsQuotaUsage obj) {
		super(obj);
	}
	
	@Override
	public String getImageString() {
		return "fluidfs_quota_usage";
	}

	/**
	 * The name column reads the instance name for usage rows, falls back to the basic object's
	 * name for plain rows, and otherwise shows an empty string; the space column uses the default
	 * formatting only for usage rows.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if(columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 300, ClientCatalog.getMessage("DIA_Name"), true){@Override public String getStringValue(
					CmlApiUiObject<?> object) {if(object instanceof FluidFsQuotaUsageUi) return ((FluidFsQuotaUsageUi)object).getApiObject().getInstanceName();
															else if(object instanceof CmlBasicApiUiObject) return ((CmlBasicApiUiObject)object).getName();
														return "";}}); 
			columns.add(new CmlApiUiColumn(FluidFsQuotaUsage.gSpaceConsumption, 150){@Override public String getStringValue(
					CmlApiUiObject<?> object) {if(object instanceof FluidFsQuotaUsageUi) return super.getStringValue(object);
														return "";}});
		}
		return columns;
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}
	
	@Override
	public CmlMenu<FluidFsQuotaUsage, FluidFsQuotaUsageUi> getMenu() {
		return getStaticMenu();
	}
	
	/**
	 * Every instance returns this same menu object.
	 */
	private static synchronized CmlMenu<FluidFsQuotaUsage, FluidFsQuotaUsageUi> getStaticMenu(){
		if(menu == null)
			menu = new CmlMenu<FluidFsQuotaUsage, FluidFsQuotaUsageUi>(true); 
		return menu;
	}
}
