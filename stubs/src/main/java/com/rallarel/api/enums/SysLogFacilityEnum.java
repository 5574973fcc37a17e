// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum SysLogFacilityEnum implements RallarelApiBaseEnum {
    User(1, "User"),
    Local0(2, "Local 0"),
    Local1(3, "Local 1"),
    Local2(4, "Local 2"),
    Local3(5, "Local 3"),
    Local4(6, "Local 4"),
    Local5(7, "Local 5"),
    Local6(8, "Local 6"),
    Local7(9, "Local 7");

    private final int value;
    private final String uiString;

    private SysLogFacilityEnum(int value, String uiString) {
        this.value = value;
        this.uiString = uiString;
    }

    /** The number the API sends for this constant. */
    public int getValue() {
        return value;
    }

    public String getName() {
        return name();
    }

    @Override
    public String getApiName() {
        return name();
    }

    @Override
    public String getUiString() {
        return uiString;
    }

    /** The API's own text for this constant: its name. */
    @Override
    public String getDescription() {
        return name();
    }

    /** The constant with this API name or display text, or null. */
    public static SysLogFacilityEnum getEnum(String name) {
        for (SysLogFacilityEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
