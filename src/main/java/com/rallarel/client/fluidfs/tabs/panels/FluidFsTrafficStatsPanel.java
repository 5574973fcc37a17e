/*
 * Draws four stacked I/O charts for a FluidFS cluster's traffic: SMB operations per second, SMB
 * throughput, NFS operations per second and NFS throughput. All four are built from the same array
 * of rate samples, each plotted against the sample timestamp. refreshUiData fetches the samples
 * once through refreshObjData, then clears the panel on the Swing event thread and adds a newly
 * generated chart from each field. refreshObjData never returns null, so the charts always get an
 * array, empty after a failure.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterTrafficStatisticsRate;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlIoChart;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class FluidFsTrafficStatsPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {
    private static final long serialVersionUID = 3264005670011286705L;
    /**
     * getApiObj() is called from field initialisers, which Java runs right after the super(...)
     * call, so it depends on state set up by the superclass constructor; the cluster name labels
     * each chart.
     */
    private final CmlIoChart<FluidFsClusterTrafficStatisticsRate> cifsiopschart = new CmlIoChart<>(getApiObj().getName(), FluidFsClusterTrafficStatisticsRate.gTimestamp, new IntApiAttribute[]{FluidFsClusterTrafficStatisticsRate.gSmbIopsOther, FluidFsClusterTrafficStatisticsRate.gSmbIopsRead, FluidFsClusterTrafficStatisticsRate.gSmbIopsWrite});
    private final CmlIoChart<FluidFsClusterTrafficStatisticsRate> cifsratechart = new CmlIoChart<>(getApiObj().getName(), FluidFsClusterTrafficStatisticsRate.gTimestamp, new IntApiAttribute[]{FluidFsClusterTrafficStatisticsRate.gSmbReadThroughput, FluidFsClusterTrafficStatisticsRate.gSmbWriteThroughput});
    private final CmlIoChart<FluidFsClusterTrafficStatisticsRate> nfsiopschart = new CmlIoChart<>(getApiObj().getName(), FluidFsClusterTrafficStatisticsRate.gTimestamp, new IntApiAttribute[]{FluidFsClusterTrafficStatisticsRate.gNfsIopsOther, FluidFsClusterTrafficStatisticsRate.gNfsIopsRead, FluidFsClusterTrafficStatisticsRate.gNfsIopsWrite});
    private final CmlIoChart<FluidFsClusterTrafficStatisticsRate> nfsratechart = new CmlIoChart<>(getApiObj().getName(), FluidFsClusterTrafficStatisticsRate.gTimestamp, new IntApiAttribute[]{FluidFsClusterTrafficStatisticsRate.gNfsReadThroughput, FluidFsClusterTrafficStatisticsRate.gNfsWriteThroughput});

    public FluidFsTrafficStatsPanel(FluidFsPanel viewer, FluidFsClusterUi fluidfs) {
        super(viewer, fluidfs, new BoxLayout(viewer, BoxLayout.PAGE_AXIS), true);
    }

    @Override
    public int getPluginHeight() {
        return 350;
    }

    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("NAS_TrafficStatistics");
    }

    @Override
    protected final void refreshUiData() {
        // Held in a final local so the queued Runnable can use the same samples for all four
        // charts.
        final FluidFsClusterTrafficStatisticsRate[] stats = refreshObjData();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Clearing first replaces the old charts instead of stacking new ones below them
                // on each refresh.
                removeAll();
                // IO charts plot operation counts and MB charts plot throughput; the order of the
                // add calls sets the top-to-bottom order.
                add(cifsiopschart.generateChart(stats, true, CmlIoChart.IoChartType.IO));
                add(cifsratechart.generateChart(stats, true, CmlIoChart.IoChartType.MB));
                add(nfsiopschart.generateChart(stats, true, CmlIoChart.IoChartType.IO));
                add(nfsratechart.generateChart(stats, true, CmlIoChart.IoChartType.MB));
            }
        });
    }

    private FluidFsClusterTrafficStatisticsRate[] refreshObjData() {
        FluidFsClusterTrafficStatisticsRate[] retVal = null;

        try {
            // A single call returns the sample list used by all four charts.
            retVal = getApiObj().getClusterTrafficStatisticsRateList(ConnectionManager.getService());
        }
        catch (RallarelApiMethodException e) {
            // On failure the trace is printed and retVal stays null, which the check below turns
            // into an empty array.
            e.printStackTrace();
        }

        // Covers both a failed call and a null result from the API, so the charts never receive
        // null.
        if (retVal == null) {
            retVal = new FluidFsClusterTrafficStatisticsRate[0];
        }

        return retVal;
    }
}
