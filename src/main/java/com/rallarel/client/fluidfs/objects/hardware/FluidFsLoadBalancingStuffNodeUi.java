/*
 * Shows a cluster's NAS client connections as a hardware-tree node. Its panel has tabs for client
 * connections and SMB/NFS sessions, plus NDMP backup configuration when the cluster reports
 * session-to-connection correlation. The node builds a summary panel on demand and keeps the
 * latest one in a static field, so the static refreshSmbNfsSessionsTab and openSessionTab act on
 * whichever panel was built last and need getHardwarePanel to have run first. The summary panel
 * reads three capability flags from the cluster's service once, and they choose the tabs, the
 * session table's columns, whether filter rows exist and how data is fetched. Each tab loads data
 * in refreshUiData, either directly or through a background SwingWorker that runs a filtered
 * search and fills the table on the event thread.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsClientProtocolEnum;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.enums.FluidFsProtocolEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsActiveProtocolSession;
import com.rallarel.api.objects.fluidfs.FluidFsClientLoadBalancing;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterClientMassFailbackDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterClientMassRebalancingDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsActiveProtocolSessionUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNdmpConfigurationUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Node for the cluster's connections entry; its wrapped API object carries only a catalog label,
 * and all real data is reached through clusterUiObject.
 */
public class FluidFsLoadBalancingStuffNodeUi extends CmlApiFluidFsUiObject<CmlBasicApiUiObject.CmlBasicApiObject> implements FluidFsHardwareTabObject {

    /**
     * Cluster that every tab queries; the menu's failback and rebalance dialogs receive it too.
     */
    private final FluidFsClusterUi clusterUiObject;

    /**
     * Shared by all instances: each getHardwarePanel call replaces it, and the static refresh and
     * open methods dereference it without a null check, so they need a panel to have been built.
     */
    private static LoadBalancingSummaryPanel loadBalancingSummaryPanel;

    /**
     * Image key for the clear link in both filter tabs, looked up through getMiscImage.
     */
    private static final String clearFilter_image = "clear";

    public FluidFsLoadBalancingStuffNodeUi(FluidFsClusterUi clusterUiObj) {
        // The wrapped object only carries the catalog label, the same text toString returns.
        super(new CmlBasicApiUiObject.CmlBasicApiObject(ClientCatalog.getMessage("NAS_Connections")));
        clusterUiObject = clusterUiObj;
    }

    @Override
    public String getImageString() {
        // Image key for the node icon; the menu items use it with "failback" and "rebalance"
        // variants.
        return "fluidfs_connection";
    }

    @Override
    public String toString() {
        return ClientCatalog.getMessage("NAS_Connections");
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        // A new panel is built on every call, and storing it in the static field redirects later
        // static calls to it.
        loadBalancingSummaryPanel = new LoadBalancingSummaryPanel(panel, this);
        return loadBalancingSummaryPanel;
    }

    /**
     * Re-runs the sessions tab's query; LoadBalancingSummaryPanel.refreshSmbNfsSessionsTab uses
     * the filter capability to choose between a filtered search and a plain refresh.
     */
    public static void refreshSmbNfsSessionsTab() {
        loadBalancingSummaryPanel.refreshSmbNfsSessionsTab();
    }

    /**
     * Switches the last built panel to its sessions tab and fills that tab with the sessions of
     * the given connection.
     */
    public static void openSessionTab(FluidFsClientLoadBalancing selectedObject) {
        loadBalancingSummaryPanel.selectSessionTab(selectedObject);
    }

    // Menu
    @Override
    public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLoadBalancingNodeUi> getMenu() {
        // Both item listeners ignore the object list they receive and act on clusterUiObject.
        CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLoadBalancingNodeUi> menu =
                new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLoadBalancingNodeUi>(true);

        // Mass failback of clients. The storage viewer's last selection is refreshed only when the
        // dialog returns true; on false nothing is refreshed.
        menu.addMenuItem(ClientCatalog.getMessage("NAS_FailbackClients"), CmlImageManager.getInstance().getSmallImage("fluidfs_connection", "failback"),
            false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLoadBalancingNodeUi>() {
                @Override
                public void menuItemSelected(List<FluidFsLoadBalancingNodeUi> objectList) {
                    if (FluidFsClusterClientMassFailbackDialog.failbackClients(clusterUiObject)) {
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                    }
                }
            }, Client.getIsVolumeManagerMenuValidator());

        // Mass rebalance follows the same pattern, and both items pass the same validator from
        // Client.
        menu.addMenuItem(ClientCatalog.getMessage("NAS_RebalanceClients"), CmlImageManager.getInstance().getSmallImage("fluidfs_connection", "rebalance"),
            false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLoadBalancingNodeUi>() {
                @Override
                public void menuItemSelected(List<FluidFsLoadBalancingNodeUi> objectList) {
                    if (FluidFsClusterClientMassRebalancingDialog.rebalanceClients(clusterUiObject)) {
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                    }
                }
            }, Client.getIsVolumeManagerMenuValidator());

        return menu;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // INNER CLASS
    // /////////////////////////////////////////////////////////////////////////////////////////////

    private static class LoadBalancingSummaryPanel extends FluidFsHardwareObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLoadBalancingStuffNodeUi> {

        private static final long serialVersionUID = -5883183187760106425L;
        /**
         * Copied from the node in the constructor so the inner tabs reach the cluster directly.
         */
        private final FluidFsClusterUi clusterUiObject;
        /**
         * The three flags start false and are overwritten once in the constructor from the
         * service's capabilities. Nothing resets them later, so a panel keeps the behaviour chosen
         * when it was built.
         */
        private boolean isActiveSessionCorrelationWithConnectionSupported = false;
        private boolean isActiveSessionFilterSupported = false;
        private boolean isClientLoadBalancingFilterSupported = false;
        /**
         * Set by getTabbedPanels. refreshSmbNfsSessionsTab and selectSessionTab dereference it, so
         * they rely on the tabs having been created.
         */
        private SmbNfsSessionsTab smbNfsSessionsTab = null;

        protected LoadBalancingSummaryPanel(FluidFsHardwareTab panel, FluidFsLoadBalancingStuffNodeUi loadBalancingNodeUi) {
            super(loadBalancingNodeUi, panel);
            clusterUiObject = loadBalancingNodeUi.clusterUiObject;

            // The service is looked up by cluster id, and the capabilities come from it rather
            // than from the cluster object.
            FluidFsService fluidFsService = FluidFsManager.get().getFluidFsService(clusterUiObject.getApiObject().getClusterId());
            isActiveSessionCorrelationWithConnectionSupported = fluidFsService.getCapabilities().isActiveSessionCorrelationWithConnectionSupported();
            isActiveSessionFilterSupported = fluidFsService.getCapabilities().isActiveSessionFilterSupported();
            isClientLoadBalancingFilterSupported = fluidFsService.getCapabilities().isClientLoadBalancingFilterSupported();
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            // Tab order is connections, sessions, then the optional NDMP tab. Each call creates
            // fresh tabs and rebinds smbNfsSessionsTab to the new one.
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            tabList.add(new ClientConnectionsTab());
            smbNfsSessionsTab = new SmbNfsSessionsTab();
            tabList.add(smbNfsSessionsTab);
            // The NDMP tab is gated by the correlation capability; no separate NDMP flag is
            // consulted.
            if (isActiveSessionCorrelationWithConnectionSupported) {
                tabList.add(new NdmpBackupTab());
            }
            return tabList;
        }

        protected void refreshSmbNfsSessionsTab() {
            // With filtering, the search uses whatever the filter fields hold now, including a VIP
            // copied in by updateTableWithActiveSessions. Without it, refreshUi reloads every
            // session.
            if (isActiveSessionFilterSupported) {
                smbNfsSessionsTab.applyFilter();
            } else {
                smbNfsSessionsTab.refreshUi();
            }
        }

        protected void selectSessionTab(FluidFsClientLoadBalancing selectedObject) {
            // When no tabbed panel exists yet, nothing is loaded and no tab is selected.
            CmlTabbedPanel tbPanel = gettabbedPanel();
            if (tbPanel != null) {
                // isBeenRefreshed tells whether the tab has had its first refresh. If it has, the
                // connection's sessions replace the table directly.
                if (smbNfsSessionsTab.isBeenRefreshed()) {
                    smbNfsSessionsTab.updateTableWithActiveSessions(selectedObject);
                } else {
                    // The tab's first refresh lists every session, so the connection's sessions
                    // are loaded once it has shown them, not beside it.
                    smbNfsSessionsTab.refreshUi(new CmlPanelRefreshListener() {
                        @Override
                        public void refreshed() {
                            smbNfsSessionsTab.updateTableWithActiveSessions(selectedObject);
                        }
                    });
                }
                // The tab is selected right after the load starts, so it can show earlier rows
                // until the worker finishes.
                tbPanel.setSelected(smbNfsSessionsTab.getIdentifier());
            }
        }

        /**
         * Lists client connections. With the filter capability it searches using the filter-row
         * values; otherwise it fetches the full list on every refresh.
         */
        private class ClientConnectionsTab extends CmlTab {

            private static final long serialVersionUID = 7045811025718369253L;
            /**
             * Created on the first refresh and added to the centre of the BorderLayout;
             * applyFilter starts no search while it is null.
             */
            private CmlTablePanel<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> table;
            /**
             * Holds the filter and button rows; non-null means they were already built and added.
             */
            private CmlPanel currentUpdatePane;
            // Guards the one-time build of the filter rows (not the tab itself, which AWT locks too).
            private final Object filterBuildLock = new Object();
            private CmlComboBox protocolEnumCombo;
            private CmlComboBox maxRecordField;
            private CmlTextField accessVipField;
            private CmlTextField clientSrcIpAddressField;
            /**
             * Package-visible, unlike the other controls. It is disabled while a search runs and
             * re-enabled in the worker's done on both success and failure.
             */
            CmlButton applyButton;
            private CmlButton clearButton;

            /**
             * Image key for the apply link, looked up through getMiscImage.
             */
            private static final String applyFilter_image = "refresh";
            /**
             * Left inset in pixels for the first-column labels of each filter row, so they sit
             * indented under the heading, which uses 4.
             */
            private final int fistColumnLeftSpan_filter = 17;

            public ClientConnectionsTab() {
                // Tab title comes from the catalog; the remaining constructor arguments are passed
                // as given to CmlTab.
                super(new BorderLayout(), ClientCatalog.getMessage("ClientConnections"), "", null, false, true, false, "");
            }

            @Override
            protected void refreshUiData() {
                // The table is built once; later refreshes reuse it and only replace its rows.
                if (table == null) {
                    table = new CmlTablePanel<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>(CmlTablePanel.CmlTableType.NORMAL, true, false,
                            FluidFsClientLoadBalancingUi.getColumns());
                    // Turns on the table's own context menu.
                    table.showMenu();
                    add(table);
                }
                // Without filter support the full list is fetched on the calling thread, and only
                // the table update is posted to the event thread.
                if (!isClientLoadBalancingFilterSupported) {
                    FluidFsClientLoadBalancing[] objList = null;
                    try {
                        // A failure shows an error dialog and leaves objList null. The next line
                        // turns null into an empty list, so the table is cleared rather than
                        // keeping its old rows.
                        objList = clusterUiObject.getApiObject().getClientLoadBalancingList(ConnectionManager.getService());
                    } catch (Exception e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }

                    // final so the Runnable below can capture it.
                    final Collection<FluidFsClientLoadBalancingUi> uiList = objList == null ? new ArrayList<FluidFsClientLoadBalancingUi>() : CmlApiObject.createList(
                            FluidFsClientLoadBalancingUi.class, objList);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            table.updateTable(uiList);
                        }
                    });
                } else {
                    // With filtering supported, the filter and button rows are placed above the
                    // table once, and each refresh searches with their current values. Refreshes
                    // may overlap, so one builds them while the others wait.
                    synchronized (filterBuildLock) {
                        if (currentUpdatePane == null) {
                            // BorderLayout constraint strings: "Before" puts the filter grid at
                            // the line start, "Last" puts the buttons at the page end, and the
                            // whole pane goes to the tab's north edge above the table.
                            currentUpdatePane = new CmlPanel(new BorderLayout(), false);
                            CmlPanel filterPanel = createFilterPanel();
                            CmlPanel buttonPanel = createButtonPanel();
                            currentUpdatePane.add(filterPanel, "Before");
                            currentUpdatePane.add(buttonPanel, "Last");
                            add(currentUpdatePane, "North");
                        }
                    }
                    // Runs on every refresh once the rows exist, so a refresh keeps the user's
                    // current filter instead of listing everything.
                    applyFilter();
                }
            }

            /**
             * Apply sits before Clear, and the trailing FlowLayout aligns them to the end of the
             * row.
             */
            private CmlPanel createButtonPanel() {
                CmlPanel buttonPanel = new CmlPanel(new FlowLayout(FlowLayout.TRAILING), false);
                // applyButton must exist before applyFilter runs, since applyFilter disables it.
                createApplyButton();
                createClearButton();
                buttonPanel.add(applyButton);
                buttonPanel.add(clearButton);
                return buttonPanel;
            }

            private void createClearButton() {
                clearButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_ClearButton"), CmlImageManager.getInstance().getMiscImage(
                        clearFilter_image), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        clearFilter();
                    }
                });
            }

            private void createApplyButton() {
                applyButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_ApplyFilterRefresh"), CmlImageManager.getInstance()
                        .getMiscImage(applyFilter_image), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        applyFilter();
                    }
                });
            }

            /**
             * Runs the filtered search off the event thread and shows the result. The table and
             * apply link stay disabled until done runs, so a second click cannot start another
             * search while one is pending.
             */
            protected void applyFilter() {
                SwingWorker<Collection<FluidFsClientLoadBalancingUi>, String> worker = new SwingWorker<Collection<FluidFsClientLoadBalancingUi>, String>() {
                    @Override
                    public void done() {
                        try {
                            // get() rethrows a failure from doInBackground wrapped in an
                            // ExecutionException, which lands in the catch below. In that case the
                            // old rows stay, and the controls are re-enabled before the error
                            // dialog appears.
                            Collection<FluidFsClientLoadBalancingUi> sessionUiList = get();
                            // On success the rows are replaced before the controls are re-enabled.
                            table.updateTable(sessionUiList);
                            table.setEnabled(true);
                            applyButton.setEnabled(true);

                        } catch (Exception e) {
                            table.setEnabled(true);
                            applyButton.setEnabled(true);
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }

                    @Override
                    protected Collection<FluidFsClientLoadBalancingUi> doInBackground() throws Exception {
                        FluidFsCluster.FluidFsClusterSearchClientLoadBalancingListMethod method = clusterUiObject.getApiObject()
                                .getSearchClientLoadBalancingListMethod(ConnectionManager.getService());
                        // The combo holds Integers, so appending "" gives their decimal text. With
                        // the default index 2 this is "500", parsed to 500L.
                        method.setMaxRecords(Long.parseLong(maxRecordField.getSelectedItem() + ""));

                        String accessVipFieldStr = accessVipField.getText();
                        // Blank or whitespace-only input leaves the VIP criterion unset. Otherwise
                        // the untrimmed field text is passed on, so leading or trailing spaces are
                        // kept.
                        if (accessVipFieldStr != null && accessVipFieldStr.trim().length() > 0)
                            method.setAccessIpAddress(accessVipField.getText());

                        // The indices follow the combo's label order in createFilterPanel: 0 All,
                        // 1 NFS, 2 NFS4, 3 SMB, 4 NDMP, 5 Other. Reordering the labels requires
                        // changing these cases. Index 0, or any other value, leaves the protocol
                        // criterion unset.
                        switch (protocolEnumCombo.getSelectedIndex()) {
                            case 1:
                                method.setProtocol(FluidFsProtocolEnum.Nfs);
                                break;
                            case 2:
                                method.setProtocol(FluidFsProtocolEnum.Nfs4);
                                break;
                            case 3:
                                method.setProtocol(FluidFsProtocolEnum.Smb);
                                break;
                            case 4:
                                method.setProtocol(FluidFsProtocolEnum.Ndmp);
                                break;
                            case 5:
                                method.setProtocol(FluidFsProtocolEnum.Other);
                                break;
                            case 0:
                            default:
                                break;
                        }

                        String clientSrcIpAddressFieldStr = clientSrcIpAddressField.getText();
                        if (clientSrcIpAddressFieldStr != null && clientSrcIpAddressFieldStr.trim().length() > 0)
                            method.setClientIpAddress(clientSrcIpAddressFieldStr);

                        // runMethod performs the search. A null result becomes an empty list, so
                        // done always receives a collection.
                        FluidFsClientLoadBalancing[] fluidFsClientLoadBalancingList = method.runMethod();
                        final Collection<FluidFsClientLoadBalancingUi> connectionUiList = fluidFsClientLoadBalancingList == null ? new ArrayList<FluidFsClientLoadBalancingUi>() : CmlApiObject.createList(
                                FluidFsClientLoadBalancingUi.class, fluidFsClientLoadBalancingList);

                        return connectionUiList;
                    }
                };
                // If the first refresh has not built the table yet, the worker is created but
                // never run.
                if (table != null) {
                    table.setEnabled(false);
                    applyButton.setEnabled(false);
                    worker.execute();
                }
            }

            /**
             * Resets to the defaults createFilterPanel sets: 500 records, all protocols and empty
             * text fields. It does not rerun the search; Apply must be pressed.
             */
            private void clearFilter() {
                // Index 2 is 500 in maxRecordField.
                maxRecordField.setSelectedIndex(2);
                protocolEnumCombo.setSelectedIndex(0);
                accessVipField.setText("");
                clientSrcIpAddressField.setText("");
            }

            /**
             * Shared cell builder: left-aligned in the given column and row, with 2 pixels above
             * and below, the given left inset and none on the right.
             */
            private GridBagConstraints createConstraint(int xaxis, int yaxis, int left) {
                GridBagConstraints constraint = new GridBagConstraints();
                constraint.anchor = GridBagConstraints.LINE_START;
                constraint.gridx = xaxis;
                constraint.gridy = yaxis;
                constraint.insets = new Insets(2, left, 2, 0);
                return constraint;
            }

            /**
             * Row 0 holds the heading. Row 1 pairs client source IP with access VIP, and row 2
             * pairs protocol with maximum records. Labels sit in even columns and fields in odd
             * ones; second-pair labels get a 30-pixel gap.
             */
            private CmlPanel createFilterPanel() {
                CmlPanel filterPanel = new CmlPanel(new GridBagLayout(), false);

                CmlLabel filterHeading = CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_SessionFilter"), null);
                filterPanel.add(filterHeading, createConstraint(0, 0, 4));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ClientSrcIpAddress")), createConstraint(0, 1, fistColumnLeftSpan_filter));
                clientSrcIpAddressField = CmlTextField.create("", 15, false);
                filterPanel.add(clientSrcIpAddressField, createConstraint(1, 1, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_AccessVIP")), createConstraint(2, 1, 30));
                accessVipField = CmlTextField.create("", 15, false);
                filterPanel.add(accessVipField, createConstraint(3, 1, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_Protocol")), createConstraint(0, 2, fistColumnLeftSpan_filter));
                // Label order here fixes the index mapping in applyFilter's protocol switch.
                protocolEnumCombo = CmlComboBox.create(false, new String[] {ClientCatalog.getMessage("NAS_AllProtocols"), ClientCatalog.getMessage("NAS_NFS"), ClientCatalog.getMessage("NAS_NFS4"),
                        ClientCatalog.getMessage("NAS_SMB"), ClientCatalog.getMessage("NAS_NDMP"), ClientCatalog.getMessage("NAS_OtherProtocol") }, null);
                // 127 by 18 pixels, the same size as the maximum-records combo, so the two columns
                // line up.
                protocolEnumCombo.setPreferredSize(new Dimension(127, 18));
                filterPanel.add(protocolEnumCombo, createConstraint(1, 2, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_MaximumRecords")), createConstraint(2, 2, 30));
                // Four record limits; index 2 (500) is selected here and again by clearFilter.
                maxRecordField = CmlComboBox.create(false, new Integer[] {new Integer(10), new Integer(100), new Integer(500), new Integer(1000), }, null);
                maxRecordField.setSelectedIndex(2);
                maxRecordField.setPreferredSize(new Dimension(127, 18));
                filterPanel.add(maxRecordField, createConstraint(3, 2, 10));

                return filterPanel;
            }
        }

        /**
         * Lists active SMB/NFS sessions. Refreshes fetch the full list, filtered searches run only
         * through applyFilter, and one connection's sessions come from
         * updateTableWithActiveSessions.
         */
        private class SmbNfsSessionsTab extends CmlTab {

            private static final long serialVersionUID = 7045811025718369253L;
            /**
             * Built by createTable from refreshUiData or updateTableWithActiveSessions, whichever
             * runs first.
             */
            private CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi> table;
            private CmlPanel currentUpdatePane;
            // Guards the one-time build of the filter rows (not the tab itself, which AWT locks too).
            private final Object filterBuildLock = new Object();
            private CmlComboBox protocolEnumCombo;
            private CmlComboBox maxRecordField;
            private CmlTextField accessVipField;
            /**
             * Offers an all-controllers entry followed by zero-based controller positions. Its
             * size comes from controllerIDLength at the moment the filter panel is built.
             */
            private CmlComboBox controllerIdField;
            // default controllerIdField length is 8
            int controllerIDLength = 8;
            private CmlTextField userField;
            private CmlNumberField minOpenFilesField;
            private CmlTextField clientMachineField;
            private CmlComboBox idleTimeField;
            /**
             * Disabled while a filtered search runs and re-enabled in done.
             */
            CmlButton applyButton;
            /**
             * A clickable label rather than a button; releasing the mouse on it opens the user
             * selection dialog.
             */
            private CmlLabel userButton;
            private CmlButton clearButton;

            private static final String applyFilter_image = "refresh";
            private final int fistColumnLeftSpan_filter = 17;

            public SmbNfsSessionsTab() {
                super(new BorderLayout(), ClientCatalog.getMessage("SMBNFSSessions"), "", null, false, true, false, "");
            }

            private void createTable() {
                // With correlation support the table shows the full column set; otherwise it uses
                // the columns without connection correlations.
                if (isActiveSessionCorrelationWithConnectionSupported) {
                    table = new CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi>(CmlTablePanel.CmlTableType.NORMAL, true, false,
                            FluidFsActiveProtocolSessionUi.getColumns());
                } else {
                    table = new CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi>(CmlTablePanel.CmlTableType.NORMAL, true, false,
                            FluidFsActiveProtocolSessionUi.getColumnsWithoutConnectionCorrelations());
                }
                // Same for both column sets: the context menu is enabled and the table is added to
                // the tab's centre.
                table.showMenu();
                add(table);
            }

            @Override
            protected void refreshUiData() {
                if (table == null) {
                    createTable();
                }
                FluidFsActiveProtocolSession[] objList = null;
                ArrayList<FluidFsActiveProtocolSession> sessionList = new ArrayList<FluidFsActiveProtocolSession>();

                // Sessions and controller count share one try block. If the session call throws,
                // sessionList stays empty, the table is cleared, and the controller count keeps
                // its previous value.
                try {
                    for (FluidFsActiveProtocolSession session : clusterUiObject.getApiObject().getActiveProtocolSessionList(ConnectionManager.getService())) {
                        sessionList.add(session);
                    }
                    FluidFsService fsService = FluidFsManager.get().getFluidFsService(clusterUiObject.getApiObject().getClusterId());
                    // Only the size of this status list is used.
                    Collection<FluidFsControllerStatusUi> controllerList = fsService.getFluidFsControllerList();

                    // A null list keeps the previous length, which starts at 8. For example, two
                    // controllers give 2, and a filter panel built afterwards offers All, 0 and 1.
                    controllerIDLength = controllerList != null ? controllerList.size() : controllerIDLength;
                } catch (Exception e) {
                    CmlUiUtil.showExceptionDialog(e);
                }

                // toArray fills the presized array; an empty list yields an empty table.
                objList = new FluidFsActiveProtocolSession[sessionList.size()];
                objList = sessionList.toArray(objList);
                final Collection<FluidFsActiveProtocolSessionUi> uiList = objList == null ? new ArrayList<FluidFsActiveProtocolSessionUi>() : CmlApiObject.createList(FluidFsActiveProtocolSessionUi.class, objList);

                // The filter and button rows appear only when the cluster supports filtered
                // session searches, and are built once (by one of overlapping refreshes).
                // Otherwise, applyFilter has no fields to read.
                synchronized (filterBuildLock) {
                    // The capability is checked inside the lock, so the rows are built at most
                    // once per tab even when refreshes overlap.
                    if (isActiveSessionFilterSupported && currentUpdatePane == null) {
                        currentUpdatePane = new CmlPanel(new BorderLayout(), false);
                        CmlPanel filterPanel = createFilterPanel();
                        // This creates applyButton and clearButton, which applyFilter and
                        // clearFilter need.
                        CmlPanel buttonPanel = createtButtonPanel();
                        currentUpdatePane.add(filterPanel, "Before");
                        currentUpdatePane.add(buttonPanel, "Last");
                        add(currentUpdatePane, "North");
                    }
                }

                // The rows are replaced on the event thread; uiList is final so the Runnable can
                // capture it.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        table.updateTable(uiList);
                    }
                });
            }

            /**
             * Same layout as the connections tab: Apply then Clear, aligned to the trailing edge.
             */
            private CmlPanel createtButtonPanel() {
                CmlPanel buttonPanel = new CmlPanel(new FlowLayout(FlowLayout.TRAILING), false);
                createApplyButton();
                createClearButton();
                buttonPanel.add(applyButton);
                buttonPanel.add(clearButton);
                return buttonPanel;
            }

            private void createClearButton() {
                clearButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_ClearButton"), CmlImageManager.getInstance().getMiscImage(
                        clearFilter_image), new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        clearFilter();
                    }
                });
            }

            private void createApplyButton() {
                applyButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_ApplyFilterRefresh"), CmlImageManager.getInstance()
                        .getMiscImage(applyFilter_image), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        applyFilter();
                    }
                });
            }

            /**
             * Builds a search from every filter field and runs it in the background; a field left
             * unset adds no criterion. It reads the filter controls, so the filter panel must
             * already exist. The table and apply link are disabled until done, which re-enables
             * them on success or failure.
             */
            protected void applyFilter() {

                SwingWorker<Collection<FluidFsActiveProtocolSessionUi>, String> worker = new SwingWorker<Collection<FluidFsActiveProtocolSessionUi>, String>() {
                    @Override
                    public void done() {
                        try {
                            Collection<FluidFsActiveProtocolSessionUi> sessionUiList = get();
                            table.updateTable(sessionUiList);
                            table.setEnabled(true);
                            applyButton.setEnabled(true);
                        } catch (Exception e) {
                            table.setEnabled(true);
                            applyButton.setEnabled(true);
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }

                    @Override
                    protected Collection<FluidFsActiveProtocolSessionUi> doInBackground() throws Exception {
                        FluidFsCluster.FluidFsClusterSearchActiveProtocolSessionsMethod method = clusterUiObject.getApiObject()
                                .getSearchActiveProtocolSessionsMethod(ConnectionManager.getService());
                        // Same conversion as the connections tab: the selected Integer, e.g. 500,
                        // becomes "500" and then 500L.
                        method.setMaxRecords(Long.parseLong(maxRecordField.getSelectedItem() + ""));

                        String accessVipFieldStr = accessVipField.getText();
                        if (accessVipFieldStr != null && accessVipFieldStr.trim().length() > 0)
                            method.setAccessVip(accessVipField.getText());

                        // Indices follow this tab's own combo order: 0 All, 1 NFS, 2 SMB, 3
                        // Unknown. They map to FluidFsClientProtocolEnum, not the enum the
                        // connections tab uses.
                        switch (protocolEnumCombo.getSelectedIndex()) {
                            case 1:
                                method.setProtocol(FluidFsClientProtocolEnum.Nfs);
                                break;
                            case 2:
                                method.setProtocol(FluidFsClientProtocolEnum.Smb);
                                break;
                            case 3:
                                method.setProtocol(FluidFsClientProtocolEnum.Unknown);
                                break;
                            case 0:
                            default:
                                break;
                        }

                        // Index 0 is the all-controllers entry, so only a real choice sets the id.
                        // The item is the text of a zero-based position; selecting index 1 sends
                        // "0".
                        if (controllerIdField.getSelectedIndex() > 0)
                            method.setControllerId((String) controllerIdField.getSelectedItem());

                        String userFieldStr = userField.getText();
                        // Text can be typed or picked with the select-user link; blank text sets
                        // no user criterion.
                        if (userFieldStr != null && userFieldStr.trim().length() > 0)
                            method.setUser(userFieldStr);

                        String minOpenFilesFieldStr = minOpenFilesField.getText();
                        // Empty text or exactly "0" leaves the minimum unset, so the field's
                        // initial 0 adds no open-files criterion. Any other text is parsed as a
                        // long.
                        if (minOpenFilesFieldStr != null && minOpenFilesFieldStr.trim().length() > 0 &&!("0".equals(minOpenFilesFieldStr) ))
                            method.setMinOpenFiles(Long.parseLong(minOpenFilesFieldStr));

                        String clientMachineFieldStr = clientMachineField.getText();
                        // Blank text sets no client hostname criterion.
                        if (clientMachineFieldStr != null && clientMachineFieldStr.trim().length() > 0)
                            method.setClientHostname(clientMachineFieldStr);

                        // Indices follow idleTimeField's labels and pass seconds: 1 day is 24 ×
                        // 3600 = 86400, 3 days 259200, 5 days 432000, 1 week 604800. A month
                        // counts as 30 days (2592000) and a year as 365 days (31536000). Index 0
                        // (None) sets no minimum idle time.
                        switch (idleTimeField.getSelectedIndex()) {
                            case 1:
                                method.setMinIdleTimeSeconds(86400L);
                                break;
                            case 2:
                                method.setMinIdleTimeSeconds(259200L);
                                break;
                            case 3:
                                method.setMinIdleTimeSeconds(432000L);
                                break;
                            case 4:
                                method.setMinIdleTimeSeconds(604800L);
                                break;
                            case 5:
                                method.setMinIdleTimeSeconds(2592000L);
                                break;
                            case 6:
                                method.setMinIdleTimeSeconds(31536000L);
                                break;
                            case 0:
                            default:
                                break;
                        }
                        // A null result becomes an empty list, so done always hands a collection
                        // to the table.
                        FluidFsActiveProtocolSession[] fluidFsProtocolSessionList = method.runMethod();
                        final Collection<FluidFsActiveProtocolSessionUi> sessionUiList = fluidFsProtocolSessionList == null ? new ArrayList<FluidFsActiveProtocolSessionUi>()
                                : CmlApiObject.createList(FluidFsActiveProtocolSessionUi.class, fluidFsProtocolSessionList);
                        return sessionUiList;
                    }
                };

                // Nothing is started until the table exists.
                if (table != null) {
                    table.setEnabled(false);
                    applyButton.setEnabled(false);
                    worker.execute();
                }
            }

            /**
             * Restores createFilterPanel's defaults: 500 records, all protocols, all controllers
             * and no idle time. The open-files field is cleared to empty rather than 0, and
             * applyFilter skips both. The search is not rerun.
             */
            private void clearFilter() {
                maxRecordField.setSelectedIndex(2);
                protocolEnumCombo.setSelectedIndex(0);
                accessVipField.setText("");
                controllerIdField.setSelectedIndex(0);
                userField.setText("");
                minOpenFilesField.setText("");
                clientMachineField.setText("");
                idleTimeField.setSelectedIndex(0);
            }

            /**
             * Same cell constraints as the connections tab's builder.
             */
            private GridBagConstraints createConstraint(int xaxis, int yaxis, int left) {
                GridBagConstraints constraint = new GridBagConstraints();
                constraint.anchor = GridBagConstraints.LINE_START;
                constraint.gridx = xaxis;
                constraint.gridy = yaxis;
                constraint.insets = new Insets(2, left, 2, 0);
                return constraint;
            }

            /**
             * Shows the sessions of one chosen connection rather than running the filter search.
             * The connection's access VIP is copied into the filter field afterwards, so a later
             * Apply narrows by the same VIP. If the lookup fails, the table is emptied and
             * re-enabled, and the error is shown.
             */
            private void updateTableWithActiveSessions(FluidFsClientLoadBalancing selectedObject) {
                // This can run before the tab's first refresh (see selectSessionTab), so the table
                // is created here if needed.
                if (table == null) {
                    createTable();
                }
                // Captured as final so done can copy it into the filter field after the rows
                // arrive.
                final String accessVIP = selectedObject.getAccessIpAddress();
                // Disabled at once on the calling thread and re-enabled in done on either outcome.
                table.setEnabled(false);
                SwingWorker<Collection<FluidFsActiveProtocolSessionUi>, String> worker = new SwingWorker<Collection<FluidFsActiveProtocolSessionUi>, String>() {
                    @Override
                    public void done() {
                        try {
                            table.updateTable(get());
                            // accessVipField is null when the filter panel was never built, either
                            // because filtering is unsupported or because no refresh has run yet.
                            if (accessVipField != null)
                                accessVipField.setText(accessVIP);
                            table.setEnabled(true);
                        } catch (InterruptedException | ExecutionException e) {
                            table.updateTable(new ArrayList<FluidFsActiveProtocolSessionUi>());
                            table.setEnabled(true);
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }

                    @Override
                    protected Collection<FluidFsActiveProtocolSessionUi> doInBackground() throws Exception {
                        // Asks the connection object itself for its sessions, so no filter field
                        // is read. A null result gives an empty list.
                        FluidFsActiveProtocolSession[] fluidFsActiveProtocolSessionList = selectedObject.getActiveProtocolSessionList(ConnectionManager.getService());
                        Collection<FluidFsActiveProtocolSessionUi> activeSessionList = fluidFsActiveProtocolSessionList == null ? new ArrayList<FluidFsActiveProtocolSessionUi>()
                                : CmlApiObject.createList(FluidFsActiveProtocolSessionUi.class, fluidFsActiveProtocolSessionList);
                        return activeSessionList;
                    }
                };
                // done runs on the event thread after doInBackground returns or throws.
                worker.execute();
            }

            /**
             * Row layout: 1 holds protocol and user, with the select link in column 4; 2 holds
             * client machine and access VIP; 3 holds controller and minimum open files; 4 holds
             * idle time and maximum records.
             */
            private CmlPanel createFilterPanel() {
                CmlPanel filterPanel = new CmlPanel(new GridBagLayout(), false);
                CmlLabel filterHeading = CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_SessionFilter"), null);
                filterPanel.add(filterHeading, createConstraint(0, 0, 4));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_Protocol")), createConstraint(0, 1, fistColumnLeftSpan_filter));
                // Label order here fixes the index mapping in applyFilter's protocol switch.
                protocolEnumCombo = CmlComboBox.create(false, new String[] {ClientCatalog.getMessage("NAS_AllProtocols"), ClientCatalog.getMessage("NAS_NFS"), ClientCatalog.getMessage("NAS_SMB"),
                        ClientCatalog.getMessage("NAS_UnknownProtocol") }, null);
                protocolEnumCombo.setPreferredSize(new Dimension(127, 18));
                filterPanel.add(protocolEnumCombo, createConstraint(1, 1, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("User")), createConstraint(2, 1, 30));
                userField = CmlTextField.create("", 15, false);
                filterPanel.add(userField, createConstraint(3, 1, 10));

                userButton = CmlLabel.createMessage(ClientCatalog.getMessage("NAS_SelectUser"), new MouseAdapter() {

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        FluidFsUser user = null;
                        // The dialog starts with no user chosen and offers every domain type. A
                        // null result leaves the field as it was.
                        user = FluidFsSelectUserDialog.selectFluidFsUser(clusterUiObject.getApiObject().getClusterId(), user, FluidFsDomainTypeEnum.values());
                        if (user != null) {
                            // Only the user's name is copied, and applyFilter sends that text.
                            userField.setText(user.getName());
                        }
                    }
                });
                filterPanel.add(userButton, createConstraint(4, 1, 5));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ClientMachine")), createConstraint(0, 2, fistColumnLeftSpan_filter));
                clientMachineField = CmlTextField.create("", 15, false);
                filterPanel.add(clientMachineField, createConstraint(1, 2, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_AccessVIP")), createConstraint(2, 2, 30));
                accessVipField = CmlTextField.create("", 15, false);
                filterPanel.add(accessVipField, createConstraint(3, 2, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_Controller")), createConstraint(0, 3, fistColumnLeftSpan_filter));
                // One slot for the all-controllers entry plus one per controller; with the default
                // of 8 the list is All, 0 through 7.
                String[] controllerIdArr = new String[controllerIDLength + 1];
                controllerIdArr[0] = ClientCatalog.getMessage("NAS_AllControllers");
                // Entry i holds i − 1 as text, so index 1 is "0" and index n is the text of n − 1.
                for (int i = 1; i < controllerIDLength + 1; i++) {
                    controllerIdArr[i] = (i - 1) + "";
                }
                controllerIdField = CmlComboBox.create(false, controllerIdArr, null);
                controllerIdField.setPreferredSize(new Dimension(127, 18));
                filterPanel.add(controllerIdField, createConstraint(1, 3, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_MinimumOpenFiles")), createConstraint(2, 3, 30));
                // Starts at 0, which applyFilter treats as no minimum.
                minOpenFilesField = CmlNumberField.createIntField(0L, 15, false);
                filterPanel.add(minOpenFilesField, createConstraint(3, 3, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_SessionsIdleTime")), createConstraint(0, 4, fistColumnLeftSpan_filter));
                // Label order must match the seconds in applyFilter's idle-time switch.
                idleTimeField = CmlComboBox.create(false, new String[] {ClientCatalog.getMessage("NAS_None"), ClientCatalog.getMessage("NAS_1Day"), ClientCatalog.getMessage("NAS_3Days"),
                        ClientCatalog.getMessage("NAS_5Days"), ClientCatalog.getMessage("NAS_1Week"), ClientCatalog.getMessage("NAS_1Month"), ClientCatalog.getMessage("NAS_1Year") }, null);
                idleTimeField.setPreferredSize(new Dimension(127, 18));
                filterPanel.add(idleTimeField, createConstraint(1, 4, 10));

                filterPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_MaximumRecords")), createConstraint(2, 4, 30));
                // Index 2 (500) is the default, as in clearFilter.
                maxRecordField = CmlComboBox.create(false, new Integer[] {new Integer(10), new Integer(100), new Integer(500), new Integer(1000), }, null);
                maxRecordField.setSelectedIndex(2);
                maxRecordField.setPreferredSize(new Dimension(127, 18));
                filterPanel.add(maxRecordField, createConstraint(3, 4, 10));

                return filterPanel;
            }
        }

        /**
         * Shows the cluster's NDMP configuration by embedding the hardware panel of a
         * FluidFsNdmpConfigurationUi.
         */
        private class NdmpBackupTab extends CmlTab {

            private static final long serialVersionUID = 7045811025718369253L;
            /**
             * Holds the embedded configuration panel, not a table; non-null once it has been built
             * and added.
             */
            private CmlPanel table;

            public NdmpBackupTab() {
                super(new BorderLayout(), ClientCatalog.getMessage("NDMPBackups"), "", null, false, true, false, "");
            }

            @Override
            protected void refreshUiData() {
                // The panel is built only once. If the NDMP configuration call fails, the error is
                // shown, the trace is printed and the table stays null, so the next refresh tries again.
                if (table == null) {
                    FluidFsNdmpConfiguration ndmpConfig;
                    try {
                        ndmpConfig = clusterUiObject.getApiObject().getNdmpConfiguration(ConnectionManager.getService());
                        // The configuration is wrapped in its UI object only to obtain a panel.
                        // The panel is refreshed once here and added to the tab's centre.
                        FluidFsNdmpConfigurationUi fFluidFsNdmpConfigurationUiObj = new FluidFsNdmpConfigurationUi(ndmpConfig);
                        table = fFluidFsNdmpConfigurationUiObj.getHardwarePanel(null);
                        table.refreshUi();
                        add(table);
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        // Besides the dialog, the stack trace goes to standard error.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
