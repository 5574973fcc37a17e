// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum SaWindowsVolumeAllocationSizeEnum implements RallarelApiBaseEnum {
    Default(1, "Default"),
    Kb4(2, "4 KB"),
    Kb8(3, "8 KB"),
    Kb16(4, "16 KB"),
    Kb32(5, "32 KB"),
    Kb64(6, "64 KB");

    private final int value;
    private final String uiString;

    private SaWindowsVolumeAllocationSizeEnum(int value, String uiString) {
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
    public static SaWindowsVolumeAllocationSizeEnum getEnum(String name) {
        for (SaWindowsVolumeAllocationSizeEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
