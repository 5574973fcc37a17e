/*
 * Charts the front end IO history of one storage center as two side-by-side charts. One chart
 * shows read, write and total KB per second, and the other shows read, write and total IOPS.
 * refreshUiData calls refreshObjData to fetch the history into the storageCenter and ioUsage
 * fields, clears the panel, and builds both charts only when both fields are set. The charts are
 * generated and added on the Swing event thread. A failed or skipped fetch leaves ioUsage at its
 * earlier value.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * Displays a chart of the total front end IO usage (Mb/s or Iops) for a sc
 */
public class StorageCenterFrontEndIoPanel extends StorageCenterPluginPanel{
	private static final long serialVersionUID = -3072947894286793731L;

	private StorageCenter storageCenter;
	private StorageCenterIoUsage[] ioUsage;

    /** How far back, in milliseconds, the historical IO usage is requested. */
	private static final long DURATION = 20160000L;

    public StorageCenterFrontEndIoPanel(StorageCenterUi sc){
        super(sc, new BoxLayout(null, BoxLayout.LINE_AXIS), true);
    }

    @Override
    public int getPluginHeight() {
        return 175;
    }

    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("SC_FrontEndIoSummary");
    }

    @Override
	final protected void refreshUiData() 
    {
		refreshObjData();
		// removeAll runs before the null check, so with no data the panel is left empty instead of
		// keeping old charts. It runs on the calling thread, while the new charts are added later
		// on the event thread.
		removeAll();
		if(storageCenter!=null && ioUsage!=null)
        {
			// Both charts are final so that the anonymous Runnable below can capture them.
			final CmlIoChart<StorageCenterIoUsage> kbChart = new CmlIoChart<>(storageCenter.getName(), StorageCenterIoUsage.gTime,
                    new IntApiAttribute[] {
                            StorageCenterIoUsage.gFrontEndReadKbPerSecond,
                            StorageCenterIoUsage.gFrontEndWriteKbPerSecond,
                            StorageCenterIoUsage.gFrontEndTotalKbPerSecond
                    });
			final CmlIoChart<StorageCenterIoUsage> ioChart = new CmlIoChart<>(storageCenter.getName(), StorageCenterIoUsage.gTime,
                    new IntApiAttribute[] {
                            StorageCenterIoUsage.gFrontEndReadIops,
                            StorageCenterIoUsage.gFrontEndWriteIops,
                            StorageCenterIoUsage.gFrontEndTotalIops
                    });

			SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // The KB chart is added first and the IOPS chart second.
                    add(kbChart.generateChart(ioUsage,true, CmlIoChart.IoChartType.FE_MB),BorderLayout.WEST);
                    add(ioChart.generateChart(ioUsage,true, CmlIoChart.IoChartType.FE_IO),BorderLayout.EAST);
                }
            });
		}
	}

	protected void refreshObjData(){
        try
        {
            storageCenter = getApiObj();

            if(storageCenter!=null && storageCenter.isConnected() && storageCenter.isUserConnected())
            {
                StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());

                if(service!=null)
                {
                    // The time range is set by an explicit start time. For example, a refresh at
                    // 12:00 asks for data from 06:24 up to the current sample.
                    HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.Other);
                    filter.setUseCurrent(true);
                    filter.setStartTime(new Date(System.currentTimeMillis()-DURATION));

                    // Availability is checked only after the filter is built. When the center is
                    // unavailable, the filter is discarded and ioUsage is not touched.
                    if(service.isScAvailable()){
                        ioUsage = service.getSc().getApiObject().runGetHistoricalIoUsage(ConnectionManager.getService(),filter);
                    }
                }
            }
        }
        catch(RallarelApiMethodException e)
        {
            // API failures are reported to the user in a dialog, and the previous ioUsage stays in
            // place.
            CmlUiUtil.showExceptionDialog(e);
        }
	}

}
