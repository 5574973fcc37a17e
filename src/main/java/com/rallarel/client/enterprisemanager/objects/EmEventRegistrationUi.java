/*
 * Wraps event registration API objects for the UI, with no image and a lazily built two-column
 * layout that every caller shares.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.objects.enterprisemanager.EmEventRegistration;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

public class EmEventRegistrationUi extends CmlApiUiObject<EmEventRegistration> {

    private static ArrayList<CmlApiUiColumn> basicColumns = null;

    /**
     * Builds the list once under the class lock, with name at width 200 and description at width
     * 413, then returns that same instance on every call.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicColumns() {
        if (basicColumns == null) {
            basicColumns = new ArrayList<CmlApiUiColumn>();
            basicColumns.add(new CmlApiUiColumn(EmEventRegistration.gName, 200));
            basicColumns.add(new CmlApiUiColumn(EmEventRegistration.gDescription, 413));
        }
        return basicColumns;
    }

    @Override
    public String getImageString() {
        return null;
    }
}
