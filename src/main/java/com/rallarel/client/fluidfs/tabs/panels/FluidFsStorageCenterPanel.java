/*
 * Lists the Storage Center servers that back a FluidFS cluster in a table. refreshUiData asks the
 * cluster's API object for its server clusters and looks up each one's Storage Center service by
 * serial number. It then takes the server UI object at that cluster's index, skipping entries
 * where either lookup returns null. API errors are shown in a dialog only while the manager still
 * counts the cluster as valid. The table is then updated with whatever was collected, which may be
 * empty.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

public class FluidFsStorageCenterPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {
    private static final long serialVersionUID = 546346543635665L;
    private final CmlTablePanel<ScServer, ScServerUi> scServerTable;


    public FluidFsStorageCenterPanel (FluidFsPanel viewer, FluidFsClusterUi fuildfs) {
        super(viewer, fuildfs, new BorderLayout(), false);

        // Table with a preferred size of 300 by 100 and the basic Storage Center columns.
        scServerTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, ScServerUi.getBasicScColumns());
        // Double-clicking a row opens the Storage tab of the selected Storage Center.
        scServerTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scServerTable.getSelected()));

        add(scServerTable);
    }

    @Override
    public int getPluginHeight() {
        return 75;
    }

    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("StorageCenters");
    }


    @Override
    protected final void refreshUiData() {
        ArrayList<ScServerUi> list = new ArrayList<>();

        try {
            ScServerCluster[] clusterList = clusterUi.getApiObject().getScServerClusterList(ConnectionManager.getService());
            System.out.println("Cluster List: " + clusterList.length);
            for (ScServerCluster cluster : clusterList) {
                StorageCenterService scservice = StorageCentersManager.get().getScService(cluster.getScSerialNumber());

                if (scservice != null) {
                    ScServerUi ui = scservice.getScServer(cluster.getIndex());
                    if (ui != null) {
                        list.add(ui);
                    }
                }
            }
        }
        catch (RallarelApiException e) {
            // The dialog is shown only if the manager still reports this cluster as valid.
            if (FluidFsManager.get().isValidCluster(clusterUi)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }
        catch (RallarelApiMethodException e) {
            if (FluidFsManager.get().isValidCluster(clusterUi)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }

        // Runs after either catch too, so a failed fetch still updates the table, with the servers
        // gathered before the error or with none.
        scServerTable.updateTable(list);
    }
}
