/*
 * Wraps an IP filter access failure record for display in a table with four columns: user name,
 * host IP, timestamp and reason. The column list is built on first request and then shared. No
 * menu is defined here, and getImageString returns null, so the class supplies no image key.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.objects.storagecenter.ScIpFilterAccessFailure;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class ScIpFilterAccessFailureUi extends CmlApiScUiObject<ScIpFilterAccessFailure> {
    private static ArrayList<CmlApiUiColumn> basicScColumns = null;

    public ScIpFilterAccessFailureUi() {
        super();
    }

    public ScIpFilterAccessFailureUi(final ScIpFilterAccessFailure apiObj) {
        super(apiObj);
    }

    /**
     * Built lazily under the class lock and reused by every caller afterwards.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<>();
            basicScColumns.add(new CmlApiUiColumn(ScIpFilterAccessFailure.gUserName, 110));
            basicScColumns.add(new CmlApiUiColumn(ScIpFilterAccessFailure.gHostIp, 110));
            basicScColumns.add(new CmlApiUiColumn(ScIpFilterAccessFailure.gTimestamp, 110));
            basicScColumns.add(new CmlApiUiColumn(ScIpFilterAccessFailure.gReason, 150));
        }
        return basicScColumns;
    }

    @Override
    public String getImageString() {
        return null;
    }
}
