/*
 * Presents a replication control as a table row, with the wrapped control passed to the superclass
 * and read back through getApiObject. A column list, built once and shared, shows the source and
 * destination storage center names resolved from serial numbers through StorageCentersManager,
 * plus the count of saved restore points. When a serial number matches no known storage center,
 * the cell falls back to the base column's text.
 */
package com.rallarel.client.replication.objects;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationControl;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

public class DrScReplicationControlUi extends CmlApiUiObject<DrScReplicationControl> {
    public DrScReplicationControlUi() {
        super();
    }

    public DrScReplicationControlUi(DrScReplicationControl obj) {
        super(obj);
    }

    private static ArrayList<CmlApiUiColumn> columns;
    /**
     * Builds the list on the first call inside the synchronized method and returns that same list
     * to every later caller.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (DrScReplicationControlUi.columns == null) {
            DrScReplicationControlUi.columns = new ArrayList<>();

            DrScReplicationControlUi.columns.add(new CmlApiUiColumn(DrScReplicationControl.gSourceStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center")) {
                // Sorts on the displayed text, so rows order by the resolved storage center name
                // or by the fallback text.
                public Comparable<?> getComparable(CmlApiUiObject<?>object) {
                    return this.getStringValue(object);
                }
                public String getStringValue(CmlApiObject<?>object, boolean isCheckBox) {
                    DrScReplicationControlUi ui = (DrScReplicationControlUi)object;
                    StorageCenterUi scUi = StorageCentersManager.get().getScUi(ui.getApiObject().getSourceScSerialNumber());
                    // When getScUi returns null for the serial number, the base column's string
                    // value is used instead of a storage center name.
                    return scUi==null ? super.getStringValue(object, isCheckBox) : scUi.getApiObject().getName();
                }
            });
            DrScReplicationControlUi.columns.add(new CmlApiUiColumn(DrScReplicationControl.gDestinationStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center")) {
                public Comparable<?> getComparable(CmlApiUiObject<?>object) {
                    return this.getStringValue(object);
                }
                public String getStringValue(CmlApiObject<?>object, boolean isCheckBox) {
                    DrScReplicationControlUi ui = (DrScReplicationControlUi)object;
                    StorageCenterUi scUi = StorageCentersManager.get().getScUi(ui.getApiObject().getDestinationScSerialNumber());
                    return scUi==null ? super.getStringValue(object, isCheckBox) : scUi.getApiObject().getName();
                }
            });

            // This column has no overrides, so its text and sorting come entirely from the base
            // column.
            DrScReplicationControlUi.columns.add(new CmlApiUiColumn(DrScReplicationControl.gNumberRestorePointsSaved, 175));
        }
        return DrScReplicationControlUi.columns;
    }
    public String getImageString() {
        return null;
    }
}
