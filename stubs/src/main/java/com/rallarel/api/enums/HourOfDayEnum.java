// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum HourOfDayEnum implements RallarelApiBaseEnum {
    Hour_00(0, "00:00"),
    Hour_01(1, "01:00"),
    Hour_02(2, "02:00"),
    Hour_03(3, "03:00"),
    Hour_04(4, "04:00"),
    Hour_05(5, "05:00"),
    Hour_06(6, "06:00"),
    Hour_07(7, "07:00"),
    Hour_08(8, "08:00"),
    Hour_09(9, "09:00"),
    Hour_10(10, "10:00"),
    Hour_11(11, "11:00"),
    Hour_12(12, "12:00"),
    Hour_13(13, "13:00"),
    Hour_14(14, "14:00"),
    Hour_15(15, "15:00"),
    Hour_16(16, "16:00"),
    Hour_17(17, "17:00"),
    Hour_18(18, "18:00"),
    Hour_19(19, "19:00"),
    Hour_20(20, "20:00"),
    Hour_21(21, "21:00"),
    Hour_22(22, "22:00"),
    Hour_23(23, "23:00");

    private final int value;
    private final String uiString;

    private HourOfDayEnum(int value, String uiString) {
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
    public static HourOfDayEnum getEnum(String name) {
        for (HourOfDayEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
