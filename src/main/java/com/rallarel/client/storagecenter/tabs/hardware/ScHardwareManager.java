/*
 * Refreshes UI wrapper objects held in StorageCenterService's maps by attaching API objects
 * fetched from the storage center: controllers, enclosures, drawers, disk usage and configuration,
 * IO ports and sibling maps. Every refresh method follows one pattern: under its own lock it
 * compares its own timestamp plus StorageCenterService.OBJECT_CACHE_TIMEOUT with the current time,
 * and returns without work if the data is still fresh. Otherwise it fetches lists through
 * ConnectionManager.getService(), matches the cached UI objects by controller, enclosure, drawer
 * or disk index, calls their setters and stores a new timestamp. The service's maps are read and
 * their values changed, but no entries are added or removed here. Setting a timestamp back to 0
 * forces the next call of the matching method to fetch again.
 */
package com.rallarel.client.storagecenter.tabs.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerCacheCardPort;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScDiskStorageUsage;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureDrawer;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoModule;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoPort;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerCacheCardUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPowerSupplyUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerTemperatureSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerVoltageSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureAudibleAlarmUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDrawerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureIoModuleUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureTemperatureSensorUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class ScHardwareManager {
    private final StorageCenterUi storageCenter;
    private final StorageCenterService service;

    /**
     * Each of these locks guards only the timestamp of the same kind declared below. Because the
     * locks are separate, different refresh methods can run at the same time on different threads,
     * while two calls of the same method run one after the other.
     */
    private final Object controllerPortLastUpdateLock = new Object();
    private final Object controllerFanSensorLastUpdateLock = new Object();
    private final Object controllerPowerSupplyLastUpdateLock = new Object();
    private final Object controllerTempSensorLastUpdateLock = new Object();
    private final Object controllerVoltSensorLastUpdateLock = new Object();
    private final Object controllerCacheCardLastUpdateLock = new Object();
    private final Object diskStorageLastUpdateLock = new Object();
    private final Object enclosureIoModuleUpdateLock = new Object();
    private final Object enclosureAudibleAlarmUpdateLock = new Object();
    private final Object enclosureCoolingFanUpdateLock = new Object();
    private final Object enclosurePowerSupplyUpdateLock = new Object();
    private final Object enclosureTempSensorUpdateLock = new Object();
    private final Object enclosureUpdateLock = new Object();

    /**
     * Times, in epoch milliseconds, when the matching refresh last finished; 0 means never
     * refreshed or invalidated. Each stamp is written only after its whole refresh succeeds, so if
     * an API call throws, the stamp keeps its old value and the next call tries again.
     */
    private Long controllerPortLastUpdate = 0l;
    private Long controllerFanSensorLastUpdate = 0l;
    private Long controllerPowerSupplyLastUpdate = 0l;
    private Long controllerTempSensorLastUpdate = 0l;
    private Long controllerVoltSensorLastUpdate = 0l;
    private Long controllerCacheCardLastUpdate = 0l;
    private Long diskStorageLastUpdate = 0l;
    private Long enclosureIoModuleUpdate = 0l;
    private Long enclosureAudibleAlarmUpdate = 0l;
    private Long enclosureCoolingFanUpdate = 0l;
    private Long enclosurePowerSupplyUpdate = 0l;
    private Long enclosureTempSensorUpdate = 0l;
    private Long enclosureLastUpdate = 0l;

    /**
     * Both references are stored without checks; every refresh method dereferences them, so
     * neither may be null.
     */
    public ScHardwareManager(StorageCenterUi sc, StorageCenterService s) {
        this.storageCenter = sc;
        this.service = s;
    }

    public StorageCenterUi getStorageCenterUi() {
        return this.storageCenter;
    }

    public StorageCenterService getService() {
        return this.service;
    }

    /**
     * Takes the same lock as populateControllerPort, so it waits for a running refresh to finish
     * and then makes sure the next call fetches again. Only the controller port stamp is reset;
     * the other kinds keep their own stamps.
     */
    public void invalidatecontrollerPortUiCache(){
        synchronized (controllerPortLastUpdateLock){
            controllerPortLastUpdate = 0l;
        }
    }

    /**
     * Works in two passes. First it fetches this storage center's port configurations and gives
     * each one to the cached port UI with the same controller port index. Then it fetches the
     * controllers and gives each cached port the controller whose index equals the port's
     * controller index.
     */
    public void populateControllerPort() throws RallarelApiMethodException {
        synchronized (controllerPortLastUpdateLock) {
            long currentTime = System.currentTimeMillis();
            // The comparison is strict. Suppose the timeout were 60000 ms and the last refresh had
            // ended at 100000: a call at 150000 or at exactly 160000 does nothing, and a call at
            // 160001 refreshes.
            if (controllerPortLastUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                GetListFilter filter = new GetListFilter();
                // Filtering on the service's serial number limits the index lookup below to
                // configurations of this storage center.
                filter.addAttributeFilter(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, service.getSerialNumber());
                ScControllerPortConfiguration[] configs = ScControllerPortConfiguration.getList(ConnectionManager.getService(), filter);
                Map<Long, ScControllerPortUi> controllerPortUiCache = service.getScControllerPortHash();
                for (int i = 0; i < configs.length; i++) {
                    ScControllerPortConfiguration portConfig = configs[i];
                    ScControllerPortUi uiObj = controllerPortUiCache.get(portConfig.getControllerPortIndex());
                    // Configurations whose port index has no cached UI object are skipped, because
                    // this method never adds entries to the map.
                    if (uiObj != null) {
                        uiObj.setConfiguration(portConfig);
                    }
                }

                // The controller list is fetched once and then searched in full for each port, so
                // the cost grows with ports times controllers. A port with no matching controller
                // keeps whatever controller it had before.
                ScController[] objList1 = storageCenter.getApiObject().getControllerList(ConnectionManager.getService());

                for (Object value : controllerPortUiCache.values()) {
                    ScControllerPortUi uiObj = (ScControllerPortUi) value;
                    if (uiObj != null) {
                        ScControllerPort controllerPort = uiObj.getApiObject();
                        for (int i = 0; i < objList1.length; i++) {
                            if (objList1[i].getIndex() == controllerPort.getControllerIndex()) {
                                uiObj.setController(objList1[i]);
                                break;
                            }
                        }
                    }
                }
                // The stamp takes a new reading of the clock rather than currentTime, so the
                // timeout is counted from the end of the refresh, not from its start.
                controllerPortLastUpdate = System.currentTimeMillis();
            }
        }

    }

    /**
     * Attaches to each cached controller fan sensor UI the first controller whose index equals the
     * sensor's controller index. The map's String keys are not used; all of its values are
     * scanned.
     */
    public void populateFanSensorWithController() throws RallarelApiMethodException {
        synchronized (controllerFanSensorLastUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (controllerFanSensorLastUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScControllerFanSensorUi> objHash = service.getScControllerFanSensorHash();
                ScController[] objList = storageCenter.getApiObject().getControllerList(ConnectionManager.getService());

                for (Object value : objHash.values()) {
                    ScControllerFanSensorUi uiObj = (ScControllerFanSensorUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getControllerIndex()) {
                                uiObj.setController(objList[i]);
                                break;
                            }
                        }
                    }
                }
                controllerFanSensorLastUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does the same controller matching as the fan sensor refresh, but for controller power supply
     * UI objects and under their own lock and stamp.
     */
    public void populatePowerSupplyWithController() throws RallarelApiMethodException {
        synchronized (controllerPowerSupplyLastUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (controllerPowerSupplyLastUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScControllerPowerSupplyUi> objHash = service.getScControllerPowerSupplyHash();
                ScController[] objList = storageCenter.getApiObject().getControllerList(ConnectionManager.getService());

                for (Object value : objHash.values()) {
                    ScControllerPowerSupplyUi uiObj = (ScControllerPowerSupplyUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getControllerIndex()) {
                                uiObj.setController(objList[i]);
                                break;
                            }
                        }
                    }
                }
                controllerPowerSupplyLastUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does the same controller matching for controller temperature sensor UI objects.
     */
    public void populateTempSensorWithController() throws RallarelApiMethodException {
        synchronized (controllerTempSensorLastUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (controllerTempSensorLastUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScControllerTemperatureSensorUi> objHash = service.getScControllerTempSensorHash();
                ScController[] objList = storageCenter.getApiObject().getControllerList(ConnectionManager.getService());

                for (Object value : objHash.values()) {
                    ScControllerTemperatureSensorUi uiObj = (ScControllerTemperatureSensorUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getControllerIndex()) {
                                uiObj.setController(objList[i]);
                                break;
                            }
                        }
                    }
                }
                controllerTempSensorLastUpdate = System.currentTimeMillis();
            }
        }
    }



    /**
     * Does the same controller matching for controller voltage sensor UI objects. This stamp can
     * be reset by invalidateVoltageSensorCache.
     */
    public void populateVoltageSensorWithController() throws RallarelApiMethodException {
        synchronized (controllerVoltSensorLastUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (controllerVoltSensorLastUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScControllerVoltageSensorUi> objHash = service.getScControllerVoltageSensorHash();
                ScController[] objList = storageCenter.getApiObject().getControllerList(ConnectionManager.getService());
                for (Object value : objHash.values()) {
                    ScControllerVoltageSensorUi uiObj = (ScControllerVoltageSensorUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getControllerIndex()) {
                                uiObj.setController(objList[i]);
                                break;
                            }
                        }
                    }
                }
                controllerVoltSensorLastUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Resets only the voltage sensor stamp, under its lock, so the next
     * populateVoltageSensorWithController call fetches again.
     */
    public void invalidateVoltageSensorCache(){
        synchronized (controllerVoltSensorLastUpdateLock){
            controllerVoltSensorLastUpdate = 0l;
        }
    }

    /**
     * Besides attaching the matching controller, this refresh also resolves the cache card's port
     * references into full port objects. That costs extra connection calls for each card that has
     * a matching controller.
     */
    public void populateCacheCardWithController() throws RallarelApiMethodException {
        synchronized (controllerCacheCardLastUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (controllerCacheCardLastUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScControllerCacheCardUi> objHash = service.getScControllerCacheCardHash();
                ScController[] objList = storageCenter.getApiObject().getControllerList(ConnectionManager.getService());

                for (Object value : objHash.values()) {
                    ScControllerCacheCardUi uiObj = (ScControllerCacheCardUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getControllerIndex()) {
                                uiObj.setController(objList[i]);
                                RallarelApiObjectInstance<ScControllerCacheCardPort>[] portList = uiObj.getApiObject().getPortList();
                                // The ports are resolved only when the card lists exactly two port
                                // references; they are stored as port 1 and port 2 in array order.
                                // A null list or any other count leaves both ports as they were.
                                if (portList != null && portList.length == 2) {
                                    uiObj.setCacheCardPort1(portList[0].getApiObject(ConnectionManager.getService()));
                                    uiObj.setCacheCardPort2(portList[1].getApiObject(ConnectionManager.getService()));
                                }
                                break;
                            }
                        }
                    }
                }
                controllerCacheCardLastUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Runs four steps in order over the cached disk UI objects: storage usage, configuration,
     * enclosure with a map of its disks, then drawers with a map of theirs. The configuration list
     * fetched in step two is reused in steps three and four, so all the maps are built from the
     * same data.
     */
    public void populateDisk() throws RallarelApiMethodException {
        synchronized (diskStorageLastUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (diskStorageLastUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<Long, ScDiskUi> objHash = service.getScDiskHash();
                ScDiskStorageUsage[] diskUsageList = storageCenter.getApiObject().getDiskStorageUsage(ConnectionManager.getService());
                for (ScDiskStorageUsage storageUsage : diskUsageList) {
                    // Usage entries are matched by their index, and configurations below by their
                    // disk index. Entries for disks without a cached UI object are dropped.
                    ScDiskUi uiObj = objHash.get(storageUsage.getIndex());
                    if (uiObj != null) {
                        uiObj.setStorage(storageUsage);
                    }
                }

                ScDiskConfiguration[] configList = storageCenter.getApiObject().getDiskConfigurationList(ConnectionManager.getService());
                for (ScDiskConfiguration config : configList) {
                    ScDiskUi uiObj = objHash.get(config.getDiskIndex());
                    if (uiObj != null) {
                        uiObj.setConfiguration(config);
                    }
                }

                // Step three: for each cached disk, finds its enclosure and builds a new map from
                // enclosure position to every cached disk in that enclosure, the disk itself
                // included. For example, if enclosure 3 holds disk 11 at position 0 and disk 12 at
                // position 1, each of the two disks gets its own map {0: disk 11, 1: disk 12}.
                ScEnclosure[] enclosureList = storageCenter.getApiObject().getEnclosureList(ConnectionManager.getService());
                for (Object diskHashValue : objHash.values()) {
                    ScDiskUi uiObj = (ScDiskUi) diskHashValue;
                    if (uiObj != null) {
                        for (int i = 0; i < enclosureList.length; i++) {
                            if (enclosureList[i].getIndex() == uiObj.getApiObject().getEnclosureIndex()) {
                                uiObj.setEnclosure(enclosureList[i]);
                                HashMap<Long, ScDiskUi> enclosureDiskHash = new HashMap<Long, ScDiskUi>();
                                for (ScDiskConfiguration config : configList) {
                                    ScDiskUi uiObj2 = objHash.get(config.getDiskIndex());
                                    if (uiObj2 != null && uiObj2.getApiObject().getEnclosureIndex() == enclosureList[i].getIndex()){
                                        // If two configurations report the same position in one
                                        // enclosure, the one that comes later in configList
                                        // replaces the earlier one in the map.
                                        enclosureDiskHash.put(config.getEnclosurePosition(), uiObj2);
                                    }

                                }
                                uiObj.setDiskList(enclosureDiskHash);
                                break;
                            }
                        }
                    }
                }

                // Step four: for each cached drawer UI, finds the drawer with the same drawer
                // index and fetches its enclosure. It then collects, by enclosure position, the
                // cached disks that are in that enclosure and whose configuration has this drawer
                // index.
                Map<String, ScEnclosureDrawerUi> drawerHash = service.getScEnclosureDrawerHash();
                ScEnclosureDrawer[] drawerList = storageCenter.getApiObject().getEnclosureDrawerList(ConnectionManager.getService());
                for (Object value : drawerHash.values()) {
                    ScEnclosureDrawerUi uiObj = (ScEnclosureDrawerUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < drawerList.length; i++) {
                            if (drawerList[i].getDrawerIndex() == uiObj.getApiObject().getDrawerIndex()) {
                                ScEnclosure enclosure = drawerList[i].getEnclosure(ConnectionManager.getService());
                                uiObj.setEnclosure(enclosure);
                                HashMap<Long, ScDiskUi> drawerDiskHash = new HashMap<Long, ScDiskUi>();
                                for (ScDiskConfiguration config : configList) {
                                    ScDiskUi uiObj2 = objHash.get(config.getDiskIndex());
                                    if (uiObj2 != null && uiObj2.getApiObject().getEnclosureIndex() == enclosure.getIndex() && config.getDrawerIndex() == drawerList[i].getDrawerIndex()) {
                                        uiObj2.setConfiguration(config);
                                        drawerDiskHash.put(config.getEnclosurePosition(), uiObj2);
                                    }
                                }
                                // One map object is shared by the drawer UI and every disk in it,
                                // so a change to it is seen by all of them. Because this step runs
                                // after step three, disks in a drawer end up with the drawer's map
                                // as their disk list, not the map for the whole enclosure. For
                                // example, if drawer 2 of enclosure 3 holds disks 11 and 12 while
                                // disk 13 sits in drawer 1, disk 11's list becomes {0: disk 11, 1:
                                // disk 12} without disk 13.
                                uiObj.setDiskHash(drawerDiskHash);
                                for (ScDiskUi dUi : drawerDiskHash.values()) {
                                    dUi.setDiskList(drawerDiskHash);
                                }
                                break;
                            }
                        }
                    }
                }
                diskStorageLastUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Despite its name, this method returns nothing; it refreshes the cached IO module UI objects
     * in two passes. First it gives each module its IO ports. Then it gives each module its
     * enclosure and a map of all cached modules in that enclosure, keyed by position.
     */
    public void getIOModuleUsageHash() throws RallarelApiMethodException {
        synchronized (enclosureIoModuleUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (enclosureIoModuleUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScEnclosureIoModuleUi> objHash = service.getScEnclosureIoModuleHash();
                ScEnclosureIoModule[] objList = storageCenter.getApiObject().getEnclosureIoModuleList(ConnectionManager.getService());
                for (int i = 0; i < objList.length; i++) {
                    ScEnclosureIoModule scEnclosureIoModule = objList[i];
                    // The IO ports are fetched for every module the storage center reports,
                    // including modules with no cached UI object, so this pass makes one
                    // connection call per module.
                    ScEnclosureIoPort[] ioPortList = scEnclosureIoModule.getIoPortList(ConnectionManager.getService());
                    // IO module UI objects are keyed by the API object's instance ID, unlike
                    // disks, which are keyed by their numeric index.
                    ScEnclosureIoModuleUi uiObj = objHash.get(scEnclosureIoModule.getInstanceId());
                    if (uiObj != null) {
                        uiObj.setIOPortList(ioPortList);
                    }
                }
                ScEnclosure[] objList1 = storageCenter.getApiObject().getEnclosureList(ConnectionManager.getService());
                for (Object value : objHash.values()) {
                    ScEnclosureIoModuleUi uiObj = (ScEnclosureIoModuleUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList1.length; i++) {
                            if (objList1[i].getIndex() == uiObj.getApiObject().getEnclosureIndex()) {
                                uiObj.setEnclosure(objList1[i]);
                                // Each module gets a new map of its sibling modules, itself
                                // included. For example, if enclosure 1 holds module A at position
                                // 0 and module B at position 1, both A and B receive {0: A, 1: B}.
                                HashMap<Long, ScEnclosureIoModuleUi> ioHash = new HashMap<Long, ScEnclosureIoModuleUi>();
                                for (ScEnclosureIoModuleUi uiObj2 : objHash.values()) {
                                    if (uiObj2 != null && uiObj2.getApiObject().getEnclosureIndex() == objList1[i].getIndex()) {
                                        ioHash.put(uiObj2.getApiObject().getPosition(), uiObj2);
                                    }
                                }
                                uiObj.setIOHash(ioHash);
                                break;
                            }
                        }
                    }
                }
                enclosureIoModuleUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Attaches to each cached audible alarm UI the first enclosure whose index equals the alarm's
     * enclosure index; an alarm with no match keeps its old enclosure.
     */
    public void populateAudibleAlarmWithEnclosure() throws RallarelApiMethodException {
        synchronized (enclosureAudibleAlarmUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (enclosureAudibleAlarmUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScEnclosureAudibleAlarmUi> objHash = service.getScEnclosureAudibleAlarmHash();
                ScEnclosure[] objList = storageCenter.getApiObject().getEnclosureList(ConnectionManager.getService());
                for (Object value : objHash.values()) {
                    ScEnclosureAudibleAlarmUi uiObj = (ScEnclosureAudibleAlarmUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getEnclosureIndex()) {
                                uiObj.setEnclosure(objList[i]);
                                break;
                            }
                        }
                    }
                }
                enclosureAudibleAlarmUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does the same enclosure matching for cached enclosure cooling fan sensor UI objects.
     */
    public void populateCoolingFanWithEnclosure() throws RallarelApiMethodException {
        synchronized (enclosureCoolingFanUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (enclosureCoolingFanUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScEnclosureCoolingFanSensorUi> objHash = service.getScEnclosureCoolingFanHash();
                ScEnclosure[] objList = storageCenter.getApiObject().getEnclosureList(ConnectionManager.getService());
                for (Object value : objHash.values()) {
                    ScEnclosureCoolingFanSensorUi uiObj = (ScEnclosureCoolingFanSensorUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getEnclosureIndex()) {
                                uiObj.setEnclosure(objList[i]);
                                break;
                            }
                        }
                    }
                }
                enclosureCoolingFanUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does the same enclosure matching for enclosure power supply UI objects, and also gives each
     * one a new map of every cached power supply in its enclosure, keyed by position. If two
     * supplies report the same position, the one the map iterates later wins.
     */
    public void populatePowerSupplyWithEnclosure() throws RallarelApiMethodException {
        synchronized (enclosurePowerSupplyUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (enclosurePowerSupplyUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScEnclosurePowerSupplyUi> objHash = service.getScEnclosurePowerSupplyHash();
                ScEnclosure[] objList = storageCenter.getApiObject().getEnclosureList(ConnectionManager.getService());
                for (Object value : objHash.values()) {
                    ScEnclosurePowerSupplyUi uiObj = (ScEnclosurePowerSupplyUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getEnclosureIndex()) {
                                uiObj.setEnclosure(objList[i]);
                                HashMap<Long, ScEnclosurePowerSupplyUi> psuHash = new HashMap<Long, ScEnclosurePowerSupplyUi>();
                                for (ScEnclosurePowerSupplyUi uiObj2 : objHash.values()) {
                                    if (uiObj2 != null && uiObj2.getApiObject().getEnclosureIndex() == objList[i].getIndex()) {
                                        psuHash.put(uiObj2.getApiObject().getPosition(), uiObj2);
                                    }
                                }
                                uiObj.setPowerSupplyHash(psuHash);
                                break;
                            }
                        }
                    }
                }
                enclosurePowerSupplyUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does the same enclosure matching for enclosure temperature sensor UI objects.
     */
    public void populateTempSensorWithEnclosure() throws RallarelApiMethodException {
        synchronized (enclosureTempSensorUpdateLock) {
            long currentTime = System.currentTimeMillis();
            if (enclosureTempSensorUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime) {
                Map<String, ScEnclosureTemperatureSensorUi> objHash = service.getScEnclosureTemperatureSensorHash();
                ScEnclosure[] objList = storageCenter.getApiObject().getEnclosureList(ConnectionManager.getService());
                for (Object value : objHash.values()) {
                    ScEnclosureTemperatureSensorUi uiObj = (ScEnclosureTemperatureSensorUi) value;
                    if (uiObj != null) {
                        for (int i = 0; i < objList.length; i++) {
                            if (objList[i].getIndex() == uiObj.getApiObject().getEnclosureIndex()) {
                                uiObj.setEnclosure(objList[i]);
                                break;
                            }
                        }
                    }
                }
                enclosureTempSensorUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Gives each cached enclosure UI a new map from enclosure position to the cached disks in it.
     * Unlike populateDisk, it neither attaches enclosures to disks nor looks at drawers. It has
     * its own stamp, so the two refreshes can fall out of step.
     */
    public void populateEnclosure() throws RallarelApiMethodException {
        synchronized (enclosureUpdateLock){
            long currentTime = System.currentTimeMillis();
            if(enclosureLastUpdate + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime){
                ScDiskConfiguration[] configList = storageCenter.getApiObject().getDiskConfigurationList(ConnectionManager.getService());

                Map<Long, ScEnclosureUi> enclosureHash = service.getScEnclosureHash();
                Map<Long, ScDiskUi> diskHash = service.getScDiskHash();

                for (Object enclosureHashValue : enclosureHash.values()) {
                    ScEnclosureUi enclosureUi = (ScEnclosureUi) enclosureHashValue;
                    HashMap<Long, ScDiskUi> enclosureDiskHash = new HashMap<Long, ScDiskUi>();
                    for (ScDiskConfiguration config : configList) {
                        ScDiskUi diskUi = diskHash.get(config.getDiskIndex());
                        // A disk's enclosure is taken from the disk's own API object, while its
                        // map key is the position from the configuration. An enclosure with no
                        // matching disks gets an empty map, and its previous map is replaced.
                        if(diskUi != null && enclosureUi.getApiObject().getIndex() == diskUi.getApiObject().getEnclosureIndex()){
                            enclosureDiskHash.put(config.getEnclosurePosition(), diskUi);
                        }
                    }
                    enclosureUi.setDiskHash(enclosureDiskHash);
                }
                enclosureLastUpdate = System.currentTimeMillis();
            }
        }
    }

}
