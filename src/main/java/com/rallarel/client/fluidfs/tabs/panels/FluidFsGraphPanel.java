/*
 * Plugin panel that charts a cluster's storage capacity history over the last month. refreshUiData
 * fetches the statistics on the calling thread. It then queues a task on the Swing event thread
 * that replaces the panel content with a newly generated chart. The chart plots total, unused
 * reserved, unused unreserved and used capacity against the statistics timestamp.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterCapacityStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlStorageChart;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/**
 * <p>
 * Description: Contains the nas pool trends chart.
 * </p>
 */
public class FluidFsGraphPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {

    private static final long serialVersionUID = -4166862171275217455L;

    private final CmlStorageChart<FluidFsClusterCapacityStatistics> chart;

    /**
     * <p>
     * Description: Creates an instance
     * </p>
     *
     * @param viewer
     * @param fluidfs
     */
    public FluidFsGraphPanel(FluidFsPanel viewer, FluidFsClusterUi fluidfs) {
        super(viewer, fluidfs, new BorderLayout(), true);
        // Named after the cluster; the array order sets the order of the four plotted series.
        chart = new CmlStorageChart<FluidFsClusterCapacityStatistics>(getApiObj().getName(), FluidFsClusterCapacityStatistics.gTimestamp, new SizeApiAttribute[]{FluidFsClusterCapacityStatistics.gTotalCapacity, FluidFsClusterCapacityStatistics.gTotalUnusedReserved,
                FluidFsClusterCapacityStatistics.gTotalUnusedUnreserved, FluidFsClusterCapacityStatistics.gTotalUsed});
    }


    /*
     * (non-Javadoc)
     *
     * @see com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel#getPluginHeight()
     */
    @Override
    public int getPluginHeight() {
        return 150;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel#getPluginTitle()
     */
    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("NAS_NasPoolTrends");
    }

    @Override
    protected final void refreshUiData() {
        // Fetched before queuing, and final so the Runnable can use it; refreshObjData never
        // returns null.
        final FluidFsClusterCapacityStatistics[] stats = refreshObjData();

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Clears the old chart first so that only the newly generated one is shown.
                removeAll();
                add(chart.generateChart(stats, true), BorderLayout.CENTER);
            }
        });

    }

    /**
     * Returns an empty array instead of null when there is no pool status or the call fails, so
     * the chart is still drawn, just with no data.
     */
    private FluidFsClusterCapacityStatistics[] refreshObjData() {
        FluidFsClusterCapacityStatistics[] retVal = null;

        try {
            // The pool status is looked up through the cluster's FluidFS service found by its
            // cluster id.
            FluidFsNasPoolStatus storageUsage = FluidFsManager.get().getFluidFsService(getApiObj().getClusterId()).getFluidFsNasPoolStatus(true, false);
            if (storageUsage != null) {
                HistoricalFilter filter = new HistoricalFilter();
                // Limits the history to the last month.
                filter.setFilterTime(FilterTimeEnum.LastMonth);
                retVal = storageUsage.runGetHistoricalClusterCapacityStatisticsList(ConnectionManager.getService(), filter);
            }
        } catch (RallarelApiMethodException e) {
            // The failure is only printed; the empty-array fallback below then applies.
            e.printStackTrace();
        }

        if (retVal == null) {
            retVal = new FluidFsClusterCapacityStatistics[0];
        }
        return retVal;
    }

}
