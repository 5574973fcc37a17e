/*
 * Records which performance series are shown as a bitmask of single-bit flags, plus a flag for
 * combining charts, with one shared instance for each of four object kinds. Each getter sets its
 * instance's default mask on its first call only. The cluster and volume defaults enable all ten
 * series, while the device and server defaults enable the eight IO, throughput and latency series
 * and leave out the two hit-percent series. Because the instances are static, a series toggled in
 * one chart stays toggled for every later chart that uses the same filter.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.performance;

import java.util.HashMap;

public class FluidCachePerformanceDisplayFilter {

	/**
	 * Stays 0 until the owning getter loads the defaults.
	 */
	private long mask = 0;
	private boolean loaded = false;
	private boolean overlap = false;

	/**
	 * Maps each series name to its bit; filled once by the static block and handed to the chart,
	 * which passes names back through updateMask.
	 */
	private static final HashMap<String, Long> nameToMaskHash = new HashMap<String, Long>();

	private static final FluidCachePerformanceDisplayFilter poolDisplayFilter = new FluidCachePerformanceDisplayFilter();
	private static final FluidCachePerformanceDisplayFilter volumeDisplayFilter = new FluidCachePerformanceDisplayFilter();
	private static final FluidCachePerformanceDisplayFilter serverDisplayFilter = new FluidCachePerformanceDisplayFilter();
	private static final FluidCachePerformanceDisplayFilter deviceDisplayFilter = new FluidCachePerformanceDisplayFilter();

	/**
	 * Each mask is a distinct power of two, so bits combine and test independently; for example
	 * ReadIoSec|TotalIoSec = 1|4 = 5.
	 */
	private static final Long MASK_ReadIoSec = 1L;
	private static final Long MASK_WriteIoSec = 2L;
	private static final Long MASK_TotalIoSec = 4L;

	private static final Long MASK_ReadKbSec = 8L;
	private static final Long MASK_WriteKbSec = 16L;
	private static final Long MASK_TotalKbSec = 32L;

	private static final Long MASK_ReadLatency = 64L;
	private static final Long MASK_WriteLatency = 128L;
	
	private static final Long MASK_ReadHitPercent = 256L;
	private static final Long MASK_WriteHitPercent = 512L;

	static {
		// A series name with no entry here cannot be toggled, because updateMask ignores the null
		// lookup.
		nameToMaskHash.put("ReadIoSec", MASK_ReadIoSec);
		nameToMaskHash.put("WriteIoSec", MASK_WriteIoSec);
		nameToMaskHash.put("TotalIoSec", MASK_TotalIoSec);

		nameToMaskHash.put("ReadKbSec", MASK_ReadKbSec);
		nameToMaskHash.put("WriteKbSec", MASK_WriteKbSec);
		nameToMaskHash.put("TotalKbSec", MASK_TotalKbSec);

		nameToMaskHash.put("ReadLatency", MASK_ReadLatency);
		nameToMaskHash.put("WriteLatency", MASK_WriteLatency);
		
		nameToMaskHash.put("ReadHitPercent", MASK_ReadHitPercent);
		nameToMaskHash.put("WriteHitPercent", MASK_WriteHitPercent);
	}

	public static FluidCachePerformanceDisplayFilter getClusterLoadDisplayFilter() {
		synchronized (poolDisplayFilter) {
			// The loaded flag makes the defaults apply only once, so a later call keeps any bits
			// the user has changed since.
			if (!poolDisplayFilter.loaded) {
				// Setting all ten bits gives 1023.
				poolDisplayFilter.mask = MASK_ReadIoSec | MASK_WriteIoSec | MASK_TotalIoSec | MASK_ReadKbSec
						| MASK_WriteKbSec | MASK_TotalKbSec | MASK_ReadLatency | MASK_WriteLatency | MASK_ReadHitPercent | MASK_WriteHitPercent;
				poolDisplayFilter.loaded = true;
			}
			return poolDisplayFilter;
		}
	}

	public static FluidCachePerformanceDisplayFilter getVolumeLoadDisplayFilter() {
		synchronized (volumeDisplayFilter) {
			if (!volumeDisplayFilter.loaded) {
				volumeDisplayFilter.mask = MASK_ReadIoSec | MASK_WriteIoSec | MASK_TotalIoSec | MASK_ReadKbSec
						| MASK_WriteKbSec | MASK_TotalKbSec | MASK_ReadLatency | MASK_WriteLatency | MASK_ReadHitPercent | MASK_WriteHitPercent;
				volumeDisplayFilter.loaded = true;
			}
			return volumeDisplayFilter;
		}
	}

	public static FluidCachePerformanceDisplayFilter getDeviceLoadDisplayFilter() {
		synchronized (deviceDisplayFilter) {
			if (!deviceDisplayFilter.loaded) {
				// Eight bits give 255; ReadHitPercent (256) and WriteHitPercent (512) stay off.
				deviceDisplayFilter.mask = MASK_ReadIoSec | MASK_WriteIoSec | MASK_TotalIoSec | MASK_ReadKbSec
						| MASK_WriteKbSec | MASK_TotalKbSec | MASK_ReadLatency | MASK_WriteLatency;
				deviceDisplayFilter.loaded = true;
			}
			return deviceDisplayFilter;
		}
	}

	public static FluidCachePerformanceDisplayFilter getServerLoadDisplayFilter() {
		synchronized (serverDisplayFilter) {
			if (!serverDisplayFilter.loaded) {
				serverDisplayFilter.mask = MASK_ReadIoSec | MASK_WriteIoSec | MASK_TotalIoSec | MASK_ReadKbSec
						| MASK_WriteKbSec | MASK_TotalKbSec | MASK_ReadLatency | MASK_WriteLatency;
				serverDisplayFilter.loaded = true;
			}
			return serverDisplayFilter;
		}
	}

	/**
	 * Private, so the four static instances are the only ones.
	 */
	private FluidCachePerformanceDisplayFilter() {

	}

	/**
	 * @return the nameToMaskHash
	 */
	public static HashMap<String, Long> getNameToMaskHash() {
		return nameToMaskHash;
	}

	/**
	 * Looks up the bit for the name; an unknown name yields null, which the overload ignores.
	 */
	public synchronized void updateMask(String name, boolean selected) {
		updateMask(nameToMaskHash.get(name), selected);
	}

	public synchronized void updateMask(Long maskNum, boolean selected) {
		if (maskNum == null) {
			return;
		}
		// Example: from mask 255, selecting 256 gives 511, and then deselecting 2 gives 509.
		if (selected)
			this.mask = this.mask | maskNum;
		else
			this.mask = this.mask & (~maskNum);

		System.out.println("Update Mask [MaskNum: " + maskNum + "] [Selected: " + selected + "] [Mask: " + mask
				+ "] [VAlue: " + ((mask & maskNum) == maskNum) + "]");
	}

	public synchronized boolean isSelected(Long maskNum) {
		System.out.println(
				"IS Selected [MaskNum: " + maskNum + "] [Mask: " + mask + "] [VAlue: " + ((mask & maskNum) == maskNum)
						+ "]");
		// True only when every bit in maskNum is set in the mask.
		return (mask & maskNum) == maskNum;
	}

	/**
	 * @return the mask
	 */
	public long getMask() {
		return mask;
	}

	/**
	 * @return the overlap
	 */
	public boolean isOverlap() {
		// Whether the series are combined into one chart; it is not part of the loaded defaults
		// and starts false.
		return overlap;
	}

	/**
	 * @param overlap
	 *            the overlap to set
	 */
	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
	}
}
