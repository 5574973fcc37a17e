// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * The kind of host a service is connected to: a Data Collector or a single Storage Center.
 */
public enum ProviderEnum implements RallarelApiBaseEnum {
    EnterpriseManager("Data Collector"),
    StorageCenter("Storage Center");

    private final String uiString;

    private ProviderEnum(String uiString) {
        this.uiString = uiString;
    }

    public String getApiName() {
        return name();
    }

    public String getDescription() {
        return name();
    }

    public String getUiString() {
        return uiString;
    }

    /** The constant with this API name or display text, or null. */
    public static ProviderEnum getEnum(String name) {
        for (ProviderEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
