/*
 * Supplies the cluster performance tab with a data source that fetches historical IO usage over
 * the API connection for clusters, servers, devices and volumes. Each request uses the tab's
 * historical filter. Every fetch method catches both API exception types and shows a dialog only
 * when FluidCacheManager reports the object passed to it as a valid cluster. After a caught error
 * it returns an empty array, so callers never receive null or an exception from these methods.
 */
package com.rallarel.client.hostcache.fluidcache.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.api.objects.fluidcache.FluidCacheDeviceIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.fluidcache.FluidCacheServerIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.api.objects.fluidcache.FluidCacheVolumeIoUsage;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCacheAbstractPerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceManager;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

public class FluidCachePerformanceTab extends FluidCacheAbstractPerformanceTab {
	private static final long serialVersionUID = 2743760383076205829L;

	public FluidCachePerformanceTab(FluidCacheClusterPanel v) {
		// The manager has no fields, so giving each tab its own instance shares no state between
		// tabs.
		super(FluidCacheClusterPanel.FluidCachePanelTabEnum.Performance, new FluidCacheHistoricalPerformanceManager(), v, new BorderLayout(), "NAS_Performance", "NAS_Performance", null, true, "Fluid_Cache_Cluster_Performance_Tab");
	}

	private static class FluidCacheHistoricalPerformanceManager implements FluidCachePerformanceManager {

		@Override
		public FluidCacheClusterIoUsage[] getClustersStats(FluidCacheCluster obj, FluidCacheAbstractPerformanceTab ioTab) {
			try {
				// The filter is read from the tab on every call, so a changed filter takes effect
				// on the next fetch.
				return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioTab.getHistoricalFilter());
			}
			catch (RallarelApiException e) {
				// If this check fails, the error is dropped without a dialog and the method falls
				// through to the empty result.
				if (FluidCacheManager.get().isValidCluster(obj)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			catch (RallarelApiMethodException e) {
				if (FluidCacheManager.get().isValidCluster(obj)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			// This is reached only after a caught exception, so an empty array stands for a failed
			// fetch.
			return new FluidCacheClusterIoUsage[0];
		}

		@Override
		public FluidCacheServerIoUsage[] getServerStats(FluidCacheCluster pool, FluidCacheServer obj, FluidCacheAbstractPerformanceTab ioTab) {
			try  {
				// A null server means "all servers of the cluster"; in that case the validity
				// check below uses the cluster instead of the server.
				if (obj == null) {
					return pool.runGetAllServersIoUsage(ConnectionManager.getService(), ioTab.getHistoricalFilter());
				}
				return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioTab.getHistoricalFilter());
			}
			catch (RallarelApiException e) {
				// The object checked always matches the object that was queried: the cluster when
				// obj is null, otherwise the server.
				if (FluidCacheManager.get().isValidCluster(obj == null ? pool : obj)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			catch (RallarelApiMethodException e) {
				if (FluidCacheManager.get().isValidCluster(obj == null ? pool : obj)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			return new FluidCacheServerIoUsage[0];
		}

		@Override
		public FluidCacheDeviceIoUsage[] getDeviceStats(FluidCacheDevice obj, FluidCacheAbstractPerformanceTab ioTab) {
			try {
				return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioTab.getHistoricalFilter());
			}
			catch (RallarelApiException e) {
				if (FluidCacheManager.get().isValidCluster(obj)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			catch (RallarelApiMethodException e) {
				if (FluidCacheManager.get().isValidCluster(obj)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			return new FluidCacheDeviceIoUsage[0];
		}

		@Override
		public FluidCacheVolumeIoUsage[] getVolumeStats(FluidCacheCluster pool, FluidCacheVolume obj, FluidCacheAbstractPerformanceTab ioTab) {
			try {
				// For volumes the precedence is reversed: a non-null cluster wins and obj is
				// ignored. For example, getVolumeStats(cluster, vol, tab) returns usage for all of
				// the cluster's volumes, not just vol. Only when the cluster is null is the single
				// volume queried.
				if (pool != null) {
					return pool.runGetAllVolumeIoUsage(ConnectionManager.getService(), ioTab.getHistoricalFilter());
				}
				return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioTab.getHistoricalFilter());
			}
			catch (RallarelApiException e) {
				if (FluidCacheManager.get().isValidCluster(pool != null ? pool : obj)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			catch (RallarelApiMethodException e) {
				if (FluidCacheManager.get().isValidCluster(pool != null ? pool : obj)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			return new FluidCacheVolumeIoUsage[0];
		}
	}
}
