/*
 * Builds the load-balancing node shown under a cluster in the hardware tree. The node takes the
 * cluster's instance id but gets its own object type, and it keeps the cluster as the target for
 * every action. Its menu offers two cluster-wide client actions, failback and rebalance; each
 * opens a dialog and refreshes the last selected viewer item only when the dialog reports success.
 * Its hardware panel is an inner table panel that refetches the cluster's client load-balancing
 * list on each refresh and hands the rows to the Swing event thread.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsClientLoadBalancing;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterClientMassFailbackDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterClientMassRebalancingDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class FluidFsLoadBalancingNodeUi extends CmlBasicApiUiObject implements FluidFsHardwareTabObject {

    private final FluidFsClusterUi clusterObject;

    public FluidFsLoadBalancingNodeUi(FluidFsClusterUi cluster) {
        super(ClientCatalog.getMessage("NAS_LoadBalancing"), "fluidfs_loadbalancing");
        // The node shares the cluster's instance id and differs only in object type, so it is
        // identified by its cluster plus this type.
        this.getApiObject().setObjectType("FluidFsLoadBalancingNode");
        this.getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());

        // The cluster is kept because both menu actions and the table fetch read from it rather
        // than from this node.
        this.clusterObject = cluster;
    }

    public FluidFsClusterUi getClusterObject() {
        return clusterObject;
    }

    @Override
    public CmlMenu<CmlBasicApiObject, FluidFsLoadBalancingNodeUi> getMenu() {
        CmlMenu<CmlBasicApiObject, FluidFsLoadBalancingNodeUi> menu = new CmlMenu<CmlBasicApiObject, FluidFsLoadBalancingNodeUi>(true);

        //Failback
        menu.addMenuItem(ClientCatalog.getMessage("NAS_FailbackClients"), CmlImageManager.getInstance().getSmallImage("fluidfs_loadbalancing", "failback"), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsLoadBalancingNodeUi>() {
            @Override
            public void menuItemSelected(List<FluidFsLoadBalancingNodeUi> objectList) {
                // The selected objects in objectList are ignored, so the action always applies to
                // the whole cluster; the viewer is refreshed only when the dialog returns true,
                // and a cancelled or failed dialog leaves it as it was.
                if(FluidFsClusterClientMassFailbackDialog.failbackClients(getClusterObject())) {
                    Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());

        //Rebalance
        menu.addMenuItem(ClientCatalog.getMessage("NAS_RebalanceClients"), CmlImageManager.getInstance().getSmallImage("fluidfs_loadbalancing", "rebalance"), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsLoadBalancingNodeUi>() {
            @Override
            public void menuItemSelected(List<FluidFsLoadBalancingNodeUi> objectList) {
                // Works like failback: the list of selected objects is unused, and the viewer is
                // refreshed only on a true result.
                if(FluidFsClusterClientMassRebalancingDialog.rebalanceClients(getClusterObject())) {
                    Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());
        return menu;
    }


    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        // Each call builds a new table panel bound to the given tab and this node.
        return new ObjectProcessTable(panel, this);
    }

    private class ObjectProcessTable extends FluidFsHardwareObjectPanel<CmlBasicApiObject, FluidFsLoadBalancingNodeUi> {
        private static final long serialVersionUID = -7708905340112093614L;

        /**
         * One holder panel per table panel; refreshObjData empties and refills it on every
         * refresh.
         */
        private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);

        private CmlTablePanel<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> table;

        private ObjectProcessTable(FluidFsHardwareTab panel, FluidFsLoadBalancingNodeUi fluidFsLoadBalancingNodeUi) {
            super(fluidFsLoadBalancingNodeUi, panel);
        }

        @Override
        protected CmlPanel getSecondaryPanel() {
            return secondaryPanel;
        }

        @Override
        public String getHeaderString() {
            return ClientCatalog.getMessage("NAS_LoadBalancing");
        }

        @Override
        protected void refreshObjData() {
            // The holder is cleared first so that adding the table again does not leave a
            // duplicate child.
            secondaryPanel.removeAll();

            // The table is created only on the first refresh and then reused, so later refreshes
            // only swap its rows.
            if(table == null) {
                table = new CmlTablePanel<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsClientLoadBalancingUi.getColumns());
                table.showMenu();
            }
            secondaryPanel.add(table);

            FluidFsClientLoadBalancing[] objList = null;
            // If the fetch throws, an error dialog is shown and objList stays null.
            try {
                objList = getClusterObject().getApiObject().getClientLoadBalancingList(ConnectionManager.getService());
            }
            catch(Exception e) {
                CmlUiUtil.showExceptionDialog(e);
            }
            // A null result becomes an empty list, so a failed fetch clears the table instead of
            // leaving stale rows.
            final Collection<FluidFsClientLoadBalancingUi> uiList = (objList == null) ? (new ArrayList<FluidFsClientLoadBalancingUi>()) : CmlApiObject.createList(FluidFsClientLoadBalancingUi.class, objList);
            // The row update is queued on the Swing event thread; uiList is final so the runnable
            // can capture it.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    table.updateTable(uiList);
                }
            });
        }
    }

}
