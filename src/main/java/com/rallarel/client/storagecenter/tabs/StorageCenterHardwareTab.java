/*
 * Shows a storage center's hardware as a tree of controllers, enclosures and UPS units, with an
 * explorer panel that shows a detail panel for whichever node is selected. refreshUiData first
 * loads three data sets from StorageCenterService on parallel threads and waits for all of them.
 * It then rebuilds the tree on the Swing event thread from hashes keyed by parent index. The first
 * rebuild also expands the nodes it recorded, and every rebuild applies any pending selection key.
 * The hash fields written by the loader threads are read later by the tree builders and the list
 * getters, so a load must finish before either runs.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterPanel.StorageCenterPanelTabEnum;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosuresNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerCacheCardUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerCacheCardsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerFanSensorsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerIOPortsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPowerSuppliesNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPowerSupplyUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerTemperatureSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerTemperatureSensorsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerVoltageSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerVoltageSensorsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllersNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureAudibleAlarmUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureAudibleAlarmsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDiskNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDrawerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureIoModuleUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureIoModulesNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSuppliesNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureTemperatureSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureTemperatureSensorsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScUpsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScUpsUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareManager;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlPanelSelectInTree;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeNode;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Tab component that owns the hardware tree and its explorer panel, and keeps the loaded hardware
 * hashes plus the object whose panel is currently shown.
 */
public class StorageCenterHardwareTab extends StorageCenterPanelTab implements CmlPanelSelectInTree {

    private static final long serialVersionUID = -7614952352098368500L;

    /**
     * Tree of hardware nodes; the explorer panel wraps this same tree, so selections made through
     * either act on one tree.
     */
    private final CmlTreePanel treePanel;
    private final CmlExplorerPanel explorerPanel;

    /**
     * Hash key to select once the next tree rebuild completes; -1 means no selection is pending,
     * and the rebuild resets the key to -1 after using it.
     */
    private Long nextSelectionKey = -1L;
    /**
     * Non-null only until the first rebuild finishes: while non-null, tree building records nodes
     * here for expansion, and afterwards it is set to null so later rebuilds record nothing.
     */
    private ArrayList<CmlTreeNode> expandList;
    /**
     * When true, the Controllers, Enclosures and UPS group nodes are also recorded for expansion
     * on the first rebuild, not just the root.
     */
    protected boolean expandTreeOnStartup = true;

    /**
     * Cleared at the start of each rebuild and set just before the explorer panel is refreshed at
     * its end.
     */
    private boolean updated = false;

    private final StorageCenterUi storageCenter;
    private StorageCenterService service;
    /**
     * Raw results from the service loaders: the controllers result is read at positions 0 to 2 and
     * the enclosures result at positions 0 and 1, and each position becomes one of the hashes
     * below.
     */
    private List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> controllersList, enclosuresList;
    /**
     * Each hash maps a parent index to its child UI objects, and key 0L holds the top-level
     * entries. The two "other nodes" hashes are keyed instead by the category numbers used by the
     * list getters near the end of the class.
     */
    private HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllersNodeHash, controllersPortHash, controllersOtherNodesHash,
            enclosuresNodeHash, enclosuresOtherNodesHash;
    /**
     * UPS objects as a flat list; the tree builder reads its size, so it must have been loaded
     * before a rebuild.
     */
    private List<CmlApiScUiObject<? extends RallarelEmApiObject>> upsList;

    /**
     * Object whose hardware panel is displayed; its tabs are removed when another object replaces
     * it.
     */
    private CmlApiUiObject<?> currUiObj;

    // Used to maintain Disk TreeTable expanded node keys across different
    // enclosure selections
    // Key: tree explorer hash-key, Value: TreeTable expand hash
    private final Map<Long, HashMap<Long, Boolean>> expandedDiskNodeTreeTableHash = Collections
            .synchronizedMap(new HashMap<Long, HashMap<Long, Boolean>>());

    /**
     * Wires the tab to one storage center. It looks up that center's service by serial number,
     * which may yield null because refreshObjData looks it up again. It also installs a hardware
     * manager on the storage center, which getManager later returns. Finally it builds the tree
     * and wraps it in an explorer panel that gives hardware objects their own panels.
     */
    public StorageCenterHardwareTab(StorageCenterPanel viewer) {
        super(viewer, new BorderLayout(), "Hardware", "SC_HardwareManagementDesc", null, false, "Storage_Center_Hardware_tab");

        this.storageCenter = viewer.getService().getSc();
        this.service = StorageCentersManager.get().getScService(this.storageCenter.getApiObject().getSerialNumber());
        this.storageCenter.setHardwareManager(new ScHardwareManager(this.storageCenter, this.service));
        this.treePanel = new CmlTreePanel(CmlTreeType.NORMAL, storageCenter, true, new Dimension(180, 500));
        this.treePanel.setContext(10003);

        // Starts non-null so the first rebuild records nodes for expansion.
        this.expandList = new ArrayList<CmlTreePanel.CmlTreeNode>();

        // Explorer panel that asks hardware objects for their own panel and passes any other
        // selection to the default behaviour.
        this.explorerPanel = new CmlExplorerPanel(this.treePanel) {

            private static final long serialVersionUID = -3763122841665815144L;

            @Override
            public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj) {

                if (obj instanceof ScHardwareObject) {

                    // Removes the previous object's tabs before the new panel is built, so two
                    // objects' tabs do not coexist.
                    if (StorageCenterHardwareTab.this.currUiObj != null)
                        StorageCenterHardwareTab.this.currUiObj.removeUiObjTabs();

                    // The panel gets this tab as its context and is refreshed before being
                    // returned, so it shows current data on first display.
                    CmlPanel panel = ((ScHardwareObject) obj).getHardwarePanel(StorageCenterHardwareTab.this);
                    panel.refreshUi();
                    StorageCenterHardwareTab.this.setCurrentUiObj(obj);

                    return panel;
                }
                return super.getSelectedObjectPanel(obj);
            }
        };

        // Attaches the task menu, which holds a single Refresh action.
        this.explorerPanel.showMenu(getTaskMenu());

        add(this.explorerPanel, BorderLayout.CENTER);
    }

    /**
     * Records the key as pending and refreshes. If the key is positive and not yet in the tree, it
     * can only be selected after the rebuild adds it, so the pending key does that. Otherwise the
     * key is also selected at once in the current tree. Example: key 42 absent from the tree only
     * refreshes, and the rebuild then selects 42 and resets the key to -1. A null key takes the
     * second branch, and the rebuild skips it because of its null check.
     */
    @Override
    public void selectTab(Long selected) {

        // Determine if the hash-key represents an object still in the tree.
        boolean inTree = this.treePanel.isObjectInTree(selected);

        ClientLoggingUtil.logMessage("Select object in Storage Explorer Panel [HashKey: " + selected + "] [InTree: " + inTree + "]");

        // Set the next selection key
        this.nextSelectionKey = selected;

        if ((selected != null) && (selected > 0L) && !inTree)
            refreshUi();
        else {

            refreshUi();

            this.explorerPanel.selectObjectInTree(selected);
        }
    }

    @Override
    public String getAdvisorSubTopic() {

        // Uses the selected tree node's API object type as the help subtopic, and falls back to
        // the parent's topic when nothing with an API object is selected.
        CmlApiUiObject<? extends RallarelEmApiObject> apiObj = this.treePanel.getSelected();

        if ((apiObj != null) && (apiObj.getApiObject() != null)) {
            return apiObj.getApiObject().getObjectType();
        }

        return super.getAdvisorSubTopic();
    }

    /**
     * Lets other code queue a selection that the next rebuild applies.
     */
    public void setNextSelectionKey(Long selected) {
        this.nextSelectionKey = selected;
    }

    /**
     * Routes the selection through the storage center panel found by this center's serial number,
     * asking it to show the Hardware tab with the given object; the two overloads below do the
     * same for an API instance and a hash key.
     */
    public void selectObjectInTree(CmlApiUiObject<?> selected) {
        Client.getPanel().getStorageViewer().getStorageCenterPanel(this.storageCenter.getApiObject().getSerialNumber())
                .selectScTab(StorageCenterPanelTabEnum.Hardware, selected);
    }

    public void selectObjectInTree(RallarelApiObjectInstance<?> selected) {
        Client.getPanel().getStorageViewer().getStorageCenterPanel(this.storageCenter.getApiObject().getSerialNumber())
                .selectScTab(StorageCenterPanelTabEnum.Hardware, selected);
    }

    public void selectObjectInTree(Long selected) {
        Client.getPanel().getStorageViewer().getStorageCenterPanel(this.storageCenter.getApiObject().getSerialNumber())
                .selectScTab(StorageCenterPanelTabEnum.Hardware, selected);
    }

    /**
     * Builds the task menu. Refresh flushes the storage center's cached data before refreshing, so
     * the reload fetches new data rather than reusing the cache.
     */
    public CmlBasicMenu getTaskMenu() {

        CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                StorageCenterHardwareTab.this.getStorageCenter().flushStorageManagerCache();
                refreshUi();
            }
        });

        return menu;
    }

    @Override
    protected void refreshUiData() {

        // Re-entrancy guard: the explorer panel's updating flag stays set from here until the
        // queued rebuild finishes, so a refresh requested during that window returns without doing
        // anything.
        if (this.explorerPanel.isUpdating())
            return;

        this.explorerPanel.setUpdating(true);

        try {
            if ((this.storageCenter != null) && (this.storageCenter.getApiObject() != null)) {
                // Runs on the calling thread and blocks until all three loader threads have
                // joined. API exceptions are shown in a dialog, and the rebuild below is still
                // scheduled using whatever data the fields hold.
                refreshObjData();
            }
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }

        // The tree is modified only inside this runnable, which Swing runs on the event thread
        // after the data load has returned.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                try {
                    StorageCenterHardwareTab.this.updated = false;
                    // Marks the tree as updating while all nodes are removed and re-added in bulk.
                    StorageCenterHardwareTab.this.treePanel.setUpdating(true);
                    StorageCenterHardwareTab.this.treePanel.removeAllNodes();
                    // Inner try so that a failure while building still lets the tree's updating
                    // flag be cleared on the next line.
                    try {
                        addChildrenToTree(StorageCenterHardwareTab.this.storageCenter, StorageCenterHardwareTab.this.treePanel.getRootNode());
                    } catch (Exception ex) {
                        CmlUiUtil.showExceptionDialog(ex);
                    }
                    StorageCenterHardwareTab.this.treePanel.setUpdating(false);

                    // First rebuild only: expands every recorded node, then nulls the list. Later
                    // rebuilds therefore neither record nor expand nodes, and do not reset the
                    // selection to the root.
                    if (StorageCenterHardwareTab.this.expandList != null) {
                        for (CmlTreeNode node : StorageCenterHardwareTab.this.expandList) {
                            StorageCenterHardwareTab.this.treePanel.expandNode(node);
                        }

                        StorageCenterHardwareTab.this.expandList = null;

                        // After the initial expansion the root is selected and the navigation
                        // history cleared, so navigation starts from the root.
                        StorageCenterHardwareTab.this.treePanel.selectRootNode();
                        StorageCenterHardwareTab.this.treePanel.clearNavigation();

                    }

                    // Applies a queued selection only now that the tree holds the rebuilt nodes,
                    // then resets the key to -1 so it is applied once.
                    if ((StorageCenterHardwareTab.this.nextSelectionKey != null) && (StorageCenterHardwareTab.this.nextSelectionKey != -1L)) {

                        StorageCenterHardwareTab.this.explorerPanel.selectObjectInTree(StorageCenterHardwareTab.this.nextSelectionKey);
                        StorageCenterHardwareTab.this.nextSelectionKey = -1L;
                    }

                } catch (Exception ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }

                // Refreshes the explorer panel once per rebuild, outside the try so the refresh
                // happens even after an exception above.
                if (!StorageCenterHardwareTab.this.updated) {
                    StorageCenterHardwareTab.this.updated = true;
                    StorageCenterHardwareTab.this.explorerPanel.refreshUi();

                }

                // Cleared last and outside every try, so a failed rebuild cannot leave the guard
                // in refreshUiData blocking all future refreshes.
                StorageCenterHardwareTab.this.explorerPanel.setUpdating(false);
            }
        });
    }

    /**
     * Loads controllers, enclosures and UPS units on three threads and joins each one, so their
     * field writes are visible here after the joins. An exception thrown inside a loader thread
     * stays in that thread: the fields it would set keep their previous values, which are null on
     * the first load. If no service can be found, nothing is loaded.
     */
    private void refreshObjData() throws RallarelApiMethodException {

        // The constructor's lookup may have returned null, so the lookup is retried on each
        // refresh.
        if (this.service == null) {
            this.service = StorageCentersManager.get().getScService(this.storageCenter.getApiObject().getSerialNumber());
        }

        if (service != null) {
            // Load the hardware nodes in parallel threads
            ArrayList<Thread> threadList = new ArrayList<Thread>(6);

            threadList.add(new Thread("LoadControllers") {
                public void run() {
                    // The controllers result is split by position into the controller hierarchy,
                    // the port hierarchy and the per-category component lists.
                    controllersList = service.loadHwControllerNode(true, false);
                    // Controllers Hash
                    controllersNodeHash = controllersList.get(0);
                    // Controllers Port Hash
                    controllersPortHash = controllersList.get(1);
                    // Other Nodes (Cache Card, Temp Sensors, Power Supplies,
                    // IO, Voltage Sensor, Fans)
                    controllersOtherNodesHash = controllersList.get(2);
                }
            });
            threadList.add(new Thread("LoadEnclosures") {
                public void run() {
                    enclosuresList = service.loadHwEnclosuresNode();
                    // Enclosures and Disks
                    enclosuresNodeHash = enclosuresList.get(0);
                    // Other Nodes (Audible Alarms, Cooling Fans, IO Modules,
                    // Power Supplies, Temp Sensors)
                    enclosuresOtherNodesHash = enclosuresList.get(1);
                }
            });
            threadList.add(new Thread("LoadUPS") {
                public void run() {
                    upsList = service.loadHwUpsList();
                }
            });
            // All threads are started before any join so the three loads overlap; joining in a
            // separate loop makes this call wait for the slowest one.
            for (Thread thread : threadList)
                thread.start();
            for (Thread thread : threadList)
                try {
                    // An interrupted join is only printed, and the loop goes on to join the
                    // remaining threads.
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * Builds the three top-level groups under the given node. Controller and enclosure children
     * are looked up starting at parent key 0L. The UPS group is added only when at least one UPS
     * was loaded, which needs upsList to be non-null.
     */
    private void addChildrenToTree(StorageCenterUi sc, CmlTreeNode node) {

        if (expandList != null) {
            // The root itself is recorded so the first rebuild expands it.
            this.expandList.add(node);
        }

        //
        // *** Controllers ***
        //
        ScControllersNodeUi controllersNodeUi = new ScControllersNodeUi(sc);
        CmlTreeNode controllersNode = treePanel.addObject(node, controllersNodeUi);
        if (expandTreeOnStartup && expandList != null) {
            this.expandList.add(controllersNode);
        }

        // Parent key 0L selects the top-level controllers in controllersNodeHash.
        addControllerChildrenToTree(sc, controllersNodeHash, controllersNode, 0L);

        //
        // *** Enclosures ***
        //
        ScEnclosuresNodeUi enclosuresNodeUi = new ScEnclosuresNodeUi(sc);
        CmlTreeNode enclosuresNode = treePanel.addObject(node, enclosuresNodeUi);
        if (expandTreeOnStartup && expandList != null) {
            this.expandList.add(enclosuresNode);
        }

        addEnclosureChildrenToTree(sc, enclosuresNodeHash, enclosuresNode, 0L);

        //
        // *** UPS Units ***
        // Only show if we have a UPS
        //
        if (upsList.size() > 0) {
            ScUpsNodeUi upsNodeUi = new ScUpsNodeUi(sc);
            CmlTreeNode upsNode = treePanel.addObject(node, upsNodeUi);
            if (expandTreeOnStartup && expandList != null) {
                this.expandList.add(upsNode);
            }

            addUpsChildrenToTree(upsList, upsNode);
        }
    }

    /**
     * Recursively adds the children of one parent index. Controllers become nodes and recurse with
     * their own index. Port types go under one IO Ports group node and recurse through the
     * port-level builder. Each other sensor or component kind yields a single group node, made
     * from the first object of that kind; later objects of that kind add no tree node. Example:
     * hash {0:[C1 (index 1)], 1:[typeA, fan1, fan2]} gives C1, then under C1 an IO Ports group
     * holding typeA and one Fan Sensors group.
     */
    private void addControllerChildrenToTree(StorageCenterUi sc, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeNode node,
            Long parent) {

        ScControllerIOPortsNodeUi controllerIOPortsNodeUi = null;
        ScControllerFanSensorsNodeUi controllerFanSensorsNodeUi = null;
        ScControllerPowerSuppliesNodeUi controllerPowerSuppliesNodeUi = null;
        ScControllerTemperatureSensorsNodeUi controllerTempSensorsNodeUi = null;
        ScControllerVoltageSensorsNodeUi controllerVoltageSensorsNodeUi = null;
        ScControllerCacheCardsNodeUi controllerCacheCardsNodeUi = null;
        List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = null;

        list = hash.get(parent);
        if (list != null) {
            // ioPortsNode is set by the first port type and reused for every later port type under
            // the same controller.
            CmlTreeNode ioPortsNode = null, node2;
            for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
                // Skips an entry equal to the node being filled, so an object is never added
                // beneath itself.
                if ((node != null) && obj.equals(node.getObject()))
                    continue;

                if (obj instanceof ScControllerUi) {
                    node2 = treePanel.addObject(node, obj);
                    addControllerChildrenToTree(sc, hash, node2, ((ScControllerUi) obj).getApiObjectIndex());
                } else if (obj instanceof ScControllerPortTypeUi) {
                    if (controllerIOPortsNodeUi == null) {
                        // The group node takes its controller index from the first port type
                        // found, which ties the group to the controller being filled.
                        Long controllerIndex = ((ScControllerPortTypeUi) obj).getApiObject().getControllerIndex();
                        controllerIOPortsNodeUi = new ScControllerIOPortsNodeUi(sc, controllerIndex);
                        ioPortsNode = treePanel.addObject(node, controllerIOPortsNodeUi);
                    }

                    node2 = treePanel.addObject(ioPortsNode, obj);
                    addChildrenToTree(sc, hash, node2, ((ScControllerPortTypeUi) obj).getApiObjectIndex());

                } else if (obj instanceof ScControllerFanSensorUi) {
                    if (controllerFanSensorsNodeUi == null) {
                        Long controllerIndex = ((ScControllerFanSensorUi) obj).getApiObject().getControllerIndex();
                        controllerFanSensorsNodeUi = new ScControllerFanSensorsNodeUi(sc, controllerIndex);
                        treePanel.addObject(node, controllerFanSensorsNodeUi);
                    }
                } else if (obj instanceof ScControllerPowerSupplyUi) {
                    if (controllerPowerSuppliesNodeUi == null) {
                        Long controllerIndex = ((ScControllerPowerSupplyUi) obj).getApiObject().getControllerIndex();
                        controllerPowerSuppliesNodeUi = new ScControllerPowerSuppliesNodeUi(sc, controllerIndex);
                        treePanel.addObject(node, controllerPowerSuppliesNodeUi);
                    }
                } else if (obj instanceof ScControllerTemperatureSensorUi) {
                    if (controllerTempSensorsNodeUi == null) {
                        Long controllerIndex = ((ScControllerTemperatureSensorUi) obj).getApiObject().getControllerIndex();
                        controllerTempSensorsNodeUi = new ScControllerTemperatureSensorsNodeUi(sc, controllerIndex);
                        treePanel.addObject(node, controllerTempSensorsNodeUi);
                    }
                } else if (obj instanceof ScControllerVoltageSensorUi) {
                    if (controllerVoltageSensorsNodeUi == null) {
                        Long controllerIndex = ((ScControllerVoltageSensorUi) obj).getApiObject().getControllerIndex();
                        controllerVoltageSensorsNodeUi = new ScControllerVoltageSensorsNodeUi(sc, controllerIndex);
                        treePanel.addObject(node, controllerVoltageSensorsNodeUi);
                    }
                } else if (obj instanceof ScControllerCacheCardUi) {
                    if (controllerCacheCardsNodeUi == null) {
                        Long controllerIndex = ((ScControllerCacheCardUi) obj).getApiObject().getControllerIndex();
                        controllerCacheCardsNodeUi = new ScControllerCacheCardsNodeUi(sc, controllerIndex);
                        treePanel.addObject(node, controllerCacheCardsNodeUi);
                    }
                }
            }
        }
    }

    /**
     * Adds only the controller ports listed under a parent, ignoring other entries. The first call
     * reads the controller hash by port-type index; each port then recurses into
     * controllersPortHash using the port's own index, which reaches children nested beneath ports.
     */
    private void addChildrenToTree(StorageCenterUi sc, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeNode node, Long parent) {

        List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = null;

        list = hash.get(parent);
        if (list != null) {
            CmlTreeNode node2;
            for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
                if (obj instanceof ScControllerPortUi) {
                    node2 = treePanel.addObject(node, obj);
                    addChildrenToTree(sc, controllersPortHash, node2, Long.valueOf(((ScControllerPortUi) obj).getApiObject().getIndex()));
                }
            }
        }
    }

    /**
     * Enclosure counterpart of the controller builder. Enclosures become nodes and recurse with
     * their own index. Each sensor kind collapses into one group node made from the first object
     * of that kind. Disks and drawers share a single disk group node, whose enclosure index comes
     * from whichever of them appears first in the list.
     */
    private void addEnclosureChildrenToTree(StorageCenterUi sc, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeNode node, Long parent) {

        ScEnclosureTemperatureSensorsNodeUi enclosureTemperatureSensorsNodeUi = null;
        ScEnclosureAudibleAlarmsNodeUi enclosureAudibleAlarmsNodeUi = null;
        ScEnclosureCoolingFanSensorsNodeUi enclosureCoolingFanSensorsNodeUi = null;
        ScEnclosureIoModulesNodeUi enclosureIoModulesNodeUi = null;
        ScEnclosurePowerSuppliesNodeUi enclosurePowerSuppliesNodeUi = null;
        ScEnclosureDiskNodeUi enclosureDisksNodeUi = null;
        List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = null;

        list = hash.get(parent);
        if (list != null) {
            CmlTreeNode node2;
            for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
                if (obj instanceof ScEnclosureUi) {
                    node2 = treePanel.addObject(node, obj);
                    addEnclosureChildrenToTree(sc, hash, node2, ((ScEnclosureUi) obj).getApiObjectIndex());
                } else if (obj instanceof ScEnclosureTemperatureSensorUi) {
                    if (enclosureTemperatureSensorsNodeUi == null) {
                        long enclosureIndex = ((ScEnclosureTemperatureSensorUi) obj).getApiObject().getEnclosureIndex();
                        enclosureTemperatureSensorsNodeUi = new ScEnclosureTemperatureSensorsNodeUi(sc, enclosureIndex);
                        treePanel.addObject(node, enclosureTemperatureSensorsNodeUi);
                    }
                } else if (obj instanceof ScEnclosureAudibleAlarmUi) {
                    if (enclosureAudibleAlarmsNodeUi == null) {
                        long enclosureIndex = ((ScEnclosureAudibleAlarmUi) obj).getApiObject().getEnclosureIndex();
                        enclosureAudibleAlarmsNodeUi = new ScEnclosureAudibleAlarmsNodeUi(sc, enclosureIndex);
                        treePanel.addObject(node, enclosureAudibleAlarmsNodeUi);
                    }
                } else if (obj instanceof ScEnclosureCoolingFanSensorUi) {
                    if (enclosureCoolingFanSensorsNodeUi == null) {
                        long enclosureIndex = ((ScEnclosureCoolingFanSensorUi) obj).getApiObject().getEnclosureIndex();
                        enclosureCoolingFanSensorsNodeUi = new ScEnclosureCoolingFanSensorsNodeUi(sc, enclosureIndex);
                        treePanel.addObject(node, enclosureCoolingFanSensorsNodeUi);
                    }
                } else if (obj instanceof ScEnclosureIoModuleUi) {
                    if (enclosureIoModulesNodeUi == null) {
                        long enclosureIndex = ((ScEnclosureIoModuleUi) obj).getApiObject().getEnclosureIndex();
                        enclosureIoModulesNodeUi = new ScEnclosureIoModulesNodeUi(sc, enclosureIndex);
                        treePanel.addObject(node, enclosureIoModulesNodeUi);
                    }
                } else if (obj instanceof ScEnclosurePowerSupplyUi) {
                    if (enclosurePowerSuppliesNodeUi == null) {
                        long enclosureIndex = ((ScEnclosurePowerSupplyUi) obj).getApiObject().getEnclosureIndex();
                        enclosurePowerSuppliesNodeUi = new ScEnclosurePowerSuppliesNodeUi(sc, enclosureIndex);
                        treePanel.addObject(node, enclosurePowerSuppliesNodeUi);
                    }
                } else if (obj instanceof ScDiskUi || obj instanceof ScEnclosureDrawerUi) {
                    if (enclosureDisksNodeUi == null) {
                        // Replaced by one of the two branches below, since this block is entered
                        // only for a disk or a drawer.
                        long enclosureIndex = -1L;
                        if (obj instanceof ScDiskUi)
                            enclosureIndex = ((ScDiskUi) obj).getApiObject().getEnclosureIndex();
                        else if (obj instanceof ScEnclosureDrawerUi)
                            enclosureIndex = ((ScEnclosureDrawerUi) obj).getApiObject().getEnclosureIndex();
                        enclosureDisksNodeUi = new ScEnclosureDiskNodeUi(sc, enclosureIndex);
                        treePanel.addObject(node, enclosureDisksNodeUi);
                    }
                }
            }
        }
    }

    /**
     * Adds each UPS entry as a direct child of the UPS group; other entry types and a null list
     * add nothing.
     */
    private void addUpsChildrenToTree(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list, CmlTreeNode node) {

        if (list != null) {
            for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
                if (obj instanceof ScUpsUi)
                    treePanel.addObject(node, obj);
            }
        }
    }

    public CmlExplorerPanel getExplorerPanel() {
        return explorerPanel;
    }

    public Long getNextSelectionKey() {
        return nextSelectionKey;
    }

    public ArrayList<CmlTreeNode> getExpandList() {
        return expandList;
    }

    public boolean isExpandTreeOnStartup() {
        return expandTreeOnStartup;
    }

    public boolean isUpdated() {
        return updated;
    }

    public StorageCenterUi getStorageCenter() {
        return storageCenter;
    }

    /**
     * Top-level controllers under root key 0L. This and the getters below dereference hash fields
     * that start null, so they are valid only after a load has filled them.
     */
    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getControllersNodeList() {
        return controllersNodeHash.get(0L);
    }

    /**
     * controllersOtherNodesHash is keyed by category: 0 fans, 1 power supplies, 2 temperature, 3
     * voltage, 4 cache cards, 5 IO ports, 6 ports.
     */
    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getControllersFanSensorList() {
        return controllersOtherNodesHash.get(0L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getControllersPowerSupplyList() {
        return controllersOtherNodesHash.get(1L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getControllersTempSensorList() {
        return controllersOtherNodesHash.get(2L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getControllersVoltageSensorList() {
        return controllersOtherNodesHash.get(3L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getControllersCacheCardList() {
        return controllersOtherNodesHash.get(4L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getControllerIoPortsList() {
        return controllersOtherNodesHash.get(5L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getControllerPortsList() {
        return controllersOtherNodesHash.get(6L);
    }

    /**
     * Top-level enclosures under root key 0L.
     */
    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getEnclosuresNodeList() {
        return enclosuresNodeHash.get(0L);
    }

    /**
     * enclosuresOtherNodesHash is keyed by category: 0 audible alarms, 1 cooling fans, 2 IO
     * modules, 3 power supplies, 4 temperature, 5 disks, 6 drawers.
     */
    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getEnclosuresAudibleAlarmList() {
        return enclosuresOtherNodesHash.get(0L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getEnclosuresCoolingFansList() {
        return enclosuresOtherNodesHash.get(1L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getEnclosuresIoModulesList() {
        return enclosuresOtherNodesHash.get(2L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getEnclosuresPowerSupplyList() {
        return enclosuresOtherNodesHash.get(3L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getEnclosuresTempSensorList() {
        return enclosuresOtherNodesHash.get(4L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getDiskList() {
        return enclosuresOtherNodesHash.get(5L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getEnclosuresDrawerList() {
        return enclosuresOtherNodesHash.get(6L);
    }

    public List<CmlApiScUiObject<? extends RallarelEmApiObject>> getUpsList() {
        return upsList;
    }

    /**
     * Returns the manager that the constructor installed on the storage center.
     */
    public ScHardwareManager getManager() {
        return storageCenter.getHardwareManager();
    }

    public StorageCenterService getService() {
        return service;
    }

    public CmlApiUiObject<?> getCurrentUiObj() {
        return currUiObj;
    }

    /**
     * The previous object's tab removal is queued for the event thread through a final local,
     * because the field is overwritten at once; a null argument simply clears the current object.
     */
    public void setCurrentUiObj(CmlApiUiObject<?> uo) {
        if (currUiObj != null) {
            final CmlApiUiObject<?> uiObjHandle = currUiObj;
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    uiObjHandle.removeUiObjTabs();
                }
            });
        }
        currUiObj = uo;
    }

    // Used when current selected node of EncTreeTable changes, remove
    // current SelectedTableObject and add new
    public void setCurrentUiObj(CmlApiUiObject<?> uo, Long hashkey, boolean asc, int col) {
        // Swaps the current object first, so the old object's tab removal is already queued before
        // the tree panel is given the new table selection.
        setCurrentUiObj(uo);
        treePanel.addSelectedTableNode(hashkey, uo, asc, col);
    }

    public void setCurrentUiObj(CmlApiUiObject<?> uo, Long hashkey, boolean asc, int col, HashMap<Long, Boolean> treeTableExp) {
        // Same as the four-argument form, plus saving the disk table's expansion map under the
        // same hash key, replacing any map saved earlier for that key.
        setCurrentUiObj(uo, hashkey, asc, col);
        // Save the disk TreeTable expanded node keys
        expandedDiskNodeTreeTableHash.put(hashkey, treeTableExp);
    }

    /**
     * Returns the expansion map saved for that tree key, or null if none was saved, so callers
     * must handle null before restoring the expansion state.
     */
    public HashMap<Long, Boolean> getDiskNodeTreeTableHash(Long key) {
        return expandedDiskNodeTreeTableHash.get(key);
    }

}
