// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum ReplicationRestorePointStateEnum implements RallarelApiBaseEnum {
    RunningGood(1, "Running Good"),
    NotValidated(2, "Not Validated"),
    NoReplication(3, "No Replication"),
    NoSourceVolume(4, "No Source Volume"),
    NoDestinationVolume(5, "No Destination Volume"),
    NoSourceOrDestinationVolumes(6, "No Source Or Destination Volumes"),
    DestinationNotMapped(7, "Destination Not Mapped"),
    SourceStorageCenterDown(8, "Source Storage Center Down"),
    DestinationStorageCenterDown(9, "Destination Storage Center Down"),
    DrActivating(10, "DR Activating"),
    DrActivated(11, "DR Activated"),
    LiveVolumeDown(12, "Live Volume Down"),
    LiveVolumePartiallySetup(13, "Live Volume Partially Set Up");

    private final int value;
    private final String uiString;

    private ReplicationRestorePointStateEnum(int value, String uiString) {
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
    public static ReplicationRestorePointStateEnum getEnum(String name) {
        for (ReplicationRestorePointStateEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
