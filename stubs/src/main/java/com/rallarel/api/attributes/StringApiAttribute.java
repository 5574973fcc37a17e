// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;

/** An attribute whose value is a text. */
public class StringApiAttribute extends RallarelApiAttribute<String> {

	private static final long serialVersionUID = 1L;

	/** The shortest text allowed (0 or less: no limit). */
	private final long min;
	/** The longest text allowed (0 or less: no limit). */
	private final long max;
	/** The characters a text may not hold. */
	private final char[] illegalChars;

	public StringApiAttribute(String name) {
		this(name, 0L, null);
	}

	public StringApiAttribute(String name, long max) {
		this(name, max, null);
	}

	public StringApiAttribute(String name, long max, String illegalChars) {
		super(name);
		this.min = 0L;
		this.max = max;
		this.illegalChars = illegalChars == null ? new char[0] : illegalChars.toCharArray();
	}

	/** An attribute showing showLength characters, required or not, with the shortest and longest lengths (-1: none). */
	public StringApiAttribute(String name, int showLength, boolean required, long min, long max) {
		this(name, showLength, required, min, max, null, null);
	}

	public StringApiAttribute(String name, int showLength, boolean required, long min, long max, String uiString) {
		this(name, showLength, required, min, max, uiString, null);
	}

	public StringApiAttribute(String name, int showLength, boolean required, long min, long max, String uiString, String illegalChars) {
		super(name, showLength, required, uiString);
		this.min = min;
		this.max = max;
		this.illegalChars = illegalChars == null ? new char[0] : illegalChars.toCharArray();
	}

	/** The shortest text allowed; 0 or less when there is no limit. */
	public long getMin() {
		return min;
	}

	/** The longest text allowed; 0 or less when there is no limit. */
	public long getMax() {
		return max;
	}

	/** The characters a text may not hold (none when empty). */
	public char[] getIllegalChars() {
		return illegalChars.clone();
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}

	@Override
	public String parse(String text) {
		return text;
	}
}
