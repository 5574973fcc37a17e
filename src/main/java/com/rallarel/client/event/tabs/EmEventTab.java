/*
 * Shows enterprise manager events in a table inside a historical filter panel. When the panel
 * updates, it fetches events that match the date filter, the chosen minimum severity and the
 * all-occurrences option into a cached list, unless refreshScOnly is set. It then shows only the
 * cached events that fit the viewer's current storage center and FluidFS selection. The toolbar
 * controls are set up later on the Swing event thread, and each one clears refreshScOnly before
 * refreshing so that new data is fetched.
 */
package com.rallarel.client.event.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.EmEventTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.client.event.EventViewer;
import com.rallarel.client.event.objects.EmEventUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class EmEventTab extends EventViewerTab {
	private static final long serialVersionUID = -7794122302983183566L;
	
	/**
	 * Assigned before filterPanel is built; the panel's getPanel returns this table.
	 */
	private CmlTablePanel<EmEvent, EmEventUi> table;
	/**
	 * Holds the events from the last server fetch, so a selection-only refresh can filter again
	 * without calling the server.
	 */
	private final ArrayList<EmEventUi> uiList = new ArrayList<EmEventUi>();
	private final CmlHistoricalFilterPanel filterPanel;
	/**
	 * Makes sure only one refreshUiData call runs filterPanel.refreshUi at a time.
	 */
	private final Object lock = new Object();
	
	/**
	 * The selected value is sent to the server as the severity threshold for the filtered list.
	 */
	private final CmlApiEnumComboBox<EmEventSeverityEnum> severityEnumCombo = CmlApiEnumComboBox.createComboBox(EmEventSeverityEnum.getList());
	private final CmlCheckBox showAllOccurrencesChBox = CmlCheckBox.create(ClientCatalog.getMessage("ShowAllOccurrences"), false);
	
	public EmEventTab(EventViewer viewer) {
		super(viewer, new BorderLayout(), "EmEvents", "EmEventsDesc", null, "Enteprise_Manager_Events_tab");
		
		this.table = new CmlTablePanel<EmEvent, EmEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, EmEventUi.getBasicColumns());
		// Sorts descending by default.
		table.setSortAsc(false);
		table.setShowStatusBar(true);
		table.setShowFindOptions(true);
		
		filterPanel = new CmlHistoricalFilterPanel(true, true, false, false, CmlHistoricalFilterPanel.FilterType.Day, new Integer[] { Integer.valueOf(100), Integer.valueOf(500), Integer.valueOf(1000)}) {
			private static final long serialVersionUID = 6709872024854453739L;
			
			@Override
			protected void updateFilter(HistoricalFilter filter) {
				// When refreshScOnly is set, the server call is skipped and the cached uiList is
				// filtered again.
				if (!refreshScOnly) {
					uiList.clear();
					try {
						// If building or running the method throws, the error dialog is shown and
						// uiList stays empty because it was cleared above, so the table ends up
						// empty.
						EmEvent.EmEventGetFilteredListMethod method = EmEvent.getGetFilteredListMethod(ConnectionManager.getService(), filter, severityEnumCombo.getSelected());
						method.setShowAllOccurrences(showAllOccurrencesChBox.isSelected());
						EmEvent[] eventList = method.runMethod();
						for (EmEvent event : eventList) {
							uiList.add(new EmEventUi(event));
						}
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}
				
				ArrayList<EmEventUi> displayList = new ArrayList<EmEventUi>();
				for (EmEventUi eventUi : uiList) {
					
					// LegacyFluidFs events are shown only when their FluidFS cluster is found and
					// selected in the viewer, and they skip the serial-number check below.
					if (eventUi.getApiObject().getType() == EmEventTypeEnum.LegacyFluidFs) {
						if (viewer != null && eventUi.getFluidFsCluster() != null && viewer.isFSClusterSelected(eventUi.getFluidFsCluster().getApiObject().getInstanceId())) {
							displayList.add(eventUi);
						}
						continue;
					}
					// Events with a positive serial are hidden unless the viewer selects that
					// storage center. Events with serial 0 or less are always shown, for example a
					// FluidFS-only event with no storage center.
					if (eventUi.getApiObject().getScSerialNumber() > 0 && (viewer == null || !viewer.isScSelected(eventUi.getApiObject().getScSerialNumber()))) {
						continue;
					}
					
					displayList.add(eventUi);
				}
				
				table.updateTable(displayList);
				// Cleared so that the next refresh fetches from the server unless setRefreshSc
				// sets the flag again.
				refreshScOnly = false;
			}

			@Override
			protected CmlPanel getPanel() {
				return table;
			}
		};
		
		// Deferred onto the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// Inform is selected before the listener is added, so setting this default does
				// not start a refresh.
				severityEnumCombo.setSelectedItem(EmEventSeverityEnum.Inform);
				severityEnumCombo.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// A new severity changes the server query, so a full fetch is forced.
						refreshScOnly = false;
						refreshUi();
					}
				});
				showAllOccurrencesChBox.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						refreshScOnly = false;
						refreshUi();
					}
				});
				
				filterPanel.getToolBar().add(CmlUiUtil.getSpacerX());
				filterPanel.getToolBar().add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_SeverityAbove")));
				filterPanel.getToolBar().add(CmlUiUtil.getSmallSpacerX());
				filterPanel.getToolBar().add(severityEnumCombo);
				severityEnumCombo.setPreferredSize(new Dimension(100, 18));
				severityEnumCombo.setSize(new Dimension(100, 18));
				severityEnumCombo.setMaximumSize(new Dimension(100, 18));
				filterPanel.getToolBar().add(CmlUiUtil.getSmallSpacerX());
				filterPanel.getToolBar().add(showAllOccurrencesChBox);
				filterPanel.getToolBar().add(CmlUiUtil.getLargeSpacerX());
				filterPanel.getToolBar().add(CmlButton.create(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						refreshScOnly = false;
						refreshUi();
					}
				}));
				
				// The filter panel, and with it the table, joins the tab only when this deferred
				// task runs.
				add(filterPanel, BorderLayout.CENTER);
			}
		});
	}
	
	@Override
	protected void refreshUiData() {
		// Serialises refreshes through the lock.
		synchronized (lock) {
			filterPanel.refreshUi();
		}
	}
}
