// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Twenty-seven UTC offsets, -12:00 to +14:00 by the hour, numbered 1 to 27 in order; getEnum
 * matches a name or display text, the zero offset's text being plain UTC.
 */
public enum UtcTimeZoneEnum implements RallarelApiBaseEnum {
    UTC_Minus_1200(1, "UTC-12:00"),
    UTC_Minus_1100(2, "UTC-11:00"),
    UTC_Minus_1000(3, "UTC-10:00"),
    UTC_Minus_0900(4, "UTC-09:00"),
    UTC_Minus_0800(5, "UTC-08:00"),
    UTC_Minus_0700(6, "UTC-07:00"),
    UTC_Minus_0600(7, "UTC-06:00"),
    UTC_Minus_0500(8, "UTC-05:00"),
    UTC_Minus_0400(9, "UTC-04:00"),
    UTC_Minus_0300(10, "UTC-03:00"),
    UTC_Minus_0200(11, "UTC-02:00"),
    UTC_Minus_0100(12, "UTC-01:00"),
    UTC_Plus_0000(13, "UTC"),
    UTC_Plus_0100(14, "UTC+01:00"),
    UTC_Plus_0200(15, "UTC+02:00"),
    UTC_Plus_0300(16, "UTC+03:00"),
    UTC_Plus_0400(17, "UTC+04:00"),
    UTC_Plus_0500(18, "UTC+05:00"),
    UTC_Plus_0600(19, "UTC+06:00"),
    UTC_Plus_0700(20, "UTC+07:00"),
    UTC_Plus_0800(21, "UTC+08:00"),
    UTC_Plus_0900(22, "UTC+09:00"),
    UTC_Plus_1000(23, "UTC+10:00"),
    UTC_Plus_1100(24, "UTC+11:00"),
    UTC_Plus_1200(25, "UTC+12:00"),
    UTC_Plus_1300(26, "UTC+13:00"),
    UTC_Plus_1400(27, "UTC+14:00");

    private final int value;
    private final String uiString;

    private UtcTimeZoneEnum(int value, String uiString) {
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
    public static UtcTimeZoneEnum getEnum(String name) {
        for (UtcTimeZoneEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
