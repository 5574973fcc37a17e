/*
 * Lists the power supplies of one enclosure under a hardware-tree node. An explorer panel gathers
 * this enclosure's supplies into powerList, and its one tab shows them in a table with a detail
 * area below for the chosen supply. The tab depends on the panel's refreshObjData having run,
 * because it sizes and fills the table from powerList. Choosing a row hands the hardware tab the
 * supply, this node's key and the current sort order. Swing updates are deferred with
 * SwingUtilities.invokeLater.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicSplitPaneApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlSplitPaneTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScEnclosurePowerSuppliesNodeUi extends CmlBasicSplitPaneApiScUiObject implements ScHardwareObject {
    /**
     * Enclosure index shared by the key and the supply filter; if it is null, getKeyHash and
     * refreshObjData throw NullPointerException.
     */
    private final Long enclosure;

    public ScEnclosurePowerSuppliesNodeUi(StorageCenterUi sc, Long enclosure) {
        super(ClientCatalog.getMessage("STORE_PowerSupplies"), "power_supply", sc);
        getApiObject().setObjectType("ScEnclosurePowerSuppliesNode");
        getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
        this.enclosure = enclosure;
    }

    /**
     * Appends suffix 5 to the index, e.g. enclosure 2 gives 2 * 10 + 5 = 25, one more than the I/O
     * modules node's 24 for that enclosure. Values above Long.MAX_VALUE / 10 wrap on overflow.
     */
    public Long getKeyHash() {
        return enclosure * 10 + 5;
    }

    /**
     * A new explorer panel is built on every call, tied to the given hardware tab.
     */
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
        return new PowerSuppliesNodeExplorerPanel(panel, enclosure, this);
    }

    private static class PowerSuppliesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScEnclosurePowerSuppliesNodeUi> {
        private static final long serialVersionUID = -453497079074148198L;
        private final StorageCenterHardwareTab tab;
        private final Long enclosure;
        /**
         * Raw list from the hardware tab, before filtering.
         */
        private List<CmlApiScUiObject<? extends RallarelEmApiObject>> powerSuppliesList;
        /**
         * This enclosure's supplies; null before the first refreshObjData, then replaced by a new
         * list on each call.
         */
        private ArrayList<ScEnclosurePowerSupplyUi> powerList;

        public PowerSuppliesNodeExplorerPanel(StorageCenterHardwareTab tab, Long enclosure, ScEnclosurePowerSuppliesNodeUi obj) {
            super(obj);
            this.tab = tab;
            this.enclosure = enclosure;
        }

        /**
         * Keeps only entries that are ScEnclosurePowerSupplyUi and whose enclosure index equals
         * this panel's; anything else is skipped, and an empty source leaves the table with no
         * rows.
         */
        protected void refreshObjData() {
            powerList = new ArrayList();
            powerSuppliesList = tab.getEnclosuresPowerSupplyList();
            for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : powerSuppliesList) {
                if (listObj instanceof ScEnclosurePowerSupplyUi) {
                    // A supply whose enclosure index is null fails this equals test and is left
                    // out.
                    if (enclosure.equals(((ScEnclosurePowerSupplyUi) listObj).getApiObject().getEnclosureIndex())) {
                        powerList.add((ScEnclosurePowerSupplyUi) listObj);
                    }
                }
            }
        }


        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            // One tab, which holds this panel so it can read powerList on each refresh.
            ArrayList<CmlTab> tabList = new ArrayList();
            tabList.add(new PowerSuppliesNodePowerTab(this, tab));
            return tabList;
        }
    }

    private static class PowerSuppliesNodePowerTab extends CmlSplitPaneTab {
        private static final long serialVersionUID = 8113416175128085993L;
        /**
         * Built lazily on the first refreshUiData and kept, so the listeners below are registered
         * once.
         */
        private CmlTablePanel<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi> tablePanel;
        /**
         * Lower half of the split; holds at most one supply's panel.
         */
        private final CmlPanel objectPanel = new CmlPanel(new BorderLayout());
        private final PowerSuppliesNodeExplorerPanel panel;
        private final StorageCenterHardwareTab tab;

        private PowerSuppliesNodePowerTab(PowerSuppliesNodeExplorerPanel panelIn, StorageCenterHardwareTab tabIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_PowerSupplies"), "", null, false, true, false, "");
            this.panel = panelIn;
            this.tab = tabIn;
        }

        protected void refreshUiData() {
            try {
                // If this manager call fails, a dialog naming the storage center serial appears
                // and the table is still rebuilt from powerList as it stands.
                tab.getManager().populatePowerSupplyWithEnclosure();
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
            }
            if (tablePanel == null) {
                // Calculate table height
                int height = calculatePreferredTableHeight(150, panel.getSize(), panel.powerList.size());
                tablePanel = new CmlTablePanel<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, height), true, true,
                        false, true, ScEnclosurePowerSupplyUi.getPowerSupplyColumns());
                // Row double-clicks are sent to the hardware tab.
                tablePanel.setDoubleClickListener(panel.tab);

                tablePanel.addListSelectionListener(new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        DefaultListSelectionModel model = (DefaultListSelectionModel) e.getSource();
                        // Events still adjusting, or with no lead row (index -1), are skipped. The
                        // cast throws ClassCastException if the source is not a
                        // DefaultListSelectionModel.
                        if (!e.getValueIsAdjusting() && model.getLeadSelectionIndex() > -1) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // Clears the old detail view and the previous object's tabs
                                    // before building the new one.
                                    objectPanel.removeAll();
                                    if (tab.getCurrentUiObj() != null) {
                                        tab.getCurrentUiObj().removeUiObjTabs();
                                    }
                                    final ScEnclosurePowerSupplyUi ui = tablePanel.getSelected();
                                    if (ui != null) {
                                        // When the supply's panel finishes refreshing, the table's
                                        // adjusting flag is set back to false.
                                        CmlPanel uipanel = (ui.getPanel(new CmlPanelRefreshListener() {
                                            public void refreshed() {
                                                tablePanel.setTableValueIsAdjusting(false);
                                            }
                                        }));
                                        objectPanel.add(uipanel);
                                        // Hands the hardware tab the supply, this node's key, and
                                        // the current sort direction and column.
                                        tab.setCurrentUiObj(ui, panel.getApiUiObj().getKeyHash(), tablePanel.getTableModelSortAsc(), tablePanel.getTableModelSortCol());
                                    }
                                    // Needed because children were swapped after layout.
                                    objectPanel.revalidate();
                                    objectPanel.repaint();
                                }
                            });
                        }
                    }
                });
            }


            // Queued on each refresh, not only the first. The divider is placed at the table's
            // preferred height.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                    splitPane.setLeftComponent(tablePanel);
                    splitPane.setRightComponent(objectPanel);
                    splitPane.setDividerSize(4);
                    splitPane.setDividerLocation(tablePanel.getPreferredSize().height);
                    add(splitPane, BorderLayout.CENTER);
                }
            });

            //UPDATE TABLE
            final ScEnclosurePowerSupplyUi selected = tablePanel.getSelected();

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // If a row was selected, the table is refilled and that row is kept. If none
                    // was, the table is refilled and, when the node holds a remembered selection,
                    // its saved sort is applied and that supply is selected again.
                    if (selected != null) {
                        // powerList is read when the task runs, so it reflects the latest
                        // refreshObjData.
                        tablePanel.updateTable(panel.powerList, selected);
                    } else {
                        tablePanel.updateTable(panel.powerList, true);
                        if (panel.getApiUiObj().getSelectedTableNode() != null) {
                            tablePanel.setAndSortTable(panel.getApiUiObj().getSelectedTableModelSortAsc(), panel.getApiUiObj().getSelectedTableModelSortCol(), true);
                            tablePanel.setSelected((ScEnclosurePowerSupplyUi) panel.getApiUiObj().getSelectedTableNode());
                        }
                    }

                }
            });

        }
    }


}
