// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.util;

import com.rallarel.common.messagecatalog.CommonMessageCatalog;

import java.util.Locale;

/** Checks a new password against a password policy. */
public class CmlPasswordUtils {

	private CmlPasswordUtils() {
	}

	/**
	 * Null when the password passes, else the first rule it breaks: its length must lie within
	 * minLength..maxLength, it must not contain either user name (ignoring case), and with
	 * complexity it needs an upper-case letter, a lower-case letter, a digit and another
	 * character.
	 */
	public static CmlMessage verifyPassword(String userName, String otherUserName, String password, int maxLength,
			int minLength, boolean complexity) {
		String value = (password == null) ? "" : password;
		if (value.length() < minLength) {
			return message("Password_TooShort", minLength);
		}
		if (maxLength > 0 && value.length() > maxLength) {
			return message("Password_TooLong", maxLength);
		}
		String lower = value.toLowerCase(Locale.ENGLISH);
		if (containsName(lower, userName) || containsName(lower, otherUserName)) {
			return message("Password_ContainsUserName");
		}
		if (complexity) {
			boolean upper = false;
			boolean lowerCase = false;
			boolean digit = false;
			boolean other = false;
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (Character.isUpperCase(c)) {
					upper = true;
				} else if (Character.isLowerCase(c)) {
					lowerCase = true;
				} else if (Character.isDigit(c)) {
					digit = true;
				} else {
					other = true;
				}
			}
			if (!(upper && lowerCase && digit && other)) {
				return message("Password_NotComplex");
			}
		}
		return null;
	}

	private static boolean containsName(String lowerPassword, String name) {
		return name != null && name.trim().length() > 0 && lowerPassword.contains(name.trim().toLowerCase(Locale.ENGLISH));
	}

	private static CmlMessage message(String messageId, Object... args) {
		return new CmlMessage(null, messageId, CommonMessageCatalog.getCatalog(), args);
	}
}
