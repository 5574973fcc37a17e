// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum ScObjectTypeEnum implements RallarelApiBaseEnum {
    StorageCenter(1, "Storage Center"),
    Controller(2, "Controller"),
    ControllerPort(3, "Controller Port"),
    FaultDomain(4, "Fault Domain"),
    Disk(5, "Disk"),
    Server(6, "Server"),
    ServerHba(7, "Server HBA"),
    Volume(8, "Volume"),
    RemoteStorageCenter(9, "Remote Storage Center");

    private final int value;
    private final String uiString;

    private ScObjectTypeEnum(int value, String uiString) {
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
    public static ScObjectTypeEnum getEnum(String name) {
        for (ScObjectTypeEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
