// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseMethodObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute whose value is a list of value objects. parse reads them separated by '|', each
 * "Attribute=value;Attribute=value".
 */
public class MethodObjectArrayApiAttribute<T extends RallarelApiBaseMethodObject> extends RallarelApiAttribute<List<T>> {

	private static final long serialVersionUID = 1L;

	private final Class<T> objectType;

	public MethodObjectArrayApiAttribute(String name, Class<T> objectType) {
		super(name);
		this.objectType = objectType;
	}

	public Class<T> getObjectType() {
		return objectType;
	}

	@Override
	public Class<?> getValueType() {
		return List.class;
	}

	@Override
	public List<T> parse(String text) {
		List<T> list = new ArrayList<T>();
		if (!isEmpty(text)) {
			for (String item : text.split("\\|")) {
				if (!item.trim().isEmpty()) {
					list.add(RallarelApiBaseMethodObject.parseValues(objectType, item.trim()));
				}
			}
		}
		return list;
	}

	/** The value objects separated by '|', each "Attribute=value;Attribute=value". */
	@Override
	protected String formatValue(List<T> value) {
		StringBuilder sb = new StringBuilder();
		for (T item : value) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(RallarelApiBaseMethodObject.formatValues(item));
		}
		return sb.toString();
	}

	/** The text form of an array of value objects. */
	public String toString(T[] values) {
		return values == null ? null : formatValue(java.util.Arrays.asList(values));
	}
}
