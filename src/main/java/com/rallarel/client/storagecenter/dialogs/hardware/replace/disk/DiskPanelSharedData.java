/*
 * Holds a single disk and an array of disks that are handed between wizard steps. Both are null
 * until set. The replace wizard fills the array from the storage center's disk list at startup and
 * sets the single disk to null.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.disk;

import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;

public class DiskPanelSharedData {
    private ScDiskUi   newDiskUi = null;
    /**
     * Holds the caller's array itself, so changes made through one reference show through the
     * other.
     */
    private ScDiskUi[] oldDiskUiList = null;
    
    public DiskPanelSharedData() {
        
    }
    
    public ScDiskUi getNewDiskUi() {
        return newDiskUi;
    }

    public void setNewDiskUi(ScDiskUi newDiskUi) {
        this.newDiskUi = newDiskUi;
    }

    public ScDiskUi[] getOldDiskUiList() {
        return oldDiskUiList;
    }

    public void setOldDiskUiList(ScDiskUi[] oldDiskUiList) {
        this.oldDiskUiList = oldDiskUiList;
    }
    
}
