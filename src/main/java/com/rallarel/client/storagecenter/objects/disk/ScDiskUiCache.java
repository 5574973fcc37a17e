/*
 * Keeps one lazily refreshed map of UI wrapper objects for each kind of storage-center object,
 * from disks and disk folders through storage types and enclosure parts to external devices, all
 * loaded over the API from the service's current storage center. Each getter locks its own map and
 * checks that map's timestamp against StorageCenterService.OBJECT_CACHE_TIMEOUT. When the map is
 * stale and the storage center is available, the getter refills it through
 * CmlApiScUiObject.createAttributeHashmap; either way it then returns a read-only view of the live
 * map. Each flush method only zeroes the matching timestamp, so the next getter call reloads. The
 * disk getter also attaches disk configurations and enclosures to the disk wrappers after loading
 * them.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScDiskFolderClass;
import com.rallarel.api.objects.storagecenter.ScDiskFolderTier;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm;
import com.rallarel.api.objects.storagecenter.ScEnclosureCoolingFanSensor;
import com.rallarel.api.objects.storagecenter.ScEnclosureDrawer;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoModule;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply;
import com.rallarel.api.objects.storagecenter.ScEnclosureTemperatureSensor;
import com.rallarel.api.objects.storagecenter.ScExternalDevice;
import com.rallarel.api.objects.storagecenter.ScExternalDeviceImport;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeReplay;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClass;
import com.rallarel.api.objects.storagecenter.ScStorageTypeTier;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureAudibleAlarmUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDrawerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureIoModuleUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureTemperatureSensorUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Nothing here is static, so each instance holds its own set of caches, and every refresh goes
 * through the one StorageCenterService passed in.
 */
public class ScDiskUiCache
{
    /**
     * Every stale read asks this service whether a reload may be attempted and takes the
     * StorageCenter API object from it; it is also passed into each createAttributeHashmap call.
     */
    private final StorageCenterService scService;

    /**
     * Long-keyed maps are filled by an object's gIndex attribute, and String-keyed maps by
     * RallarelApiObject.gInstanceId. Keep each map's key type in step with the attribute passed
     * to createAttributeHashmap.
     */
    // Concurrent: callers iterate the returned live view while another thread refreshes it.
    private final Map<Long, ScDiskUi> diskUiCache = new ConcurrentHashMap<Long, ScDiskUi>();
    /**
     * Milliseconds, from System.currentTimeMillis, of the last disk list fetch that returned. The
     * value 0 means never loaded or flushed, which puts the stale test far in the past, so the
     * next getScDiskHash call reloads.
     */
    private long lastDiskTime = 0;
    
    /**
     * Plain HashMap, guarded by synchronizing on the map itself in its flush and get methods, like
     * every cache below; the view a getter returns still reads this live map after the lock is
     * released.
     */
    private final Map<Long, ScDiskFolderUi> diskFolderUiCache = new HashMap<Long, ScDiskFolderUi>();
    /**
     * Stays 0 until the first successful fetch; getScDiskFolderHash(true) only considers a reload
     * while it is 0 or below.
     */
    private long lastDiskFolderTime = 0;
    
    private final Map<Long, ScDiskFolderClassUi> diskFolderClassUiCache = new HashMap<Long, ScDiskFolderClassUi>();
    private long lastDiskFolderClassTime = 0;
    
    /**
     * Filled by gInstanceId, so its keys are Strings rather than indexes.
     */
    private final Map<String, ScDiskFolderTierUi> diskFolderTierUiCache = new HashMap<String, ScDiskFolderTierUi>();
    private long lastDiskFolderTierTime = 0;
    
    /**
     * Filled by ScDiskClass.gIndex; getScDiskClassHash(true) skips reloading once this has been
     * stamped.
     */
    private final Map<Long, ScDiskClassUi> diskClassUiCache = new HashMap<Long, ScDiskClassUi>();
    private long lastDiskClassTime = 0;
    
    /**
     * Filled by gInstanceId, so its keys are Strings.
     */
    private final Map<String, ScPortableVolumeUi> portableVolumeUiCache = new HashMap<String, ScPortableVolumeUi>();
    private long lastPortableVolumeTime = 0;
    
    /**
     * Filled by gInstanceId, so its keys are Strings.
     */
    private final Map<String, ScPortableVolumeReplayUi> portableVolumeReplayUiCache = new HashMap<String, ScPortableVolumeReplayUi>();
    private long lastPortableVolumeReplayTime = 0;
    
    /**
     * Filled by ScPortableVolumeDisk.gIndex, hence the Long keys.
     */
    private final Map<Long, ScPortableVolumeDiskUi> portableVolumeDiskUiCache = new HashMap<Long, ScPortableVolumeDiskUi>();
    private long lastPortableVolumeDiskTime = 0;
    
    /**
     * Filled by gInstanceId, so its keys are Strings.
     */
    private final Map<String, ScPortableVolumeNodeUi> portableVolumeNodeUiCache = new HashMap<String, ScPortableVolumeNodeUi>();
    private long lastPortableVolumeNodeTime = 0;
    
    /**
     * Filled by ScStorageType.gIndex; this one also has a cache-only getter flag.
     */
    private final Map<Long, ScStorageTypeUi> storageTypeUiCache = new HashMap<Long, ScStorageTypeUi>();
    private long lastStorageTypeTime = 0;

    /**
     * String-keyed, but filled through the createAttributeHashmap overload that takes no key
     * attribute.
     */
    private final Map<String, ScStorageTypeTierUi> storageTypeTierUiCache = new HashMap<String, ScStorageTypeTierUi>();
    private long lastStorageTypeTierTime = 0;
    
    /**
     * Filled by ScStorageTypeClass.gIndex, hence the Long keys.
     */
    private final Map<Long, ScStorageTypeClassUi> storageTypeClassUiCache = new HashMap<Long, ScStorageTypeClassUi>();
    private long lastStorageTypeClassTime = 0;
    
    /**
     * Besides its own getter, deleteScEnclosure edits this map directly; getScDiskHash does not
     * use it and fetches its own enclosure list.
     */
    private final Map<Long, ScEnclosureUi> enclosureUiCache = new HashMap<Long, ScEnclosureUi>();
    private long lastEnclosureTime = 0;
    
    /**
     * This map and the five enclosure-part maps after it are filled by gInstanceId and are
     * String-keyed.
     */
    private final Map<String, ScEnclosureAudibleAlarmUi> enclosureAudibleAlarmUiCache = new HashMap<String, ScEnclosureAudibleAlarmUi>();    
    private long lastEnclosureAudibleAlarmTime = 0;
    
    private final Map<String, ScEnclosureCoolingFanSensorUi> enclosureCoolingFanSensorUiCache = new HashMap<String, ScEnclosureCoolingFanSensorUi>();    
    private long lastEnclosureCoolingFanSensorTime = 0;
    
    private final Map<String, ScEnclosureIoModuleUi> enclosureIoModuleUiCache = new HashMap<String, ScEnclosureIoModuleUi>();    
    private long lastEnclosureIoModuleTime = 0;

    private final Map<String, ScEnclosurePowerSupplyUi> enclosurePowerSupplyUiCache = new HashMap<String, ScEnclosurePowerSupplyUi>();    
    private long lastEnclosurePowerSupplyTime = 0;
    
    private final Map<String, ScEnclosureTemperatureSensorUi> enclosureTemperatureSensorUiCache = new HashMap<String, ScEnclosureTemperatureSensorUi>();    
    private long lastEnclosureTemperatureSensorTime = 0;
    
    private final Map<String, ScEnclosureDrawerUi> enclosureDrawerUiCache = new HashMap<String, ScEnclosureDrawerUi>();    
    private long lastEnclosureDrawerTime = 0;
    
    /**
     * Filled by ScExternalDevice.gIndex, hence the Long keys.
     */
    private final Map<Long, ScExternalDeviceUi> externalDeviceUiCache = new HashMap<Long, ScExternalDeviceUi>();    
    private long lastExternalDeviceTime = 0;
    
    /**
     * Filled by gInstanceId, so its keys are Strings.
     */
    private final Map<String, ScExternalDeviceImportUi> externalDeviceImportUiCache = new HashMap<String, ScExternalDeviceImportUi>();    
    private long lastExternalDeviceImportTime = 0;

    /**
     * Only stores the service; since every timestamp starts at 0, each cache is loaded on the
     * first call to its getter.
     */
    public ScDiskUiCache(StorageCenterService storagecenter)
    {
        scService = storagecenter;
    }

    /**
     * Marks the disk cache stale without removing any entry; the wrappers stay in the map and in
     * views handed out earlier until the next reload.
     */
    public void flushScDiskHash()
    {
        // Takes the same lock as getScDiskHash, so the reset waits for a running refresh to finish
        // and is not overwritten by that refresh's timestamp.
        synchronized (diskUiCache)
        {
            lastDiskTime = 0;
        }
    }
    
    /**
     * Returns the disk map, reloading it first when stale; a reload also sets each matched disk
     * wrapper's configuration and enclosure, so one call brings in three API lists.
     */
    public Map<Long, ScDiskUi> getScDiskHash()
    {
        // The remote calls run while this lock is held, so concurrent callers wait and then find a
        // fresh timestamp instead of fetching the list again.
        synchronized (diskUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            // Stale when the last load plus the timeout is already past. With a timeout of, say,
            // 30000 ms and a load at 1000000, a call at 1020000 returns the cached map and a call
            // at 1031000 reloads. Because of &&, isScAvailable is only asked on stale reads.
            if (lastDiskTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                // Reached only after isScAvailable returned true.
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    // If this throws, the timestamp keeps its old value, so the next call retries
                    // rather than waiting out another timeout.
                    ScDisk[] objList = sc.getDiskList(ConnectionManager.getService());
                    
                    // Stamped before the wrappers are built and linked, so failures in the
                    // configuration and enclosure passes, which are only logged, do not trigger a
                    // reload on the next call.
                    lastDiskTime = currentTime;
                    
                    // Keys each wrapper by its gIndex, which is why the configuration and
                    // enclosure passes below can look disks up and report them by index.
                    CmlApiScUiObject.createAttributeHashmap(ScDiskUi.class, diskUiCache, objList, ScDisk.gIndex, scService);

                    // Has its own try block, so a failure here is logged, the disk list above
                    // stays loaded, and the enclosure pass below still runs.
                    try
                    {
                        ScDiskConfiguration[] configList = sc.getDiskConfigurationList(ConnectionManager.getService());
                        
                        for (ScDiskConfiguration config : configList)
                        {
                            // Looks the disk up by the configuration's disk index, which must
                            // equal the gIndex key used above. For example, a configuration for
                            // disk 7 with no key 7 in the map is logged and skipped.
                            ScDiskUi uiObj = diskUiCache.get(config.getDiskIndex());
                            
                            if (uiObj != null) uiObj.setConfiguration(config);
                            else
                            {
                                ClientLoggingUtil.logMessage("Unable to find ScDisk for ScDiskConfiguration [Index: "+ config.getDiskIndex() +"]");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception, not only the API ones, ends this pass; configurations
                        // after the failing one are not applied in this refresh.
                        ClientLoggingUtil.logException(e, 1);
                    }

                    try
                    {
                        // Fetched directly from the API rather than through getScEnclosureHash, so
                        // enclosureUiCache and its timestamp are left untouched.
                        ScEnclosure[] enclosureList = sc.getEnclosureList(ConnectionManager.getService());
                        
                        // Walks the concurrent map's values, which tolerates other threads
                        // changing the map meanwhile, and matches each disk to an enclosure by
                        // enclosure index.
                        for (Object value : diskUiCache.values())
                        {
                            ScDiskUi uiObj = (ScDiskUi) value;
                            
                            if (uiObj != null)
                            {
                                boolean found = false;
                                
                                // Linear scan: with 24 disks and 2 enclosures, that is at most 48
                                // index comparisons. The first enclosure with an equal index wins
                                // and the break stops the search.
                                for (int i = 0; i < enclosureList.length; i++)
                                {
                                    if (enclosureList[i].getIndex() == uiObj.getApiObject().getEnclosureIndex())
                                    {
                                        found = true;
                                        uiObj.setEnclosure(enclosureList[i]);
                                        break;
                                    }
                                }
                                
                                // A disk whose enclosure index matches none of the fetched
                                // enclosures is logged and gets no enclosure from this pass.
                                if (!found)
                                {
                                    ClientLoggingUtil.logMessage("Unable to find ScEnclosure for ScDisk [DiskIndex: "+ uiObj.getApiObjectIndex() +"] [EnclosureIndex: "+ uiObj.getApiObject().getEnclosureIndex() +"]");
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // An exception ends the enclosure pass; disks not yet reached are not
                        // linked in this refresh, and the disk map is still returned.
                        ClientLoggingUtil.logException(e, 1);
                    }
                }
                catch (RallarelApiException e)
                {
                    // Only the disk list fetch and the wrapper build reach these handlers, since
                    // the two inner passes catch every Exception themselves. The dialog names the
                    // storage center by serial number, and the method goes on to return the map as
                    // it stands.
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        // Read-only view of the live map, created after the lock is released; later refreshes show
        // through it, and when the reload was skipped or failed the entries are whatever the map
        // already held.
        return Collections.unmodifiableMap(diskUiCache);
    }

    /**
     * Only resets the timestamp; the entries remain until the next refresh of getScDiskFolderHash.
     */
    public void flushScDiskFolderHash()
    {
        synchronized (diskFolderUiCache)
        {
            lastDiskFolderTime = 0;
        }
    }
    
    /**
     * With onlyCache true, returns whatever is held once the folders have been loaded at least
     * once, however old it is; false keeps the normal timeout check.
     */
    public Map<Long, ScDiskFolderUi> getScDiskFolderHash(boolean onlyCache)
    {
        synchronized (diskFolderUiCache)
        {
            // Trace: onlyCache true with a timestamp of 0 still enters, and 0 plus the timeout is
            // in the past, so it loads. After that load the timestamp is positive, so later
            // onlyCache calls skip straight to the return. Flushing brings back the first case.
            if (!onlyCache || lastDiskFolderTime <= 0)
            {
                long currentTime = System.currentTimeMillis();
                
                // The same timeout test as the other getters, reached either because onlyCache is
                // false or because nothing has been loaded yet.
                if (lastDiskFolderTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
                {
                    StorageCenter sc = scService.getSc().getApiObject();
                    
                    try
                    {
                        ScDiskFolder[] objList = sc.getDiskFolderList(ConnectionManager.getService());
                        
                        // Set only after the fetch returned, so a failed fetch leaves the cache
                        // marked stale and the next call tries again.
                        lastDiskFolderTime = currentTime;
                        
                        // Keys each folder wrapper by ScDiskFolder.gIndex, matching the Long map
                        // type.
                        CmlApiScUiObject.createAttributeHashmap(ScDiskFolderUi.class, diskFolderUiCache, objList, ScDiskFolder.gIndex, scService);
                    }
                    catch (RallarelApiException e)
                    {
                        // The dialog names the storage center by serial number; the folder map is
                        // still returned, unchanged by this failed attempt.
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } 
                    catch (RallarelApiMethodException e)
                    {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }
        
        // Read-only view of the live map, returned after the lock is released.
        return Collections.unmodifiableMap(diskFolderUiCache);
    }

    public void flushScDiskFolderClassHash()
    {
        synchronized (diskFolderClassUiCache)
        {
            lastDiskFolderClassTime = 0;
        }
    }
    
    /**
     * Has no cache-only flag: every call made after the timeout, while the storage center is
     * available, reloads.
     */
    public Map<Long, ScDiskFolderClassUi> getScDiskFolderClassHash()
    {
        synchronized (diskFolderClassUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastDiskFolderClassTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScDiskFolderClass[] objList = sc.getDiskFolderClassList(ConnectionManager.getService());
                    
                    // Stamped only after a successful list fetch, so an exception from the fetch
                    // makes the next call retry.
                    lastDiskFolderClassTime = currentTime;
                    
                    // Keys by ScDiskFolderClass.gIndex, matching the Long map type.
                    CmlApiScUiObject.createAttributeHashmap(ScDiskFolderClassUi.class, diskFolderClassUiCache, objList, ScDiskFolderClass.gIndex, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(diskFolderClassUiCache);
    }

    public void flushScDiskFolderTierHash()
    {
        synchronized (diskFolderTierUiCache)
        {
            lastDiskFolderTierTime = 0;
        }
    }
    
    /**
     * Stale check, reload and read-only return work as in getScDiskFolderClassHash, except that
     * the keys are instance ids.
     */
    public Map<String, ScDiskFolderTierUi> getScDiskFolderTierHash()
    {
        synchronized (diskFolderTierUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastDiskFolderTierTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScDiskFolderTier[] objList = sc.getDiskFolderTierList(ConnectionManager.getService());
                    
                    lastDiskFolderTierTime = currentTime;
                    
                    // Keys by RallarelApiObject.gInstanceId; this map's String key type depends on
                    // that choice.
                    CmlApiScUiObject.createAttributeHashmap(ScDiskFolderTierUi.class, diskFolderTierUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(diskFolderTierUiCache);
    }

    /**
     * Only resets the timestamp; this is also the way to make getScDiskClassHash(true) fetch again
     * after its first load.
     */
    public void flushScDiskClassHash()
    {
        synchronized (diskClassUiCache)
        {
            lastDiskClassTime = 0;
        }
    }
    
    /**
     * Like getScDiskFolderHash: with onlyCache true, a reload is considered only while the
     * timestamp is 0 or below, so a cached map of any age is returned once loaded.
     */
    public Map<Long, ScDiskClassUi> getScDiskClassHash(boolean onlyCache)
    {
        synchronized (diskClassUiCache)
        {
            if (!onlyCache || lastDiskClassTime <= 0)
            {
                long currentTime = System.currentTimeMillis();
                
                if (lastDiskClassTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
                {
                    StorageCenter sc = scService.getSc().getApiObject();
                    
                    try
                    {
                        ScDiskClass[] objList = sc.getDiskClassList(ConnectionManager.getService());
                        
                        lastDiskClassTime = currentTime;
                        
                        // Keys by ScDiskClass.gIndex, matching the Long map type.
                        CmlApiScUiObject.createAttributeHashmap(ScDiskClassUi.class, diskClassUiCache, objList, ScDiskClass.gIndex, scService);
                    }
                    catch (RallarelApiException e)
                    {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } 
                    catch (RallarelApiMethodException e)
                    {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }
        
        return Collections.unmodifiableMap(diskClassUiCache);
    }

    public void flushScPortableVolumeHash()
    {
        synchronized (portableVolumeUiCache)
        {
            lastPortableVolumeTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, with no cache-only flag.
     */
    public Map<String, ScPortableVolumeUi> getScPortableVolumeHash()
    {
        synchronized (portableVolumeUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastPortableVolumeTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScPortableVolume[] objList = sc.getPortableVolumeList(ConnectionManager.getService());
                    
                    // Stamped only after getPortableVolumeList returns, so a failed fetch is
                    // retried on the next call.
                    lastPortableVolumeTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScPortableVolumeUi.class, portableVolumeUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(portableVolumeUiCache);
    }

    public void flushScPortableVolumeReplayHash()
    {
        synchronized (portableVolumeReplayUiCache)
        {
            lastPortableVolumeReplayTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone; the lock is this map's own, so it does not wait on the portable
     * volume getter.
     */
    public Map<String, ScPortableVolumeReplayUi> getScPortableVolumeReplayHash()
    {
        synchronized (portableVolumeReplayUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastPortableVolumeReplayTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScPortableVolumeReplay[] objList = sc.getPortableVolumeReplayList(ConnectionManager.getService());
                    
                    lastPortableVolumeReplayTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScPortableVolumeReplayUi.class, portableVolumeReplayUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(portableVolumeReplayUiCache);
    }

    public void flushScPortableVolumeDiskHash()
    {
        synchronized (portableVolumeDiskUiCache)
        {
            lastPortableVolumeDiskTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by index rather than by instance id.
     */
    public Map<Long, ScPortableVolumeDiskUi> getScPortableVolumeDiskHash()
    {
        synchronized (portableVolumeDiskUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastPortableVolumeDiskTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScPortableVolumeDisk[] objList = sc.getPortableVolumeDiskList(ConnectionManager.getService());
                    
                    lastPortableVolumeDiskTime = currentTime;
                    
                    // Keys by ScPortableVolumeDisk.gIndex, matching the Long map type.
                    CmlApiScUiObject.createAttributeHashmap(ScPortableVolumeDiskUi.class, portableVolumeDiskUiCache, objList, ScPortableVolumeDisk.gIndex, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(portableVolumeDiskUiCache);
    }

    public void flushScPortableVolumeNodeHash()
    {
        synchronized (portableVolumeNodeUiCache)
        {
            lastPortableVolumeNodeTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by instance id.
     */
    public Map<String, ScPortableVolumeNodeUi> getScPortableVolumeNodeHash()
    {
        synchronized (portableVolumeNodeUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastPortableVolumeNodeTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScPortableVolumeNode[] objList = sc.getPortableVolumeNodeList(ConnectionManager.getService());
                    
                    lastPortableVolumeNodeTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScPortableVolumeNodeUi.class, portableVolumeNodeUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(portableVolumeNodeUiCache);
    }

    /**
     * Only resets the timestamp; getScStorageTypeHash(true) will then fetch on its next call.
     */
    public void flushScStorageTypeHash()
    {
        synchronized (storageTypeUiCache)
        {
            lastStorageTypeTime = 0;
        }
    }
    
    /**
     * With onlyCache true, returns the held map without any API call once it has been loaded;
     * false applies the usual timeout.
     */
    public Map<Long, ScStorageTypeUi> getScStorageTypeHash(boolean onlyCache)
    {
        synchronized (storageTypeUiCache)
        {
            if (!onlyCache || lastStorageTypeTime <= 0)
            {
                long currentTime = System.currentTimeMillis();
                
                if (lastStorageTypeTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
                {
                    StorageCenter sc = scService.getSc().getApiObject();
                    
                    try
                    {
                        ScStorageType[] objList = sc.getStorageTypeList(ConnectionManager.getService());
                        
                        lastStorageTypeTime = currentTime;
                        
                        // Keys by ScStorageType.gIndex, matching the Long map type.
                        CmlApiScUiObject.createAttributeHashmap(ScStorageTypeUi.class, storageTypeUiCache, objList, ScStorageType.gIndex, scService);
                    }
                    catch (RallarelApiException e)
                    {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } 
                    catch (RallarelApiMethodException e)
                    {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }
        
        return Collections.unmodifiableMap(storageTypeUiCache);
    }

    public void flushScStorageTypeTierHash()
    {
        synchronized (storageTypeTierUiCache)
        {
            lastStorageTypeTierTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, with no cache-only flag.
     */
    public Map<String, ScStorageTypeTierUi> getScStorageTypeTierHash()
    {
        synchronized (storageTypeTierUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastStorageTypeTierTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScStorageTypeTier[] objList = sc.getStorageTypeTierList(ConnectionManager.getService());
                    
                    lastStorageTypeTierTime = currentTime;
                    
                    // Uses the overload that takes no key attribute, unlike every other call in
                    // this class; the map's keys are whatever that overload assigns.
                    CmlApiScUiObject.createAttributeHashmap(ScStorageTypeTierUi.class, storageTypeTierUiCache, objList, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(storageTypeTierUiCache);
    }

    public void flushScStorageTypeClassHash()
    {
        synchronized (storageTypeClassUiCache)
        {
            lastStorageTypeClassTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by index.
     */
    public Map<Long, ScStorageTypeClassUi> getScStorageTypeClassHash()
    {
        synchronized (storageTypeClassUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastStorageTypeClassTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScStorageTypeClass[] objList = sc.getStorageTypeClassList(ConnectionManager.getService());
                    
                    lastStorageTypeClassTime = currentTime;
                    
                    // Keys by ScStorageTypeClass.gIndex, matching the Long map type.
                    CmlApiScUiObject.createAttributeHashmap(ScStorageTypeClassUi.class, storageTypeClassUiCache, objList, ScStorageTypeClass.gIndex, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(storageTypeClassUiCache);
    }

    /**
     * Only resets the timestamp; it does not undo any removal made through deleteScEnclosure.
     */
    public void flushScEnclosureHash()
    {
        synchronized (enclosureUiCache)
        {
            lastEnclosureTime = 0;
        }
    }
    
    /**
     * With onlyCache true, skips any API call once the enclosures have been loaded, whatever their
     * age.
     */
    public Map<Long, ScEnclosureUi> getScEnclosureHash(boolean onlyCache)
    {
        synchronized (enclosureUiCache)
        {
            if (!onlyCache || lastEnclosureTime <= 0)
            {
                long currentTime = System.currentTimeMillis();
                
                if (lastEnclosureTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
                {
                    StorageCenter sc = scService.getSc().getApiObject();
                    
                    try
                    {
                        ScEnclosure[] objList = sc.getEnclosureList(ConnectionManager.getService());
                        
                        lastEnclosureTime = currentTime;
                        
                        // Keys by ScEnclosure.gIndex, matching the Long map type. getScDiskHash
                        // uses this same index to link disks, but works from its own fetched list.
                        CmlApiScUiObject.createAttributeHashmap(ScEnclosureUi.class, enclosureUiCache, objList, ScEnclosure.gIndex, scService);
                    }
                    catch (RallarelApiException e)
                    {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } 
                    catch (RallarelApiMethodException e)
                    {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }
        
        return Collections.unmodifiableMap(enclosureUiCache);
    }
    
    /**
     * Drops a wrapper from the cache right away, under the same lock as the getter. The timestamp
     * is left alone, so the next reload still follows the normal timeout.
     */
    public void deleteScEnclosure(ScEnclosureUi enclosureUi)
    {
        // Collection.remove on the values view removes at most one entry equal to the given
        // wrapper; no entry is removed when nothing matches.
        synchronized (enclosureUiCache)
        {
            // the cache is keyed by index, so remove the entry by its value
            enclosureUiCache.values().remove(enclosureUi);
        }
    }

    public void flushScEnclosureAudibleAlarmHash()
    {
        synchronized (enclosureAudibleAlarmUiCache)
        {
            lastEnclosureAudibleAlarmTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by instance id; this and the other enclosure-part getters
     * below do not consult the enclosure cache.
     */
    public Map<String, ScEnclosureAudibleAlarmUi> getScEnclosureAudibleAlarmHash()
    {
        synchronized (enclosureAudibleAlarmUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastEnclosureAudibleAlarmTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScEnclosureAudibleAlarm[] objList = sc.getEnclosureAudibleAlarmList(ConnectionManager.getService());
                    
                    lastEnclosureAudibleAlarmTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScEnclosureAudibleAlarmUi.class, enclosureAudibleAlarmUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(enclosureAudibleAlarmUiCache);
    }

    public void flushScEnclosureCoolingFanSensorHash()
    {
        synchronized (enclosureCoolingFanSensorUiCache)
        {
            lastEnclosureCoolingFanSensorTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by instance id.
     */
    public Map<String, ScEnclosureCoolingFanSensorUi> getScEnclosureCoolingFanSensorHash()
    {
        synchronized (enclosureCoolingFanSensorUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastEnclosureCoolingFanSensorTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScEnclosureCoolingFanSensor[] objList = sc.getEnclosureCoolingFanSensorList(ConnectionManager.getService());
                    
                    lastEnclosureCoolingFanSensorTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScEnclosureCoolingFanSensorUi.class, enclosureCoolingFanSensorUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(enclosureCoolingFanSensorUiCache);
    }

    public void flushScEnclosureIoModuleHash()
    {
        synchronized (enclosureIoModuleUiCache)
        {
            lastEnclosureIoModuleTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by instance id.
     */
    public Map<String, ScEnclosureIoModuleUi> getScEnclosureIoModuleHash()
    {
        synchronized (enclosureIoModuleUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastEnclosureIoModuleTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScEnclosureIoModule[] objList = sc.getEnclosureIoModuleList(ConnectionManager.getService());
                    
                    lastEnclosureIoModuleTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScEnclosureIoModuleUi.class, enclosureIoModuleUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(enclosureIoModuleUiCache);
    }

    public void flushScEnclosurePowerSupplyHash()
    {
        synchronized (enclosurePowerSupplyUiCache)
        {
            lastEnclosurePowerSupplyTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by instance id.
     */
    public Map<String, ScEnclosurePowerSupplyUi> getScEnclosurePowerSupplyHash()
    {
        synchronized (enclosurePowerSupplyUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastEnclosurePowerSupplyTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScEnclosurePowerSupply[] objList = sc.getEnclosurePowerSupplyList(ConnectionManager.getService());
                    
                    lastEnclosurePowerSupplyTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScEnclosurePowerSupplyUi.class, enclosurePowerSupplyUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(enclosurePowerSupplyUiCache);
    }

    public void flushScEnclosureTemperatureSensorHash()
    {
        synchronized (enclosureTemperatureSensorUiCache)
        {
            lastEnclosureTemperatureSensorTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by instance id.
     */
    public Map<String, ScEnclosureTemperatureSensorUi> getScEnclosureTemperatureSensorHash()
    {
        synchronized (enclosureTemperatureSensorUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastEnclosureTemperatureSensorTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScEnclosureTemperatureSensor[] objList = sc.getEnclosureTemperatureSensorList(ConnectionManager.getService());
                    
                    lastEnclosureTemperatureSensorTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScEnclosureTemperatureSensorUi.class, enclosureTemperatureSensorUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(enclosureTemperatureSensorUiCache);
    }

    public void flushScEnclosureDrawerHash()
    {
        synchronized (enclosureDrawerUiCache)
        {
            lastEnclosureDrawerTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by instance id.
     */
    public Map<String, ScEnclosureDrawerUi> getScEnclosureDrawerHash()
    {
        synchronized (enclosureDrawerUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastEnclosureDrawerTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScEnclosureDrawer[] objList = sc.getEnclosureDrawerList(ConnectionManager.getService());
                    
                    lastEnclosureDrawerTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScEnclosureDrawerUi.class, enclosureDrawerUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(enclosureDrawerUiCache);
    }

    public void flushScExternalDeviceHash()
    {
        synchronized (externalDeviceUiCache)
        {
            lastExternalDeviceTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by index.
     */
    public Map<Long, ScExternalDeviceUi> getScExternalDeviceHash()
    {
        synchronized (externalDeviceUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastExternalDeviceTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScExternalDevice[] objList = sc.getExternalDeviceList(ConnectionManager.getService());
                    
                    // Stamped only after a successful fetch, so an API failure leaves the cache
                    // stale and the next call retries.
                    lastExternalDeviceTime = currentTime;
                    
                    // Keys by ScExternalDevice.gIndex, matching the Long map type.
                    CmlApiScUiObject.createAttributeHashmap(ScExternalDeviceUi.class, externalDeviceUiCache, objList, ScExternalDevice.gIndex, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        return Collections.unmodifiableMap(externalDeviceUiCache);
    }

    public void flushScExternalDeviceImportHash()
    {
        synchronized (externalDeviceImportUiCache)
        {
            lastExternalDeviceImportTime = 0;
        }
    }
    
    /**
     * Reloads by timeout alone, keyed by instance id, independently of the external device cache
     * above.
     */
    public Map<String, ScExternalDeviceImportUi> getScExternalDeviceImportHash()
    {
        synchronized (externalDeviceImportUiCache)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastExternalDeviceImportTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScExternalDeviceImport[] objList = sc.getExternalDeviceImportList(ConnectionManager.getService());
                    
                    lastExternalDeviceImportTime = currentTime;
                    
                    // Keys by gInstanceId, matching the String map type.
                    CmlApiScUiObject.createAttributeHashmap(ScExternalDeviceImportUi.class, externalDeviceImportUiCache, objList, RallarelApiObject.gInstanceId, scService);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } 
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        // Read-only view of the live map; callers cannot change it through this view, but later
        // refreshes show through.
        return Collections.unmodifiableMap(externalDeviceImportUiCache);
    }
}
