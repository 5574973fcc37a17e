// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum ThresholdAlertObjectTypeEnum implements RallarelApiBaseEnum {
    StorageCenter(1, "Storage Center"),
    Controller(2, "Controller"),
    ControllerPort(3, "Controller Port"),
    Disk(4, "Disk"),
    DiskClass(5, "Disk Class"),
    Server(6, "Server"),
    Volume(7, "Volume"),
    StorageProfile(8, "Storage Profile"),
    StorageTypeClass(9, "Storage Type Class"),
    StorageTypeTier(10, "Storage Type Tier"),
    Replication(11, "Replication"),
    ReplicationQosNode(12, "Replication QoS Node");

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
