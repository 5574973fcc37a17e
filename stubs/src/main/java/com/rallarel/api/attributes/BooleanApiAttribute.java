// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;

/** An attribute whose value is a Boolean. */
public class BooleanApiAttribute extends RallarelApiAttribute<Boolean> {

	private static final long serialVersionUID = 1L;

	public BooleanApiAttribute(String name) {
		super(name);
	}

	@Override
	public Class<?> getValueType() {
		return Boolean.class;
	}

	@Override
	public Boolean parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		String t = text.trim();
		return Boolean.valueOf(t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equals("1"));
	}
}
