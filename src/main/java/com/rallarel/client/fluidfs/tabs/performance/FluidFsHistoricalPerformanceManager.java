/*
 * Fetches historical cluster and controller statistics for the performance tabs through the
 * objects' own run methods, using the shared service connection and the requesting tab's
 * historical filter. Each method casts the given panel to FluidFsAbstractPerformanceTab, so
 * passing any other tab type throws ClassCastException. On an API failure the error dialog is
 * shown only while FluidFsManager still reports the object's cluster as valid, and an empty array
 * is returned so the chart code receives no data rather than an exception.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterTrafficStatisticsRate;
import com.rallarel.api.objects.fluidfs.FluidFsControllerLoadBalancingStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerTrafficStatisticsRate;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelTab;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsHistoricalPerformanceManager implements FluidFsPerformanceManager {

    @Override
    public FluidFsClusterTrafficStatisticsRate[] getClusterTrafficStats(FluidFsCluster obj, FluidFsPanelTab ioPanel) {
        // Preset result for the failure paths; a successful call returns directly from inside the
        // try.
        FluidFsClusterTrafficStatisticsRate[] retVal = new FluidFsClusterTrafficStatisticsRate[0];

        try {
            try {
                // The filter comes from the tab on each call, so a change to the tab's filter
                // applies to the next query.
                return obj.runGetHistoricalClusterTrafficStatisticsRateList(ConnectionManager.getService(), ((FluidFsAbstractPerformanceTab)ioPanel).getHistoricalFilter());
            } catch (RallarelApiMethodException e) {
                // A method-level failure is reported like in the sibling methods and yields the
                // empty array.
                if (FluidFsManager.get().isValidCluster(obj)) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }
        } catch (RallarelApiException e) {
            // When isValidCluster is false the failure is silent and only the empty array is
            // returned.
            if (FluidFsManager.get().isValidCluster(obj)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }
        return retVal;
    }

    @Override
    public FluidFsControllerLoadBalancingStatistics[] getControllerLoadBalancingStats(FluidFsControllerStatus obj, FluidFsPanelTab ioPanel) {
        try {
            return obj.runGetHistoricalControllerLoadBalancingStatisticsList(ConnectionManager.getService(), ((FluidFsAbstractPerformanceTab)ioPanel).getHistoricalFilter());
        } catch (RallarelApiException e) {
            if (FluidFsManager.get().isValidCluster(obj)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        } catch (RallarelApiMethodException e) {
            if (FluidFsManager.get().isValidCluster(obj)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }
        // A new empty array on each failure, so callers can iterate the result without a null
        // check after a caught exception.
        return new FluidFsControllerLoadBalancingStatistics[0];
    }

    @Override
    public FluidFsControllerTrafficStatisticsRate[] getControllerTrafficStats(FluidFsControllerStatus obj, FluidFsPanelTab ioPanel) {
            try {
                return obj.runGetHistoricalControllerTrafficStatisticsRateList(ConnectionManager.getService(),  ((FluidFsAbstractPerformanceTab)ioPanel).getHistoricalFilter());
            } catch (RallarelApiException e) {
                if (FluidFsManager.get().isValidCluster(obj)) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            } catch (RallarelApiMethodException e) {
                if (FluidFsManager.get().isValidCluster(obj)) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }
        // Failure result for controller traffic, matching the other two methods.
        return new FluidFsControllerTrafficStatisticsRate[0];
    }

}
