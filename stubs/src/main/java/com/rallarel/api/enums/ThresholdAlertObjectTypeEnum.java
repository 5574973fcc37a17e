// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum ThresholdAlertObjectTypeEnum implements RallarelApiBaseEnum {
    StorageCenter(1, "Storage Center"),
    Controller(5, "Controller"),
    ControllerPort(6, "Controller Port"),
    Disk(4, "Disk"),
    DiskClass(11, "Disk Class"),
    Server(3, "Server"),
    Volume(2, "Volume"),
    StorageProfile(7, "Storage Profile"),
    StorageTypeClass(12, "Storage Type Class"),
    StorageTypeTier(8, "Storage Type Tier"),
    Replication(9, "Replication"),
    ReplicationQosNode(10, "Replication QoS Node");

    private final int value;
    private final String uiString;

    private ThresholdAlertObjectTypeEnum(int value, String uiString) {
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
    public static ThresholdAlertObjectTypeEnum getEnum(String name) {
        for (ThresholdAlertObjectTypeEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
