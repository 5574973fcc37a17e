/*
 * Wraps a storage type tier record for the UI and provides a lazily built shared column list, a
 * numeric index and a context menu. The menu's one item opens threshold alert settings for the
 * first selected tier, passing the index from getApiObjectIndex together with the tier's storage
 * center serial number and instance name. It refreshes the storage viewer's last selection only
 * when that dialog call returns true.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.objects.storagecenter.ScStorageTypeTier;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class ScStorageTypeTierUi extends CmlApiScUiObject<ScStorageTypeTier> {
    /**
     * Null until the first getBasicScColumns call.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns;

    public ScStorageTypeTierUi() {
    }

    /**
     * Synchronized so only one list is built; all callers share it.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList();
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeTier.gStorageType, 250));
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeTier.gTierNumber, 100));
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeTier.gRedundancy, 100));
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeTier.gNeedsRebalance, 100));
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeTier.gAvailableDiskClasses, 150));
        }

        return basicScColumns;
    }

    public Long getApiObjectIndex() {
        // Packs the storage type index and the tier number: type 4, tier 3 gives 4*10+3 = 43.
        // Results stay distinct only while tier numbers are below 10.
        return this.getApiObject().getStorageTypeIndex() * 10L + this.getApiObject().getTierNumber();
    }

    public CmlMenu<ScStorageTypeTier, ScStorageTypeTierUi> getMenu() {
        CmlMenu<ScStorageTypeTier, ScStorageTypeTierUi> menu = new CmlMenu(false);
        // StorageCentersManager.get() is called while the menu is built, so a manager must already
        // exist; the item is governed by the volume manager, reporting license and storage center
        // user admin validators.
        menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), CmlImageManager.getInstance().getSmallImage("threshold_definition", new String[]{"properties"}), false, new CmlMenuItemListener<ScStorageTypeTier, ScStorageTypeTierUi>() {
            public void menuItemSelected(List<ScStorageTypeTierUi> objectList) {
                // Needs at least one selected tier, and only the first is edited even if several
                // are selected.
                if (ThresholdStorageCenterObjectSelectDialog.editObjectSettings(objectList.get(0).getApiObjectIndex(), ThresholdAlertObjectTypeEnum.StorageTypeTier, objectList.get(0).getApiObject().getScSerialNumber(), objectList.get(0).getApiObject().getInstanceName())) {
                    Client.getPanel().getStorageViewer().refreshLastSelected();
                }

            }
        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), Client.getIsEmLicenseReportingValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]);
        return menu;
    }

    public String getImageString() {
        // Same icon name as ScStorageTypeClassUi uses.
        return "storage_type";
    }
}
