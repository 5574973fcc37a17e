/*
 * Shows the power supplies node under one controller in the storage center hardware tree. The node
 * wraps a basic API object tagged with its own object type and the storage center's instance id,
 * and derives its key from the controller index. Its hardware panel filters the hardware tab's
 * power supply list down to this controller in refreshObjData. Its single tab then shows those
 * supplies in a table on the Swing event thread.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScControllerPowerSupply;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScControllerPowerSuppliesNodeUi extends CmlBasicApiScUiObject implements ScHardwareObject {

    /**
     * The controller index is used both for the key hash and to pick which power supplies belong
     * to this node.
     */
    private final Long controller;

    public ScControllerPowerSuppliesNodeUi(StorageCenterUi sc, Long controller) {
        super(ClientCatalog.getMessage("STORE_PowerSupply"), "power_supply", sc);
        // The wrapped object is a basic placeholder; setting its object type and the storage
        // center's instance id ties it to that storage center.
        this.getApiObject().setObjectType("ScControllerPowerSuppliesNode");
        this.getApiObject().setInstanceId(sc.getApiObject().getInstanceId());

        this.controller = controller;
    }

    // ========================================================================
    // Key Hash
    @Override
    public Long getKeyHash() {
        // Key built from the controller index: controller 2 gives 2 * 10 + 3 = 23.
        long keyHash = controller * 10 + 3;
        return keyHash;
    }

    // ========================================================================
    // Hardware Tree
    @Override
    public CmlPanel getHardwarePanel(final StorageCenterHardwareTab panel) {
        // Each call builds a new panel for this node's controller.
        return new PowerSuppliesNodeExplorerPanel(panel, controller, this);
    }

    private static class PowerSuppliesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScControllerPowerSuppliesNodeUi> {
        private static final long serialVersionUID = -4122115116494638058L;

        private final StorageCenterHardwareTab tab;
        private final Long controller;
        /**
         * Fetched from the hardware tab again on each refresh rather than kept from construction.
         */
        private List<CmlApiScUiObject<? extends RallarelEmApiObject>> powerSuppliesList;
        private ArrayList<ScControllerPowerSupplyUi> powerList;

        public PowerSuppliesNodeExplorerPanel(final StorageCenterHardwareTab tab, final Long controller, final ScControllerPowerSuppliesNodeUi obj) {
            super(obj);
            this.tab = tab;
            this.controller = controller;
        }

        @Override
        protected void refreshObjData() {
            // The list is rebuilt on every refresh, so supplies that are gone drop out.
            powerList = new ArrayList<ScControllerPowerSupplyUi>();

            powerSuppliesList = this.tab.getControllersPowerSupplyList();
            for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : powerSuppliesList) {
                if (listObj instanceof ScControllerPowerSupplyUi) {
                    // Keeps only the supplies whose controller index equals this node's
                    // controller, compared with equals.
                    if (controller.equals(((ScControllerPowerSupplyUi) listObj).getApiObject().getControllerIndex())) {
                        powerList.add((ScControllerPowerSupplyUi) listObj);
                    }
                }
            }
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            // The tab reads powerList from this panel when it refreshes.
            tabList.add(new PowerSupplyNodePowerTab(this));
            return tabList;
        }
    }

    private static class PowerSupplyNodePowerTab extends CmlTab {

        private static final long serialVersionUID = -7708905340112093614L;

        private CmlTablePanel<ScControllerPowerSupply, ScControllerPowerSupplyUi> tablePanel;
        private final PowerSuppliesNodeExplorerPanel panel;

        private PowerSupplyNodePowerTab(final PowerSuppliesNodeExplorerPanel panel) {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_PowerSupplies"), "", null, false, true, false, "");
            this.panel = panel;
        }

        @Override
        protected void refreshUiData() {
            // The table is created once, on first refresh, and reused afterward.
            if (this.tablePanel == null) {
                this.tablePanel = new CmlTablePanel<ScControllerPowerSupply, ScControllerPowerSupplyUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
                        ScControllerPowerSupplyUi.getPowerSupplyColumns());
            }

            // Both placing and filling the table run on the Swing event thread; powerList is read
            // when the queued task runs, so it reflects the panel's latest refreshObjData.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    add(tablePanel, BorderLayout.CENTER);
                    tablePanel.updateTable(panel.powerList);
                }
            });
        }
    }
}
