// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api;

/**
 * Builds http and https URLs from a host (name, IPv4 or IPv6 address), a port and a path.
 */
public final class UriHelper {

	private UriHelper() {
	}

	/** "https://host:port/path" (an IPv6 host in brackets; the path may be empty). */
	public static String getHttpsUrlAsString(String host, int port, String path) {
		return buildUrl("https", host, port, path);
	}

	/** "https://host:port/". */
	public static String getHttpsUrlAsString(String host, int port) {
		return buildUrl("https", host, port, "");
	}

	/** "https://" + the address (nothing added when it already has a scheme). */
	public static String getHttpsUrlAsString(String address) {
		return withScheme("https", address);
	}

	/** "http://host:port/path". */
	public static String getHttpUrlAsString(String host, int port, String path) {
		return buildUrl("http", host, port, path);
	}

	/** "http://" + the host or address (an IPv6 host in brackets; nothing added when it already has a scheme). */
	public static String getHttpUrlAsString(String host) {
		return withScheme("http", host);
	}

	private static String buildUrl(String scheme, String host, int port, String path) {
		String p = path == null ? "" : path;
		if (p.startsWith("/")) {
			p = p.substring(1);
		}
		return scheme + "://" + bracket(host) + ":" + port + "/" + p;
	}

	private static String withScheme(String scheme, String address) {
		if (address == null) {
			return scheme + "://";
		}
		String a = address.trim();
		if (a.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
			return a;
		}
		return scheme + "://" + bracket(a);
	}

	/** An IPv6 address in brackets; other hosts as they are. */
	private static String bracket(String host) {
		if (host == null) {
			return "";
		}
		String h = host.trim();
		if (h.indexOf(':') >= 0 && !h.startsWith("[") && InetAddressHelper.isValidIpv6Address(h)) {
			return "[" + h + "]";
		}
		return h;
	}
}
