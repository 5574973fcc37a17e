/*
 * Wraps a storage type class record for the UI: it provides several column lists for different
 * tables, computes a numeric index from the record, and collects related objects as secondary
 * objects. Three of the lists are filled in the static block when the class loads; the basic list
 * is built lazily on first request. Related objects are stored under the keys Storage, Growth,
 * StorageType and StorageTypeTier by setStorage, setStorageGrowth and getSecondaryObjects. Several
 * columns name Storage or StorageType as their first argument, matching those keys, so those
 * objects should be added before such rows are shown.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClass;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassStorageGrowth;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassStorageUsage;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;

import java.util.ArrayList;

public class ScStorageTypeClassUi extends CmlApiScUiObject<ScStorageTypeClass> {
    /**
     * Same text as the literal keys that getSecondaryObjects passes to addSecondaryObject.
     */
    protected static final String SECONDARY_ATTR_STORAGE_TYPE = "StorageType";
    protected static final String SECONDARY_ATTR_STORAGE_TYPE_TIER = "StorageTypeTier";
    /**
     * Filled in the static block below, so it is complete before any getter can return it.
     */
    private static final ArrayList<CmlApiUiColumn> storageColumns = new ArrayList();
    private static final ArrayList<CmlApiUiColumn> raidRebalanceColumns;
    private static final ArrayList<CmlApiUiColumn> usageColumns;
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    /**
     * Held both in this field and among the secondary objects under Growth.
     */
    private ScStorageTypeClassStorageGrowth storageGrowth;

    public ScStorageTypeClassUi() {
    }

    /**
     * Unlike the three lists filled in the static block, this one is built on first call under the
     * class lock; every call returns the same list object.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList();
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gStorageType, 250, true));
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gDiskTier, 150));
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gRaidLevel, 150));
            basicScColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gDiskTrack, 150));
        }

        return basicScColumns;
    }

    public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns() {
        return usageColumns;
    }

    public static synchronized ArrayList<CmlApiUiColumn> getRebalanceRaidColumns() {
        return raidRebalanceColumns;
    }

    public static synchronized ArrayList<CmlApiUiColumn> getStorageTypeClassColumns() {
        return storageColumns;
    }

    public String getImageString() {
        return "storage_type";
    }

    public Long getApiObjectIndex() {
        // Packs two indexes into one number: storage type 3 and class 2 give 3*100+2 = 302.
        // Results stay distinct only while class indexes are below 100, and a missing record makes
        // this throw NullPointerException.
        return this.getApiObject().getStorageTypeIndex() * 100L + this.getApiObject().getClassIndex();
    }

    public void getSecondaryObjects() {
        if (this.getApiObject() != null) {
            // Nothing is looked up while no storage centers manager exists.
            if (StorageCentersManager.get() != null) {
                // Each lookup failure is printed and skipped, so the tier lookup below still runs.
                try {
                    this.addSecondaryObject("StorageType", this.getApiObject().getStorageType().getApiObject(ConnectionManager.getService()));
                } catch (RallarelApiException e) {
                    e.printStackTrace();
                } catch (RallarelApiMethodException e) {
                    e.printStackTrace();
                }

                // The tier is looked up by its instance id in the service for this record's
                // storage center; if that service or the tier is not found, no StorageTypeTier
                // entry is added.
                StorageCenterService scService = StorageCentersManager.get().getScService(this.getApiObject().getScSerialNumber());
                if (scService != null) {
                    ScStorageTypeTierUi tierUi = scService.getScStorageTypeTier(this.getApiObject().getStorageTypeTier().getInstanceId());
                    if (tierUi != null) {
                        this.addSecondaryObject("StorageTypeTier", tierUi.getApiObject());
                    }
                }
            }

        }
    }

    public ScStorageTypeClassStorageUsage getStorage() {
        // Reads back the entry setStorage stored; the cast fails if an object of another type was
        // stored under this key.
        return (ScStorageTypeClassStorageUsage)this.getSecondaryObject("Storage");
    }

    public void setStorage(ScStorageTypeClassStorageUsage storage) {
        // A null argument is ignored, so any usage stored earlier stays in place.
        if (storage != null) {
            this.addSecondaryObject("Storage", storage);
        }

    }

    public ScStorageTypeClassStorageGrowth getStorageGrowth() {
        return this.storageGrowth;
    }

    public void setStorageGrowth(ScStorageTypeClassStorageGrowth storageGrowth) {
        // A null argument leaves both the field and the Growth entry unchanged.
        if (storageGrowth != null) {
            this.storageGrowth = storageGrowth;
            this.addSecondaryObject("Growth", storageGrowth);
        }

    }

    static {
        storageColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gRaidLevel, 60));
        storageColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gDiskTrack, 60));
        // These three space columns name Storage, the key setStorage uses, so they depend on a
        // usage object having been set.
        storageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeClassStorageUsage.gFreeSpace, 75));
        storageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeClassStorageUsage.gAllocatedSpace, 75));
        storageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeClassStorageUsage.gUsedSpace, 75));
        raidRebalanceColumns = new ArrayList();
        raidRebalanceColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gDiskTier, 50));
        raidRebalanceColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gRaidLevel, 60));
        raidRebalanceColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gDiskTrack, 60));
        raidRebalanceColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeClassStorageUsage.gFreeSpace, 100));
        // These columns name StorageType, the key getSecondaryObjects uses for the fetched storage
        // type.
        raidRebalanceColumns.add(new CmlApiUiColumn("StorageType", ScStorageType.gDiskFolder, 75));
        raidRebalanceColumns.add(new CmlApiUiColumn("StorageType", ScStorageType.gFlashOptimized, 90));
        raidRebalanceColumns.add(new CmlApiUiColumn("StorageType", ScStorageType.gRedundancy, 75));
        raidRebalanceColumns.add(new CmlApiUiColumn("StorageType", ScStorageType.gDataPageSize, 90));
        usageColumns = new ArrayList();
        usageColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gName, 250));
        usageColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gDiskTier, 100));
        usageColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gRaidLevel, 100));
        usageColumns.add(new CmlApiUiColumn(ScStorageTypeClass.gDiskTrack, 100));
        usageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeClassStorageUsage.gAllocatedSpace, 100));
        usageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeClassStorageUsage.gUsedSpace, 100));
        usageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeClassStorageUsage.gFreeSpace, 100));
        // Progress column that compares used space against allocated space, labelled with the
        // SC_PercentFull message.
        usageColumns.add(new CmlApiUiProgressColumn("Storage", ScStorageTypeClassStorageUsage.gUsedSpace, ScStorageTypeClassStorageUsage.gAllocatedSpace, 100, ClientCatalog.getMessage("SC_PercentFull")));
    }
}
