/*
 * Builds the access control node shown under a FluidFS cluster in the client's storage tree.
 * Right-clicking it gives a tree menu of Active Directory, external user database, local user and
 * group, and user mapping actions. The hardware tab gets a panel of three tabs from it. Every menu
 * action opens a dialog and calls refreshLastSelected on the storage viewer only when the dialog
 * returns true. Every tab and panel refresh fetches from the service first, then hands its
 * component changes to the Swing event thread through SwingUtilities.invokeLater. All service
 * calls go through the cluster UI object held by the node.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsLocalGroup;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.api.objects.fluidfs.FluidFsManualMapping;
import com.rallarel.api.objects.fluidfs.FluidFsMappingPolicy;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.restore.FluidFsRestoreConfigurationDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceJoinDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceLeaveDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocaluser.FluidFsLocalUserCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup.FluidFsLocalGroupCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsManualMappingCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsUserDatabaseModifyDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPlugin;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Tree node for a cluster's access control settings; implementing FluidFsHardwareTabObject lets
 * the hardware tab ask it for a panel through getHardwarePanel.
 */
public class FluidFsAccessControlNodeUi extends CmlBasicApiUiObject implements FluidFsHardwareTabObject {
    /**
     * Set once in the constructor and never replaced; the menu listeners and every inner tab read
     * the cluster's api object through this reference.
     */
    private final FluidFsClusterUi clusterObject;

    /**
     * The node's api object is typed as "FluidFsAccessControlNode" and takes the cluster's
     * instance id, so it names the same instance as its cluster.
     */
    public FluidFsAccessControlNodeUi(FluidFsClusterUi cluster) {
        super(ClientCatalog.getMessage("AccessControl"), "fluidfs_accesscontrol");
        getApiObject().setObjectType("FluidFsAccessControlNode");
        getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());
        clusterObject = cluster;
    }

    /**
     * Inner tabs and panels call this to reach the cluster's api object for their fetches.
     */
    public FluidFsClusterUi getClusterObject() {
        return clusterObject;
    }

    @Override
    public <A extends CmlApiUiObject<CmlBasicApiObject>> CmlMenu<CmlBasicApiObject, A> getMenu() {
        return super.getMenu();
    }

    /**
     * A context of -1 gives the tree menu built below; any other context builds the menu from the
     * source panel through the inherited getMenu(CmlPanel).
     */
    @Override
    public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getMenu(int context, CmlPanel source) {
        // -1 is the tree context
        if (context == -1)
            return getTreeMenu();
        else
            return getMenu(source);
    }

    /**
     * Builds a fresh menu on each call, adding four submenus in this order: Active Directory,
     * external user database, local users, and user mappings. Every item is guarded by the volume
     * manager validator from Client.
     */
    public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getTreeMenu() {
        CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(true);

        // Active Directory Menu items
        CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> activeDirectoryMenu = menu.addMenu(ClientCatalog.getMessage("NAS_ActiveDirectory"), CmlImageManager.getInstance().getSmallImage("user"), false);
        // Join is always added, whatever the cluster's capabilities.
        activeDirectoryMenu.addMenuItem(ClientCatalog.getMessage("NAS_JoinDomain"),
                CmlImageManager.getInstance().getSmallImage("fluidfs_domain_join"),
                false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
                    public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                        if (FluidFsDirectoryServiceJoinDialog.joinFluidFsDirectoryService(clusterObject.getApiObject())) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());
        // Starts as false so that a failed capability query hides the Modify item rather than
        // failing the whole menu.
        boolean activeDirectoryJoinAndModifySupported = false;
        try {
            // Queries the service each time the menu is built; if it throws RallarelApiException
            // or RallarelApiMethodException, the catch leaves the flag false.
            activeDirectoryJoinAndModifySupported = clusterObject.getApiObject().getCapabilities(com.rallarel.client.util.ConnectionManager.getService()).isActiveDirectoryConfigurationJoinAndModifySupported();
        } catch (RallarelApiException | RallarelApiMethodException e) {
        }
        // Only the Modify item depends on the capability; Join and Leave are added either way.
        if (activeDirectoryJoinAndModifySupported) {
            activeDirectoryMenu.addMenuItem(ClientCatalog.getMessage("NAS_ModifyDomain"),
                    CmlImageManager.getInstance().getSmallImage("fluidfs_domain_modify"),
                    false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
                        public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                            if (FluidFsDirectoryServiceModifyDialog.modifyFluidFsDirectoryService(clusterObject.getApiObject())) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());
        }
        //fluidfs_domain_leave
        activeDirectoryMenu.addMenuItem(ClientCatalog.getMessage("NAS_LeaveDomain"),
                CmlImageManager.getInstance().getSmallImage("fluidfs_domain_leave"),
                false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
                    public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                        // Unlike join and modify, which take the cluster's api object, the leave
                        // dialog is given the cluster UI object itself.
                        if (FluidFsDirectoryServiceLeaveDialog.leaveFluidFsDirectoryService(clusterObject)) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());

        // External Database Menu Items
        CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> externalMenu = menu.addMenu(ClientCatalog.getMessage("NAS_ExternalUserDatabase"), CmlImageManager.getInstance().getSmallImage("user"), false);
        externalMenu.addMenuItem(ClientCatalog.getMessage("NAS_EditUserDatabase"),
                CmlImageManager.getInstance().getSmallImage("fluidfs_external_userdatabase", "properties"),
                false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
                    public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                        // The user database dialog works on the cluster's api object; a true
                        // result means the change went through and the tree is refreshed.
                        if (FluidFsUserDatabaseModifyDialog.modifyFluidFsUserDatabase(clusterObject.getApiObject())) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());


        // Local user menu items
        CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> localMenu = menu.addMenu(ClientCatalog.getMessage("NAS_LocalUsers"), CmlImageManager.getInstance().getSmallImage("user"), false);
        // Local user and group creation dialogs take the cluster UI object; the same actions are
        // also offered from the tables in LocalUserGroupTab.
        localMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateLocalUser"), CmlImageManager.getInstance().getSmallImage("user", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
            public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                if (FluidFsLocalUserCreateDialog.createFluidFsLocalUser(clusterObject)) {
                    Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());
        localMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateLocalUserGroup"), CmlImageManager.getInstance().getSmallImage("users", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
            public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                if (FluidFsLocalGroupCreateDialog.createFluidFsLocalGroup(clusterObject)) {
                    Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());
        //Restore Users
        localMenu.addMenuItem(ClientCatalog.getMessage("NAS_RestoreLocalUsers"), CmlImageManager.getInstance().getSmallImage("user", "move"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
            public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                if (FluidFsRestoreConfigurationDialog.restoreLocalUsers(clusterObject)) {
                    Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());

        localMenu.addMenuItem(ClientCatalog.getMessage("NAS_RestoreLocalUserGroups"), CmlImageManager.getInstance().getSmallImage("users", "move"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
            public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                if (FluidFsRestoreConfigurationDialog.restoreLocalUserGroups(clusterObject)) {
                    Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());

        // Manual Mapping menu items
        CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> mappingMenu = menu.addMenu(ClientCatalog.getMessage("NAS_UserMappings"), CmlImageManager.getInstance().getSmallImage("user"), false);
        mappingMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateMappingRule"), CmlImageManager.getInstance().getSmallImage("fluidfs_manual_mapping", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
            public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                // The mapping dialog is given only the cluster id, not a cluster object.
                if (FluidFsManualMappingCreateDialog.createFluidFsManualMapping(clusterObject.getApiObject().getClusterId())) {
                    Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());

        return menu;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        // Builds a new panel on each call, bound to this node.
        return new ObjectAccessControlTab(panel, this);
    }


    /**
     * Panel that the hardware tab shows for this node; its only job is to list the tabs.
     */
    private class ObjectAccessControlTab
            extends CmlApiObjectPanel<CmlBasicApiObject, FluidFsAccessControlNodeUi> {
        private static final long serialVersionUID = -7708905340112093614L;

        private ObjectAccessControlTab(FluidFsHardwareTab panel, FluidFsAccessControlNodeUi fluidFsAccessControlNodeUi) {
            super(fluidFsAccessControlNodeUi);
        }

        /**
         * Is called to get a list of CmlTabs. For each tab specified, a tab will be created.
         *
         * @see CmlApiObjectPanel#getTabbedPanels()
         */
        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            // Tabs in display order: local users and groups, directory services, and user
            // mappings. The last two are given this panel.
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            // Adds the tab panel that is created in a separate inner class
            tabList.add(new LocalUserGroupTab());
            tabList.add(new DirectoryServicesTab(this));
            tabList.add(new UserMappingTab(this));
            return tabList;
        }

    }

    /**
     * Tab that shows the cluster's mapping policy above a table of manual mapping rules.
     */
    private class UserMappingTab extends CmlTab {
        private static final long serialVersionUID = -8995915301681966629L;
        /**
         * Written during refresh and read later by the invokeLater runnable, so the runnable sees
         * whatever the latest fetch produced.
         */
        private FluidFsMappingPolicyUi mappingPolicyUi = null;
        /**
         * Passed on to the manual mapping panel as its viewer.
         */
        private final CmlPanel viewer;

        private UserMappingTab(CmlPanel objectAccessControlTab) {
            super(new BorderLayout(), ClientCatalog.getMessage("NAS_UserMappings"), "", null, false, true, false, "");
            viewer = objectAccessControlTab;
        }

        @Override
        protected void refreshUiData() {
            // Clearing happens immediately, so the tab stays empty until the runnable adds the new
            // components.
            removeAll();
            // Cleared before the fetch so that a failed fetch leaves the tab empty rather than
            // showing the previous policy. Only RallarelApiMethodException is caught here, and
            // it is shown in a dialog.
            mappingPolicyUi = null;
            try {
                FluidFsMappingPolicy mappingPolicy = getClusterObject().getApiObject().getMappingPolicy(ConnectionManager.getService());
                mappingPolicyUi = new FluidFsMappingPolicyUi(mappingPolicy);
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
            // If the policy fetch failed, mappingPolicyUi is null and the runnable adds nothing,
            // leaving the tab blank. Otherwise the policy panel goes NORTH and the mapping plugin
            // goes CENTER.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (mappingPolicyUi != null) {
                        FluidFsPlugin manualMappingPlugin = new FluidFsPlugin(new FluidManualMappingPanel(mappingPolicyUi, viewer, new BorderLayout(), false), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS);
                        // The plugin is refreshed before it is added, so its table is built and
                        // its fetch runs as it is created.
                        manualMappingPlugin.refreshUi();
                        add(mappingPolicyUi.getPanel(), BorderLayout.NORTH);
                        add(manualMappingPlugin, BorderLayout.CENTER);
                    }
                }
            });
        }


        /**
         * Plugin panel that lists the cluster's manual mapping rules in a table.
         */
        private class FluidManualMappingPanel extends FluidFsPluginPanel<FluidFsMappingPolicyUi, FluidFsMappingPolicy> {
            private static final long serialVersionUID = -4369963971236549041L;
            /**
             * Created on the first refresh and reused afterwards, so the table and its menu are
             * added to the panel only once.
             */
            private CmlTablePanel<FluidFsManualMapping, FluidFsManualMappingUi> table;


            public FluidManualMappingPanel(final FluidFsMappingPolicyUi mappingPolicyUi, final CmlPanel viewer, final LayoutManager layout, final boolean pad) {
                super(mappingPolicyUi, viewer, layout, pad);

            }

            @Override
            public String getPluginTitle() {
                return (ClientCatalog.getMessage("NAS_ManualMappings"));
            }

            @Override
            protected void refreshUiData() {
                /* Initializes the CmlTablePanel that will show the list */
                if (table == null) {
                    // Columns come from FluidFsManualMappingUi, so the table's layout matches the
                    // UI wrapper type.
                    table = new CmlTablePanel<FluidFsManualMapping, FluidFsManualMappingUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsManualMappingUi.getColumns());
                    table.showMenu();
                    add(table);
                }

                FluidFsManualMapping[] objList = null;
                try {
                    // Any exception is caught, not only API ones; the failure is shown in a dialog
                    // and objList stays null.
                    objList = getClusterObject().getApiObject().getManualMappingList(ConnectionManager.getService());
                } catch (Exception e) {
                    CmlUiUtil.showExceptionDialog(e);
                }
                // A null list becomes an empty collection, so after a failed fetch the table is
                // emptied rather than keeping stale rows. For example, a list of 3 mappings
                // becomes 3 FluidFsManualMappingUi rows, while a failure gives 0.
                final Collection<FluidFsManualMappingUi> uiList = (objList == null) ? new ArrayList<FluidFsManualMappingUi>() : CmlApiObject.createList(FluidFsManualMappingUi.class, objList);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The table update runs on the event thread; the table field was set
                        // earlier in this refresh, so it is not null here.
                        table.updateTable(uiList);
                    }
                });
            }

            @Override
            public int getPluginHeight() {
                return 0;
            }
        }


    }

    /**
     * Panel showing the cluster's Active Directory configuration, with the UI told whether join
     * and modify are supported.
     */
    private class FluidFsActiveDirectoryPanel extends CmlPanel {
        private static final long serialVersionUID = 7045811025718369253L;
        /**
         * Replaced on each successful refresh and read by the runnable when it runs.
         */
        private FluidFsDirectoryServiceUi directoryServiceUi;
        private FluidFsActiveDirectory dirService;

        public FluidFsActiveDirectoryPanel() {
            super(new BorderLayout(), false, true, true);
        }

        @Override
        protected void refreshUiData() {
            try {
                FluidFsCluster cluster = getClusterObject().getApiObject();
                // When the cluster api object is null, both fields keep whatever the previous
                // refresh left in them.
                if (cluster != null) {
                    dirService = cluster.getActiveDirectory(ConnectionManager.getService());
                    // Unlike the tree menu, the capability query here is not defaulted: a
                    // RallarelApiMethodException from it or from the directory fetch shows a
                    // dialog and ends the refresh.
                    boolean activeDirectoryJoinAndModifySupported = cluster.getCapabilities(ConnectionManager.getService()).isActiveDirectoryConfigurationJoinAndModifySupported();
                    directoryServiceUi = new FluidFsDirectoryServiceUi(dirService, activeDirectoryJoinAndModifySupported);
                }
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                // Returning before invokeLater leaves the panel's existing content in place.
                return;
            }

            // The old content is removed and the new one added together on the event thread, so
            // the panel is never left half rebuilt.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeAll();
                    add(directoryServiceUi.getPanel(), BorderLayout.CENTER);

                }
            });
        }

    }

    /**
     * Panel showing the cluster's external user database settings, built the same way as the
     * Active Directory panel.
     */
    private class FluidFsExternalDatabasePanel extends CmlPanel {
        private static final long serialVersionUID = 7045811025718369253L;
        private FluidFsUserDatabaseUi directoryServiceUi;
        private FluidFsUserDatabase directoryService;

        public FluidFsExternalDatabasePanel() {
            super(new BorderLayout(), false, true, true);
        }

        @Override
        protected void refreshUiData() {
            try {
                // A RallarelApiMethodException from this fetch or from building the UI wrapper
                // shows a dialog and returns, keeping the previous content.
                directoryService = getClusterObject().getApiObject().getUserDatabase(ConnectionManager.getService());
                directoryServiceUi = new FluidFsUserDatabaseUi(directoryService);

            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                return;
            }

            // The content is swapped on the event thread, using the fields set just above.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeAll();
                    add(directoryServiceUi.getPanel(), BorderLayout.CENTER);

                }
            });
        }

    }

    /**
     * Tab that stacks the Active Directory panel above the external user database panel.
     */
    private class DirectoryServicesTab extends CmlTab {
        private static final long serialVersionUID = -8995915301681966629L;

        private DirectoryServicesTab(ObjectAccessControlTab objectAccessControlTab) {
            super(new BorderLayout(), ClientCatalog.getMessage("NAS_DirectoryServices"), "", null, false, true, false, "");
        }

        @Override
        protected void refreshUiData() {
            // New header panels and inner panels are created on every refresh, so no state carries
            // over between refreshes.
            ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
            panelList.add(new CmlHeaderPanel(new FluidFsActiveDirectoryPanel(), ClientCatalog.getMessage("NAS_ActiveDirectorySmbNfs"), null, true, true, 140, null, false, false));
            panelList.add(new CmlHeaderPanel(new FluidFsExternalDatabasePanel(), ClientCatalog.getMessage("NAS_ExternalUserDatabase"), null, true, true, 140, null, false, false));

            // Each header panel's refresh starts its inner panel's own fetch and its own
            // invokeLater, separate from the runnable queued below.
            for (CmlHeaderPanel panel : panelList) {
                panel.refreshUi();
            }

            // The tab's content is replaced on the event thread with a stacked panel of the two
            // header panels, in list order.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeAll();
                    add(new CmlStackedHeaderPanel(panelList), BorderLayout.CENTER);
                }
            });
        }
    }

    /**
     * Tab showing the cluster's local users above its local user groups, each in a table with its
     * own context menu.
     */
    private class LocalUserGroupTab extends CmlTab {
        private static final long serialVersionUID = -8995915301681966629L;
        /**
         * Both tables are created on first refresh and then reused; only their rows are replaced
         * afterwards.
         */
        private CmlTablePanel<FluidFsLocalGroup, FluidFsLocalGroupUi> userGroupTable;
        private CmlTablePanel<FluidFsLocalUser, FluidFsLocalUserUi> localUserTable;

        private LocalUserGroupTab() {
            super(new BorderLayout(), ClientCatalog.getMessage("NAS_LocalUsersAndGroups"), "", null, false, true, false, "");
        }

        @Override
        protected void refreshUiData() {
            // The group menu is attached once, when the table is created, so later refreshes do
            // not add duplicate menu items.
            if (userGroupTable == null) {
                userGroupTable = new CmlTablePanel<FluidFsLocalGroup, FluidFsLocalGroupUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsLocalGroupUi.getColumns());

                /* Create menu items for NAS user group table */
                CmlBasicMenu groupMenu = new CmlBasicMenu();

                // The create item is registered with a plain ActionListener and no validator,
                // while the restore item uses a CmlMenuItemListener with the volume manager
                // validator.
                groupMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateLocalUserGroup"), CmlImageManager.getInstance().getSmallImage("users", "object_add"), new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (FluidFsLocalGroupCreateDialog.createFluidFsLocalGroup(clusterObject)) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
                });
                groupMenu.addMenuItem(ClientCatalog.getMessage("NAS_RestoreLocalUserGroups"), CmlImageManager.getInstance().getSmallImage("users", "move"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
                    public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                        if (FluidFsRestoreConfigurationDialog.restoreLocalUserGroups(clusterObject)) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());
                userGroupTable.showMenu(groupMenu);

            }

            // The user table gets its menu the same way as the group table: create and restore
            // items, attached once.
            if (localUserTable == null) {
                localUserTable = new CmlTablePanel<FluidFsLocalUser, FluidFsLocalUserUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsLocalUserUi.getColumns());

                /* Create menu items for NAS user table */
                CmlBasicMenu userMenu = new CmlBasicMenu();
                userMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateLocalUser"), CmlImageManager.getInstance().getSmallImage("user", "object_add"), new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (FluidFsLocalUserCreateDialog.createFluidFsLocalUser(clusterObject)) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
                });
                userMenu.addMenuItem(ClientCatalog.getMessage("NAS_RestoreLocalUser"), CmlImageManager.getInstance().getSmallImage("user", "move"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
                    public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
                        if (FluidFsRestoreConfigurationDialog.restoreLocalUsers(clusterObject)) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());

                localUserTable.showMenu(userMenu);
            }

            // Users are fetched before groups. If either fetch throws, a dialog is shown and the
            // method returns before any runnable is queued, so both tables keep their old rows.
            FluidFsLocalUser[] objList;
            FluidFsLocalGroup[] groupList;
            try {
                objList = clusterObject.getApiObject().getLocalUserList(ConnectionManager.getService());
                groupList = null;
            } catch (Exception e) {
                CmlUiUtil.showExceptionDialog(e);
                return;
            }

            try {
                groupList = clusterObject.getApiObject().getLocalGroupList(ConnectionManager.getService());
            } catch (Exception e) {
                CmlUiUtil.showExceptionDialog(e);
                return;
            }


            // New header panels wrap the reused tables on each refresh, in the same stacked layout
            // as the directory services tab.
            ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
            panelList.add(new CmlHeaderPanel(localUserTable, ClientCatalog.getMessage("NAS_LocalUsers"), null, true, false, 140, null, false, false));
            panelList.add(new CmlHeaderPanel(userGroupTable, ClientCatalog.getMessage("NAS_LocalUserGroups"), null, true, false, 140, null, false, false));

            for (CmlHeaderPanel panel : panelList) {
                panel.refreshUi();
            }

            // Both lists are wrapped in UI objects before the runnable is queued, so the runnable
            // only does Swing work.
            final Collection<FluidFsLocalGroupUi> uiGroupList = CmlApiObject.createList(FluidFsLocalGroupUi.class, groupList);
            final Collection<FluidFsLocalUserUi> uiList = CmlApiObject.createList(FluidFsLocalUserUi.class, objList);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The old stacked panel is removed first; then both tables get their rows and
                    // the new stacked panel is added, all on the event thread.
                    removeAll();

                    localUserTable.updateTable(uiList);
                    userGroupTable.updateTable(uiGroupList);
                    add(new CmlStackedHeaderPanel(panelList), BorderLayout.CENTER);
                }
            });
        }

    }
}
