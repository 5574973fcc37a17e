/*
 * Wraps the license API object as a UI object shown with the "data_collector" image key.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.objects.enterprisemanager.EmLicense;
import com.rallarel.ui.object.CmlApiUiObject;

public class EmLicenseUi extends CmlApiUiObject<EmLicense> {

    @Override
    public String getImageString() {
        return "data_collector";
    }
}
