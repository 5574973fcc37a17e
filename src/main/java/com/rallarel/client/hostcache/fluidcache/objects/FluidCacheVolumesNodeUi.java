/*
 * Backs the Volumes grouping node under a cluster and supplies the two panels it shows when
 * selected: a details panel with a single volume table tab, and a performance panel with a single
 * chart tab. When the table tab refreshes, it fetches per-volume storage usage from the cluster
 * API. It attaches each usage record to the matching volume UI object in the service's volume
 * hash, then lists every hashed volume. The chart tab pulls volume I/O stats for the node's
 * cluster from the shared performance manager and plots them as four chart groups over time.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.api.objects.fluidcache.FluidCacheVolumeIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheVolumeStorageUsage;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDetailsTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCacheAbstractPerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceDisplayFilter;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceManager;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObject;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObjectPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as both a FluidCachePerformanceObject and a FluidCacheDetailsObject, so the performance and
 * details tabs can each ask it for their own panel.
 */
public class FluidCacheVolumesNodeUi extends CmlBasicApiFcUiObject implements FluidCachePerformanceObject, FluidCacheDetailsTab.FluidCacheDetailsObject
{
	public FluidCacheVolumesNodeUi(FluidCacheClusterUi poolUi)
	{
		super(ClientCatalog.getMessage("CACHE_Volumes"), "fluidcache_Volume", poolUi);
	}

	@Override
	public CmlPanel getPerformancePanel(FluidCacheAbstractPerformanceTab panel, FluidCachePerformanceManager ioManager)
	{
		// Each call builds a new panel holding this node, the calling tab and the performance
		// manager that the chart reads its stats from.
		return new FluidCacheVolumesNodePerformancePanel(this, panel, ioManager);
	}

	@Override
	public CmlPanel getDetailsPanel(FluidCacheDetailsTab panel)
	{
		// Each call builds a new panel; the details tab passed in is what the table tab later uses
		// to reach the cluster, the service and the viewer.
		return new FluidCacheVolumesNodeDetailsPanel(this, panel);
	}

	private static class FluidCacheVolumesNodeDetailsPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheVolumesNodeUi>
	{
		private static final long serialVersionUID = 3283969337987807740L;

		private final FluidCacheDetailsTab detailsTab;

		protected FluidCacheVolumesNodeDetailsPanel(FluidCacheVolumesNodeUi obj, FluidCacheDetailsTab tab)
		{
			super(obj);
			// Kept so the inner table tab can reach the cluster, the service's volume hash and the
			// viewer after construction.
			detailsTab = tab;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			// Only one tab is offered, so the returned list always has exactly one entry.
			CmlTab tableTab = new VolumesTableTab();
			tabList.add(tableTab);
			
			return tabList;
		}

		private class VolumesTableTab extends CmlTab
		{
			private static final long serialVersionUID = 3609953939105943706L;
			
			private final CmlTablePanel<FluidCacheVolume, FluidCacheVolumeUi> table;
			
			private VolumesTableTab()
			{
				super(new BorderLayout(), ClientCatalog.getMessage("CACHE_Volumes"), "", null, false, true, false, "");
				
				table = new CmlTablePanel<FluidCacheVolume, FluidCacheVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheVolumeUi.getStorageColumns());
				// Double-clicking a row uses a listener from the viewer that switches to the
				// Details tab of the cluster panel.
				table.setDoubleClickListener(detailsTab.getViewer().createTabListener(FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, table.getSelected()));
				
				super.add(table);
			}

			@Override
			protected void refreshUiData()
			{
				try
				{
					// Storage usage is fetched from the cluster API on every refresh over the
					// shared connection, not taken from the service's cache.
					FluidCacheVolumeStorageUsage[] storageUsage = detailsTab.getCluster().getApiObject().getVolumeStorageUsageList(ConnectionManager.getService());
					HashMap<String, FluidCacheVolumeUi> volHash = detailsTab.getService().getVolumeHash();
					for (FluidCacheVolumeStorageUsage storage : storageUsage)
					{
						// Usage records are matched to volumes by volume id; a record whose id is
						// not in the hash is dropped, and a volume with no record keeps whatever
						// usage it was given before.
						FluidCacheVolumeUi vol = volHash.get(storage.getVolumeId());
						if (vol != null)
							vol.setStorageUsage(storage);
					}
					// The table receives every volume in the hash, not only those that matched a
					// usage record.
					table.updateTable(volHash.values());
				}
				catch (RallarelApiException e)
				{
					// Errors are only reported while the manager still considers this cluster
					// valid; otherwise they are swallowed and the table keeps its previous rows.
					if (FluidCacheManager.get().isValidCluster(detailsTab.getCluster()))
						CmlUiUtil.showExceptionDialog(e);
				}
				catch (RallarelApiMethodException e)
				{
					if (FluidCacheManager.get().isValidCluster(detailsTab.getCluster()))
						CmlUiUtil.showExceptionDialog(e);
				}
			}
		}
	}

	private static class FluidCacheVolumesNodePerformancePanel extends FluidCachePerformanceObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheVolumesNodeUi>
	{
		// FIELDS
		private static final long serialVersionUID = 7199092872142860509L;
		/**
		 * Both fields are read by the anonymous chart tab below when it fetches stats.
		 */
		private final FluidCachePerformanceManager ioManager;
		private final FluidCacheAbstractPerformanceTab ioPanel;
		
		protected FluidCacheVolumesNodePerformancePanel(FluidCacheVolumesNodeUi obj, FluidCacheAbstractPerformanceTab tab, FluidCachePerformanceManager perfManager)
		{
			super(obj, tab);
			ioManager = perfManager;
			ioPanel = tab;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			// Performance Chart Panel
			FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheVolumeIoUsage> chartTab = new FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheVolumeIoUsage>(FluidCachePerformanceDisplayFilter.getVolumeLoadDisplayFilter())
			{
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected FluidCacheVolumeIoUsage[] getStats()
				{
					// Stats always cover the node's whole cluster rather than a single volume, and
					// the owning performance tab is passed along with the request.
					return ioManager.getVolumeStats(getApiUiObj().fluidCacheCluster.getApiObject(), null, ioPanel);
				}
				
				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries()
				{
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					
					// All four groups share gTime as their time attribute: throughput as total,
					// read and write, then IOPS as total, read and write, then read and write
					// latency, then read and write hit percent.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), -1, FluidCacheVolumeIoUsage.gTime, new IntApiAttribute[] {FluidCacheVolumeIoUsage.gTotalKbPerSecond, FluidCacheVolumeIoUsage.gReadKbPerSecond, FluidCacheVolumeIoUsage.gWriteKbPerSecond}));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), -1, FluidCacheVolumeIoUsage.gTime, new IntApiAttribute[] {FluidCacheVolumeIoUsage.gTotalIops, FluidCacheVolumeIoUsage.gReadIops, FluidCacheVolumeIoUsage.gWriteIops}));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), -1, FluidCacheVolumeIoUsage.gTime, 1000000, new IntApiAttribute[] {FluidCacheVolumeIoUsage.gReadLatency, FluidCacheVolumeIoUsage.gWriteLatency}));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("CacheHit"), 100, FluidCacheVolumeIoUsage.gTime, new IntApiAttribute[] {FluidCacheVolumeIoUsage.gReadHitPercent, FluidCacheVolumeIoUsage.gWriteHitPercent}));
					
					return entries;
				}
			};
			
			// Add tabs to tabbed panel
			tabList.add(chartTab);
			return tabList;
		}
	}
}
