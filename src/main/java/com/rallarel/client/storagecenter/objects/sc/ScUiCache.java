package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ChartAlertObjectTypeEnum;
import com.rallarel.api.enums.ChartTypeEnum;
import com.rallarel.api.objects.enterprisemanager.EmChartAlert;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.api.objects.storagecenter.ScDirectoryUserGroup;
import com.rallarel.api.objects.storagecenter.ScIpFilter;
import com.rallarel.api.objects.storagecenter.ScIpFilterAccessFailure;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScSyslogServer;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.ScUserGroup;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlChartAlertMarker;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Implement hashmap based caches of Storage Center objects.  Each cache is re-queried at most every 30 seconds
 * when it is requested, or on the next request after it has been flushed
 */
public class ScUiCache {

    /*
    Storage Center service used by this class
     */
    private final StorageCenterService scService;
    /*
    Implement the concept of a cache for alerts
     */
    private final Map<String, ScAlertUi> alertUiCache = new HashMap<>();
    /**
     * This holds milliseconds from System.currentTimeMillis at the last successful query; zero
     * forces a query on the next request.
     */
    private long lastAlertTime = 0;
    /*
    Implement the concept of a cache for "Indication" alerts
     */
    private final Map<String, ScAlertUi> indicationUiCache = new HashMap<>();
    /**
     * Guarded by the indication map's monitor; zero forces a query on the next request.
     */
    private long lastIndicationTime = 0;
    /*
    Implement the concept of a cache for Syslog Servers
     */
    private final Map<String, ScSyslogServerUi> syslogServerUiCache = new HashMap<>();
    private long lastSyslogServerTime = 0;
    /*
    Implement the concept of a cache for users
     */
    private final Map<String, ScUserUi> userUiCache = new HashMap<>();
    private long lastUserTime = 0;
    /*
    Implement the concept of a cache for deleted users
     */
    private final Map<String, ScUserUi> deletedUserUiCache = new HashMap<>();
    private long lastDeletedUserTime = 0;
    /*
    Implement the concept of a cache for user groups
     */
    private final Map<String, ScUserGroupUi> userGroupUiCache = new HashMap<>();
    private long lastUserGroupTime = 0;
    /*
    Implement the concept of a cache for directory user groups
     */
    private final Map<String, ScDirectoryUserGroupUi> directoryUserGroupUiCache = new HashMap<>();
    private long lastDirectoryUserGroupTime = 0;
    /*
    Implement the concept of a cache for IP filters
     */
    private final Map<String, ScIpFilterUi> filterUiCache = new HashMap<>();
    private long lastFilterTime = 0;
    /*
    Implement the concept of a cache for IP filter failure records
     */
    private final Map<String, ScIpFilterAccessFailureUi> filterFailureUiCache = new HashMap<>();
    private long lastFilterFailureTime = 0;
    /*
    Implement the concept of a cache for User Group -> Volume Folder assignments
     */
    private final Map<String, Collection<ScVolumeFolderUi>> userGroupVolumeFolderUiCache = new HashMap<>();
    private long lastUserGroupVolumeFolderTime = 0;
    /*
    Implement the concept of a cache for User Group -> Server Folder assignments
     */
    private final Map<String, Collection<ScServerFolderUi>> userGroupServerFolderUiCache = new HashMap<>();
    private long lastUserGroupServerFolderTime = 0;
    /*
    Implement the concept of a cache for User Group -> Disk Folder assignments
     */
    private final Map<String, Collection<ScDiskFolderUi>> userGroupDiskFolderUiCache = new HashMap<>();
    private long lastUserGroupDiskFolderTime = 0;
    /*
    Implement the concept of a cache for Storage Center storage settings
     */
    private ScStorageSettings storageSettingsCache = null;
    /**
     * Storage settings are a single object rather than a map, so a separate lock object guards the
     * value and its timestamp.
     */
    private final Object storageSettingsLock = new Object();
    private long lastStorageSettingsTime = 0;
    /*
    Chart Alert marker cache
     */
    private final Object chartAlertLock = new Object();
    /**
     * This is written only while holding chartAlertLock, and stays null until a chart alert query
     * succeeds.
     */
    private EmChartAlert[] chartAlertUiCache = null;
    private long lastChartAlertTime = 0;

    /**
     * The service supplies the Storage Center object, its availability and its serial number for
     * every query. Nothing is queried at construction, and every cache starts out expired.
     */
    public ScUiCache(StorageCenterService storagecenter) {
        this.scService = storagecenter;
    }

    /*
    Force a refresh on the alert cache on the next run
     */
    public void flushScAlertHash() {
        // Each map cache uses its own map as the monitor, the same one its getter holds, so a
        // flush cannot interleave with a refresh in progress. A flush only zeroes the timestamp
        // and leaves the entries for the next query to replace.
        synchronized (this.alertUiCache) {
            this.lastAlertTime = 0L;
            // The chart alert timestamp is reset together with the active alert one.
            this.lastChartAlertTime = 0L;
        }
        synchronized (this.indicationUiCache) {
            this.lastIndicationTime = 0L;
        }
    }

    /*
    Create a List of alert markers for the given chart type, alert type and object index.
     */
    public List<CmlChartAlertMarker> getScAlertMarkerHash(ChartTypeEnum chartType, ChartAlertObjectTypeEnum alertType, long objectIndex) {
        synchronized (this.chartAlertLock) {
            long currentTime = System.currentTimeMillis();

            if (this.lastChartAlertTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                /*
                 * it has been longer then 30 seconds since the last alert query
                 */
                StorageCenter sc = this.scService.getSc().getApiObject();

                try {
                    chartAlertUiCache = sc.getAlertChartList(ConnectionManager.getService());
                } catch (RallarelApiException e) {
                    // On failure the dialog is shown and the chart alert array from an earlier
                    // query, if any, is still used for the markers below.
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                } catch (RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                }
            }
        }

        ArrayList<CmlChartAlertMarker> retList = new ArrayList<>();

        // The array is null if no chart alert query has succeeded yet, and then an empty list is
        // returned.
        if (chartAlertUiCache != null) {

            // The whole cached chart alert list is logged on each call, whatever the filter
            // arguments.
            ClientLoggingUtil.logMessage("Chart Alerts for [StorageCenter: " + this.scService.getScSerialNumber() + "] [ChartType: " + chartType + "] [AlertType: " + alertType + "] [ObjectIndex: " +
                    objectIndex + "]\r\n" + RallarelApiObject.toShowList(chartAlertUiCache));

            for (EmChartAlert alert : chartAlertUiCache) {
                // An objectIndex of zero or less matches alerts for every object; otherwise only
                // alerts with exactly that object index match.
                if (objectIndex <= 0 || objectIndex == alert.getObjectIndex()) {
                    for (ChartTypeEnum cType : alert.getChartType()) {
                        if (chartType == cType) {

                            // One marker is added per matching alert object type entry, so an
                            // alert listing the same type twice yields two markers.
                            for (ChartAlertObjectTypeEnum type : alert.getAlertObjectType()) {
                                if (type == alertType) {
                                    retList.add(new CmlChartAlertMarker(alert.getTime(), alert.getMessage(), Color.black));
                                }
                            }
                        }
                    }
                }
            }
        }

        // A new list is built on each call and returned read-only, so callers cannot change it.
        return Collections.unmodifiableList(retList);
    }

    /*
    Return a hashmap of active alerts for the Storage Center of this service
     */
    public Map<String, ScAlertUi> getScAlertHash() {


        synchronized (this.alertUiCache) {
            long currentTime = System.currentTimeMillis();

            // The check uses a strict 30 second window. If lastAlertTime is 1,000,000 ms, calls up
            // to 1,030,000 ms use the cache and the first later call queries again. A timestamp of
            // zero, as set by the flush methods, always counts as expired.
            if (this.lastAlertTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                // When the Storage Center is unavailable nothing is queried and the timestamp is
                // left unchanged. The existing map, which may be empty, is returned, and every
                // later call checks availability again.
                if (scService.isScAvailable()) {

                    /*
                     * it has been longer then 30 seconds since the last alert query
                     */
                    StorageCenter sc = this.scService.getSc().getApiObject();

                    try {
                        ScAlert[] alertList = sc.getActiveAlertList(ConnectionManager.getService());
                        // The timestamp is stored only after the query returns. A thrown API
                        // exception leaves it stale, so the next call queries again, and the
                        // entries already cached are returned meanwhile.
                        this.lastAlertTime = currentTime;
                        // The map is filled in place, keyed by the instance id attribute, so views
                        // this method handed out earlier see the new contents.
                        CmlApiScUiObject.createAttributeHashmap(ScAlertUi.class, this.alertUiCache, alertList, RallarelApiObject.gInstanceId, this.scService);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }

        // This is a read-only view of the live map, not a copy. Callers see later refreshes and
        // cannot change the cache through it.
        return Collections.unmodifiableMap(this.alertUiCache);
    }

    /*
    Return a hashmap of indications for the Storage Center of this service
     */
    public Map<String, ScAlertUi> getScAlertIndicationHash() {


        synchronized (this.indicationUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastIndicationTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {

                    /*
                     * it has been longer then 30 seconds since the last indication query
                     */
                    StorageCenter sc = this.scService.getSc().getApiObject();

                    try {
                        ScAlert[] alertList = sc.getIndicationAlertList(ConnectionManager.getService());
                        // The timestamp is stored before the map is filled, and only after the
                        // query itself succeeds.
                        this.lastIndicationTime = currentTime;
                        CmlApiScUiObject.createAttributeHashmap(ScAlertUi.class, this.indicationUiCache, alertList, RallarelApiObject.gInstanceId, this.scService);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }

        // This is a read-only view of the live indication map, so it reflects later refreshes.
        return Collections.unmodifiableMap(this.indicationUiCache);
    }

    /*
    Force a refresh to Syslog Server information on the next request
     */
    public void flushScSyslogServerHash() {
        synchronized (this.syslogServerUiCache) {
            this.lastSyslogServerTime = 0L;
        }
    }

    /*
    Return a hashmap of Syslog Servers for the Storage Center of this service
     */
    public Map<String, ScSyslogServerUi> getScSyslogServerHash() {
        synchronized (this.syslogServerUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastSyslogServerTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {

                    /*
                     * it has been longer then 30 seconds since the last generic syslog server query
                     */
                    StorageCenter sc = this.scService.getSc().getApiObject();

                    try {
                        ScSyslogServer[] syslogServerList = sc.getSyslogServerList(ConnectionManager.getService());
                        // The timestamp is stored only on success; an exception leaves it stale so
                        // the next call retries.
                        this.lastSyslogServerTime = currentTime;
                        CmlApiScUiObject.createAttributeHashmap(ScSyslogServerUi.class, this.syslogServerUiCache, syslogServerList, RallarelApiObject.gInstanceId, this.scService);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.syslogServerUiCache);
    }

    /*
    Force a refresh to Storage Center storage settings information on the next request
     */
    public void flushScStorageSettings() {
        synchronized (this.storageSettingsLock) {
            this.lastStorageSettingsTime = 0L;
            // Unlike the map caches, the value itself is dropped here too, so getScStorageSettings
            // returns null until a query succeeds again.
            this.storageSettingsCache = null;
        }
    }

    /*
    Return the storage settings for the Storage Center of this service
     */
    public ScStorageSettings getScStorageSettings() {
        synchronized (this.storageSettingsLock) {
            long currentTime = System.currentTimeMillis();

            if (this.lastStorageSettingsTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {

                    /*
                    It has been longer then 30 seconds since the last storage settings query
                     */
                    StorageCenter sc = this.scService.getSc().getApiObject();

                    try {
                        this.storageSettingsCache = sc.getStorageSettings(ConnectionManager.getService());
                        // The value and its timestamp are replaced together only when the query
                        // succeeds; on failure the previous value, or null, is kept.
                        this.lastStorageSettingsTime = currentTime;
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }

        // This is null before the first successful query. It is also null after a flush when the
        // Storage Center is unavailable or the next query fails.
        return this.storageSettingsCache;
    }

    /*
    Force a refresh to user information on the next request
     */
    public void flushScUserHash() {
        synchronized (this.userUiCache) {
            this.lastUserTime = 0L;
        }
    }

    /*
    Return a hashmap of users for the Storage Center of this service
     */
    public Map<String, ScUserUi> getScUserHash() {
        // Taken before the user map: getScUser holds the Storage Center's lock while it waits for the map
        StorageCenter sc = this.scService.getSc().getApiObject();
        synchronized (this.userUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastUserTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                if (scService.isScAvailable()) {

                /*
                 * it has been longer then 30 seconds since the last user query
                 */
                    try {
                        ScUser[] userList = sc.getUserList(ConnectionManager.getService());
                        // The timestamp is stored only on success; an exception leaves it stale
                        // and the old user entries are returned.
                        this.lastUserTime = currentTime;
                        CmlApiScUiObject.createAttributeHashmap(ScUserUi.class, this.userUiCache, userList, RallarelApiObject.gInstanceId, this.scService);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.userUiCache);
    }

    /*
    Force a refresh to deleted user information on the next request
     */
    public void flushDeletedScUserHash() {
        synchronized (this.deletedUserUiCache) {
            this.lastDeletedUserTime = 0L;
        }
    }

    /*
    Return a hashmap of deleted users for the Storage Center of this service
     */
    public Map<String, ScUserUi> getDeletedScUserHash() {
        synchronized (this.deletedUserUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastDeletedUserTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {

                /*
                 * it has been longer then 30 seconds since the last deleted user query
                 */
                    StorageCenter sc = this.scService.getSc().getApiObject();

                    try {
                        // The deleted user list is fetched by serial number; the sc object is only
                        // used to label the error dialog.
                        ScUser[] userList = ScUser.runGetDeletedList(ConnectionManager.getService(), scService.getScSerialNumber());
                        this.lastDeletedUserTime = currentTime;
                        CmlApiScUiObject.createAttributeHashmap(ScUserUi.class, this.deletedUserUiCache, userList, RallarelApiObject.gInstanceId, this.scService);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.deletedUserUiCache);
    }

    /*
    Force a refresh to user group information on the next request
     */
    public void flushScUserGroupHash() {
        synchronized (this.userGroupUiCache) {
            this.lastUserGroupTime = 0L;
        }
    }

    /*
    Return a hashmap of user groups for the Storage Center of this service
     */
    public Map<String, ScUserGroupUi> getScUserGroupHash() {

        synchronized (this.userGroupUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastUserGroupTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {

                /*
                 * it has been longer then 30 seconds since the last user group query
                 */
                    StorageCenter sc = this.scService.getSc().getApiObject();

                    try {
                        ScUserGroup[] userGroupList = sc.getUserGroupList(ConnectionManager.getService());
                        // The timestamp is stored only on success; an exception leaves it stale
                        // and the old group entries are returned.
                        this.lastUserGroupTime = currentTime;
                        CmlApiScUiObject.createAttributeHashmap(ScUserGroupUi.class, this.userGroupUiCache, userGroupList, RallarelApiObject.gInstanceId, this.scService);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.userGroupUiCache);
    }

    /*
    Force a refresh to directory user group information on the next request
     */
    public void flushScDirectoryUserGroupHash() {
        synchronized (this.directoryUserGroupUiCache) {
            this.lastDirectoryUserGroupTime = 0L;
        }
    }

    /*
    Return a hashmap of directory user groups for the Storage Center of this service
     */
    public Map<String, ScDirectoryUserGroupUi> getScDirectoryUserGroupHash() {

        synchronized (this.directoryUserGroupUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastDirectoryUserGroupTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {

                /*
                 * it has been longer then 30 seconds since the last directory user group query
                 */
                    StorageCenter sc = this.scService.getSc().getApiObject();

                    try {
                        // Directory user groups come from a list lookup by serial number rather
                        // than from the StorageCenter object.
                        ScDirectoryUserGroup[] directoryUserGroupList = ScDirectoryUserGroup.getListByStorageCenter(ConnectionManager.getService(), sc.getSerialNumber());
                        this.lastDirectoryUserGroupTime = currentTime;
                        CmlApiScUiObject.createAttributeHashmap(ScDirectoryUserGroupUi.class, this.directoryUserGroupUiCache, directoryUserGroupList, RallarelApiObject.gInstanceId, this.scService);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.directoryUserGroupUiCache);
    }

    /*
    Force a refresh to IP Filter Settings information on the next request
     */
    public void flushScIpFilterHash() {
        synchronized (this.filterUiCache) {
            this.lastFilterTime = 0L;
        }
    }

    /*
    Return a hashmap of IP filters for the Storage Center of this service
     */
    public Map<String,ScIpFilterUi> getScIpFilterHash() {
        synchronized (this.filterUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastFilterTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                if (scService.isScAvailable()) {

                    /*
                     * it has been longer then 30 seconds since the last filter query
                     */
                    try {
                        ScIpFilter[] filterList = ScIpFilter.getListByStorageCenter(ConnectionManager.getService(), scService.getScSerialNumber());

                        // A null list counts as no answer. The timestamp stays stale and the old
                        // entries are kept, so the next call queries again.
                        if (filterList != null) {
                            this.lastFilterTime = currentTime;
                            CmlApiScUiObject.createAttributeHashmap(ScIpFilterUi.class, this.filterUiCache, filterList, RallarelApiObject.gInstanceId, this.scService);
                        }
                    } catch (RallarelApiException e) {
                        // No StorageCenter object is fetched in this method, so the serial number
                        // for the dialog comes from the service.
                        CmlUiUtil.showExceptionDialog(e, scService.getScSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, scService.getScSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.filterUiCache);
    }


    /*
    Force a refresh to IP Filter Failure information on the next request
     */
    public void flushScIpFilterFailureHash() {
        synchronized (this.filterFailureUiCache) {
            this.lastFilterFailureTime = 0L;
        }
    }


    /*
    Return a hashmap of IP filter failures for the Storage Center of this service
     */
    public Map<String,ScIpFilterAccessFailureUi> getScIpFilterFailureHash() {
        synchronized (this.filterFailureUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastFilterFailureTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                if (scService.isScAvailable()) {

                    /*
                     * it has been longer then 30 seconds since the last filter failure query
                     */
                    try {
                        ScIpFilterAccessFailure[] failures = ScIpFilterAccessFailure.getListByStorageCenter(ConnectionManager.getService(), scService.getScSerialNumber());

                        // As with the filter list, a null result keeps the old entries and leaves
                        // the timestamp stale for a retry on the next call.
                        if (failures != null) {
                            this.lastFilterFailureTime = currentTime;
                            CmlApiScUiObject.createAttributeHashmap(ScIpFilterAccessFailureUi.class, this.filterFailureUiCache, failures, RallarelApiObject.gInstanceId, this.scService);
                        }
                    } catch (RallarelApiException e) {
                        // No StorageCenter object is fetched in this method, so the serial number
                        // for the dialog comes from the service.
                        CmlUiUtil.showExceptionDialog(e, scService.getScSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, scService.getScSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.filterFailureUiCache);
    }

    /*
    Force a refresh to user group -> volume folder assignment information on the next request
     */
    public void flushScUserGroupVolumeFolderHash() {
        synchronized (this.userGroupVolumeFolderUiCache) {
            this.lastUserGroupVolumeFolderTime = 0L;
        }
    }

    /*
    Return a mapping of user groups to volume folders for the Storage Center of this service
     */
    public Map<String, Collection<ScVolumeFolderUi>> getScUserGroupVolumeFolderHash() {
        synchronized (this.userGroupVolumeFolderUiCache) {
            long currentTime = System.currentTimeMillis();

            // This cache has its own timestamp, separate from the user group cache, although both
            // query the same user group list.
            if (this.lastUserGroupVolumeFolderTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {
                    try {

                /*
                 * it has been longer then 30 seconds since the last user group query
                 */
                        ScUserGroup[] userGroupList = this.scService.getSc().getApiObject().getUserGroupList(ConnectionManager.getService());

                        // There is one folder query per user group, all made while holding the
                        // lock. If a query throws partway, groups already processed keep their new
                        // folder lists and the rest keep their old ones. The timestamp stays
                        // stale, so the whole pass repeats on the next call.
                        for (ScUserGroup group : userGroupList) {
                            Collection<ScVolumeFolderUi> volumeList = CmlApiScUiObject.createAttributeList(ScVolumeFolderUi.class, group.getVolumeFolderList(ConnectionManager.getService()), this.scService);
                            // Entries are keyed by the group's instance id, and each one replaces
                            // any list stored earlier for that group.
                            this.userGroupVolumeFolderUiCache.put(group.getInstanceId(), volumeList);
                        }

                        // This is reached only after every group has been processed without an
                        // exception.
                        this.lastUserGroupVolumeFolderTime = currentTime;

                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, this.scService.getScSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, this.scService.getScSerialNumber());
                    }
                }
            }
        }

        // This is a read-only view of the live map; the folder collections inside it are the ones
        // built during the last refresh.
        return Collections.unmodifiableMap(this.userGroupVolumeFolderUiCache);
    }

    /*
    Force a refresh to user group -> server folder assignment information on the next request
     */
    public void flushScUserGroupServerFolderHash() {
        synchronized (this.userGroupServerFolderUiCache) {
            this.lastUserGroupServerFolderTime = 0L;
        }
    }

    /**
     * Return a mapping of user groups to server folders for the Storage Center of this service,
     * re-queried at most every 30 seconds or after a flush.
     */
    public Map<String, Collection<ScServerFolderUi>> getScUserGroupServerFolderHash() {
        synchronized (this.userGroupServerFolderUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastUserGroupServerFolderTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {
                    try {

                /*
                 * it has been longer then 30 seconds since the last user group query
                 */
                        ScUserGroup[] userGroupList = this.scService.getSc().getApiObject().getUserGroupList(ConnectionManager.getService());

                        // Same per-group pass as the volume folder cache: a failure partway leaves
                        // a partial update and a stale timestamp.
                        for (ScUserGroup group : userGroupList) {
                            Collection<ScServerFolderUi> serverList = CmlApiScUiObject.createAttributeList(ScServerFolderUi.class, group.getServerFolderList(ConnectionManager.getService()), this.scService);
                            this.userGroupServerFolderUiCache.put(group.getInstanceId(), serverList);
                        }

                        this.lastUserGroupServerFolderTime = currentTime;

                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, this.scService.getScSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, this.scService.getScSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.userGroupServerFolderUiCache);
    }

    /*
    Force a refresh to user group -> disk folder assignment information on the next request
     */
    public void flushScUserGroupDiskFolderHash() {
        synchronized (this.userGroupDiskFolderUiCache) {
            this.lastUserGroupDiskFolderTime = 0L;
        }
    }

    /*
    Return a mapping of user groups to disk folders for the Storage Center of this service
     */
    public Map<String, Collection<ScDiskFolderUi>> getScUserGroupDiskFolderHash() {
        synchronized (this.userGroupDiskFolderUiCache) {
            long currentTime = System.currentTimeMillis();

            if (this.lastUserGroupDiskFolderTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {

                if (scService.isScAvailable()) {
                    try {

                /*
                 * it has been longer then 30 seconds since the last user group query
                 */
                        ScUserGroup[] userGroupList = this.scService.getSc().getApiObject().getUserGroupList(ConnectionManager.getService());

                        // Same per-group pass as the volume folder cache: a failure partway leaves
                        // a partial update and a stale timestamp.
                        for (ScUserGroup group : userGroupList) {
                            Collection<ScDiskFolderUi> diskList = CmlApiScUiObject.createAttributeList(ScDiskFolderUi.class, group.getDiskFolderList(ConnectionManager.getService()), this.scService);
                            this.userGroupDiskFolderUiCache.put(group.getInstanceId(), diskList);
                        }

                        this.lastUserGroupDiskFolderTime = currentTime;

                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, this.scService.getScSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, this.scService.getScSerialNumber());
                    }
                }
            }
        }

        return Collections.unmodifiableMap(this.userGroupDiskFolderUiCache);
    }
}
