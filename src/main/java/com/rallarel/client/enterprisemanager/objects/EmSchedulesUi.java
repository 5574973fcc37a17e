/*
 * Wraps the schedules API object as a UI object shown with the "data_collector" image key.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.objects.enterprisemanager.EmSchedules;
import com.rallarel.ui.object.CmlApiUiObject;

public class EmSchedulesUi extends CmlApiUiObject<EmSchedules> {

    @Override
    public String getImageString() {
        return "data_collector";
    }

}
