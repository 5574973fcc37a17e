/*
 * Shows one storage center's current storage usage as a legend beside a bar chart. When history
 * was loaded, it adds a chart of available, used and alert-threshold space over roughly the last
 * two months. refreshObjData creates up to three worker threads: one fetches the center, one the
 * current usage, and one the history. It passes them to ClientUtil.startAndFinishThreads, and
 * refreshUiData then rebuilds all children on the Swing event thread. The three fields are written
 * by the worker threads and read by the UI-building code, so the fetch step comes before the
 * rebuild.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterStorageUsage;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlCategoryDataset;
import com.rallarel.ui.chart.CmlChart;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * Shows the current storage usage (bar chart + legend) and the storage usage history for a selected storage center
 */
public class StorageCenterStorageSummaryPanel extends StorageCenterPluginPanel{
    private static final long serialVersionUID = -3523810849463166946L;
    /**
     * First set from getApiObj, then replaced by a worker thread with the service's own SC object.
     */
    private StorageCenter storageCenter;
    /**
     * Stays null until a fetch succeeds, and keeps its earlier value when a fetch fails.
     */
    private StorageCenterStorageUsage currentStorageUsage;
    private StorageCenterStorageUsage[] storageUsage;

	public StorageCenterStorageSummaryPanel(StorageCenterUi sc)
	{
        super(sc,new BoxLayout(null, BoxLayout.X_AXIS),true);
	}

    @Override
    public int getPluginHeight() {
        return 175;
    }

    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("SC_StorageSummary");
    }

    @Override
    final protected void refreshUiData(){
        refreshObjData();	// retrieve new data

        // The outer task builds the history chart object on the event thread, then queues a second
        // task. That second task clears the panel and re-adds every child, so removal and
        // re-adding happen in one event-thread task.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                CmlStorageChart<StorageCenterStorageUsage> chart = new CmlStorageChart<>(
                        storageCenter.getName(),
                        StorageCenterStorageUsage.gTime,
                        new SizeApiAttribute[] {
                                StorageCenterStorageUsage.gAvailableSpace,
                                StorageCenterStorageUsage.gUsedSpace,
                                StorageCenterStorageUsage.gAlertThresholdSpace
                        }
                );

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        removeAll();
                        // The legend and bar chart are always added. The spacer and the history
                        // chart are added only when storageUsage is set.
                        add(createChartPanel());
                        if (storageUsage != null) {
                            add(CmlUiUtil.getLargeSpacerX());
                            CmlChart chartPanel = chart.generateChart(storageUsage, true, true);
                            add(chartPanel);
                        }
                    }
                });
            }
        });
	}

	protected void refreshObjData(){
        // The capacity is 5, but at most three threads are ever added. When the center or service
        // is unavailable, the list stays empty.
        ArrayList<Thread> threadList = new ArrayList<>(5);

		storageCenter = getApiObj();
		
		if(storageCenter!=null){
		    final StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
			if(service!=null && service.isScAvailable()){
				threadList.add(new Thread("GetStorageCenter"){
					@Override
					public void run(){
						// Replaces the object obtained from getApiObj with the one held by the
						// service.
						storageCenter=service.getSc().getApiObject();
					}
				});
				
				// Availability is checked again here. If it is false now, the current usage is not
				// fetched, while the center and history threads are still added.
				if(service.isScAvailable()){
					threadList.add(new Thread("GetStorageUsage"){
						@Override
						public void run(){
                            try
                            {
                                currentStorageUsage = service.getSc().getApiObject().getStorageUsage(ConnectionManager.getService());
                            }
                            catch(RallarelApiMethodException e)
                            {
                                // Failures are logged at level 2. currentStorageUsage then keeps
                                // its earlier value, so the legend shows older figures, or no rows
                                // at all before the first success.
                                ClientLoggingUtil.logException(e, 2);
                            }
						}
					});
				}

				threadList.add(new Thread("GetHistoricalStorageUsage-"+service.getScSerialNumber()) {
					@Override
					public void run() {
                        try
                        {
							HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.Other);
							filter.setUseCurrent(true);

                            Calendar c = Calendar.getInstance();
                            // Calendar is lenient by default, so a negative month rolls back into
                            // the previous year. For example, month index 0 minus 2 gives -2,
                            // which becomes month 10 of the year before.
                            c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 2);

                            filter.setStartTime(c.getTime());

                            storageUsage = service.getSc().getApiObject()
									.runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
						}
                        catch(RallarelApiMethodException e)
                        {
                            // On failure, storageUsage keeps its earlier value, so the history
                            // chart may show the last successful fetch or be left out.
                            ClientLoggingUtil.logException(e, 2);
						}
					}
				});
			}
		}
        // The threads built above are handed over here before the UI is rebuilt.
        ClientUtil.startAndFinishThreads(threadList);
	}
	
	private CmlPanel createChartPanel(){
        // The legend sits on the left (WEST) and the bar chart fills the center.
        CmlPanel chartPanel = new CmlPanel(new BorderLayout(),false,false,true);
        chartPanel.add(createStorageChartPanel(),BorderLayout.CENTER);
        chartPanel.add(createStorageLegendPanel(),BorderLayout.WEST);
		return chartPanel;
	}

    private CmlPanel createStorageLegendPanel(){
        // The legend panel is built even when currentStorageUsage is null. In that case it has no
        // rows, because every row below is added only when usage is set.
        CmlApiAttributePanel legendPanel = new CmlApiAttributePanel(currentStorageUsage,1,false,false);
        if(currentStorageUsage!=null){
            legendPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY());

            legendPanel.addLabelMessagePair(1, StorageCenterStorageUsage.gAvailableSpace.getUiString(),
                    currentStorageUsage.getAvailableSpace().toString(),
                    CmlColorMap.get(StorageCenterStorageUsage.gAvailableSpace.getName()));

            // Allocated, used and free space are each shown with a percentage computed against
            // available space, not against total capacity.
            legendPanel.addLabelMessagePair(1, StorageCenterStorageUsage.gAllocatedSpace.getUiString(),
                    currentStorageUsage.getAllocatedSpace().toStringWithPercentage(currentStorageUsage.getAvailableSpace()),
                    CmlColorMap.get(StorageCenterStorageUsage.gAllocatedSpace.getName()));

            legendPanel.addLabelMessagePair(1, StorageCenterStorageUsage.gUsedSpace.getUiString(),
                    currentStorageUsage.getUsedSpace().toStringWithPercentage(currentStorageUsage.getAvailableSpace()),
                    CmlColorMap.get(StorageCenterStorageUsage.gUsedSpace.getName()));

            legendPanel.addLabelMessagePair(1, StorageCenterStorageUsage.gFreeSpace.getUiString(),
                    currentStorageUsage.getFreeSpace().toStringWithPercentage(currentStorageUsage.getAvailableSpace()),
                    CmlColorMap.get(StorageCenterStorageUsage.gFreeSpace.getName()));

            legendPanel.addLabelMessagePair(1, StorageCenterStorageUsage.gSavingVsRaidTen.getUiString(),
                    currentStorageUsage.getSavingVsRaidTen().toString(),
                    CmlColorMap.get(StorageCenterStorageUsage.gSavingVsRaidTen.getName()));
        }

        return legendPanel;
    }

    private CmlChart createStorageChartPanel()
    {
        // The bar chart covers five attributes, including allocated space, free space and savings
        // versus RAID 10. The history chart uses only available, used and alert-threshold space.
        CmlStorageChart<StorageCenterStorageUsage> chart = new CmlStorageChart<>(
                storageCenter.getName(),
                false,
                new SizeApiAttribute[] {
                        StorageCenterStorageUsage.gAvailableSpace,
                        StorageCenterStorageUsage.gAllocatedSpace,
                        StorageCenterStorageUsage.gUsedSpace,
                        StorageCenterStorageUsage.gFreeSpace,
                        StorageCenterStorageUsage.gSavingVsRaidTen
                }
        );

        // Rows of the category dataset are keyed by row.
        CmlChart chartPanel = chart.generateBarChart(currentStorageUsage, false, CmlCategoryDataset.KeyType.ROW);
        chartPanel.setBorder(null);
        return chartPanel;
    }
}
