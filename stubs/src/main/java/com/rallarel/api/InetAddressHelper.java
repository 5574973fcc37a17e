// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api;

import com.dell.dsm.services.localization.MessageDescriptor;
import com.rallarel.common.util.CmlException;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Checks and conversions of IP addresses, netmasks, prefixes and host names.
 */
public final class InetAddressHelper {

	private static final Pattern IPV4 = Pattern.compile("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
	private static final Pattern HOST_LABEL = Pattern.compile("^[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?$");
	private static final Pattern IPV6_CHARS = Pattern.compile("^[0-9A-Fa-f:.]+$");

	/** How long isReachableHostnameOrIpAddress waits for an answer, in milliseconds. */
	private static final int REACH_TIMEOUT = 3000;

	private InetAddressHelper() {
	}

	public static boolean isValidIpv4Address(String text) {
		return text != null && IPV4.matcher(text.trim()).matches();
	}

	/** A dotted IPv4 netmask: ones followed by zeros. */
	public static boolean isValidIpv4SubnetMask(String text) {
		if (!isValidIpv4Address(text)) {
			return false;
		}
		long mask = ipv4ToLong(text.trim());
		long inverted = ~mask & 0xFFFFFFFFL;
		return (inverted & (inverted + 1)) == 0;
	}

	public static boolean isValidIpv6Address(String text) {
		if (text == null) {
			return false;
		}
		String t = text.trim();
		int zone = t.indexOf('%');
		if (zone >= 0) {
			t = t.substring(0, zone);
		}
		if (t.indexOf(':') < 0 || !IPV6_CHARS.matcher(t).matches()) {
			return false;
		}
		try {
			return InetAddress.getByName(t) instanceof Inet6Address;
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/** An IPv6 prefix length: a whole number from 0 to 128. */
	public static boolean isValidIpv6Prefix(String text) {
		if (text == null || !text.trim().matches("\\d{1,3}")) {
			return false;
		}
		int prefix = Integer.parseInt(text.trim());
		return prefix >= 0 && prefix <= 128;
	}

	/** An IPv4 or IPv6 address, or a host name made of valid labels. */
	public static boolean isValidHostnameOrIpAddress(String text) {
		if (text == null || text.trim().isEmpty()) {
			return false;
		}
		String t = text.trim();
		if (isValidIpv4Address(t) || isValidIpv6Address(t)) {
			return true;
		}
		if (t.length() > 253 || t.matches("[0-9.]+")) {
			return false;
		}
		if (t.endsWith(".")) {
			t = t.substring(0, t.length() - 1);
		}
		for (String label : t.split("\\.", -1)) {
			if (!HOST_LABEL.matcher(label).matches()) {
				return false;
			}
		}
		return true;
	}

	/** Whether the host name or address resolves and answers within a few seconds. */
	public static boolean isReachableHostnameOrIpAddress(String text) {
		if (!isValidHostnameOrIpAddress(text)) {
			return false;
		}
		try {
			return InetAddress.getByName(text.trim()).isReachable(REACH_TIMEOUT);
		} catch (IOException e) {
			return false;
		}
	}

	/** The any-local (wildcard) address: 0.0.0.0 or ::. */
	public static boolean isAnyLocalAddress(String text) {
		if (!isValidIpv4Address(text) && !isValidIpv6Address(text)) {
			return false;
		}
		try {
			return InetAddress.getByName(text.trim()).isAnyLocalAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/** The address a host name resolves to (an address is given back as is); null when it does not resolve. */
	public static String getIpAddressByName(String host) {
		if (host == null || host.trim().isEmpty()) {
			return null;
		}
		try {
			return InetAddress.getByName(host.trim()).getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/** The address a host name resolves to; a CmlException when it does not. */
	public static String findRealIP(String host) throws CmlException {
		String ip = getIpAddressByName(host);
		if (ip == null) {
			throw new CmlException(new MessageDescriptor("ApiMessageCatalog", "UnknownHost", "Unknown host: " + host));
		}
		return ip;
	}

	/** Whether two host names or addresses name the same address. */
	public static boolean compareAddresses(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		if (a.trim().equalsIgnoreCase(b.trim())) {
			return true;
		}
		String ipA = getIpAddressByName(a);
		String ipB = getIpAddressByName(b);
		return ipA != null && ipA.equals(ipB);
	}

	/** The number of leading ones of a dotted IPv4 netmask; IllegalArgumentException when it is none. */
	public static int convertNetmaskToFsPrefix(String netmask) {
		if (!isValidIpv4SubnetMask(netmask)) {
			throw new IllegalArgumentException("Not a netmask: " + netmask);
		}
		return Long.bitCount(ipv4ToLong(netmask.trim()));
	}

	/** The dotted IPv4 netmask of a prefix length from 0 to 32; IllegalArgumentException otherwise. */
	public static String convertPrefixToNetmask(long prefix) {
		if (prefix < 0 || prefix > 32) {
			throw new IllegalArgumentException("Not an IPv4 prefix: " + prefix);
		}
		long mask = prefix == 0 ? 0L : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
		return longToIpv4(mask);
	}

	/** Whether two IPv4 addresses lie in the same network under the netmask. */
	public static boolean sameNetwork(String ip1, String ip2, String netmask) {
		if (!isValidIpv4Address(ip1) || !isValidIpv4Address(ip2) || !isValidIpv4SubnetMask(netmask)) {
			return false;
		}
		long mask = ipv4ToLong(netmask.trim());
		return (ipv4ToLong(ip1.trim()) & mask) == (ipv4ToLong(ip2.trim()) & mask);
	}

	/** Whether two IPv4 addresses, each with its netmask, lie in the same network (the masks must agree). */
	public static boolean isSameSubnetForIpv4Address(String ip1, String netmask1, String ip2, String netmask2) {
		if (!isValidIpv4SubnetMask(netmask1) || !isValidIpv4SubnetMask(netmask2)) {
			return false;
		}
		return ipv4ToLong(netmask1.trim()) == ipv4ToLong(netmask2.trim()) && sameNetwork(ip1, ip2, netmask1);
	}

	private static long ipv4ToLong(String ip) {
		long value = 0;
		for (String part : ip.split("\\.")) {
			value = (value << 8) | Integer.parseInt(part);
		}
		return value;
	}

	private static String longToIpv4(long value) {
		return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
	}
}
