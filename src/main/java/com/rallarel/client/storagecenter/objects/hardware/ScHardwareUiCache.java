/*
 * Caches one Storage Center's controller, port, sensor, UPS, fault domain and CHAP objects for the
 * client UI, one map per object kind, each paired with the time of its last successful fetch. Each
 * getter locks its map and fetches a fresh list through ConnectionManager's service only when the
 * stored time is older than StorageCenterService.OBJECT_CACHE_TIMEOUT and the connection checks
 * pass. It then returns a read-only view of that map. Each flush method zeroes the matching time
 * so the next getter call refetches. Most fetch errors go to an exception dialog and leave the old
 * map and time in place.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerCacheCard;
import com.rallarel.api.objects.storagecenter.ScControllerFanSensor;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortLocation;
import com.rallarel.api.objects.storagecenter.ScControllerPortType;
import com.rallarel.api.objects.storagecenter.ScControllerPowerSupply;
import com.rallarel.api.objects.storagecenter.ScControllerTemperatureSensor;
import com.rallarel.api.objects.storagecenter.ScControllerVoltageSensor;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScRemoteChapInitiator;
import com.rallarel.api.objects.storagecenter.ScUps;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatInitiatorConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatTargetConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScRemoteChapInitiatorUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Each cache map is also the monitor for its own timestamp. The flush and get methods for one kind
 * lock the same object, so a flush cannot interleave with a refresh of that kind. Different kinds
 * refresh independently and never block each other.
 */
public class ScHardwareUiCache {
	/**
	 * Supplies the Storage Center API object used by every fetch, and is passed to
	 * CmlApiScUiObject for each wrapper it builds.
	 */
	private final StorageCenterService scService;
	
	/**
	 * Controller wrappers keyed by a Long index; setScController inserts under the wrapped API
	 * object's index.
	 */
	private final Map<Long, ScControllerUi> controllerUiCache = new HashMap<>();
	/**
	 * Epoch millis of the last successful controller fetch. A value of 0 means nothing has been
	 * fetched yet or the cache was flushed; it both passes the expiry check and disables the
	 * getCurrent shortcut.
	 */
	private long lastControllerTime = 0;
	
	private final Map<Long, ScControllerPortUi> controllerPortUiCache = new HashMap<>();
	private long lastControllerPortTime = 0;
	
	/**
	 * Holds the raw API configuration objects rather than UI wrappers, keyed by instance id.
	 */
	private final Map<String, ScControllerPortConfiguration> controllerPortConfigCache = new HashMap<>();
	private long lastControllerPortConfigTime = 0;
	
	private final Map<String, ScControllerPortLocationUi> controllerPortLocationUiCache = new HashMap<>();
	private long lastControllerPortLocationTime = 0;
	
	private final Map<String, ScControllerPortIscsiNatTargetConfigUi> controllerPortIscsiNatTargetConfigCache = new HashMap<>();
	private long lastControllerPortIscsiNatTargetConfigTime = 0;
	
	private final Map<String, ScControllerPortIscsiNatInitiatorConfigUi> controllerPortIscsiNatInitiatorConfigCache = new HashMap<>();
	private long lastControllerPortIscsiNatInitiatorConfigTime = 0;
	
	private final Map<Long, ScControllerPortTypeUi> controllerPortTypeUiCache = new HashMap<>();
	private long lastControllerPortTypeTime = 0;
	
	private final Map<String, ScControllerFanSensorUi> controllerFanSensorUiCache = new HashMap<>();
	private long lastControllerFanSensorTime = 0;
	
	private final Map<String, ScControllerPowerSupplyUi> controllerPowerSupplyUiCache = new HashMap<>();
	private long lastControllerPowerSupplyTime = 0;
	
	private final Map<String, ScControllerTemperatureSensorUi> controllerTempSensorUiCache = new HashMap<>();
	private long lastControllerTempSensorTime = 0;
	
	private final Map<String, ScControllerVoltageSensorUi> controllerVoltageSensorUiCache = new HashMap<>();
	private long lastControllerVoltageSensorTime = 0;
	
	private final Map<String, ScControllerCacheCardUi> controllerCacheCardUiCache = new HashMap<>();
	private long lastControllerCacheCardTime = 0;
	
	private final Map<Long, ScUpsUi> upsUiCache = new HashMap<>();
	private long lastUpsTime = 0;
	
	private final Map<Long, ScFaultDomainUi> faultDomainUiCache = new HashMap<>();
	private long lastFaultDomainTime = 0;
	
	private final Map<String, ScRemoteChapInitiatorUi> remoteChapInitiatorUiCache = new HashMap<>();
	private long lastRemoteChapInitiatorTime = 0;
	
	public ScHardwareUiCache(final StorageCenterService storagecenter) {
		scService = storagecenter;
	}
	
	/**
	 * Only resets the timestamp; the cached entries stay readable until a getter actually
	 * refetches.
	 */
	public void flushScControllerHash() {
		synchronized(controllerUiCache) { lastControllerTime = 0; }
	}
	
	/**
	 * Defaults to the refresh-if-expired path with errors shown in a dialog.
	 */
	public Map<Long, ScControllerUi> getScControllerHash() {
		return getScControllerHash(false);
	}
	
	public Map<Long, ScControllerUi> getScControllerHash(final boolean getCurrent) {
		return getScControllerHash(getCurrent, false);
	}
	
	public Map<Long, ScControllerUi> getScControllerHash(final boolean getCurrent, final boolean suppressErrors) {
		synchronized(controllerUiCache) {
			// With getCurrent true the cached map is returned untouched unless the time is 0. With
			// getCurrent false the call goes on to the expiry check.
			if(!getCurrent || lastControllerTime == 0) {
				final StorageCenter sc = scService.getSc().getApiObject();
				final long currentTime = System.currentTimeMillis();
				
				// Refreshes only when the cache has expired and the Storage Center, its user
				// session and the service connection all report connected. For example, if the
				// timeout were 30000 and the last fetch ran at 100000, a call at 130000 reuses the
				// cache (130000 is not less than 130000) and a call at 130001 refetches.
				if(lastControllerTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && sc.isConnected() && sc.isUserConnected() && ConnectionManager.getService().isConnected()) {
					try {
						final ScController[] objList = sc.getControllerList(ConnectionManager.getService());
						// The time is stamped only after the list call returns, so a thrown
						// exception leaves the old time and the next call past expiry tries again.
						lastControllerTime = currentTime;
						// Hands the fetched array, the key attribute and the service to
						// CmlApiScUiObject to fill this map; the map is not cleared here
						// beforehand.
						CmlApiScUiObject.createAttributeHashmap(ScControllerUi.class, controllerUiCache, objList, ScController.gIndex, scService);
					} catch (RallarelApiException | RallarelApiMethodException e) {
						if(suppressErrors) {
							ClientLoggingUtil.logMessage("An error occurred fetching controllers, but the error message is being suppressed");
							ClientLoggingUtil.logException(e, 8);
							// With suppression no dialog appears and the exception goes only to
							// the log. The caller gets an empty read-only map instead of the
							// previously cached entries.
							return Collections.unmodifiableMap(new HashMap<>());
						} else {
							// Without suppression a dialog reports the error, and the method then
							// returns the cached map, which may be stale or empty.
							CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
						}
					}
				}
			}
		}
		
		// This is a read-only view backed by the live map, so later refreshes and setScController
		// puts show through to anyone holding it.
		return Collections.unmodifiableMap(controllerUiCache);
	}
	
	public void setScController(final ScControllerUi controllerUi) {
		// The key comes from the wrapped API object's index.
		final Long key = new Long(controllerUi.getApiObject().getIndex());
		// Does not touch lastControllerTime, so the put neither delays nor forces the next
		// refresh.
		synchronized(controllerUiCache) { controllerUiCache.put(key, controllerUi); }
	}
	
	public void flushScControllerPortHash() {
		synchronized(controllerPortUiCache) { lastControllerPortTime = 0; }
	}
	
	public Map<Long, ScControllerPortUi> getScControllerPortHash() {
		return getScControllerPortHash(false);
	}
	
	public Map<Long, ScControllerPortUi> getScControllerPortHash(final boolean getCurrent) {
		synchronized(controllerPortUiCache) {
			// Same shortcut as the controller getter: with getCurrent true, fetching is skipped
			// once any port fetch has succeeded and no flush has happened since.
			if(!getCurrent || lastControllerPortTime == 0) {
				final StorageCenter sc = scService.getSc().getApiObject();
				final long currentTime = System.currentTimeMillis();
				
				if(lastControllerPortTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && sc.isConnected() && sc.isUserConnected() && ConnectionManager.getService().isConnected()) {
					try {
						final ScControllerPort[] objList = sc.getControllerPortList(ConnectionManager.getService());
						lastControllerPortTime = currentTime;
						CmlApiScUiObject.createAttributeHashmap(ScControllerPortUi.class, controllerPortUiCache, objList, ScControllerPort.gIndex, scService);
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
					}
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerPortUiCache);
	}
	
	public Map<String, ScControllerPortIscsiNatTargetConfigUi> getScControllerPortIscsiNatTargetConfigHash() {
		synchronized(controllerPortIscsiNatTargetConfigCache) {
			final StorageCenter sc = scService.getSc().getApiObject();
			final long currentTime = System.currentTimeMillis();
			
			// Uses the three explicit connection checks, like the controller and port getters,
			// rather than scService.isScAvailable().
			if(lastControllerPortIscsiNatTargetConfigTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && sc.isConnected() && sc.isUserConnected() && ConnectionManager.getService().isConnected()) {
				try {
					// Lists by the Storage Center's getScSerialNumber value, while the other
					// list-by-Storage-Center calls in this class pass getSerialNumber.
					final ScControllerPortIscsiNatTargetConfig[] objList = ScControllerPortIscsiNatTargetConfig.getListByStorageCenter(ConnectionManager.getService(), sc.getScSerialNumber());
					lastControllerPortIscsiNatTargetConfigTime = currentTime;
					// Cleared before rebuilding, so target configs absent from the new list drop
					// out of the map.
					controllerPortIscsiNatTargetConfigCache.clear();
					CmlApiScUiObject.createAttributeHashmap(ScControllerPortIscsiNatTargetConfigUi.class, controllerPortIscsiNatTargetConfigCache, objList, RallarelApiObject.gInstanceId, scService);
				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerPortIscsiNatTargetConfigCache);
	}
	
	public Map<String, ScControllerPortIscsiNatInitiatorConfigUi> getScControllerPortIscsiNatInitiatorConfigHash() {
		synchronized(controllerPortIscsiNatInitiatorConfigCache) {
			final StorageCenter sc = scService.getSc().getApiObject();
			final long currentTime = System.currentTimeMillis();
			
			if(lastControllerPortIscsiNatInitiatorConfigTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && sc.isConnected() && sc.isUserConnected() && ConnectionManager.getService().isConnected()) {
				try {
					final ScControllerPortIscsiNatInitiatorConfig[] objList = ScControllerPortIscsiNatInitiatorConfig.getListByStorageCenter(ConnectionManager.getService(), sc.getScSerialNumber());
					lastControllerPortIscsiNatInitiatorConfigTime = currentTime;
					// Cleared for the same reason as the target configs: stale initiator configs
					// must not survive a refresh.
					controllerPortIscsiNatInitiatorConfigCache.clear();
					CmlApiScUiObject.createAttributeHashmap(ScControllerPortIscsiNatInitiatorConfigUi.class, controllerPortIscsiNatInitiatorConfigCache, objList, RallarelApiObject.gInstanceId, scService);
				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerPortIscsiNatInitiatorConfigCache);
	}
	
	public void flushScControllerPortIscsiNatTargetConfigHash() {
		synchronized(controllerPortIscsiNatTargetConfigCache) { lastControllerPortIscsiNatTargetConfigTime = 0; }
	}
	
	public void flushScControllerPortIscsiNatInitiatorConfigHash() {
		synchronized(controllerPortIscsiNatInitiatorConfigCache) { lastControllerPortIscsiNatInitiatorConfigTime = 0; }
	}
	
	public void flushScControllerPortConfigurationHash() {
		synchronized(controllerPortConfigCache) { lastControllerPortConfigTime = 0; }
	}
	
	public Map<String, ScControllerPortConfiguration> getScControllerPortConfigurationHash() {
		synchronized(controllerPortConfigCache) {
			final StorageCenter sc = scService.getSc().getApiObject();
			final long currentTime = System.currentTimeMillis();
			
			if(lastControllerPortConfigTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && sc.isConnected() && sc.isUserConnected() && ConnectionManager.getService().isConnected()) {
				try {
					// Uses the same expiry and connection gate as the NAT config getters, but
					// keeps API objects instead of building UI wrappers.
					final ScControllerPortConfiguration[] objList = ScControllerPortConfiguration.getListByStorageCenter(ConnectionManager.getService(), sc.getSerialNumber());
					lastControllerPortConfigTime = currentTime;
					
					// Emptied first so only the configurations from this fetch remain. If two
					// objects share an instance id, the one later in the array wins because put
					// replaces.
					controllerPortConfigCache.clear();
					for(final ScControllerPortConfiguration config : objList) {
						controllerPortConfigCache.put(config.getInstanceId(), config);
					}
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerPortConfigCache);
	}
	
	public void flushScControllerPortLocationHash() {
		synchronized(controllerPortLocationUiCache) { lastControllerPortLocationTime = 0; }
	}
	
	public Map<String, ScControllerPortLocationUi> getScControllerPortLocationHash() {
		synchronized(controllerPortLocationUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			// Here scService.isScAvailable() replaces the three separate connection checks. The
			// API object is fetched only after that check passes.
			if(lastControllerPortLocationTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					final ScControllerPortLocation[] objList = ScControllerPortLocation.getListByStorageCenter(ConnectionManager.getService(), sc.getSerialNumber());
					// Stamped after the list call and before the map is filled.
					lastControllerPortLocationTime = currentTime;
					CmlApiScUiObject.createAttributeHashmap(ScControllerPortLocationUi.class, controllerPortLocationUiCache, objList, RallarelApiObject.gInstanceId, scService);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerPortLocationUiCache);
	}
	
	public void flushScControllerPortTypeHash() {
		synchronized(controllerPortTypeUiCache) { lastControllerPortTypeTime = 0; }
	}
	
	public Map<Long, ScControllerPortTypeUi> getScControllerPortTypeHash() {
		synchronized(controllerPortTypeUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			if(lastControllerPortTypeTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					// The port type list comes from the StorageCenter object itself rather than a
					// static list-by-serial call.
					final ScControllerPortType[] objList = sc.getControllerPortTypeList(ConnectionManager.getService());
					
					// Logs the serial number and fetched count on every successful fetch, before
					// the cache is stamped.
					ClientLoggingUtil.logMessage("Got controller port type list for Storage Center [SN: " + sc.getSerialNumber() + "][Count: " + objList.length + "]");
					
					lastControllerPortTypeTime = currentTime;
					// Keyed by the port type's gIndex attribute, so this map is Long-keyed unlike
					// the instance-id maps.
					CmlApiScUiObject.createAttributeHashmap(ScControllerPortTypeUi.class, controllerPortTypeUiCache, objList, ScControllerPortType.gIndex, scService);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerPortTypeUiCache);
	}
	
	public void flushScControllerFanSensorHash() {
		synchronized(controllerFanSensorUiCache) { lastControllerFanSensorTime = 0; }
	}
	
	public Map<String, ScControllerFanSensorUi> getScControllerFanSensorHash() {
		synchronized(controllerFanSensorUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			if(lastControllerFanSensorTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					final ScControllerFanSensor[] objList = sc.getControllerFanSensorList(ConnectionManager.getService());
					lastControllerFanSensorTime = currentTime;
					// Fan sensors, power supplies, temperature and voltage sensors and cache cards
					// are all keyed by RallarelApiObject.gInstanceId, which gives String keys.
					CmlApiScUiObject.createAttributeHashmap(ScControllerFanSensorUi.class, controllerFanSensorUiCache, objList, RallarelApiObject.gInstanceId, scService);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerFanSensorUiCache);
	}
	
	public void flushScControllerPowerSupplyHash() {
		synchronized(controllerPowerSupplyUiCache) { lastControllerPowerSupplyTime = 0; }
	}
	
	public Map<String, ScControllerPowerSupplyUi> getScControllerPowerSupplyHash() {
		synchronized(controllerPowerSupplyUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			if(lastControllerPowerSupplyTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					final ScControllerPowerSupply[] objList = sc.getControllerPowerSupplyList(ConnectionManager.getService());
					// On an exception the time is not stamped, so the power supply list is fetched
					// again on the next call past expiry.
					lastControllerPowerSupplyTime = currentTime;
					CmlApiScUiObject.createAttributeHashmap(ScControllerPowerSupplyUi.class, controllerPowerSupplyUiCache, objList, RallarelApiObject.gInstanceId, scService);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerPowerSupplyUiCache);
	}
	
	public void flushScControllerTemperatureSensorHash() {
		synchronized(controllerTempSensorUiCache) { lastControllerTempSensorTime = 0; }
	}
	
	public Map<String, ScControllerTemperatureSensorUi> getScControllerTemperatureSensorHash() {
		synchronized(controllerTempSensorUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			if(lastControllerTempSensorTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					final ScControllerTemperatureSensor[] objList = sc.getControllerTemperatureSensorList(ConnectionManager.getService());
					// Same pattern: the stamp follows a successful list call, and the wrappers are
					// then built into the existing map.
					lastControllerTempSensorTime = currentTime;
					CmlApiScUiObject.createAttributeHashmap(ScControllerTemperatureSensorUi.class, controllerTempSensorUiCache, objList, RallarelApiObject.gInstanceId, scService);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerTempSensorUiCache);
	}
	
	public void flushScControllerVoltageSensorHash() {
		synchronized(controllerVoltageSensorUiCache) { lastControllerVoltageSensorTime = 0; }
	}
	
	public Map<String, ScControllerVoltageSensorUi> getScControllerVoltageSensorHash() {
		synchronized(controllerVoltageSensorUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			if(lastControllerVoltageSensorTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					final ScControllerVoltageSensor[] objList = sc.getControllerVoltageSensorList(ConnectionManager.getService());
					// Voltage sensors follow the same fetch, stamp and build order as the other
					// sensor caches.
					lastControllerVoltageSensorTime = currentTime;
					CmlApiScUiObject.createAttributeHashmap(ScControllerVoltageSensorUi.class, controllerVoltageSensorUiCache, objList, RallarelApiObject.gInstanceId, scService);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerVoltageSensorUiCache);
	}
	
	public void flushScControllerCacheCardHash() {
		synchronized(controllerCacheCardUiCache) { lastControllerCacheCardTime = 0; }
	}
	
	public Map<String, ScControllerCacheCardUi> getScControllerCacheCardHash() {
		synchronized(controllerCacheCardUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			if(lastControllerCacheCardTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					final ScControllerCacheCard[] objList = sc.getControllerCacheCardList(ConnectionManager.getService());
					// The cache card map is refreshed only after the list call succeeds; otherwise
					// it keeps its previous contents.
					lastControllerCacheCardTime = currentTime;
					CmlApiScUiObject.createAttributeHashmap(ScControllerCacheCardUi.class, controllerCacheCardUiCache, objList, RallarelApiObject.gInstanceId, scService);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(controllerCacheCardUiCache);
	}
	
	public void flushUpsHash() {
		// Zeroing also makes the onlyCache check in getScUpsHash treat the UPS cache as empty and
		// fetch.
		synchronized(upsUiCache) { lastUpsTime = 0; }
	}
	
	public Map<Long, ScUpsUi> getScUpsHash(final boolean onlyCache) {
		synchronized(upsUiCache) {
			// With onlyCache true, cached entries are returned without fetching once a fetch has
			// succeeded. The <= 0 test treats a flushed or never-set time as needing a fetch.
			if(!onlyCache || lastUpsTime <= 0) {
				final long currentTime = System.currentTimeMillis();
				
				// Even when onlyCache is false, a fetch still happens only after expiry and while
				// the Storage Center is available.
				if(lastUpsTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
					final StorageCenter sc = scService.getSc().getApiObject();
					
					try {
						final ScUps[] objList = sc.getUpsList(ConnectionManager.getService());
						lastUpsTime = currentTime;
						// UPS wrappers are keyed by ScUps.gIndex, giving the Long keys of the
						// returned map.
						CmlApiScUiObject.createAttributeHashmap(ScUpsUi.class, upsUiCache, objList, ScUps.gIndex, scService);
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
					}
				}
			}
		}
		
		// Returned outside the lock as a live read-only view of the UPS map.
		return Collections.unmodifiableMap(upsUiCache);
	}
	
	public void flushScFaultDomainHash() {
		synchronized(faultDomainUiCache) { lastFaultDomainTime = 0; }
	}
	
	public Map<Long, ScFaultDomainUi> getScFaultDomainHash() {
		synchronized(faultDomainUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			if(lastFaultDomainTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					// Fault domains come from the StorageCenter object's own list call.
					final ScFaultDomain[] objList = sc.getFaultDomainList(ConnectionManager.getService());
					
					// Logs the count per serial number on each successful fault domain fetch.
					ClientLoggingUtil.logMessage("Got fault domain list for Storage Center [SN: " + sc.getSerialNumber() + "][Count: " + objList.length + "]");
					
					lastFaultDomainTime = currentTime;
					// Keyed by ScFaultDomain.gIndex, so fault domains are Long-keyed like
					// controllers and UPS units.
					CmlApiScUiObject.createAttributeHashmap(ScFaultDomainUi.class, faultDomainUiCache, objList, ScFaultDomain.gIndex, scService);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		return Collections.unmodifiableMap(faultDomainUiCache);
	}
	
	public void flushScRemoteChapInitiatorHash() {
		synchronized(remoteChapInitiatorUiCache) { lastRemoteChapInitiatorTime = 0; }
	}
	
	public Map<String, ScRemoteChapInitiatorUi> getScRemoteChapInitiatorHash() {
		synchronized(remoteChapInitiatorUiCache) {
			final long currentTime = System.currentTimeMillis();
			
			if(lastRemoteChapInitiatorTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				
				try {
					// Remote CHAP initiators are listed only when the provider is
					// EnterpriseManager. For any other provider nothing is fetched, the time stays
					// unchanged, and the map keeps whatever it held before, so each call past
					// expiry repeats the provider check.
					if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
						final ScRemoteChapInitiator[] objList = ScRemoteChapInitiator.getListByStorageCenter(ConnectionManager.getService(), sc.getSerialNumber());
						ClientLoggingUtil.logMessage("Loaded Remote CHAP Initiators [SN: " + sc.getSerialNumber() + "][Count: " + objList.length + "]");
						// Stamped only after both the list call and the count log have run.
						lastRemoteChapInitiatorTime = currentTime;
						CmlApiScUiObject.createAttributeHashmap(ScRemoteChapInitiatorUi.class, remoteChapInitiatorUiCache, objList, RallarelApiObject.gInstanceId, scService);
					}
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		
		// For providers other than EnterpriseManager this view stays empty unless entries were
		// added earlier.
		return Collections.unmodifiableMap(remoteChapInitiatorUiCache);
	}
}
