// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.ArrayList;
import java.util.List;

/** An attribute whose value is a list of constants of one API enum; parse reads them comma-separated. */
public class EnumArrayApiAttribute<E extends RallarelApiBaseEnum> extends RallarelApiAttribute<List<E>> {

	private static final long serialVersionUID = 1L;

	private final Class<E> enumType;

	public EnumArrayApiAttribute(String name, Class<E> enumType) {
		super(name);
		this.enumType = enumType;
	}

	public Class<E> getEnumType() {
		return enumType;
	}

	@Override
	public Class<?> getValueType() {
		return List.class;
	}

	@Override
	public List<E> parse(String text) {
		List<E> list = new ArrayList<E>();
		if (!isEmpty(text)) {
			for (String item : text.split(",")) {
				if (!item.trim().isEmpty()) {
					list.add(EnumApiAttribute.parseConstant(enumType, item.trim()));
				}
			}
		}
		return list;
	}

	/** The display texts of the constants, comma-separated. */
	@Override
	public String toUiString(Object value) {
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (List<?>) value) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(super.toUiString(item));
			}
			return sb.toString();
		}
		return super.toUiString(value);
	}

	/** The constants' Java names, comma-separated. */
	@Override
	protected String formatValue(List<E> value) {
		StringBuilder sb = new StringBuilder();
		for (E item : value) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(EnumApiAttribute.nameOf(item));
		}
		return sb.toString();
	}

	/** The text form of an array of constants. */
	public String toString(E[] values) {
		return values == null ? null : formatValue(java.util.Arrays.asList(values));
	}
}
