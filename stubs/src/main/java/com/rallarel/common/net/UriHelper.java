// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.net;

/** Builds http and https addresses from host names, IPv4 or IPv6 addresses and ports. */
public class UriHelper {

	private UriHelper() {
	}

	public static String getHttpUrlAsString(String host) {
		return "http://" + hostPart(host);
	}

	/** The address given with https as its scheme; an address without a scheme gets one. */
	public static String getHttpsUrlAsString(String address) {
		if (address == null) {
			return "https://";
		}
		String value = address.trim();
		if (value.regionMatches(true, 0, "https://", 0, 8)) {
			return value;
		}
		if (value.regionMatches(true, 0, "http://", 0, 7)) {
			return "https://" + value.substring(7);
		}
		return "https://" + value;
	}

	public static String getHttpsUrlAsString(String host, int port) {
		return "https://" + hostPart(host) + ":" + port;
	}

	/** The path is joined to the host and port with exactly one slash. */
	public static String getHttpsUrlAsString(String host, int port, String path) {
		String value = (path == null) ? "" : path;
		if (!value.startsWith("/")) {
			value = "/" + value;
		}
		return getHttpsUrlAsString(host, port) + value;
	}

	/** IPv6 literals are put in brackets as URLs require. */
	private static String hostPart(String host) {
		if (host == null) {
			return "";
		}
		String value = host.trim();
		if (value.indexOf(':') >= 0 && !value.startsWith("[")) {
			return "[" + value + "]";
		}
		return value;
	}
}
