// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum EmDiscoveredStorageCenterStatusEnum implements RallarelApiBaseEnum {
    ReadyToInitialize(1, "Ready To Initialize"),
    ManagementIpv4AddressConfigured(2, "Management IPv4 Address Configured"),
    InitializationInProgress(3, "Initialization In Progress"),
    UnableToInitialize(4, "Unable To Initialize");

    private final int value;
    private final String uiString;

    private EmDiscoveredStorageCenterStatusEnum(int value, String uiString) {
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
    public static EmDiscoveredStorageCenterStatusEnum getEnum(String name) {
        for (EmDiscoveredStorageCenterStatusEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
