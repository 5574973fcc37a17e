/*
 * Keeps which chart series are visible as a bit mask, plus a flag for combining charts. Each of
 * the 24 series names maps to its own single-bit value, so selections are combined with OR and
 * removed with AND-NOT. The constructor is private, so only the six static filters exist:
 * throughput, load and connection, each for the cluster and for controllers. Each is handed out by
 * a getter that seeds its default mask on the first call, and all panels using that getter share
 * its state.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import java.util.HashMap;

public class FluidFsPerformanceDisplayFilter {
    
    /**
     * Zero means no series selected; the getters replace it with a default only once, guarded by
     * loaded, so later user changes are not reset.
     */
    private long mask = 0;
    private boolean loaded = false;
    private boolean overlap = false;

    /**
     * Shared by all filters; getNameToMaskHash returns this map object itself, so a change made
     * through it affects every filter.
     */
    private static final HashMap<String, Long>  nameToMaskHash = new HashMap<String, Long>();
    
    private static final FluidFsPerformanceDisplayFilter clusterDisplayFilter = new FluidFsPerformanceDisplayFilter();
    private static final FluidFsPerformanceDisplayFilter clusterLoadDisplayFilter   = new FluidFsPerformanceDisplayFilter();
    private static final FluidFsPerformanceDisplayFilter clusterConnDisplayFilter   = new FluidFsPerformanceDisplayFilter();
    private static final FluidFsPerformanceDisplayFilter contrllersDisplayFilter = new FluidFsPerformanceDisplayFilter();
    private static final FluidFsPerformanceDisplayFilter contrllersLoadDisplayFilter   = new FluidFsPerformanceDisplayFilter();
    private static final FluidFsPerformanceDisplayFilter contrllersConnDisplayFilter   = new FluidFsPerformanceDisplayFilter();
    
    /**
     * The values run through powers of two from 1 to 8388608 (2^0 to 2^23), so no two series share
     * a bit and any set of them fits in a long.
     */
    private static final Long MASK_SmbReadRateKbPerSecond = 1L;
    private static final Long MASK_SmbWriteRateKbPerSecond = 2L;
    private static final Long MASK_NdmpReadRateKbPerSecond = 4L;
    private static final Long MASK_NdmpWriteRateKbPerSecond = 8L;
    private static final Long MASK_NetworkOverheadReadRateKbPerSecond = 16L;
    private static final Long MASK_NetworkOverheadWriteRateKbPerSecond = 32L;
    private static final Long MASK_NetworkPacketDropsPerSec = 64L;
    private static final Long MASK_NfsIOPSRead = 128L;
    private static final Long MASK_NfsIOPSWrite = 256L;
    private static final Long MASK_NfsReadRateKbPerSecond = 512L;
    private static final Long MASK_NfsWriteRateKbPerSecond = 1024L;
    private static final Long MASK_ReplicationReadRateKbPerSecond = 2048L;
    private static final Long MASK_ReplicationWriteRateKbPerSecond = 4096L;
    private static final Long MASK_StorageSubSystemReadRateKbPerSecond =8192L;
    private static final Long MASK_StorageSubSystemWriteRateKbPerSecond = 16384L;
    private static final Long MASK_TotalPrimaryRateKbPerSecond = 32768L;
    private static final Long MASK_TotalSecondaryRateKbPerSecond = 65536L;
    private static final Long MASK_CPU = 131072L;
    private static final Long MASK_TOTAL_SMBCONNECTIONS = 262144L;
    private static final Long MASK_NetworkPacketDrops = 524288L;

    private static final Long MASK_NfsIOPSOther = 1048576L;
    private static final Long MASK_SmbIopsRead = 2097152L;
    private static final Long MASK_SmbIopsWrite = 4194304L;
    private static final Long MASK_SmbIopsOther = 8388608L;
    
    static{
        nameToMaskHash.put("SmbReadThroughput", MASK_SmbReadRateKbPerSecond);
        nameToMaskHash.put("SmbWriteThroughput", MASK_SmbWriteRateKbPerSecond);
        nameToMaskHash.put("NdmpReadThroughput", MASK_NdmpReadRateKbPerSecond);
        nameToMaskHash.put("NdmpWriteThroughput", MASK_NdmpWriteRateKbPerSecond);
        nameToMaskHash.put("NetworkOverheadReadThroughput", MASK_NetworkOverheadReadRateKbPerSecond);
        nameToMaskHash.put("NetworkOverheadWriteThroughput", MASK_NetworkOverheadWriteRateKbPerSecond);
        nameToMaskHash.put("NetworkPacketDropsPerSecond", MASK_NetworkPacketDropsPerSec);
        nameToMaskHash.put("NfsIopsRead", MASK_NfsIOPSRead);
        nameToMaskHash.put("NfsIopsWrite", MASK_NfsIOPSWrite);
        nameToMaskHash.put("NfsIopsOther", MASK_NfsIOPSOther);
        nameToMaskHash.put("SmbIopsRead", MASK_SmbIopsRead);
        nameToMaskHash.put("SmbIopsWrite", MASK_SmbIopsWrite);
        nameToMaskHash.put("SmbIopsOther", MASK_SmbIopsOther);
        nameToMaskHash.put("NfsReadThroughput", MASK_NfsReadRateKbPerSecond);
        nameToMaskHash.put("NfsWriteThroughput", MASK_NfsWriteRateKbPerSecond);
        nameToMaskHash.put("ReplicationReadThroughput", MASK_ReplicationReadRateKbPerSecond);
        nameToMaskHash.put("ReplicationWriteThroughput", MASK_ReplicationWriteRateKbPerSecond);
        nameToMaskHash.put("StorageSubSystemReadThroughput", MASK_StorageSubSystemReadRateKbPerSecond);
        nameToMaskHash.put("StorageSubSystemWriteThroughput", MASK_StorageSubSystemWriteRateKbPerSecond);
        nameToMaskHash.put("TotalPrimaryThroughput", MASK_TotalPrimaryRateKbPerSecond);
        nameToMaskHash.put("TotalSecondaryThroughput", MASK_TotalSecondaryRateKbPerSecond);
        nameToMaskHash.put("CpuLoadPercentage", MASK_CPU);
        nameToMaskHash.put("TotalSmbConnections", MASK_TOTAL_SMBCONNECTIONS);
        nameToMaskHash.put("NetworkPacketDrops", MASK_NetworkPacketDrops); 
    }
    
    private FluidFsPerformanceDisplayFilter(){
    }
    
    public static HashMap<String, Long> getNameToMaskHash(){
        return nameToMaskHash;
    }
    
    public synchronized void updateMask(String name, boolean selected) {
        // A name absent from the map yields null, which the overload below treats as no change.
        updateMask(nameToMaskHash.get(name), selected);
    }
    
    /**
     * Example: mask 393216 (131072 | 262144); deselecting 131072 gives 393216 & ~131072 = 262144,
     * and selecting it again restores 393216.
     */
    public synchronized void updateMask(Long maskNum, boolean selected) {
        if (maskNum == null) return;
        
        if (selected) {
            mask |= maskNum;
        }
        else {
            mask &= ~maskNum;
        }
    }
    
    public synchronized boolean isSelected(Long maskNum) {
        // True only when every bit of maskNum is set in mask; the long comparison is numeric
        // because maskNum is unboxed.
        return (mask & maskNum) == maskNum ? true : false;
    }
    
    public long getMask() {
        return mask;
    }
    
    public static FluidFsPerformanceDisplayFilter getClusterLoadDisplayFilter() {
        // Locks the filter instance, the same monitor its synchronized methods use, so seeding
        // cannot interleave with updateMask.
        synchronized(clusterLoadDisplayFilter) {
            if (!clusterLoadDisplayFilter.loaded) {
                // Default load series are CPU and total SMB connections: 131072 | 262144 = 393216.
                clusterLoadDisplayFilter.mask = MASK_CPU  |  MASK_TOTAL_SMBCONNECTIONS;
                clusterLoadDisplayFilter.loaded = true;
            }
            return clusterLoadDisplayFilter;
        }
    }

    public static FluidFsPerformanceDisplayFilter getControllerLoadDisplayFilter() {
        synchronized(contrllersLoadDisplayFilter) {
            if (!contrllersLoadDisplayFilter.loaded) {
                contrllersLoadDisplayFilter.mask = MASK_CPU  |  MASK_TOTAL_SMBCONNECTIONS;
                contrllersLoadDisplayFilter.loaded = true;
            }
            return contrllersLoadDisplayFilter;
        }
    }

    public static FluidFsPerformanceDisplayFilter getClusterDisplayFilter() {
        synchronized(clusterDisplayFilter) {
            if (!clusterDisplayFilter.loaded) {
                // Default throughput set of total primary/secondary plus NFS, SMB and NDMP
                // read/write: 32768 + 65536 + 512 + 1024 + 1 + 2 + 4 + 8 = 99855.
                clusterDisplayFilter.mask = MASK_TotalPrimaryRateKbPerSecond | MASK_TotalSecondaryRateKbPerSecond
                        | MASK_NfsReadRateKbPerSecond | MASK_NfsWriteRateKbPerSecond | MASK_SmbReadRateKbPerSecond| MASK_SmbWriteRateKbPerSecond 
                        | MASK_NdmpReadRateKbPerSecond | MASK_NdmpWriteRateKbPerSecond;
                clusterDisplayFilter.loaded = true;
            }
            return clusterDisplayFilter;
        }
    }

    public static FluidFsPerformanceDisplayFilter getControllerDisplayFilter() {
        synchronized(contrllersDisplayFilter) {
            if (!contrllersDisplayFilter.loaded) {
                // Same default set as the cluster throughput filter (99855), but kept in a
                // separate instance so controller and cluster selections change independently.
                contrllersDisplayFilter.mask = MASK_TotalPrimaryRateKbPerSecond | MASK_TotalSecondaryRateKbPerSecond
                        | MASK_NfsReadRateKbPerSecond | MASK_NfsWriteRateKbPerSecond | MASK_SmbReadRateKbPerSecond| MASK_SmbWriteRateKbPerSecond 
                        | MASK_NdmpReadRateKbPerSecond | MASK_NdmpWriteRateKbPerSecond;
                contrllersDisplayFilter.loaded = true;
            }
            return contrllersDisplayFilter;
        }
    }

    public static FluidFsPerformanceDisplayFilter getClusterConnDisplayFilter() {
        synchronized(clusterConnDisplayFilter) {
            if (!clusterConnDisplayFilter.loaded) {
                // Connection charts start with only the packet-drop count (524288); the per-second
                // drop series (64) starts hidden.
                clusterConnDisplayFilter.mask = MASK_NetworkPacketDrops;
                clusterConnDisplayFilter.loaded = true;
            }
            return clusterConnDisplayFilter;
        }
    }
    
    public static FluidFsPerformanceDisplayFilter getControllerConnDisplayFilter() {
        synchronized(contrllersConnDisplayFilter) {
            if (!contrllersConnDisplayFilter.loaded) {
                contrllersConnDisplayFilter.mask = MASK_NetworkPacketDrops;
                contrllersConnDisplayFilter.loaded = true;
            }
            return contrllersConnDisplayFilter;
        }
    }

    /**
     * Read by the chart panel constructor to seed its combine checkbox and written back through
     * setOverlap when that checkbox changes.
     */
    public boolean isOverlap() {
        return overlap;
    }

    public void setOverlap(boolean overlap) {
        this.overlap = overlap;
    }
}
