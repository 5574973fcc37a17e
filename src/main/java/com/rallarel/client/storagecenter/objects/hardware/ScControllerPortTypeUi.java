/*
 * Shows one transport type of controller ports (Fibre Channel, iSCSI or SAS, for example) as a
 * folder node in the storage center UI, supplying its icon, label, tree index, context menu, IO
 * chart panel and hardware panel. The IO panel pulls usage samples through the ScIoManager and
 * charts throughput, IOPS, latency and average IO size. The hardware panel works in two steps:
 * refreshObjData picks this type's ports on the same controller out of the hardware tab's port
 * list and counts API ports by status and purpose, then fills the attribute panel on the Swing
 * event thread. Its summary tab reloads the port cache and shows the picked ports in a table whose
 * columns depend on the transport type, reading the list the panel built.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortType;
import com.rallarel.api.objects.storagecenter.ScControllerPortTypeIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Wraps an ScControllerPortType API object; the same object serves both the IO explorer
 * (ScIoObject) and the hardware tree (ScHardwareObject).
 */
public class ScControllerPortTypeUi extends CmlApiScFolderUiObject<ScControllerPortType> implements ScIoObject, ScHardwareObject {

    /**
     * Shared by every instance and filled once in the static block below: a transport type column
     * of width 125 and a port count column of width 50.
     */
    private static final ArrayList<CmlApiUiColumn> ioPortColumns = new ArrayList<CmlApiUiColumn>();

    static {
        ioPortColumns.add(new CmlApiUiColumn(ScControllerPortType.gTransportType, 125, true));
        ioPortColumns.add(new CmlApiUiColumn(ScControllerPortType.gNumberPorts, 50));
    }

    /**
     * Returns the shared static list itself, so anything a caller adds or removes changes the
     * columns for every later caller.
     */
    public static ArrayList<CmlApiUiColumn> getIoPortColumns() {
        return ioPortColumns;
    }

    // ========================================================================
    // Ui
    @Override
    public String getImageString() {
        return "hbas";
    }

    @Override
    public String toString() {
        // The tree label is the transport type's UI string, so sibling nodes are told apart only
        // by transport type.
        return this.getApiObject().getTransportType().getUiString();
    }

    // ========================================================================
    // Tree
    @Override
    public Long getApiObjectIndex() {
        return this.getApiObject().getIndex();
    }

    // ========================================================================
    // Menu
    @Override
    public CmlMenu<ScControllerPortType, ScControllerPortTypeUi> getMenu() {
        CmlMenu<ScControllerPortType, ScControllerPortTypeUi> menu = new CmlMenu<ScControllerPortType, ScControllerPortTypeUi>(false);
        // Matches the transport type attribute against TransportTypeEnum.Iscsi, so the edit item
        // below applies to iSCSI port types only.
        CmlEnumMenuValidator<TransportTypeEnum, ScControllerPortType, ScControllerPortTypeUi> iscsi = new CmlEnumMenuValidator<TransportTypeEnum, ScControllerPortType, ScControllerPortTypeUi>(ScControllerPortType.gTransportType,
                true, TransportTypeEnum.Iscsi);

        // Besides the iSCSI validator, the item is also gated by the client's volume manager
        // validator passed after the listener.
        menu.addMenuItem(ClientCatalog.getMessage("SC_EditIscsiIoPorts"), CmlImageManager.getInstance().getSmallImage("hbas", "properties"),
                false, new CmlMenuItemListener<ScControllerPortType, ScControllerPortTypeUi>() {
                    @Override
                    public void menuItemSelected(final List<ScControllerPortTypeUi> objectList) {
                        // Acts only when exactly one node is selected; an empty or multi-node
                        // selection is ignored.
                        if (objectList.size() == 1) {
                            if (ScControllerPortDialog.editIscsiIoPorts(objectList.get(0))) {
                                // Runs only if the dialog reports a change: dropping the service's
                                // cached controller port hash and refreshing the last selected
                                // view makes the edited ports get fetched again.
                                objectList.get(0).getStorageCenter().getService().flushScControllerPortHash();
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator(), iscsi);

        return menu;
    }

    // ========================================================================
    // IO Explorer
    @Override
    public CmlPanel getIoPanel(final ScIoManager manager, final ScAbstractIoPanel panel) {
        // A new panel is built on every call, bound to the manager and IO panel the caller passes
        // in.
        return new ControllerPortTypeIoExplorerPanel(this, manager, panel);
    }

    /**
     * IO explorer view made of a single chart tab; its statistics come from the ScIoManager
     * instead of from refreshObjData.
     */
    private static class ControllerPortTypeIoExplorerPanel extends CmlApiObjectPanel<ScControllerPortType, ScControllerPortTypeUi> {

        private static final long serialVersionUID = 18030919352987313L;

        // ====================================================================
        // Fields
        //
        private final ScIoManager ioManager;
        private final ScAbstractIoPanel ioPanel;
        /**
         * Set when getTabbedPanels runs and kept so the panel holds the chart tab it built.
         */
        private ScAbstractIoPanel.IoChartTabPanel<ScControllerPortTypeIoUsage> chartTab;

        public ControllerPortTypeIoExplorerPanel(final ScControllerPortTypeUi obj, final ScIoManager manager, final ScAbstractIoPanel panel) {
            super(obj);
            this.ioManager = manager;
            this.ioPanel = panel;
        }

        @Override
        protected CmlApiAttributePanel getAttributePanel() {
            // No attribute panel is supplied for the IO view.
            return null;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            // The chart tab takes the controllers display filter, whose auto flags and maxima set
            // the axis limits in getEntries.
            this.chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScControllerPortTypeIoUsage>(ScIoDisplayFilter.getContrllersDisplayFilter()) {

                private static final long serialVersionUID = -3842473296664654723L;

                @Override
                protected ScControllerPortTypeIoUsage[] getStats() {
                    // Delegates to the manager, passing this panel's API object and the owning IO
                    // panel.
                    return ioManager.getControllerPortTypeStats(ControllerPortTypeIoExplorerPanel.this.getApiObj(), ioPanel);
                }

                @Override
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();

                    // Each chart gets the filter's maximum only when the matching auto flag is
                    // set; otherwise it gets -1. The KB/s chart plots total, read and write series
                    // against the time attribute.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), this.filter.isAutoKb() ? this.filter
                            .getKbMax() : -1, ScControllerPortTypeIoUsage.gTime, new IntApiAttribute[] { ScControllerPortTypeIoUsage.gTotalKbPerSecond,
                            ScControllerPortTypeIoUsage.gReadKbPerSecond, ScControllerPortTypeIoUsage.gWriteKbPerSecond }));

                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"),
                            this.filter.isAutoIo() ? this.filter.getIoMax() : -1, ScControllerPortTypeIoUsage.gTime, new IntApiAttribute[] {
                            ScControllerPortTypeIoUsage.gTotalIops, ScControllerPortTypeIoUsage.gReadIops,
                            ScControllerPortTypeIoUsage.gWriteIops }));

                    // The latency chart plots read and write latency; unlike the other charts it
                    // passes an extra value, 1000, before the series.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), this.filter.isAutoLat() ? this.filter
                            .getLatMax() : -1, ScControllerPortTypeIoUsage.gTime, 1000, new IntApiAttribute[] {
                            ScControllerPortTypeIoUsage.gReadLatency, ScControllerPortTypeIoUsage.gWriteLatency }));

                    // The average IO size chart passes no maximum and plots a single series.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScControllerPortTypeIoUsage.gTime,
                            new IntApiAttribute[] { ScControllerPortTypeIoUsage.gAverageKbPerIo }));

                    return entries;
                }
            };

            tabList.add(this.chartTab);

            return tabList;
        }

        @Override
        protected void refreshObjData() {

        }

    }

    // ========================================================================
    // Hardware Tree
    @Override
    public CmlPanel getHardwarePanel(final StorageCenterHardwareTab panel) {
        return new ControllerTypeHwExplorerPanel(panel, this);
    }

    /**
     * Hardware tree view: an attribute panel of port counts and transport mode, plus a summary tab
     * that lists this type's ports.
     */
    private static class ControllerTypeHwExplorerPanel extends CmlApiObjectPanel<ScControllerPortType, ScControllerPortTypeUi> {

        private static final long serialVersionUID = -8428367433094465470L;

        private final StorageCenterHardwareTab tab;
        private final ScControllerPortTypeUi object;
        /**
         * The hardware tab's controller port list, captured at construction; refreshObjData
         * filters it on every refresh.
         */
        private final List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerPortTypeList;
        /**
         * Rebuilt by each refreshObjData and read directly by ControllerTypeNodeSummaryTab, so the
         * panel refresh must run before the tab's refresh for the table to show current rows.
         */
        private ArrayList<ScControllerPortUi> portTypeList;

        /**
         * Field initializers run after super(obj) returns, so getApiObj() already returns the
         * object at this point. Two columns are used; the column numbers in updateAttributePanel
         * refer to these.
         */
        private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObj(), 2, false);

        private ScConfiguration config;
        /**
         * Port tallies written by refreshObjData and read later on the Swing thread by
         * updateAttributePanel.
         */
        private int upPorts = 0, downPorts = 0, degradedPorts = 0;
        private int frontEnd = 0, backEnd = 0, unknown = 0;

        public ControllerTypeHwExplorerPanel(final StorageCenterHardwareTab tab, final ScControllerPortTypeUi obj) {
            super(obj);
            this.tab = tab;
            this.object = obj;
            this.controllerPortTypeList = tab.getControllerPortsList();
        }

        @Override
        protected CmlApiAttributePanel getAttributePanel() {
            return this.attrPanel;
        }

        @Override
        protected void refreshObjData() {
            portTypeList = new ArrayList<ScControllerPortUi>();
            // Counts are reset on each refresh so repeated refreshes do not add up.
            upPorts = downPorts = degradedPorts = 0;
            frontEnd = backEnd = unknown = 0;

            // Ports of this transport type on the same controller
            for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : controllerPortTypeList) {
                if (listObj instanceof ScControllerPortUi) {
                    // A port is kept only when both its transport type and its controller index
                    // match this node, so the same type on another controller is left out.
                    if (object.getApiObject().getTransportType()
                            .equals(((ScControllerPortUi) listObj).getApiObject().getTransportType())
                            && object.getApiObject().getControllerIndex() == ((ScControllerPortUi) listObj).getApiObject()
                                    .getControllerIndex()) {
                        portTypeList.add((ScControllerPortUi) listObj);
                    }
                }
            }

            // Grab individual attributes of the controller port type
            try {
                // The counts come from the API port list for this type, not from the filtered
                // portTypeList above.
                ScControllerPort[] allPorts = this.object.getApiObject().getControllerPortList(ConnectionManager.getService());
                for (ScControllerPort port : allPorts) {
                    // Ports whose purpose is Control are skipped entirely and appear in no count.
                    if (port.getPurpose() != ControllerPortPurposeEnum.Control) {

                        // Only Up, Down and Degraded are counted; a port with any other status
                        // adds to no status count but still adds to a purpose count below.
                        if (port.getStatus().equals(StatusEnum.Up)) {
                            upPorts++;
                        } else if (port.getStatus().equals(StatusEnum.Down)) {
                            downPorts++;
                        } else if (port.getStatus().equals(StatusEnum.Degraded)) {
                            degradedPorts++;
                        }

                        // Every non-control port lands in exactly one purpose count; any purpose
                        // other than FrontEnd or BackEnd counts as unknown.
                        if (port.getPurpose().equals(ControllerPortPurposeEnum.FrontEnd)) {
                            frontEnd++;
                        } else if (port.getPurpose().equals(ControllerPortPurposeEnum.BackEnd)) {
                            backEnd++;
                        } else {
                            unknown++;
                        }
                    }
                }

                // The configuration is looked up by the storage center serial number turned into a
                // string.
                config =
                        ScConfiguration.get(ConnectionManager.getService(),
                                String.valueOf(this.tab.getStorageCenter().getApiObject().getSerialNumber()));
            } catch (RallarelApiMethodException e) {
                // If either API call fails, the error is shown, config keeps its previous value,
                // and the counts keep whatever was tallied before the failure.
                CmlUiUtil.showExceptionDialog(e, this.tab.getService().getScSerialNumber());
            }

            // Swing components must be changed on the event thread, so the panel update is queued
            // there instead of being run on the refresh thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateAttributePanel();
                }
            });
        }

        private void updateAttributePanel() {
            this.attrPanel.removeAll();
            // The panel is cleared first; if no configuration has ever loaded, it stays empty and
            // no counts are shown.
            if (config == null) {
                return;
            }
            // Fibre Channel and iSCSI each add their own transport mode attribute from the
            // configuration. Other types, such as SAS, add no transport row.
            if (object.getApiObject().getTransportType().equals(TransportTypeEnum.FibreChannel)) {
                attrPanel.addAttributes(1, config, ScConfiguration.gFibreChannelTransportMode);
                attrPanel.addComponent(1, CmlUiUtil.getSmallSeparatorY());

                // A blank value and a separator in column 2 pair with the transport mode row and
                // its separator in column 1.
                attrPanel.addValue(2, " ", " ");
                attrPanel.addComponent(2, CmlUiUtil.getSmallSeparatorY());
            } else if (object.getApiObject().getTransportType().equals(TransportTypeEnum.Iscsi)) {
                attrPanel.addAttributes(1, config, ScConfiguration.gIscsiTransportMode);
                attrPanel.addComponent(1, CmlUiUtil.getSmallSeparatorY());

                attrPanel.addValue(2, " ", " ");
                attrPanel.addComponent(2, CmlUiUtil.getSmallSeparatorY());
            }

            StringBuilder portCountsBuilder = new StringBuilder();
            // The total is shown only when the status counts and the purpose counts cover the same
            // ports. Example: 4 non-control ports, 3 Up and 1 with some other status, give 3
            // against 4, so Unknown is shown.
            if ((upPorts + downPorts + degradedPorts == frontEnd + backEnd + unknown)) {
                portCountsBuilder.append(upPorts + downPorts + degradedPorts);
            } else {
                portCountsBuilder.append(ClientCatalog.getMessage("DIA_Unknown"));
            }
            attrPanel.addValue(1, ClientCatalog.getMessage("SC_TotalPortCount"), portCountsBuilder.toString());

            // One builder is reused for each value; clearing its length before every append keeps
            // earlier numbers out of the next value.
            portCountsBuilder.setLength(0);
            portCountsBuilder.append(upPorts);
            attrPanel.addValue(1, ClientCatalog.getMessage("SC_UpPorts"), portCountsBuilder.toString());

            portCountsBuilder.setLength(0);
            portCountsBuilder.append(downPorts);
            attrPanel.addValue(1, ClientCatalog.getMessage("SC_DownPorts"), portCountsBuilder.toString());

            portCountsBuilder.setLength(0);
            portCountsBuilder.append(frontEnd);
            attrPanel.addValue(2, ClientCatalog.getMessage("SC_FrontEnd"), portCountsBuilder.toString());

            portCountsBuilder.setLength(0);
            portCountsBuilder.append(backEnd);
            attrPanel.addValue(2, ClientCatalog.getMessage("SC_BackEnd"), portCountsBuilder.toString());

            portCountsBuilder.setLength(0);
            portCountsBuilder.append(unknown);
            attrPanel.addValue(2, ClientCatalog.getMessage("DIA_Unknown"), portCountsBuilder.toString());

            attrPanel.revalidate();
            attrPanel.repaint();
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            // The summary tab takes this panel so it can read portTypeList and the hardware tab
            // when it refreshes.
            CmlTab controllerTypeTab = new ControllerTypeNodeSummaryTab(this, this.tab, this.object);
            tabList.add(controllerTypeTab);

            return tabList;
        }
    }

    // ========================================================================
    // Hardware Panel
    // Summary Tab
    private static class ControllerTypeNodeSummaryTab extends CmlTab {

        private static final long serialVersionUID = -8968759049828258471L;

        private CmlTablePanel<ScControllerPort, ScControllerPortUi> tablePanel;
        private final ControllerTypeHwExplorerPanel panel;
        private final StorageCenterHardwareTab tab;
        private final ScControllerPortTypeUi object;

        /**
         * Summary tab that lists the ports of this transport type on one controller in a table.
         */
        private ControllerTypeNodeSummaryTab(final ControllerTypeHwExplorerPanel panel, final StorageCenterHardwareTab tab,
                final ScControllerPortTypeUi obj) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            this.panel = panel;
            this.tab = tab;
            this.object = obj;
        }

        @Override
        protected void refreshUiData() {
            try {
                // Invalidates and then repopulates the manager's controller port cache, so the
                // rows shown come from fresh data.
                tab.getManager().invalidatecontrollerPortUiCache();
                tab.getManager().populateControllerPort();
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
            }

            // The table is created once, on first refresh, with columns chosen by transport type:
            // Fibre Channel, expanded iSCSI or SAS.
            if (this.tablePanel == null) {
                if (object.getApiObject().getTransportType().equals(TransportTypeEnum.FibreChannel)) {
                    this.tablePanel =
                            new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
                                    ScControllerPortUi.getFibreChannelColumns());
                } else if (object.getApiObject().getTransportType().equals(TransportTypeEnum.Iscsi)) {
                    this.tablePanel =
                            new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
                                    ScControllerPortUi.getIscsiExpandedColumns());
                } else if (object.getApiObject().getTransportType().equals(TransportTypeEnum.Sas)) {
                    this.tablePanel =
                            new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
                                    ScControllerPortUi.getSasColumns());
                }

                // Double-clicks on a row are handed to the hardware tab.
                this.tablePanel.setDoubleClickListener(panel.tab);
            }

            // The table is put into the tab on the Swing event thread; removeAll first keeps
            // repeated refreshes from adding it twice.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    add(tablePanel, BorderLayout.CENTER);
                }
            });
            // Fills the table from the owning panel's portTypeList, which its refreshObjData
            // rebuilds.
            this.tablePanel.updateTable(panel.portTypeList);
        }
    }

}
