/*
 * Wraps the SMTP server API object as a UI object shown with the "data_collector" image key.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.objects.enterprisemanager.EmSmtpServer;
import com.rallarel.ui.object.CmlApiUiObject;

public class EmSmtpServerUi extends CmlApiUiObject<EmSmtpServer> {

    @Override
    public String getImageString() {
        return "data_collector";
    }

}
