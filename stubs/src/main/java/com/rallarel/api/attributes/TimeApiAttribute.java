// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.types.Time;
import com.rallarel.api.config.RallarelApiAttribute;

/** An attribute whose value is a time of day (Time). */
public class TimeApiAttribute extends RallarelApiAttribute<Time> {

	private static final long serialVersionUID = 1L;

	public TimeApiAttribute(String name) {
		super(name);
	}

	@Override
	public Class<?> getValueType() {
		return Time.class;
	}

	@Override
	public Time parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return Time.parse(text.trim());
	}
}
