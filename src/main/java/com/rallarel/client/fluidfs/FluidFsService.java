/*
 * Keeps short-lived caches of data read from one FluidFS cluster through the API service that
 * ConnectionManager supplies, and wraps most results in UI objects for the client. Each getter
 * compares a per-category timestamp with the current time and calls the API again only once that
 * timestamp is more than 15 seconds old. The flush methods reset a timestamp to zero, so the next
 * getter call always refetches. API failures are shown in a dialog only while FluidFsManager still
 * reports the cluster as valid, and the getter then returns whatever the cache already held.
 */
package com.rallarel.client.fluidfs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceDomainsInfo;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterServiceMode;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsControllerHba;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeFolder;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeStatus;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsRemoteClusterStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FluidFsService {
    /**
     * Cache window in milliseconds; the getters below use the same 15000 ms value as a literal.
     */
    public static final long OBJECT_CACHE_TIMEOUT = 15000L;
    public static final long OBJECT_CACHE_LONG_TIMEOUT = 300000L;
    /**
     * UI wrapper around the cluster API object; its monitor guards the pool configuration and
     * service mode timestamps, and it also stores those two fetched values.
     */
    private final FluidFsClusterUi fluidFsCluster;
    /**
     * A timestamp of zero means "never fetched or flushed": since 0 + 15000 is below any current
     * epoch time, the next check always refetches.
     */
    private long lastNasPoolStatusTime = 0L;
    private long lastServiceTime = 0L;
    private long lastNasPoolConfigTime = 0L;
    /**
     * Holds at most the status of this service's own cluster, keyed by its cluster id; the map
     * itself is the lock for pool status refreshes.
     */
    private final HashMap<String, FluidFsNasPoolStatus> nasPoolStatusCache = new HashMap();
    private final HashMap<Long, FluidFsNasVolumeUi> nasVolumeUiCache = new HashMap();
    private final HashMap<Long, FluidFsNasVolumeFolderUi> nasVolumeFolderUiCache = new HashMap();
    private final HashMap<String, FluidFsControllerStatusUi> controllerUiCache = new HashMap();
    private final HashMap<String, FluidFsApplianceStatusUi> applianceUiCache = new HashMap();
    private long lastNasVolumeTime;
    private long lastNasVolumeFolderTime;
    private final HashMap<String, FluidFsRemoteClusterStatusUi> remoteClusterUiCache = new HashMap();
    private long lastRemoteClusterTime;
    private long lastControllerTime;
    private FluidFsCapabilities capabilities;
    /**
     * Guards lastFetchTime and cachedClusterObject in getFluidFsClusterObject, separately from the
     * cache monitors.
     */
    private final ReentrantLock clusterLock = new ReentrantLock();
    private long lastFetchTime = 0L;
    private FluidFsCluster cachedClusterObject;
    /**
     * Captured once from the cluster passed in, so getFluidFsClusterObject can reload the cluster
     * by id later.
     */
    private final String clusterId;

    /**
     * Wraps the given cluster and tries to load its capabilities at once; a failure is only
     * printed, leaving capabilities null so getCapabilities retries on first use.
     */
    public FluidFsService(FluidFsCluster cluster) {
        this.fluidFsCluster = new FluidFsClusterUi(cluster);
        this.clusterId = cluster.getInstanceId();

        try {
            this.updateCapabilities();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the pool status timestamp under the fluidFsCluster monitor, while
     * getFluidFsNasPoolStatus reads and writes it under the nasPoolStatusCache monitor.
     */
    public void flushFluidFsNasPoolStatus() {
        synchronized(this.fluidFsCluster) {
            this.lastNasPoolStatusTime = 0L;
        }
    }

    public void flushFluidFsNasPoolConfiguration() {
        synchronized(this.fluidFsCluster) {
            this.lastNasPoolConfigTime = 0L;
        }
    }

    /**
     * Returns the pool configuration stored on the cluster wrapper, refetching it first when the
     * stored copy is older than 15 seconds.
     */
    public FluidFsNasPoolConfiguration getFluidFsNasPoolConfiguration() {
        synchronized(this.fluidFsCluster) {
            long currentTime = System.currentTimeMillis();

            try {
                // Example: with lastNasPoolConfigTime 100000 and now 112000, 115000 < 112000 is
                // false and the stored copy is kept; at now 116000 it is refetched.
                if (this.lastNasPoolConfigTime + 15000L < currentTime) {
                    this.fluidFsCluster.setNasPoolConfiguration(this.fluidFsCluster.getApiObject().getNasPoolConfiguration(ConnectionManager.getService()));
                    // The timestamp moves only after the fetch succeeds, so a failed call leaves
                    // it stale and the next call tries again.
                    this.lastNasPoolConfigTime = currentTime;
                }
            } catch (RallarelApiException e) {
                // Errors are surfaced only for a cluster the manager still knows; for one that is
                // no longer valid they are dropped silently.
                if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            } catch (RallarelApiMethodException e) {
                if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }
        }

        // Read outside the synchronized block, so it returns the value set by this or any earlier
        // refresh, which may still be the previous one if the fetch failed.
        return this.fluidFsCluster.getNasPoolConfiguration();
    }

    public void flushFluidFsServiceMode() {
        synchronized(this.fluidFsCluster) {
            this.lastServiceTime = 0L;
        }
    }

    /**
     * Same 15-second refresh scheme as the pool configuration, but for the cluster service mode
     * stored on the wrapper.
     */
    public FluidFsClusterServiceMode getFluidFsClusterServiceMode() {
        synchronized(this.fluidFsCluster) {
            long currentTime = System.currentTimeMillis();

            try {
                if (this.lastServiceTime + 15000L < currentTime) {
                    this.fluidFsCluster.setServiceMode(this.fluidFsCluster.getApiObject().getClusterServiceMode(ConnectionManager.getService()));
                    this.lastServiceTime = currentTime;
                }
            } catch (RallarelApiException e) {
                if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            } catch (RallarelApiMethodException e) {
                if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }
        }

        return this.fluidFsCluster.getServiceMode();
    }

    /**
     * onlyCache skips both locking and fetching and just returns the stored entry, which is null
     * if no fetch has succeeded yet; updateNow shortens the window to 2 seconds.
     */
    public FluidFsNasPoolStatus getFluidFsNasPoolStatus(boolean updateNow, boolean onlyCache) {
        if (!onlyCache) {
            synchronized(this.nasPoolStatusCache) {
                long currentTime = System.currentTimeMillis();

                try {
                    // Example: last fetch at 100000, now 103000. With updateNow, 102000 < 103000
                    // refetches. Without it, 115000 < 103000 is false and the cache is kept until
                    // after 115000.
                    if (updateNow && this.lastNasPoolStatusTime + 2000L < currentTime || this.lastNasPoolStatusTime + 15000L < currentTime) {
                        this.nasPoolStatusCache.put(this.fluidFsCluster.getApiObject().getClusterId(), this.fluidFsCluster.getApiObject().getNasPoolStatus(ConnectionManager.getService()));
                        this.lastNasPoolStatusTime = currentTime;
                    }
                } catch (RallarelApiException e) {
                    if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                } catch (RallarelApiMethodException e) {
                    if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
            }
        }

        // The lookup uses the same cluster id key as the put above, so callers get the entry for
        // this cluster only.
        return this.nasPoolStatusCache.get(this.fluidFsCluster.getApiObject().getClusterId());
    }

    public FluidFsClusterUi getFluidFs() {
        return this.fluidFsCluster;
    }

    /**
     * Resets the controller, pool configuration, pool status, service mode, volume and remote
     * cluster timestamps so their next getters refetch.
     */
    public void flushAll() {
        this.flushControllerUiHash();
        this.flushFluidFsNasPoolConfiguration();
        this.flushFluidFsNasPoolStatus();
        this.flushFluidFsServiceMode();
        this.flushScVolumeHash();
        this.flushRemoteClusterHash();
    }

    public void flushRemoteClusterHash() {
        this.lastRemoteClusterTime = 0L;
    }

    /**
     * Resets lastNasVolumeTime, which drives the NAS volume refresh in getFluidFsNasVolumeHash.
     */
    public void flushScVolumeHash() {
        this.lastNasVolumeTime = 0L;
    }

    public void flushNasVolumeFolderHash() {
        this.lastNasVolumeFolderTime = 0L;
    }

    public void flushControllerUiHash() {
        this.lastControllerTime = 0L;
    }

    public FluidFsNasVolumeUi getFluidFsNasVolume(long nasVolumeId) {
        return this.getFluidFsNasVolume(nasVolumeId, false);
    }

    /**
     * With onlyFromCache a cached volume is returned without any API call; a cache miss, or
     * onlyFromCache false, goes through getFluidFsNasVolumeHash, which may refetch. Returns null
     * when the id is not present after that.
     */
    public FluidFsNasVolumeUi getFluidFsNasVolume(long nasVolumeId, boolean onlyFromCache) {
        synchronized(this.nasVolumeUiCache) {
            if (onlyFromCache && this.nasVolumeUiCache != null && this.nasVolumeUiCache.containsKey(nasVolumeId)) {
                return this.nasVolumeUiCache.get(nasVolumeId);
            } else {
                return this.getFluidFsNasVolumeHash().get(nasVolumeId);
            }
        }
    }

    /**
     * Returns the values view of the cache map itself, so later refreshes of that map show through
     * to the caller.
     */
    public Collection<FluidFsNasVolumeUi> getFluidFsNasVolumeList() {
        synchronized(this.nasVolumeUiCache) {
            return this.getFluidFsNasVolumeHash().values();
        }
    }

    public Collection<FluidFsNasVolumeFolderUi> getFluidFsNasVolumeFolderList() {
        synchronized(this.nasVolumeFolderUiCache) {
            return this.getFluidFsNasVolumeFolderHash().values();
        }
    }

    /**
     * Returns the values view of the remote cluster cache after a possible refresh by
     * getRemoteClusterHash.
     */
    public Collection<FluidFsRemoteClusterStatusUi> getRemoteClusterList() {
        synchronized(this.nasVolumeUiCache) {
            return this.getRemoteClusterHash().values();
        }
    }

    /**
     * Refreshes the folder cache when lastNasVolumeFolderTime is more than 15 seconds old; any
     * exception from the fetch is swallowed and the current map is returned as it is.
     */
    public HashMap<Long, FluidFsNasVolumeFolderUi> getFluidFsNasVolumeFolderHash() {
        synchronized(this.nasVolumeFolderUiCache) {
            long currentTime = System.currentTimeMillis();
            if (this.lastNasVolumeFolderTime + 15000L < currentTime) {
                try {
                    FluidFsNasVolumeFolder[] objList = this.fluidFsCluster.getApiObject().getNasVolumeFolderList(ConnectionManager.getService());
                    // Passes the cache map, the fetched array and the folder id attribute to
                    // createAttributeHashmap, along with this service.
                    CmlApiFluidFsUiObject.createAttributeHashmap(FluidFsNasVolumeFolderUi.class, this.nasVolumeFolderUiCache, objList, FluidFsNasVolumeFolder.gFolderId, this);
                } catch (Exception e) {
                    ;
                }
            }

            return this.nasVolumeFolderUiCache;
        }
    }

    /**
     * Fetches the volume list and the bulk status list, then attaches to each cached volume UI
     * object its status. The status comes from the bulk list when present, or else from a
     * per-volume call.
     */
    public HashMap<Long, FluidFsNasVolumeUi> getFluidFsNasVolumeHash() {
        synchronized(this.nasVolumeUiCache) {
            long currentTime = System.currentTimeMillis();
            if (this.lastNasVolumeTime + 15000L < currentTime) {
                try {
                    FluidFsNasVolume[] objList = this.fluidFsCluster.getApiObject().getNasVolumeList(ConnectionManager.getService());
                    FluidFsNasVolumeStatus[] objListStatus = this.fluidFsCluster.getApiObject().getNasVolumeStatusList(ConnectionManager.getService());
                    // Indexes the bulk status list by volume id, so each volume's status lookup
                    // below is a map get instead of a scan of the array.
                    HashMap<Long, FluidFsNasVolumeStatus> statusHash = new HashMap<>();

                    for (FluidFsNasVolumeStatus status : objListStatus) {
                        statusHash.put(status.getNasVolumeId(), status);
                    }

                    // Set only after both list calls succeed; a failure in either leaves the
                    // timestamp stale so the next call retries, while a failure later in the loop
                    // keeps this new timestamp.
                    this.lastNasVolumeTime = currentTime;
                    CmlApiFluidFsUiObject.createAttributeHashmap(FluidFsNasVolumeUi.class, this.nasVolumeUiCache, objList, FluidFsNasVolume.gNasVolumeId, this);

                    for (FluidFsNasVolume node : objList) {
                        // Volumes that produced no UI object in the cache are skipped.
                        FluidFsNasVolumeUi ui = this.nasVolumeUiCache.get(node.getNasVolumeId());
                        if (ui != null) {
                            FluidFsNasVolumeStatus volumeStatus = statusHash.get(node.getNasVolumeId());
                            if (volumeStatus == null) {
                                // Fallback for a volume missing from the bulk status list, costing
                                // one extra API call per such volume.
                                volumeStatus = node.getNasVolumeStatus(ConnectionManager.getService());
                            }

                            if (volumeStatus != null) {
                                ui.setStatusObject(volumeStatus);
                            } else {
                                // A volume whose status is still null keeps its earlier status
                                // object, if any, and the gap is only logged.
                                ClientLoggingUtil.logMessage("FluidFsNasVolumeStatus is NULL [Instance ID: " + ui.getApiObject().getInstanceId() + "]");
                            }
                        }
                    }
                } catch (RallarelApiException e) {
                    if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                } catch (RallarelApiMethodException e) {
                    if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
            }

            return this.nasVolumeUiCache;
        }
    }

    /**
     * Fetches remote cluster status entries to build the UI objects, then also fetches the remote
     * cluster definitions and attaches each one to the UI object with the same remote cluster id.
     */
    public HashMap<String, FluidFsRemoteClusterStatusUi> getRemoteClusterHash() {
        synchronized(this.remoteClusterUiCache) {
            long currentTime = System.currentTimeMillis();
            if (this.lastRemoteClusterTime + 15000L < currentTime) {
                try {
                    FluidFsRemoteClusterStatus[] objList = this.fluidFsCluster.getApiObject().getRemoteClusterStatusList(ConnectionManager.getService());
                    FluidFsRemoteCluster[] remoteClusters = this.fluidFsCluster.getApiObject().getRemoteClusterList(ConnectionManager.getService());
                    // Set once both fetches have succeeded; if either list call throws, the
                    // timestamp stays old and the cache is left unchanged.
                    this.lastRemoteClusterTime = currentTime;
                    CmlApiFluidFsUiObject.createAttributeHashmap(FluidFsRemoteClusterStatusUi.class, this.remoteClusterUiCache, objList, FluidFsRemoteClusterStatus.gRemoteClusterId, this);

                    for (FluidFsRemoteCluster trustedSystem : remoteClusters) {
                        FluidFsRemoteClusterStatusUi uiObject = this.remoteClusterUiCache.get(trustedSystem.getRemoteClusterId());
                        // A definition with no matching status entry is ignored, since there is no
                        // UI object to attach it to.
                        if (uiObject != null) {
                            uiObject.setStatusObject(trustedSystem);
                        }
                    }
                } catch (RallarelApiException e) {
                    if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                } catch (RallarelApiMethodException e) {
                    if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
            }

            return this.remoteClusterUiCache;
        }
    }

    /**
     * Looks up a controller by instance id after a possible refresh; returns null for an unknown
     * id or when no refresh has yet succeeded.
     */
    public FluidFsControllerStatusUi getFluidFsController(String instancedId) {
        synchronized(this.controllerUiCache) {
            return this.getFluidFsControllerHash().get(instancedId);
        }
    }

    /**
     * Calls getFluidFsControllerHash only for its refresh side effect, because that refresh fills
     * applianceUiCache too. It returns a new list sorted with the comparator on instance name, so
     * callers cannot change the cache through it.
     */
    public Collection<FluidFsApplianceStatusUi> getApplianceList() {
        synchronized(this.controllerUiCache) {
            this.getFluidFsControllerHash();
            List<FluidFsApplianceStatusUi> retList = new ArrayList<>(this.applianceUiCache.values());
            Collections.sort(retList, new CmlApiUiObjectComparator(true, new RallarelApiAttribute[]{RallarelApiObject.gInstanceName}));
            return retList;
        }
    }

    /**
     * Copies the controller values into a new list rather than returning the live view.
     */
    public Collection<FluidFsControllerStatusUi> getFluidFsControllerList() {
        synchronized(this.controllerUiCache) {
            Collection<FluidFsControllerStatusUi> retVal = new ArrayList<>(this.getFluidFsControllerHash().values());
            return retVal;
        }
    }

    /**
     * Rebuilds appliance and controller UI objects in temporary maps and swaps them in only at the
     * end. An exception part way through leaves both caches and the timestamp as they were, so the
     * next call tries again.
     */
    public HashMap<String, FluidFsControllerStatusUi> getFluidFsControllerHash() {
        synchronized(this.controllerUiCache) {
            long currentTime = System.currentTimeMillis();
            if (this.lastControllerTime + 15000L < currentTime) {
                try {
                    HashMap<String, FluidFsControllerStatusUi> controllerUiCacheTemp = new HashMap<>();
                    HashMap<String, FluidFsApplianceStatusUi> applianceUiCacheTemp = new HashMap<>();
                    FluidFsCluster cluster = this.fluidFsCluster.getApiObject();
                    // Empty arrays stand in for the lists when the wrapper has no API object, so
                    // the loops below run zero times and both caches end up empty.
                    FluidFsAppliance[] appliances = new FluidFsAppliance[0];
                    FluidFsApplianceDomainsInfo[] applianceDomains = new FluidFsApplianceDomainsInfo[0];
                    FluidFsController[] controllers = new FluidFsController[0];
                    if (cluster != null) {
                        appliances = cluster.getApplianceList(ConnectionManager.getService());
                        applianceDomains = cluster.getApplianceDomainsInfoList(ConnectionManager.getService());
                        controllers = cluster.getControllerList(ConnectionManager.getService());
                    }

                    ArrayList<FluidFsApplianceStatusUi> aStatusList = new ArrayList<>();

                    for (FluidFsAppliance appliance : appliances) {
                        ArrayList<FluidFsController> cList = new ArrayList<>();
                        FluidFsApplianceStatus aStatus = appliance.getApplianceStatus(ConnectionManager.getService());
                        FluidFsApplianceDomainsInfo domain = null;

                        // Takes the first domain entry whose appliance id equals this appliance's
                        // id; domain stays null when none match.
                        for (FluidFsApplianceDomainsInfo dom : applianceDomains) {
                            if (dom.getApplianceId() == appliance.getId()) {
                                domain = dom;
                                break;
                            }
                        }

                        ArrayList<FluidFsControllerStatusUi> controllerList = new ArrayList<>();

                        for (FluidFsController controller : controllers) {
                            // Each controller is attached to the appliance whose id it carries;
                            // controllers matching no appliance get no UI object.
                            if (controller.getApplianceId() == appliance.getId()) {
                                ArrayList<FluidFsControllerHba> fcList = new ArrayList<>();
                                ArrayList<FluidFsControllerHba> iscsiList = new ArrayList<>();
                                FluidFsControllerHba[] hbas = controller.getControllerHbaList(ConnectionManager.getService());

                                // Splits the controller's HBAs into Fibre Channel and iSCSI lists
                                // by port type; HBAs of any other type go into neither list.
                                for (FluidFsControllerHba hba : hbas) {
                                    if (hba.getPortType().equals(FrontEndTransportTypeEnum.FibreChannel)) {
                                        fcList.add(hba);
                                    } else if (hba.getPortType().equals(FrontEndTransportTypeEnum.Iscsi)) {
                                        iscsiList.add(hba);
                                    }
                                }

                                cList.add(controller);
                                FluidFsControllerStatus cStatus = controller.getControllerStatus(ConnectionManager.getService());
                                FluidFsControllerStatusUi cStatusUi = new FluidFsControllerStatusUi(cStatus);
                                // Controller UI objects are keyed by the instance id of their
                                // status object, which is the id getFluidFsController expects.
                                controllerUiCacheTemp.put(cStatus.getInstanceId(), cStatusUi);
                                controllerList.add(cStatusUi);
                                cStatusUi.setFcList(fcList);
                                cStatusUi.setIscsiList(iscsiList);
                            }
                        }

                        // Appliance UI object combines the appliance's status, its matching domain
                        // (possibly null), the appliance itself and its controller UI objects.
                        FluidFsApplianceStatusUi aStatusUi = new FluidFsApplianceStatusUi(aStatus, domain, appliance, controllerList);
                        applianceUiCacheTemp.put(aStatus.getInstanceId(), aStatusUi);
                        aStatusList.add(aStatusUi);
                    }

                    this.lastControllerTime = currentTime;
                    // Clearing and refilling in place, rather than replacing the maps, keeps the
                    // final fields, and the monitor held on controllerUiCache, pointing at the
                    // same objects.
                    this.applianceUiCache.clear();
                    this.controllerUiCache.clear();
                    this.applianceUiCache.putAll(applianceUiCacheTemp);
                    this.controllerUiCache.putAll(controllerUiCacheTemp);
                } catch (RallarelApiException e) {
                    if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                } catch (RallarelApiMethodException e) {
                    if (FluidFsManager.get().isValidCluster(this.fluidFsCluster)) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                } catch (Exception e) {
                    ClientLoggingUtil.logMessage("Unknown exception in Controller Cache: " + e.getMessage());
                }
            }

            return this.controllerUiCache;
        }
    }

    /**
     * Loads capabilities lazily when the constructor's attempt failed; a further failure is
     * printed and null is returned.
     */
    public FluidFsCapabilities getCapabilities() {
        if (this.capabilities == null) {
            try {
                this.updateCapabilities();
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
        }

        return this.capabilities;
    }

    public void updateCapabilities() throws RallarelApiMethodException {
        this.capabilities = this.fluidFsCluster.getApiObject().getCapabilities(ConnectionManager.getService());
    }

    /**
     * Refreshing the service currently means reloading capabilities, and any API failure goes to
     * the caller.
     */
    public void updateService() throws RallarelApiMethodException {
        this.updateCapabilities();
    }

    /**
     * Reloads the raw cluster object by id at most once every 500 ms and otherwise returns the
     * copy from the last successful fetch.
     */
    public FluidFsCluster getFluidFsClusterObject() {
        FluidFsCluster retVal = null;

        try {
            this.clusterLock.lock();
            // Example: lastFetchTime 0 always passes, so the first call fetches; a call 300 ms
            // after a successful fetch returns cachedClusterObject instead.
            if (System.currentTimeMillis() - this.lastFetchTime > 500L) {
                try {
                    retVal = FluidFsCluster.get(ConnectionManager.getService(), this.clusterId);
                    this.cachedClusterObject = retVal;
                    // Updated only on success, so after a failed fetch the next call retries at
                    // once, and this call returns null.
                    this.lastFetchTime = System.currentTimeMillis();
                } catch (RallarelApiException e) {
                    ClientLoggingUtil.logMessage("Error while fetching FluidFS cluster object: " + e.getMessage());
                } catch (RallarelApiMethodException e) {
                    ClientLoggingUtil.logMessage("Error while fetching FluidFS cluster object: " + e.getMessage());
                }
            } else {
                retVal = this.cachedClusterObject;
            }
        } finally {
            // Unlock runs in finally so an unexpected runtime exception cannot leave clusterLock
            // held.
            this.clusterLock.unlock();
        }

        return retVal;
    }
}
