package com.rallarel.client.fluidfs;

import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlException;
import com.rallarel.common.util.CmlMessage;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Static address checks. Each check returns a CmlMessage pair holding English and localized text;
 * two empty strings mean the address passed.
 */
public class FluidFsIpUtil {
	private static final String IP_OCTET_SEPARATOR = "\\.";

	/**
	 * Checks run in a fixed order and the first failure is returned. The ip must resolve to an
	 * IPv4 address, since the result is cast to Inet4Address and only UnknownHostException is
	 * turned into a message.
	 */
	public static CmlMessage doBasicIpV4Checks(String englishLabel, String localizedLabel, String ip,
			String netmask) {
		String error = ClientCatalog.getMessage(Locale.ENGLISH, "DIA_ErrorColon") + englishLabel + ": ";
		String localizedError = ClientCatalog.getMessage("DIA_ErrorColon") + localizedLabel + ": ";
		if (ip.equals("")) {
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_YouMustEnterIp");
			localizedError += ClientCatalog.getMessage("NAS_YouMustEnterIp");
			return new CmlMessage(error, localizedError);
		}

		// Don't allow IP of 0.0.0.0
		if (ip.equals("0.0.0.0")) {
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpOf0NotAllowed");
			localizedError += ClientCatalog.getMessage("NAS_IpOf0NotAllowed");
			return new CmlMessage(error, localizedError);
		}

		Inet4Address ipInet4 = null;
		try {
			ipInet4 = (Inet4Address) InetAddress.getByName(ip);
		} catch (UnknownHostException e1) {
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpNotValid");
			localizedError += ClientCatalog.getMessage("NAS_IpNotValid");
			return new CmlMessage(error, localizedError);
		}

		if (ipInet4.isLoopbackAddress()) {
			// Don't allow an IP which is a loopback address
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpLoopback");
			localizedError += ClientCatalog.getMessage("NAS_IpLoopback");
			return new CmlMessage(error, localizedError);
		}

		if (ipInet4.isMulticastAddress()) {
			// Don't allow an IP which is a multicast address - 224.0.0.0 to 239.255.255.255
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpMulticast");
			localizedError += ClientCatalog.getMessage("NAS_IpMulticast");
			return new CmlMessage(error, localizedError);
		}

		// Verify the netmask
		String[] octets = netmask.split(IP_OCTET_SEPARATOR);
		if (octets.length != 4) {
			error = ClientCatalog.getMessage(Locale.ENGLISH, "NAS_NetmaskInvalid");
			localizedError = ClientCatalog.getMessage("NAS_NetmaskInvalid");
			return new CmlMessage(error, localizedError);
		}

		// Don't allow an IP which is a network id.
		// For example, 10.219.30.0 is a network id of 10.219.30.0/24 but
		// 10.219.30.1 is a valid IP
		if (ip.equals(getIpv4NetworkId(ip, netmask))) {
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpSubnetworkId");
			localizedError += ClientCatalog.getMessage("NAS_IpSubnetworkId");
			return new CmlMessage(error, localizedError);
		}

		// The broadcast address is not a valid IP address
		if (ip.equals(getBroadcastAddress(ip, netmask))) {
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpBroadcast");
			localizedError += ClientCatalog.getMessage("NAS_IpBroadcast");
			return new CmlMessage(error, localizedError);
		}
		
		return new CmlMessage("", "");
	}

	/**
	 * Accepts IPv4 or IPv6 with a prefix length. For IPv4 there is a broadcast check but no
	 * network-id check.
	 */
	public static CmlMessage doBasicIpChecks(String englishLabel, String localizedLabel, String ip, int prefix) {
		String error = ClientCatalog.getMessage(Locale.ENGLISH, "DIA_ErrorColon") + englishLabel + ": ";
		String localizedErrorString = ClientCatalog.getMessage("DIA_ErrorColon") + localizedLabel + ": ";
		if (ip.equals("")) {
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_YouMustEnterIp");
			localizedErrorString += ClientCatalog.getMessage("NAS_YouMustEnterIp");
			return new CmlMessage(error, localizedErrorString);
		}

		// Don't allow the any-local (wildcard) address
		if (InetAddressHelper.isAnyLocalAddress(ip)) {
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpOf0NotAllowed");
			localizedErrorString += ClientCatalog.getMessage("NAS_IpOf0NotAllowed");
			return new CmlMessage(error, localizedErrorString);
		}

		InetAddress ipInet = null;
		try {
			ipInet = InetAddress.getByName(ip);
		} catch (UnknownHostException e1) {
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpNotValid");
			localizedErrorString += ClientCatalog.getMessage("NAS_IpNotValid");
			return new CmlMessage(error, localizedErrorString);
		}

		if (ipInet.isLoopbackAddress()) {
			// Don't allow an IP which is a loopback address
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpLoopback");
			localizedErrorString += ClientCatalog.getMessage("NAS_IpLoopback");
			return new CmlMessage(error, localizedErrorString);
		}

		if (ipInet.isMulticastAddress()) {
			// Don't allow an IP which is a multicast address
			error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpMulticast");
			localizedErrorString += ClientCatalog.getMessage("NAS_IpMulticast");
			return new CmlMessage(error, localizedErrorString);
		}

		// The prefix is validated with the IPv6 rule for both families. IPv4 is narrowed further
		// by prefixToIpv4Mask, where anything outside 1 to 32 yields null.
		if (!InetAddressHelper.isValidIpv6Prefix(Integer.toString(prefix))) {
			error = ClientCatalog.getMessage(Locale.ENGLISH, "NAS_NetmaskInvalid");
			localizedErrorString = ClientCatalog.getMessage("NAS_NetmaskInvalid");
			return new CmlMessage(error, localizedErrorString);
		}

		if (InetAddressHelper.isValidIpv4Address(ip)) {
			String netmask = prefixToIpv4Mask(prefix);
			if (netmask == null) {
				error = ClientCatalog.getMessage(Locale.ENGLISH, "NAS_NetmaskInvalid");
				localizedErrorString = ClientCatalog.getMessage("NAS_NetmaskInvalid");
				return new CmlMessage(error, localizedErrorString);
			}
			if (ip.equals(getBroadcastAddress(ip, netmask))) {
				error += ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpBroadcast");
				localizedErrorString += ClientCatalog.getMessage("NAS_IpBroadcast");
				return new CmlMessage(error, localizedErrorString);
			}			
		}
		
		return new CmlMessage("", "");
	}

	/**
	 * Checks if two subnets are the same. Subnets are represented in the following manner: "x.x.x.x/y.y.y.y"
	 * 
	 * @param subnet1
	 *            - First subnet in "x.x.x.x/y.y.y.y" form
	 * @param subnet2
	 *            - Second subnet in "x.x.x.x/y.y.y.y" form
	 * @return true if the two subnets are the same. If either string lacks the "/" separator, this method returns
	 *         false.
	 */
	public static boolean isEqualSubnet(String subnet1, String subnet2) {
		String[] parts = subnet1.split("/");
		if (parts.length < 2) {
			return false;
		}
		String subnet1Ip = parts[0];
		String subnet1Mask = parts[1];

		parts = subnet2.split("/");
		if (parts.length < 2) {
			return false;
		}
		String subnet2Ip = parts[0];
		String subnet2Mask = parts[1];

		int subnet1IpInt = ipToInt(subnet1Ip);
		int subnet1MaskInt = ipToInt(subnet1Mask);
		int subnet2IpInt = ipToInt(subnet2Ip);
		int subnet2MaskInt = ipToInt(subnet2Mask);
		return (subnet1MaskInt == subnet2MaskInt) && ((subnet1IpInt & subnet1MaskInt) == (subnet2IpInt & subnet2MaskInt));
	}

	/**
	 * Returns -1 when the name cannot be resolved. Note that -1 is also the value of
	 * 255.255.255.255.
	 */
	public static int ipToInt(String ip) {
		Inet4Address ipInet4 = null;
		try {
			ipInet4 = (Inet4Address) InetAddress.getByName(ip);
		} catch (UnknownHostException e1) {
			// report back that this did not work
			// instead of throw the exception
			return -1;
		}
		byte[] ipBytes = ipInet4.getAddress();
		return ((ipBytes[0] & 0xFF) << 24) | ((ipBytes[1] & 0xFF) << 16) | ((ipBytes[2] & 0xFF) << 8)
				| ((ipBytes[3] & 0xFF) << 0);
	}

	public static String intToIp(int i) {
		// Inverse of ipToInt. The & 0xFF drops the sign bits from the arithmetic shift, so
		// 0xC0A8010A gives 192.168.1.10.
		return ((i >> 24) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + (i & 0xFF);
	}

	/**
	 * Returns null if a non-dotted ip cannot be resolved. The netmask must have four numeric
	 * octets.
	 */
	public static String getBroadcastAddress(String ip, String netmask) {
		String broadcast = "";

		String[] ipParts = ip.split(IP_OCTET_SEPARATOR);
		String[] maskParts = netmask.split(IP_OCTET_SEPARATOR);

		// Not in dotted four-octet form; look up the real IP
		if (ipParts.length < 4) {
			try {
				ipParts = InetAddressHelper.findRealIP(ip).split(IP_OCTET_SEPARATOR);
			} catch (CmlException ex) {
				return null;
			}
		}

		for (int i = 0; i < 4; ++i) {
			int x = Integer.parseInt(ipParts[i]);
			int y = Integer.parseInt(maskParts[i]);

			int z = x | (y ^ 0xff);
			broadcast += z;

			if (i != 3) {
				broadcast += ".";
			}
		}
		return broadcast;
	}

	public static String getIpv4NetworkId(String ip, String netmask) {
		String network = "";

		String[] ipParts = ip.split(IP_OCTET_SEPARATOR);
		String[] maskParts = netmask.split(IP_OCTET_SEPARATOR);

		// Not in dotted four-octet form; look up the real IP
		if (ipParts.length < 4) {
			try {
				ipParts = InetAddressHelper.findRealIP(ip).split(IP_OCTET_SEPARATOR);
			} catch (CmlException ex) {
				return null;
			}
		}

		for (int i = 0; i < 4; ++i) {
			int x = Integer.parseInt(ipParts[i]);
			int y = Integer.parseInt(maskParts[i]);

			// Same example: 77 & 192 = 64, giving network id 10.219.30.64.
			int z = x & y;

			network += z;

			if (i != 3) {
				network += ".";
			}
		}
		return network;
	}

	public static String prefixToIpv4Mask(int prefix) {
		// Zero is rejected because Java uses only the low five bits of an int shift count: a shift
		// of 32 would leave 0xffffffff instead of zero.
		if ((prefix > 32) || (prefix < 1)) {
			return null;
		}

		// Create a 32-bit int with the most significant 'prefix' bits set
		int shift = 32 - prefix;
		// For example, prefix 20 gives shift 12 and mask 0xFFFFF000, which is 255.255.240.0.
		int mask = (0xffffffff << shift);
		int value = mask;

		// Put in to byte format
		byte[] bytes = new byte[] { (byte) (value >>> 24), (byte) (value >> 16 & 0xff), (byte) (value >> 8 & 0xff),
				(byte) (value & 0xff) };
		try {
			InetAddress netAddr = InetAddress.getByAddress(bytes);
			return netAddr.getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
