// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;

/** An attribute whose value is a Long. */
public class LongApiAttribute extends RallarelApiAttribute<Long> {

	private static final long serialVersionUID = 1L;

	/** The smallest value allowed. */
	private final long min;
	/** The largest value allowed (less than min, e.g. -1 with min 0: no limit). */
	private final long max;

	public LongApiAttribute(String name) {
		this(name, 0, false, Long.MIN_VALUE, Long.MAX_VALUE, null);
	}

	/** An attribute showing showLength characters, required or not, with the smallest and largest values (a max below min: no limit). */
	public LongApiAttribute(String name, int showLength, boolean required, long min, long max) {
		this(name, showLength, required, min, max, null);
	}

	public LongApiAttribute(String name, int showLength, boolean required, long min, long max, String uiString) {
		super(name, showLength, required, uiString);
		this.min = min;
		this.max = max;
	}

	public long getMin() {
		return min;
	}

	/** The largest value allowed; less than getMin() (e.g. -1) when there is no limit. */
	public long getMax() {
		return max;
	}

	@Override
	public Class<?> getValueType() {
		return Long.class;
	}

	@Override
	public Long parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return Long.valueOf(text.trim());
	}
}
