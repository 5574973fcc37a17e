/*
 * Lists threshold alerts in two stacked tables, current and historical, filtered by the SC
 * selection in the viewer. Each refresh reloads alerts from ThresholdAlertManager unless only the
 * SC selection changed. It then splits the selected alerts by isCurrent and fills both tables
 * directly. Double-clicking a row in either table asks the viewer to focus that alert's
 * definition.
 */
package com.rallarel.client.thresholdalerts.tabs;

import com.rallarel.api.objects.thresholdalert.TaAlert;
import com.rallarel.client.Client;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.ThresholdAlertViewer;
import com.rallarel.client.thresholdalerts.objects.TaAlertUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class ThresholdAlertTab extends ThresholdAlertViewerTab
{
	private static final long serialVersionUID = -2630620905115616487L;
	/**
	 * Also serves as the lock that serializes refreshUiData calls.
	 */
	private final CmlTablePanel<TaAlert, TaAlertUi> currentTable;
	private final CmlTablePanel<TaAlert, TaAlertUi> historicalTable;
	private Collection<TaAlertUi> uiList;


	/*-------------------------- CONSTRUCTORS --------------------------*/
	public ThresholdAlertTab(ThresholdAlertViewer viewer)
	{
		super(viewer, new BorderLayout(), "TH_Alerts", "TH_CurrentToolTip", null, "Threshold_Alerts_tab");
		currentTable = new CmlTablePanel<TaAlert, TaAlertUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, TaAlertUi.getColumns());
		// Double-click jumps to the definition tab via the viewer; nothing happens when no row is
		// selected.
		currentTable.setDoubleClickListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				TaAlertUi ui = currentTable.getSelected();
				if (ui != null)
					Client.getPanel().getThresholdAlertViewer().selectThresholdDefinition(ui.getDefinition());
			}
		});
		historicalTable = new CmlTablePanel<TaAlert, TaAlertUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, TaAlertUi.getHistoricalColumns());
		historicalTable.setDoubleClickListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				TaAlertUi ui = historicalTable.getSelected();
				if (ui != null)
					Client.getPanel().getThresholdAlertViewer().selectThresholdDefinition(ui.getDefinition());
			}
		});
		final CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(null);
		final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>(2);
		panelList.add(new CmlHeaderPanel(currentTable, ClientCatalog.getMessage("TH_CurrentThresholdAlerts"), true, false, true));
		panelList.add(new CmlHeaderPanel(historicalTable, ClientCatalog.getMessage("TH_HistoricalThresholdAlerts"), true, false));
		// The stacked header panel is filled and added on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				headerPanel.updateHeaderPanels(panelList);
				ThresholdAlertTab.this.add(headerPanel, BorderLayout.CENTER);
			}
		});
	}


	/**
	 * Method -- refresh the UI
	 */
	@Override
	protected void refreshUiData()
	{
		// Unlike the definition tab, both tables are updated inside the lock on the calling
		// thread.
		synchronized (currentTable) {
			// An SC-only refresh reuses the cached alerts and only refilters them.
			if (uiList == null || !refreshScOnly) {
				uiList = ThresholdAlertManager.get().getThresholdAlertList();
			}

			final ArrayList<TaAlertUi> displayList = new ArrayList<TaAlertUi>();
			final ArrayList<TaAlertUi> histList = new ArrayList<TaAlertUi>();
			// let's filter the alerts based on the selected SC list
			for (TaAlertUi obj : uiList) {
				// An alert shows only if its SC serial number and definition pass the viewer's
				// check; it then goes to exactly one of the two lists.
				if (viewer.isSelected(obj.getApiObject().getScSerialNumber(), obj.getDefinition())) {
					if (obj.getApiObject().isCurrent())
						displayList.add(obj);
					else
						histList.add(obj);
				}
			}
			currentTable.updateTable(displayList);
			historicalTable.updateTable(histList);
			// Resetting the flag makes the next refresh a full reload unless setRefreshSc is
			// called again.
			refreshScOnly = false;	// reset the global flag

		}
	}
}
