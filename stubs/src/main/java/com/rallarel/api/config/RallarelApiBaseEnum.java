// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import java.util.Collection;

/**
 * Implemented by every enum of the API: a display text and the name the API uses on the wire.
 */
public interface RallarelApiBaseEnum {

	/** The text shown to the user. */
	String getUiString();

	/** The name of the value as the API sends it. */
	String getApiName();

	/** The API's own text for the value: its API name. */
	String getDescription();

	/**
	 * The member of the list whose display text, API name or Java name is the given text; null when none is.
	 */
	static RallarelApiBaseEnum getEnum(Collection<? extends RallarelApiBaseEnum> list, String text) {
		if (list == null || text == null) {
			return null;
		}
		for (RallarelApiBaseEnum value : list) {
			if (text.equals(value.getUiString())) {
				return value;
			}
		}
		for (RallarelApiBaseEnum value : list) {
			if (text.equals(value.getApiName()) || (value instanceof Enum && ((Enum<?>) value).name().equals(text))) {
				return value;
			}
		}
		return null;
	}
}
