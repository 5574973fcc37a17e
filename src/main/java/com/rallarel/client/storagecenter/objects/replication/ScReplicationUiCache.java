/*
 * Keeps four client-side caches for one storage center (replications, replication restore points,
 * live volumes and replication QoS nodes), each a map paired with the time it was last filled.
 * Each getter locks its map, refetches from the API through the shared connection service when the
 * data is over 30 seconds old and the storage center is available, then returns the same map
 * instance. The flush methods set the timestamps to zero so the next getter call refetches. API
 * errors are shown in a dialog, and the map keeps its earlier contents.
 */
package com.rallarel.client.storagecenter.objects.replication;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;
import java.util.HashMap;

/**
 * Holds one map per object kind, and each map is also the lock guarding its own timestamp. The
 * returned maps are the cache objects themselves, so a later refresh changes what earlier callers
 * hold.
 */
public class ScReplicationUiCache
{
    /**
     * Supplies the availability check, the API storage center object and the service handed to the
     * UI wrappers.
     */
    private final StorageCenterService scService;
    
    private final HashMap<Long, ScReplicationUi> replicationUiCache = new HashMap<Long, ScReplicationUi>();
    /**
     * Millis of the last successful replication fetch; zero forces a refetch, because 0 + 30000 is
     * below any current clock time.
     */
    private long lastReplicationTime = 0;
    
    private final HashMap<Long, DrScReplicationRestorePointUi> restorePointUiCache = new HashMap<Long, DrScReplicationRestorePointUi>();
    private long lastRestorePointTime = 0;
    
    private final HashMap<String, ScLiveVolumeUi> liveVolumeUiCache = new HashMap<String, ScLiveVolumeUi>();
    private long lastLiveVolumeTime = 0;

    private final HashMap<Long, ScReplicationQosNodeUi> qosUiCache = new HashMap<Long, ScReplicationQosNodeUi>();
    private long lastQosTime = 0;

    
    public ScReplicationUiCache(StorageCenterService storagecenter)
    {
        this.scService = storagecenter;
    }
    
    /**
     * Forces a refetch of replications, live volumes and QoS nodes on their next get. Restore
     * points are not reset here, and only flushScReplicationRestorePointHash does that.
     */
    public void flushScReplicationHash()
    {
        synchronized(replicationUiCache)
        {
            lastReplicationTime = 0;
        }
        
        synchronized(liveVolumeUiCache)
        {
            lastLiveVolumeTime = 0;
        }

        synchronized(qosUiCache)
        {
            lastQosTime = 0;
        }
    }
    
    /**
     * Example: with lastLiveVolumeTime at 100000, a call at 130000 keeps the cache because the
     * test is a strict less-than, and a call at 130001 refetches.
     */
    public HashMap<String, ScLiveVolumeUi> getScLiveVolumeHash()
    {
        synchronized(liveVolumeUiCache)
        {
            long currentTime = System.currentTimeMillis();
    
            // When the storage center is unavailable, nothing is fetched and whatever the map
            // already holds, possibly nothing, is returned.
            if(((lastLiveVolumeTime + (30 * 1000)) < currentTime) && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScLiveVolume[] objList = sc.getLiveVolumeList(ConnectionManager.getService());
                    // The time is stored only after the list call returns, so a thrown API
                    // exception leaves the old time and the next call tries again.
                    lastLiveVolumeTime = currentTime;
                    // This overload gets no index attribute, unlike the QoS and replication calls.
                    CmlApiScUiObject.createAttributeHashmap(ScLiveVolumeUi.class, liveVolumeUiCache, objList, this.scService);
                }
                catch(RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
                catch(RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        
        // Returned outside the lock, so callers that iterate it can race with a concurrent
        // refresh.
        return liveVolumeUiCache;
    }

    public HashMap<Long, ScReplicationQosNodeUi> getScReplicationQosHash()
    {
        synchronized(qosUiCache)
        {
            long currentTime = System.currentTimeMillis();

            if(((lastQosTime + (30 * 1000)) < currentTime) && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();

                try
                {
                    ScReplicationQosNode[] objList = sc.getReplicationQosNodeList(ConnectionManager.getService());
                    lastQosTime = currentTime;
                    CmlApiScUiObject.createAttributeHashmap(ScReplicationQosNodeUi.class, qosUiCache, objList, ScReplicationQosNode.gIndex, this.scService);
                }
                catch(RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
                catch(RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }

        return qosUiCache;
    }

    public void flushScReplicationQosHash()
    {
        synchronized(qosUiCache)
        {
            lastQosTime = 0;
        }
    }

    public void flushScLiveVolumeHash()
    {
        synchronized(liveVolumeUiCache)
        {
            lastLiveVolumeTime = 0;
        }
    }

    public HashMap<Long, ScReplicationUi> getScReplicationHash()
    {
        synchronized(replicationUiCache)
        {
            long currentTime = System.currentTimeMillis();
    
            if(((lastReplicationTime + (30 * 1000)) < currentTime) && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    ScReplication[] objList = sc.getReplicationList(ConnectionManager.getService());
                    lastReplicationTime = currentTime;
                    CmlApiScUiObject.createAttributeHashmap(ScReplicationUi.class, replicationUiCache, objList, ScReplication.gIndex, this.scService);
                }
                catch(RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
                catch(RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        return replicationUiCache;
    }

    public void flushScReplicationRestorePointHash()
    {
        synchronized(restorePointUiCache)
        {
            lastRestorePointTime = 0;
        }
    }
    
    /**
     * Returns the first cached restore point whose API object has the given cmm index, or null if
     * none matches. The getter call refreshes the cache and releases its lock, and the scan then
     * re-locks the same map. The values collection is a live view, so the scan sees the map as it
     * is inside the second lock.
     */
    public DrScReplicationRestorePointUi getScReplicationByCmmObject(long cmmIndex)
    {
        Collection<DrScReplicationRestorePointUi> rsPointList = this.getScReplicationRestorePointHash().values();
        synchronized(restorePointUiCache)
        {
            for(DrScReplicationRestorePointUi rsPoint : rsPointList)
            {
                DrScReplicationRestorePoint obj = rsPoint.getApiObject();
                if(obj.getCmmIndex() == cmmIndex)
                    return rsPoint;
            }
        }
        return null;
    }
    
    /**
     * Restore points are fetched through a list filter instead of a storage center method, so only
     * points whose source serial number equals this storage center's are kept.
     */
    public HashMap<Long, DrScReplicationRestorePointUi> getScReplicationRestorePointHash()
    {
        synchronized(restorePointUiCache)
        {
            long currentTime = System.currentTimeMillis();
    
            if(((lastRestorePointTime + (30 * 1000)) < currentTime) && scService.isScAvailable())
            {
                StorageCenter sc = scService.getSc().getApiObject();
                
                try
                {
                    GetListFilter filter = new GetListFilter();
                    filter.addAttributeFilter(DrScReplicationRestorePoint.gSourceScSerialNumber, sc.getSerialNumber());
                    DrScReplicationRestorePoint[] objList = DrScReplicationRestorePoint.getList(ConnectionManager.getService(), filter);
                    lastRestorePointTime = currentTime;
                    // Unlike the other refreshes, this uses the base CmlApiObject helper and does
                    // not pass the storage center service.
                    CmlApiObject.createAttributeHashmap(DrScReplicationRestorePointUi.class, restorePointUiCache, objList, DrScReplicationRestorePoint.gIndex);
                }
                catch(RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
                catch(RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }
        return restorePointUiCache;
    }
}
