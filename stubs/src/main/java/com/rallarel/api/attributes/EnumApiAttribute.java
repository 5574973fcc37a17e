// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** An attribute whose value is a constant of one API enum. */
public class EnumApiAttribute<E extends RallarelApiBaseEnum> extends RallarelApiAttribute<E> {

	private static final long serialVersionUID = 1L;

	private final Class<E> enumType;
	/** The constants the attribute may take (all of the enum's when not given). */
	private final List<E> values;

	public EnumApiAttribute(String name, Class<E> enumType) {
		super(name);
		this.enumType = enumType;
		this.values = null;
	}

	/** An attribute showing showLength characters, required or not, that may take the given constants. */
	@SuppressWarnings("unchecked")
	public EnumApiAttribute(String name, int showLength, boolean required, List<E> values) {
		super(name, showLength, required, null);
		this.values = values == null ? null : new ArrayList<E>(values);
		this.enumType = (values == null || values.isEmpty()) ? null : (Class<E>) typeOf(values.get(0));
	}

	/** The constants the attribute may take. */
	public List<E> getValues() {
		if (values != null) {
			return Collections.unmodifiableList(values);
		}
		return enumType == null ? Collections.<E>emptyList() : constantsOf(enumType);
	}

	public Class<E> getEnumType() {
		return enumType;
	}

	@Override
	public Class<?> getValueType() {
		return enumType != null ? enumType : Enum.class;
	}

	/** The constant whose Java name, API name or display text is the text. */
	@Override
	public E parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return parseConstant(enumType, text.trim());
	}

	static <E extends RallarelApiBaseEnum> E parseConstant(Class<E> enumType, String text) {
		if (enumType == null) {
			throw new IllegalArgumentException("No constants to read " + text + " as");
		}
		List<E> constants = constantsOf(enumType);
		for (E value : constants) {
			if (nameOf(value).equals(text) || text.equals(value.getApiName())) {
				return value;
			}
		}
		for (E value : constants) {
			if (text.equalsIgnoreCase(value.getUiString()) || nameOf(value).equalsIgnoreCase(text)) {
				return value;
			}
		}
		throw new IllegalArgumentException("No " + enumType.getSimpleName() + " named " + text);
	}

	/**
	 * The constants of an API enum type: a Java enum's constants, or for an enum type written as a class the
	 * values of its public static final fields of its own type.
	 */
	@SuppressWarnings("unchecked")
	static <E> List<E> constantsOf(Class<E> type) {
		if (type.isEnum()) {
			return Arrays.asList(type.getEnumConstants());
		}
		List<E> list = new ArrayList<E>();
		for (Field field : type.getFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && type.isAssignableFrom(field.getType())) {
				try {
					Object value = field.get(null);
					if (type.isInstance(value) && !list.contains(value)) {
						list.add((E) value);
					}
				} catch (IllegalAccessException e) {
					// not readable: not one of the constants
				}
			}
		}
		return list;
	}

	/** The Java name of a constant: its enum name, else its API name. */
	static String nameOf(RallarelApiBaseEnum value) {
		return value instanceof Enum ? ((Enum<?>) value).name() : value.getApiName();
	}

	/** The API enum type a constant belongs to (a Java enum constant with a body has a subclass of its own). */
	static Class<?> typeOf(RallarelApiBaseEnum value) {
		return value instanceof Enum ? ((Enum<?>) value).getDeclaringClass() : value.getClass();
	}

	/** The constant's Java name. */
	@Override
	protected String formatValue(E value) {
		return nameOf(value);
	}
}
