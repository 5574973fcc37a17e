// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum StorageCenterControllerModelEnum implements RallarelApiBaseEnum {
    Sc8000(1, "SC8000"),
    Sc4020(2, "SC4020"),
    Sc010(3, "SC010"),
    Sc2000(4, "SC2000"),
    Sc2020(5, "SC2020"),
    Sc2080(6, "SC2080"),
    Scv2000(7, "SCv2000"),
    Scv2020(8, "SCv2020"),
    Scv2080(9, "SCv2080");

    private final int value;
    private final String uiString;

    private StorageCenterControllerModelEnum(int value, String uiString) {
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
    public static StorageCenterControllerModelEnum getEnum(String name) {
        for (StorageCenterControllerModelEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
