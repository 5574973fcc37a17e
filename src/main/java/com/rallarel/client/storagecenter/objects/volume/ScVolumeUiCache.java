package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides the Storage Tab with a cache of Storage Center Objects. This cache is
 * stored within a single object used by the Storage Center.
 * 
 * This class IS thread locked
 * 
 */
public class ScVolumeUiCache
{
	private final StorageCenterService scService;

	// Concurrent: callers iterate the returned live view while another thread refreshes it.
	private final Map<Long, ScVolumeUi> volumeUiCache = new ConcurrentHashMap<Long, ScVolumeUi>();
	/**
	 * 0 means the map was never fetched or has been flushed, so the next fetch always goes to the
	 * server.
	 */
	private long lastVolumeTime = 0L;

	private final Map<Long, ScVolumeConfigurationUi> volumeConfigurationUiCache = new HashMap<Long, ScVolumeConfigurationUi>();
	private long lastVolumeConfigurationTime = 0L;

	private final Map<Long, ScVolumeFolderUi> volumeFolderUiCache = new HashMap<Long, ScVolumeFolderUi>();
	private long lastVolumeFolderTime = 0L;

	private final Map<Long, ScReplayProfileUi> replayProfileUiCache = new HashMap<Long, ScReplayProfileUi>();
	private long lastReplayProfileTime = 0L;
	private final Map<String, ScReplayProfileRuleUi> replayProfileRuleUiCache = new HashMap<String, ScReplayProfileRuleUi>();
	private long lastReplayProfileRuleTime = 0L;

	private final Map<Long, ScStorageProfileUi> storageProfileUiCache = new HashMap<Long, ScStorageProfileUi>();
	private long lastStorageProfileTime = 0L;

	/**
	 * Creates a new instance of this cache.
	 * 
	 * @param storagecenter
	 *            - The Storage Center service.
	 */
	public ScVolumeUiCache(StorageCenterService storagecenter)
	{
		this.scService = storagecenter;
	}

	/**
	 * Sets the timestamp of the cache to 0 so that the next fetch will re-fetch
	 * from the Storage Center.
	 */
	public void flushScVolumeHash()
	{
		// Only the time is reset. The current entries stay readable until a later fetch replaces
		// them.
		synchronized (this.volumeUiCache)
		{
			this.lastVolumeTime = 0L;
		}
	}

	/**
	 * Returns whatever is in the cache already without attempting to fetch data
	 * from the Server.
	 * 
	 * @return - The ScVolume Cache.
	 */
	public Map<Long, ScVolumeUi> getCurrentScVolumeHash()
	{
		// Returns a read-only view of the live map, with no fetch.
		return Collections.unmodifiableMap(this.volumeUiCache);
	}

	/**
	 * Checks the internal cache to see if it has expired. If so, fetches from
	 * the Storage Center. Otherwise returns value in cache.
	 * 
	 * @return - Returns a read-only map of the Storage Center Volume Map.
	 */
	public Map<Long, ScVolumeUi> getScVolumeHash()
	{
		return this.getScVolumeHash(false);
	}

	/**
	 * Alternate form of detecting and returning the Volume Lists.
	 * 
	 * @param onlyCache
	 *            - If we should only return the cached list.
	 * @return - Returns a read only copy of the Volume Map.
	 */
	public Map<Long, ScVolumeUi> getScVolumeHash(boolean onlyCache)
	{
		synchronized (this.volumeUiCache)
		{
			// With onlyCache set, the server is contacted only while nothing has been fetched yet.
			if (!onlyCache || this.lastVolumeTime <= 0L)
			{
				long currentTime = System.currentTimeMillis();
				// A refetch happens only after more than 30000 ms since the last successful fetch.
				// For example, after a fetch at t=100000, calls return the cached map until t
				// exceeds 130000. A time of 0 always passes the check.
				if (this.lastVolumeTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime)
				{
					// If the Storage Center is unavailable, the time stays unchanged and the old
					// contents are returned. The next call tries again.
					if (this.scService.isScAvailable())
					{
						StorageCenter sc = this.scService.getSc().getApiObject();

						try
						{
							ScVolume[] objList = sc.getVolumeList(ConnectionManager.getService());
							// The time is set only after the list call returns. A failed call
							// leaves the old time, so the next call retries.
							this.lastVolumeTime = currentTime;

							// Volumes are keyed by their index attribute.
							CmlApiScUiObject.createAttributeHashmap(ScVolumeUi.class, this.volumeUiCache, objList, ScVolume.gIndex, this.scService);
						}
						catch (RallarelApiException e)
						{
							// Errors are shown in a dialog and not rethrown. The caller gets the
							// previous contents.
							CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
						}
						catch (RallarelApiMethodException e)
						{
							CmlUiUtil.showExceptionDialog(e, sc.getSerialNumber());
						}
					}
				}

			}
		}

		// An unmodifiable view of the live map, returned outside the lock. Later refreshes show
		// through it.
		return Collections.unmodifiableMap(this.volumeUiCache);
	}

	/**
	 * Sets the timestamp of the cache to 0 so that the next fetch will re-fetch
	 * from the Storage Center.
	 */
	public void flushScVolumeConfigurationHash()
	{
		synchronized (this.volumeConfigurationUiCache)
		{
			this.lastVolumeConfigurationTime = 0L;
		}
	}

	/**
	 * Checks the internal cache to see if it has expired. If so, fetches from
	 * the Storage Center. Otherwise returns value in cache.
	 * 
	 * @return - Returns a read-only map of the Storage Center Volume
	 *         Configuration Map.
	 */
	public Map<Long, ScVolumeConfigurationUi> getScVolumeConfigurationHash()
	{
		synchronized (this.volumeConfigurationUiCache)
		{
			long currentTime = System.currentTimeMillis();
			// There is no cache-only variant here. An expired or flushed map is always refetched
			// when the Storage Center is available.
			if (this.lastVolumeConfigurationTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime)
			{
				if (this.scService.isScAvailable())
				{
					StorageCenter sc = this.scService.getSc().getApiObject();

					try
					{
						ScVolumeConfiguration[] objList = sc.getVolumeConfigurationList(ConnectionManager.getService());
						this.lastVolumeConfigurationTime = currentTime;
						// Configurations are keyed by volume index, not by their own index.
						CmlApiScUiObject.createAttributeHashmap(ScVolumeConfigurationUi.class, this.volumeConfigurationUiCache, objList, ScVolumeConfiguration.gVolumeIndex, this.scService);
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
		return Collections.unmodifiableMap(this.volumeConfigurationUiCache);
	}

	/**
	 * Sets the timestamp of the cache to 0 so that the next fetch will re-fetch
	 * from the Storage Center.
	 */
	public void flushScVolumeFolderHash()
	{
		synchronized (this.volumeFolderUiCache)
		{
			this.lastVolumeFolderTime = 0L;
		}
	}

	/**
	 * Checks the internal cache to see if it has expired. If so, fetches from
	 * the Storage Center. Otherwise returns value in cache.
	 * 
	 * @return - Returns a read-only map of the Storage Center Volume Folder
	 *         Map.
	 */
	public Map<Long, ScVolumeFolderUi> getScVolumeFolderHash()
	{
		return this.getScVolumeFolderHash(false);
	}

	/**
	 * Checks the internal cache to see if it has expired. If so, fetches from
	 * the Storage Center. Otherwise returns value in cache.
	 * 
	 * @param getCurrent
	 *            - Attempts to return the current cache if in use, will still
	 *            return from object if unset - initializes itself.
	 * @return - Returns a read-only map of the Storage Center Volume Folder
	 *         Configuration Map.
	 */
	public Map<Long, ScVolumeFolderUi> getScVolumeFolderHash(boolean getCurrent)
	{
		synchronized (this.volumeFolderUiCache)
		{
			long currentTime = System.currentTimeMillis();
			// With getCurrent set, the server is contacted only while nothing has been fetched
			// yet. The 30000 ms age check applies in both modes.
			if ( (!getCurrent|| this.lastVolumeFolderTime == 0L)&&this.lastVolumeFolderTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime)
			{
				if (this.scService.isScAvailable())
				{
					StorageCenter sc = this.scService.getSc().getApiObject();

					try
					{
						ScVolumeFolder[] objList = sc.getVolumeFolderList(ConnectionManager.getService());
						this.lastVolumeFolderTime = currentTime;
						CmlApiScUiObject.createAttributeHashmap(ScVolumeFolderUi.class, this.volumeFolderUiCache, objList, ScVolumeFolder.gIndex, this.scService);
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
		return Collections.unmodifiableMap(this.volumeFolderUiCache);
	}

	/**
	 * Sets the timestamp of the cache to 0 so that the next fetch will re-fetch
	 * from the Storage Center.
	 */
	public void flushScReplayProfileHash()
	{
		synchronized (this.replayProfileUiCache)
		{
			this.lastReplayProfileTime = 0L;
		}
	}

	/**
	 * Checks the internal cache to see if it has expired. If so, fetches from
	 * the Storage Center. Otherwise returns value in cache.
	 * 
	 * @return - Returns a read-only map of the Storage Center Replay Profile
	 *         Configuration Map.
	 */
	public Map<Long, ScReplayProfileUi> getScReplayProfileHash()
	{
		synchronized (this.replayProfileUiCache)
		{
			long currentTime = System.currentTimeMillis();
			if (this.lastReplayProfileTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime)
			{
				if (this.scService.isScAvailable())
				{
					StorageCenter sc = this.scService.getSc().getApiObject();

					try
					{
						ScReplayProfile[] objList = sc.getReplayProfileList(ConnectionManager.getService());
						this.lastReplayProfileTime = currentTime;
						CmlApiScUiObject.createAttributeHashmap(ScReplayProfileUi.class, this.replayProfileUiCache, objList, ScReplayProfile.gIndex, this.scService);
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
		return Collections.unmodifiableMap(this.replayProfileUiCache);
	}

	/**
	 * Sets the timestamp of the cache to 0 so that the next fetch will re-fetch
	 * from the Storage Center.
	 */
	public void flushScReplayProfileRuleHash()
	{
		synchronized (this.replayProfileRuleUiCache)
		{
			this.lastReplayProfileRuleTime = 0L;
		}
	}

	/**
	 * Checks the internal cache to see if it has expired. If so, fetches from
	 * the Storage Center. Otherwise returns value in cache.
	 * 
	 * @return - Returns a read-only map of the Storage Center Replay Profile
	 *         Rule Configuration Map.
	 */
	public Map<String, ScReplayProfileRuleUi> getScReplayProfileRuleHash()
	{
		synchronized (this.replayProfileRuleUiCache)
		{
			long currentTime = System.currentTimeMillis();
			if (this.lastReplayProfileRuleTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime)
			{
				if (this.scService.isScAvailable())
				{
					StorageCenter sc = this.scService.getSc().getApiObject();

					try
					{
						// Rules are listed by the Storage Center's serial number rather than
						// through the Storage Center object.
						ScReplayProfileRule[] objList = ScReplayProfileRule.getListByStorageCenter(ConnectionManager.getService(), sc.getSerialNumber());
						this.lastReplayProfileRuleTime = currentTime;
						// Rules are keyed by their string instance id, which is why this map uses
						// String keys.
						CmlApiScUiObject.createAttributeHashmap(ScReplayProfileRuleUi.class, this.replayProfileRuleUiCache, objList, RallarelApiObject.gInstanceId,
								this.scService);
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
		return Collections.unmodifiableMap(this.replayProfileRuleUiCache);
	}

	/**
	 * Sets the timestamp of the cache to 0 so that the next fetch will re-fetch
	 * from the Storage Center.
	 */
	public void flushScStorageProfileHash()
	{
		synchronized (this.storageProfileUiCache)
		{
			this.lastStorageProfileTime = 0L;
		}
	}

	/**
	 * Checks the internal cache to see if it has expired. If so, fetches from
	 * the Storage Center. Otherwise returns value in cache.
	 * 
	 * @return - Returns a read-only map of the Storage Center Storage Profile
	 *         Configuration Map.
	 */
	public Map<Long, ScStorageProfileUi> getScStorageProfileHash()
	{
		synchronized (this.storageProfileUiCache)
		{
			long currentTime = System.currentTimeMillis();
			if (this.lastStorageProfileTime + StorageCenterService.OBJECT_CACHE_TIMEOUT < currentTime)
			{
				if (this.scService.isScAvailable())
				{
					StorageCenter sc = this.scService.getSc().getApiObject();

					try
					{
						ScStorageProfile[] objList = sc.getStorageProfileList(ConnectionManager.getService());
						this.lastStorageProfileTime = currentTime;
						CmlApiScUiObject.createAttributeHashmap(ScStorageProfileUi.class, this.storageProfileUiCache, objList, ScStorageProfile.gIndex, this.scService);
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
		return Collections.unmodifiableMap(this.storageProfileUiCache);
	}
}
