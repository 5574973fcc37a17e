// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value object: arguments of a method or a structured value (a schedule, a filter, ...). Its values sit
 * in the same kind of map as an object's, under its own attributes.
 */
public class RallarelApiBaseMethodObject extends RallarelApiObject {

	private static final long serialVersionUID = 1L;

	public RallarelApiBaseMethodObject() {
	}

	/**
	 * A new value object of the class from text "Attribute=value;Attribute=value", each value read by the
	 * class's attribute of that name.
	 */
	public static <T extends RallarelApiBaseMethodObject> T parseValues(Class<T> type, String text) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (String pair : text.split(";")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = pair.substring(0, eq).trim();
			RallarelApiAttribute<?> attr = RallarelApiAttribute.findAttribute(type, name);
			if (attr == null) {
				throw new IllegalArgumentException(type.getSimpleName() + " has no attribute " + name);
			}
			Object value = attr.parse(pair.substring(eq + 1).trim());
			if (value != null) {
				values.put(name, value);
			}
		}
		return create(type, values, null);
	}

	/** The text form parseValues reads: each value the object holds, by the class's attribute of that name. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String formatValues(RallarelApiObject object) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : new LinkedHashMap<String, Object>(object.getValues()).entrySet()) {
			RallarelApiAttribute attr = RallarelApiAttribute.findAttribute(object.getClass(), e.getKey());
			String text = attr != null ? attr.toString(e.getValue()) : String.valueOf(e.getValue());
			if (text != null) {
				if (sb.length() > 0) {
					sb.append(';');
				}
				sb.append(e.getKey()).append('=').append(text);
			}
		}
		return sb.toString();
	}
}
