/*
 * Adapts a discovered storage-center disk for table display. The wrapper carries the disk's name
 * and a fixed disk image. A shared column list reads the name, status, enclosure index and
 * enclosure position from the wrapped EmDiscoveredScDisk.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.EmDiscoveredScDisk;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class EmDiscoveredScDiskUi extends CmlBasicApiUiObject {

    private final EmDiscoveredScDisk disk;
    /**
     * Static, so every instance and every caller share one list that is built on first use.
     */
    private static ArrayList<CmlApiUiColumn> columns;

    public EmDiscoveredScDiskUi(EmDiscoveredScDisk disk) {
        // The empty image string passed here is not what callers see, since getImageString below
        // always returns disk.
        super(disk.getName(), "");
        this.disk = disk;
    }

    public EmDiscoveredScDisk getObject() {
        return disk;
    }

    @Override
    public String getImageString() {
        return "disk";
    }

    public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
        // The method is synchronized, so concurrent first calls build the list only once.
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(EmDiscoveredScDisk.gName, 130, true));
            columns.add(new CmlApiUiStatusColumn(EmDiscoveredScDisk.gStatus, 130) {
                @Override
                protected StatusEnum getStatusEnum(CmlApiObject<?> object) {
                    // Casts the row object, so this column only works for EmDiscoveredScDiskUi
                    // rows.
                    return ((EmDiscoveredScDiskUi) object).getObject().getStatus();
                }
            });
            columns.add(new CmlApiUiColumn(EmDiscoveredScDisk.gEnclosureIndex, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean includeCopyHyperlink) {
                    // Converts with String.valueOf, so the cell shows the raw value as text.
                    return String.valueOf(((EmDiscoveredScDiskUi) object).getObject().getEnclosureIndex());
                }
            });
            columns.add(new CmlApiUiColumn(EmDiscoveredScDisk.gEnclosurePosition, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean includeCopyHyperlink) {
                    return String.valueOf(((EmDiscoveredScDiskUi) object).getObject().getEnclosurePosition());
                }
            });
        }
        return columns;
    }

}
