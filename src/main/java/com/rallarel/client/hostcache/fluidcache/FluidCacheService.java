/*
 * Holds one fluid cache cluster's UI wrapper and lazily fetched, time-limited caches of its
 * servers, server HBAs, devices, volumes and storage centers. Each getXHash(onlyCache) method
 * refetches from the cluster's API when its timestamp is older than OBJECT_CACHE_TIMEOUT, under
 * the monitor of that cache map, and the single-item, list and per-server getters all route
 * through it. HBA and device refreshes also read the server cache to link each entry to its server
 * and to build per-server lists. The flush methods zero a timestamp so the next read refetches,
 * and fetch errors are shown to the user only while FluidCacheManager still lists this cluster.
 */
package com.rallarel.client.hostcache.fluidcache;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.fluidcache.FluidCacheServerHba;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.hostcache.fluidcache.objects.CmlApiFluidCacheUiObject;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheDeviceUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServerHbaUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServerUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumeUi;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class FluidCacheService {

    /**
     * Sixty seconds in milliseconds (1000 * 60 = 60,000), the age after which a cache is
     * refetched.
     */
    public static final long OBJECT_CACHE_TIMEOUT = 1000l * 60l;
    /**
     * Five minutes in milliseconds (1000 * 60 * 5 = 300,000).
     */
    public static final long OBJECT_CACHE_LONG_TIMEOUT = 1000l * 60l * 5l;

    // Cluster
    private final FluidCacheClusterUi fuildCacheCluster;

    // Servers
    private final HashMap<String, FluidCacheServerUi> serverUiCache = new HashMap<String, FluidCacheServerUi>();
    /**
     * Time of the last successful server fetch; 0 means never loaded or flushed, which forces a
     * fetch on the next read whatever onlyCache is.
     */
    private long lastServerTime = 0l;

    // Server HBAs
    private final HashMap<String, ArrayList<FluidCacheServerHbaUi>> serverHbaUiCacheByServer = new HashMap<String, ArrayList<FluidCacheServerHbaUi>>();
    /**
     * HBAs keyed by port name; serverHbaUiCacheByServer groups the same objects by server id and
     * is rebuilt on each HBA refetch.
     */
    private final HashMap<String, FluidCacheServerHbaUi> serverHbaUiCache = new HashMap<String, FluidCacheServerHbaUi>();
    private long lastServerHbaTime = 0l;

    // Devices
    private final HashMap<String, ArrayList<FluidCacheDeviceUi>> deviceUiCacheByServer = new HashMap<String, ArrayList<FluidCacheDeviceUi>>();
    /**
     * Devices keyed by device id, with deviceUiCacheByServer grouping the same objects by server
     * id.
     */
    private final HashMap<String, FluidCacheDeviceUi> deviceUiCache = new HashMap<String, FluidCacheDeviceUi>();
    private long lastDeviceTime = 0l;

    // Volumes
    private final HashMap<String, FluidCacheVolumeUi> volumeUiCache = new HashMap<String, FluidCacheVolumeUi>();
    /**
     * Follows the same timestamp rules as lastServerTime.
     */
    private long lastVolumeTime = 0l;

    // Storage Centers
    private final HashMap<Long, StorageCenterUi> storageCenterUiCache = new HashMap<Long, StorageCenterUi>();
    /**
     * Storage centers are keyed by serial number, and their UI objects come from
     * StorageCentersManager rather than being built here.
     */
    private long lastStorageCenterTime = 0l;

    public FluidCacheService(final FluidCacheCluster pool) {
        this.fuildCacheCluster = new FluidCacheClusterUi(pool);
    }

    public FluidCacheClusterUi getFuildCacheCluster() {
        return fuildCacheCluster;
    }

    /**
     * Refreshes the cluster's API object under the wrapper's lock, returning false instead of
     * throwing on either API exception.
     */
    public boolean updateFluidCacheCluster() {
        synchronized (fuildCacheCluster) {
            try {
                fuildCacheCluster.getApiObject().update(ConnectionManager.getService());
                return true;
            } catch (RallarelApiException ex) {
                return false;
            } catch (RallarelApiMethodException ex) {
                return false;
            }
        }
    }

    /**
     * Zeroes both the server and the HBA timestamps, so the next call to either hash method
     * refetches.
     */
    public void flushServers() {
        synchronized (serverUiCache) {
            lastServerTime = 0l;
            lastServerHbaTime = 0l;
        }
    }

    /**
     * With onlyCache true, an already loaded cache is read without refetching; an unknown id gives
     * null.
     */
    public FluidCacheServerUi getServer(final String serverId, final boolean onlyCache) {
        synchronized (serverUiCache) {
            return getServerHash(onlyCache).get(serverId);
        }
    }

    public Collection<FluidCacheServerUi> getServerList() {
        synchronized (serverUiCache) {
            // Returns the live values view of serverUiCache, not a copy, so it reflects later
            // refetches.
            return getServerHash().values();
        }
    }

    public HashMap<String, FluidCacheServerUi> getServerHash() {
        return getServerHash(false);
    }

    public HashMap<String, FluidCacheServerUi> getServerHash(final boolean onlyCache) {
        synchronized (serverUiCache) {
            // With onlyCache true the refresh is skipped unless nothing has been loaded yet, that
            // is, the timestamp is still 0 after construction or a flush.
            if (!onlyCache || lastServerTime <= 0) {
                final long currentTime = System.currentTimeMillis();
                // Worked example: if the servers were loaded at 1,000,000 ms, a call at 1,050,000
                // sees 1,060,000 < 1,050,000 as false and returns the cached map, while a call at
                // 1,060,001 refetches. A zeroed timestamp passes for any current clock time.
                if ((lastServerTime + OBJECT_CACHE_TIMEOUT) < currentTime) {
                    try {
                        final FluidCacheServer[] objList = fuildCacheCluster.getApiObject().getServerList(ConnectionManager.getService());
                        // The timestamp is set only after the fetch returns, so a failed fetch
                        // leaves it unchanged and the next call tries again.
                        lastServerTime = currentTime;
                        CmlApiFluidCacheUiObject.createAttributeHashmap(FluidCacheServerUi.class, serverUiCache, objList, FluidCacheServer.gServerId, this);
                    } catch (RallarelApiException ex) {
                        // Errors are shown only while the manager still registers this cluster, so
                        // a cluster already dropped by loadFluidCacheClusters fails silently.
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    } catch (RallarelApiMethodException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    }
                }
            }
            // Also returned after a failed fetch, holding whatever was loaded before; it is empty
            // if the first fetch failed.
            return serverUiCache;
        }
    }

    public FluidCacheServerHbaUi getServerHba(final String portName, final boolean onlyCache) {
        synchronized (serverHbaUiCache) {
            return getServerHbaHash(onlyCache).get(portName);
        }
    }

    public Collection<FluidCacheServerHbaUi> getServerHbasForServer(final String serverId, final boolean onlyCache) {
        synchronized (serverHbaUiCache) {
            // Loads or reuses the HBA cache first so serverHbaUiCacheByServer is current; a server
            // with no HBAs gets a fresh empty list that is not stored.
            getServerHbaHash(onlyCache);
            ArrayList<FluidCacheServerHbaUi> hbaList = serverHbaUiCacheByServer.get(serverId);
            if (hbaList == null) {
                hbaList = new ArrayList<FluidCacheServerHbaUi>();
            }
            return hbaList;
        }
    }

    public Collection<FluidCacheServerHbaUi> getServerHbaList() {
        synchronized (serverHbaUiCache) {
            return getServerHbaHash(false).values();
        }
    }

    public HashMap<String, FluidCacheServerHbaUi> getServerHbaHash(final boolean onlyCache) {
        synchronized (serverHbaUiCache) {
            if (!onlyCache || lastServerHbaTime <= 0) {
                final long currentTime = System.currentTimeMillis();
                if ((lastServerHbaTime + OBJECT_CACHE_TIMEOUT) < currentTime) {
                    try {
                        final FluidCacheServerHba[] objList = fuildCacheCluster.getApiObject().getServerHbaList(ConnectionManager.getService());
                        lastServerHbaTime = currentTime;
                        CmlApiFluidCacheUiObject.createAttributeHashmap(FluidCacheServerHbaUi.class, serverHbaUiCache, objList, FluidCacheServerHba.gPortName, this);

                        // The by-server index is rebuilt from scratch after every HBA fetch, so
                        // HBAs that are gone drop out of it.
                        serverHbaUiCacheByServer.clear();
                        // Calls getServerHash(false) while still holding the HBA lock, so this
                        // thread then also takes the serverUiCache lock and may trigger a server
                        // fetch of its own.
                        final HashMap<String, FluidCacheServerUi> serverList = getServerHash();
                        for (final FluidCacheServerHbaUi hba : serverHbaUiCache.values()) {
                            ArrayList<FluidCacheServerHbaUi> hbaList = serverHbaUiCacheByServer.get(hba.getApiObject().getServerId());
                            if (hbaList == null) {
                                hbaList = new ArrayList<FluidCacheServerHbaUi>();
                                serverHbaUiCacheByServer.put(hba.getApiObject().getServerId(), hbaList);
                            }
                            hbaList.add(hba);

                            final FluidCacheServerUi server = serverList.get(hba.getApiObject().getServerId());
                            // An HBA whose server is not in the server cache stays indexed under
                            // its server id but gets no server set.
                            if (server != null) {
                                hba.setServer(server.getApiObject());
                            }
                        }

                    } catch (RallarelApiException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    } catch (RallarelApiMethodException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    }
                }
            }
            return serverHbaUiCache;
        }
    }

    public void flushDevices() {
        // Zeroing the timestamp makes the next getDeviceHash refetch even with onlyCache true.
        synchronized (deviceUiCache) {
            lastDeviceTime = 0l;
        }
    }

    public FluidCacheDeviceUi getDevice(final String deviceId, final boolean onlyCache) {
        synchronized (deviceUiCache) {
            return getDeviceHash(onlyCache).get(deviceId);
        }
    }

    public Collection<FluidCacheDeviceUi> getDeviceList() {
        synchronized (deviceUiCache) {
            return getDeviceHash().values();
        }
    }

    public Collection<FluidCacheDeviceUi> getDeviceListForServer(final String serverId, final boolean onlyCache) {
        synchronized (deviceUiCache) {
            // Loads or reuses the device cache first so the per-server index is current; unknown
            // server ids get a new empty list that is not stored.
            getDeviceHash(onlyCache);
            ArrayList<FluidCacheDeviceUi> deviceList = deviceUiCacheByServer.get(serverId);
            if (deviceList == null) {
                deviceList = new ArrayList<FluidCacheDeviceUi>();
            }
            return deviceList;
        }
    }

    public HashMap<String, FluidCacheDeviceUi> getDeviceHash() {
        return getDeviceHash(false);
    }

    public HashMap<String, FluidCacheDeviceUi> getDeviceHash(final boolean onlyCache) {
        synchronized (deviceUiCache) {
            if (!onlyCache || lastDeviceTime <= 0) {
                final long currentTime = System.currentTimeMillis();
                if ((lastDeviceTime + OBJECT_CACHE_TIMEOUT) < currentTime) {
                    try {
                        final FluidCacheDevice[] objList = fuildCacheCluster.getApiObject().getDeviceList(ConnectionManager.getService());
                        lastDeviceTime = currentTime;
                        CmlApiFluidCacheUiObject.createAttributeHashmap(FluidCacheDeviceUi.class, deviceUiCache, objList, FluidCacheDevice.gDeviceId, this);

                        // Fetched while the device lock is held, so this also takes the
                        // serverUiCache lock, in the same device-then-server order as the HBA
                        // path.
                        final HashMap<String, FluidCacheServerUi> serverList = getServerHash();
                        deviceUiCacheByServer.clear();
                        for (final FluidCacheDeviceUi ui : deviceUiCache.values()) {
                            final FluidCacheServerUi server = serverList.get(ui.getApiObject().getServerId());
                            // A device with no matching server still goes into
                            // deviceUiCacheByServer under its server id.
                            if (server != null) {
                                ui.setServer(server.getApiObject());
                            }

                            ArrayList<FluidCacheDeviceUi> deviceList = deviceUiCacheByServer.get(ui.getApiObject().getServerId());
                            if (deviceList == null) {
                                deviceList = new ArrayList<FluidCacheDeviceUi>();
                                deviceUiCacheByServer.put(ui.getApiObject().getServerId(), deviceList);
                            }
                            deviceList.add(ui);
                        }
                    } catch (RallarelApiException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    } catch (RallarelApiMethodException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    }
                }
            }
            return deviceUiCache;
        }
    }

    public void flushVolumes() {
        // Zeroing the timestamp makes the next getVolumeHash refetch even with onlyCache true.
        synchronized (volumeUiCache) {
            lastVolumeTime = 0l;
        }
    }

    public FluidCacheVolumeUi getVolume(final String volumeId, final boolean onlyCache) {
        synchronized (volumeUiCache) {
            return getVolumeHash(onlyCache).get(volumeId);
        }
    }

    public Collection<FluidCacheVolumeUi> getVolumeList() {
        synchronized (volumeUiCache) {
            return getVolumeHash().values();
        }
    }

    public HashMap<String, FluidCacheVolumeUi> getVolumeHash() {
        return getVolumeHash(false);
    }

    public HashMap<String, FluidCacheVolumeUi> getVolumeHash(final boolean onlyCache) {
        synchronized (volumeUiCache) {
            if (!onlyCache || lastVolumeTime <= 0) {
                final long currentTime = System.currentTimeMillis();
                if ((lastVolumeTime + OBJECT_CACHE_TIMEOUT) < currentTime) {
                    try {
                        final FluidCacheVolume[] objList = fuildCacheCluster.getApiObject().getVolumeList(ConnectionManager.getService());
                        lastVolumeTime = currentTime;
                        // Volumes keep no per-server index, so the fetched list goes straight to
                        // the cache helper.
                        CmlApiFluidCacheUiObject.createAttributeHashmap(FluidCacheVolumeUi.class, volumeUiCache, objList, FluidCacheVolume.gVolumeId, this);
                    } catch (RallarelApiException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    } catch (RallarelApiMethodException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    }
                }
            }
            return volumeUiCache;
        }
    }

    public void flushStorageCenters() {
        // Zeroing the timestamp makes the next getStorageCenterHash refetch even with onlyCache
        // true.
        synchronized (storageCenterUiCache) {
            lastStorageCenterTime = 0l;
        }
    }

    /**
     * The serial number is boxed to Long for the map lookup.
     */
    public StorageCenterUi getStorageCenter(final long scSerialNumber, final boolean onlyCache) {
        synchronized (storageCenterUiCache) {
            return getStorageCenterHash(onlyCache).get(scSerialNumber);
        }
    }

    public Collection<StorageCenterUi> getStorageCenterList() {
        synchronized (storageCenterUiCache) {
            return getStorageCenterHash().values();
        }
    }

    public HashMap<Long, StorageCenterUi> getStorageCenterHash() {
        return getStorageCenterHash(false);
    }

    public HashMap<Long, StorageCenterUi> getStorageCenterHash(final boolean onlyCache) {
        synchronized (storageCenterUiCache) {
            if (!onlyCache || lastStorageCenterTime <= 0) {
                final long currentTime = System.currentTimeMillis();
                if ((lastStorageCenterTime + OBJECT_CACHE_TIMEOUT) < currentTime) {
                    try {
                        final StorageCenter[] objList = fuildCacheCluster.getApiObject().getStorageCenterList(ConnectionManager.getService());
                        lastStorageCenterTime = currentTime;
                        // Cleared and refilled here rather than passed to createAttributeHashmap,
                        // because the entries are StorageCenterUi objects obtained from
                        // StorageCentersManager by serial number.
                        storageCenterUiCache.clear();
                        for (final StorageCenter sc : objList) {
                            final StorageCenterUi scUi = StorageCentersManager.get().getScUi(sc.getScSerialNumber());
                            // A storage center that the manager has no UI object for is left out
                            // of this cache; each one included is linked back to this cluster
                            // through setCacheCluster.
                            if (scUi != null) {
                                scUi.setCacheCluster(fuildCacheCluster);
                                storageCenterUiCache.put(sc.getSerialNumber(), scUi);
                            }
                        }
                    } catch (RallarelApiException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    } catch (RallarelApiMethodException ex) {
                        if (FluidCacheManager.get().isValidCluster(fuildCacheCluster)) {
                            CmlUiUtil.showExceptionDialog(ex);
                        }
                    }
                }
            }
            return storageCenterUiCache;
        }
    }

}
