/*
 * Dialog that creates a server cluster from the physical servers belonging to one host cache.
 * createServerClusterForHostCache shows the dialog and returns the cluster only when it closes
 * with OKAY, otherwise null. The inner CreatePanel wraps the host cache's create-cluster method.
 * setupUi seeds a default name, lists eligible servers and lays out the bound controls on the
 * Swing event thread. runApiMethod adds the checked servers to the method, runs it asynchronously
 * and refreshes the server data. serverCluster is the state the panel shares with the outer
 * dialog: runApiMethod writes it and the static factory reads it.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.objects.storagecenter.ScHostCache;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class ScHostCacheClusterDialog extends CmlDialog {
    private static final long serialVersionUID = -2537918457466194441L;

    protected StorageCenter storageCenter=null;
    protected ScHostCache hostCache=null;
    /**
     * Assigned only in runApiMethod from the async task's result.
     */
    protected ScServerCluster serverCluster=null;

    public static ScServerCluster createServerClusterForHostCache(StorageCenter sc, ScHostCache hc) {
        ScHostCacheClusterDialog dialog = new ScHostCacheClusterDialog(sc, hc);
        if(dialog.showDialog()==CmlDialogReturn.OKAY) {
            return dialog.serverCluster;
        }
        return null;
    }

    private ScHostCacheClusterDialog(StorageCenter sc, ScHostCache hc) throws RallarelApiException {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_CreateServerCluster"), CmlUiUtil.getDimension(850,500), "Configure_Fluid_Cache_Cluster_Wizard");
        this.storageCenter = sc;
        this.hostCache = hc;

        // The method starts with an empty name and an empty server array. The bound controls
        // supply the name, and runApiMethod adds the servers through addServerList.
        setDialogPanel(new CreatePanel(hc.getCreateServerClusterMethod(ConnectionManager.getService(), "", new ScPhysicalServer[0])));
    }

    private class CreatePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -2537918457466194441L;

        private final ScHostCache.ScHostCacheCreateServerClusterMethod method;
        private CmlTablePanel<ScServer, ScServerUi> serverTable;
        private CmlApiStringBoundControl nameField;

        private CreatePanel(ScHostCache.ScHostCacheCreateServerClusterMethod m) {
            super(m, "Create", null);
            method = m;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Empty by default. It is replaced by a generated name only when the service lookup
            // succeeds.
            nameField = CmlApiBoundControl.createBound(ScHostCache.ScHostCacheCreateServerClusterMethod.gName, "");

            serverTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(620, 200), true, false, true, false, ScServerUi.getSummaryColumns());

            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
            // Without a service the name stays empty and the table has no rows, but the panel is
            // still laid out and setupUi returns okay.
            if(service!=null) {
                // Built from catalog text together with the names in the service's current server
                // list.
                String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_NewServerCluster"), service.getScServerList(), ScServer.gName);
                nameField.setText(defaultName);

                // Only physical servers of this host cache can join the cluster
                Collection<ScServerUi> serverList = service.getScServerList();
                ArrayList<ScServerUi> availabeList = new ArrayList<ScServerUi>();
                for(ScServerUi server:serverList) {
                    // A server qualifies only if its parent index equals this host cache's index
                    // and its type is Physical. Virtual servers and servers of other host caches
                    // are left out.
                    if(server.getApiObject().getParentIndex()==hostCache.getIndex()&&server.getApiObject().getType()==ServerTypeEnum.Physical) {
                        availabeList.add(server);
                    }
                }
                // An empty list ends setupUi with an error before any controls are laid out.
                if(availabeList.size()==0)
                    return CmlDialogAnswer.errorId("SC_AllServersHostCacheInCluster", ClientCatalog.getCatalog());
                serverTable.updateTable(availabeList);
            }
            // removeAll runs first so a repeated setupUi does not stack duplicate controls. They
            // are added in this order: name, notes, alert-on-connectivity (default true), then the
            // server table.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeAll();
                    addBound(nameField);
                    addBound(CmlApiBoundControl.createNotesBound(ScHostCache.ScHostCacheCreateServerClusterMethod.gNotes, ""));
                    addBound(CmlApiBoundControl.createBound(ScHostCache.ScHostCacheCreateServerClusterMethod.gAlertOnConnectivity, true, true));
                    addComponentAsBound(ClientCatalog.getMessage("SC_Servers"), serverTable);
                }
            });
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            Collection<ScServerUi> selected = serverTable.getCheckedList();
            // Refuses to run the method unless at least one server is checked.
            if(selected.size()==0)
                return CmlDialogAnswer.errorId("SC_MustSelectOneServerInCluster", ClientCatalog.getCatalog());

            for(ScServerUi server:selected)
                method.addServerList(server.getApiObject());
            // The returned object is typed as ScServerCluster and kept for the outer dialog. The
            // next line dereferences it.
            serverCluster = handleAsyncTaskWithObjectReturn(ScServerCluster.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            // Refreshes servers for the new cluster's serial number and index so that the cluster
            // appears in the client's server data.
            StorageCenterUtil.refreshServers(serverCluster.getScSerialNumber(), serverCluster.getIndex(), true);
            return CmlDialogAnswer.okay();
        }
    }
}
