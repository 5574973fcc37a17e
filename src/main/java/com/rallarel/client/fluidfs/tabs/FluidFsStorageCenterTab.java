/*
 * Builds a stacked Storage Center view for a FluidFS cluster: one status card per distinct
 * assigned Storage Center, an iSCSI portal panel beside each card, and one fabric panel when the
 * cluster reports iSCSI fabrics. refreshUiData gathers the fabrics, controllers, server clusters,
 * Storage Centers and their controller ports. It then builds the panels and starts each one's
 * refresh with this tab as listener. It blocks until the refreshed calls bring the pending counter
 * back to zero, or about a minute passes, before swapping the new panels in. The inner card
 * computes a server's storage usage and an aggregate volume status in refreshObjData, and
 * getSecondaryPanel renders them.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScServerStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsIscsiFabricPanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsIscsiPortalPanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPlugin;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlStackedPanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

public class FluidFsStorageCenterTab extends FluidFsPanelTab implements CmlPanelRefreshListener {

	private static final long serialVersionUID = -1211584678308468504L;
	private final CmlStackedPanel panel = new CmlStackedPanel(null);
	/**
	 * Number of panel refreshes started but not yet reported back through refreshed(). It is
	 * volatile so the polling loop in refreshUiData sees changes made by other threads, and the
	 * synchronized increment and decrement keep concurrent updates from being lost.
	 */
	private volatile int panelsWaitingToBeRefreshed = 0;

	public FluidFsStorageCenterTab(FluidFsPanel viewer) {
		super(viewer, new BorderLayout(), "StorageCenter", "StorageCenter", null, true, "FluidFS_Storage_Center_tab");
		super.add(panel, BorderLayout.CENTER);
		
	}
	
	@Override
	protected void refreshUiData() {
		ArrayList<CmlPanel> panelList = new ArrayList<CmlPanel>();
		ScServerCluster[] clusterList;
		// Reset before any refresh starts, so a count left over from an earlier call that timed
		// out does not make this call wait.
		panelsWaitingToBeRefreshed = 0;
		FluidFsController controllerList[] = null;
		StorageCenter[] list = null;
		HashMap<StorageCenter, ScControllerPort[]> portMap = new HashMap<StorageCenter, ScControllerPort[]>();
		FluidFsFabricIscsiV4 aFabrics[] = null;
		try {
			try {
				// A failure here only leaves aFabrics null, which suppresses every iSCSI panel
				// below; the Storage Center cards are still built.
				aFabrics = cluster.getApiObject().getFabricIscsiV4List(ConnectionManager.getService());			
			} catch (RallarelApiMethodException e) {
				ClientLoggingUtil.logMessage("Error retrieving iSCSI information from FluidFS");
				ClientLoggingUtil.logException(e, 20);
			}
			
				
				// Any failure in these calls falls to the outer catch, which empties clusterList
				// and list so no card is built. controllerList and portMap keep whatever was
				// fetched before the failure.
				controllerList = cluster.getApiObject().getControllerList(ConnectionManager.getService());
				clusterList = cluster.getApiObject().getScServerClusterList(ConnectionManager.getService());
				list = cluster.getApiObject().getAssignedStorageCenterList(ConnectionManager.getService());
				for (StorageCenter sc : list) {
					// Ports are fetched once per Storage Center, and both the portal panels and
					// the fabric panel receive this same map.
					ScControllerPort[] portList = sc.getControllerPortList(ConnectionManager.getService());
					portMap.put(sc, portList);
				}				
			
			
			
			
		} catch (RallarelApiMethodException e) {
			ClientLoggingUtil.logMessage("Error getting ScServerCluster List from FluidFS");
			ClientLoggingUtil.logException(e, 20);
			clusterList = new ScServerCluster[0];
			list = new StorageCenter[0];
		}
		
		// Get the list of StorageCenters assigned to this NAS
		HashMap<Long,Long> addedHash = new HashMap<Long,Long>(list.length);
		// addedHash allows one set of panels per serial number, so if the same serial appears
		// twice in list, only its first entry produces panels.
		for (int i = 0; i < list.length; i ++) {
			StorageCenter ss = list[i];
			
			long sn= ss.getScSerialNumber();
			if(!addedHash.containsKey(sn)){
				addedHash.put(sn, sn);
				StorageCenterUi sc = StorageCentersManager.get().getScUi(sn);
				// A Storage Center unknown to StorageCentersManager gets no panels at all.
				if (sc != null) {
					ScServerCluster serverClusterObject = null;
					// If several server clusters share the serial number, the last one in
					// clusterList wins. If none matches, the card gets null and shows the
					// no-server message.
					for (ScServerCluster scCluster : clusterList) {
						if (scCluster.getScSerialNumber() == sn) {
							serverClusterObject = scCluster;
						}
					}
					FluidFsStorageCenterPanel newPanel = new FluidFsStorageCenterPanel(sc, serverClusterObject);
					// The counter is raised before refreshUi starts, so a refresh that reports
					// back at once cannot pull the count below the work still pending.
					incrementPanelsWaitingToBeRefreshed();
					newPanel.refreshUi(this);
					panelList.add(newPanel);
					// The portal panel receives a one-element array holding just this Storage
					// Center, but it still gets the full portMap and controller list.
					StorageCenter[] scList2 = new StorageCenter[1];
					scList2[0] = sc.getApiObject();
					if ((aFabrics != null) && (aFabrics.length > 0)) {
						FluidFsIscsiPortalPanel portalPanel = new FluidFsIscsiPortalPanel(viewer, cluster, scList2, portMap, controllerList);
						CmlHeaderPanel iSettings = new CmlHeaderPanel(portalPanel, portalPanel.getPluginTitle(), null, false, true, 50, null, false);
						incrementPanelsWaitingToBeRefreshed();
						iSettings.refreshUi(this);
						panelList.add(iSettings);
					}	
					
				}
			}
		}
		if ((aFabrics != null) && (aFabrics.length > 0)) {
			FluidFsIscsiFabricPanel fabricPanel = null;
			FluidFsBackplaneNetworkNics storageNics[] =  new FluidFsBackplaneNetworkNics[0];
			try {
				if ((controllerList != null) && (controllerList.length > 0)) {
					// SAN NICs are read from the first controller only. With no controllers, or
					// when the status call fails, the fabric panel gets an empty NIC array.
					FluidFsControllerStatus controllerStatus = controllerList[0].getControllerStatus(ConnectionManager.getService());	
					storageNics = controllerStatus.getSanNetworkNics();
				}
			} catch (RallarelApiMethodException e1) {
				e1.printStackTrace();
			}
			fabricPanel = new FluidFsIscsiFabricPanel(viewer, cluster, aFabrics, controllerList, storageNics, portMap);
			FluidFsPlugin fabricPlugin = new FluidFsPlugin(fabricPanel, null, false);
			fabricPlugin.refreshUi(this);
			panelList.add(fabricPlugin);			
			incrementPanelsWaitingToBeRefreshed();
		}
		
		// Polls every 250 ms for at most 240 rounds (240 × 250 ms = 60 s). After a timeout, the
		// panels are shown even if some have not finished refreshing.
		int count = 0;
		while (panelsWaitingToBeRefreshed > 0) {
			Util.sleep(250L);
			if (++count > (60 * 4)) {
				ClientLoggingUtil.logMessage("Timed out waiting for screen to refresh. Continuing ...");
				break;
			}
		}
		// The stacked panel's contents are replaced in one step after the wait, rather than panel
		// by panel as refreshes finish.
		panel.updatePanels(panelList);    	
	}
	
	public synchronized void incrementPanelsWaitingToBeRefreshed() {
		panelsWaitingToBeRefreshed++;
	}
		
	/**
	 * Counterpart of incrementPanelsWaitingToBeRefreshed. The wait loop in refreshUiData ends once
	 * as many calls have arrived here as refreshes were counted.
	 */
	public synchronized void refreshed() {
		panelsWaitingToBeRefreshed--;
	}
	
	/**
	 * Status card for one Storage Center and the FluidFS server defined on it. scCluster is null
	 * when no matching server cluster was found. serverUi, storageUsage and volumeStatus are
	 * filled by refreshObjData and read by getSecondaryPanel.
	 */
	private class FluidFsStorageCenterPanel extends CmlApiObjectPanel<StorageCenter, StorageCenterUi> {

		private static final long serialVersionUID = 8721523232731116749L;
		private final ScServerCluster scCluster;
		private ScServerStorageUsage storageUsage;
		private StatusEnum volumeStatus;
		private ScServerUi serverUi;
		private CmlApiAttributePanel attrPanel;
		
		public FluidFsStorageCenterPanel(StorageCenterUi sc, ScServerCluster server) {
			super(sc);
			scCluster = server;
		}

		@Override
		protected void refreshObjData() {
			if (scCluster != null) {
				// The Storage Center service is found by the server cluster's serial number, and
				// the server inside it by the cluster's index.
				StorageCenterService scService = StorageCentersManager.get().getScService(scCluster.getScSerialNumber());
				
				if (FluidFsStorageCenterTab.this.service != null) {
					serverUi = scService.getScServer(scCluster.getIndex());
					// Without a server object, the usage and status fields are left as they were,
					// which is null on a first refresh.
					if (serverUi != null) {
						try {
							storageUsage = serverUi.getApiObject().getStorageUsage(ConnectionManager.getService());
							
						} catch (RallarelApiMethodException e) {
							// A usage failure is only logged; the volume status below is still
							// computed.
							ClientLoggingUtil.logMessage("Error getting ScServerStorageUsage for LegacyFluidFsCluster");
							ClientLoggingUtil.logException(e, 20);
						}
						
						// Each mapped volume's status value 1, 2 or 3 is counted as up, down or
						// degraded. Other values, and volumes the service does not know, are not
						// counted.
						try {
							int numUp = 0;
							int numDegraded = 0;
							int numDown = 0;
							ScMappingProfile[] mappingList = serverUi.getApiObject().getMappingProfileList(ConnectionManager.getService());
							for (ScMappingProfile mappingProfile : mappingList) {
								ScVolumeUi volume = scService.getScVolume(mappingProfile.getVolumeIndex());
								if (volume != null) {
									switch (volume.getApiObject().getStatus().getValue()) {
									case 1:
										numUp++;
										break;
									case 2:
										numDown++;
										break;
									case 3:
										numDegraded++;
										break;
									default:
										break;
									}
								}
							}
							
							// The result is Up only when every counted volume is up. Otherwise any
							// up or degraded volume gives Degraded; for example, 2 up and 1 down
							// is Degraded. With nothing up or degraded, including when no volumes
							// are mapped, the result is Down.
							if (numUp > 0 && numDegraded == 0 && numDown == 0) {
								volumeStatus = StatusEnum.Up;
							} else if (numUp > 0 || numDegraded > 0) {
								volumeStatus = StatusEnum.Degraded;
							} else {
								volumeStatus = StatusEnum.Down;
							}
						} catch (RallarelApiMethodException e) {
							ClientLoggingUtil.logMessage("Error getting ScServerStorageUsage for LegacyFluidFsCluster");
							ClientLoggingUtil.logException(e, 20);
						}
						
		
					}
				}
			} else {
				setErrorMessage(ClientCatalog.getMessage("NAS_NoScServerDefined"));
			}
		}
		
		@Override
		protected CmlPanel getSecondaryPanel() {
			
			// Opens this Storage Center on its Summary tab.
			CmlButton scMoreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_MoreDetails"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Client.getPanel().getStorageViewer().setSelectedStorageCenter(getApiUiObj(), StorageCenterPanel.StorageCenterPanelTabEnum.Summary, null);
				}
			});
			
			// Opens the Storage tab with this card's server selected. serverUi is read when the
			// link is clicked, so the link follows the latest refreshObjData.
			CmlButton serverMoreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_MoreDetails"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, serverUi);
				}
			});
			
			// Create Attribute Panel
			attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);

			// Add general overview content ...
			attrPanel.addAttributes(1, new RallarelApiAttribute[]{StorageCenter.gName, StorageCenter.gVersion});
			// Column 1 holds the name, version, Storage Center status and the server rows. Column
			// 2 holds the usage bar or a no-space message, and column 3 holds the usage figures.
			attrPanel.addAttribute(1, getApiUiObj(), new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 60), scMoreDetails);
			
			if (scCluster != null) {
				// Server status shows Down when serverUi is null, as happens when the server index
				// was not found in the Storage Center service.
				attrPanel.addAttribute(1, serverUi, new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 60, ClientCatalog.getMessage("NAS_ServerStatus")) {
					@Override
					protected StatusEnum getStatusEnum(CmlApiObject<?> object) {
						if (object == null) return StatusEnum.Down;
						return super.getStatusEnum(object);
					}
				}, serverMoreDetails);
				
				// Ignores the object passed in and returns the aggregate last stored by
				// refreshObjData. This may still be null if that computation never completed.
				attrPanel.addAttribute(1, serverUi, new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 60, ClientCatalog.getMessage("NAS_VolumeStatus")) {
					@Override
					protected StatusEnum getStatusEnum(CmlApiObject<?> object) {
						return volumeStatus;
					}
				});
				// Usage is drawn only when it was fetched and its total disk space has a nonzero
				// block size; otherwise column 2 shows the no-space-yet message.
				if (storageUsage != null && storageUsage.getTotalDiskSpace().getBlockSize() != 0)
				{		
					// Add storage usage fuel bar
					CmlFuelBar usedFuelBar =  new CmlFuelBar(storageUsage, new boolean[]{true, true,  true, false},
							ScServerStorageUsage.gTotalDiskSpace,
							new SizeApiAttribute[]{
							ScServerStorageUsage.gActiveSpace, 
							ScServerStorageUsage.gReplaySpace,
							ScServerStorageUsage.gRaidOverhead});
					attrPanel.addComponent(2, usedFuelBar);
			
					// Add storage usage detail information
					attrPanel.addLabelMessagePair(3, ScServerStorageUsage.gTotalDiskSpace.getUiString(), storageUsage.getTotalDiskSpace().toString());
					attrPanel.addLabelMessagePair(3, ScServerStorageUsage.gActualSpace.getUiString(), storageUsage.getActualSpace().toString());
					
					// Active and replay space are shown with their share of actual space, each
					// colored by a CmlColorMap lookup on the attribute name.
					attrPanel.addLabelMessagePair(3, ScServerStorageUsage.gActiveSpace.getUiString(), storageUsage.getActiveSpace().toStringWithPercentage(storageUsage.getActualSpace()), CmlColorMap.get(ScServerStorageUsage.gActiveSpace.getName()));
					attrPanel.addLabelMessagePair(3, ScServerStorageUsage.gReplaySpace.getUiString(), storageUsage.getReplaySpace().toStringWithPercentage(storageUsage.getActualSpace()), CmlColorMap.get(ScServerStorageUsage.gReplaySpace.getName()));
					
					attrPanel.addLabelMessagePair(3, ScServerStorageUsage.gRaidOverhead.getUiString(), storageUsage.getRaidOverhead().toString(), CmlColorMap.get(ScServerStorageUsage.gRaidOverhead.getName()));
					attrPanel.addLabelMessagePair(3, ScServerStorageUsage.gSavingsVsRaidTen.getUiString(), storageUsage.getSavingsVsRaidTen().toString());		
				}
				else
				{
					attrPanel.addMessage(2, ClientCatalog.getMessage("STORE_NoServerSpaceYet"));
				}
				
			}
			attrPanel.setBackground(Color.BLUE);
			
			return attrPanel;
		}


	}
	


}
