// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.localization;

/**
 * Chooses the message catalogs of the API library: the normal ones or the debug ("fake") ones that mark
 * every text so that texts not taken from a catalog stand out.
 */
public final class StringLocalizer {

	private static volatile boolean useDebugCatalogs;

	private StringLocalizer() {
	}

	public static void setUseDebugCatalogs(boolean use) {
		useDebugCatalogs = use;
	}

	/** The text as shown: marked with brackets while the debug catalogs are in use. */
	public static String localize(String text) {
		return (useDebugCatalogs && text != null) ? "[" + text + "]" : text;
	}
}
