/*
 * Supplies the storage-tree node that groups a storage center's replay profiles, with its context
 * menu and explorer panel. The constructor stamps the node's API object with a fixed object type
 * and the storage center's instance id. getMenu gives every node the same lazily built menu, whose
 * single item opens the create-profile dialog for the selected node's storage center.
 * getStoragePanel builds a panel that filters the tab's shared object list down to
 * ScReplayProfileUi entries and shows them in one table tab, refreshing the table each time the
 * tab's UI data is refreshed.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class is used to hold and display all the profiles for the storage center.
 */
public class ScReplayProfilesNodeUi extends CmlBasicApiScUiObject implements ScStorageObject {
    /**
     * Shared by every instance of the node; it is created on first use inside getStaticMenu, which
     * is synchronized on the class so two threads cannot each build their own copy.
     */
    private static CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiScUiObject> menu;


    public ScReplayProfilesNodeUi(StorageCenterUi sc) {
        super(ClientCatalog.getMessage("SC_ReplayProfiles"), "replay_profiles", sc);
        // Fills in identity fields on the API object prepared by the superclass: a fixed type
        // name, and the owning storage center's instance id.
        this.getApiObject().setObjectType("ScReplayProfilesNode");
        this.getApiObject()
                .setInstanceId(sc.getApiObject().getInstanceId()); //just so this has something

    }

    @Override
    public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiScUiObject> getMenu() {
        return getStaticMenu();
    }

    private static synchronized CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiScUiObject> getStaticMenu() {
        // Lazy initialisation: later calls return the same menu object, so its item is added
        // exactly once.
        if (menu == null) {
            menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiScUiObject>(true);

            menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateReplayProfile"),
                    CmlImageManager.getInstance().getSmallImage("replay_profile", new String[]{"object_add"}), false,
                    new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiScUiObject>() {

                        @Override
                        public void menuItemSelected(List<CmlBasicApiScUiObject> objectList) {
                            // The dialog needs exactly one storage center, so an empty selection
                            // or one with several nodes does nothing.
                            if (objectList.size() == 1) {
                                ScReplayProfileDialog.createReplayProfile(objectList.get(0).getStorageCenter().getApiObject());
                            }
                        }

                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, new CmlMenuValidator[0]);
        }
        return menu;
    }


    @Override
    public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
        return new ReplayProfilesNodeExplorerPanel(tab, this);
    }

    private static class ReplayProfilesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScReplayProfilesNodeUi> {

        private static final long serialVersionUID = -5959984843986894489L;
        /**
         * Taken from the tab when the panel is built; it may hold UI objects of any type, which is
         * why refreshObjData filters it.
         */
        private final Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> replayProfilesList;
        private ArrayList<ScReplayProfileUi> profilesList;
        private final StorageCenterStorageTab tab;

        public ReplayProfilesNodeExplorerPanel(StorageCenterStorageTab tab, ScReplayProfilesNodeUi obj) {
            super(obj);
            this.replayProfilesList = tab.getReplayProfilesList();
            this.tab = tab;
        }

        @Override
        protected void refreshObjData() {
            // The filtered list is built only on the first refresh; later refreshes reuse it and
            // do not rescan replayProfilesList.
            if (profilesList == null) {
                profilesList = new ArrayList<ScReplayProfileUi>();
                for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : replayProfilesList) {
                    if (listObj instanceof ScReplayProfileUi) {
                        profilesList.add((ScReplayProfileUi) listObj);
                    }
                }
            }
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            CmlTab profilesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_ReplayProfiles"), "",
                    null, false, true, false, "") {

                private static final long serialVersionUID = 432847099333897904L;

                CmlTablePanel<ScReplayProfile, ScReplayProfileUi> tablePanel;

                @Override
                protected void refreshUiData() {
                    // Clears the tab before re-adding the table so that repeated refreshes leave a
                    // single copy of it in the layout.
                    removeAll();

                    // The table is created once per tab instance and reused afterwards, keeping
                    // the double-click listener that forwards to the storage tab.
                    if (tablePanel == null) {
                        tablePanel = new CmlTablePanel<ScReplayProfile, ScReplayProfileUi>(CmlTablePanel.CmlTableType.NORMAL,
                                true, true, true, ScReplayProfileUi.getBasicScColumns());

                        tablePanel.setDoubleClickListener(ReplayProfilesNodeExplorerPanel.this.tab);
                    }
                    add(tablePanel, BorderLayout.CENTER);
                    // Reads the outer panel's profilesList, so this relies on refreshObjData
                    // having filled it first.
                    tablePanel.updateTable(ReplayProfilesNodeExplorerPanel.this.profilesList);
                }
            };

            tabList.add(profilesTab);

            return tabList;
        }
    }
}
