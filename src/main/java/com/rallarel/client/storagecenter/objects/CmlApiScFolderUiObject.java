/*
 * Abstract base for storage-center UI objects shown as tree folders, which must supply their own
 * API object index.
 */
package com.rallarel.client.storagecenter.objects;

import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

public abstract class CmlApiScFolderUiObject <A extends RallarelEmApiBaseStorageCenterObject> extends CmlApiScUiObject<A> {

    @Override
    public abstract Long getApiObjectIndex();

    public CmlApiScFolderUiObject() {
        super();
    }

    public CmlApiScFolderUiObject(A object) {
        super(object);
    }

    /**
     * Fixed at 5 unless a subclass overrides it.
     */
    public int getTreeFolderWeight() {
        return 0x5;
    }

}
