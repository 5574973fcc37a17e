/*
 * A table column showing the storage center name attribute under the localized "StorageCenter"
 * heading, with a per-row icon taken from that row's storage center when it can be found.
 */
package com.rallarel.client.util;

import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import javax.swing.ImageIcon;

public class CmlApiScNameColumn extends CmlApiUiColumn {
    
    public CmlApiScNameColumn() {
        this(150);
    }

    public CmlApiScNameColumn(int w) {
        super(RallarelEmApiBaseStorageCenterObject.gScName, w, ClientCatalog.getMessage("StorageCenter"));
    }
    
    @Override
    public ImageIcon getIcon(CmlApiUiObject<?> object) {
        // Looks up the service by the row object's serial number and uses its storage center's
        // small image; other rows, or a serial with no service, get the generic "storage_center"
        // image.
        if (object instanceof CmlApiScUiObject) {
            StorageCenterService scs = StorageCentersManager.get().getScService(((CmlApiScUiObject<?>) object).getApiObject().getScSerialNumber());
            if (scs != null) {
                return scs.getSc().getSmallImage();
            }
        }
        return CmlImageManager.getInstance().getSmallImage("storage_center", new String[0]);
    }
}
