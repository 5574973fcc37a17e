/*
 * Shows the I/O modules of one enclosure as a node in the hardware tree. The node builds an
 * explorer panel whose single tab holds a table of modules above a detail area. The panel's
 * refreshObjData filters the hardware tab's shared module list into ioList, and the tab's
 * refreshUiData reads that list, so the panel refresh must run first. Selecting a row swaps the
 * detail area for that module's own panel and records the module on the hardware tab with this
 * node's key and the table's sort state. Component changes are queued with
 * SwingUtilities.invokeLater.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoModule;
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

public class ScEnclosureIoModulesNodeUi extends CmlBasicSplitPaneApiScUiObject implements ScHardwareObject {
    /**
     * Enclosure index used for both the key and the module filter; a null value makes getKeyHash
     * and refreshObjData throw NullPointerException.
     */
    private final Long enclosure;

    public ScEnclosureIoModulesNodeUi(StorageCenterUi sc, Long enclosure) {
        super(ClientCatalog.getMessage("STORE_IoModules"), "iomodule", sc);
        getApiObject().setObjectType("ScEnclosureIoModulesNode");
        getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
        this.enclosure = enclosure;
    }

    /**
     * Packs the index and a fixed suffix into one key, e.g. enclosure 3 gives 3 * 10 + 4 = 34,
     * while the power supplies node of the same enclosure gives 35. Indexes above Long.MAX_VALUE /
     * 10 overflow and wrap.
     */
    public Long getKeyHash() {
        return enclosure * 10 + 4;
    }

    /**
     * Each call builds a new explorer panel bound to the given hardware tab, which supplies the
     * module list and the double-click listener.
     */
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
        return new IoModuleNodeExplorerPanel(panel, enclosure, this);
    }

    private static class IoModuleNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScEnclosureIoModulesNodeUi> {
        private static final long serialVersionUID = 4920920985665372293L;
        private final StorageCenterHardwareTab tab;
        private final Long enclosure;
        /**
         * Unfiltered list last fetched from the hardware tab.
         */
        private List<CmlApiScUiObject<? extends RallarelEmApiObject>> ioModulesList;
        /**
         * Modules of this enclosure only; null until refreshObjData first runs, then replaced by a
         * new list on each run rather than cleared.
         */
        private ArrayList<ScEnclosureIoModuleUi> ioList;

        public IoModuleNodeExplorerPanel(StorageCenterHardwareTab tab, Long enclosure, ScEnclosureIoModulesNodeUi obj) {
            super(obj);
            this.tab = tab;
            this.enclosure = enclosure;
        }

        /**
         * Keeps an entry only if it is an ScEnclosureIoModuleUi whose enclosure index equals this
         * panel's, and skips other entry types; an empty source list gives an empty table.
         */
        protected void refreshObjData() {
            ioList = new ArrayList();
            ioModulesList = tab.getEnclosuresIoModulesList();
            for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : ioModulesList) {
                if (listObj instanceof ScEnclosureIoModuleUi) {
                    // equals is called on the field, so a module with a null enclosure index is
                    // not matched.
                    if (enclosure.equals(((ScEnclosureIoModuleUi) listObj).getApiObject().getEnclosureIndex())) {
                        ioList.add((ScEnclosureIoModuleUi) listObj);
                    }
                }
            }
        }


        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList();
            tabList.add(new IoModulesNodeIoTab(this, tab));
            return tabList;
        }


    }

    private static class IoModulesNodeIoTab extends CmlSplitPaneTab {
        private static final long serialVersionUID = -7761848122717527297L;
        /**
         * Created on the first refreshUiData and reused afterwards, so the selection listener is
         * attached only once.
         */
        private CmlTablePanel<ScEnclosureIoModule, ScEnclosureIoModuleUi> tablePanel;
        /**
         * Detail area below the table; holds the selected module's panel, or nothing.
         */
        private final CmlPanel objectPanel = new CmlPanel(new BorderLayout());
        private final IoModuleNodeExplorerPanel panel;
        private final StorageCenterHardwareTab tab;

        private IoModulesNodeIoTab(IoModuleNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_IoModules"), "", null, false, true, false, "");
            this.panel = panel;
            this.tab = tab;
        }

        protected void refreshUiData() {
            try {
                // The returned value is not kept here; if the call fails, a dialog with the
                // storage center serial is shown and the refresh still goes on to the table.
                tab.getManager().getIOModuleUsageHash();
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
            }
            if (tablePanel == null) {
                // Calculate table height
                int height = calculatePreferredTableHeight(150, panel.getSize(), panel.ioList.size());
                tablePanel = new CmlTablePanel<ScEnclosureIoModule, ScEnclosureIoModuleUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, height), true, true,
                        false, true, ScEnclosureIoModuleUi.getIoModuleColumns());
                // Double-clicks on a row go to the hardware tab.
                tablePanel.setDoubleClickListener(panel.tab);

                tablePanel.addListSelectionListener(new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        DefaultListSelectionModel model = (DefaultListSelectionModel) e.getSource();
                        // Skips events still adjusting and events with no lead row (index -1). The
                        // cast needs the source to be a DefaultListSelectionModel; any other model
                        // throws ClassCastException.
                        if (!e.getValueIsAdjusting() && model.getLeadSelectionIndex() > -1) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // The old detail panel and the previous object's tabs are
                                    // removed first, so only one module's panel remains in the
                                    // detail area.
                                    objectPanel.removeAll();
                                    if (tab.getCurrentUiObj() != null) {
                                        tab.getCurrentUiObj().removeUiObjTabs();
                                    }
                                    final ScEnclosureIoModuleUi ui = tablePanel.getSelected();
                                    if (ui != null) {
                                        // Once the module panel has refreshed, this callback
                                        // clears the table's adjusting flag.
                                        CmlPanel uipanel = (ui.getPanel(new CmlPanelRefreshListener() {
                                            public void refreshed() {
                                                tablePanel.setTableValueIsAdjusting(false);
                                            }
                                        }));
                                        objectPanel.add(uipanel);
                                        // Records the selection on the hardware tab together with
                                        // this node's key and the table's sort direction and
                                        // column.
                                        tab.setCurrentUiObj(ui, panel.getApiUiObj().getKeyHash(), tablePanel.getTableModelSortAsc(), tablePanel.getTableModelSortCol());
                                    }
                                    // Children changed after layout, so the area is laid out again
                                    // and redrawn.
                                    objectPanel.revalidate();
                                    objectPanel.repaint();
                                }
                            });
                        }
                    }
                });
            }


            // Runs on every refresh, not only the first. The divider starts at the table's
            // preferred height, which comes from the height computed above.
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
            final ScEnclosureIoModuleUi selected = tablePanel.getSelected();

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // With a row selected, the table is refilled and that row is kept. Otherwise
                    // the table is refilled and, if the node remembers a selected node, its saved
                    // sort order and column are applied before that node is selected again.
                    if (selected != null) {
                        // panel.ioList is read when the task runs, so it picks up the list from
                        // the latest refreshObjData.
                        tablePanel.updateTable(panel.ioList, selected);
                    } else {
                        tablePanel.updateTable(panel.ioList, true);
                        if (panel.getApiUiObj().getSelectedTableNode() != null) {
                            tablePanel.setAndSortTable(panel.getApiUiObj().getSelectedTableModelSortAsc(), panel.getApiUiObj().getSelectedTableModelSortCol(), true);
                            tablePanel.setSelected((ScEnclosureIoModuleUi) panel.getApiUiObj().getSelectedTableNode());
                        }
                    }

                }
            });

        }
    }


}
