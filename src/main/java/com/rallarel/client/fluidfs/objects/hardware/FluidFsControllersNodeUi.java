/*
 * Represents the "Controllers" node in the hardware tab. setControllerList stores the caller's
 * list, and getHardwarePanel passes the reference held at that moment to a new explorer panel.
 * That panel's single summary tab shows the controllers in a table. The table is created on the
 * first refresh and is reloaded on the Swing event dispatch thread each time.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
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

public class FluidFsControllersNodeUi extends CmlBasicApiUiObject implements FluidFsHardwareTabObject {
    private List<FluidFsControllerStatusUi> controllerList;

    public FluidFsControllersNodeUi(FluidFsApplianceStatus appliance) {
        super(ClientCatalog.getMessage("STORE_Controllers"), "controllers");
        this.getApiObject().setObjectType("FluidFsControllersNodeUi");
    }

    /**
     * Should run before getHardwarePanel; a panel already built keeps the reference it was given,
     * and without a call the panel receives null.
     */
    public void setControllerList(List<FluidFsControllerStatusUi> controllers) {
        this.controllerList = controllers;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        return new ControllersNodeExplorerPanel(this, this.controllerList);
    }

    /**
     * Static nested class; the summary tab reads its private controllerList directly, which is
     * allowed between nested classes of the same outer class.
     */
    private static class ControllersNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, FluidFsControllersNodeUi> {
        private static final long serialVersionUID = -8623395631856617231L;
        private final List<FluidFsControllerStatusUi> controllerList;

        public ControllersNodeExplorerPanel(FluidFsControllersNodeUi obj, List<FluidFsControllerStatusUi> controllers) {
            super(obj);
            this.controllerList = controllers;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            tabList.add(new ControllersNodeSummaryTab(this));
            return tabList;
        }

    }

    private static class ControllersNodeSummaryTab extends CmlTab {

        private static final long serialVersionUID = 1573129514840987791L;
        private CmlTablePanel<FluidFsControllerStatus, FluidFsControllerStatusUi> tablePanel;
        private final ControllersNodeExplorerPanel panel;

        /**
         * Passes false as the fifth superclass argument, where the HBA summary tab passes true.
         */
        private ControllersNodeSummaryTab(ControllersNodeExplorerPanel panel) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            this.panel = panel;
        }

        @Override
        protected void refreshUiData() {
            // The table panel is created only once and reused on later refreshes.
            if (tablePanel == null) {
                tablePanel = new CmlTablePanel<FluidFsControllerStatus, FluidFsControllerStatusUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, false, FluidFsControllerStatusUi.getColumns());
            }

            // The table is swapped in and reloaded on the event dispatch thread after
            // refreshUiData returns, reading panel.controllerList at that time.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Removing all children before re-adding keeps repeated refreshes from
                    // stacking more than one copy of the table in the center.
                    removeAll();
                    add(tablePanel, BorderLayout.CENTER);
                    tablePanel.updateTable(panel.controllerList);
                }

            });
        }

    }

}
