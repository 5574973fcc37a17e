/*
 * Plugin panel that lists a cluster's events in a table placed inside a historical filter panel,
 * with a severity combo added to that filter's toolbar. The overridden updateFilter fetches events
 * for the given filter and the selected severity, wraps each in a UI object and replaces the table
 * rows. refreshUiData starts a new thread that asks the filter panel to refresh, and changing the
 * severity triggers the same refresh.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsEventUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * <p>
 * Description: Contains the event panel.
 * </p>
 */
public class FluidFsEventPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {

    private static final long serialVersionUID = 8016153821834628370L;

    private final CmlTablePanel<EmEvent, FluidFsEventUi> table;

    private final FluidFsClusterUi cluster;
    private final CmlHistoricalFilterPanel filterPanel;
    /**
     * The lowest severity to fetch; read on every updateFilter call, so a change takes effect on
     * the next refresh.
     */
    private final CmlApiEnumComboBox<EmEventSeverityEnum> severityEnumCombo = CmlApiEnumComboBox.createComboBox(EmEventSeverityEnum.getList());

    public FluidFsEventPanel(FluidFsPanel viewer, FluidFsClusterUi fuildfs) {
        super(viewer, fuildfs, new BorderLayout(), false);
        this.cluster = fuildfs;
        this.table = new CmlTablePanel<EmEvent, FluidFsEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidFsEventUi.getBasicColumns());


        table.setShowStatusBar(false);
        table.setShowMenus(false); // Disables all the menus for the table
        // Rows are sorted descending rather than ascending.
        table.setSortAsc(false);

        // Starts with the day filter type; getPanel below makes this filter panel host the events
        // table.
        filterPanel = new CmlHistoricalFilterPanel(true, false, true, false, false, false, CmlHistoricalFilterPanel.FilterType.Day, null) {

            private static final long serialVersionUID = 6709872024854453739L;

            protected void updateFilter(HistoricalFilter filter) {
                // The list starts empty, so if the cluster is missing or the call fails, the table
                // is cleared instead of keeping old rows.
                ArrayList<FluidFsEventUi> displayList = new ArrayList<FluidFsEventUi>();
                try {
                    // No API call is made when the cluster or its API object is null.
                    if (FluidFsEventPanel.this.cluster != null && FluidFsEventPanel.this.cluster.getApiObject() != null)
                    {
                        EmEvent[] eventList = FluidFsEventPanel.this.cluster.getApiObject().getGetEmEventsMethod(ConnectionManager.getService(), filter, FluidFsEventPanel.this.severityEnumCombo.getSelected()).runMethod();
                        for (EmEvent event : eventList) {
                            displayList.add(new FluidFsEventUi(event));
                        }
                    }
                } catch (RallarelApiException e) {
                    // Errors are shown only while FluidFsManager still counts this cluster as
                    // valid, so failures for a removed cluster stay silent.
                    if (FluidFsManager.get().isValidCluster(FluidFsEventPanel.this.cluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                } catch (RallarelApiMethodException e) {
                    if (FluidFsManager.get().isValidCluster(FluidFsEventPanel.this.cluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
                // Runs on whatever thread called updateFilter, including after an error.
                FluidFsEventPanel.this.table.updateTable(displayList);
            }

            protected CmlPanel getPanel() {
                return FluidFsEventPanel.this.table;
            }

        };

        // Selected before the listener is added, so setting the initial value does not start a
        // refresh.
        severityEnumCombo.setSelectedItem(EmEventSeverityEnum.Inform);
        severityEnumCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                refreshUiData();
            }

        });

        // Toolbar order: label, small spacer, combo, then a wider spacer.
        filterPanel.getToolBar().add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_SeverityAbove")));
        filterPanel.getToolBar().add(CmlUiUtil.getSmallSpacerX());
        filterPanel.getToolBar().add(severityEnumCombo);
        filterPanel.getToolBar().add(CmlUiUtil.getSpacerX());

        // set the dimension
        severityEnumCombo.setPreferredSize(new Dimension(100, 18));
        severityEnumCombo.setSize(new Dimension(100, 18));
        severityEnumCombo.setMaximumSize(new Dimension(100, 18));

        add(filterPanel, BorderLayout.CENTER);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel#getPluginHeight()
     */
    @Override
    public int getPluginHeight() {
        // Fixed height in pixels reported to the plugin container.
        return 170;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel#getPluginTitle()
     */
    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("NAS_LastHourEvents");
    }

    /**
     * Each call starts a separate thread, so the event fetch does not block the caller; two calls
     * in quick succession can run at the same time.
     */
    @Override
    protected final void refreshUiData() {
        // Refresh the filter panel on its own thread
        new Thread("RefreshUI Table") {

            @Override
            public void run() {
                filterPanel.refreshUi();

            }
        }.start();

    }

}
