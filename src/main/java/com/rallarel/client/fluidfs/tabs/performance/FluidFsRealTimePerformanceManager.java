/*
 * Fetches current statistics, for the Now period, from the cluster service for the performance
 * tabs. Each method first asks FluidFsManager whether the object's cluster is valid, then runs one
 * API call through ConnectionManager.getService(). If the cluster is invalid or a caught exception
 * occurs, it returns an empty array instead. The two controller methods run their query on the
 * cluster that owns the controller, found by its cluster id, rather than on the controller object
 * itself.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsStatsPeriodEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterTrafficStatisticsRate;
import com.rallarel.api.objects.fluidfs.FluidFsControllerLoadBalancingStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerTrafficStatisticsRate;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelTab;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsRealTimePerformanceManager implements FluidFsPerformanceManager{

	
    @Override
    public FluidFsClusterTrafficStatisticsRate[] getClusterTrafficStats(FluidFsCluster obj, FluidFsPanelTab ioPanel) {
        // When the cluster is not valid, no call is made and the empty array below is returned.
        if(FluidFsManager.get().isValidCluster(obj)) {
            try {
                return obj.runClusterTrafficStatisticsRateByTimePeriod(ConnectionManager.getService(), FluidFsStatsPeriodEnum.Now);
            } catch (RallarelApiException e) {
                // API failures are shown to the user in a dialog, and the method then falls
                // through to the empty-array return.
                CmlUiUtil.showExceptionDialog(e);
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            } catch (NumberFormatException e) {
                // A number parse failure is only logged, with no dialog.
                ClientLoggingUtil.logException(e, 34);
            }
        }
        
        // Invalid clusters and caught failures end here, so the caller gets an empty array rather
        // than an exception.
        return new FluidFsClusterTrafficStatisticsRate[] {};
    }

    @Override
    public FluidFsControllerLoadBalancingStatistics[] getControllerLoadBalancingStats(FluidFsControllerStatus obj, FluidFsPanelTab ioPanel) {
        if(FluidFsManager.get().isValidCluster(obj)) {
            // Controller statistics are run on the owning cluster: the controller's cluster id is
            // looked up in FluidFsManager and that cluster's API object is used.
            FluidFsCluster cluster = FluidFsManager.get().getFluidFsCluster(obj.getClusterId()).getApiObject();
            try {
                return cluster.runControllerLoadBalancingStatisticsRateByTimePeriod(ConnectionManager.getService(), FluidFsStatsPeriodEnum.Now);
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            } catch (NumberFormatException e) {
                ClientLoggingUtil.logException(e, 34);
            }
        }
        
        return new FluidFsControllerLoadBalancingStatistics[] {};
    }

    @Override
    public FluidFsControllerTrafficStatisticsRate[] getControllerTrafficStats(FluidFsControllerStatus obj, FluidFsPanelTab ioPanel) {
        if(FluidFsManager.get().isValidCluster(obj)) {
            FluidFsCluster cluster = FluidFsManager.get().getFluidFsCluster(obj.getClusterId()).getApiObject();
            try {
                // Same pattern as the load balancing lookup, here returning controller traffic
                // rates.
                return cluster.runControllerTrafficStatisticsRateByTimePeriod(ConnectionManager.getService(), FluidFsStatsPeriodEnum.Now);
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            } catch (NumberFormatException e) {
                ClientLoggingUtil.logException(e, 34);
            }
        }
        
        return new FluidFsControllerTrafficStatisticsRate[] {};
    }
    
}
