// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A language the API can answer in; the constant's name is the locale's text (en_US, ...).
 */
public enum LanguageLocaleEnum implements RallarelApiBaseEnum {
    en_US(1, Locale.US),
    de_DE(2, Locale.GERMANY),
    zh_CN(3, Locale.CHINA),
    fr_FR(4, Locale.FRANCE),
    es_ES(5, new Locale("es", "ES")),
    ja_JP(6, Locale.JAPAN);

    private final int value;
    private final Locale locale;

    private LanguageLocaleEnum(int value, Locale locale) {
        this.value = value;
        this.locale = locale;
    }

    /** The number the API sends for this language. */
    public int getValue() {
        return value;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getApiName() {
        return name();
    }

    public String getDescription() {
        return name();
    }

    /** The language's own name, e.g. "Deutsch (Deutschland)". */
    public String getUiString() {
        return locale.getDisplayName(locale);
    }

    public static List<LanguageLocaleEnum> getList() {
        return new ArrayList<LanguageLocaleEnum>(Arrays.asList(values()));
    }

    /** The constant whose name is the given locale text (e.g. Locale.toString()), or null. */
    public static LanguageLocaleEnum getEnum(String name) {
        for (LanguageLocaleEnum e : values()) {
            if (e.name().equals(name) || e.getUiString().equals(name)) {
                return e;
            }
        }
        return null;
    }
}
