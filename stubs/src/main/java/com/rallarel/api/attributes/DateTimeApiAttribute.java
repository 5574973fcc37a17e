// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.rallarel.api.config.RallarelApiAttribute;

/** An attribute whose value is a date and time: parse reads milliseconds since 1970 or "yyyy-MM-dd HH:mm:ss" (also "yyyy-MM-ddTHH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"). */
public class DateTimeApiAttribute extends RallarelApiAttribute<Date> {

	private static final long serialVersionUID = 1L;

	public DateTimeApiAttribute(String name) {
		super(name);
	}

	/** An attribute showing showLength characters, required or not, shown with the given text. */
	public DateTimeApiAttribute(String name, int showLength, boolean required, String uiString) {
		super(name, showLength, required, uiString);
	}

	@Override
	public Class<?> getValueType() {
		return Date.class;
	}

	@Override
	public Date parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		String t = text.trim();
		if (t.matches("-?\\d+")) {
			return new Date(Long.parseLong(t));
		}
		for (String pattern : PATTERNS) {
			try {
				return new SimpleDateFormat(pattern).parse(t);
			} catch (ParseException e) {
				// try the next form
			}
		}
		throw new IllegalArgumentException("Not a date: " + text);
	}

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** The date and time in the default locale's medium form. */
	@Override
	public String toUiString(Object value) {
		if (value instanceof Date) {
			return dateToDisplayStr((Date) value);
		}
		return super.toUiString(value);
	}

	/** The date and time as shown (as toUiString). */
	public static String dateToDisplayStr(Date date) {
		return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
	}

	/** Milliseconds since 1970. */
	@Override
	protected String formatValue(Date value) {
		return Long.toString(value.getTime());
	}
}
