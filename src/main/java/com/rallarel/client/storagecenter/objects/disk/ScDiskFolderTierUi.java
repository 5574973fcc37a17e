/*
 * Wraps a disk folder tier for display as a folder-iconed row, with static column sets for a basic
 * listing and a storage usage listing. Attaching a usage object keeps it here and also registers
 * it as a secondary object under "Storage".
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.objects.storagecenter.ScDiskFolderTier;
import com.rallarel.api.objects.storagecenter.ScDiskFolderTierStorageUsage;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;

public class ScDiskFolderTierUi extends CmlApiScFolderUiObject<ScDiskFolderTier> implements ScStorageObject{
    
    /**
     * Stays null until setStorage receives a non-null value.
     */
    private ScDiskFolderTierStorageUsage storage;
    
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    private static final ArrayList<CmlApiUiColumn> usageColumns=new ArrayList<>();

    
    static{
        usageColumns.add(new CmlApiUiColumn(ScDiskFolderTier.gDiskFolder, 100, true));
        usageColumns.add(new CmlApiUiColumn(ScDiskFolderTier.gDiskTier, 100));
        usageColumns.add(new CmlApiUiColumn( "Storage",ScDiskFolderTierStorageUsage.gTotalSpace, 100));
        usageColumns.add(new CmlApiUiColumn( "Storage",ScDiskFolderTierStorageUsage.gAllocatedSpace, 100));

    }
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        // Built lazily on first call and locked by the class monitor, so every caller gets the
        // same shared list.
        if(basicScColumns==null){
            basicScColumns = new ArrayList<>();
            basicScColumns.add(new CmlApiUiColumn(ScDiskFolderTier.gDiskFolder, 300, true));
            basicScColumns.add(new CmlApiUiColumn(ScDiskFolderTier.gDiskTier, 300));

        }
        return basicScColumns;
    }
    
    public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns() {
        return usageColumns;
    }

    @Override
    public String getImageString() {
        return "folder";
    }
    
    @Override
    public Long getApiObjectIndex() {
        // Folder index 3 with tier value 2 gives 32; keys stay distinct only while tier values are
        // below 10.
        return getApiObject().getDiskFolderIndex() * 10L + getApiObject().getDiskTier().getValue();
    }
    
    public ScDiskFolderTierStorageUsage getStorage() {
        return storage;
    }
    
    public void setStorage(ScDiskFolderTierStorageUsage storage) {
        // Null is ignored, so earlier usage stays attached.
        if (storage != null) {
            this.storage = storage;
            addSecondaryObject("Storage", storage);
        }
    }
    
    @Override
    public CmlPanel getStoragePanel(StorageCenterStorageTab panel) {
        return null;
    }
}
