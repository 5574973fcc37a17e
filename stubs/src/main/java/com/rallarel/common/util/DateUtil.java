// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts for logs and display. */
public class DateUtil {

	private DateUtil() {
	}

	/** Date and time in the default locale's medium style, in this machine's time zone. */
	public static String dateToLocalStr(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(date);
	}

	public static String formatDate(Date date, String pattern, Locale locale) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, locale == null ? Locale.getDefault() : locale).format(date);
	}

	/** Date and time in the medium style of the locale named like "en_US" or "de". */
	public static String getLocalizedDate(Date date, String localeName) {
		if (date == null) {
			return "";
		}
		Locale locale = Locale.getDefault();
		if (localeName != null && localeName.length() > 0) {
			String[] parts = localeName.split("_", 3);
			if (parts.length == 1) {
				locale = new Locale(parts[0]);
			} else if (parts.length == 2) {
				locale = new Locale(parts[0], parts[1]);
			} else {
				locale = new Locale(parts[0], parts[1], parts[2]);
			}
		}
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(date);
	}
}
