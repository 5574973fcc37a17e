// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A named attribute of one value type. Objects keep their values in a map keyed by the attribute's name;
 * the typed subclasses in com.rallarel.api.attributes fix the value type, how a value is read from text
 * (parse, used for seed files) and how it is shown (toUiString). Two attributes are equal when their names are.
 */
public abstract class RallarelApiAttribute<T> implements Serializable, Comparable<RallarelApiAttribute<?>> {

	private static final long serialVersionUID = 1L;

	private final String name;
	/** How many characters of the value fields and columns show (0: not given). */
	private final int showLength;
	/** Whether a method must be given a value for it. */
	private final boolean required;
	/** The display text given with the attribute (null: made from the name). */
	private final String uiString;

	protected RallarelApiAttribute(String name) {
		this(name, 0, false, null);
	}

	protected RallarelApiAttribute(String name, int showLength, boolean required, String uiString) {
		this.name = name;
		this.showLength = showLength;
		this.required = required;
		this.uiString = uiString;
	}

	/** The attribute's name: the key of its value in an object's map. */
	public String getName() {
		return name;
	}

	/** The display text: the one given, else the name with its words split ("ConfigSize" becomes "Config Size"). */
	public String getUiString() {
		return uiString != null ? uiString : splitWords(name);
	}

	/** How many characters of the value fields and columns show (0 when not given). */
	public int getShowLength() {
		return showLength;
	}

	public boolean isRequired() {
		return required;
	}

	/** The class of the values this attribute holds. */
	public abstract Class<?> getValueType();

	/** Reads a value from text; an empty text or null gives null. */
	public abstract T parse(String text);

	/** The display text of a value of this attribute; null gives an empty text. */
	public String toUiString(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof RallarelApiBaseEnum) {
			return ((RallarelApiBaseEnum) value).getUiString();
		}
		return value.toString();
	}

	/** Reads a value from its text form (as parse). */
	public T parseString(String text) {
		return parse(text);
	}

	/** The text form of a value, which parse reads back (null gives null). */
	public String toString(T value) {
		return value == null ? null : formatValue(value);
	}

	/** The text form of a value that is not null; by default its toString(). */
	protected String formatValue(T value) {
		return value.toString();
	}

	/** The display text of a value given in its text form (as toString(T) writes it). */
	public String getDisplayString(String text) {
		return toUiString(parse(text));
	}

	/** Refuses a value the attribute does not allow (RallarelApiException); by default every value is allowed. */
	public void checkValue(T value) {
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof RallarelApiAttribute) && name.equals(((RallarelApiAttribute<?>) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public int compareTo(RallarelApiAttribute<?> other) {
		return name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return name;
	}

	protected static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** "ConfigSize" -> "Config Size", "ScSerialNumber" -> "Sc Serial Number", "IPAddress" stays together. */
	public static String splitWords(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (i > 0 && Character.isUpperCase(c)) {
				char prev = name.charAt(i - 1);
				boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
				if (Character.isLowerCase(prev) || Character.isDigit(prev) || (Character.isUpperCase(prev) && nextLower)) {
					sb.append(' ');
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The attributes a class declares as public static fields, its superclasses' included (the first
	 * field of a name wins).
	 */
	public static List<RallarelApiAttribute<?>> getAttributes(Class<?> type) {
		List<RallarelApiAttribute<?>> list = new ArrayList<RallarelApiAttribute<?>>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && Modifier.isPublic(mod) && RallarelApiAttribute.class.isAssignableFrom(field.getType())) {
					try {
						RallarelApiAttribute<?> attr = (RallarelApiAttribute<?>) field.get(null);
						if (attr != null && !list.contains(attr)) {
							list.add(attr);
						}
					} catch (IllegalAccessException e) {
						// not readable: not one of the class's attributes
					}
				}
			}
		}
		return list;
	}

	/** The attribute of the given name that the class (or a superclass) declares, or null. */
	public static RallarelApiAttribute<?> findAttribute(Class<?> type, String name) {
		for (RallarelApiAttribute<?> attr : getAttributes(type)) {
			if (attr.getName().equals(name)) {
				return attr;
			}
		}
		return null;
	}
}
