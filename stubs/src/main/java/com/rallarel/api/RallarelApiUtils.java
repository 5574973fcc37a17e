// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api;

/**
 * Facts about the API library itself.
 */
public final class RallarelApiUtils {

	private RallarelApiUtils() {
	}

	/** The library's version as its jar's manifest names it; "unknown" when it is not run from a jar that does. */
	public static String getBuildVersion() {
		Package p = RallarelApiUtils.class.getPackage();
		String version = p == null ? null : p.getImplementationVersion();
		return version != null ? version : "unknown";
	}
}
