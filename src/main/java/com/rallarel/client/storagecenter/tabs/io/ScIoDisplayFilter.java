package com.rallarel.client.storagecenter.tabs.io;

import java.util.HashMap;

/** 
 *  This class holds selection of attributes from a list
 *  which gives the user ability to select what information they want 
 *  to see / hide in the chart panel
 */
public class ScIoDisplayFilter {
	/**
	 * Bit set of the selected attributes. Each MASK_ constant below owns one distinct bit, and a
	 * set bit means that attribute is shown.
	 */
	private long mask;
	/**
	 * Stays false until a static getter applies the default selection. After that the getter never
	 * resets the mask, so the user's changes are kept.
	 */
	private boolean loaded = false;
	private boolean overlap = false;
	
	private boolean autoIo = false;
	private boolean autoKb = false;
	private boolean autoLat = false;
	
	/**
	 * These start at these values in every filter, and the default-loading getters never change
	 * them.
	 */
	private int ioMax = 100;
	private int kbMax = 1000;
	private int latMax = 500;
	
	// This map maps the string representations of the filtering checkboxes
	// to masking values
	private static final HashMap<String, Long> nameToMaskHash;
	
	/**
	 * There is one shared filter per view. Because the constructor is private, every caller of a
	 * getter sees and changes the same selection.
	 */
	private static final ScIoDisplayFilter scDisplayFilter = new ScIoDisplayFilter();
	private static final ScIoDisplayFilter serversDisplayFilter = new ScIoDisplayFilter();
	private static final ScIoDisplayFilter disksDisplayFilter = new ScIoDisplayFilter();
	private static final ScIoDisplayFilter remoteDisplayFilter = new ScIoDisplayFilter();
	private static final ScIoDisplayFilter contrllersDisplayFilter = new ScIoDisplayFilter();
	private static final ScIoDisplayFilter storageProfilesDisplayFilter = new ScIoDisplayFilter();
	private static final ScIoDisplayFilter volumesDisplayFilter = new ScIoDisplayFilter();
	private static final ScIoDisplayFilter scObjectCountDisplayFilter = new ScIoDisplayFilter();
	private static final ScIoDisplayFilter faultDomainsDisplayFilter = new ScIoDisplayFilter();
	
	/**
	 * Every constant is a single bit, so the defaults below can be summed with + and give the same
	 * value as OR. Listing one constant twice would carry into a different bit.
	 */
	private static final Long MASK_FE_TOTAL_IO_SEC = 0x1L;
	private static final Long MASK_FE_READ_IO_SEC = 0x2L;
	private static final Long MASK_FE_WRITE_IO_SEC = 0x4L;
	
	private static final Long MASK_FE_TOTAL_KB_SEC = 0x8L;
	private static final Long MASK_FE_READ_KB_SEC = 0x10L;
	private static final Long MASK_FE_WRITE_KB_SEC = 0x20L;
	
	private static final Long MASK_BE_TOTAL_IO_SEC = 0x40L;
	private static final Long MASK_BE_READ_IO_SEC = 0x80L;
	private static final Long MASK_BE_WRITE_IO_SEC = 0x100L;
	
	private static final Long MASK_BE_TOTAL_KB_SEC = 0x200L;
	private static final Long MASK_BE_READ_KB_SEC = 0x400L;
	private static final Long MASK_BE_WRITE_KB_SEC = 0x800L;
	
	private static final Long MASK_IO_PENDING = 0x1000L;
	
	private static final Long MASK_TOTAL_IO_SEC = 0x2000L;
	private static final Long MASK_READ_IO_SEC = 0x4000L;
	private static final Long MASK_WRITE_IO_SEC = 0x8000L;
	
	private static final Long MASK_TOTAL_KB_SEC = 0x20000L;
	private static final Long MASK_READ_KB_SEC = 0x40000L;
	private static final Long MASK_WRITE_KB_SEC = 0x80000L;
	
	private static final Long MASK_XFER_LAT_SEC = 0x100000L;
	private static final Long MASK_READ_LAT_SEC = 0x200000L;
	private static final Long MASK_WRITE_LAT_SEC = 0x400000L;
	
	private static final Long MASK_AVG_IO_SIZE = 0x800000L;
	
	private static final Long MASK_CPU = 0x1000000L;
	private static final Long MASK_MEMORY = 0x2000000L;
	
	private static final Long MASK_NumberOfDevicesInUse = 0x4000000L;
	private static final Long MASK_NumberOfDisks = 0x8000000L;
	private static final Long MASK_NumberOfReplays = 0x10000000L;
	private static final Long MASK_NumberOfServers = 0x20000000L;
	private static final Long MASK_NumberOfVolumes = 0x40000000L;
	
	static {
		// The short and long field names of an attribute map to the same bit, so either spelling
		// toggles the same selection.
		nameToMaskHash = new HashMap<String, Long>();
		
		nameToMaskHash.put("FeReadKbSec", MASK_FE_READ_KB_SEC);
		nameToMaskHash.put("FrontEndReadKbPerSecond", MASK_FE_READ_KB_SEC);
		
		nameToMaskHash.put("FeWriteKbSec", MASK_FE_WRITE_KB_SEC);
		nameToMaskHash.put("FrontEndWriteKbPerSecond", MASK_FE_WRITE_KB_SEC);
		
		nameToMaskHash.put("FeTotalKbSec", MASK_FE_TOTAL_KB_SEC);
		nameToMaskHash.put("FrontEndTotalKbPerSecond", MASK_FE_TOTAL_KB_SEC);
		
		
		nameToMaskHash.put("FeReadIoSec", MASK_FE_READ_IO_SEC);
		nameToMaskHash.put("FrontEndReadIops", MASK_FE_READ_IO_SEC);
		
		nameToMaskHash.put("FeWriteIoSec", MASK_FE_WRITE_IO_SEC);
		nameToMaskHash.put("FrontEndWriteIops", MASK_FE_WRITE_IO_SEC);
		
		nameToMaskHash.put("FeTotalIoSec", MASK_FE_TOTAL_IO_SEC);
		nameToMaskHash.put("FrontEndTotalIops", MASK_FE_TOTAL_IO_SEC);
		
		nameToMaskHash.put("BeReadKbSec", MASK_BE_READ_KB_SEC);
		nameToMaskHash.put("BackEndReadKbPerSecond", MASK_BE_READ_KB_SEC);
		
		nameToMaskHash.put("BeWriteKbSec", MASK_BE_WRITE_KB_SEC);
		nameToMaskHash.put("BackEndWriteKbPerSecond", MASK_BE_WRITE_KB_SEC);
		
		nameToMaskHash.put("BeTotalKbSec", MASK_BE_TOTAL_KB_SEC);
		nameToMaskHash.put("BackEndTotalKbPerSecond", MASK_BE_TOTAL_KB_SEC);
		
		nameToMaskHash.put("BeReadIoSec", MASK_BE_READ_IO_SEC);
		nameToMaskHash.put("BackEndReadIops", MASK_BE_READ_IO_SEC);
		
		nameToMaskHash.put("BeWriteIoSec", MASK_BE_WRITE_IO_SEC);
		nameToMaskHash.put("BackEndWriteIops", MASK_BE_WRITE_IO_SEC);
		
		nameToMaskHash.put("BeTotalIoSec", MASK_BE_TOTAL_IO_SEC);
		nameToMaskHash.put("BackEndTotalIops", MASK_BE_TOTAL_IO_SEC);
		
		nameToMaskHash.put("ReadKbSec", MASK_READ_KB_SEC);
		nameToMaskHash.put("ReadKbPerSecond", MASK_READ_KB_SEC);
		
		nameToMaskHash.put("WriteKbSec", MASK_WRITE_KB_SEC);
		nameToMaskHash.put("WriteKbPerSecond", MASK_WRITE_KB_SEC);
		
		nameToMaskHash.put("TotalKbSec", MASK_TOTAL_KB_SEC);
		nameToMaskHash.put("TotalKbPerSecond", MASK_TOTAL_KB_SEC);
		
		nameToMaskHash.put("ReadIoSec", MASK_READ_IO_SEC);
		nameToMaskHash.put("ReadIops", MASK_READ_IO_SEC);
		
		nameToMaskHash.put("WriteIoSec", MASK_WRITE_IO_SEC);
		nameToMaskHash.put("WriteIops", MASK_WRITE_IO_SEC);
		
		
		nameToMaskHash.put("TotalIoSec", MASK_TOTAL_IO_SEC);
		nameToMaskHash.put("TotalIops", MASK_TOTAL_IO_SEC);
		
		nameToMaskHash.put("ReadLatency", MASK_READ_LAT_SEC);
		nameToMaskHash.put("WriteLatency", MASK_WRITE_LAT_SEC);
		nameToMaskHash.put("XferLatency", MASK_XFER_LAT_SEC);
		
		nameToMaskHash.put("IoPending", MASK_IO_PENDING);
		nameToMaskHash.put("AverageIoSize", MASK_AVG_IO_SIZE);
		
		nameToMaskHash.put("CpuUsage", MASK_CPU);
		nameToMaskHash.put("MemoryUsage", MASK_MEMORY);
		
		nameToMaskHash.put("NumberOfDevicesInUse", MASK_NumberOfDevicesInUse);
		nameToMaskHash.put("NumberOfDisks", MASK_NumberOfDisks);
		nameToMaskHash.put("NumberOfReplays", MASK_NumberOfReplays);
		nameToMaskHash.put("NumberOfServers", MASK_NumberOfServers);
		nameToMaskHash.put("NumberOfVolumes", MASK_NumberOfVolumes);
	}



	/** 
	 * Private so that only the shared filters of this class exist
	 */
	private ScIoDisplayFilter() {
		mask = 0;
		loaded = false;
	}
	
	/** 
	 * Return the string to mask hash
	 */
	public static HashMap<String, Long> getNameToMaskHash() {
		// This is the shared static map itself, so an entry put into it changes name lookup for
		// every filter.
		return nameToMaskHash;
	}
	
	/** 
	 * Set a boolean value at the position indicated by the name list
	 * @param name - name of the field in a ScIoUsageDTO object which came from the check box list in the configure display dialog
	 * @param selected - the new value after the change event
	 */
	public synchronized void updateMask(String name, boolean selected) {
		// A name that is not in the map, or a null name, gives a null mask, and the call then
		// changes nothing.
		updateMask(nameToMaskHash.get(name), selected);
	}
	
	/** 
	 * Set or clear the bits of the given mask value
	 * @param maskNum - the mask value to change; ignored when null
	 * @param selected - the new value after the change event
	 */
	public synchronized void updateMask(Long maskNum, boolean selected) {
		if(maskNum == null)
			return;
		// Clearing ANDs with the complement, so only the bits in maskNum change. For example, mask
		// 0x7 with maskNum 0x2 cleared gives 0x5.
		if(selected)
			mask |= maskNum;
		else
			mask &= ~maskNum;
	}
	
	/** 
	 * Return whether all bits of the given mask value are set
	 * @param maskNum - the mask value to check
	 */
	public synchronized boolean isSelected(Long maskNum) {
		// True only when every bit of maskNum is set, so a multi-bit value needs all of its bits
		// set. A zero value always counts as selected, and a null value throws when unboxed.
		return ((mask & maskNum) == maskNum);
	}

	/** 
	 * Return the current mask
	 */
	public long getMask() {
		return mask;
	}
		
	
	/** 
	 * Return the Storage Center filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getScDisplayFilter() {
		if(!scDisplayFilter.loaded) {
			// The default is all twelve front-end and back-end IO and KB bits, 0x1 through 0x800,
			// which sum to 0xFFF.
			scDisplayFilter.mask = (
				MASK_FE_TOTAL_IO_SEC + 
				MASK_FE_READ_IO_SEC + 
				MASK_FE_WRITE_IO_SEC + 
				
				MASK_FE_TOTAL_KB_SEC + 
				MASK_FE_READ_KB_SEC + 
				MASK_FE_WRITE_KB_SEC + 
				
				MASK_BE_TOTAL_IO_SEC + 
				MASK_BE_READ_IO_SEC + 
				MASK_BE_WRITE_IO_SEC + 

				MASK_BE_TOTAL_KB_SEC + 
				MASK_BE_READ_KB_SEC + 
				MASK_BE_WRITE_KB_SEC
			);			
			scDisplayFilter.loaded = true;
		}
		return scDisplayFilter;
	}
	
	/** 
	 * Return the object count filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getScObjectCountDisplayFilter() {
		if(!scObjectCountDisplayFilter.loaded) {
			// 0x40000000 + 0x20000000 + 0x8000000 + 0x4000000 = 0x6C000000. The replay count is
			// off by default.
			scObjectCountDisplayFilter.mask = (
				MASK_NumberOfVolumes + 
				MASK_NumberOfServers + 
				MASK_NumberOfDisks + 
				MASK_NumberOfDevicesInUse
			);			
			scObjectCountDisplayFilter.loaded = true;
		}
		return scObjectCountDisplayFilter;
	}
	
	/** 
	 * Return the servers filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getServersDisplayFilter() {
		if(!serversDisplayFilter.loaded) {
			// The KB, IO and read/write latency bits: 0xE0000 + 0xE000 + 0x600000 = 0x6EE000.
			// Transfer latency is off. The disks, remote, storage profile and volume defaults hold
			// the same value.
			serversDisplayFilter.mask = (
				MASK_TOTAL_KB_SEC + 
				MASK_READ_KB_SEC + 
				MASK_WRITE_KB_SEC +
				MASK_TOTAL_IO_SEC +
				MASK_READ_IO_SEC +
				MASK_WRITE_IO_SEC +
				MASK_READ_LAT_SEC +
				MASK_WRITE_LAT_SEC
			);			
			serversDisplayFilter.loaded = true;
		}
		return serversDisplayFilter;
	}
	
	/** 
	 * Return the disks filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getDisksDisplayFilter() {
		if(!disksDisplayFilter.loaded) {
			disksDisplayFilter.mask = (
				MASK_TOTAL_KB_SEC + 
				MASK_READ_KB_SEC + 
				MASK_WRITE_KB_SEC +
				MASK_TOTAL_IO_SEC +
				MASK_READ_IO_SEC +
				MASK_WRITE_IO_SEC +
				MASK_READ_LAT_SEC +
				MASK_WRITE_LAT_SEC
			);			
			disksDisplayFilter.loaded = true;
		}
		return disksDisplayFilter;
	}

	/** 
	 * Return the remote Storage Center filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getRemoteDisplayFilter() {
		if(!remoteDisplayFilter.loaded) {
			remoteDisplayFilter.mask = (
				MASK_TOTAL_KB_SEC + 
				MASK_READ_KB_SEC + 
				MASK_WRITE_KB_SEC +
				MASK_TOTAL_IO_SEC +
				MASK_READ_IO_SEC +
				MASK_WRITE_IO_SEC +
				MASK_READ_LAT_SEC +
				MASK_WRITE_LAT_SEC
			);			
			remoteDisplayFilter.loaded = true;
		}
		return remoteDisplayFilter;
	}
	
	/** 
	 * Return the controllers filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getContrllersDisplayFilter() {
		if(!contrllersDisplayFilter.loaded) {
			// The shared 0x6EE000 set plus CPU and memory, 0x3000000, giving 0x36EE000.
			contrllersDisplayFilter.mask = (
				MASK_TOTAL_KB_SEC + 
				MASK_READ_KB_SEC + 
				MASK_WRITE_KB_SEC +
				MASK_TOTAL_IO_SEC +
				MASK_READ_IO_SEC +
				MASK_WRITE_IO_SEC +
				MASK_READ_LAT_SEC +
				MASK_WRITE_LAT_SEC +
				MASK_CPU + 
				MASK_MEMORY
			);			
			contrllersDisplayFilter.loaded = true;
		}
		return contrllersDisplayFilter;
	}
	
	/** 
	 * Return the fault domains filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getFaultDomainsDisplayFilter() {
		if(!faultDomainsDisplayFilter.loaded) {
			// The shared 0x6EE000 set plus average IO size, 0x800000, giving 0xEEE000.
			faultDomainsDisplayFilter.mask = (
				MASK_TOTAL_KB_SEC + 
				MASK_READ_KB_SEC + 
				MASK_WRITE_KB_SEC +
				MASK_TOTAL_IO_SEC +
				MASK_READ_IO_SEC +
				MASK_WRITE_IO_SEC +
				MASK_READ_LAT_SEC +
				MASK_WRITE_LAT_SEC +
				MASK_AVG_IO_SIZE
			);			
			faultDomainsDisplayFilter.loaded = true;
		}
		return faultDomainsDisplayFilter;
	}
	
	/** 
	 * Return the storage profiles filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getStorageProfilesDisplayFilter() {
		if(!storageProfilesDisplayFilter.loaded) {
			storageProfilesDisplayFilter.mask = (
				MASK_TOTAL_KB_SEC + 
				MASK_READ_KB_SEC + 
				MASK_WRITE_KB_SEC +
				MASK_TOTAL_IO_SEC +
				MASK_READ_IO_SEC +
				MASK_WRITE_IO_SEC +
				
				MASK_READ_LAT_SEC +
				MASK_WRITE_LAT_SEC
			);			
			storageProfilesDisplayFilter.loaded = true;
		}
		return storageProfilesDisplayFilter;
	}
	
	/** 
	 * Return the volumes filter, loading its default selection on first use
	 */
	public static ScIoDisplayFilter getVolumesDisplayFilter() {
		if(!volumesDisplayFilter.loaded) {
			volumesDisplayFilter.mask = (
				MASK_TOTAL_KB_SEC + 
				MASK_READ_KB_SEC + 
				MASK_WRITE_KB_SEC +
				MASK_TOTAL_IO_SEC +
				MASK_READ_IO_SEC +
				MASK_WRITE_IO_SEC +
				
				MASK_READ_LAT_SEC +
				MASK_WRITE_LAT_SEC
			);			
			volumesDisplayFilter.loaded = true;
		}
		return volumesDisplayFilter;
	}

	public boolean isOverlap() {
		return overlap;
	}

	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
	}

	public int getIoMax() {
		return ioMax;
	}

	public void setIoMax(int ioMax) {
		this.ioMax = ioMax;
	}

	public int getKbMax() {
		return kbMax;
	}

	public void setKbMax(int kbMax) {
		this.kbMax = kbMax;
	}

	public int getLatMax() {
		return latMax;
	}

	public void setLatMax(int latMax) {
		this.latMax = latMax;
	}

	public boolean isAutoIo() {
		return autoIo;
	}

	public void setAutoIo(boolean autoIo) {
		this.autoIo = autoIo;
	}

	public boolean isAutoKb() {
		return autoKb;
	}

	public void setAutoKb(boolean autoKb) {
		this.autoKb = autoKb;
	}

	public boolean isAutoLat() {
		return autoLat;
	}

	public void setAutoLat(boolean autoLat) {
		this.autoLat = autoLat;
	}

}
