// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum PortableVolumeNodeTypeEnum implements RallarelApiBaseEnum {
    Invalid(0, "Invalid"),
    Unassigned(1, "Unassigned"),
    ReplicationBaselineCopy(2, "Replication Baseline Copy"),
    ReplicationBaselineRestore(3, "Replication Baseline Restore"),
    DiskErase(4, "Disk Erase");

    private final int value;
    private final String uiString;

    private PortableVolumeNodeTypeEnum(int value, String uiString) {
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
    public static PortableVolumeNodeTypeEnum getEnum(String name) {
        for (PortableVolumeNodeTypeEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
