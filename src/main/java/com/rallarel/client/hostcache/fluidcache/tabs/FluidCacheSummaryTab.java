/*
 * Shows a cluster summary as stacked header panels for status, servers, devices, volumes and
 * storage, or an error message when the cluster is not connected. The tab builds one summary panel
 * from the cluster panel's UI object and forwards every refreshUiData to that panel's refreshUi.
 * The panel rebuilds its whole content in refreshObjData, so each refresh replaces the sub-panels
 * rather than updating them in place.
 */
package com.rallarel.client.hostcache.fluidcache.tabs;

import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.tabs.panels.FluidCacheDevicePanel;
import com.rallarel.client.hostcache.fluidcache.tabs.panels.FluidCachePlugin;
import com.rallarel.client.hostcache.fluidcache.tabs.panels.FluidCacheServerPanel;
import com.rallarel.client.hostcache.fluidcache.tabs.panels.FluidCacheStatusPanel;
import com.rallarel.client.hostcache.fluidcache.tabs.panels.FluidCacheStoragePanel;
import com.rallarel.client.hostcache.fluidcache.tabs.panels.FluidCacheVolumePanel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidCacheSummaryTab extends FluidCachePanelTab {
	private static final long serialVersionUID = 2743760383076205829L;
	/**
	 * Created once in the constructor and reused across refreshes; only its contents are rebuilt.
	 */
	private final FluidCacheSummaryPanel panel;

	public FluidCacheSummaryTab(FluidCacheClusterPanel v) {
		super(v, new BorderLayout(), "STORE_Summary", "PAN_SysSummaryDesc", null, true, "Fluid_Cache_Cluster_Summary_Tab");
		panel = new FluidCacheSummaryPanel(v.getCacheCluster(), v);
		this.add(panel, BorderLayout.CENTER);
	}

	@Override
	public void refreshUiData() {
		panel.refreshUi();
	}

	private static class FluidCacheSummaryPanel extends CmlApiObjectPanel<FluidCacheCluster, FluidCacheClusterUi> {
		private static final long serialVersionUID = -8283767548529607792L;
		private final FluidCacheClusterPanel viewer;
		/**
		 * Returned from getSecondaryPanel and emptied and refilled on every refreshObjData call.
		 */
		private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);

		public FluidCacheSummaryPanel(FluidCacheClusterUi obj, FluidCacheClusterPanel viewer) {
			super(obj);
			this.viewer = viewer;
		}

		protected boolean forceHeaderLine() { return true; }

		protected CmlPanel getSecondaryPanel() {
			return secondaryPanel;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			// This panel supplies no attribute panel; its visible content comes from the secondary
			// panel.
			return null;
		}

		@Override
		protected void refreshObjData() {
			// Clearing first keeps repeated refreshes from stacking old panels beneath new ones.
			secondaryPanel.removeAll();
			FluidCacheClusterUi cacheCluster = getApiUiObj();

			ArrayList<CmlHeaderPanel> panelList = new ArrayList<>();
			// When disconnected, the list stays empty, so an empty stacked panel is added below
			// the error message. When connected, any earlier error message is cleared.
			if (!cacheCluster.getApiObject().isConnected()) {
				setErrorMessage(cacheCluster.getApiObject().getConnectionErrorString());
			}
			else {
				setErrorMessage(null);
				// The order of these adds sets the stacking order: status, servers, devices,
				// volumes, storage. Each sub-panel gets the viewer and the same cluster UI object.
				panelList.add(new FluidCachePlugin(new FluidCacheStatusPanel(viewer, getApiUiObj()), null));
				panelList.add(new FluidCachePlugin(new FluidCacheServerPanel(viewer, getApiUiObj()), null));
				panelList.add(new FluidCachePlugin(new FluidCacheDevicePanel(viewer, getApiUiObj()), null));
				panelList.add(new FluidCachePlugin(new FluidCacheVolumePanel(viewer, getApiUiObj()), null));
				panelList.add(new FluidCachePlugin(new FluidCacheStoragePanel(viewer, getApiUiObj()), null));
			}
			// Each panel is refreshed before it is wrapped in the stacked panel, so it is shown
			// with current data.
			for (CmlHeaderPanel panel : panelList) {
				panel.refreshUi();
			}
			secondaryPanel.add(new CmlStackedHeaderPanel(panelList));
		}
	}

}
