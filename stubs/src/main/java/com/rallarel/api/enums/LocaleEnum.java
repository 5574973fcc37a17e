// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum LocaleEnum implements RallarelApiBaseEnum {
    UnitedStates(1, "United States"),
    UnitedKingdom(2, "United Kingdom"),
    CanadaEnglish(3, "Canada (English)"),
    CanadaFrench(4, "Canada (French)"),
    Mexico(5, "Mexico"),
    France(6, "France"),
    Germany(7, "Germany"),
    Italy(8, "Italy"),
    Spain(9, "Spain"),
    Switzerland(10, "Switzerland"),
    Denmark(11, "Denmark"),
    Norway(12, "Norway"),
    Sweden(13, "Sweden"),
    Russia(14, "Russia"),
    Israel(15, "Israel"),
    China(16, "China"),
    HongKong(17, "Hong Kong"),
    Taiwan(18, "Taiwan"),
    Japan(19, "Japan"),
    Korea(20, "Korea");

    private final int value;
    private final String uiString;

    private LocaleEnum(int value, String uiString) {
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
    public static LocaleEnum getEnum(String name) {
        for (LocaleEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
