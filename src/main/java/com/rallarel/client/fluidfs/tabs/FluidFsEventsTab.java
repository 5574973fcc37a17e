/*
 * Events tab: a historical filter panel wraps a table of cluster events, with a details area
 * beneath the table. Each filter update fetches the cluster's events for the filter and the chosen
 * minimum severity, then replaces the table rows. Selecting a row shows that event's details
 * panel. The severity combo and a refresh button are added to the filter toolbar on the event
 * thread; both call refreshUi, and refreshUiData refreshes the filter panel under a lock.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.FluidFsEventUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlButton;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsEventsTab  extends FluidFsPanelTab {
	private static final long serialVersionUID = -6800564222787545364L;

    private CmlTablePanel<EmEvent, FluidFsEventUi> table;
    private final CmlPanel eventDetailsPanel = new CmlPanel(new BorderLayout(), false, false, true);
    
    /**
     * Holds this tab for use inside the anonymous listener, where this would refer to the
     * listener.
     */
    private final FluidFsEventsTab myTab;
    
    private final CmlHistoricalFilterPanel filterPanel;
    
    private final CmlApiEnumComboBox<EmEventSeverityEnum> severityEnumCombo = 
                                    CmlApiEnumComboBox.createComboBox(EmEventSeverityEnum.getList());
    
    /**
     * Guard object used only by refreshUiData.
     */
    private final Object lock = new Object();

	public FluidFsEventsTab(FluidFsPanel viewer) {
		super(viewer, new BorderLayout(), "NAS_Events", "NAS_Events", null, true, "FluidFS_Events_tab");
		this.myTab = this;
		
		table = new CmlTablePanel<EmEvent, FluidFsEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsEventUi.getBasicColumns());
		table.setSortAsc(false);
		table.setShowStatusBar(true);
		table.setShowFindOptions(true);
		table.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
                    // The details panel is built and refreshed on the listener's thread; only
                    // swapping it into eventDetailsPanel is queued on the event thread. With no
                    // selection, the details area is just cleared.
                    final FluidFsEventUi selected = table.getSelected();
                    final CmlPanel panel = selected == null ? null : selected.getDetailsPanel(myTab);
                    if (panel != null) { 
                        panel.refreshUi();
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            eventDetailsPanel.removeAll();
                            if (panel != null) {
                                eventDetailsPanel.add(panel, BorderLayout.CENTER);
                            }
                            eventDetailsPanel.revalidate();
                            eventDetailsPanel.repaint();
                        }
                    });
                    
                }
			});
			
			// Table on top, details below; the filter panel displays this composite through
			// getPanel.
			CmlPanel basePanel = new CmlPanel(new BorderLayout(), false, false, true);
			basePanel.add(table, BorderLayout.CENTER);
			basePanel.add(eventDetailsPanel, BorderLayout.SOUTH);


		filterPanel = 
			new CmlHistoricalFilterPanel(true, true, true, false, CmlHistoricalFilterPanel.FilterType.Week, new Integer[] {100, 500, 1000}) {

				private static final long serialVersionUID = 6709872024854453739L;

                // Builds a new row list on each update from the inherited cluster's events that
                // match the filter and the selected severity. On either API exception, an error
                // dialog appears only while the manager still counts the cluster as valid, and the
                // table is updated anyway with the rows gathered before the failure.
                protected void updateFilter(final HistoricalFilter filter) {

                    final ArrayList<FluidFsEventUi> uiList = new ArrayList<FluidFsEventUi>();
                    uiList.clear();

                    try {
                        for (final EmEvent event : cluster.getApiObject().runGetEmEvents(ConnectionManager.getService(), 
                                                                                         filter, severityEnumCombo.getSelected())) {
                            uiList.add(new FluidFsEventUi(event));
                        }
                    } catch (RallarelApiException e) {
                    	if (FluidFsManager.get().isValidCluster(cluster)) {
                    		CmlUiUtil.showExceptionDialog(e);
                    	}
                    } catch (RallarelApiMethodException e) {
                    	if (FluidFsManager.get().isValidCluster(cluster)) {
                    		CmlUiUtil.showExceptionDialog(e);
                    	}
                    }
                    table.updateTable(uiList);

                }
                
                protected CmlPanel getPanel() {
                    return basePanel;
                }

			};
			
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The initial severity is set before the listener is attached, so setting it does
                // not trigger a refresh by itself.
                severityEnumCombo.setSelectedItem(EmEventSeverityEnum.Inform);
                severityEnumCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Changing the severity reloads the events through refreshUi.
                        refreshUi();
                    }
                });
                
                //Put the Severity controls and a refresh button into the filter panel
                filterPanel.getToolBar().add(CmlUiUtil.getSpacerX());
                filterPanel.getToolBar().add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_SeverityAbove")));
                filterPanel.getToolBar().add(CmlUiUtil.getSmallSpacerX());
                filterPanel.getToolBar().add(severityEnumCombo);
                severityEnumCombo.setPreferredSize(new Dimension(100, 18));
                severityEnumCombo.setSize(new Dimension(100, 18));
                severityEnumCombo.setMaximumSize(new Dimension(100, 18));
                filterPanel.getToolBar().add(CmlUiUtil.getLargeSpacerX());
                filterPanel.getToolBar().add(CmlButton.create(ClientCatalog.getMessage("SA_Refresh"), 
                		CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        refreshUi();
                    }
                }));
            }
        });
		
		add(filterPanel, BorderLayout.CENTER);
	
	}
	
	

	@Override
	protected void refreshUiData() {
		// Serializes refreshes, so two refreshes of the filter panel and its event fetch cannot
		// run at the same time.
		synchronized (lock) {
			filterPanel.refreshUi();
		}
	}

}
