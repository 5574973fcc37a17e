/*
 * Declares the lookups that performance tabs use to fetch traffic and load balancing statistics:
 * one for a whole cluster and two per controller. Each takes the owning panel tab alongside the
 * object and returns an array of statistic rate objects.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterTrafficStatisticsRate;
import com.rallarel.api.objects.fluidfs.FluidFsControllerLoadBalancingStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerTrafficStatisticsRate;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelTab;

public interface FluidFsPerformanceManager {

    public FluidFsClusterTrafficStatisticsRate[] getClusterTrafficStats(FluidFsCluster obj, FluidFsPanelTab ioPanel);
    
    public FluidFsControllerLoadBalancingStatistics[] getControllerLoadBalancingStats(FluidFsControllerStatus obj, FluidFsPanelTab ioPanel);

    public FluidFsControllerTrafficStatisticsRate[] getControllerTrafficStats(FluidFsControllerStatus obj, FluidFsPanelTab ioPanel);

}
