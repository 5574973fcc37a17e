/*
 * Presents an installed license as a table row with a fixed image, a shared column set and a
 * shared menu. The column list and the menu are static and are built lazily once under
 * synchronization, so every instance returns the same objects. Secondary objects link each license
 * to its cluster through the manager.
 */
package com.rallarel.client.fluidfs.objects.cluster;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.fluidfs.FluidFsInstalledLicense;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsInstalledLicenseUi extends CmlApiFluidFsUiObject<FluidFsInstalledLicense> {
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsInstalledLicense, FluidFsInstalledLicenseUi> menu;
	public static String SECONDARY_UIOBJ_CLUSTER = "Cluster";
	
	
	public FluidFsInstalledLicenseUi() {
		
	}
	public FluidFsInstalledLicenseUi(FluidFsInstalledLicense obj) {
		super(obj);
	}
	/**
	 * Registers the owning cluster, looked up by the license's cluster id, under the Cluster key;
	 * with no wrapped license nothing is added.
	 */
	public void getSecondaryObjects() {
  		if (getApiObject()!=null ) {
			addSecondaryUiObject(SECONDARY_UIOBJ_CLUSTER, FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()));
		}
	}
	@Override
	public String getImageString() {
		return "fluidfs_license";
	}
	/**
	 * Five columns in display order, with the second argument as each column's width; later calls
	 * return the same list.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
				columns.add(new CmlApiUiColumn(FluidFsInstalledLicense.gFeature,150));
				columns.add(new CmlApiUiColumn(FluidFsInstalledLicense.gStatus, 100));
				columns.add(new CmlApiUiColumn((RallarelApiAttribute) FluidFsInstalledLicense.gExpirationDate,150));
				columns.add(new CmlApiUiColumn((RallarelApiAttribute) FluidFsInstalledLicense.gEntitlementId,200));
				columns.add(new CmlApiUiColumn((RallarelApiAttribute) FluidFsInstalledLicense.gViolation,100));

		}
		return columns;
		
	}
	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}
	@Override
	public CmlMenu<FluidFsInstalledLicense, FluidFsInstalledLicenseUi> getMenu() {
		return FluidFsInstalledLicenseUi.getStaticMenu();
	}
	private static synchronized CmlMenu<FluidFsInstalledLicense, FluidFsInstalledLicenseUi> getStaticMenu() {
		if (menu == null) {
			// No items are added, so a license row offers no actions of its own.
			menu = new CmlMenu<FluidFsInstalledLicense, FluidFsInstalledLicenseUi>(true);
		}
		return menu;
	}
}
