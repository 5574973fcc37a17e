// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.communication.RallarelApiException;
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
	/** The pattern a text must match (null: any text). */
	private final String regExp;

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
		this.regExp = null;
	}

	/** An attribute showing showLength characters, required or not, with the shortest and longest lengths (-1: none). */
	public StringApiAttribute(String name, int showLength, boolean required, long min, long max) {
		this(name, showLength, required, min, max, null, null);
	}

	public StringApiAttribute(String name, int showLength, boolean required, long min, long max, String uiString) {
		this(name, showLength, required, min, max, uiString, null);
	}

	public StringApiAttribute(String name, int showLength, boolean required, long min, long max, String uiString, String illegalChars) {
		this(name, showLength, required, min, max, uiString, illegalChars, null);
	}

	/** The same with a pattern (java.util.regex) every value must match. */
	public StringApiAttribute(String name, int showLength, boolean required, long min, long max, String uiString, String illegalChars, String regExp) {
		super(name, showLength, required, uiString);
		this.min = min;
		this.max = max;
		this.illegalChars = illegalChars == null ? new char[0] : illegalChars.toCharArray();
		this.regExp = regExp;
	}

	/** The pattern every value must match; null when any text is allowed. */
	public String getRegExp() {
		return regExp;
	}

	/** A value that does not match the pattern is refused with a message naming the pattern. */
	@Override
	public void checkValue(String value) {
		if (regExp != null && value != null && !value.matches(regExp)) {
			String message = getUiString() + " '" + value + "' must match " + regExp;
			throw new RallarelApiException(message, message);
		}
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
