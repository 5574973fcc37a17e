// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseMethodObject;

/**
 * An attribute whose value is a value object (a method object of the methodobjects package). parse reads
 * "Attribute=value;Attribute=value" with the value object's own attributes.
 */
public class MethodObjectApiAttribute<T extends RallarelApiBaseMethodObject> extends RallarelApiAttribute<T> {

	private static final long serialVersionUID = 1L;

	private final Class<T> objectType;

	public MethodObjectApiAttribute(String name, Class<T> objectType) {
		super(name);
		this.objectType = objectType;
	}

	public Class<T> getObjectType() {
		return objectType;
	}

	@Override
	public Class<?> getValueType() {
		return objectType;
	}

	@Override
	public T parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return RallarelApiBaseMethodObject.parseValues(objectType, text.trim());
	}

	/** "Attribute=value;Attribute=value" with the value object's attributes. */
	@Override
	protected String formatValue(T value) {
		return RallarelApiBaseMethodObject.formatValues(value);
	}
}
