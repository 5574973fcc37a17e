/*
 * Shows storage center log entries for every storage center selected in the viewer, merged into
 * one table. On each filter update it works out a per-system row limit by sharing a total across
 * the selected systems, capped per system. It then fetches each selected system's logs with that
 * limit. Its updateFilter does not read refreshScOnly, so every refresh queries the server.
 */
package com.rallarel.client.event.tabs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScLog;
import com.rallarel.client.event.EventViewer;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.ScLogUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class LogTab extends EventViewerTab {
	private static final long serialVersionUID = -7794122302983183566L;

	private final CmlHistoricalFilterPanel filterPanel;
	
	private final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
	private final CmlTablePanel<ScLog, ScLogUi> logTable = new CmlTablePanel<ScLog, ScLogUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScLogUi.getBasicScColumns());
	
	private final Object lock = new Object();
	/**
	 * Per-system cap, and the total shared among the selected systems.
	 */
	private final long MAX_LOGS_PER_SC = 500;
	private final long MAX_LOGS_ALL_SCS = 3000;
	
	public LogTab(EventViewer viewer) {
		super(viewer, new BorderLayout(), "PAN_LogViewer", "PAN_LogViewer", null, "Storage_Center_Logs_tab");
		
		logTable.setSortAsc(false);
		logTable.setShowFindOptions(true);
		logTable.setShowStatusBar(true);
		
		chartPanel.add(logTable, BorderLayout.CENTER);
		
		filterPanel = new CmlHistoricalFilterPanel(true, true, false, false, CmlHistoricalFilterPanel.FilterType.Day) {
			private static final long serialVersionUID = 6709872024854453739L;
			
			@Override
			protected void updateFilter(HistoricalFilter filter) {
				// Counts how many known storage centers are selected in the viewer.
				long numberAvailable = 0;
				for (StorageCenterService service : StorageCentersManager.get().getScServiceList()) {
					if (viewer.isScSelected(service.getSc().getApiObject().getScSerialNumber())) {
						numberAvailable++;
					}
				}
				
				// With 4 selected, 3000 / 4 = 750, which is capped to 500. With 7 selected,
				// integer division gives 428. With none selected, 500 is used and the division by
				// zero is avoided.
				long maxLogs = numberAvailable == 0 ? MAX_LOGS_PER_SC : MAX_LOGS_ALL_SCS / numberAvailable;
				
				if (maxLogs > MAX_LOGS_PER_SC) {
					maxLogs = MAX_LOGS_PER_SC;
				}
				// The limit is written onto the panel's filter object, which is then passed to
				// each per-system query.
				filter.setMaxCountReturn(maxLogs);
				
				ArrayList<ScLogUi> fullList = new ArrayList<ScLogUi>();
				for (StorageCenterService service : StorageCentersManager.get().getScServiceList()) {
					
					if (viewer.isScSelected(service.getSc().getApiObject().getScSerialNumber())) {
						try {
							// A failure for one storage center shows a dialog and the loop goes
							// on, so the table may show logs from only some systems.
							ScLog[] logList = ScLog.runGetHistoricalList(ConnectionManager.getService(), filter, service.getSc().getApiObject());
							fullList.addAll(CmlApiScUiObject.createAttributeList(ScLogUi.class, logList, service));
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e);
						}
					}
				}
				
				logTable.updateTable(fullList);
			}

			@Override
			protected CmlPanel getPanel() {
				return chartPanel;
			}
		};
		
		filterPanel.getToolBar().add(CmlUiUtil.getLargeSpacerX());
		filterPanel.getToolBar().add(CmlButton.create(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cleared by the Refresh button.
				refreshScOnly = false;
				refreshUi();
			}
		}));
		
		super.add(filterPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Returns the panel's current historical filter.
	 */
	public HistoricalFilter getFilter() {
		return filterPanel.getHistoricalFilter();
	}
	
	@Override
	protected void refreshUiData() {
		synchronized (lock) {
			// Only one refresh runs at a time.
			filterPanel.refreshUi();
		}
	}
}
