// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserPrivilegeEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final UserPrivilegeEnum Admin = new UserPrivilegeEnum("Admin", 1, "Administrator");
    public static final UserPrivilegeEnum VolumeManager = new UserPrivilegeEnum("VolumeManager", 2, "Volume Manager");
    public static final UserPrivilegeEnum Reporter = new UserPrivilegeEnum("Reporter", 3, "Reporter");

    private UserPrivilegeEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static UserPrivilegeEnum[] values() {
        return new UserPrivilegeEnum[] { Admin, VolumeManager, Reporter };
    }

    /** The constant with this API name or display text, or null. */
    public static UserPrivilegeEnum getEnum(String name) {
        return find(values(), name);
    }

    public static List<UserPrivilegeEnum> getList() {
        return new ArrayList<UserPrivilegeEnum>(Arrays.asList(values()));
    }
}
