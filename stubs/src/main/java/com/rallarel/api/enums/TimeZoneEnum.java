// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum TimeZoneEnum implements RallarelApiBaseEnum {
    US__Eastern(1, "US/Eastern"),
    US__Central(2, "US/Central"),
    US__Mountain(3, "US/Mountain"),
    US__Pacific(4, "US/Pacific"),
    US__Alaska(5, "US/Alaska"),
    US__Hawaii(6, "US/Hawaii");

    private final int value;
    private final String uiString;

    private TimeZoneEnum(int value, String uiString) {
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
    public static TimeZoneEnum getEnum(String name) {
        for (TimeZoneEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
