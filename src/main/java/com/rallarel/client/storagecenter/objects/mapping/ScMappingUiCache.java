package com.rallarel.client.storagecenter.objects.mapping;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches mapping profiles for one Storage Center, plus two derived maps that group those profiles
 * by volume index and by server index.
 */
public class ScMappingUiCache {

	private final StorageCenterService scService;

	private final Map<Long, ScMappingProfileUi> mappingProfileUiCache = new HashMap<Long, ScMappingProfileUi>();

	/**
	 * Zero means the profile list has never been loaded or was flushed, so the next read fetches
	 * it again.
	 */
	private long lastMappingProfileTime = 0L;

	private boolean mappingProfilesUpdated = false;

	private final Map<Long, List<ScMappingProfileUi>> mappingProfileVolumeListCache = new HashMap<Long, List<ScMappingProfileUi>>();

	private final Map<Long, List<ScMappingProfileUi>> mappingProfileServerListCache = new HashMap<Long, List<ScMappingProfileUi>>();

	public ScMappingUiCache(StorageCenterService storagecenter) {
		scService = storagecenter;
	}

	/**
	 * Forces the next getScMappingProfileHash call to fetch, since 0 + 30000 is always earlier
	 * than the current time.
	 */
	public void flushScMappingProfileHash() {
		// We don't want someone to pull the old list after we've flushed it
		synchronized (mappingProfileUiCache) {
			lastMappingProfileTime = 0L;
		}
	}

	public Map<Long, ScMappingProfileUi> getScMappingProfileHash() {
		// It's possible another thread is in the midst of refreshing this list and we don't want it returning bad values
		synchronized (mappingProfileUiCache) {
			long currentTime = System.currentTimeMillis();
			// Fetches at most once every 30 seconds: a load at 100000 ms is reused until 130000
			// ms. While the Storage Center is unavailable, the last cached contents are returned.
			if (lastMappingProfileTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime && scService.isScAvailable()) {
				StorageCenter sc = scService.getSc().getApiObject();
				try {
					ScMappingProfile[] objList = sc.getMappingProfileList(ConnectionManager.getService());
					// The timestamp is set only after the fetch succeeds, so a failed fetch is
					// retried on the next call.
					lastMappingProfileTime = currentTime;

					CmlApiScUiObject.createAttributeHashmap(ScMappingProfileUi.class, mappingProfileUiCache, objList, ScMappingProfile.gIndex, scService);
					mappingProfilesUpdated = true;

				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
				}
			}
		}
		// This is a read-only view, not a copy, so later refreshes show through to callers who
		// kept it.
		return Collections.unmodifiableMap(mappingProfileUiCache);
	}

	public Map<Long, List<ScMappingProfileUi>> getScMappingProfileVolumeListHash() {
		// Holds this lock and then takes the profile cache lock inside getScMappingProfileHash.
		// Other code must not take them in the reverse order.
		synchronized (mappingProfileVolumeListCache) {
			// This makes sure the parent collection is up to date
			Map<Long, ScMappingProfileUi> mappingProfileHash = getScMappingProfileHash();
			// No point in re-running the below if the underlying hash hasn't been updated
			if (mappingProfilesUpdated) {
				try {
					// Cleared first so profiles that are gone from the parent map do not stay in
					// their old volume's list.
					mappingProfileVolumeListCache.clear();
					synchronized (mappingProfileUiCache) {
						Collection<ScMappingProfileUi> values = mappingProfileHash.values();
						for (ScMappingProfileUi mappingProfile : values) {
							Long volumeIndex = mappingProfile.getApiObject().getVolumeIndex();
							List<ScMappingProfileUi> list = mappingProfileVolumeListCache.get(volumeIndex);
							if (list == null) {
								list = new ArrayList<ScMappingProfileUi>();
								mappingProfileVolumeListCache.put(volumeIndex, list);
							}
							list.add(mappingProfile);
						}
					}
				} catch (RallarelApiException e) {
					// The dialog needs the serial number, so it is skipped when there is no
					// Storage Center to ask.
					if (scService != null && scService.getSc() != null) {
						CmlUiUtil.showExceptionDialog(e, scService.getSc().getApiObject().getScSerialNumber());
					}
				}
			}
			// A copy, taken under the lock: the next call clears and refills this map.
			return Collections.unmodifiableMap(new HashMap<Long, List<ScMappingProfileUi>>(mappingProfileVolumeListCache));
		}
	}

	public Map<Long, List<ScMappingProfileUi>> getScMappingProfileServerListHash() {
		// Same lock order as the volume map: this lock first, then the profile cache lock.
		synchronized (mappingProfileServerListCache) {
			// This makes sure the parent collection is up to date
			Map<Long, ScMappingProfileUi> mappingProfileHash = getScMappingProfileHash();
			// No point in re-running the below if the underlying hash hasn't been updated
			if (mappingProfilesUpdated) {
				try {
					// Cleared first so profiles that are gone do not stay in their old server's
					// list.
					mappingProfileServerListCache.clear();
					synchronized (mappingProfileUiCache) {
						Collection<ScMappingProfileUi> values = mappingProfileHash.values();
						for (ScMappingProfileUi mappingProfile : values) {
							Long serverIndex = mappingProfile.getApiObject().getServerIndex();
							List<ScMappingProfileUi> list = mappingProfileServerListCache.get(serverIndex);
							if (list == null) {
								list = new ArrayList<ScMappingProfileUi>();
								mappingProfileServerListCache.put(serverIndex, list);
							}
							list.add(mappingProfile);
						}
					}
				} catch (RallarelApiException e) {
					if (scService != null && scService.getSc() != null) {
						CmlUiUtil.showExceptionDialog(e, scService.getSc().getApiObject().getScSerialNumber());
					}
				}
			}
			// A copy, taken under the lock: the next call clears and refills this map.
			return Collections.unmodifiableMap(new HashMap<Long, List<ScMappingProfileUi>>(mappingProfileServerListCache));
		}
	}

}
