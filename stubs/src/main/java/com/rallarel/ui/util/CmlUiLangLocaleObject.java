// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import com.rallarel.api.enums.LanguageLocaleEnum;

import java.util.Locale;

/** A language the client's UI can be shown in, as the login form's language list offers it. */
public class CmlUiLangLocaleObject {

	private final LanguageLocaleEnum localeEnum;

	public CmlUiLangLocaleObject(LanguageLocaleEnum localeEnum) {
		this.localeEnum = localeEnum;
	}

	/** The supported language of the enum; unknown ones fall back to US English. */
	public static CmlUiLangLocaleObject getLocaleUiObject(LanguageLocaleEnum localeEnum) {
		return new CmlUiLangLocaleObject(localeEnum == null ? LanguageLocaleEnum.en_US : localeEnum);
	}

	/** The supported language matching the locale (same language and country, else same language), else US English. */
	public static CmlUiLangLocaleObject getLocaleUiObject(Locale locale) {
		if (locale != null) {
			for (LanguageLocaleEnum e : LanguageLocaleEnum.values()) {
				if (e.getLocale().equals(locale)) {
					return new CmlUiLangLocaleObject(e);
				}
			}
			for (LanguageLocaleEnum e : LanguageLocaleEnum.values()) {
				if (e.getLocale().getLanguage().equals(locale.getLanguage())) {
					return new CmlUiLangLocaleObject(e);
				}
			}
		}
		return new CmlUiLangLocaleObject(LanguageLocaleEnum.en_US);
	}

	public static CmlUiLangLocaleObject getLoginLanguage(LanguageLocaleEnum localeEnum) {
		return getLocaleUiObject(localeEnum);
	}

	public LanguageLocaleEnum getLocaleEnum() {
		return localeEnum;
	}

	public Locale getLocale() {
		return localeEnum.getLocale();
	}

	@Override
	public String toString() {
		Locale locale = getLocale();
		return locale.getDisplayName(locale);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CmlUiLangLocaleObject && ((CmlUiLangLocaleObject) other).localeEnum == localeEnum;
	}

	@Override
	public int hashCode() {
		return localeEnum.hashCode();
	}
}
