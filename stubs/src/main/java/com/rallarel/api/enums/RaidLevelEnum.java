// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum RaidLevelEnum implements RallarelApiBaseEnum {
    Raid0(1, "RAID 0"),
    Raid10(2, "RAID 10"),
    Raid10DualMirror(3, "RAID 10 Dual Mirror"),
    Raid5_5(4, "RAID 5-5"),
    Raid5_9(5, "RAID 5-9"),
    Raid6_6(6, "RAID 6-6"),
    Raid6_10(7, "RAID 6-10");

    private final int value;
    private final String uiString;

    private RaidLevelEnum(int value, String uiString) {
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
    public static RaidLevelEnum getEnum(String name) {
        for (RaidLevelEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
