/*
 * Lists alerts and indications from available storage centers, filtered by two check boxes and by
 * the viewer's storage center selection. The table and its toolbar are built on the first
 * refreshUiData call, not in the constructor. A full refresh rebuilds the cached list from each
 * available storage center service. Check box changes set refreshScOnly so that only the filtering
 * runs again on the cached list, while the Refresh button forces a full reload.
 */
package com.rallarel.client.event.tabs;

import com.rallarel.api.enums.AlertTypeEnum;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.client.event.EventViewer;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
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

public class ScAlertTab extends EventViewerTab {
	private static final long serialVersionUID = -7794122302983183566L;
	
	private CmlTablePanel<ScAlert, ScAlertUi> table;
	/**
	 * The alerts and indications from the last full load, filtered again on selection-only
	 * refreshes.
	 */
	private final ArrayList<ScAlertUi> uiList = new ArrayList<ScAlertUi>();
	private final CmlCheckBox showAckChBox = CmlCheckBox.create(ClientCatalog.getMessage("ShowAcknowledgedAlerts"), true);
	private final CmlCheckBox showIndicationsChBox = CmlCheckBox.create(ClientCatalog.getMessage("ShowIndications"), true);
	
	public ScAlertTab(EventViewer viewer) {
		super(viewer, new BorderLayout(), "StorageCenterAlerts", "DIA_ScAlertCharts", null, "Storage_Center_Alerts_tab");
		
		// An empty panel fills the centre until the first refresh adds the table there.
		CmlPanel scAlertPanel = new CmlPanel(new BorderLayout(), false, false, true);
		
		super.add(scAlertPanel, BorderLayout.CENTER);
	}
	
	@Override
	protected void refreshUiData() {
		// Runs only on the first refresh, so the toolbar and listeners are created and attached
		// once.
		if (table == null) {
			table = new CmlTablePanel<ScAlert, ScAlertUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, ScAlertUi.getMultiScColumns());
			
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
				public void actionPerformed(ActionEvent e) {
					refreshScOnly = false;
					refreshUi();
				}
			}));
			showAckChBox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Showing or hiding acknowledged alerts only changes the filtering, so the
					// cached list is reused.
					refreshScOnly = true;
					refreshUi();
				}
			});
			showIndicationsChBox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshScOnly = true;
					refreshUi();
				}
			});
			table.showToolbarComponents(toolbarComponents);
			add(table, BorderLayout.CENTER);
		}
		
		if (!refreshScOnly) {
			uiList.clear();
			
			// Storage centers that are not available add nothing to the list.
			for (StorageCenterService service : StorageCentersManager.get().getScServiceList()) {
				if (service.isScAvailable()) {
					// Indications go into the list before alerts for each storage center.
					uiList.addAll(service.getScIndicationList());
					uiList.addAll(service.getScAlertList());
				}
			}
		}
		
		ArrayList<ScAlertUi> displayList = new ArrayList<ScAlertUi>();
		
		for (ScAlertUi alert : uiList) {
			// Each alert is dropped if it is acknowledged and acknowledged alerts are hidden, if
			// it is an indication and indications are hidden, or if its storage center is not
			// selected. A null viewer hides everything.
			if ((!showAckChBox.isSelected())
					&& alert.getApiObject().isAcknowledged()) {
				continue;
			}
			if ((!showIndicationsChBox.isSelected())
					&& alert.getApiObject().getType() == AlertTypeEnum.Indication) {
				continue;
			}
			if (viewer == null || alert.getApiObject() == null
					|| !viewer.isScSelected(alert.getApiObject().getScSerialNumber())) {
				continue;
			}
			
			displayList.add(alert);
		}
		
		table.updateTable(displayList);
		
		// Reset so that the next refresh does a full reload unless it is flagged again.
		refreshScOnly = false;
	}
}
