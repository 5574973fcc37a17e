/*
 * Wraps the data collector API object as a UI object shown with the "data_collector" image key.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.objects.enterprisemanager.EmDataCollector;
import com.rallarel.ui.object.CmlApiUiObject;

public class EmDataCollectorUi extends CmlApiUiObject<EmDataCollector> {

    @Override
    public String getImageString() {
        return "data_collector";
    }
}
