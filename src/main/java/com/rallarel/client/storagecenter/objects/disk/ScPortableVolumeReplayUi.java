/*
 * Wraps a portable volume replay for display, with the "replay" image key and a table column list
 * showing expiry time and size. The column list is built under the class lock on first use, and
 * every later call returns that same list instance.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.objects.storagecenter.ScPortableVolumeReplay;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class ScPortableVolumeReplayUi extends CmlApiScUiObject<ScPortableVolumeReplay> {

    private static ArrayList<CmlApiUiColumn> basicScColumns;

    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();

            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeReplay.gExpireTime, 150, true));
            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeReplay.gSize, 100));

        }

        return basicScColumns;
    }

    @Override
    public String getImageString() {
        return "replay";
    }
}
