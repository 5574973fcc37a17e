/*
 * Shows a storage center's alerts and indications in one table, filtered by two toolbar
 * checkboxes. refreshData flushes the service's alert cache, sets the refresh flag and calls
 * refreshUi. refreshUiData builds the table once, then reloads uiList from the service only while
 * that flag is set. After that it filters the cached list into the table. The flag and uiList are
 * always accessed under the uiList lock.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.api.enums.AlertTypeEnum;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.objects.sc.ScAlertUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class StorageCenterAlertTab extends StorageCenterPanelTab {

	private static final long serialVersionUID = -7794122302983183566L;
	private CmlTablePanel<ScAlert, ScAlertUi> table;
	/**
	 * Starts true so the first refreshUiData fills uiList from the service; it is guarded by the
	 * uiList lock.
	 */
	private boolean refresh = true;
	/**
	 * Rows from the last reload; checkbox changes re-filter this list without fetching again.
	 */
	private final ArrayList<ScAlertUi> uiList = new ArrayList<ScAlertUi>();
	/**
	 * Both checkboxes start selected, so by default no row is hidden.
	 */
	private final CmlCheckBox showAckChBox = CmlCheckBox.create(ClientCatalog.getMessage("ShowAcknowledgedAlerts"), true);
	private final CmlCheckBox showIndicationsChBox = CmlCheckBox.create(ClientCatalog.getMessage("ShowIndications"), true);
	
	public StorageCenterAlertTab(StorageCenterPanel viewer) {
		super(viewer, new BorderLayout(), "Alerts", "DIA_ScAlertCharts", null, false, "Storage_Center_Alerts_tab");
		super.add(new CmlPanel(new BorderLayout(), false, false, true), BorderLayout.CENTER);
	}

	public void refreshData(){
		// Flushing first means the next reload reads fresh alert data rather than the service's
		// cached hash.
		viewer.getService().flushScAlertHash();
		synchronized (uiList) {
			refresh = true;			
		}
		refreshUi();
	}
	
	@Override
	protected void refreshUiData() {
		// The table and its toolbar are built only on the first call; later calls just repopulate
		// it.
		if (table == null){
			table = new CmlTablePanel<ScAlert, ScAlertUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, ScAlertUi.getSingleScColumnss());
			table.setSortAsc(false);
			table.setShowFindOptions(true);
			table.setShowStatusBar(true);
			table.setShowMenus(true);
			ArrayList<Component> toolbarComponents = new ArrayList<Component>();
			toolbarComponents.add(showIndicationsChBox);
			toolbarComponents.add(CmlUiUtil.getSmallSpacerX());
			toolbarComponents.add(showAckChBox);
			toolbarComponents.add(CmlButton.create(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
				
				@Override
				public void actionPerformed(final ActionEvent e) {
					refreshData();
				}
			}));
			// The checkbox listeners call refreshUi without setting refresh, so they only
			// re-filter the cached uiList.
			showAckChBox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(final ActionEvent e) {
					refreshUi();
				}
			});
			showIndicationsChBox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(final ActionEvent e) {
					refreshUi();
				}
			});
			table.showToolbarComponents(toolbarComponents);
			add(table, BorderLayout.CENTER);
		}
		synchronized (uiList) {
			
			if (refresh) {
				// If the viewer or its service is null, the list stays empty after this clear.
				uiList.clear();
				if (viewer != null && viewer.getService() != null) {
					uiList.addAll(viewer.getService().getScAlertList());
					uiList.addAll(viewer.getService().getScIndicationList());
				}
			}
			ArrayList<ScAlertUi> displayList = new ArrayList<ScAlertUi>();
			for (final ScAlertUi alert : uiList) {
				// Rows are skipped if they have no API object, if "show acknowledged" is off and
				// the row is acknowledged, or if "show indications" is off and the row's type is
				// Indication. With only the first box cleared, an unacknowledged indication still
				// shows.
				if (alert.getApiObject() == null ||
						(!showAckChBox.isSelected() && alert.getApiObject().isAcknowledged()) ||
						(!showIndicationsChBox.isSelected() && alert.getApiObject().getType() == AlertTypeEnum.Indication)) {
					continue;
				}
				if (viewer != null && alert.getApiObject() != null) {
					displayList.add(alert);
				}
			}
			table.updateTable(displayList);
			// Clearing the flag here means later refreshUi calls reuse uiList until refreshData
			// sets it again.
			refresh = false;
		}
	}
}
