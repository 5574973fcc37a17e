/*
 * Shows a storage center's log entries in a table driven by a historical filter panel. The
 * constructor puts the table inside chartPanel, then creates an anonymous filter panel. Its
 * updateFilter caps the filter at MAX_LOGS_PER_SC, fetches that center's logs, wraps them as
 * ScLogUi rows and replaces the table contents, and its getPanel hands chartPanel to the filter
 * panel to host. A Refresh button on the filter toolbar calls the tab's refreshUi. refreshUiData
 * re-runs the filter panel's refreshUi while holding lock.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScLog;
import com.rallarel.client.storagecenter.StorageCenterPanel;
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

import javax.swing.SwingUtilities;

public class StorageCenterLogTab extends StorageCenterPanelTab {

    private static final long serialVersionUID = -7794122302983183566L;

    private final CmlHistoricalFilterPanel filterPanel;

    private final CmlPanel       chartPanel  = new CmlPanel(new BorderLayout(), false, false, true);

    private final CmlTablePanel<ScLog, ScLogUi> logTable = new CmlTablePanel<ScLog, ScLogUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScLogUi.getSingleScColumns());

    /**
     * Taken only by refreshUiData, so two refresh passes over the filter panel cannot overlap.
     */
    private final Object lock = new Object();

    /**
     * Written into every filter before the query, so one fetch asks for at most 500 log entries.
     */
    private final long MAX_LOGS_PER_SC = 500;

    /**
     * @param viewer
     */
    public StorageCenterLogTab(final StorageCenterPanel viewer) {
        super(viewer, new BorderLayout(), "LogViewer", "LogViewer", null, false, "Storage_Center_Logs_tab");

        // The table starts out sorted in descending order.
        this.logTable.setSortAsc(false);
        this.logTable.setShowFindOptions(true);
        this.logTable.setShowStatusBar(true);

        this.chartPanel.add(this.logTable, BorderLayout.CENTER);

        // Anonymous subclass, so updateFilter can reach the captured viewer and this tab's
        // logTable and getPanel can return chartPanel; it is built here because the field is
        // final.
        this.filterPanel = new CmlHistoricalFilterPanel() {
            private static final long serialVersionUID = 6709872024854453739L;

            @Override
            protected void updateFilter(final HistoricalFilter filter) {
                try {
                    // With no viewer or no service nothing is fetched, and the table keeps
                    // whatever rows it already shows.
                    if ((viewer != null) && (viewer.getService() != null)) {
                        // Sets the cap on the filter object the panel passed in, so the same
                        // filter keeps the limit afterwards.
                        filter.setMaxCountReturn(MAX_LOGS_PER_SC);
                        // The shared connection from ConnectionManager carries the call; the
                        // viewer's service only picks which storage center's API object is
                        // queried.
                        final ScLog[] logList = ScLog.runGetHistoricalList(ConnectionManager.getService(), filter,
                                viewer.getService().getSc().getApiObject());

                        // Sized to the number of returned logs, since each ScLog becomes one row.
                        final ArrayList<ScLogUi> fullList = new ArrayList<ScLogUi>(logList.length);
                        fullList.addAll(CmlApiScUiObject.createAttributeList(ScLogUi.class, logList, viewer.getService()));
                        StorageCenterLogTab.this.logTable.updateTable(fullList);
                    }
                } catch (final RallarelApiMethodException e) {
                    // On an API failure the error is shown in a dialog and the table keeps its
                    // previous rows.
                    CmlUiUtil.showExceptionDialog(e);
                }

            }

            @Override
            protected CmlPanel getPanel() {
                return StorageCenterLogTab.this.chartPanel;
            }

        };

        // The spacer and Refresh button are added in a task queued on the Swing event thread, so
        // they reach the toolbar after the constructor has returned.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                StorageCenterLogTab.this.filterPanel.getToolBar().add(CmlUiUtil.getLargeSpacerX());
                StorageCenterLogTab.this.filterPanel.getToolBar().add(
                        CmlButton.create(ClientCatalog.getMessage("SA_Refresh"),
                                CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {

                                    @Override
                                    public void actionPerformed(final ActionEvent e) {
                                        refreshUi();
                                    }
                                }));
            }
        });

        super.add(this.filterPanel, BorderLayout.CENTER);
    }

    /**
     * Returns the filter currently held by the filter panel, which may carry the log cap set by an
     * earlier updateFilter.
     */
    public HistoricalFilter getFilter() {
        return this.filterPanel.getHistoricalFilter();
    }

    @Override
    protected void refreshUiData() {
        synchronized (this.lock) {
            this.filterPanel.refreshUi();
        }
    }
}
