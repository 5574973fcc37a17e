/*
 * Caches threshold alert definitions, alerts, definition-to-object links and queries fetched from
 * the connected service, and turns them into per-object rows and chart markers for the client UI.
 * Each cache is a map that also serves as the lock guarding its own last-refresh timestamp. Its
 * getter refetches the whole list once that timestamp is more than five minutes old, and clear()
 * only zeroes the timestamps so the next getter call refetches. Object rows find which definition
 * applies to a storage center object by searching links from the most specific level outward, then
 * attach any matching alert. Chart markers come from those rows by scaling each enabled threshold
 * into chart units.
 */
package com.rallarel.client.thresholdalerts;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionObjectLinkLevelEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.thresholdalert.TaAlert;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.api.objects.thresholdalert.TaQuery;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.thresholdalerts.objects.TaAlertUi;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionObjectLinkUi;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.thresholdalerts.objects.TaQueryUi;
import com.rallarel.client.thresholdalerts.objects.TaStorageCenterObjectDefinitionUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.chart.CmlChartThresholdMarker;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ThresholdAlertManager {
	/**
	 * Cache lifetime in milliseconds: 1000 * 60 * 5 = 300000, five minutes. Each getter compares
	 * its timestamp plus this value against the current time.
	 */
	public static final long OBJECT_CACHE_TIMEOUT = 1000 * 60 * 5;
	/**
	 * Created eagerly when the class loads, so get() needs no locking and every caller shares the
	 * same four caches.
	 */
	private static ThresholdAlertManager singleton = new ThresholdAlertManager();
	
	//Threshold Definitions
	private long lastDefUpdateTime = 0;
	/**
	 * Definitions keyed by their index. The map doubles as the lock for itself and for
	 * lastDefUpdateTime, so a refresh and a timestamp reset cannot interleave.
	 */
	private final HashMap<Long,TaDefinitionUi> taDefinitionHash = new HashMap<Long,TaDefinitionUi>();
	//Threshold Alerts
	private long lastAlertUpdateTime = 0;
	/**
	 * Alerts keyed by their index, and the lock for lastAlertUpdateTime.
	 */
	private final HashMap<Long,TaAlertUi> taAlertHash = new HashMap<Long,TaAlertUi>();
	//Threshold Definition Object Links
	private long lastDefObjListUpdateTime = 0;
	/**
	 * Definition-to-object links keyed by a String instance id rather than a numeric index. The
	 * map is also the lock for lastDefObjListUpdateTime.
	 */
	private final HashMap<String, TaDefinitionObjectLinkUi> taDefObjListHash = new HashMap<String, TaDefinitionObjectLinkUi>();
	//Threshold Alert Query
	private long lastQueryUpdateTime = 0;
	/**
	 * Queries keyed by their index, and the lock for lastQueryUpdateTime.
	 */
	private final HashMap<Long,TaQueryUi> taQueryHash = new HashMap<Long,TaQueryUi>();

	/**
	 * Private so that the single instance from get() is the only one.
	 */
	private ThresholdAlertManager() {
	}

	public static ThresholdAlertManager get() {
		return singleton;
	}
	
	/**
	 * Takes each map's lock in turn and zeroes only its timestamp, leaving the map contents in
	 * place. Since 0 + 300000 is below any current clock value, the next getter call on each cache
	 * refetches from the service.
	 */
	public void clear() {
		synchronized (taDefinitionHash) {
			lastDefUpdateTime = 0;
		}
		synchronized (taAlertHash) {
			lastAlertUpdateTime = 0;
		}
		synchronized (taDefObjListHash) {
			lastDefObjListUpdateTime = 0;
		}
		synchronized (taQueryHash) {
			lastQueryUpdateTime = 0;
		}
	}

	//TA DEFINITION METHODS
	public TaDefinitionUi getThresholdDefinition(long taDefId) {
		// Triggers a refresh if the cache has expired. Returns null when the id is not present
		// after the fetch.
		return getThresholdDefinitionHash().get(taDefId);
	}

	public Collection<TaDefinitionUi> getThresholdDefinitionList() {
		// Returns the map's live values view, not a copy, so it reflects later refills of the same
		// map.
		return getThresholdDefinitionHash().values();
	}

	/**
	 * Refreshes under the map's lock and returns the shared map. Example: a fetch at t=1,000,000
	 * ms serves cached data until t=1,300,000; a call at t=1,300,001 refetches.
	 */
	public HashMap<Long, TaDefinitionUi> getThresholdDefinitionHash() {
		synchronized (taDefinitionHash) {
			long currentTime = System.currentTimeMillis();
			//Check if cache set timed out
			if (lastDefUpdateTime + OBJECT_CACHE_TIMEOUT < currentTime) {
				// A starting timestamp of 0 always fails the freshness test, so the first call
				// after construction or clear() always fetches.
				try {
					//Get List From DC
					TaDefinition[] objList = TaDefinition.getList(ConnectionManager.getService(), null);
					ClientLoggingUtil.logMessage("Got Threshold Definitions from DC [Count: " + objList.length + "]\r\n" + RallarelApiObject.toShowList(objList));
					// The timestamp is set only after getList returns. If the fetch throws, it
					// keeps its old value and the next call tries again.
					lastDefUpdateTime = currentTime;
					//Fill HashMap
					CmlApiObject.createAttributeHashmap(TaDefinitionUi.class, taDefinitionHash, objList, TaDefinition.gIndex);
				} catch (RallarelApiException e) {
					// Failures are shown to the user and not rethrown, so the caller still gets
					// the map as it was before the failed refresh, possibly empty.
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
		}
		//Return HashMap
		return taDefinitionHash;
	}
	
	//TA QUERY METHODS
	public TaQueryUi getThresholdQuery(long taQueryId) {
		// Same expiry rule as the definitions; returns null when the id is absent.
		return getThresholdQueryHash().get(taQueryId);
	}

	public Collection<TaQueryUi> getThresholdQueryList() {
		// Live values view of the query map.
		return getThresholdQueryHash().values();
	}

	/**
	 * Same refresh pattern as getThresholdDefinitionHash, applied to the query cache and its own
	 * lock.
	 */
	public HashMap<Long, TaQueryUi> getThresholdQueryHash() {
		synchronized (taQueryHash) {
			long currentTime = System.currentTimeMillis();
			//Check if cache set timed out
			if (lastQueryUpdateTime + OBJECT_CACHE_TIMEOUT < currentTime) {
				try {
					//Get List From DC
					TaQuery[] objList = TaQuery.getList(ConnectionManager.getService(), null);
					// The fetched list goes to standard output here, not through ClientLoggingUtil
					// as in the definition refresh.
					System.out.println(RallarelApiObject.toShowList(objList));
					// Only reached after a successful fetch, so a failed fetch leaves the cache
					// marked expired and it is retried on the next call.
					lastQueryUpdateTime = currentTime;
					//Fill HashMap
					CmlApiObject.createAttributeHashmap(TaQueryUi.class, taQueryHash, objList, TaQuery.gIndex);
				} catch (RallarelApiException e) {
					// Shown to the user and swallowed; the existing query map is still returned.
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
		}
		//Return HashMap
		return taQueryHash;
	}

	//TA DEFINITION OBJECT LINK METHODS
	public Collection<TaDefinitionObjectLinkUi> getThresholdDefinitionObjectLinkList() {
		// Live values view of the link map, refreshed first if older than five minutes.
		return getThresholdDefinitionObjectLinkHash().values();
	}
	
	/**
	 * Pulls the raw definition out of the link. A null link, or a link without a definition,
	 * becomes a null definition, and the overload then returns null.
	 */
	public TaAlertUi getAlertStorageCenterObject(long scSerialNumber, TaDefinitionObjectLinkUi objLink, long objectIndex) {
		return getAlertStorageCenterObject(scSerialNumber, (objLink == null || objLink.getDefinition() == null ? null : objLink.getDefinition().getApiObject()), objectIndex);
	}

	/**
	 * Finds the first alert raised for this definition on this object. It scans a snapshot of the
	 * alert list, so the alert lock is not held while comparing.
	 */
	public TaAlertUi getAlertStorageCenterObject(long scSerialNumber, TaDefinition def, long objectIndex) {
		// No definition means no alert can match, so the scan is skipped.
		if (def == null) {
			return null;
		}
		Collection<TaAlertUi> alertUi = getThresholdAlertList();
		for (TaAlertUi ui : alertUi) {
			// All three must match: definition index, storage center serial number and object
			// index. For example, a definition with index 7 on serial 100 and object 5 matches
			// only an alert with exactly those three values.
			if (ui.getApiObject().getDefinitionIndex() == def.getIndex() && ui.getApiObject().getScSerialNumber() == scSerialNumber && objectIndex == ui.getApiObject().getAlertObjectIndex()) {
				return ui;
			}
		}
		// No alert is currently raised for this combination.
		return null;
	}

	/**
	 * Finds the link deciding which definition applies to one object, searching from specific to
	 * general. The order is: an exact link at the requested level, then a StorageCenter-level
	 * override, then the nearest linked folder for volumes and servers, then an All-level link.
	 * The first hit wins, so a link at a more specific level hides broader ones.
	 */
	public TaDefinitionObjectLinkUi getObjectLinkForStorageCenterObject(long scSerialNumber, ThresholdAlertTypeEnum alertTypeEnum, ThresholdAlertDefinitionTypeEnum defType, ThresholdAlertObjectTypeEnum objType, ThresholdAlertDefinitionObjectLinkLevelEnum objLevel, long objectIndex) {
		// The same collection is reused for the final All-level pass below.
		Collection<TaDefinitionObjectLinkUi> list = getThresholdDefinitionObjectLinkList();
		for (TaDefinitionObjectLinkUi ui : list) {
			TaDefinitionObjectLink apiObj = ui.getApiObject();
			TaDefinitionUi def = ui.getDefinition();
			// Exact match on level, object type, definition type, alert type, serial number and
			// linked object index.
			if (apiObj.getLevel() == objLevel) {
				if (def.getApiObject().getAlertObjectType() == objType) {
					if (def.getApiObject().getAlertDefinition() == defType) {
						if (def.getApiObject().getType() == alertTypeEnum) {
							if (apiObj.getScSerialNumber() == scSerialNumber) {
								if (apiObj.getLinkObjectIndex() == objectIndex) {
									return ui;
								}
							}
						}
					}
				}
			}
		}
		//Only go On if this Obj is an Object
		if (objLevel != ThresholdAlertDefinitionObjectLinkLevelEnum.Object) {
			// Recursive calls for StorageCenter and Container levels end here after their
			// exact-match pass. That keeps each fallback to a single level and stops the fallbacks
			// from recursing further.
			return null;
		}
		//First look for the StorageCenter Override if this isn't a StorageCenter Object
		if (objType != ThresholdAlertObjectTypeEnum.StorageCenter) {
			// A storage center level link is stored with the serial number as its object index, so
			// the serial is passed twice.
			TaDefinitionObjectLinkUi link = getObjectLinkForStorageCenterObject(scSerialNumber, alertTypeEnum, defType, objType, ThresholdAlertDefinitionObjectLinkLevelEnum.StorageCenter, scSerialNumber);
			if (link != null) {
				return link;
			}
		}
		//Next look for the Container Object if this is a volume or Server
		if (objType == ThresholdAlertObjectTypeEnum.Volume) {
			// Get Volume
			StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
			// Without a service for this serial number the folder walk is skipped and the search
			// goes on to the All level.
			if (service != null) {
				ScVolumeUi vol = service.getScVolume(objectIndex);
				// A missing volume, or a folder index of 0, means there is no folder to walk.
				long parentIndex = vol == null ? 0 : vol.getApiObject().getVolumeFolderIndex();
				// Walks up the folder chain from the volume's own folder to the root. It stops at
				// the first folder with a Container-level link, or when the parent index becomes
				// 0.
				while (parentIndex != 0) {
					//Find the first folder that has a link
					TaDefinitionObjectLinkUi link = getObjectLinkForStorageCenterObject(scSerialNumber, alertTypeEnum, defType, objType, ThresholdAlertDefinitionObjectLinkLevelEnum.Container, parentIndex);
					if (link != null) {
						return link;
					}
					//Get Parent;
					ScVolumeFolderUi folder = service.getScVolumeFolder(parentIndex);
					// A folder that cannot be found ends the walk, the same as reaching the root.
					parentIndex = folder == null ? 0 : folder.getApiObject().getParentIndex();
				}
			}
		} else if (objType == ThresholdAlertObjectTypeEnum.Server) {
			// Same folder walk as for volumes, using server folders.
			StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
			if (service != null) {
				ScServerUi server = service.getScServer(objectIndex);
				// A missing server, or folder index 0, skips the walk.
				long parentIndex = server == null ? 0 : server.getApiObject().getServerFolderIndex();
				// Walks up from the server's folder until a Container-level link is found or the
				// parent index becomes 0.
				while (parentIndex != 0) {
					//Find the first folder that has a link
					TaDefinitionObjectLinkUi link = getObjectLinkForStorageCenterObject(scSerialNumber, alertTypeEnum, defType, objType, ThresholdAlertDefinitionObjectLinkLevelEnum.Container, parentIndex);
					if (link != null) {
						return link;
					}
					//Get Parent;
					ScServerFolderUi folder = service.getScServerFolder(parentIndex);
					// A missing folder ends the walk.
					parentIndex = folder == null ? 0 : folder.getApiObject().getParentIndex();
				}
			}
		}
		//Finally look for an Override on the All level
		for (TaDefinitionObjectLinkUi ui : list) {
			TaDefinitionObjectLink apiObj = ui.getApiObject();
			TaDefinitionUi def = ui.getDefinition();
			// Only level and the three type fields are compared here. Serial number and object
			// index are ignored, so an All-level link applies to every storage center and object
			// of this type.
			if (apiObj.getLevel() == ThresholdAlertDefinitionObjectLinkLevelEnum.All) {
				if (def.getApiObject().getAlertObjectType() == objType) {
					if (def.getApiObject().getAlertDefinition() == defType) {
						if (def.getApiObject().getType() == alertTypeEnum) {
							return ui;
						}
					}
				}
			}
		}
		// No link at any level: the object has no applicable definition.
		return null;
	}

	/**
	 * Builds one row per requested definition type, each with its resolved link, definition and
	 * current alert. The arrays are processed in a fixed order (IO usage, then storage, then
	 * replication), and a null array adds no rows. A type with no applicable link still gets a
	 * row, with null link, definition and alert.
	 */
	private ArrayList<TaStorageCenterObjectDefinitionUi> getStorageCenterObjectList(TaStorageCenterObjectDefinitionUi.TaStorageCenterObjectDefinitionChangeListener changeListener, long scSerialNumber, long objectIndex, String objectName, ThresholdAlertObjectTypeEnum objType, ThresholdAlertDefinitionObjectLinkLevelEnum objLevel, ThresholdAlertDefinitionTypeEnum[] ioArr, ThresholdAlertDefinitionTypeEnum[] storArr, ThresholdAlertDefinitionTypeEnum[] replArr) {
		// Rows keep the order of the arrays, so callers can rely on that order.
		ArrayList<TaStorageCenterObjectDefinitionUi> list = new ArrayList<TaStorageCenterObjectDefinitionUi>();
		if (ioArr != null) {
			for (ThresholdAlertDefinitionTypeEnum ioType : ioArr) {
				TaDefinitionObjectLinkUi link = ThresholdAlertManager.get().getObjectLinkForStorageCenterObject(scSerialNumber, ThresholdAlertTypeEnum.IoUsage, ioType, objType, objLevel, objectIndex);
				// The link is resolved once and reused for both the definition and the alert
				// lookup. A null link gives a null definition and a null alert.
				list.add(new TaStorageCenterObjectDefinitionUi(changeListener, link == null ? null : link.getDefinition(), getAlertStorageCenterObject(scSerialNumber, link, objectIndex), link, ioType, ThresholdAlertTypeEnum.IoUsage, objType, scSerialNumber, objectIndex, objectName));
			}
		}
		if (storArr != null) {
			for (ThresholdAlertDefinitionTypeEnum storType : storArr) {
				// Same as the IO loop, under the Storage alert type.
				TaDefinitionObjectLinkUi link = ThresholdAlertManager.get().getObjectLinkForStorageCenterObject(scSerialNumber, ThresholdAlertTypeEnum.Storage, storType, objType, objLevel, objectIndex);
				list.add(new TaStorageCenterObjectDefinitionUi(changeListener, link == null ? null : link.getDefinition(), getAlertStorageCenterObject(scSerialNumber, link, objectIndex), link, storType, ThresholdAlertTypeEnum.Storage, objType, scSerialNumber, objectIndex, objectName));
			}
		}
		if (replArr != null) {
			for (ThresholdAlertDefinitionTypeEnum replType : replArr) {
				// Same again, under the Replication alert type.
				TaDefinitionObjectLinkUi link = ThresholdAlertManager.get().getObjectLinkForStorageCenterObject(scSerialNumber, ThresholdAlertTypeEnum.Replication, replType, objType, objLevel, objectIndex);
				list.add(new TaStorageCenterObjectDefinitionUi(changeListener, link == null ? null : link.getDefinition(), getAlertStorageCenterObject(scSerialNumber, link, objectIndex), link, replType, ThresholdAlertTypeEnum.Replication, objType, scSerialNumber, objectIndex, objectName));
			}
		}

		return list;
	}

	/**
	 * Builds template rows for an object type as a whole, not for one object. Link, definition and
	 * alert are null, the object index is -1 and the name is empty. Nothing is fetched from the
	 * caches here.
	 */
	private ArrayList<TaStorageCenterObjectDefinitionUi> getStorageCenterObjectList(TaStorageCenterObjectDefinitionUi.TaStorageCenterObjectDefinitionChangeListener changeListener, long scSerialNumber, ThresholdAlertObjectTypeEnum objType, ThresholdAlertDefinitionObjectLinkLevelEnum objLevel, ThresholdAlertDefinitionTypeEnum[] ioArr, ThresholdAlertDefinitionTypeEnum[] storArr, ThresholdAlertDefinitionTypeEnum[] replArr) {
		ArrayList<TaStorageCenterObjectDefinitionUi> list = new ArrayList<TaStorageCenterObjectDefinitionUi>();
		if (ioArr != null) {
			for (ThresholdAlertDefinitionTypeEnum ioType : ioArr) {
				// -1 and "" stand for "no particular object" in these template rows.
				list.add(new TaStorageCenterObjectDefinitionUi(changeListener, null, null, null, ioType, ThresholdAlertTypeEnum.IoUsage, objType, scSerialNumber, -1, ""));
			}
		}
		if (storArr != null) {
			for (ThresholdAlertDefinitionTypeEnum storType : storArr) {
				list.add(new TaStorageCenterObjectDefinitionUi(changeListener, null, null, null, storType, ThresholdAlertTypeEnum.Storage, objType, scSerialNumber, -1, ""));
			}
		}
		if (replArr != null) {
			for (ThresholdAlertDefinitionTypeEnum replType : replArr) {
				list.add(new TaStorageCenterObjectDefinitionUi(changeListener, null, null, null, replType, ThresholdAlertTypeEnum.Replication, objType, scSerialNumber, -1, ""));
			}
		}

		return list;
	}
	
	
	/**
	 * Passes -1 as total space, so PercentUsed thresholds stay raw percentages instead of being
	 * converted to capacity.
	 */
	public Collection<CmlChartThresholdMarker> getChartMarkersForScObject(ThresholdAlertObjectTypeEnum objType, long scSerialNumber, long objIndex, String objName, ThresholdAlertDefinitionTypeEnum... defTypes) {
		return getChartMarkersForScObject(objType, scSerialNumber, objIndex, objName, -1, defTypes);
	}
	
	/**
	 * Returns chart threshold lines for one object, or null when markers are not wanted. That is
	 * the case when the provider is not Enterprise Manager, no user is logged in, the user has
	 * turned threshold levels off, or no definition types were asked for. Each matching row can
	 * add up to three markers: error, warning and inform.
	 */
	public Collection<CmlChartThresholdMarker> getChartMarkersForScObject(ThresholdAlertObjectTypeEnum objType, long scSerialNumber, long objIndex, String objName, long totalSpace, ThresholdAlertDefinitionTypeEnum... defTypes) {
		if (ConnectionManager.getProvider() != ProviderEnum.EnterpriseManager || Client.getEmUser() == null || !Client.getEmUser().isShowThresholdAlertLevels() || defTypes == null || defTypes.length == 0)
			return null;
		
		ArrayList<CmlChartThresholdMarker> retList = new ArrayList<CmlChartThresholdMarker>();
		// Reuses the per-object row builder with no change listener, so the same link resolution
		// applies as in the object table.
		ArrayList<TaStorageCenterObjectDefinitionUi> list = fillObjectTypeTable(null, scSerialNumber, objType, objIndex, objName);
		// Logged before the loop, so Return Size always reads 0 here; the second message after the
		// loop carries the real count.
		ClientLoggingUtil.logMessage("Get Threshold Alerts for Chart Markers [SC: " + scSerialNumber + "]" +
				" [Index: " + objIndex + "] [ObjectType: " + objType + "]" +
				" [Def Type: " + Util.arrayToString(defTypes, false, true) + "]" +
				" [Object Name: " + objName + "] [Return Size: " + retList.size() + "] [Available List: " + list.size() + "]"
				);
		
		// Markers come out grouped by the order of defTypes, and within each type in row order.
		for (ThresholdAlertDefinitionTypeEnum type : defTypes) {
			for (TaStorageCenterObjectDefinitionUi ui : list) {
				// A row counts only if it resolved to a definition of the requested type and that
				// definition has error settings. Rows whose error settings are null are skipped
				// even if warning or inform settings exist.
				if (ui.getDefinitionType() == type && ui.getApiObject() != null && ui.getApiObject().getAlertDefinition() == type && ui.getApiObject().getErrorSettings() != null) {
					double thresholdValue = ui.getApiObject().getErrorSettings().getThresholdValue();
					double unitScale = 1.0;
					//Convert values based upon definition type
					if (type == ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond || type == ThresholdAlertDefinitionTypeEnum.FrontEndKbPerSecond) {
						// KB/s thresholds are divided by 1024 for the chart. For example, a
						// threshold of 2048 becomes a marker at 2.0.
						unitScale = 1024.0;
					} else if (type == ThresholdAlertDefinitionTypeEnum.Latency) {
						// Latency thresholds are divided by 1000. For example, 5000 becomes 5.0.
						// Every other type keeps scale 1.0.
						unitScale = 1000.0;
					}

					if (ui.getApiObject().getErrorSettings() != null && ui.getApiObject().getErrorSettings().isEnabled()) {
						// The error level is drawn only when enabled. The same scale and space
						// conversion apply to all three levels.
						retList.add(new CmlChartThresholdMarker(getChartValue(thresholdValue / unitScale, type, totalSpace), ui.getApiObject().getName(), CmlUiConstants.COLOR_ERROR));
					}
					if (ui.getApiObject().getWarningSettings() != null && ui.getApiObject().getWarningSettings().isEnabled()) {
						retList.add(new CmlChartThresholdMarker(getChartValue(ui.getApiObject().getWarningSettings().getThresholdValue() / unitScale, type, totalSpace), ui.getApiObject().getName(), CmlUiConstants.COLOR_WARNING));
					}
					if (ui.getApiObject().getInformSettings() != null && ui.getApiObject().getInformSettings().isEnabled()) {
						// Inform thresholds are drawn in the disabled color.
						retList.add(new CmlChartThresholdMarker(getChartValue(ui.getApiObject().getInformSettings().getThresholdValue() / unitScale, type, totalSpace), ui.getApiObject().getName(), CmlUiConstants.COLOR_DISABLED));
					}

				}
			}
		}
		ClientLoggingUtil.logMessage("Get Threshold Alerts for Chart Markers [SC: " + scSerialNumber + "]" +
				" [Index: " + objIndex + "] [ObjectType: " + objType + "]" +
				" [Def Type: " + Util.arrayToString(defTypes, false, true) + "]" +
				" [Object Name: " + objName + "] [Return Size: " + retList.size() + "] [Available List: " + list.size() + "]"
				);
		// May be empty but not null once the early checks pass.
		return retList;
	}
	
	
	/**
	 * Converts a PercentUsed threshold into capacity units when the total is known. Example: 80
	 * with totalSpace 1000 gives 80 * 0.01 * 1000 = 800. The result is cut to a whole number by
	 * the long cast.
	 */
	private static double getChartValue(double val, ThresholdAlertDefinitionTypeEnum type, long totalSpace) {
		if (type == ThresholdAlertDefinitionTypeEnum.PercentUsed && totalSpace > 0) {
			return (long) (val * 0.01 * totalSpace);
		}
		// Other types, and any totalSpace of 0 or below (such as the -1 default), pass through
		// unchanged.
		return val;
	}
	
	/**
	 * Picks which definition-type arrays apply to each object type, then resolves live rows for
	 * one object. The numeric cases must stay in step with generateObjectTypeTable, which uses the
	 * same mapping for template rows.
	 */
	public ArrayList<TaStorageCenterObjectDefinitionUi> fillObjectTypeTable(TaStorageCenterObjectDefinitionUi.TaStorageCenterObjectDefinitionChangeListener changeListener, long scSerialNumber, ThresholdAlertObjectTypeEnum objType, long objIndex, String objName) {
		// Switches on the enum's numeric value. Any value outside 1 to 10 falls to default and
		// yields an empty list.
		switch (objType.getValue()) {
		case 1: // StorageCenter
			// Storage centers get IO and storage types but no replication types.
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.StorageCenter, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioScDefType, ThresholdAlertViewer.storeScDefType, null);
		case 2: // Volume
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.Volume, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioVolDefType, ThresholdAlertViewer.storeVolDefType, null);
		case 3: // Server
			// Server, disk and controller port share the general IO set and have no storage or
			// replication types.
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.Server, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioGenDefType, null, null);
		case 4: // Disk
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.Disk, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioGenDefType, null, null);
		case 5: // Controller
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.Controller, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioContDefType, null, null);
		case 6: // ControllerPort
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.ControllerPort, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioGenDefType, null, null);
		case 7: // StorageProfile
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.StorageProfile, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioVolDefType, null, null);
		case 8: // StorageTypeTier
			// Storage type tiers get storage types only, with no IO set.
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.StorageTypeTier, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, null, ThresholdAlertViewer.storeTypeDefType, null);
		case 9: // Replication
			// Replication and QoS nodes get only their own replication sets, passed in the
			// replication slot so the rows use the Replication alert type.
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.Replication, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, null, null, ThresholdAlertViewer.replDefType);
		case 10: // ReplicationQosNode
			return getStorageCenterObjectList(changeListener, scSerialNumber, objIndex, objName, ThresholdAlertObjectTypeEnum.ReplicationQosNode, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, null, null, ThresholdAlertViewer.qosDefType);
		default:
			// An unknown type gives an empty list rather than null, so callers can iterate without
			// a check.
			return new ArrayList<TaStorageCenterObjectDefinitionUi>();
		}
	}

	/**
	 * Same object-type mapping as fillObjectTypeTable, but builds template rows without looking up
	 * links or alerts. A change to one mapping must be repeated in the other.
	 */
	public ArrayList<TaStorageCenterObjectDefinitionUi> generateObjectTypeTable(TaStorageCenterObjectDefinitionUi.TaStorageCenterObjectDefinitionChangeListener changeListener, long scSerialNumber, ThresholdAlertObjectTypeEnum objType) {
		switch (objType.getValue()) {
		case 1: // StorageCenter
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.StorageCenter, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioScDefType, ThresholdAlertViewer.storeScDefType, null);
		case 2: // Volume
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.Volume, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioVolDefType, ThresholdAlertViewer.storeVolDefType, null);
		case 3: // Server
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.Server, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioGenDefType, null, null);
		case 4: // Disk
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.Disk, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioGenDefType, null, null);
		case 5: // Controller
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.Controller, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioContDefType, null, null);
		case 6: // ControllerPort
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.ControllerPort, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioGenDefType, null, null);
		case 7: // StorageProfile
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.StorageProfile, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, ThresholdAlertViewer.ioVolDefType, null, null);
		case 8: // StorageTypeTier
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.StorageTypeTier, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, null, ThresholdAlertViewer.storeTypeDefType, null);
		case 9: // Replication
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.Replication, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, null, null, ThresholdAlertViewer.replDefType);
		case 10: // ReplicationQosNode
			return getStorageCenterObjectList(changeListener, scSerialNumber, ThresholdAlertObjectTypeEnum.ReplicationQosNode, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, null, null, ThresholdAlertViewer.qosDefType);
		default:
			// Unknown types yield an empty list.
			return new ArrayList<TaStorageCenterObjectDefinitionUi>();
		}
	}




	//Returns the map of TaDefinitionObjectLinks
	public HashMap<String, TaDefinitionObjectLinkUi> getThresholdDefinitionObjectLinkHash() {
		// Same expiry and refresh pattern as the other caches, under this map's own lock.
		synchronized (taDefObjListHash) {
			long currentTime = System.currentTimeMillis();
			//Check if cache set timed out
			if (lastDefObjListUpdateTime + OBJECT_CACHE_TIMEOUT < currentTime) {
				try {
					//Get List From DC
					TaDefinitionObjectLink[] objList = TaDefinitionObjectLink.getList(ConnectionManager.getService(), null);
					// Set only after a successful fetch, so a failed fetch is retried on the next
					// call.
					lastDefObjListUpdateTime = currentTime;
					//Fill HashMap
					CmlApiObject.createAttributeHashmap(TaDefinitionObjectLinkUi.class, taDefObjListHash, objList, RallarelApiObject.gInstanceId);
				} catch (RallarelApiException e) {
					// Shown and swallowed; the previous link map is still returned.
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}

		}
		//Return HashMap
		return taDefObjListHash;
	}




	
	//ALERT METHODS
	public TaAlertUi getThresholdAlert(long taAlertId) {
		// Holding the alert lock here covers the lookup too; the nested lock in
		// getThresholdAlertHash is re-entered by the same thread.
		synchronized (taAlertHash) {
			return getThresholdAlertHash().get(taAlertId);
		}
	}

	public Collection<TaAlertUi> getThresholdAlertList() {
		synchronized (taAlertHash) {
			// Copies the values while holding the lock, so callers such as
			// getAlertStorageCenterObject iterate a snapshot that a later refill cannot change.
			return new ArrayList<TaAlertUi>(getThresholdAlertHash().values());
		}
	}

	/**
	 * Refreshes alerts on the same five-minute rule and returns the shared map.
	 */
	public HashMap<Long, TaAlertUi> getThresholdAlertHash() {
		synchronized (taAlertHash) {
			long currentTime = System.currentTimeMillis();
			//Check if cache set timed out
			if (lastAlertUpdateTime + OBJECT_CACHE_TIMEOUT < currentTime) {
				try {
					//Get List From DC
					TaAlert[] objList = TaAlert.getList(ConnectionManager.getService(), null);
					// Updated only after getList succeeds. If any later step in this block throws
					// one of the caught exceptions, the timestamp has still advanced.
					lastAlertUpdateTime = currentTime;
					//Fill HashMap
					CmlApiObject.createAttributeHashmap(TaAlertUi.class, taAlertHash, objList, TaAlert.gIndex);
					//Load the definition of each alert
					for (TaAlertUi obj : taAlertHash.values()) {
						// Runs while the alert lock is still held, so the definitions are touched
						// before any caller sees the refreshed alerts.
						obj.getDefinition();
					}
				} catch (RallarelApiException e) {
					// Shown and swallowed; callers still get the alert map.
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
		}
		//Return HashMap
		return taAlertHash;
	}


}
