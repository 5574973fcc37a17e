/*
 * Builds the tabbed panel for one Fluid Cache cluster and keeps its tabs in step with the
 * cluster's connection state. refreshUiData rebuilds the tab strip on every call. A connected
 * cluster gets five tabs that are created once and reused, while a disconnected one gets only a
 * fresh down tab. selectTab switches tabs on a background thread and passes the chosen object's
 * key hash to tabs that list objects, either at once or deferred until the tab has updated. The
 * cluster and its service are set together, both at construction and in updateCluster.
 */
package com.rallarel.client.hostcache.fluidcache;

import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheChartingTab;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDetailsTab;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDownTab;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheEventsTab;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCachePanelTab;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCachePerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheSummaryTab;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTreePanel;

import java.util.Collection;

public class FluidCacheClusterPanel extends CmlTabbedPanel {
	
	private static final long serialVersionUID = -5399961824703362397L;
	
	private FluidCacheClusterUi cacheCluster;
	
	/**
	 * Service for the cluster's id, fetched again whenever the cluster is replaced so the two stay
	 * matched.
	 */
	private FluidCacheService service;
	
	/**
	 * The five tabs are either all null or all set, because refreshUiData creates them together
	 * the first time the cluster is connected.
	 */
	private FluidCacheSummaryTab summaryTab;
	private FluidCachePerformanceTab performanceTab;
	private FluidCacheChartingTab chartingTab;
	private FluidCacheEventsTab eventsTab;
	private FluidCacheDetailsTab detailsTab;
	
	/**
	 * Names the tabs that selectTab can switch to; the down tab has no entry.
	 */
	public enum FluidCachePanelTabEnum {
		Summary,
		Details,
		Performance,
		Events, 
		Charting
	}
	
	public FluidCacheClusterPanel(FluidCacheClusterUi pool) {
		super(true);
		cacheCluster = pool;
		service = FluidCacheManager.get().getFluidCacheService(cacheCluster.getApiObject().getClusterId());
	}

	@Override
	protected void refreshUiData() {
		ClientLoggingUtil.logMessage("Update Fluid Cache Cluster Panel [Cluster ID: " + cacheCluster.getApiObject().getClusterId() + "] [Cluster Name: " + cacheCluster.getApiObject().getName() + "] [Connected " + cacheCluster.getApiObject().isConnected() + "] [ConnectedMessage: " + cacheCluster.getApiObject().getConnectionErrorString() + "] [ Status: " + cacheCluster.getApiObject().getClusterStatus() + "] [StatusMessage: " + cacheCluster.getApiObject().getClusterStatusMessage() + "]");
		
		//Save the current tab so we can return to it if that tab is on the new panel
		CmlTab selected = getSelected();
		
		//Remove the tabs to update them
		removeAllTabs();
		
		//Show the full set of tabs only while connected, otherwise show the down tab
		if(cacheCluster.getApiObject().isConnected()) {
			// summaryTab stands for all five tabs. They are built together once and kept across
			// refreshes, so reconnecting reuses the same tab objects.
			if(summaryTab == null) {
				summaryTab = new FluidCacheSummaryTab(this);
				performanceTab = new FluidCachePerformanceTab(this);
				chartingTab = new FluidCacheChartingTab(this);
				eventsTab = new FluidCacheEventsTab(this);
				detailsTab = new FluidCacheDetailsTab(this);
			}
			
			addTab(summaryTab);
			addTab(detailsTab);
			addTab(performanceTab);
			addTab(chartingTab);
			addTab(eventsTab);
			
			// The previous selection is restored only when a tab with its identifier is on the new
			// strip. Otherwise Summary is selected, for example when coming back from the down
			// tab.
			if(selected != null && isAvailable(selected.getIdentifier())) {
				setSelected(selected);
			}
			else {
				setSelected(summaryTab);
			}
			
			// With null, no object is pushed into the tabs; each is just refreshed.
			refreshSelectedTab(null);
		}
		else {
			// A new down tab is made on each disconnected refresh. The five cached tabs stay in
			// their fields but are not shown.
			FluidCacheDownTab downTab = new FluidCacheDownTab(this);
			
			addTab(downTab);
			
			setSelected(downTab);
		}
		
	}

	/**
	 * Refreshes the selected tab first, then every other tab that has been refreshed before, so
	 * tabs never shown stay untouched. When an object is given, each FluidCachePanelTab selects
	 * that object instead of doing a plain refresh, while other tab types still refresh.
	 */
	public void refreshSelectedTab(CmlApiUiObject<?> selectedObj) {
		CmlTab selectedTab = getSelected();
		
		if(selectedTab != null) {
			if(selectedObj != null && selectedTab instanceof FluidCachePanelTab) {
				((FluidCachePanelTab) selectedTab).selectTab(selectedObj);
			}
			else {
				selectedTab.refreshUi();
			}
		}
		
		Collection<CmlTab> tabs = getTabs();
		
		for (CmlTab tab : tabs) {
			if(!tab.equals(selectedTab) && tab.isBeenRefreshed()) {
				if(selectedObj != null && tab instanceof FluidCachePanelTab) {
					((FluidCachePanelTab) tab).selectTab(selectedObj);
				}
				else {
					tab.refreshUi();
				}
			}
		}
	}
	
	/****************************************************************************************
	* Create a listener that selects the given tab and the object chosen in the tree
	*@param tab Which tab should be selected
	*****************************************************************************************/
	public CmlTreePanel.CmlPanelSelectInTree createTabListener(final FluidCachePanelTabEnum tab, final CmlApiUiObject<?> selected) {
		// The returned listener keeps the tab fixed here and forwards the object it receives when
		// fired to selectTab.
		return new CmlTreePanel.CmlPanelSelectInTree() {
			public void selectObjectInTree(CmlApiUiObject<?> selected) {
				FluidCacheClusterPanel.this.selectTab(tab, selected);
			}
		};
	}
	
	public void selectTab(final FluidCachePanelTabEnum tab) {
		// With no object, the key is -1, the same value used below for a null object.
		selectTab(tab, Long.valueOf(-1L));
	}
	
	public void selectTab(final FluidCachePanelTabEnum tab, final CmlApiUiObject<?> selected) {
		ClientLoggingUtil.logMessage("Select tab on FluidCache Panel [Type: " + tab + "] [ObjectType: " + (selected == null ? "NULL" : selected.getApiObject().getObjectType()) + "] [Name: " + (selected == null ? "NULL" : selected.getApiObject().getInstanceName()) + "]" );
		// The tabs identify the object by its key hash, not by reference, and a null object maps
		// to -1.
		selectTab(tab, (selected == null) ? Long.valueOf(-1L) : selected.getKeyHash());
	}
	
	public void selectTab(final FluidCachePanelTabEnum tab, final Long selected) {
		
		// Selection runs on a new thread named after the tab and key, so this method returns
		// before the tab actually changes.
		new Thread("[Type: " + tab + "] [HashKey: " + ((selected == null) ? "NULL" : selected) + "]") {
			@Override
			public void run() {
				
				//Short delay before selecting the tab
				Util.sleep(20L);
				
				ClientLoggingUtil.logMessage("Select tab on FluidCache Panel [Type: " + tab + "] [HashKey: " + ((selected == null) ? "NULL" : selected) + "]" );
				
				// Each case does nothing while its tab is null, which holds until the cluster has
				// been connected once. Summary and Events only switch tabs and ignore the key.
				switch (tab) {
            		case Summary: {
            			if(summaryTab != null) {
            				setSelected(summaryTab.getIdentifier());
            			}
            			break;
            		}
            		case Details: {
            			if(detailsTab != null) {
	            			setSelected(detailsTab.getIdentifier());
	            			// A tab that has not finished updating stores the key through
	            			// setNextSelectionKey for later use, while an updated tab selects the
	            			// object now.
	            			if(!detailsTab.isUpdated()) {
	            			    detailsTab.setNextSelectionKey(selected);
	            			}
	            			else {
	            			    detailsTab.selectTab(selected);
	            			}
            			}
            			break;
            		}
            		
            		case Performance: {
            			if(performanceTab != null) {
            				setSelected(performanceTab.getIdentifier());
            				
            				// Same deferred-or-immediate selection as the Details case.
            				if(!performanceTab.isUpdated()) {
            					performanceTab.setNextSelectionKey(selected);
            				}
            				else {
            				    performanceTab.selectTab(selected);
            				}
            			}
            			break;
            		}
            		case Charting: {
            			if(chartingTab != null) {
            				setSelected(chartingTab.getIdentifier());
            				
            				// Same deferred-or-immediate selection as the Details case.
            				if(!chartingTab.isUpdated()) {
            					chartingTab.setNextSelectionKey(selected);
            				}
            				else {
            				    chartingTab.selectTab(selected);
            				}
            			}
            			break;
            		}
            		case Events: {
            			if(eventsTab != null) {
            				setSelected(eventsTab.getIdentifier());
            			}
            			break;
            		}
            		
				}
			}
			
		}.start();
		
		
	}
	
	/****************************************************************************************
	* Returns the fluid cache service object for this object
	*@return the fluid cache service object for this object
	*****************************************************************************************/
	public FluidCacheService getService() {
		return service;
	}

	/****************************************************************************************
	* Returns the fluid cache cluster object for this object
	*@return the fluid cache cluster object for this object
	*****************************************************************************************/
	public FluidCacheClusterUi getCacheCluster() {
		return cacheCluster;
	}

	/****************************************************************************************
	* Sets the fluid cache cluster object for this object
	*@param cluster the cluster used for this object
	*****************************************************************************************/
	public void updateCluster(final FluidCacheClusterUi cluster) {
		// Only the two fields change here; the tabs are rebuilt on the next refreshUiData call.
		// The service is fetched again so it matches the new cluster id.
		cacheCluster = cluster;
		this.service = FluidCacheManager.get().getFluidCacheService(cluster.getApiObject().getClusterId());
	}
	
	/****************************************************************************************
	* Updates all the panels
	*****************************************************************************************/
	public void refreshPanels() {
		
		// Checking summaryTab alone is enough because the five tabs are created together. Before
		// the first connected refresh, nothing is refreshed.
		if(summaryTab != null) {
			summaryTab.refreshUi();
			performanceTab.refreshUi();
			chartingTab.refreshUi();
			detailsTab.refreshUi();
			eventsTab.refreshUi();
		}
		
	}
	
}
