/*
 * Fetches IO usage arrays for a cluster, server, device or volume. Server, volume and cluster
 * calls take the cluster as context, and every call also receives the requesting performance tab.
 * The tab holds a single manager and passes it to each selected object's getPerformancePanel.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.performance;

import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.api.objects.fluidcache.FluidCacheDeviceIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.fluidcache.FluidCacheServerIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.api.objects.fluidcache.FluidCacheVolumeIoUsage;

public interface FluidCachePerformanceManager {

	public FluidCacheClusterIoUsage[] getClustersStats(final FluidCacheCluster pool,
			final FluidCacheAbstractPerformanceTab performanceTab);

	public FluidCacheServerIoUsage[] getServerStats(final FluidCacheCluster pool, final FluidCacheServer server,
			final FluidCacheAbstractPerformanceTab performanceTab);

	public FluidCacheDeviceIoUsage[] getDeviceStats(final FluidCacheDevice device,
			final FluidCacheAbstractPerformanceTab performanceTab);

	public FluidCacheVolumeIoUsage[] getVolumeStats(final FluidCacheCluster pool, FluidCacheVolume volume,
			final FluidCacheAbstractPerformanceTab performanceTab);

}
