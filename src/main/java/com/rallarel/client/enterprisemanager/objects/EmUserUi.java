/*
 * Wraps a user API object as a UI object shown with the "user" image key.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.ui.object.CmlApiUiObject;

public class EmUserUi extends CmlApiUiObject<EmUser> {

    @Override
    public String getImageString() {
        return "user";
    }
}
