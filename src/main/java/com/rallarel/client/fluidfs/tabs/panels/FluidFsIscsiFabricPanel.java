/*
 * Plugin panel that lists a cluster's IPv4 iSCSI fabrics in a table and, when there is exactly
 * one, offers an add-fabric item in the table's popup menu. refreshUiData reloads the fabrics and
 * the matching storage-center controller ports, then rebuilds the table from the fabrics. The menu
 * action passes the single fabric, the controllers, the storage NICs and the matched ports to the
 * add-fabric dialog. If the dialog reports success, the storage viewer is reloaded.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.methodobjects.FluidFsIscsiPortals;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsAddIscsiFabricsDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsFabricIscsiV4Ui;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Description: Contains the fluidfs iscsi fabric panel.
 * </p>
 */
public class FluidFsIscsiFabricPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {

    private static final long serialVersionUID = 8016153821834628370L;

    private final FluidFsClusterUi cluster;
    private final CmlTablePanel<FluidFsFabricIscsiV4, FluidFsFabricIscsiV4Ui> fabricsTable;
    /**
     * Replaced on each successful refresh; both the table and getTaskMenu read it.
     */
    private FluidFsFabricIscsiV4[] fabrics;
    private final FluidFsController[] controllers;
    private final FluidFsBackplaneNetworkNics[] storageNics;
    /**
     * Controller ports for each storage center, given by the caller and never reloaded here;
     * refreshObjData picks from them.
     */
    private final HashMap<StorageCenter, ScControllerPort[]> portMap;

    /**
     * Controller ports whose instance id matches an iSCSI portal description; filled by
     * refreshObjData and handed to the add-fabric dialog.
     */
    private final List<ScControllerPort> scPorts = new ArrayList<ScControllerPort>();

    public FluidFsIscsiFabricPanel(FluidFsPanel viewer, FluidFsClusterUi fluidfs, FluidFsFabricIscsiV4[] aFabrics, FluidFsController[] controllerList, FluidFsBackplaneNetworkNics[] storageNics, HashMap<StorageCenter, ScControllerPort[]> portMap) {
        super(viewer, fluidfs, new BorderLayout(), false);
        this.cluster = fluidfs;
        this.controllers = controllerList;
        this.storageNics = storageNics;

        this.fabrics = aFabrics;
        this.portMap = portMap;

        fabricsTable = new CmlTablePanel<FluidFsFabricIscsiV4, FluidFsFabricIscsiV4Ui>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsFabricIscsiV4Ui.getColumns());
        fabricsTable.setOnlyShowPopupsMenus(true);
        // Checked only against the fabrics given at construction; a later refresh that changes the
        // count does not attach or remove the menu.
        if (aFabrics.length == 1) {
            fabricsTable.showMenu(getTaskMenu());
        }
        // The table height follows its number of rows.
        fabricsTable.setHeightBasedOnRowCount(true);
        fabricsTable.setBorder(null);
    }

    @Override
    protected final void refreshUiData() {

        // This reloads both fabrics and scPorts before the table is rebuilt. If a call fails, the
        // fields keep the values of the last successful refresh.
        refreshObjData();


        ArrayList<FluidFsFabricIscsiV4Ui> uiList = new ArrayList<FluidFsFabricIscsiV4Ui>();

        for (FluidFsFabricIscsiV4 fabric : fabrics) {
            uiList.add(new FluidFsFabricIscsiV4Ui(fabric));
        }

        // The table receives a copy of the wrapped fabrics as a plain Collection.
        Collection<FluidFsFabricIscsiV4Ui> uiList2 = new ArrayList<FluidFsFabricIscsiV4Ui>(uiList);


        removeAll();

        // Added without a constraint, which BorderLayout places in the center.
        add(fabricsTable);
        //Set the elements to the table
        fabricsTable.updateTable(uiList2);
    }

    private void refreshObjData() {
        try {
            FluidFsFabricIscsiV4[] newFabrics = cluster.getApiObject().getFabricIscsiV4List(ConnectionManager.getService());

            List<ScControllerPort> newPorts = new ArrayList<ScControllerPort>();
            FluidFsStorageIscsiPortal portals = cluster.getApiObject().getStorageIscsiPortal(ConnectionManager.getService());
            for (StorageCenter sc : cluster.getApiObject().getAssignedStorageCenterList(ConnectionManager.getService())) {
                ScControllerPort[] portlist = portMap.get(sc);

                // A port is added once for each portal whose description equals its instance id,
                // so a port matched by two portals appears twice in the list.
                for (ScControllerPort port : portlist) {
                    for (FluidFsIscsiPortals portal : portals.getIscsiPortals()) {
                        if (port.getInstanceId().equals(portal.getDescription())) {
                            newPorts.add(port);
                        }
                    }
                }
            }

            // Fields change only after every API call above has returned.
            fabrics = newFabrics;
            scPorts.clear();
            scPorts.addAll(newPorts);

        } catch (RallarelApiMethodException e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel#getPluginHeight()
     */
    @Override
    public int getPluginHeight() {
        // Fixed height in pixels reported to the plugin container.
        return 50;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel#getPluginTitle()
     */
    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("NAS_IscsiFabrics");
    }

    public CmlBasicMenu getTaskMenu() {
        CmlBasicMenu taskMenu = new CmlBasicMenu();
        // Checked each time the menu is built; with any other fabric count the returned menu has
        // no items.
        if (fabrics.length == 1) {
            taskMenu.addMenuItem(ClientCatalog.getMessage("NAS_AddIscsiFabric"), CmlImageManager.getInstance().getSmallImage("hba", new String[]{"object_add"}), new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // fabrics[0] is the single fabric checked above; controllers and storageNics
                    // are the ones given at construction.
                    if (FluidFsAddIscsiFabricsDialog.addFabric(cluster.getApiObject(), fabrics[0], controllers, storageNics, scPorts)) {
                        Client.getPanel().getStorageViewer().reload();
                    }

                }

            });
        }
        return taskMenu;
    }

}
