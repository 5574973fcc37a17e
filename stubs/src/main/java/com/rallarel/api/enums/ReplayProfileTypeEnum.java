// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum ReplayProfileTypeEnum implements RallarelApiBaseEnum {
    Standard(1, "Standard"),
    Consistent(3, "Consistent");

    private final int value;
    private final String uiString;

    private ReplayProfileTypeEnum(int value, String uiString) {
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
    public static ReplayProfileTypeEnum getEnum(String name) {
        for (ReplayProfileTypeEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static List<ReplayProfileTypeEnum> getList() {
        return new ArrayList<ReplayProfileTypeEnum>(Arrays.asList(values()));
    }
}
