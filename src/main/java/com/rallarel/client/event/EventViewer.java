/*
 * Builds a task viewer whose control area holds two checkbox tables, one of connected Storage
 * Centers and one of FluidFS clusters, and whose main area is a tabbed panel of alert, event and
 * log tabs. The tabbed panel is created lazily by setup() the first time setSelected() runs, so
 * getMainComponent() returns null until then. A tab requested earlier through selectTab() is
 * parked in firstSelectTab and applied at that point. Check changes in either table call
 * checkChanged(), which flags all three tabs to reload their selection unless the updating flag
 * shows the tables are being refilled.
 */
package com.rallarel.client.event;

import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.ClientTaskViewer;
import com.rallarel.client.event.dialogs.SaveEventDialog;
import com.rallarel.client.event.tabs.EmEventTab;
import com.rallarel.client.event.tabs.EventViewerTab;
import com.rallarel.client.event.tabs.LogTab;
import com.rallarel.client.event.tabs.ScAlertTab;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Container for the event tabbed panel. Contains the control panel and main component as well as functions which
 * affect the performance of the panel.
 */
public class EventViewer extends ClientTaskViewer {
    /**
     * Left-hand panel holding both tables; its refreshUiData override reloads both tables on the
     * Swing event thread.
     */
    private final CmlPanel controlComponent;
    private CmlTabbedPanel tabbedComponent;
    /**
     * True while the tables are being refilled so that checkChanged ignores selection events from
     * the reload. It starts true, so checkChanged does nothing until a refreshUiData run sets it
     * to false.
     */
    private boolean updating = true;
    private final ScAlertTab alertTab;
    private final EmEventTab eventTab;
    private final LogTab logTab;
    private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable;
    /**
     * The null initializer is always replaced in the constructor before any use.
     */
    private CmlTablePanel<FluidFsCluster, FluidFsClusterUi> fsclusterTable = null;

    /**
     * Tab requested by selectTab before the tabbed panel exists; setup applies it once and then
     * clears it.
     */
    private EventViewerTab firstSelectTab;

    /**
     * Creates the base elements of EventViewer; sets up the table of connected SCs, and sets up the
     * components of each tab. Performance: Fast
     */
    public EventViewer() {
        super("EventsViewer", "alerts");
        // Two-row grid that stacks the Storage Center table above the FluidFS cluster table, each
        // under its own header.
        CmlPanel scSelectPanel = new CmlPanel(new GridLayout(2,1), false, false, true);
        scTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, true, false, StorageCenterUi.getViewerColumns());
        scTable.setPreferredSize(new Dimension(100, 200));
        scSelectPanel.add(new CmlHeaderPanel(scTable, ClientCatalog.getMessage("StorageCenters")));
        fsclusterTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, true, false, FluidFsClusterUi.getViewerColumns());
        fsclusterTable.setPreferredSize(new Dimension(100, 200));
        scSelectPanel.add(new CmlHeaderPanel(fsclusterTable, ClientCatalog.getMessage("NAS_FluidFSClustersHeading")));
        // Anonymous panel whose refresh reloads both tables from their managers instead of keeping
        // its own data.
        controlComponent = new CmlPanel(new BorderLayout(), false, false, true){
            private static final long serialVersionUID = -3198720219623484478L;

            @Override
            protected void refreshUiData() {
                SwingUtilities.invokeLater(new Runnable(){
                    @Override
                    public void run() {
                        // The refills are bracketed by the updating flag; both steps run inside
                        // the same invokeLater task.
                        EventViewer.this.updating = true;
                        EventViewer.this.scTable.updateTable(StorageCentersManager.get().getScUiList());
                        EventViewer.this.fsclusterTable.updateTable(FluidFsManager.get().getFluidFsUiList());
                        EventViewer.this.updating = false;
                    }

                });
            }
        };
        controlComponent.add(scSelectPanel, BorderLayout.CENTER);
        // Each change reported by the Storage Center manager is turned into a control panel
        // refresh, queued on the event thread.
        StorageCentersManager.get().addChangeListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable(){
                    @Override
                    public void run() {
                        controlComponent.refreshUi();
                    }

                });
            }

        });
        // Each tab is built with this viewer, but the tabs are only placed in a tabbed panel
        // later, in setup.
        alertTab = new ScAlertTab(this);
        eventTab = new EmEventTab(this);
        logTab = new LogTab(this);
    }

    /** {@inheritDoc} */
    @Override
    public CmlBasicMenu getTaskMenu() {
        CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance()
                .getMiscImage("refresh_white"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });
        menu.addMenuItem(ClientCatalog.getMessage("MONITOR_SaveMonitoringData"), CmlImageManager.getInstance().getMiscImage("save"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The checked Storage Centers are passed as the dialog's starting selection; the
                // dialog's export step clears that collection and refills it with its own checks.
                SaveEventDialog.saveEvents(EventViewer.this, scTable.getCheckedList());
            }
        });
        return menu;
    }

    /**
     * {@inheritDoc}
     * <p />
     * Empties the cached SC alerts on every connected Storage Center and resets the refresh state of the
     * alert and event tabs, then refreshes the selected tab.
     */
    @Override
    public synchronized void refresh(){
        // Synchronized, so two refresh calls on this viewer never interleave their flush and reset
        // steps.
        controlComponent.refreshUi();
        for(StorageCenterService scs : StorageCentersManager.get().getScServiceList()){
            scs.flushScAlertHash();
        }
        alertTab.resetRefresh();
        eventTab.resetRefresh();
        // Before the first selection there is no tabbed panel, so only the tables and caches are
        // refreshed.
        if(tabbedComponent != null){
            tabbedComponent.getSelected().refreshUi();
        }
    }


    /** Builds the tabbed panel and table listeners on first selection. */
    private void setup(){
        // The null check makes setup build everything only once, however often setSelected is
        // called.
        if(tabbedComponent == null) {
            // Tables are filled here before any selection listener is attached, so this first load
            // cannot reach checkChanged through those listeners.
            scTable.updateTable(StorageCentersManager.get().getScUiList(), false, true);
            fsclusterTable.updateTable(FluidFsManager.get().getFluidFsUiList(), false, true);

            fsclusterTable.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    checkChanged();
                }
            });

            controlComponent.refreshUi();
            tabbedComponent = new CmlTabbedPanel();
            tabbedComponent.addTab(alertTab);
            tabbedComponent.addTab(eventTab);
            tabbedComponent.addTab(logTab);
            // Applies a tab that selectTab stored while the panel did not exist yet, then clears
            // it so it is not reapplied.
            if(firstSelectTab != null){
                tabbedComponent.setSelected(firstSelectTab);
                firstSelectTab = null;
            }
            // The Storage Center listener is added only after the tabs are in the panel.
            scTable.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    checkChanged();
                }
            });
        }
    }

    /**
     * Gets whether or not the selected table contains a SC with matching serial number.
     * Performance: Fast
     *
     * @param sourceSn Source serial number for which to search
     * @return True if a SC with matching serial number is checked in the table, false if not.
     */
    public boolean isScSelected(long sourceSn){
        // Linear scan of the checked rows, comparing by Storage Center serial number; returns
        // false when nothing is checked.
        for(StorageCenterUi sc : scTable.getCheckedList()){
            if(sc.getApiObject().getScSerialNumber() == sourceSn){
                return true;
            }
        }
        return false;
    }

    /**
     * Compares each checked cluster's instance id to clusterId with equals; returns false when no
     * cluster is checked.
     */
    public boolean isFSClusterSelected(String clusterId) {
        for(FluidFsClusterUi cluster : fsclusterTable.getCheckedList()){
            if(cluster.getApiObject().getInstanceId().equals(clusterId)){
                return true;
            }
        }
        return false;
    }

    /**
     * Performance: Fast
     *
     * Unless the tables are being updated, marks every tab to refresh its Storage Center selection.
     */
    public void checkChanged(){
        // Skips flagging while the tables are being repopulated.
        if(updating){
            return;
        }
        alertTab.setRefreshSc();
        eventTab.setRefreshSc();
        logTab.setRefreshSc();
    }

    /** {@inheritDoc} */
    @Override
    public void setSelected(){
        setup();
        super.setSelected();
    }

    /**
     * Selects given tab in the EventViewer.
     *
     * @param type tab to be selected
     */
    public void selectTab(EventTypeEnum type){
        // Each case either stores the tab for setup or selects it at once, depending on whether
        // the tabbed panel exists; a null type throws NullPointerException at the switch.
        switch(type){
        case EM_EVENTS:
            if(tabbedComponent == null){
                firstSelectTab = eventTab;
            }
            else {
                tabbedComponent.setSelected(eventTab);
            }
            break;
        case SC_ALERTS:
            if(tabbedComponent == null){
                firstSelectTab = alertTab;
            }
            else {
                tabbedComponent.setSelected(alertTab);
            }
            break;
        case SC_LOGS:
            if(tabbedComponent == null){
                firstSelectTab = logTab;
            }
            else {
                tabbedComponent.setSelected(logTab);
            }
            break;
        }
        // Whichever branch ran, the viewer itself is then made the selected task in the client
        // panel.
        Client.getPanel().setSelected(this);
    }

    public HistoricalFilter getLogFilter(){
        return logTab.getFilter();
    }

    public CmlPanel getControlComponent() {
        return controlComponent;
    }

    /**
     * Null until setup has run on the first selection.
     */
    public CmlPanel getMainComponent() {
        return tabbedComponent;
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public Dimension getMinimumSize() {
        // Minimum width is fixed at 210.
        return new Dimension(210, Integer.MIN_VALUE);
    }
}
