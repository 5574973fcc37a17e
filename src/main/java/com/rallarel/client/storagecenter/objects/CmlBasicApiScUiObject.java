/*
 * Named UI node with an image string that also keeps the StorageCenterUi passed at construction,
 * which getStorageCenter returns unchanged.
 */
package com.rallarel.client.storagecenter.objects;

import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.ui.object.CmlBasicApiUiObject;

public class CmlBasicApiScUiObject extends CmlBasicApiUiObject {

    protected StorageCenterUi storageCenter;

    public CmlBasicApiScUiObject(String name, String imageString, StorageCenterUi sc) {
        super(name, imageString);
        this.storageCenter = sc;
    }

    public StorageCenterUi getStorageCenter() {
        return storageCenter;
    }
}
