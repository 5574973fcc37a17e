// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum SupportAssistLanguageEnum implements RallarelApiBaseEnum {
    English_en(1, "English"),
    German_de(2, "German"),
    ChineseSimplified_zh_CN(3, "Chinese (Simplified)"),
    French_fr(4, "French"),
    Spanish_es(5, "Spanish"),
    Japanese_ja(6, "Japanese");

    private final int value;
    private final String uiString;

    private SupportAssistLanguageEnum(int value, String uiString) {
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
    public static SupportAssistLanguageEnum getEnum(String name) {
        for (SupportAssistLanguageEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
