/*
 * Wraps the SupportAssist settings API object as a UI object shown with the "data_collector" image
 * key.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.objects.enterprisemanager.EmSupportAssistSettings;
import com.rallarel.ui.object.CmlApiUiObject;

public class EmSupportAssistSettingsUi extends CmlApiUiObject<EmSupportAssistSettings> {

    @Override
    public String getImageString() {
        return "data_collector";
    }
}
