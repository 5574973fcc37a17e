// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.types;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * An amount of storage, held as a number of 512-byte blocks. It is shown in the largest unit that keeps the
 * number at 1 or more (or in the preferred unit set for the whole client), and read back from text such as
 * "500 GB", "1.5TB", "2048 blocks" or a plain number of blocks.
 */
public class StorageSize implements Serializable, Comparable<StorageSize> {

	private static final long serialVersionUID = 1L;

	/** Bytes in one block. */
	public static final long BLOCK_BYTES = 512L;

	/** A unit a size can be shown in or entered with. */
	public interface SizeType {
		/** The unit's name as shown ("GB"). */
		String getUiString();

		/** Bytes in one unit. */
		double getBytes();
	}

	/** The units of storage sizes (binary multiples). */
	public enum StorageSizeType implements SizeType {
		Bytes("Bytes", 1.0),
		Blocks("Blocks", BLOCK_BYTES),
		KB("KB", 1024.0),
		MB("MB", 1024.0 * 1024),
		GB("GB", 1024.0 * 1024 * 1024),
		TB("TB", 1024.0 * 1024 * 1024 * 1024),
		PB("PB", 1024.0 * 1024 * 1024 * 1024 * 1024);

		private final String uiString;
		private final double bytes;

		private StorageSizeType(String uiString, double bytes) {
			this.uiString = uiString;
			this.bytes = bytes;
		}

		public String getUiString() {
			return uiString;
		}

		public double getBytes() {
			return bytes;
		}

		@Override
		public String toString() {
			return uiString;
		}

		/** The unit named by the text (case ignored; "B", "BLOCK" and one-letter forms like "G" accepted), or null. */
		public static StorageSizeType getEnum(String text) {
			if (text == null) {
				return null;
			}
			String t = text.trim().toUpperCase(Locale.ROOT);
			if (t.isEmpty()) {
				return null;
			}
			switch (t) {
			case "B":
			case "BYTE":
			case "BYTES":
				return Bytes;
			case "BLOCK":
			case "BLOCKS":
			case "BLK":
				return Blocks;
			default:
				break;
			}
			for (StorageSizeType type : values()) {
				if (type.uiString.equalsIgnoreCase(t) || t.equals(type.uiString.substring(0, 1)) || t.equals(type.uiString.charAt(0) + "IB")) {
					return type;
				}
			}
			return null;
		}
	}

	/** The unit every size is shown in; null: the best unit for each size. */
	private static volatile StorageSizeType preferredDisplayType;

	private final long blocks;
	private final boolean signed;

	/** A size of the given number of blocks. */
	public StorageSize(long blocks) {
		this(blocks, false);
	}

	/** A size of the given number of blocks; a signed size (a growth) shows "+" before a positive amount. */
	public StorageSize(long blocks, boolean signed) {
		this.blocks = blocks;
		this.signed = signed;
	}

	/** A size of the given amount of a unit, rounded to whole blocks. */
	public StorageSize(double value, SizeType type) {
		this(Math.round(value * type.getBytes() / BLOCK_BYTES), false);
	}

	/** A copy of another size. */
	public StorageSize(StorageSize other) {
		this(other == null ? 0L : other.blocks, other != null && other.signed);
	}

	public static void setPreferredDisplayType(StorageSizeType type) {
		preferredDisplayType = type;
	}

	/** The number of blocks. */
	public long getBlockSize() {
		return blocks;
	}

	/** The number of bytes. */
	public long getByteSize() {
		return blocks * BLOCK_BYTES;
	}

	/** The amount in the given unit. */
	public double getSizeValue(SizeType type) {
		return (double) blocks * BLOCK_BYTES / type.getBytes();
	}

	/** The unit the size is shown in: the preferred unit, else the largest unit keeping the amount at 1 or more. */
	public StorageSizeType getDisplayType() {
		StorageSizeType preferred = preferredDisplayType;
		if (preferred != null) {
			return preferred;
		}
		return getBestType();
	}

	/** The largest unit (KB and up) keeping the amount at 1 or more; bytes for smaller sizes. */
	public StorageSizeType getBestType() {
		double bytes = Math.abs((double) blocks * BLOCK_BYTES);
		StorageSizeType best = StorageSizeType.Bytes;
		for (StorageSizeType type : new StorageSizeType[] { StorageSizeType.KB, StorageSizeType.MB, StorageSizeType.GB, StorageSizeType.TB, StorageSizeType.PB }) {
			if (bytes >= type.getBytes()) {
				best = type;
			}
		}
		return best;
	}

	/** The size with two decimals in the given unit ("1.50 GB"). */
	public String toString(SizeType type) {
		DecimalFormat format = new DecimalFormat(type == StorageSizeType.Bytes || type == StorageSizeType.Blocks ? "#,##0" : "#,##0.00");
		String text = format.format(getSizeValue(type)) + " " + type.getUiString();
		return (signed && blocks > 0) ? "+" + text : text;
	}

	@Override
	public String toString() {
		return toString(getDisplayType());
	}

	/** The size with its share of the total: "1.50 TB (25.00%)" (no share when the total is zero). */
	public String toStringWithPercentage(StorageSize total) {
		if (total == null || total.blocks == 0L) {
			return toString();
		}
		return toString() + " (" + new DecimalFormat("0.00").format(100.0 * blocks / total.blocks) + "%)";
	}

	/**
	 * Reads a size from text: a number, optionally followed by a unit (Bytes, Blocks, KB, MB, GB, TB, PB;
	 * case ignored, space optional). A number without unit is a number of blocks.
	 */
	public static StorageSize parse(String text) {
		if (text == null) {
			throw new NumberFormatException("No size given");
		}
		String t = text.trim().replace(",", "");
		int i = 0;
		while (i < t.length() && (Character.isDigit(t.charAt(i)) || t.charAt(i) == '.' || t.charAt(i) == '-' || t.charAt(i) == '+')) {
			i++;
		}
		String number = t.substring(0, i).trim();
		String unit = t.substring(i).trim();
		if (number.isEmpty()) {
			throw new NumberFormatException("Not a size: " + text);
		}
		if (unit.isEmpty()) {
			return new StorageSize(Math.round(Double.parseDouble(number)));
		}
		StorageSizeType type = StorageSizeType.getEnum(unit);
		if (type == null) {
			throw new NumberFormatException("Unknown size unit: " + unit);
		}
		return new StorageSize(Double.parseDouble(number), type);
	}

	@Override
	public int compareTo(StorageSize other) {
		return Long.compare(blocks, other == null ? 0L : other.blocks);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof StorageSize && ((StorageSize) other).blocks == blocks;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(blocks);
	}
}
