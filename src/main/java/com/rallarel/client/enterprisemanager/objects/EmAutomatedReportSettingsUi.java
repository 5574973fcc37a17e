/*
 * Wraps the automated report settings API object as a UI object shown with the "data_collector"
 * image key.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.objects.enterprisemanager.EmAutomatedReportSettings;
import com.rallarel.ui.object.CmlApiUiObject;

public class EmAutomatedReportSettingsUi extends CmlApiUiObject<EmAutomatedReportSettings> {

    @Override
    public String getImageString() {
        return "data_collector";
    }
}
