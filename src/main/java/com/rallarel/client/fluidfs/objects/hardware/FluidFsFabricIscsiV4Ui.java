/*
 * Wraps an iSCSI IPv4 fabric API object for the client UI, with table columns, a connectivity
 * status and an edit menu. The status column reads a FluidFsFabricStorageConnectivityStatus stored
 * as a secondary object, which arrives either through setStatusObject or through
 * getSecondaryObjects. getSecondaryObjects fetches the whole cluster's fabric connectivity list
 * from the service and keeps the entries whose name matches this fabric ignoring case. Columns and
 * menu are static, built lazily once and shared by every instance.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.fluidfs.FluidFsFabricStorageConnectivityStatus;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsModifyIscsiFabricsDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsFabricIscsiV4Ui extends CmlApiFluidFsUiObject<FluidFsFabricIscsiV4> {

	/**
	 * Shared column definitions; null until the first getColumns call.
	 */
	protected static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Shared context menu; null until getStaticMenu first builds it.
	 */
	private static CmlMenu<FluidFsFabricIscsiV4, FluidFsFabricIscsiV4Ui>  menu;
	
	/**
	 * Key for the connectivity status secondary object, used by both writers and by the status
	 * column.
	 */
	private static final String SECONDARY_ATTR_Status = "Status";


	public FluidFsFabricIscsiV4Ui(FluidFsFabricIscsiV4 obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "hba";
	}
	

	/**
	 * Builds four plain attribute columns plus one computed status column, once, and returns the
	 * same list to every caller.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsFabricIscsiV4.gName, 200, true));
			columns.add(new CmlApiUiColumn(FluidFsFabricIscsiV4.gInterface, 125));
			columns.add(new CmlApiUiColumn(FluidFsFabricIscsiV4.gNetmask, 150));
			columns.add(new CmlApiUiColumn(FluidFsFabricIscsiV4.gVlanTag, 150));
			// Overrides getStringValue and casts each row to FluidFsFabricIscsiV4Ui, so this
			// column only fits tables of these fabrics; if no status has been attached yet, the
			// cell shows the catalog's "DIA_Unknown" message.
			columns.add(new CmlApiUiColumn(FluidFsFabricStorageConnectivityStatus.gOverallConnectivityStatus, 150){
				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					FluidFsFabricIscsiV4Ui fabric = (FluidFsFabricIscsiV4Ui) object;
					FluidFsFabricStorageConnectivityStatus status = (FluidFsFabricStorageConnectivityStatus) fabric.getSecondaryObject(SECONDARY_ATTR_Status);
					if (status != null) {
						return (status.getOverallConnectivityStatus().toString());
					} else {
						return (ClientCatalog.getMessage("DIA_Unknown"));
					}
				}
				
			});
			
		}
		return columns;
	}

	
	/**
	 * Lets a caller that already holds the status attach it directly, with no service call.
	 */
	public void setStatusObject(FluidFsFabricStorageConnectivityStatus ScConnectivityStatus) {
		addSecondaryObject(SECONDARY_ATTR_Status, ScConnectivityStatus);
	}
	
	/**
	 * One service call returns statuses for all fabrics of the cluster; each entry whose name
	 * equals this fabric's name ignoring case, such as "FabricA" against "fabrica", is stored
	 * under the status key.
	 */
	public void getSecondaryObjects() {
		if (getApiObject() != null) {
			FluidFsClusterUi cluster = FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId());
			
			FluidFsFabricStorageConnectivityStatus[] aConnectivityStatus;
			try {
				aConnectivityStatus = cluster.getApiObject().getFabricStorageConnectivityStatusList(ConnectionManager.getService());
				
				for (FluidFsFabricStorageConnectivityStatus status : aConnectivityStatus) {
					if (status.getName().equalsIgnoreCase(getApiObject().getName())) {
						addSecondaryObject(SECONDARY_ATTR_Status, status);
					}
				}
			} catch (RallarelApiMethodException e) {
				// On a service error the stack trace is printed and no status is added by this
				// call, so the column keeps any earlier value or shows unknown.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the superclass overlays unchanged.
	 */
	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlMenu<FluidFsFabricIscsiV4, FluidFsFabricIscsiV4Ui> getMenu() {
		return getStaticMenu();
	}
	
	/**
	 * Synchronized lazy build; the single "Edit Settings" item edits only the first selected
	 * fabric.
	 */
	private static synchronized CmlMenu<FluidFsFabricIscsiV4, FluidFsFabricIscsiV4Ui> getStaticMenu(){
		if (menu == null){
			menu = new CmlMenu<FluidFsFabricIscsiV4, FluidFsFabricIscsiV4Ui>(true);
			
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), 
					CmlImageManager.getInstance().getSmallImage(
							"hba", new String[] {"properties"} ), 
							false, 
							new CmlMenuItemListener<FluidFsFabricIscsiV4, FluidFsFabricIscsiV4Ui>() {
								@Override
								public void menuItemSelected(List<FluidFsFabricIscsiV4Ui> objectList) {
									//Modify the fabric
									if (FluidFsModifyIscsiFabricsDialog.modifyFabric(objectList.get(0))) {
										// The storage viewer's last selection is refreshed only
										// when the modify dialog returns true.
										Client.getPanel().getStorageViewer().refreshLastSelected();
									}
								}
					}, 
					Client.getIsVolumeManagerMenuValidator(),
					new CmlMenuValidator[]{ });
		}
		return menu;
	}
}
