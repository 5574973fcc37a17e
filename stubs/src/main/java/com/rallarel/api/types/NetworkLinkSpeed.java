// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.types;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * The speed of a network link, held in kilobits per second (binary multiples: 1 Mbit = 1024 Kbit). Read
 * from text such as "100 Mbps", "1 Gbit" or a plain number of megabits per second.
 */
public class NetworkLinkSpeed implements Serializable, Comparable<NetworkLinkSpeed> {

	private static final long serialVersionUID = 1L;

	/** The units of link speeds. */
	public enum NetworkLinkSpeedType {
		KBITS("Kbps", 1L),
		MBITS("Mbps", 1024L),
		GBITS("Gbps", 1024L * 1024),
		TBITS("Tbps", 1024L * 1024 * 1024);

		private final String uiString;
		private final long kbits;

		private NetworkLinkSpeedType(String uiString, long kbits) {
			this.uiString = uiString;
			this.kbits = kbits;
		}

		public String getUiString() {
			return uiString;
		}

		/** Kilobits per second in one unit. */
		public long getKbits() {
			return kbits;
		}

		@Override
		public String toString() {
			return uiString;
		}

		/** The unit named by the text ("Mbps", "MBITS", "Mb", "M"; case ignored), or null. */
		public static NetworkLinkSpeedType getEnum(String text) {
			if (text == null || text.trim().isEmpty()) {
				return null;
			}
			String t = text.trim().toUpperCase(Locale.ROOT);
			for (NetworkLinkSpeedType type : values()) {
				if (type.name().equals(t) || type.uiString.equalsIgnoreCase(t) || t.equals(type.name().substring(0, 1)) || t.equals(type.name().substring(0, 1) + "B")
						|| t.equals(type.name().substring(0, 1) + "BIT")) {
					return type;
				}
			}
			return null;
		}
	}

	private final long kbits;

	public NetworkLinkSpeed(long kbits) {
		this.kbits = kbits;
	}

	public NetworkLinkSpeed(double value, NetworkLinkSpeedType type) {
		this(Math.round(value * type.getKbits()));
	}

	/** Kilobits per second. */
	public long getKbits() {
		return kbits;
	}

	/** The speed in the given unit. */
	public double getSpeedValue(NetworkLinkSpeedType type) {
		return (double) kbits / type.getKbits();
	}

	/** The largest unit keeping the amount at 1 or more. */
	public NetworkLinkSpeedType getBestType() {
		NetworkLinkSpeedType best = NetworkLinkSpeedType.KBITS;
		for (NetworkLinkSpeedType type : NetworkLinkSpeedType.values()) {
			if (Math.abs(kbits) >= type.getKbits()) {
				best = type;
			}
		}
		return best;
	}

	/** Reads a number optionally followed by a unit; a number alone is megabits per second. */
	public static NetworkLinkSpeed parse(String text) {
		String t = text.trim().replace(",", "");
		int i = 0;
		while (i < t.length() && (Character.isDigit(t.charAt(i)) || t.charAt(i) == '.')) {
			i++;
		}
		String number = t.substring(0, i);
		String unit = t.substring(i).trim();
		if (number.isEmpty()) {
			throw new NumberFormatException("Not a link speed: " + text);
		}
		NetworkLinkSpeedType type = unit.isEmpty() ? NetworkLinkSpeedType.MBITS : NetworkLinkSpeedType.getEnum(unit);
		if (type == null) {
			throw new NumberFormatException("Unknown link speed unit: " + unit);
		}
		return new NetworkLinkSpeed(Double.parseDouble(number), type);
	}

	@Override
	public int compareTo(NetworkLinkSpeed other) {
		return Long.compare(kbits, other.kbits);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof NetworkLinkSpeed && ((NetworkLinkSpeed) other).kbits == kbits;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(kbits);
	}

	/** In the given unit with up to two decimals ("1.5 Gbps"). */
	public String toString(NetworkLinkSpeedType type) {
		return new DecimalFormat("#,##0.##").format(getSpeedValue(type)) + " " + type.getUiString();
	}

	@Override
	public String toString() {
		return toString(getBestType());
	}
}
