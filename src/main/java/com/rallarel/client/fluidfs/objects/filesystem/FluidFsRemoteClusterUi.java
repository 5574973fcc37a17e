/*
 * Wraps a remote cluster record for table display, with an icon, three columns and a menu that has
 * no entries. The columns don't read the wrapped object: each one fetches the
 * FluidFsRemoteClusterStatusUi attached as a secondary UI object under
 * SECONDARY_UIOBJ_REMOTE_CLUSTER_STATUS and reads name, address or status from its record. That
 * secondary object must be attached before a row is rendered, because every column casts it and
 * dereferences it.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.objects.fluidfs.FluidFsRemoteCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsRemoteClusterUi extends CmlApiFluidFsUiObject<FluidFsRemoteCluster> {
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsRemoteCluster, FluidFsRemoteClusterUi> menu;
	/**
	 * Key the columns use to find the attached status UI object.
	 */
	public static String SECONDARY_UIOBJ_REMOTE_CLUSTER_STATUS = "RemoteClusterStatus";
	
	public FluidFsRemoteClusterUi() {
		// Used by reflection, do not use.
	}
	
	public FluidFsRemoteClusterUi(FluidFsRemoteCluster obj) {
		super(obj);
	}
	
	@Override
	public String getImageString() {
		return "fluidfs_cluster";
	}
	
	/**
	 * Headers come from the status class's attribute descriptors, and each column overrides
	 * getStringValue to read the attached status record instead of this row's own object.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<>();
			columns.add(new CmlApiUiColumn(FluidFsRemoteClusterStatus.gRemoteClusterName, 200) {
				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					return ((FluidFsRemoteClusterStatusUi)object.getSecondaryUiObject(SECONDARY_UIOBJ_REMOTE_CLUSTER_STATUS)).getApiObject().getRemoteClusterName();
				}
			});
			columns.add(new CmlApiUiColumn(FluidFsRemoteClusterStatus.gRemoteClusterIpAddress, 200) {
				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					return ((FluidFsRemoteClusterStatusUi)object.getSecondaryUiObject(SECONDARY_UIOBJ_REMOTE_CLUSTER_STATUS)).getApiObject().getRemoteClusterIpAddress();
				}
			});
			columns.add(new CmlApiUiColumn(FluidFsRemoteClusterStatus.gStatus, 150) {
				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					// The status column shows the status value's getUiString text rather than its
					// raw value.
					return ((FluidFsRemoteClusterStatusUi)object.getSecondaryUiObject(SECONDARY_UIOBJ_REMOTE_CLUSTER_STATUS)).getApiObject().getStatus().getUiString();
				}
			});
		}
		
		return columns;
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}
	
	@Override
	public CmlMenu<FluidFsRemoteCluster, FluidFsRemoteClusterUi> getMenu() {
		return getStaticMenu();
	}
	
	/**
	 * The shared menu is created once and gets no items, so these rows offer no context actions.
	 */
	private static synchronized CmlMenu<FluidFsRemoteCluster, FluidFsRemoteClusterUi> getStaticMenu() {
		if (menu == null) {
			menu = new CmlMenu<>(true);
		}
					
		return menu;
	}
}
