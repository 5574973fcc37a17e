/*
 * Presents a Windows server cluster in the desktop client: its shared context menu, its tree icon
 * overlays and a detail panel. The static menu is built once and reused by every instance. Its
 * actions start server-side methods asynchronously through run-multiple dialogs and, when the
 * dialog finishes OKAY, flush the ServerAgentManager cache and refresh the servers viewer. The
 * nested panel reads the cluster's child nodes, volumes and virtual machines from
 * ServerAgentManager by cluster index. It also resolves the cluster's Storage Center server
 * instance strings through StorageCentersManager into a table in a secondary panel. getPanel wraps
 * the full panel in a single summary tab, while getAttrPanel builds the attribute-only variant.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaWindowsCluster;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SaWindowsClusterUi extends CmlApiUiObject<SaWindowsCluster> implements SaBaseUi {

    /**
     * Shared by all instances and filled lazily by getStaticMenu; it stays null until the first
     * getMenu call.
     */
    private static CmlMenu<SaWindowsCluster, SaWindowsClusterUi> menu = null;
    
    @Override
    public CmlMenu<SaWindowsCluster, SaWindowsClusterUi> getMenu() {
        return getStaticMenu();
    }
    
    /**
     * Builds the menu on the first call and returns the same instance afterwards; synchronized so
     * two threads arriving at once cannot both see null and build separate menus. Items appear in
     * the order added here: edit, separator, update information, rescan, create volume, separator,
     * delete. Every item is gated by the volume-manager validator, and rescan also has a status
     * validator.
     */
    private static synchronized CmlMenu<SaWindowsCluster, SaWindowsClusterUi> getStaticMenu() {
        if (menu == null) {
            menu = new CmlMenu<SaWindowsCluster, SaWindowsClusterUi>(true);
            
            menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage(
                "sa_windows_server_cluster", new String[]{"properties"}), false, new CmlMenuItemListener<SaWindowsCluster, SaWindowsClusterUi>() {
                @Override
                public void menuItemSelected(List<SaWindowsClusterUi> objectList) {
                    // Only the first selected cluster is edited. The cache is flushed and the
                    // viewer refreshed only when the dialog returns true, so a cancelled edit
                    // leaves the view as it was.
                    if(SaWindowsClusterDialog.editCluster(objectList.get(0))) {
                        ServerAgentManager.get().flushCache();
                        Client.getPanel().getServersViewer().refresh();
                    }
                }
            }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
            menu.addSeparator();
            menu.addMenuItem(ClientCatalog.getMessage("SA_UpdateServerAgentInformation"), CmlImageManager.getInstance().
                getMiscImage("refresh"), true, new CmlMenuItemListener<SaWindowsCluster, SaWindowsClusterUi>()
            {
                @Override
                public void menuItemSelected(final List<SaWindowsClusterUi> objectList) {
                    // The run-multiple dialog runs this task. It starts one asynchronous update
                    // per selected cluster and hands each handle to the progress panel. It then
                    // answers okay without waiting for the methods to finish.
                    CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task =
                        new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask(){
                            @Override
                            public CmlDialog.CmlDialogAnswer runTask(
                                CmlMethodDialogPanel panel,
                                CmlProgressPanel refreshPanel) throws RallarelApiMethodException
                            {
                                for (SaWindowsClusterUi ui : objectList) {
                                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                                        ui.getApiObject().getUpdateInformationMethod(
                                        ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                }
                                return CmlDialog.CmlDialogAnswer.okay();
                            }
                            
                            @Override
                            public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                // Refresh only on an OKAY finish; any other result leaves the
                                // cached data and view untouched.
                                if (retVal == CmlDialog.CmlDialogReturn.OKAY){
                                    ServerAgentManager.get().flushCache();
                                    Client.getPanel().getServersViewer().refresh();
                                }
                            }
                    };
                    //if command was ok can't refresh here as method may not have finished, use onFinishCallback method instead
                    CmlApiObjectRunMultipleDialog.runMethod(objectList, 
                         ClientCatalog.getMessage("SA_UpdateServerAgentInformation"),
                         ClientCatalog.getMessage("SA_UpdateInformationOnServers"),
                         WebHelpUtil.DIALOG_SERVERS_UPDATESERVERINFORMATION,
                         SaServerUi.getBasicColumns(),
                         task);
                }
            }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
            // Rescan differs from the other items by an extra enum validator that checks the
            // status attribute declared on SaServer against StatusEnum.Up.
            menu.addMenuItem(ClientCatalog.getMessage("SA_Rescan"), CmlImageManager.getInstance().
                getMiscImage("update"), true, new CmlMenuItemListener<SaWindowsCluster, SaWindowsClusterUi>()
            {
                @Override
                public void menuItemSelected(final List<SaWindowsClusterUi> objectList) {
                    // Same shape as the update-information task, but starts each selected
                    // cluster's rescan method instead.
                    CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task =
                        new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask(){
                            @Override
                            public CmlDialog.CmlDialogAnswer runTask(
                                CmlMethodDialogPanel panel,
                                CmlProgressPanel refreshPanel) throws RallarelApiMethodException
                            {
                                for (SaWindowsClusterUi ui : objectList) {
                                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                                        ui.getApiObject().getRescanMethod(
                                        ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                }
                                return CmlDialog.CmlDialogAnswer.okay();
                            }
                            
                            @Override
                            public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                if (retVal == CmlDialog.CmlDialogReturn.OKAY){
                                    ServerAgentManager.get().flushCache();
                                    Client.getPanel().getServersViewer().refresh();
                                }
                            }
                    };
                    //if command was ok can't refresh here as method may not have finished, use onFinishCallback method instead
                    CmlApiObjectRunMultipleDialog.runMethod(objectList, 
                         ClientCatalog.getMessage("SA_Rescan"),
                         ClientCatalog.getMessage("SA_RescanOnServers"),
                         WebHelpUtil.DIALOG_SERVERS_RESCAN,
                         SaServerUi.getBasicColumns(),
                         task);
                }
            }, Client.getIsVolumeManagerMenuValidator(),
                  new CmlMenuValidator[]{new CmlEnumMenuValidator<>(SaServer.gStatus, true,
                     new StatusEnum[]{StatusEnum.Up})});
            menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateVolume"), 
                CmlImageManager.getInstance().getSmallImage("sa_volume", 
                    new String[]{"object_add"}), false, new CmlMenuItemListener<SaWindowsCluster, SaWindowsClusterUi>() {

                    @Override
                    public void menuItemSelected(List<SaWindowsClusterUi> objectList) {
                        // Volume creation targets only the first selected cluster. A null result
                        // means nothing was created, so no refresh happens. On success the refresh
                        // is keyed by the new volume's key hash, which lets the viewer locate the
                        // created object.
                        SaWindowsClusterVolume created = SaWindowsVolumeCreateDialog.createVolume(objectList.get(0));
                        if (created != null){
                            ServerAgentManager.get().flushCache();
                            Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
                        }
                    }
            }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
            menu.addSeparator();
            menu.addMenuItem(ClientCatalog.getMessage("Delete"),
                    CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<SaWindowsCluster, SaWindowsClusterUi>() {

                @Override
                public void menuItemSelected(final List<SaWindowsClusterUi> objectList) {
                    // Deletion uses the shared delete dialog with the confirmation title, query
                    // text and help topic. The task below starts one asynchronous delete per
                    // selected cluster and tracks each in the shared progress panel.
                    CmlApiObjectRunMultipleDialog.deleteObjects(objectList, SaServerUi.getBasicColumns(),
                         ClientCatalog.getMessage("DIA_DeleteClusters"), ClientCatalog.getMessage("SA_DeleteClustersQuery"),
                         WebHelpUtil.DIALOG_SERVERS_CLUSTER_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                        
                        @Override
                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
                                throws RallarelApiMethodException {
                            for (SaWindowsClusterUi ui : objectList) {
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                                    ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).
                                        startMethodAsync(), refreshPanel);
                            }
                            return CmlDialog.CmlDialogAnswer.okay();
                        }
                        
                        // Called when the dialog finishes; the cache flush and refresh happen only
                        // for an OKAY result.
                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                            if (retVal == CmlDialog.CmlDialogReturn.OKAY){
                                ServerAgentManager.get().flushCache();
                                // The refresh is keyed by the folder of the first selected
                                // cluster, since the deleted clusters can no longer be targeted.
                                // If the selection spans several folders, only the first cluster's
                                // folder is used.
                                Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(
                                    objectList.get(0).getApiObject().getFolder()));
                            }
                        }
                    });
                }
            }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
        }
        return menu;
    }

    
    @Override
    public Collection<String> getImageOverlayStrings() {
        // Overlays are collected in order: the Hyper-V key first if it applies, then whatever
        // addStatusOverlays appends for the cluster's status. For example, a two-node cluster
        // where one node is Hyper-V yields "sa_hyperv" followed by the status overlays.
        ArrayList<String> overlays = new ArrayList<String>();
        boolean anyHyperV = false;
        // The loop stops at the first Hyper-V node. A cluster with no child servers gets no
        // Hyper-V overlay.
        for (SaWindowsServerUi server: ServerAgentManager.get().getChildWindowsServersForCluster(getApiObject().getIndex())) {
            if (server.getApiObject().isHyperV()) {
                anyHyperV = true;
                break;
            }
        }
        if (anyHyperV) {
            overlays.add("sa_hyperv");
        }
        addStatusOverlays(getApiObject().getStatus(), null, overlays);
        return overlays;
    }

    @Override
    public String getImageString() {
        return "sa_windows_server_cluster";
    }

    /**
     * With attr true, the panel hides the secondary Storage Center section, lays out attributes in
     * two columns and adds a link to the servers view.
     */
    public CmlPanel getAttrPanel(){
        return new SaWindowsClusterPanel(this, true);
    }

    @Override
    public CmlTabbedPanel getPanel() {
        // The full panel, built with attr false, sits in a single summary tab that is also
        // selected, so it is what opens first.
        CmlTabbedPanel panel = new CmlTabbedPanel();
        CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), 
            ClientCatalog.getMessage("SummaryDesc"), null, false, false,
            "Servers_Windowscluster_Summary_tab");
        tab.add(new SaWindowsClusterPanel(this, false));
        panel.addTab(tab);
        panel.setSelected(tab);
        return panel;
    }

    /**
     * Detail panel for one cluster. The Storage Center server table is built once in the
     * constructor and reloaded through refreshScServerPanel. The node, volume and virtual machine
     * tables are recreated each time getTabbedPanels runs, which is why those fields are not
     * final.
     */
    private static class SaWindowsClusterPanel extends CmlApiObjectPanel<SaWindowsCluster, SaWindowsClusterUi> {

        private static final long serialVersionUID = 4608248834548962711L;
        private final SaWindowsClusterUi object;
        private final CmlPanel secondaryPanel;
        private final CmlPanel refreshScServerPanel;
        private final CmlTablePanel<ScServer, ScServerUi> scServerTable;
        private CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi> volumeTable;
        private CmlTablePanel<SaWindowsClusterVolume, SaWindowsClusterVolumeUi> clusterVolumeTable;
        private CmlTablePanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi> vmTable;
        private CmlTablePanel<SaWindowsServer, SaWindowsServerUi> serverTable;
        /**
         * True for the attribute-only view and false for the full summary view. It decides the
         * secondary panel, the column count and the link button.
         */
        private boolean attrOnly = false;

        public SaWindowsClusterPanel(SaWindowsClusterUi obj, boolean attr) {
            super(obj);
            secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
            // The anonymous subclass ties this panel's refreshUi, which refreshObjData calls, to
            // refreshScServerTable.
            refreshScServerPanel = new CmlPanel(new BorderLayout(), false, true, true) {
                    private static final long serialVersionUID = -4030875805700188879L;
                    //Refreshes the Storage Center server table shown in the secondary panel
                    @Override
                    protected void refreshUiData() {
                        refreshScServerTable();
                    }
                };
            
            // These fields are assigned only after super(obj) returns, so anything the superclass
            // constructor calls on this object sees them unset.
            object = obj;
            attrOnly = attr;
            this.showSplitter = false;
            scServerTable = new CmlTablePanel<ScServer, ScServerUi>(
                    CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true,
                    ScServerUi.getBasicScColumns());
            refreshScServerPanel.add(scServerTable, BorderLayout.CENTER);
            refreshScServerPanel.setBorder(null);
            // The panel and the table share a 300 by 100 size, which keeps the secondary area
            // compact.
            refreshScServerPanel.setPreferredSize(new Dimension(300, 100));
            refreshScServerPanel.setSize(new Dimension(300, 100));
            scServerTable.setBorder(null);
            ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
            // The Storage Center server panel is the only entry in the stacked header list.
            cmlHeaderList.add(new CmlHeaderPanel(refreshScServerPanel,
                    ClientCatalog.getMessage("SA_StorageCenterServers"),
                    CmlImageManager.getInstance().getSmallImage(
                            "server", new String[0]), true, false, 150, null,
                    false));

            CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);
            secondaryPanel.add(headerPanel, BorderLayout.CENTER);
            // Double-clicking a row uses a listener built for the Storage tab of the Storage
            // Center panel.
            scServerTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(
                StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scServerTable.getSelected()));
            setUiSelected();
        }
        
        protected CmlPanel getSecondaryPanel() {
            // Returning null in attribute-only mode leaves out the Storage Center server section
            // entirely.
            return attrOnly ? null : secondaryPanel;
        }
        
        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            // Fresh tables are built on every call and replace those from any earlier build. Each
            // table routes double-clicks to the servers viewer.
            serverTable = new CmlTablePanel<SaWindowsServer, SaWindowsServerUi>
                (CmlTablePanel.CmlTableType.NORMAL, new Dimension(300,300), true, true, SaWindowsServerUi.getColumns());
            vmTable = new CmlTablePanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi>
                (CmlTablePanel.CmlTableType.NORMAL, new Dimension(300,300), true, true, SaWindowsVirtualMachineUi.getColumns());
            volumeTable = new CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi>
                (CmlTablePanel.CmlTableType.NORMAL, new Dimension(300,300), true, true, SaWindowsVolumeUi.getColumns());
            clusterVolumeTable = new CmlTablePanel<SaWindowsClusterVolume, SaWindowsClusterVolumeUi>
                (CmlTablePanel.CmlTableType.NORMAL, new Dimension(300,300), true, true, SaWindowsClusterVolumeUi.getColumns());
            serverTable.setDoubleClickListener(Client.getPanel().getServersViewer());
            clusterVolumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());
            vmTable.setDoubleClickListener(Client.getPanel().getServersViewer());
            volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());
            // The node list is read once here and captured by the volume and virtual machine tabs.
            // Their refreshes re-query the children of these nodes but do not see nodes added to
            // the cluster until the tabs are rebuilt.
            final Collection<SaWindowsServerUi> winList = 
                ServerAgentManager.get().getChildWindowsServersForCluster(object.getApiObject().getIndex());
            ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();
            final CmlTab esxTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_ServerNodes"),
                ClientCatalog.getMessage("SA_HostServers"), CmlImageManager.getInstance().
                getSmallImage("sa_windows_server", new String[0]), false, true);
            // The node and cluster-volume tables are filled only here. Unlike the volume and
            // virtual machine tabs, their tabs have no refreshUiData override.
            serverTable.updateTable(winList);
            esxTab.add(serverTable, BorderLayout.CENTER);
            tabs.add(esxTab);

            final CmlTab clusVolTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_ClusterVolumes"),
                    ClientCatalog.getMessage("SA_Volumes"), CmlImageManager.getInstance().
                    getSmallImage("sa_volumes", new String[0]), false, true);
                
            clusterVolumeTable.updateTable(ServerAgentManager.get().getChildWindowsVolumesForCluster(object.getApiObject().getIndex()));
            clusVolTab.add(clusterVolumeTable, BorderLayout.CENTER);
            tabs.add(clusVolTab);
            
            // This tab fills its table in refreshUiData by concatenating each node's volumes in
            // node order. For example, nodes with 3 and 2 volumes give 5 rows. Duplicates across
            // nodes are not removed.
            final CmlTab volTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_Volumes"),
                ClientCatalog.getMessage("SA_Volumes"), CmlImageManager.getInstance().
                getSmallImage("sa_volumes", new String[0]), false, true) {
                private static final long serialVersionUID = 2549405379402208113L;

                @Override
                protected void refreshUiData() {
                    ArrayList<SaWindowsVolumeUi> volumeList = new ArrayList<SaWindowsVolumeUi>();
                    for (SaWindowsServerUi server : winList) {
                        volumeList.addAll(ServerAgentManager.get().getChildWindowsVolumesForServer(server.getApiObject().getIndex()));
                    }
                    volumeTable.updateTable(volumeList);
                }
            };
            volTab.add(volumeTable, BorderLayout.CENTER);
            tabs.add(volTab);
            
            // The Virtual Machines tab is added only when at least one node is Hyper-V. A cluster
            // without such a node shows three tabs, and a cluster with one shows four.
            boolean anyHyperV = false;
            for (SaWindowsServerUi server: winList) {
                if (server.getApiObject().isHyperV()) {
                    anyHyperV = true;
                    break;
                }
            }
            if (anyHyperV) {
                final CmlTab vmTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualMachines"),
                    ClientCatalog.getMessage("SA_VirtualMachines"), CmlImageManager.getInstance().
                    getSmallImage("sa_virtual_machines", new String[0]), false, true) {
                    private static final long serialVersionUID = 2549405379402208113L;
    
                    @Override
                    protected void refreshUiData() {
                        // This collects virtual machines from every node in the snapshot.
                        ArrayList<SaWindowsVirtualMachineUi> vmList = new ArrayList<SaWindowsVirtualMachineUi>();
                        for (SaWindowsServerUi server : winList) {
                            vmList.addAll(ServerAgentManager.get().getChildWindowsVirtualMachinesForServer(server.getApiObject().getIndex()));
                        }
                        vmTable.updateTable(vmList);
                    }
                };
                vmTab.add(vmTable, BorderLayout.CENTER);
                tabs.add(vmTab);
            }
            return tabs;
        }

        protected CmlApiAttributePanel getAttributePanel() {
            // Two columns in attribute-only mode so the link button can sit in column 2; otherwise
            // everything goes in a single column.
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(object.getApiObject(), attrOnly ? 2 : 1);
            attrPanel.addAttributes(1, new RallarelApiAttribute<?>[]{SaWindowsCluster.gIndex,
                SaWindowsCluster.gAutoManageStorageCenters, SaWindowsCluster.gAutoManageVirtualMachinesOnStorageCenters});
            // A Down cluster status sets this panel's error message, not one on the attribute
            // panel.
            if (getApiObj().getStatus() == StatusEnum.Down) {
                super.setErrorMessage(ClientCatalog.getMessage("SA_AllNodesInClusterDown"));
            }
            if (attrOnly) {
                attrPanel.addComponent(2, CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_GoToServersView"), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Moves the servers viewer to this cluster's UI object.
                        Client.getPanel().getServersViewer().goToServersView(getApiUiObj());
                    }
                }));
            }
            return attrPanel;
        }
        
        /**
         * Rebuilds the Storage Center server table from the cluster's instance strings. Each
         * string is split on the first dot only, giving a service key and a server index that are
         * looked up in turn.
         */
        public void refreshScServerTable(){
            String[] serverList = object.getApiObject().getScServerInstances();
            ArrayList<ScServerUi> uiList = new ArrayList<ScServerUi>(serverList.length);
            for (String server : serverList){
                try {
                    // Instance ids have the form "<scSerial>.<serverIndex>"
                    String[] parse = server.split("\\.", 2);
                    // For example, "101.7" looks up service 101 and then its server 7, while "101"
                    // or "101. " is skipped by this check. "abc.7" and "101.7.3" fail in parseLong
                    // and are dropped by the catch, as is any entry whose service or server lookup
                    // returns null.
                    if (parse.length >= 2 && parse[1].trim().length() != 0){
                        StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
                        if (service != null){
                            ScServerUi ui = service.getScServer(Long.parseLong(parse[1]));
                            if (ui != null){
                                uiList.add(ui);
                            }
                        }
                    }
                } catch (Exception ex){}
            }
            // The table is replaced in full, so an empty instance array clears it.
            scServerTable.updateTable(uiList);
        }
        
        @Override
        protected void refreshObjData() {
            // Sends object refreshes through refreshScServerPanel, whose refreshUiData override
            // reloads the Storage Center servers.
            refreshScServerPanel.refreshUi();
        }
    }
}
