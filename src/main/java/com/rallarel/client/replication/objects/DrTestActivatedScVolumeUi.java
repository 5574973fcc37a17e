/*
 * Presents a test-activated disaster-recovery volume as a table row. A column list, built once and
 * shared, shows the source and destination storage center names resolved by serial number, plus
 * the test-activated volume and the test date. The two storage center columns override only the
 * displayed text, so their sorting is left to the base column.
 */
package com.rallarel.client.replication.objects;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.disasterrecovery.DrTestActivatedScVolume;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

public class DrTestActivatedScVolumeUi extends CmlApiUiObject<DrTestActivatedScVolume> {

    public DrTestActivatedScVolumeUi() {
        super();
    }

    public DrTestActivatedScVolumeUi(DrTestActivatedScVolume obj) {
        super(obj);
    }

    private static ArrayList<CmlApiUiColumn> columns;
    /**
     * Builds the list once, inside the synchronized method, and then returns that same list to
     * every caller.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (DrTestActivatedScVolumeUi.columns == null) {
            DrTestActivatedScVolumeUi.columns = new ArrayList<>();

            DrTestActivatedScVolumeUi.columns.add(new CmlApiUiColumn(DrTestActivatedScVolume.gSourceStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center")) {
                public String getStringValue(CmlApiObject<?>object, boolean isCheckBox) {
                    DrTestActivatedScVolumeUi ui = (DrTestActivatedScVolumeUi) object;
                    StorageCenterUi scUi = StorageCentersManager.get().getScUi(ui.getApiObject().getSourceScSerialNumber());
                    // Shows the name of the storage center matching the source serial number; when
                    // getScUi returns null, the base column's string value is shown instead.
                    return scUi==null ? super.getStringValue(object, isCheckBox) : scUi.getApiObject().getName();
                }
            });

            DrTestActivatedScVolumeUi.columns.add(new CmlApiUiColumn(DrTestActivatedScVolume.gDestinationStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center")) {
                public String getStringValue(CmlApiObject<?>object, boolean isCheckBox) {
                    DrTestActivatedScVolumeUi ui = (DrTestActivatedScVolumeUi) object;
                    StorageCenterUi scUi = StorageCentersManager.get().getScUi(ui.getApiObject().getDestinationScSerialNumber());
                    // Applies the same lookup and fallback to the destination serial number.
                    return scUi==null ? super.getStringValue(object, isCheckBox) : scUi.getApiObject().getName();
                }
            });

            // The volume and date columns use the base column unchanged, for both text and
            // sorting.
            DrTestActivatedScVolumeUi.columns.add(new CmlApiUiColumn(DrTestActivatedScVolume.gTestDrActivatedVolume, 175, CmlImageManager.getInstance().getSmallImage("volume")));

            DrTestActivatedScVolumeUi.columns.add(new CmlApiUiColumn(DrTestActivatedScVolume.gDateTested, 150));
        }
        return DrTestActivatedScVolumeUi.columns;
    }

    public String getImageString() {
        return null;
    }
}
