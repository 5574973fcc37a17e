/*
 * Historical I/O usage tab that passes all its work to IoUsageIoPanel, an ScAbstractIoPanel of
 * type IO_USAGE. The panel's header is the toolbar of a day-based historical filter panel.
 * Changing the filter redraws the chart, and getHistoricalFilter hands the current filter to the
 * shared I/O panel code. Tree selections are routed back to this storage center's IoUsage tab.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoType;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTreePanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class StorageCenterIoUsageTab extends StorageCenterPanelTab implements CmlTreePanel.CmlPanelSelectInTree {

	private static final long serialVersionUID = -3177414363781834040L;
	private final IoUsageIoPanel panel;

	public StorageCenterIoUsageTab(final StorageCenterPanel viewer) {
		super(viewer, new BorderLayout(), "IOUsage", "IOUsageViewer", null, false, "Storage_Center_IO_Usage_tab");
		super.add(new CmlPanel(new BorderLayout(), false, false, true), BorderLayout.CENTER);
		panel = new IoUsageIoPanel(viewer, this);
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public void selectObjectInTree(final CmlApiUiObject<?> selected) {
		// Finds the StorageCenterPanel by this tab's storage center serial number and opens its
		// IoUsage tab with the given object.
		Client.getPanel().getStorageViewer().getStorageCenterPanel(panel.getStorageCenter().getApiObject().getSerialNumber()).selectScTab(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, selected);
	}

	@Override
	public String getAdvisorSubTopic(){
		return panel.getAdvisorSubTopic();
	}
	
	@Override
	protected void refreshUiData() {
		panel.refreshUi();
	}

	@Override
	public void selectTab(final Long selected){
		panel.selectTab(selected);
	}
	
	public boolean isUpdated() {
		return panel.isUpdated();
	}

	public synchronized void setNextSelectionKey(final Long selected){
		panel.setNextSelectionKey(selected);
	}
	
	/**
	 * Static, so unlike the charting panel it reaches no tab state; everything it needs lives in
	 * the base panel or filterPanel.
	 */
	private static class IoUsageIoPanel extends ScAbstractIoPanel {

		private static final long serialVersionUID = -8765665576964078568L;
		private CmlHistoricalFilterPanel filterPanel;
		
		private IoUsageIoPanel(StorageCenterPanel viewer, StorageCenterIoUsageTab tab) {
			super(viewer, tab, ScIoType.IO_USAGE);
		}		

		@Override
		protected JComponent getHeader() {
			// filterPanel is assigned only here, so getHistoricalFilter relies on getHeader having
			// run first.
			filterPanel = new CmlHistoricalFilterPanel(true, true, true, false, CmlHistoricalFilterPanel.FilterType.Day) {
				
				private static final long serialVersionUID = 6709872024854453739L;

				@Override
				protected void updateFilter(HistoricalFilter filter) {
					// Each filter change redraws this panel's chart through the base class
					// updateChart.
					IoUsageIoPanel.this.updateChart();					
				}
				
				@Override
				protected CmlPanel getPanel() {
					return null;
				}
			};
			
			// Only the filter toolbar goes into the header, not a separate panel.
			return filterPanel.getFilterToolbar();
		}
		
		@Override
		public HistoricalFilter getHistoricalFilter() {
			// Calls the filter panel's no-argument updateFilter, not the one-argument callback
			// overridden above, and returns its result.
			return filterPanel.updateFilter();
		}
	}
	
}
