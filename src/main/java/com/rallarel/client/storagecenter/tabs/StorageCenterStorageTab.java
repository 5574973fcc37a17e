/*
 * Builds and refreshes the Storage tab of a storage center view: a navigation tree of volumes,
 * servers, fault domains, disks, external devices, portable volumes, storage types and profiles
 * beside an explorer pane for the selected item. A refresh first loads every category into fields
 * through parallel worker threads, then rebuilds the tree on the Swing event thread from those
 * fields and the root nodes the service supplies. The fields hold parent-keyed maps and plain
 * lists, and the recursive tree builders walk them from key 0 downward. A pending selection key
 * carries a selection across the rebuild, and an expand list that exists only until the first
 * rebuild opens the initial nodes once. Getters expose the loaded data to the per-object storage
 * panels that this tab creates.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.save.SaveStorageUsageDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScExternalDeviceImportUi;
import com.rallarel.client.storagecenter.objects.disk.ScExternalDeviceUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScRecycleBinUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageManager;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Implements the tree-selection callback so the shared tree panel can hand selection requests back
 * to this tab.
 */
public class StorageCenterStorageTab extends StorageCenterPanelTab implements CmlTreePanel.CmlPanelSelectInTree {
    private static final long serialVersionUID = -3177414363781834040L;

    private final CmlTreePanel treePanel;
    private final CmlExplorerPanel explorerPanel;
    /**
     * Key of an object to select once the next tree rebuild finishes; -1 means nothing is pending,
     * and the rebuild resets it to -1 after using it.
     */
    private Long nextSelectionKey = -1L;
    /**
     * Collects nodes to expand after the first rebuild only; it starts as an empty list and is set
     * to null once those nodes have been expanded, so later rebuilds neither collect nor expand.
     */
    private ArrayList<CmlTreePanel.CmlTreeNode> expandList;
    /**
     * When true, every top-level category node is also queued for expansion; when false only the
     * root node is queued.
     */
    protected boolean expandTreeOnStartup = false;
    /**
     * Tells whether the explorer panel was refreshed after the current tree rebuild; cleared at
     * the start of each rebuild run.
     */
    private boolean updated = false;
    
    private final StorageCenterUi storageCenter;
    /**
     * Not final: refreshObjData and refreshPortableVolumeObjData look it up again if the
     * constructor's lookup returned null.
     */
    private StorageCenterService service;

    /**
     * Volume items grouped by parent index: key 0 holds the top level, folder indexes hold their
     * contents, and the recycle-bin index holds deleted volumes.
     */
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash;
    private Map<Long, ScVolumeUi> volumesHash;
    
    /**
     * Server folders grouped by parent index, with 0 as the top level; servers found inside get
     * their children from serversHash.
     */
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serverFoldersHash;
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversHash;
    private Map<String, ScVolumeUi> serverVolumeHash;
    
    /**
     * Fault domains grouped by transport type, keyed by the transport enum value widened to long.
     */
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> faultDomainHash;
    
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> disksNodeHash;
    private Collection<ScDiskClassUi> diskClassList;
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskClassDiskHash;
    private Collection<ScDiskFolderUi> diskFolderList;
    /**
     * Nested grouping read only by the storage panels: disk folder index, then disk class index,
     * then the list of disks.
     */
    private Map<Long, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> diskFolderDiskClassDiskHash;
    
    private Collection<ScStorageTypeUi> storageTypesList;
    private Map<String, List<ScStorageTypeUi>> storageTypeHash;
    private Map<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> storageTypeClassHash;
    private ScUserPreferences userPrefs;
    private List<CmlApiScUiObject<? extends RallarelEmApiObject>> remoteStorageCentersList;
    
    private Map<String, List<ScPortableVolumeUi>> portableVolumesHash;
    private Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> portableVolumeNodesList;
    private Collection<ScPortableVolumeDiskUi> portableVolumeDisksList;
    private Map<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> portableVolumeDisksHash;
    private Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> replayProfilesList;
    private Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> storageProfilesList;
    
    private Collection<ScExternalDeviceUi> externalDevicesList;
    private Collection<ScExternalDeviceImportUi> externalDevicesImportList;
    
    /**
     * Time range shared with the storage panels through the getter and setter below; starts at one
     * month.
     */
    private CmlHistoricalFilterPanel.FilterType filterType = CmlHistoricalFilterPanel.FilterType.Month;
    
    /**
     * Wiring order matters: the service is resolved by serial number and a storage manager is
     * installed on the storage center before any panel is built, because the explorer panel and
     * the task menu reach that manager. The preferred tree size and context number are passed to
     * the tree panel as given.
     */
    public StorageCenterStorageTab(final StorageCenterPanel viewer) {
        super(viewer, new BorderLayout(), "StorageUsage", "StorageManagementDesc", null, false, "Storage_Center_Storage_tab");
        
        // Takes the storage center from the parent panel's service; the tab's own service is then
        // fetched separately through the manager by the same serial number.
        this.storageCenter = viewer.getService().getSc();
        
        this.service = StorageCentersManager.get().getScService(this.storageCenter.getApiObject().getSerialNumber());
        this.storageCenter.setStorageManager(new ScStorageManager(this.storageCenter, this.service));
        
        this.treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, this.storageCenter, true, new Dimension(180, 500));
        this.treePanel.setContext(10002);
        
        this.expandList = new ArrayList<CmlTreePanel.CmlTreeNode>();
        
        // Storage objects supply their own panel built against this tab and refreshed before it is
        // shown; every other object falls back to the explorer panel's default panel.
        this.explorerPanel = new CmlExplorerPanel(this.treePanel) {
            private static final long serialVersionUID = -3763122841665815144L;
            
            @Override
            public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj) {
                if(obj instanceof ScStorageObject) {
                    CmlPanel panel = ((ScStorageObject)obj).getStoragePanel(StorageCenterStorageTab.this);
                    panel.refreshUi();
                    return panel;
                } else {
                    return super.getSelectedObjectPanel(obj);
                }
            }
        };
        this.explorerPanel.showMenu(this.getTaskMenu());
        this.add(this.explorerPanel, "Center");
    }
    
    @Override
    public void selectTab(Long selected) {
        boolean inTree = this.treePanel.isObjectInTree(selected);
        ClientLoggingUtil.logMessage("Select object in Storage Explorer Panel [HashKey: " + selected + "] [InTree: " + inTree + "]");
        this.nextSelectionKey = selected;
        if(selected != null && selected.longValue() > 0L && !inTree) {
            this.refreshUi();
        } else {
            this.refreshUi();
            this.explorerPanel.selectObjectInTree(selected);
        }
    }

    @Override
    public String getAdvisorSubTopic() {
        CmlApiUiObject<? extends RallarelEmApiObject> apiObj = this.treePanel.getSelected();
        return apiObj != null && apiObj.getApiObject() != null?apiObj.getApiObject().getObjectType():super.getAdvisorSubTopic();
    }
    
    public void setNextSelectionKey(Long selected) {
        this.nextSelectionKey = selected;
    }
    
    /**
     * The three overloads below do not select in the tree directly; they ask this storage center's
     * panel, found by serial number, to switch to the Storage tab with the given object, instance
     * or key.
     */
    public void selectObjectInTree(CmlApiUiObject<?> selected) {
        Client.getPanel().getStorageViewer().getStorageCenterPanel(this.storageCenter.getApiObject().getSerialNumber()).selectScTab(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, selected);
    }

    public void selectObjectInTree(RallarelApiObjectInstance<?> selected) {
        Client.getPanel().getStorageViewer().getStorageCenterPanel(this.storageCenter.getApiObject().getSerialNumber()).selectScTab(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, selected);
    }

    public void selectObjectInTree(Long selectedKey) {
        Client.getPanel().getStorageViewer().getStorageCenterPanel(this.storageCenter.getApiObject().getSerialNumber()).selectScTab(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, selectedKey);
    }
    
    /**
     * Builds the tab's task menu with two actions, Refresh and Save Storage Usage Data.
     */
    public CmlBasicMenu getTaskMenu() {
        CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The manager's cache is flushed before the refresh, so that the storage panels
                // rebuilt afterwards do not reuse stale cached results.
                getStorageCenter().flushStorageManagerCache();
                refreshUi();
            }
        });
        menu.addMenuItem(ClientCatalog.getMessage("STORE_SaveStorageUsageData"), CmlImageManager.getInstance().getMiscImage("save"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hands the shared storage manager and this tab, as the dialog's parent, to the
                // save dialog.
                SaveStorageUsageDialog.saveStorageUsage(storageCenter.getStorageManager(), StorageCenterStorageTab.this);
            }
        });
        return menu;
    }
    
    @Override
    protected void refreshUiData() {
        if(this.explorerPanel.isUpdating()) return;
        this.explorerPanel.setUpdating(true);
        
        
        try {
            // API failures during loading are shown in a dialog and the rebuild still runs, using
            // whatever the fields held before this load.
            if(this.storageCenter != null && this.storageCenter.getApiObject() != null) {
                this.refreshObjData();
            }
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        
        final StorageCenterService service = this.storageCenter.getService();
        // Root category nodes, keyed by the service's node constants, are loaded before the
        // hand-off so the event thread only builds the tree.
        final HashMap<Long, CmlBasicApiScUiObject> nodesHash = service.loadStorageRootNodes();
        
        // Every tree change is made on the event thread. Updating mode is switched on while all
        // nodes are removed and re-added, and off before the queued nodes are expanded.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    updated = false;
                    treePanel.setUpdating(true);
                    treePanel.removeAllNodes();
                    try {
                        // A failure while building the tree is reported here, so the updating flag
                        // is still cleared and the steps that follow still run.
                        addChildrenToTree(storageCenter, treePanel.getRootNode(), nodesHash);
                    } catch(Exception ex) {
                        CmlUiUtil.showExceptionDialog(ex);
                    }
                    treePanel.setUpdating(false);
                    // Only true on the first rebuild: the collected nodes are expanded, the root
                    // is selected and the navigation history is cleared, then the list is dropped
                    // so later refreshes keep the user's own expansion.
                    if(expandList != null) {
                        for(CmlTreePanel.CmlTreeNode node : expandList) {
                            treePanel.expandNode(node);
                        }
                        expandList = null;
                        treePanel.selectRootNode();
                        treePanel.clearNavigation();
                    }
                    // Applies a selection stored by selectTab now that the nodes exist, and then
                    // clears it so the next refresh does not select it again.
                    if(nextSelectionKey != null && nextSelectionKey.longValue() != -1L) {
                        explorerPanel.selectObjectInTree(nextSelectionKey);
                        nextSelectionKey = -1L;
                    }
                    
                } catch(Exception ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
                
                if(!updated) {
                    updated = true;
                    explorerPanel.refreshUi();
                }
                // Cleared last and outside the try, so an error during the rebuild still lets the
                // next refresh run.
                explorerPanel.setUpdating(false);
            }
        });
    }
    
    /**
     * Fills the data fields in parallel, with one thread per category. Each thread writes its own
     * set of fields, so no two threads write the same field. The tree build reads these fields
     * afterwards, so they must all be set by the time startAndFinishThreads returns.
     */
    private void refreshObjData() throws RallarelApiMethodException {
        if (this.service == null) {
            this.service = StorageCentersManager.get().getScService(this.storageCenter.getApiObject().getSerialNumber());
        }
        if (this.service != null) {
            // Eight threads are always added and a ninth only under the EnterpriseManager
            // provider; the initial capacity of six only sizes the list.
            ArrayList<Thread> threadList = new ArrayList<Thread>(6);
            
            threadList.add(new Thread("GetUserPreferences") {
                public void run() {
                    userPrefs = service.getScUserPreferences();
                }
            });
            
            threadList.add(new Thread("LoadVolumes") {
                public void run() {
                    volumesNodeHash = service.loadVolumesNode();
                    volumesHash = service.getScVolumeHash();
                    serverVolumeHash = service.loadVolumes();
                }
            });
            threadList.add(new Thread("LoadServers") {
                public void run() {
                    // The returned list is read by position: entry 0 holds server folders by
                    // parent index, and entry 1 holds servers by their parent index.
                    List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode();
                    serverFoldersHash = serversNodeHashList.get(0);
                    serversHash = serversNodeHashList.get(1);
                    
                }
            });
            // Remote storage centers are loaded only under the EnterpriseManager provider, and the
            // tree builder checks the same condition before it reads this list.
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                threadList.add(new Thread("LoadRemoteStorageCenters") {
                    public void run() {
                        remoteStorageCentersList = service.loadRemoteStorageCenterList();
                    }
                });
            }
            threadList.add(new Thread("LoadFaultDomains") {
                public void run() {
                    List<Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> faultDomainNodeHashList = service
                            .loadFaultDomainNode();
                    faultDomainHash = faultDomainNodeHashList.get(0);
                }
            });
            threadList.add(new Thread("LoadDisks") {
                public void run() {
                    // The second argument is the negation of supportsDiskManagement, so it is true
                    // exactly when disk management is not supported.
                    disksNodeHash = service.loadDisksNode(false, !service.supportsDiskManagement());
                    diskClassList = service.getScDiskClassList();
                    diskClassDiskHash = service.loadDisksByDiskClass();
                    diskFolderList = service.getScDiskFolderList();
                    diskFolderDiskClassDiskHash = service.loadDiskDiskClassByDiskFolder();
                }
            });
            threadList.add(new Thread("LoadStorageTypes") {
                public void run() {
                    storageTypesList = service.loadStorageTypeList();
                    storageTypeHash = service.loadStorageTypesByDiskFolder();
                    storageTypeClassHash = service.loadStorageTypeClassesByStorageType();

                }
            });
            threadList.add(new Thread("LoadPVsAndProfiles") {
                public void run() {
                    portableVolumeNodesList = service.loadPortableVolumeNodesList();
                    portableVolumesHash = service.loadPortableVolumesByNode();
                    portableVolumeDisksList = service.loadPortableVolumeDiskList();
                    portableVolumeDisksHash = service.loadPortableVolumeDisksByNode();
                    replayProfilesList = service.loadReplayProfileList();
                    storageProfilesList = service.loadStorageProfileList();
                }
            });
            threadList.add(new Thread("LoadExternalDevices") {
                public void run() {
                    externalDevicesList = service.loadExternalDeviceList();
                    externalDevicesImportList = service.loadExternalDeviceImportList();
                }
            });

            ClientUtil.startAndFinishThreads(threadList);
        }
    }
    
    /**
     * Adds the top-level categories under the root in a fixed order: Volumes, with the recycle bin
     * inside it, then Servers, admin-only Remote Storage Centers and Fault Domains, Disks,
     * External Devices, Portable Volumes, Storage Types, Replay Profiles and Storage Profiles.
     * Categories that are optional are skipped when empty or not permitted. It reads every field
     * filled by refreshObjData, so it must run after that load.
     */
    private void addChildrenToTree(final StorageCenterUi sc, final CmlTreePanel.CmlTreeNode node, final HashMap<Long, CmlBasicApiScUiObject> nodesHash) {
        // The root is always queued when the list exists; the category nodes below are queued only
        // when expandTreeOnStartup is also set.
        if(expandList != null)
            expandList.add(node);
        
        CmlTreePanel.CmlTreeNode volumesNode = this.treePanel.addObject(node, nodesHash.get(StorageCenterService.NODE_VOLUMES));
        if(expandTreeOnStartup && expandList != null)
            expandList.add(volumesNode);
        
        // Key 0 is the top level of the volume hierarchy; folders found there pull in their own
        // contents recursively.
        this.addChildrenToTree(volumesNodeHash, volumesNode, 0L);
        
        ScRecycleBinUi recycleBinUi = new ScRecycleBinUi(sc);
        // Assumes the volume map always has an entry under the recycle-bin index, because its size
        // is read directly; the bin's volumes are then added as a flat list under their own node.
        recycleBinUi.setVolumeCount(volumesNodeHash.get(ScRecycleBinUi.RECYCLE_BIN_INDEX).size());
        CmlTreePanel.CmlTreeNode recycleBinNode = this.treePanel.addObject(volumesNode, recycleBinUi);
        this.addChildrenToTree(volumesNodeHash.get(ScRecycleBinUi.RECYCLE_BIN_INDEX), recycleBinNode);

        CmlTreePanel.CmlTreeNode serversNode = this.treePanel.addObject(node, nodesHash.get(StorageCenterService.NODE_SERVERS));
        if(expandTreeOnStartup && expandList != null)
            expandList.add(serversNode);
        this.addChildrenToTree(serverFoldersHash, serversNode, 0L);
        // Remote storage centers and fault domains appear only for an admin user of this storage
        // center.
        if(sc.isScUserAdmin()) {
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                CmlTreePanel.CmlTreeNode remoteStorageCentersNode = this.treePanel.addObject(node, nodesHash.get(StorageCenterService.NODE_REMOTE_STORAGE_CENTERS));
                if (expandTreeOnStartup && expandList != null)
                    expandList.add(remoteStorageCentersNode);
                this.addChildrenToTree(remoteStorageCentersList, remoteStorageCentersNode);
            }
            CmlTreePanel.CmlTreeNode faultDomainsNode = this.treePanel.addObject(node, nodesHash.get(StorageCenterService.NODE_FAULT_DOMAINS));
            if(expandTreeOnStartup && expandList != null)
                expandList.add(faultDomainsNode);
            // Each transport subnode (Fibre Channel, iSCSI, SAS) is added only when its list is
            // present and not empty. The lookup key is the enum value cast to long so that it
            // matches the map's Long keys.
            if (this.faultDomainHash.get((long) TransportTypeEnum.FibreChannel.getValue()) != null && this.faultDomainHash.get((long) TransportTypeEnum.FibreChannel.getValue()).size() > 0) {
                CmlTreePanel.CmlTreeNode fcNode = this.treePanel.addObject(faultDomainsNode, nodesHash.get(StorageCenterService.NODE_FC_FAULT_DOMAINS));
                this.addChildrenToTree(this.faultDomainHash.get((long) TransportTypeEnum.FibreChannel.getValue()), fcNode);
            }
            if (this.faultDomainHash.get((long) TransportTypeEnum.Iscsi.getValue()) != null && this.faultDomainHash.get((long) TransportTypeEnum.Iscsi.getValue()).size() > 0) {
                CmlTreePanel.CmlTreeNode iscsiNode = this.treePanel.addObject(faultDomainsNode, nodesHash.get(StorageCenterService.NODE_ISCSI_FAULT_DOMAINS));
                this.addChildrenToTree(this.faultDomainHash.get((long) TransportTypeEnum.Iscsi.getValue()), iscsiNode);
            }
            if (this.faultDomainHash.get((long) TransportTypeEnum.Sas.getValue()) != null && this.faultDomainHash.get((long) TransportTypeEnum.Sas.getValue()).size() > 0) {
                CmlTreePanel.CmlTreeNode sasNode = this.treePanel.addObject(faultDomainsNode, nodesHash.get(StorageCenterService.NODE_SAS_FAULT_DOMAINS));
                this.addChildrenToTree(this.faultDomainHash.get((long) TransportTypeEnum.Sas.getValue()), sasNode);
            }
        }
        CmlTreePanel.CmlTreeNode disksNode = this.treePanel.addObject(node,nodesHash.get(StorageCenterService.NODE_DISKS));
        if (expandTreeOnStartup && expandList != null)
            expandList.add(disksNode);
        this.addChildrenToTree(disksNodeHash, disksNode, 0L);

        // External devices and portable volumes get a category node only when their list is
        // non-null and not empty; storage types and replay profiles get one in every case.
        if (externalDevicesList != null && externalDevicesList.size() > 0) {
            CmlTreePanel.CmlTreeNode externalDevicesNode = this.treePanel.addObject(node,nodesHash.get(StorageCenterService.NODE_EXTERNAL_DEVICES));
            if(expandTreeOnStartup && expandList != null)
                expandList.add(externalDevicesNode);
            this.addChildrenToTree(externalDevicesList, externalDevicesNode);
        }
        if(this.portableVolumeNodesList != null && this.portableVolumeNodesList.size() > 0) {
            CmlTreePanel.CmlTreeNode portableVolumesNode = this.treePanel.addObject(node, nodesHash.get(StorageCenterService.NODE_PORTABLE_VOLUMES));
            if (expandTreeOnStartup && expandList != null)
                expandList.add(portableVolumesNode);
            this.addChildrenToTree(this.portableVolumeNodesList, portableVolumesNode);
        }
        CmlTreePanel.CmlTreeNode storageTypesNode = this.treePanel.addObject(node,nodesHash.get(StorageCenterService.NODE_STORAGE_TYPES));
        if (expandTreeOnStartup && expandList != null)
            expandList.add(storageTypesNode);
        this.addChildrenToTree(storageTypesList,storageTypesNode);
        
        CmlTreePanel.CmlTreeNode replayProfilesNode = this.treePanel.addObject(node,nodesHash.get(StorageCenterService.NODE_REPLAY_PROFILES));
        if (expandTreeOnStartup && expandList != null)
            expandList.add(replayProfilesNode);
        this.addChildrenToTree(replayProfilesList,replayProfilesNode);
        // The storage profiles category depends on the user preference that allows storage profile
        // selection; if preferences failed to load (null), the node is left out.
        if(this.userPrefs != null && this.userPrefs.isAllowStorageProfileSelection()) {
            CmlTreePanel.CmlTreeNode storageProfilesNode = this.treePanel.addObject(node,nodesHash.get(StorageCenterService.NODE_STORAGE_PROFILES));
            if (expandTreeOnStartup && expandList != null)
                expandList.add(storageProfilesNode);
            this.addChildrenToTree(storageProfilesList,storageProfilesNode);
        }
    }
    
    /**
     * Recursively attaches the items listed under a parent key. For example, with {0:[folder 5],
     * 5:[volume A]} and parent 0, folder 5 goes under the node and volume A under folder 5.
     * Termination relies on the parent links having no cycles; only an item equal to the node's
     * own object is skipped.
     */
    private void addChildrenToTree(Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, Long parent) {
        List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
        if(list != null) {
            for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
                // Prevents an object from being added as a child of its own node when a map lists
                // it under itself.
                if(node != null && obj.equals(node.getObject())) continue;
                CmlTreePanel.CmlTreeNode childNode = this.treePanel.addObject(node, obj);
                if(obj instanceof ScServerUi) {
                    // The server's parent object is resolved through the service of the server's
                    // own storage center serial number, and only for a parent index above 0.
                    StorageCenterService service = StorageCentersManager.get().getScService(obj.getApiObject().getScSerialNumber());
                    if (service != null) {
                        long parentIndex = ((ScServerUi) obj).getApiObject().getParentIndex();
                        if (parentIndex > 0) {
                            ((ScServerUi) obj).setParent(service.getScServer(parentIndex, true));
                        }
                    }
                    // A server's children come from serversHash keyed by the server's index, not
                    // from the folder map being walked.
                    this.addChildrenToTree(this.serversHash, childNode, ((ScServerUi)obj).getApiObjectIndex());
                } else if(obj instanceof CmlApiScFolderUiObject) {
                    // Folders recurse into the same map with their own index as the next parent
                    // key.
                    this.addChildrenToTree(hash, childNode, ((CmlApiScFolderUiObject)obj).getApiObjectIndex());
                }
            }
        }
    }
    
    /**
     * Adds a flat list under the node. The list must be non-null because it is iterated directly.
     * Portable volume nodes are the only entries that gain children here, namely their disks,
     * looked up by instance id.
     */
    private void addChildrenToTree(Collection<? extends CmlApiScUiObject<? extends RallarelEmApiObject>> list, CmlTreePanel.CmlTreeNode node) {
        for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
            if(node != null && obj.equals(node.getObject())) continue;
            CmlTreePanel.CmlTreeNode childNode = this.treePanel.addObject(node, obj);
            if(obj instanceof ScPortableVolumeNodeUi) {
                this.addChildrenToTree(this.portableVolumeDisksHash, childNode, obj.getApiObject().getInstanceId());
            }
        }
    }
    
    /**
     * Flat, one-level attach keyed by instance id; it skips no entries and recurses into none, and
     * a missing key adds nothing.
     */
    private void addChildrenToTree(Map<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, String parentInstanceId) {
        List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parentInstanceId);
        if(list != null) {
            for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
                this.treePanel.addObject(node, obj);
            }
        }
    }
    
    /**
     * Reloads only the four portable volume fields, one thread each, and waits for all of them to
     * finish. It does not rebuild the tree, so callers must refresh the UI afterwards to show the
     * new data.
     */
    public void refreshPortableVolumeObjData() throws RallarelApiMethodException {
        if (this.service == null) {
            this.service = StorageCentersManager.get().getScService(this.storageCenter.getApiObject().getSerialNumber());
        }
        if (this.service != null) {
            ArrayList<Thread> threadList = new ArrayList<Thread>(6);
            threadList.add(new Thread("LoadPVNodes") {
                public void run() {
                    portableVolumeNodesList = service.loadPortableVolumeNodesList();
                }
            });
            threadList.add(new Thread("LoadPVsByNode") {
                public void run() {
                    portableVolumesHash = service.loadPortableVolumesByNode();
                }
            });
            threadList.add(new Thread("LoadPVDisks") {
                public void run() {
                    portableVolumeDisksList = service.loadPortableVolumeDiskList();
                }
            });
            threadList.add(new Thread("LoadPVDisksByNode") {
                public void run() {
                    portableVolumeDisksHash = service.loadPortableVolumeDisksByNode();
                }
            });
            // Every thread is started before any join, so the four loads overlap.
            for (Thread thread : threadList) {
                thread.start();
            }

            for (Thread thread : threadList) {
                try {
                    // An interrupt during one join is printed and the loop goes on to join the
                    // remaining threads; the interrupted thread may still be writing its field
                    // after this method returns.
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public CmlExplorerPanel getExplorerPanel() {
        return this.explorerPanel;
    }
    
    public Long getNextSelectionKey() {
        return this.nextSelectionKey;
    }

    /**
     * Returns null after the first tree rebuild has finished.
     */
    public ArrayList<CmlTreePanel.CmlTreeNode> getExpandList() {
        return this.expandList;
    }

    public boolean isExpandTreeOnStartup() {
        return this.expandTreeOnStartup;
    }

    public boolean isUpdated() {
        return this.updated;
    }

    public StorageCenterUi getStorageCenter() {
        return this.storageCenter;
    }

    /**
     * This getter and the data getters below return the fields as they are, which is null before
     * the first load and the previous load's value until a new load replaces it.
     */
    public Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> getVolumesNodeHash() {
        return this.volumesNodeHash;
    }

    public Map<Long, ScVolumeUi> getVolumesHash() {
        return this.volumesHash;
    }

    public Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> getServerFoldersHash() {
        return this.serverFoldersHash;
    }

    public Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> getServersHash() {
        return this.serversHash;
    }

    public Map<String, ScVolumeUi> getServerVolumeHash() {
        return this.serverVolumeHash;
    }

    public Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> getDisksNodeHash() {
        return disksNodeHash;
    }

    public Collection<ScDiskClassUi> getDiskClassList() {
        return diskClassList;
    }

    public Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> getDiskClassDiskHash() {
        return diskClassDiskHash;
    }

    public Collection<ScDiskFolderUi> getDiskFolderList() {
        return diskFolderList;
    }
    
    public Map<Long, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> getDiskFolderDiskClassDiskHash() {
        return diskFolderDiskClassDiskHash;
    }
    
    public Collection<ScStorageTypeUi> getStorageTypesList() {
        return this.storageTypesList;
    }

    public Map<String, List<ScStorageTypeUi>> getStorageTypeHash() {
        return this.storageTypeHash;
    }
    
    public Map<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> getStorageTypeClassHash() {
        return this.storageTypeClassHash;
    }
    
    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getRemoteStorageCentersList() {
        return remoteStorageCentersList;
    }

    /**
     * Returns the fault domain map keyed by transport type value, the same map that the Fault
     * Domains category is built from.
     */
    public Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> getControllerPortFaultDomainHash() {
        return this.faultDomainHash;
    }

    public Map<String, List<ScPortableVolumeUi>> getPortableVolumesHash() {
        return this.portableVolumesHash;
    }
    
    public Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> getPortableVolumeNodesList() {
        return this.portableVolumeNodesList;
    }

    public Collection<ScPortableVolumeDiskUi> getPortableVolumeDisksList() {
        return this.portableVolumeDisksList;
    }

    public Map<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> getPortableVolumeDisksHash() {
        return this.portableVolumeDisksHash;
    }

    public Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> getReplayProfilesList() {
        return this.replayProfilesList;
    }
    
    public Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> getStorageProfilesList() {
        return this.storageProfilesList;
    }
    
    public Collection<ScExternalDeviceUi> getExternalDevicesList() {
        return this.externalDevicesList;
    }
    
    public Collection<ScExternalDeviceImportUi> getExternalDevicesImportList() {
        return this.externalDevicesImportList;
    }
    
    /**
     * Delegates to the storage manager installed on the storage center by the constructor.
     */
    public ScStorageManager getManager() {
        return this.storageCenter.getStorageManager();
    }
    
    /**
     * May be null if no service was found for this storage center's serial number.
     */
    public StorageCenterService getService() {
        return this.service;
    }

    public CmlHistoricalFilterPanel.FilterType getFilterType() {
        return this.filterType;
    }
    
    public void setFilterType(CmlHistoricalFilterPanel.FilterType filterType) {
        this.filterType = filterType;
    }
    
}
