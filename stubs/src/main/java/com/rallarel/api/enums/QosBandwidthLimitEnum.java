// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum QosBandwidthLimitEnum implements RallarelApiBaseEnum {
    Unlimited(1, "Unlimited"),
    Percent100(2, "100%"),
    Percent90(3, "90%"),
    Percent80(4, "80%"),
    Percent75(5, "75%"),
    Percent70(6, "70%"),
    Percent60(7, "60%"),
    Percent50(8, "50%"),
    Percent40(9, "40%"),
    Percent30(10, "30%"),
    Percent25(11, "25%"),
    Percent20(12, "20%"),
    Percent10(13, "10%"),
    Blocked(14, "Blocked");

    private final int value;
    private final String uiString;

    private QosBandwidthLimitEnum(int value, String uiString) {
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
    public static QosBandwidthLimitEnum getEnum(String name) {
        for (QosBandwidthLimitEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
