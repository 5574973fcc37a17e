// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum DefaultViewEnum implements RallarelApiBaseEnum {
    Storage(1, "Storage"),
    Servers(2, "Servers"),
    Replication(3, "Replication"),
    Events(4, "Events"),
    ThresholdAlerts(5, "Threshold Alerts"),
    Chargeback(6, "Chargeback"),
    Reports(7, "Reports");

    private final int value;
    private final String uiString;

    private DefaultViewEnum(int value, String uiString) {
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
    public static DefaultViewEnum getEnum(String name) {
        for (DefaultViewEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
