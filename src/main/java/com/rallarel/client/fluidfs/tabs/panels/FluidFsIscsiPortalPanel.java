/*
 * Shows a FluidFS cluster's iSCSI storage targets in one of two tables. refreshUiData first calls
 * refreshObjData, which fetches the portals and the fabric connectivity status. It keeps the
 * controller ports from portMap whose instance id equals a portal's description, and groups each
 * port's detailed statuses by "Controller" plus controller id into portStatusHash. If no port
 * matched, the plain portal table is shown with one row per portal; otherwise the port table is
 * shown, and its per-controller columns read portStatusHash while rendering. Table swaps run on
 * the Swing event thread, and the task menu's add and remove actions hand the shared scPorts list
 * to their dialogs.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsDetailedConnectivityStatus;
import com.rallarel.api.methodobjects.FluidFsIscsiPortals;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsFabricStorageConnectivityStatus;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsAddIscsiPortalDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsRemoveIscsiPortalDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsIscsiPortalUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class FluidFsIscsiPortalPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {

	private static final long serialVersionUID = -7178210745932109314L;

	private final CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIscsiPortalUi> table;
	/**
	 * Portal set from the latest successful fetch; it stays null until the first one succeeds, and
	 * the plain table then gets no rows.
	 */
	private FluidFsStorageIscsiPortal portals;
	
	private final StorageCenter[] storageCenters;
	/**
	 * Ports that matched a portal in the last refresh. The list also serves as the lock for a
	 * refresh, and the add and remove dialogs receive this same list object.
	 */
	List<ScControllerPort> scPorts = new ArrayList<ScControllerPort>();
	private final CmlTablePanel<ScControllerPort, ScControllerPortUi> scPortTable;
	/**
	 * Controller ports per storage center; refreshObjData looks up each entry of storageCenters
	 * here.
	 */
	private final HashMap<StorageCenter, ScControllerPort[]> portMap;
	private FluidFsFabricStorageConnectivityStatus[] storageSubSystemStatus = null;

	/**
	 * Keyed by port, then by column name such as "Controller0". The map object itself is kept and
	 * only its contents are swapped, so renderers and refresh can lock on it.
	 */
	private final HashMap<ScControllerPort, HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>>> portStatusHash = new HashMap<ScControllerPort, HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>>>();	
	
	public FluidFsIscsiPortalPanel(FluidFsPanel viewer, FluidFsClusterUi fluidfs, StorageCenter[] storageCenters,
			HashMap<StorageCenter, ScControllerPort[]> portMap, FluidFsController[] controllers) {
		super(viewer, fluidfs, new BorderLayout(), false);
		
		this.storageCenters = storageCenters;
		this.portMap = portMap;
			
        // The port table gets the per-controller columns; the plain portal table gets the portal's own.
        scPortTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, makeColumns(controllers.length));
        scPortTable.setOnlyShowPopupsMenus(false);
        scPortTable.setShowMenus(false);
        scPortTable.showMenu(getTaskMenu());
        scPortTable.setHeightBasedOnRowCount(true);
        scPortTable.setBorder(null);

		table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIscsiPortalUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsIscsiPortalUi.getColumns());
		
		table.setOnlyShowPopupsMenus(false);
		table.setShowMenus(false);
		table.showMenu(getTaskMenu());
		table.setHeightBasedOnRowCount(true);
		table.setBorder(null);
	}
	
	private Collection<CmlApiUiColumn> makeColumns(int controllerCount) {
        ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>(ScControllerPortUi.getIscsiColumns());
        
        for (int x = 0; x < controllerCount; x++) {
        	// Column x is named "Controller" + x, counting from 0. A status therefore appears in
        	// column x only when its controller id equals x.
        	columns.add(new CmlApiUiColumn(ScControllerPort.gName, 135, "Controller" + x) {
        		@Override
        	    public String getStringValue(CmlApiUiObject<?> object) {
        			ScControllerPortUi portUi = (ScControllerPortUi) object;
        			ScControllerPort port = portUi.getApiObject();
        			HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>> pHash;
        			// The lock covers only the read, because refreshObjData may be clearing and
        			// refilling the map on another thread.
        			synchronized (portStatusHash) {
        				pHash = portStatusHash.get(port);
        			}
        			// The list is found by getName(), which has to equal the "ControllerN" key
        			// that refreshObjData built for this controller.
        			ArrayList<FluidFsDetailedConnectivityStatus> pList = pHash == null ? null : pHash.get(getName());
        			String retVal = "";
        			if (pList != null) {
        				StringBuilder statusText = new StringBuilder();
        				// Statuses are joined with no separator, so two entries for one controller
        				// with statuses A and B show as "AB".
        				for (FluidFsDetailedConnectivityStatus pStatus : pList) {
        					statusText.append(pStatus.getStatus());
        				}
        				retVal = statusText.toString();
        			} else {
        				// When this port has no status for this controller, the column falls back
        				// to its normal value for the attribute it was built with.
        				retVal = super.getStringValue(object);
        			}
        			return retVal;
        		}
        	});
        }
        
		return columns;
	}
	
	/**
	 * Each call builds a new menu, so the two tables get separate menu instances from the
	 * constructor.
	 */
	public CmlBasicMenu getTaskMenu(){
		CmlBasicMenu taskMenu = new CmlBasicMenu();
		taskMenu.addMenuItem(ClientCatalog.getMessage("NAS_AddStorageCenterTargets"), CmlImageManager.getInstance().getSmallImage("fluidfs_nfs_export", new String[]{"object_add"}), new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e) {
				// The add dialog always gets the first storage center in the array.
				FluidFsAddIscsiPortalDialog.addIscsiPortal(getUiObj(), scPorts, storageCenters[0]);
			}
		});
		taskMenu.addMenuItem(ClientCatalog.getMessage("NAS_RemoveStorageCenterTargets"), CmlImageManager.getInstance().getSmallImage("fluidfs_nfs_export", new String[]{"object_remove"}), new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e) {
				FluidFsRemoveIscsiPortalDialog.removeIscsiPortal(getUiObj(), scPorts);
			}
		});
		return taskMenu;
	}
	
	@Override
	public int getPluginHeight() {
		return 100;
	}
	
	@Override
	public String getPluginTitle() {
		return ClientCatalog.getMessage("NAS_StorageCenterTargetSettings");
	}
	
	@Override
	protected final void refreshUiData() {
		refreshObjData();

		// scPorts is also empty when no port matched any portal, or when refreshObjData failed
		// before filling it, so those cases also show the plain portal table.
		if (scPorts.size() ==0){
			//No Storage Center Linked
			ArrayList<FluidFsIscsiPortalUi> uiList = new ArrayList<FluidFsIscsiPortalUi>();
			if (portals != null) {
				for (FluidFsIscsiPortals portal: portals.getIscsiPortals()){
					FluidFsIscsiPortalUi uiItem = new FluidFsIscsiPortalUi(portals, portal);
					uiList.add(uiItem);
				}
			}
			final Collection<FluidFsIscsiPortalUi> copiedUiList = new ArrayList<FluidFsIscsiPortalUi>(uiList);
			SwingUtilities.invokeLater(new Runnable() {				
				@Override
				public void run() {
					// Removing all components before adding one table means only one of the two
					// tables is in the panel at a time.
					FluidFsIscsiPortalPanel.this.removeAll();
					FluidFsIscsiPortalPanel.this.add(table);
					table.updateTable(copiedUiList);
				}
			});			
		} else {
			ScControllerPort[] objList = new ScControllerPort[scPorts.size()];
			objList = scPorts.toArray(objList);
			
			final Collection<ScControllerPortUi> uiList = 
					objList == null ? new ArrayList<ScControllerPortUi>() : 
							CmlApiObject.createList(ScControllerPortUi.class, objList);
			
			SwingUtilities.invokeLater(new Runnable() {				
				@Override
				public void run() {
					FluidFsIscsiPortalPanel.this.removeAll();
					FluidFsIscsiPortalPanel.this.add(scPortTable);
					scPortTable.updateTable(uiList);
				}
			});			
		}
	}

	/**
	 * Clears and rebuilds scPorts under the scPorts lock; portStatusHash is replaced whole at the
	 * end, under its own lock. If an API call fails, the exception is printed and the rebuild stops
	 * partway, leaving scPorts cleared or partly filled and portStatusHash as the last full refresh
	 * left it.
	 */
	protected void refreshObjData() {
		synchronized (scPorts) {
			try {
				HashMap<ScControllerPort, HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>>> newStatusHash = new HashMap<ScControllerPort, HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>>>();
				scPorts.clear();
				// Both fetches happen after scPorts is cleared, so a failure here leaves scPorts
				// empty and the plain table is shown.
				portals = getApiObj().getStorageIscsiPortal(ConnectionManager.getService());
				storageSubSystemStatus = getApiObj().getFabricStorageConnectivityStatusList(ConnectionManager.getService());
				if (storageCenters != null) {
					for (StorageCenter sc: storageCenters) {
						ScControllerPort portlist[] = portMap.get(sc);
						// A port is added once for each portal whose description matches it, so
						// two such portals add the same port twice.
						for (ScControllerPort port: portlist) {
						    for (FluidFsIscsiPortals portal : portals.getIscsiPortals()) {
						        if (port.getInstanceId().equals(portal.getDescription())) {
						            scPorts.add(port);
						        }
						    }
						    
						    // Statuses are matched to the port by description and grouped per
						    // controller. For example, controller id 1 goes under "Controller1"
						    // and shows in the column built with x = 1.
						    for (FluidFsFabricStorageConnectivityStatus subStatus: storageSubSystemStatus) {
						    	for (FluidFsDetailedConnectivityStatus portStatus: subStatus.getDetailedConnectivityStatus()) {
						    		if (portStatus.getDescription().equals(port.getInstanceId())) {
						    			HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>> portStatusList = newStatusHash.get(port);
						    			if (portStatusList == null) {
						    				portStatusList = new HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>>();
						    				newStatusHash.put(port, portStatusList);
						    			}
						    			ArrayList<FluidFsDetailedConnectivityStatus> pList = portStatusList.get("Controller" + portStatus.getControllerId());
						    			if (pList == null) {
						    				pList = new ArrayList<FluidFsDetailedConnectivityStatus>();
						    				portStatusList.put("Controller" + portStatus.getControllerId(), pList);
						    			}
						    			pList.add(portStatus);
						    		}
						    	}
						    }
						}
					} 
				} 
				// The new map is built outside this lock, and the swap happens under it, so a
				// renderer never sees a half-filled map.
				synchronized (portStatusHash) {
					portStatusHash.clear();
					portStatusHash.putAll(newStatusHash);
				}
			} catch (RallarelApiMethodException e) {
				// The failure is only printed; refreshUiData still goes on and shows whatever
				// state is left.
				e.printStackTrace();
			} 
		}
	}
	
}
