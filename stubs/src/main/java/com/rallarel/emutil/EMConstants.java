// Replacement for the missing Enterprise Manager utility library, written from the client's calls.
package com.rallarel.emutil;

import java.util.Locale;

/** Constants shared by the Enterprise Manager programs. */
public class EMConstants {

	/** This client's version: major.minor.patch.build. */
	public static final String VERSION = "1.0.0.0";

	/**
	 * The company id in the world wide names of this maker's ports. It is a locally administered
	 * id, so it names no registered company.
	 */
	private static final String COMPANY_ID = "0A5C3D";

	private EMConstants() {
	}

	/**
	 * True when the world wide name carries this maker's company id: at hex digits 2..7 in the
	 * NAA 5 and 6 formats, at digits 5..10 in the NAA 1 and 2 formats.
	 */
	public static boolean isRallarelWWN(String wwn) {
		if (wwn == null) {
			return false;
		}
		String hex = wwn.replace(":", "").replace("-", "").trim().toUpperCase(Locale.ENGLISH);
		if (!hex.matches("[0-9A-F]{16}([0-9A-F]{16})?")) {
			return false;
		}
		switch (hex.charAt(0)) {
			case '5':
			case '6':
				return hex.substring(1, 7).equals(COMPANY_ID);
			case '1':
			case '2':
				return hex.substring(4, 10).equals(COMPANY_ID);
			default:
				return false;
		}
	}
}
