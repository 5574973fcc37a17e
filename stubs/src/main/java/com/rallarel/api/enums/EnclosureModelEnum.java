// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum EnclosureModelEnum implements RallarelApiBaseEnum {
    Sc4020(2, "SC4020"),
    Sc200(3, "SC200"),
    Sc220(4, "SC220"),
    Sc280(5, "SC280"),
    Sc2000(8, "SC2000"),
    Sc2020(9, "SC2020"),
    Sc2080(10, "SC2080");

    private final int value;
    private final String uiString;

    private EnclosureModelEnum(int value, String uiString) {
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
    public static EnclosureModelEnum getEnum(String name) {
        for (EnclosureModelEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
