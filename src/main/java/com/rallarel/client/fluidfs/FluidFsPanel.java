/*
 * Shows one FluidFS cluster as a set of tabs. The constructor looks up the cluster's service in
 * FluidFsManager. It creates the summary tab only when that service exists, and the other tabs
 * only for admin users; the addTab override skips any tab left null. refreshUiData fetches fresh
 * cluster data off the Swing thread. Its done step then rebuilds the tab set under tabLock's write
 * lock, based on connection and status, and restores the selection. selectTab and
 * refreshSelectedTab read the tabs under the read lock, so they never see a half-built tab list.
 */
package com.rallarel.client.fluidfs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsChartingTab;
import com.rallarel.client.fluidfs.tabs.FluidFsEventsTab;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelTab;
import com.rallarel.client.fluidfs.tabs.FluidFsPerformanceTab;
import com.rallarel.client.fluidfs.tabs.FluidFsStorageCenterTab;
import com.rallarel.client.fluidfs.tabs.FluidFsSummaryTab;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTreePanel;

import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingWorker;

public class FluidFsPanel extends CmlTabbedPanel {

	private static final long serialVersionUID = 156756567567657L;
	
	/**
	 * selectTab acts only on Summary and FileSystem; every other value reaches the default branch
	 * and does nothing.
	 */
	public enum FluidFsPanelTabEnum {
		Summary,
		FileSystem,
		Hardware,
		Events,
		Performance,
		Charting
	}
	
	private final FluidFsClusterUi cluster;
	private final FluidFsService service;
	
	private final FluidFsSummaryTab summaryTab;
	private final FluidFsFileSystemTab filesystemTab;
	private final FluidFsHardwareTab hardwareTab;
	private final FluidFsPerformanceTab performanceTab;
	private final FluidFsChartingTab chartingTab;
	private final FluidFsStorageCenterTab sanTab;
	private final FluidFsEventsTab eventsTab;

	/**
	 * Held for writing only while done removes and re-adds tabs; selection and refresh loops take
	 * the read lock.
	 */
	private final ReentrantReadWriteLock tabLock = new ReentrantReadWriteLock();
	
	public FluidFsPanel(FluidFsClusterUi fluidFs) {
		super(true);
		cluster = fluidFs;
		// service is null when the manager has no entry for this cluster ID, and then the panel
		// never gets a summary tab.
		service = FluidFsManager.get().getFluidFsService(cluster.getApiObject().getClusterId());
		
		if(service != null) {
			summaryTab = new FluidFsSummaryTab(this);
		}
		else {
			summaryTab = null;
		}
		
		// Non-admin users keep only the summary tab; the null fields are passed to addTab and
		// ignored there.
		if(Client.isUserAdmin()) {
			filesystemTab = new FluidFsFileSystemTab(this);
			hardwareTab = new FluidFsHardwareTab(this);
			performanceTab = new FluidFsPerformanceTab(this);
			sanTab = new FluidFsStorageCenterTab(this);
			eventsTab = new FluidFsEventsTab(this);
			chartingTab = new FluidFsChartingTab(this);
		}
		else {
			filesystemTab = null;
			hardwareTab = null;
			performanceTab = null;
			sanTab = null;
			eventsTab = null;
			chartingTab = null;
		}
	}
	
	@Override
	public void addTab(final CmlTab tab) {
		// This null guard lets refresh code add every tab field unconditionally, including tabs
		// that were never created.
		if(tab == null) { return; }
		
		super.addTab(tab);
	}
	
	@Override
	protected void refreshUiData() {
		SwingWorker<FluidFsCluster, String> worker = new SwingWorker<FluidFsCluster, String>() {

			@Override
			protected FluidFsCluster doInBackground() throws Exception {
				FluidFsCluster clusterObj = null;
				
				try {
					FluidFsService fetchService = FluidFsManager.get().getFluidFsService(cluster.getApiObject().getInstanceId());
					if(fetchService != null) {
						clusterObj = fetchService.getFluidFsClusterObject();
					}
				} catch(RallarelApiException e1) {
					e1.printStackTrace();
				} catch(RuntimeException e1) {
					ClientLoggingUtil.logException(e1, 20);
				}
				
				return clusterObj;
			}
			
			@Override
			public void done() {
				FluidFsCluster clusterObj;
				try {
					clusterObj = get();
				
					
					// The selection is captured before removeAllTabs clears it, so it can be
					// restored afterwards.
					final CmlTab selected = getSelected();
					try {
						tabLock.writeLock().lock();
						
						try { 
							ClientLoggingUtil.logMessage(
									"Get Cluster [Cluster ID: " + cluster.getApiObject().getClusterId() + "]" +
									" [Cluster Name: " + cluster.getApiObject().getName() + "]" +
									" [Connected " +
									"] [Managed: " + cluster.getApiObject().isManaged() + "]" +
									" [Failed: " + cluster.getApiObject().isFailed() + "]" +
									" [Has Status: " +
									"]"
							);
						} catch(Exception e) {
							ClientLoggingUtil.logMessage("Encountered exception attempting to get FluidFS cluster information for logging purposes.  Message: " + e.getMessage());
						}
						
						// Tabs are rebuilt from scratch on every refresh, with the summary tab
						// added first.
						removeAllTabs();
						addTab(summaryTab);
						
						try {
							if(clusterObj != null) {
								cluster.updateApiObject(clusterObj);
							} else {
								// A failed fetch marks the cluster disconnected, so the branch
								// below adds no tabs beyond the summary.
								cluster.getApiObject().setConnected(false);
							}
						}
				        catch(Exception e) {
				        	ClientLoggingUtil.logMessage("Exception Getting FluidFS Cluster [Cluster ID: " + cluster.getApiObject().getClusterId() + "] [Cluster Name: " + cluster.getApiObject().getName() + "]", 20);
				        	ClientLoggingUtil.logException(e, 20);
				        }
				        
						// For example, a connected cluster with status Down gets summary,
						// hardware, SAN, events, performance and charting, but no file system tab.
						if(cluster.isConnected()) {
							FluidFsNasPoolStatus poolStatus = cluster.getNasPoolStatusFromService();
							if(poolStatus != null) {
								ClientLoggingUtil.logMessage("Found Status of FluidFS Cluster [Cluster ID: " + cluster.getApiObject().getClusterId() + "] [Cluster Name: " + cluster.getApiObject().getName() + "]\r\n" + poolStatus.toDebugString());
							} else {	
								ClientLoggingUtil.logMessage("No Status of FluidFS Cluster [Cluster ID: " + cluster.getApiObject().getClusterId() + "] [Cluster Name: " + cluster.getApiObject().getName() + "]");
							}
	
								StatusEnum status = cluster.getStatusEnum();
		
								if(status != StatusEnum.Down) {
									addTab(filesystemTab);
								}
		
								addTab(hardwareTab);
								
				            		addTab(sanTab);
	
				            	addTab(eventsTab);
				            	
				            	addTab(performanceTab);
				            	addTab(chartingTab);
						} else {
							ClientLoggingUtil.logMessage("FluidFS Cluster is not Connected [Cluster ID: " + cluster.getApiObject().getClusterId() + "] [Cluster Name: " + cluster.getApiObject().getName() + "]  [Message: " + cluster.getApiObject().getConnectionErrorString() + "]");
						}
							
						// If the earlier tab is gone, for example the file system tab after the
						// status went Down, selection falls back to the summary tab.
						if((selected != null) && isAvailable(selected.getIdentifier())) {
							setSelected(selected);
						} else {
							setSelected(summaryTab);
						}
					} finally {
						tabLock.writeLock().unlock();
					}
					
					try {
						// Taken only after the write lock is released, because a thread holding
						// the read lock cannot upgrade to the write lock on a
						// ReentrantReadWriteLock.
						tabLock.readLock().lock();
						Collection<CmlTab> tabs = getTabs();
						for(CmlTab tab : tabs) {
							// Tabs are refreshed only when a tab was selected before the rebuild,
							// and only if their isBeenRefreshed is true.
							if((selected != null) && tab.isBeenRefreshed()) {
								tab.refreshUi();
							}
						}
					} finally {
						tabLock.readLock().unlock();
					}
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					ClientLoggingUtil.logException(e, 20);
				}
			}
		};
		
		worker.execute();
	}
	
	public void refreshSelectedTab() {
		refreshSelectedTab(null);
	}

	public CmlTreePanel.CmlPanelSelectInTree createTabListener(final FluidFsPanelTabEnum tab, final CmlApiUiObject<?> selected) {
		// The callback switches to the given tab and passes on the object that the tree hands it.
		return new CmlTreePanel.CmlPanelSelectInTree() {
			@Override
			public void selectObjectInTree(CmlApiUiObject<?> selected) {
				selectTab(tab, selected);
			}
		};
	}
	
	public void selectTab(final FluidFsPanelTabEnum tab) {
		// -1 is the key used when no object is to be selected, the same key a null object produces
		// below.
		selectTab(tab, Long.valueOf(-1L));
	}
	
	public void selectTab(final FluidFsPanelTabEnum tab, final CmlApiUiObject<?> selected) {
		ClientLoggingUtil.logMessage("Select tab on FluidFS Panel [Type: " + tab + "] [ObjectType: " + ((selected == null) ? "NULL" : selected.getApiObject().getObjectType()) + "] [Name: " + ((selected == null) ? "NULL" : selected.getApiObject().getInstanceName()) + "]");
		// The object is identified to the tab by its getKeyHash value.
		selectTab(tab, ((selected == null) ? Long.valueOf(-1L) : selected.getKeyHash()));
	}
	
	public void selectTab(final FluidFsPanelTabEnum tab, final Long selectedKey) {
		// Each call starts its own named thread, so the caller does not block while a rebuild
		// holds the write lock.
		new Thread("[Type: " + tab + "] [HashKey: " + ((selectedKey == null) ? "NULL" : selectedKey) + "]") {
			@Override
			public void run() {
				try {
					tabLock.readLock().lock();
					ClientLoggingUtil.logMessage("Select tab on FluidFS Panel [Type: " + tab + "] [HashKey: " + ((selectedKey == null) ? "NULL" : selectedKey) + "]");
					switch(tab) {
						case Summary:
							if(summaryTab != null) {
								setSelected(summaryTab.getIdentifier());
							}
							
							break;
						case FileSystem:
							if(filesystemTab != null) {
								setSelected(filesystemTab.getIdentifier());
								// If the file system tab has not loaded yet, the key is stored for
								// later selection instead of being applied now.
								if(filesystemTab.isUpdated()) {
									filesystemTab.selectTab(selectedKey);
								} else {
									filesystemTab.setNextSelectionKey(selectedKey);
								}
							}
							
							break;
						default:
							break;
					}
				} finally {
					tabLock.readLock().unlock();
				}
			}
		}.start();
	}
	
	public FluidFsService getService() {
		return service;
	}
	
	public FluidFsClusterUi getCluster() {
		return cluster;
	}
	
	/**
	 * Returns the same object as getCluster.
	 */
	public FluidFsClusterUi getDsfsCluster() {
		return cluster;
	}
	
	public FluidFsSummaryTab getSummaryTab() {
		return summaryTab;
	}
	
	public FluidFsFileSystemTab getFilesystemTab() {
		return filesystemTab;
	}
	
	/**
	 * The selected tab is handled first. With a non-null object, FluidFsPanelTab tabs select that
	 * object instead of doing a plain refresh.
	 */
	public void refreshSelectedTab(final CmlApiUiObject<?> selectedObj) {
		final CmlTab selectedTab = getSelected();
		if(selectedTab != null) {
			if((selectedObj == null) || !(selectedTab instanceof FluidFsPanelTab)) {
				selectedTab.refreshUi();
			} else {
				((FluidFsPanelTab)selectedTab).selectTab(selectedObj);
			}
		}
		
		Collection<CmlTab> tabs = getTabs();
		try {
			tabLock.readLock().lock();
			for(CmlTab tab : tabs) {
				// The selected tab is skipped because it was handled above, and tabs whose
				// isBeenRefreshed is false are skipped as well.
				if(!tab.equals(selectedTab) && tab.isBeenRefreshed()) {
					if((selectedObj == null) || !(tab instanceof FluidFsPanelTab)) {
						tab.refreshUi();
					} else {
						((FluidFsPanelTab)tab).selectTab(selectedObj);
					}
				}
			}
		} finally {
			tabLock.readLock().unlock();
		}
	}
}
