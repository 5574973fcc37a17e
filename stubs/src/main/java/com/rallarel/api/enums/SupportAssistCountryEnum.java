// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum SupportAssistCountryEnum implements RallarelApiBaseEnum {
    UnitedStates_USA(1, "United States"),
    Canada_CAN(2, "Canada"),
    Mexico_MEX(3, "Mexico"),
    Brazil_BRA(4, "Brazil"),
    UnitedKingdom_GBR(5, "United Kingdom"),
    Ireland_IRL(6, "Ireland"),
    France_FRA(7, "France"),
    Germany_DEU(8, "Germany"),
    Italy_ITA(9, "Italy"),
    Spain_ESP(10, "Spain"),
    Netherlands_NLD(11, "Netherlands"),
    Belgium_BEL(12, "Belgium"),
    Switzerland_CHE(13, "Switzerland"),
    Sweden_SWE(14, "Sweden"),
    Norway_NOR(15, "Norway"),
    Denmark_DNK(16, "Denmark"),
    China_CHN(17, "China"),
    Japan_JPN(18, "Japan"),
    Korea_KOR(19, "Korea"),
    India_IND(20, "India"),
    Australia_AUS(21, "Australia");

    private final int value;
    private final String uiString;

    private SupportAssistCountryEnum(int value, String uiString) {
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
    public static SupportAssistCountryEnum getEnum(String name) {
        for (SupportAssistCountryEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
