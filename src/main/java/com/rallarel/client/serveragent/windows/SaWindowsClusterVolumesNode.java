/*
 * Tree node grouping the volumes of one Windows cluster. It is a basic UI object labelled from the
 * message catalog, tagged with its own object type and with the cluster's instance id. Its panel
 * is a single table that uses the cluster volume columns and is filled from ServerAgentManager by
 * the cluster's index each time the tab refreshes.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class SaWindowsClusterVolumesNode extends CmlBasicApiUiObject implements SaBaseUi {
    /**
     * Supplies the name shown in the tab title and the index used to look up the volumes.
     */
    private final SaWindowsClusterUi cluster;

    public SaWindowsClusterVolumesNode(SaWindowsClusterUi c) {
        super(ClientCatalog.getMessage("SA_ClusterVolumes"), "sa_volumes");
        super.getApiObject().setObjectType("SaWindowsClusterVolumesNode");
        // Copying the cluster's instance id ties this node to the same instance as its cluster.
        super.getApiObject().setInstanceId(c.getApiObject().getInstanceId());
        cluster = c;
    }

    @Override
    public CmlTabbedPanel getPanel() {
        final CmlTabbedPanel panel = new CmlTabbedPanel();
        // Uses the shared static column list, so it shows the same columns as every other cluster
        // volume table.
        final CmlTablePanel<SaWindowsClusterVolume, SaWindowsClusterVolumeUi> table = new CmlTablePanel<SaWindowsClusterVolume, SaWindowsClusterVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaWindowsClusterVolumeUi.getColumns());
        table.setDoubleClickListener(Client.getPanel().getServersViewer());
        final CmlTab tab = new CmlTab(new BorderLayout(), cluster.getApiObject().getName() + " " + ClientCatalog.getMessage("SA_Volumes"), ClientCatalog.getMessage("SA_Volumes"), null, false, true, false, "Servers_Windows_Cluster_Volumes_tab") {
            private static final long serialVersionUID = -7337148666999684797L;

            @Override
            protected void refreshUiData() {
                // Reloaded on every refresh of the tab, so the table follows the manager's current
                // data for this cluster index.
                table.updateTable(ServerAgentManager.get().getChildWindowsVolumesForCluster(cluster.getApiObject().getIndex()));
            }
        };
        tab.add(table, BorderLayout.CENTER);
        panel.addTab(tab);
        panel.setSelected(tab);

        return panel;
    }

    public int getTreeFolderWeight() {
        return 1;
    }
}
