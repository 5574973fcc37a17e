// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.types;

import java.io.Serializable;

/**
 * A product version major.minor.patch.build, read from text such as "16.3.10.45". A version read from
 * text that is not a version is unknown (all parts 0).
 */
public class RallarelVersion implements Serializable, Comparable<RallarelVersion> {

	private static final long serialVersionUID = 1L;

	private final int major;
	private final int minor;
	private final int patch;
	private final int build;
	private final boolean unknown;

	public RallarelVersion(int major, int minor, int patch, int build) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.build = build;
		this.unknown = false;
	}

	public RallarelVersion(int major, int minor, int patch) {
		this(major, minor, patch, 0);
	}

	public RallarelVersion(int major, int minor) {
		this(major, minor, 0, 0);
	}

	/** Reads "major[.minor[.patch[.build]]]"; anything else gives the unknown version. */
	public RallarelVersion(String text) {
		int[] parts = new int[4];
		boolean ok = text != null && !text.trim().isEmpty();
		if (ok) {
			String[] items = text.trim().split("\\.");
			if (items.length > 4) {
				ok = false;
			}
			for (int i = 0; ok && i < items.length; i++) {
				try {
					parts[i] = Integer.parseInt(items[i].trim());
				} catch (NumberFormatException e) {
					ok = false;
				}
			}
		}
		if (!ok) {
			parts = new int[4];
		}
		major = parts[0];
		minor = parts[1];
		patch = parts[2];
		build = parts[3];
		unknown = !ok;
	}

	public static RallarelVersion parse(String text) {
		return new RallarelVersion(text);
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}

	public int getBuild() {
		return build;
	}

	public boolean isUnknown() {
		return unknown;
	}

	/** The version as one number that orders like the version: major, minor, patch and build in 16 bits each. */
	public long getVersionLong() {
		return ((long) (major & 0xFFFF) << 48) | ((long) (minor & 0xFFFF) << 32) | ((long) (patch & 0xFFFF) << 16) | (build & 0xFFFF);
	}

	/** Compares major, minor, patch and build. */
	@Override
	public int compareTo(RallarelVersion other) {
		return Long.compare(getVersionLong(), other.getVersionLong());
	}

	/** Compares the releases (major, minor and patch) of two versions: negative, 0 or positive as a is older, the same or newer. */
	public static int compareRelease(RallarelVersion a, RallarelVersion b) {
		int c = Integer.compare(a.major, b.major);
		if (c == 0) {
			c = Integer.compare(a.minor, b.minor);
		}
		if (c == 0) {
			c = Integer.compare(a.patch, b.patch);
		}
		return c;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RallarelVersion && ((RallarelVersion) other).getVersionLong() == getVersionLong()
				&& ((RallarelVersion) other).unknown == unknown;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(getVersionLong());
	}

	@Override
	public String toString() {
		return unknown ? "Unknown" : major + "." + minor + "." + patch + "." + build;
	}
}
