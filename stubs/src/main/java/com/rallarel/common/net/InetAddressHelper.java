// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.net;

import com.dell.dsm.services.localization.MessageDescriptor;
import com.rallarel.common.util.CmlException;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** Checks and conversions of IP addresses, netmasks and host names. */
public class InetAddressHelper {

	private static final int REACHABLE_TIMEOUT_MS = 3000;

	private InetAddressHelper() {
	}

	// ---------------------------------------------------------------- syntax

	/** Four decimal numbers 0..255 separated by dots. */
	public static boolean isValidIpv4Address(String address) {
		return parseIpv4(address) != null;
	}

	/** A valid IPv4 address whose one bits are contiguous from the left (0.0.0.0 included). */
	public static boolean isValidIpv4SubnetMask(String mask) {
		Long value = parseIpv4(mask);
		if (value == null) {
			return false;
		}
		long inverted = ~value & 0xFFFFFFFFL;
		return (inverted & (inverted + 1)) == 0;
	}

	public static boolean isValidIpv6Address(String address) {
		if (address == null) {
			return false;
		}
		String value = address.trim();
		int zone = value.indexOf('%');
		if (zone >= 0) {
			value = value.substring(0, zone);
		}
		if (value.indexOf(':') < 0 || !value.matches("[0-9A-Fa-f:.]+")) {
			return false;
		}
		try {
			InetAddress parsed = InetAddress.getByName(value);
			return parsed instanceof Inet6Address || parsed instanceof Inet4Address;
		} catch (UnknownHostException ex) {
			return false;
		}
	}

	/** A whole number from 0 to 128. */
	public static boolean isValidIpv6Prefix(String prefix) {
		if (prefix == null || !prefix.trim().matches("\\d{1,3}")) {
			return false;
		}
		int value = Integer.parseInt(prefix.trim());
		return value >= 0 && value <= 128;
	}

	/** An IPv4 or IPv6 address, or a host name made of valid DNS labels. */
	public static boolean isValidHostnameOrIpAddress(String text) {
		if (text == null) {
			return false;
		}
		String value = text.trim();
		if (isValidIpv4Address(value) || isValidIpv6Address(value)) {
			return true;
		}
		if (value.length() == 0 || value.length() > 253 || value.matches("[0-9.]+")) {
			return false;
		}
		String name = value.endsWith(".") ? value.substring(0, value.length() - 1) : value;
		for (String label : name.split("\\.", -1)) {
			if (!label.matches("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?")) {
				return false;
			}
		}
		return true;
	}

	/** The wildcard address 0.0.0.0 or ::, given as a literal. */
	public static boolean isAnyLocalAddress(String address) {
		if (isValidIpv4Address(address)) {
			return parseIpv4(address) == 0L;
		}
		if (isValidIpv6Address(address)) {
			try {
				return InetAddress.getByName(address.trim()).isAnyLocalAddress();
			} catch (UnknownHostException ex) {
				return false;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- subnets

	/** Both addresses lie in the same IPv4 network under the mask. */
	public static boolean sameNetwork(String address1, String address2, String mask) {
		Long a = parseIpv4(address1);
		Long b = parseIpv4(address2);
		Long m = parseIpv4(mask);
		return a != null && b != null && m != null && (a & m) == (b & m);
	}

	/** The networks of the two addresses (or host names), each under its own mask, are the same. */
	public static boolean isSameSubnetForIpv4Address(String address1, String mask1, String address2, String mask2) throws CmlException {
		Long a = parseIpv4(findRealIP(address1));
		Long m1 = parseIpv4(mask1);
		Long b = parseIpv4(findRealIP(address2));
		Long m2 = parseIpv4(mask2);
		return a != null && m1 != null && b != null && m2 != null && (a & m1) == (b & m2);
	}

	/** 24 gives "255.255.255.0"; a prefix outside 0..32 is refused. */
	public static String convertPrefixToNetmask(long prefix) {
		if (prefix < 0 || prefix > 32) {
			throw new IllegalArgumentException("IPv4 prefix out of range: " + prefix);
		}
		long mask = (prefix == 0) ? 0L : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
		return toIpv4(mask);
	}

	/** "255.255.255.0" gives 24; anything that is not a netmask is refused. */
	public static int convertNetmaskToFsPrefix(String mask) {
		if (!isValidIpv4SubnetMask(mask)) {
			throw new IllegalArgumentException("Not an IPv4 netmask: " + mask);
		}
		return Long.bitCount(parseIpv4(mask));
	}

	// ---------------------------------------------------------------- name look-ups

	/** The address the name resolves to, or null when it does not resolve. */
	public static String getIpAddressByName(String name) {
		try {
			return InetAddress.getByName(name.trim()).getHostAddress();
		} catch (Exception ex) {
			return null;
		}
	}

	/** The IPv4 address of the host name or address. */
	public static String findRealIP(String name) throws CmlException {
		try {
			for (InetAddress address : InetAddress.getAllByName(name.trim())) {
				if (address instanceof Inet4Address) {
					return address.getHostAddress();
				}
			}
		} catch (UnknownHostException ex) {
			throw new CmlException(new MessageDescriptor("CommonMessageCatalog", "Net_UnknownHost", null, name), ex);
		}
		throw new CmlException(new MessageDescriptor("CommonMessageCatalog", "Net_NoIpv4Address", null, name));
	}

	/** Both name the same host: equal texts, or names resolving to a common address. */
	public static boolean compareAddresses(String first, String second) {
		if (first == null || second == null) {
			return false;
		}
		if (first.trim().equalsIgnoreCase(second.trim())) {
			return true;
		}
		try {
			InetAddress[] firstAddresses = InetAddress.getAllByName(first.trim());
			InetAddress[] secondAddresses = InetAddress.getAllByName(second.trim());
			for (InetAddress a : firstAddresses) {
				for (InetAddress b : secondAddresses) {
					if (a.equals(b)) {
						return true;
					}
				}
			}
		} catch (UnknownHostException ex) {
			return false;
		}
		return false;
	}

	/** The name resolves and the host answers within a few seconds. */
	public static boolean isReachableHostnameOrIpAddress(String name) {
		try {
			return InetAddress.getByName(name.trim()).isReachable(REACHABLE_TIMEOUT_MS);
		} catch (Exception ex) {
			return false;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Long parseIpv4(String address) {
		if (address == null) {
			return null;
		}
		String[] parts = address.trim().split("\\.", -1);
		if (parts.length != 4) {
			return null;
		}
		long value = 0;
		for (String part : parts) {
			if (!part.matches("\\d{1,3}")) {
				return null;
			}
			int octet = Integer.parseInt(part);
			if (octet > 255) {
				return null;
			}
			value = (value << 8) | octet;
		}
		return value;
	}

	private static String toIpv4(long value) {
		return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
	}
}
