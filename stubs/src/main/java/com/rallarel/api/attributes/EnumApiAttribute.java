// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;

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
		this.enumType = (values == null || values.isEmpty()) ? null : (Class<E>) ((Enum<?>) values.get(0)).getDeclaringClass();
	}

	/** The constants the attribute may take. */
	public List<E> getValues() {
		if (values != null) {
			return Collections.unmodifiableList(values);
		}
		return enumType == null ? Collections.<E>emptyList() : Arrays.asList(enumType.getEnumConstants());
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
		E[] constants = enumType.getEnumConstants();
		if (constants != null) {
			for (E value : constants) {
				if (((Enum<?>) value).name().equals(text) || text.equals(value.getApiName())) {
					return value;
				}
			}
			for (E value : constants) {
				if (text.equalsIgnoreCase(value.getUiString()) || ((Enum<?>) value).name().equalsIgnoreCase(text)) {
					return value;
				}
			}
		}
		throw new IllegalArgumentException("No " + enumType.getSimpleName() + " named " + text);
	}

	/** The constant's Java name. */
	@Override
	protected String formatValue(E value) {
		return ((Enum<?>) value).name();
	}
}
