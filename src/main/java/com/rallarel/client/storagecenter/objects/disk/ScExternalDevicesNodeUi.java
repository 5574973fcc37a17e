/*
 * Shows an "External Devices" folder node in a Storage Center's storage tree, with a storage panel
 * that lists the external devices in a table. The constructor marks the base API object with a
 * fixed object type and copies the parent Storage Center's instance id. When the storage tab asks
 * for a panel, getStoragePanel stores the tab's manager and builds an explorer panel. That panel's
 * refreshObjData fetches the device list from the tab, and its table tab's refreshUiData shows
 * that list. A QoS tab is added only when the connection provider is StorageCenter.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.storagecenter.ScExternalDevice;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterQosTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageManager;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

public class ScExternalDevicesNodeUi extends CmlBasicApiScUiObject implements ScStorageObject {

    /**
     * Holds the manager of the last tab passed to getStoragePanel, and stays null until that
     * method runs.
     */
    ScStorageManager manager;

    public ScExternalDevicesNodeUi(StorageCenterUi sc) {
        super("External Devices", "folder_gray", sc);
        // The type and instance id are set after super, so this node is tagged with the same
        // instance id as the Storage Center sc.
        getApiObject().setObjectType("ScExternalDevicesNode");
        getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
    }

    @Override
    public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi> getMenu() {
        CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi>(true);
        return menu;
    }

    private static class ExternalDevicesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScExternalDevicesNodeUi> {

        private static final long serialVersionUID = -699068663558143921L;

        private final StorageCenterStorageTab tab;

        /**
         * Stays null until refreshObjData has copied the tab's current list, and the devices table
         * reads whatever this field holds.
         */
        private Collection<ScExternalDeviceUi> externalDeviceList;
        private final StorageCenterService service;

        public ExternalDevicesNodeExplorerPanel(StorageCenterStorageTab tab, ScExternalDevicesNodeUi obj) {
            super(obj);
            this.tab = tab;
            // The service is captured once at construction and is later handed to the QoS tab.
            service = obj.getStorageCenter().getService();
        }

        @Override
        protected void refreshObjData() {
            externalDeviceList = tab.getExternalDevicesList();
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            CmlTab profilesTab = new CmlTab(new BorderLayout(), "External Devices", "", null, false, true, false, "") {

                private static final long serialVersionUID = 432847099333897904L;

                CmlTablePanel<ScExternalDevice, ScExternalDeviceUi> tablePanel;

                @Override
                protected void refreshUiData() {
                    // The tab is cleared before the table is added back, so repeated refreshes do
                    // not stack copies of the table.
                    removeAll();
                    // The table panel is built on the first refresh only and then reused, so its
                    // columns and listener are set up once.
                    if (tablePanel == null) {
                        tablePanel = new CmlTablePanel<ScExternalDevice, ScExternalDeviceUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScExternalDeviceUi.getBasicScColumns());
                        // Double-clicks on a row are passed to the storage tab that owns this
                        // panel.
                        tablePanel.setDoubleClickListener(ExternalDevicesNodeExplorerPanel.this.tab);
                    }
                    add(tablePanel, BorderLayout.CENTER);
                    // Loads the list cached by refreshObjData, so the table shows the tab's
                    // devices as of the last data refresh.
                    tablePanel.updateTable(externalDeviceList);
                }
            };


            tabList.add(profilesTab);

            // With any other provider, the returned list holds only the devices tab.
            if (ConnectionManager.getProvider() == ProviderEnum.StorageCenter) {
                StorageCenterQosTab qosTab = new StorageCenterQosTab(service);
                tabList.add(qosTab);
            }

            return tabList;
        }
    }

    @Override
    public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
        // The tab's manager is stored before the panel is created, and the panel itself keeps a
        // reference to the tab.
        manager = tab.getManager();
        return new ExternalDevicesNodeExplorerPanel(tab, this);
    }

}
