// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import java.text.NumberFormat;

import com.rallarel.api.config.RallarelApiAttribute;

/** An attribute whose value is a Double. */
public class DoubleApiAttribute extends RallarelApiAttribute<Double> {

	private static final long serialVersionUID = 1L;

	public DoubleApiAttribute(String name) {
		super(name);
	}

	@Override
	public Class<?> getValueType() {
		return Double.class;
	}

	@Override
	public Double parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return Double.valueOf(text.trim());
	}

	/** The value with at most two decimals, in the default locale. */
	@Override
	public String toUiString(Object value) {
		if (value instanceof Number) {
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(2);
			return format.format(((Number) value).doubleValue());
		}
		return super.toUiString(value);
	}
}
