/*
 * Builds the client's IPMI view for one server agent: a tab with an attribute panel, a collapsible
 * alert table and four sensor sub-tabs, plus a context menu of IPMI actions. The panel's
 * refreshObjData fetches IPMI status and alerts, keeps the status and copies it into the owning UI
 * object, and getMenu later reads that copy to choose which actions to offer. The fan, temperature
 * and voltage sub-tabs read that same status's last-update time, so they depend on refreshObjData
 * having run first. Each of them rebuilds its table on tab refresh, shows only readings stamped
 * with that time, and groups every reading by sensor index as chart history. Selecting table rows
 * narrows the charts to those sensors. Menu actions start asynchronous API methods through a
 * multi-object dialog, then flush the server-agent cache and refresh the servers viewer.
 */
package com.rallarel.client.serveragent.ipmi;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.IpmiPowerStateEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaIpmiAlert;
import com.rallarel.api.objects.serveragent.SaIpmiConfiguration;
import com.rallarel.api.objects.serveragent.SaIpmiFan;
import com.rallarel.api.objects.serveragent.SaIpmiPowerSupply;
import com.rallarel.api.objects.serveragent.SaIpmiStatus;
import com.rallarel.api.objects.serveragent.SaIpmiTemperature;
import com.rallarel.api.objects.serveragent.SaIpmiVoltage;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlChart;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UI wrapper around one SaIpmiConfiguration. The constructor is private, so instances come only
 * from getIpmiConfigurationTab.
 */
public class SaIpmiConfigurationUi extends CmlApiUiObject<SaIpmiConfiguration> {
    /**
     * Status last fetched by the panel's refreshObjData. It stays null until that runs, and while
     * it is null getMenu offers only the reconnect item.
     */
    private SaIpmiStatus status;

    /**
     * Wraps the configuration in a new UI object and panel, and returns a tab that holds the panel
     * in its center. The borderd flag is handed to the panel constructor.
     */
    public static CmlTab getIpmiConfigurationTab(final SaIpmiConfiguration ipmi, final boolean borderd) {
        final SaIpmiConfigurationPanel ipmiPanel = new SaIpmiConfigurationPanel(new SaIpmiConfigurationUi(ipmi), borderd);
        final CmlTab nastab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_NasIpmi"), ClientCatalog.getMessage("SA_NasIpmiDesc"), null, false, true, false, "Servers_IPMI_tab") {
            private static final long serialVersionUID = -378337704259302899L;

            @Override
            protected void refreshUiData() {
                // The tab handles no data itself; every tab refresh is forwarded to the panel.
                ipmiPanel.refreshUi();
            }
        };
        nastab.add(ipmiPanel, BorderLayout.CENTER);
        return nastab;
    }

    private SaIpmiConfigurationUi(final SaIpmiConfiguration ipmi) {
        super(ipmi);
    }

    @Override
    public String getImageString() {
        return "ipmi";
    }

    @Override
    public CmlMenu<SaIpmiConfiguration, SaIpmiConfigurationUi> getMenu() {
        final CmlMenu<SaIpmiConfiguration, SaIpmiConfigurationUi> menu = new CmlMenu<SaIpmiConfiguration, SaIpmiConfigurationUi>(false);
        // The null check also guards the status.getPowerState() calls further down, since that
        // branch runs only with a non-null status.
        if (status != null && status.isConnected()) {
            menu.addMenuItem(ClientCatalog.getMessage("SA_UpdateServerAgentInformation"), CmlImageManager.getInstance().getMiscImage("refresh"), true, new CmlMenuItemListener<SaIpmiConfiguration, SaIpmiConfigurationUi>() {
                @Override
                public void menuItemSelected(final List<SaIpmiConfigurationUi> objectList) {
                    // Update information starts one asynchronous method for each selected UI
                    // object, so several servers can be updated from one dialog.
                    final CmlRunMethodDialogTask task = new CmlRunMethodDialogTask() {
                        @Override
                        public CmlDialogAnswer runTask(final CmlMethodDialogPanel panel, final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                            for (final SaIpmiConfigurationUi ui : objectList) {
                                // Each update is started on the current service and tracked
                                // through the shared progress panel passed in by the dialog.
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getUpdateInformationMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                            }
                            return CmlDialogAnswer.okay();
                        }

                        @Override
                        public void onFinishCallback(final CmlDialogReturn retVal) {
                            // The cache flush and viewer refresh run only when the dialog ends
                            // with OKAY. The other actions below refresh on any outcome.
                            if (retVal == CmlDialogReturn.OKAY) {
                                ServerAgentManager.get().flushCache();
                                Client.getPanel().getServersViewer().refresh();
                            }
                        }
                    };
                    CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_UpdateServerAgentInformation"), ClientCatalog.getMessage("SA_UpdateInformationOnServers"), WebHelpUtil.DIALOG_SERVERS_UPDATESERVERINFORMATION, null, task);
                }

            }, Client.getIsVolumeManagerMenuValidator());
            menu.addSeparator();
            // Clears the IPMI system event log through the configuration's clear-SEL API method,
            // after the SA_ClearSELQuery confirmation text is shown by the run dialog.
            menu.addMenuItem(ClientCatalog.getMessage("SA_ClearSEL"), CmlImageManager.getInstance().getSmallImage("admin_tool", new String[] {"object_remove"}), false, new CmlMenuItemListener<SaIpmiConfiguration, SaIpmiConfigurationUi>() {
                @Override
                public void menuItemSelected(final List<SaIpmiConfigurationUi> objectList) {
                    CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_ClearSEL"), ClientCatalog.getMessage("SA_ClearSELQuery"), WebHelpUtil.DIALOG_SERVERS_CLEARSEL, null, new CmlRunMethodDialogTask() {

                        @Override
                        public CmlDialogAnswer runTask(final CmlMethodDialogPanel panel, final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                            // The clear method is taken from the first entry of the selection
                            // list.
                            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), objectList.get(0).getApiObject().getClearSelMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                            return CmlDialogAnswer.okay();
                        }

                        @Override
                        public void onFinishCallback(final CmlDialogReturn retVal) {
                            // Runs for any dialog result, so a cancelled or failed clear still
                            // flushes the cache and reloads the servers viewer.
                            ServerAgentManager.get().flushCache();
                            Client.getPanel().getServersViewer().refresh();
                        }
                    });
                }
            }, Client.getIsVolumeManagerMenuValidator());
            // Power items follow the last fetched power state. On offers power off and power
            // reset, Off offers power on, and any other value adds neither.
            if (status.getPowerState() == IpmiPowerStateEnum.On) {
                menu.addMenuItem(ClientCatalog.getMessage("SA_PowerOff"), CmlImageManager.getInstance().getMiscImage("charting_stop"), false, new CmlMenuItemListener<SaIpmiConfiguration, SaIpmiConfigurationUi>() {
                    @Override
                    public void menuItemSelected(final List<SaIpmiConfigurationUi> objectList) {
                        CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_PowerOff"), ClientCatalog.getMessage("SA_PowerOffQuery"), WebHelpUtil.DIALOG_SERVERS_POWEROFF, null, new CmlRunMethodDialogTask() {

                            @Override
                            public CmlDialogAnswer runTask(final CmlMethodDialogPanel panel, final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                // Starts the asynchronous power-off method on the first selected
                                // entry; the dialog's progress panel follows it.
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), objectList.get(0).getApiObject().getPowerOffMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                return CmlDialogAnswer.okay();
                            }

                            @Override
                            public void onFinishCallback(final CmlDialogReturn retVal) {
                                // Flushes the cache and refreshes the viewer on any result, so the
                                // new power state is fetched again from the server.
                                ServerAgentManager.get().flushCache();
                                Client.getPanel().getServersViewer().refresh();
                            }
                        });
                    }
                }, Client.getIsVolumeManagerMenuValidator());
                // Power reset is offered only in the On state, alongside power off.
                menu.addMenuItem(ClientCatalog.getMessage("SA_PowerReset"), CmlImageManager.getInstance().getMiscImage("update"), false, new CmlMenuItemListener<SaIpmiConfiguration, SaIpmiConfigurationUi>() {
                    @Override
                    public void menuItemSelected(final List<SaIpmiConfigurationUi> objectList) {
                        CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_PowerReset"), ClientCatalog.getMessage("SA_PowerResetQuery"), WebHelpUtil.DIALOG_SERVERS_POWERRESET, null, new CmlRunMethodDialogTask() {

                            @Override
                            public CmlDialogAnswer runTask(final CmlMethodDialogPanel panel, final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                // Starts the asynchronous power-reset method on the first selected
                                // entry.
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), objectList.get(0).getApiObject().getPowerResetMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                return CmlDialogAnswer.okay();
                            }

                            @Override
                            public void onFinishCallback(final CmlDialogReturn retVal) {
                                ServerAgentManager.get().flushCache();
                                Client.getPanel().getServersViewer().refresh();
                            }
                        });
                    }
                }, Client.getIsVolumeManagerMenuValidator());
            } else if (status.getPowerState() == IpmiPowerStateEnum.Off) {
                // Power on is offered only when the last fetched power state is Off.
                menu.addMenuItem(ClientCatalog.getMessage("SA_PowerOn"), CmlImageManager.getInstance().getMiscImage("charting_play"), false, new CmlMenuItemListener<SaIpmiConfiguration, SaIpmiConfigurationUi>() {
                    @Override
                    public void menuItemSelected(final List<SaIpmiConfigurationUi> objectList) {
                        CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_PowerOn"), ClientCatalog.getMessage("SA_PowerOnQuery"), WebHelpUtil.DIALOG_SERVERS_POWERON, null, new CmlRunMethodDialogTask() {

                            @Override
                            public CmlDialogAnswer runTask(final CmlMethodDialogPanel panel, final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                // Starts the asynchronous power-on method on the first selected
                                // entry.
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), objectList.get(0).getApiObject().getPowerOnMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                return CmlDialogAnswer.okay();
                            }

                            @Override
                            public void onFinishCallback(final CmlDialogReturn retVal) {
                                ServerAgentManager.get().flushCache();
                                Client.getPanel().getServersViewer().refresh();
                            }
                        });
                    }
                }, Client.getIsVolumeManagerMenuValidator());
            }
        } else {
            // Shown when status is null or not connected. Unlike the connected items, it passes no
            // menu validator.
            menu.addMenuItem(ClientCatalog.getMessage("SA_ReconnectServerAgent"), CmlImageManager.getInstance().getMiscImage("refresh"), false, new CmlMenuItemListener<SaIpmiConfiguration, SaIpmiConfigurationUi>() {
                @Override
                public void menuItemSelected(final List<SaIpmiConfigurationUi> objectList) {
                    // Reconnect runs through the reconnect dialog helper before the cache flush
                    // and viewer refresh, so the refreshed view reflects the new connection
                    // attempt.
                    SaIpmiConfigurationReconnectDialog.reconnect(objectList.get(0).getApiObject());
                    ServerAgentManager.get().flushCache();
                    Client.getPanel().getServersViewer().refresh();
                }
            });
        }
        return menu;
    }

    /**
     * Content panel for one IPMI configuration. The alert table, the tabs and the three chart
     * containers are made once; the sensor tables are replaced each time their tab refreshes.
     */
    private static class SaIpmiConfigurationPanel extends CmlApiObjectPanel<SaIpmiConfiguration, SaIpmiConfigurationUi> {
        private static final long serialVersionUID = 849708887668612957L;
        /**
         * Shared attribute panel: getAttributePanel adds the configuration attributes, and
         * refreshObjData clears and refills index 2 with status attributes on each refresh.
         */
        private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2);
        /**
         * Status from the latest refreshObjData. The fan, temperature and voltage refreshes read
         * its last-update time to pick the current readings.
         */
        private SaIpmiStatus status;
        /**
         * Final because the alert table is created once in the constructor and only refilled by
         * refreshObjData.
         */
        private final CmlTablePanel<SaIpmiAlert, SaIpmiAlertUi> alertTable;
        /**
         * Sensor tables are not final because each tab refresh assigns a new instance; the chart
         * builders read whichever table is current.
         */
        private CmlTablePanel<SaIpmiTemperature, SaIpmiTemperatureUi> tempTable;
        private CmlTablePanel<SaIpmiVoltage, SaIpmiVoltageUi> voltTable;
        private CmlTablePanel<SaIpmiFan, SaIpmiFanUi> fanTable;
        private CmlTablePanel<SaIpmiPowerSupply, SaIpmiPowerSupplyUi> powerTable;
        private final CmlHeaderPanel alertHeaderPanel;
        private final CmlTab powerTab;
        private final CmlTab voltTab;
        private final CmlTab tempTab;
        private final CmlTab fanTab;
        /**
         * Chart containers are reused across refreshes: their children are removed and replaced
         * each time the charts are rebuilt.
         */
        private final CmlPanel tempChartPanel = new CmlPanel(new BorderLayout(), false, false, true);
        private final CmlPanel fanChartPanel = new CmlPanel(new BorderLayout(), false, false, true);
        private final CmlPanel voltChartPanel = new CmlPanel(new BorderLayout(), false, false, true);

        /**
         * Builds the alert table and its header, plus four sensor tabs whose refreshUiData calls
         * the matching refresh method. Sensor tables are not created here, only on a tab refresh.
         */
        public SaIpmiConfigurationPanel(final SaIpmiConfigurationUi obj, final boolean borderd) {
            super(obj, true);
            alertTable = new CmlTablePanel<SaIpmiAlert, SaIpmiAlertUi>(CmlTableType.NORMAL, new Dimension(300, 100), true, false, SaIpmiAlertUi.getColumns());
            // The header title starts with a count of zero; refreshObjData replaces it with the
            // real alert count.
            alertHeaderPanel = new CmlHeaderPanel(alertTable, ClientCatalog.getMessage("SA_IpmiAlerts", 0L), CmlImageManager.getInstance().getSmallImage("alerts", new String[0]), true, false, null, false);
            fanTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_FanSpeed"), CmlImageManager.getInstance().getSmallImage("fan", new String[0]), false, true) {

                private static final long serialVersionUID = -8011463595907319557L;

                @Override
                protected void refreshUiData() {
                    refreshFan();
                }
            };
            tempTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_Temperature"), CmlImageManager.getInstance().getSmallImage("temperature", new String[0]), false, true) {

                private static final long serialVersionUID = -64057593642145251L;

                @Override
                protected void refreshUiData() {
                    refreshTemp();
                }
            };
            voltTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_Voltage"), CmlImageManager.getInstance().getSmallImage("voltage", new String[0]), false, true) {

                private static final long serialVersionUID = -7147110040659122508L;

                @Override
                protected void refreshUiData() {
                    refreshVolt();
                }
            };
            powerTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_PowerSupply"), CmlImageManager.getInstance().getSmallImage("power_supply", new String[0]), false, true) {

                private static final long serialVersionUID = 3024566074815742509L;

                @Override
                protected void refreshUiData() {
                    refreshPower();
                }
            };
        }

        /**
         * Adds the configuration's enabled flag, IP address or host name, and IPMI user. Status
         * values go into index 2 separately in refreshObjData.
         */
        protected CmlApiAttributePanel getAttributePanel() {
            attrPanel.addAttributes(SaIpmiConfiguration.gEnabled, SaIpmiConfiguration.gIpAddressOrHostName, SaIpmiConfiguration.gIpmiUser);
            return attrPanel;
        }

        /**
         * A new wrapper is built on each call, but it always holds the same shared alert header
         * panel.
         */
        protected CmlPanel getSecondaryPanel() {
            final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
            secondaryPanel.add(alertHeaderPanel, BorderLayout.CENTER);
            return secondaryPanel;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            final ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();
            tabs.add(fanTab);
            tabs.add(tempTab);
            tabs.add(voltTab);
            tabs.add(powerTab);
            return tabs;
        }

        /**
         * Creates a new power-supply table, puts it in the tab's center, and fills it with one row
         * for each supply the API returns. No timestamp filter or chart is used here. If the API
         * call fails, the exception dialog is shown and the new table stays empty.
         */
        private void refreshPower() {
            powerTable = new CmlTablePanel<SaIpmiPowerSupply, SaIpmiPowerSupplyUi>(CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaIpmiPowerSupplyUi.getColumns());
            powerTab.add(powerTable, BorderLayout.CENTER);
            try {
                final SaIpmiPowerSupply[] psList = getApiObj().getPowerSupplyList(ConnectionManager.getService());
                final ArrayList<SaIpmiPowerSupplyUi> currentList = new ArrayList<SaIpmiPowerSupplyUi>();
                for (final SaIpmiPowerSupply ps : psList) {
                    currentList.add(new SaIpmiPowerSupplyUi(ps));
                }
                powerTable.updateTable(currentList);
            } catch (final RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }

        /**
         * Creates a new table at the top of the tab and fetches every temperature reading.
         * Readings stamped with the status's last update become table rows, while all readings,
         * current or older, are grouped by sensor index as chart history. Example: index 1 at t0
         * and t1, and index 2 at t1, with last update t1, gives rows for both sensors and history
         * {1:[t0,t1], 2:[t1]}.
         */
        private void refreshTemp() {
            tempTable = new CmlTablePanel<SaIpmiTemperature, SaIpmiTemperatureUi>(CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaIpmiTemperatureUi.getColumns());
            tempTab.add(tempTable, BorderLayout.NORTH);
            try {
                final SaIpmiTemperature[] tempList = getApiObj().getTemperatureList(ConnectionManager.getService());
                final ArrayList<SaIpmiTemperatureUi> currentList = new ArrayList<SaIpmiTemperatureUi>();
                final HashMap<Long, ArrayList<SaIpmiTemperature>> histHash = new HashMap<Long, ArrayList<SaIpmiTemperature>>();
                // Needs status from refreshObjData. Exact millisecond equality decides which
                // readings count as current.
                final long currentTime = status.getLastUpdate().getTime();
                for (final SaIpmiTemperature temp : tempList) {
                    if (temp.getTime().getTime() == currentTime) {
                        currentList.add(new SaIpmiTemperatureUi(temp));
                    }
                    // Each index's list keeps the order the API returned, and that order is what
                    // the chart receives.
                    ArrayList<SaIpmiTemperature> histList = histHash.get(temp.getIndex());
                    if (histList == null) {
                        histList = new ArrayList<SaIpmiTemperature>();
                        histHash.put(temp.getIndex(), histList);
                    }
                    histList.add(temp);
                }
                // Selection changes rebuild the charts from the history map captured in this
                // refresh, not from a new fetch.
                tempTable.addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(final ListSelectionEvent e) {
                        tempChartPanel.removeAll();
                        tempChartPanel.add(createTempChartPanel(histHash), BorderLayout.CENTER);
                        tempChartPanel.revalidate();
                        tempChartPanel.repaint();
                    }
                });
                // Filling the table and the first chart build are deferred to the Swing event
                // thread. The chart container goes in the tab's center, below the table.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tempTable.updateTable(currentList);
                        tempChartPanel.removeAll();
                        tempChartPanel.add(createTempChartPanel(histHash), BorderLayout.CENTER);
                        tempTab.add(tempChartPanel, BorderLayout.CENTER);
                    }
                });
            } catch (final RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }

        /**
         * Charts the selected sensors, or every table row when nothing is selected. Each chart
         * plots one sensor's value and its critical lower and upper thresholds over time, using
         * that sensor's history list, and the charts are laid out in a grid. Example: three rows
         * with only row 2 selected gives one chart; with no selection it gives three.
         */
        private JComponent createTempChartPanel(final HashMap<Long, ArrayList<SaIpmiTemperature>> histHash) {
            final Collection<SaIpmiTemperatureUi> tableSelected = tempTable.getSelectedList();
            final ArrayList<SaIpmiTemperature> objectList = new ArrayList<SaIpmiTemperature>();
            // A null or empty selection falls back to every API object in the table, which is the
            // case on the first build after a refresh.
            if (tableSelected == null || tableSelected.size() == 0) {
                objectList.addAll(tempTable.getApiObjectList());
            } else {
                for (final SaIpmiTemperatureUi uiObj : tableSelected) {
                    objectList.add(uiObj.getApiObject());
                }
            }
            final ArrayList<CmlChart> chartList = new ArrayList<CmlChart>(objectList.size());
            for (final SaIpmiTemperature obj : objectList) {
                final CmlIoChart<SaIpmiTemperature> chart = new CmlIoChart<SaIpmiTemperature>(obj.getInstanceName(), SaIpmiTemperature.gTime, new IntApiAttribute[] {SaIpmiTemperature.gValue, SaIpmiTemperature.gCriticalLowerThreshold, SaIpmiTemperature.gCriticalUpperThreshold});
                // History is looked up by sensor index, the same key used when the map was built
                // in refreshTemp.
                chartList.add(chart.generateChart(histHash.get(obj.getIndex()), obj.getInstanceName(), ClientCatalog.getMessage("SA_TempValue", "")));
            }
            final JComponent multiChartPanel = CmlIoChart.createMultipleChartGrid(chartList);
            multiChartPanel.setBorder(CmlUiConstants.BORDER_NOT_TOP);
            return multiChartPanel;
        }

        /**
         * Same flow as refreshTemp for fan readings: current rows are matched on the exact
         * last-update time, full history is kept per fan index, and the charts are rebuilt on each
         * selection change.
         */
        private void refreshFan() {
            fanTable = new CmlTablePanel<SaIpmiFan, SaIpmiFanUi>(CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaIpmiFanUi.getColumns());
            fanTab.add(fanTable, BorderLayout.NORTH);
            try {
                final SaIpmiFan[] fanList = getApiObj().getFanList(ConnectionManager.getService());
                final ArrayList<SaIpmiFanUi> currentList = new ArrayList<SaIpmiFanUi>();
                final HashMap<Long, ArrayList<SaIpmiFan>> histHash = new HashMap<Long, ArrayList<SaIpmiFan>>();
                // Like the temperature tab, this reads status, so refreshObjData must have run
                // first.
                final long currentTime = status.getLastUpdate().getTime();
                for (final SaIpmiFan fan : fanList) {
                    if (fan.getTime().getTime() == currentTime) {
                        currentList.add(new SaIpmiFanUi(fan));
                    }
                    ArrayList<SaIpmiFan> histList = histHash.get(fan.getIndex());
                    if (histList == null) {
                        histList = new ArrayList<SaIpmiFan>();
                        histHash.put(fan.getIndex(), histList);
                    }
                    histList.add(fan);
                }
                fanTable.addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(final ListSelectionEvent e) {
                        fanChartPanel.removeAll();
                        fanChartPanel.add(createFanChartPanel(histHash), BorderLayout.CENTER);
                        fanChartPanel.revalidate();
                        fanChartPanel.repaint();
                    }
                });
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fanTable.updateTable(currentList);
                        fanChartPanel.removeAll();
                        fanChartPanel.add(createFanChartPanel(histHash), BorderLayout.CENTER);
                        fanTab.add(fanChartPanel, BorderLayout.CENTER);
                    }
                });
            } catch (final RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }

        /**
         * Same steps as the temperature chart builder, charting fan value and critical thresholds
         * as integer attributes.
         */
        private JComponent createFanChartPanel(final HashMap<Long, ArrayList<SaIpmiFan>> histHash) {
            final Collection<SaIpmiFanUi> tableSelected = fanTable.getSelectedList();
            final ArrayList<SaIpmiFan> objectList = new ArrayList<SaIpmiFan>();
            if (tableSelected == null || tableSelected.size() == 0) {
                objectList.addAll(fanTable.getApiObjectList());
            } else {
                for (final SaIpmiFanUi uiObj : tableSelected) {
                    objectList.add(uiObj.getApiObject());
                }
            }
            final ArrayList<CmlChart> chartList = new ArrayList<CmlChart>(objectList.size());
            for (final SaIpmiFan obj : objectList) {
                final CmlIoChart<SaIpmiFan> chart = new CmlIoChart<SaIpmiFan>(obj.getInstanceName(), SaIpmiFan.gTime, new IntApiAttribute[] {SaIpmiFan.gValue, SaIpmiFan.gCriticalLowerThreshold, SaIpmiFan.gCriticalUpperThreshold});
                chartList.add(chart.generateChart(histHash.get(obj.getIndex()), obj.getInstanceName(), ClientCatalog.getMessage("SA_FanValue", "")));
            }
            final JComponent multiChartPanel = CmlIoChart.createMultipleChartGrid(chartList);
            multiChartPanel.setBorder(CmlUiConstants.BORDER_NOT_TOP);
            return multiChartPanel;
        }

        /**
         * Unlike temperature and fan, this fetches and groups readings before creating the table,
         * because the first current reading decides the layout. Discrete sensors get discrete
         * columns and no chart; all others get the table and chart layout.
         */
        private void refreshVolt() {
            final ArrayList<SaIpmiVoltageUi> currentList = new ArrayList<SaIpmiVoltageUi>();
            final HashMap<Long, ArrayList<SaIpmiVoltage>> histHash = new HashMap<Long, ArrayList<SaIpmiVoltage>>();
            try {
                final SaIpmiVoltage[] voltList = getApiObj().getVoltageList(ConnectionManager.getService());
                final long currentTime = status.getLastUpdate().getTime();
                for (final SaIpmiVoltage voltage : voltList) {
                    if (voltage.getTime().getTime() == currentTime) {
                        currentList.add(new SaIpmiVoltageUi(voltage));
                    }
                    ArrayList<SaIpmiVoltage> histList = histHash.get(voltage.getIndex());
                    if (histList == null) {
                        histList = new ArrayList<SaIpmiVoltage>();
                        histHash.put(voltage.getIndex(), histList);
                    }
                    histList.add(voltage);
                }
            } catch (final RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
            // The discrete flag of the first current reading alone picks the layout for the whole
            // table. An empty list takes the chart branch.
            if (currentList.size() > 0 && currentList.get(0).getApiObject().isDiscrete()) {
                // The discrete table is filled and added right away, on the calling thread, with
                // no selection listener and no chart container.
                voltTable = new CmlTablePanel<SaIpmiVoltage, SaIpmiVoltageUi>(CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaIpmiVoltageUi.getDescreteColumns());
                voltTable.updateTable(currentList);
                voltTab.add(voltTable, BorderLayout.CENTER);
            } else {
                voltTable = new CmlTablePanel<SaIpmiVoltage, SaIpmiVoltageUi>(CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaIpmiVoltageUi.getColumns());
                voltTable.addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(final ListSelectionEvent e) {
                        voltChartPanel.removeAll();
                        voltChartPanel.add(createVoltChartPanel(histHash), BorderLayout.CENTER);
                        voltChartPanel.revalidate();
                        voltChartPanel.repaint();
                    }
                });
                // Table and chart are both added inside the deferred runnable, so in this branch
                // the table appears only once the event thread runs it.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        voltTable.updateTable(currentList);
                        voltChartPanel.removeAll();
                        voltChartPanel.add(createVoltChartPanel(histHash), BorderLayout.CENTER);
                        voltTab.add(voltChartPanel, BorderLayout.CENTER);
                        voltTab.add(voltTable, BorderLayout.NORTH);
                    }
                });
            }
        }

        /**
         * Same steps as the other chart builders, but voltage value and critical thresholds are
         * double attributes, so fractional readings are plotted as they are.
         */
        private JComponent createVoltChartPanel(final HashMap<Long, ArrayList<SaIpmiVoltage>> histHash) {
            final Collection<SaIpmiVoltageUi> tableSelected = voltTable.getSelectedList();
            final ArrayList<SaIpmiVoltage> objectList = new ArrayList<SaIpmiVoltage>();
            if (tableSelected == null || tableSelected.size() == 0) {
                objectList.addAll(voltTable.getApiObjectList());
            } else {
                for (final SaIpmiVoltageUi uiObj : tableSelected) {
                    objectList.add(uiObj.getApiObject());
                }
            }
            final ArrayList<CmlChart> chartList = new ArrayList<CmlChart>(objectList.size());
            for (final SaIpmiVoltage obj : objectList) {
                final CmlIoChart<SaIpmiVoltage> chart = new CmlIoChart<SaIpmiVoltage>(obj.getInstanceName(), SaIpmiVoltage.gTime, new DoubleApiAttribute[] {SaIpmiVoltage.gValue, SaIpmiVoltage.gCriticalLowerThreshold, SaIpmiVoltage.gCriticalUpperThreshold});
                chartList.add(chart.generateChart(histHash.get(obj.getIndex()), obj.getInstanceName(), ClientCatalog.getMessage("SA_VoltValue", "")));
            }
            final JComponent multiChartPanel = CmlIoChart.createMultipleChartGrid(chartList);
            multiChartPanel.setBorder(CmlUiConstants.BORDER_NOT_TOP);
            return multiChartPanel;
        }

        @Override
        protected void refreshObjData() {
            attrPanel.removeAll(2);
            try {
                status = getApiObj().getIpmiStatus(ConnectionManager.getService());
                // getMenu reads only this copy, so the menu offers nothing but reconnect until
                // this line has run.
                getApiUiObj().status = status;
                attrPanel.addAttributes(2, status, SaIpmiStatus.gConnected);
                if (status.isConnected()) {
                    attrPanel.addAttributes(2, status, SaIpmiStatus.gPowerState);
                }
                attrPanel.addAttributes(2, status, SaIpmiStatus.gLastUpdate);
                final SaIpmiAlert[] alertList = getApiObj().getIpmiAlertList(ConnectionManager.getService());
                // Because the alerts are keyed by instance id in a map, alerts with the same id
                // end up as one entry. The header count is the map size, not the length of the
                // array.
                final Map<String, SaIpmiAlertUi> alertHash = CmlApiObject.createAttributeHashmap(SaIpmiAlertUi.class, alertList, RallarelApiObject.gInstanceId);
                alertTable.updateTable(alertHash.values());
                // Only the empty case changes the collapse state; when alerts are present, the
                // header keeps whatever state it already had.
                if (alertHash.size() == 0) {
                    alertHeaderPanel.collapse();
                }
                alertHeaderPanel.setTitleName(ClientCatalog.getMessage("SA_IpmiAlerts", (long) alertHash.size()));
            } catch (final RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
            // Revalidation and repaint run even after a failure, because attributes were removed
            // at the start and the layout must reflect that.
            attrPanel.revalidate();
            attrPanel.repaint();
            revalidate();
            repaint();
        }
    }
}
