// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum FrontEndTransportTypeEnum implements RallarelApiBaseEnum {
    Unknown(1, "Unknown"),
    FibreChannel(2, "Fibre Channel"),
    Iscsi(4, "iSCSI"),
    Sas(8, "SAS");

    private final int value;
    private final String uiString;

    private FrontEndTransportTypeEnum(int value, String uiString) {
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
    public static FrontEndTransportTypeEnum getEnum(String name) {
        for (FrontEndTransportTypeEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }

    /** The constant with this API value, or null. */
    public static FrontEndTransportTypeEnum getEnum(int value) {
        for (FrontEndTransportTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return null;
    }
}
