// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum FluidFsEventCategoryEnum implements RallarelApiBaseEnum {
    Hardware(0, "Hardware"),
    Health(1, "Health"),
    Replication(2, "Replication"),
    Ndmp(3, "NDMP"),
    AntiVirus(4, "Antivirus"),
    SecurityAudit(5, "Security Audit");

    private final int value;
    private final String uiString;

    private FluidFsEventCategoryEnum(int value, String uiString) {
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
    public static FluidFsEventCategoryEnum getEnum(String name) {
        for (FluidFsEventCategoryEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
