/*
 * Keeps storage usage and growth figures on the storage center's UI objects filled in from the
 * API, fetching each category once until it is invalidated. Each category pairs a lock with a
 * timestamp. Its get method, under that lock, takes the map of UI objects from the service and
 * pulls the matching array from the storage center's API object. It then hands each entry to the
 * UI object with the same key and records the time. The paired invalidate method zeroes the
 * timestamp so the next get refetches, and invalidateCache does this for thirteen categories.
 * populateDisk instead refreshes disks, enclosures and drawers on a 30 second timer.
 */
package com.rallarel.client.storagecenter.tabs.storage;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScDiskClassStorageUsage;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScDiskFolderClassStorageUsage;
import com.rallarel.api.objects.storagecenter.ScDiskFolderStorageUsage;
import com.rallarel.api.objects.storagecenter.ScDiskFolderTierStorageUsage;
import com.rallarel.api.objects.storagecenter.ScDiskStorageUsage;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureDrawer;
import com.rallarel.api.objects.storagecenter.ScServerFolderStorageUsage;
import com.rallarel.api.objects.storagecenter.ScServerStorageUsage;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassStorageGrowth;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassStorageUsage;
import com.rallarel.api.objects.storagecenter.ScStorageTypeStorageUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeFolderStorageUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageGrowth;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.disk.ScDiskClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderTierUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDrawerUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class ScStorageManager
{
	/**
	 * Supplies the API object that every fetch calls; the connection passed to those calls comes
	 * from ConnectionManager.getService(), not from here.
	 */
	private final StorageCenterUi storageCenter;
	/**
	 * Supplies the maps of UI objects that fetched entries are written into, keyed by index or,
	 * for disk folder tiers, by instance id.
	 */
	private final StorageCenterService service;
	/**
	 * One lock per category, so fetches for different categories can run at once while two callers
	 * of the same category never both fetch; each lock guards only its own timestamp.
	 */
	private final Object volumeStorageLastUpdateLock = new Object();
	private final Object volumeFolderStorageLastUpdateLock = new Object();
	private final Object volumeStorageGrowthLastUpdateLock = new Object();
	private final Object serverStorageUsageLastUpdateLock = new Object();
	private final Object serverFolderStorageLastUpdateLock = new Object();
	private final Object diskStorageUsageLastUpdateLock = new Object();
	private final Object diskFolderStorageUsagLastUpdateLock = new Object();
	private final Object diskFolderClassStorageUsageLastUpdateLock = new Object();
	private final Object diskFolderTierStorageUsageLastUpdateLock = new Object();
	private final Object diskClassStorageUsageLastUpdateLock = new Object();
	private final Object storageTypeStorageUsageLastUpdateLock = new Object();
	private final Object storageTypeClassStorageUsageLastUpdateLock = new Object();
	private final Object storageTypeClassStorageGrowthLastUpdateLock = new Object();

	/**
	 * Time in milliseconds of each category's last successful fetch. 0 means not loaded, and that
	 * is the only test the get methods make, so a loaded category stays loaded until invalidated.
	 */
	private Long volumeStorageLastUpdate = 0L;
	private Long volumeFolderStorageLastUpdate = 0L;
	private Long volumeStorageGrowthLastUpdate = 0L;
	private Long serverStorageUsageLastUpdate = 0L;
	private Long serverFolderStorageLastUpdate = 0L;
	private Long diskStorageUsageLastUpdate = 0L;
	private Long diskFolderStorageUsagLastUpdate = 0L;
	private Long diskFolderClassStorageUsageLastUpdate = 0L;
	private Long diskFolderTierStorageUsageLastUpdate = 0L;
	private Long diskClassStorageUsageLastUpdate = 0L;
	private Long storageTypeStorageUsageLastUpdate = 0L;
	private Long storageTypeClassStorageUsageLastUpdate = 0L;
	private Long storageTypeClassStorageGrowthLastUpdate = 0L;

	/**
	 * populateDisk has its own lock and timestamp, separate from the disk storage usage category,
	 * and invalidateCache does not reset them, so only the 30 second timer triggers its refresh.
	 */
	private final Object diskStorageLastUpdateLock = new Object();
	/**
	 * Starting at 0 makes the first populateDisk call always pass the 30 second test.
	 */
	private Long diskStorageLastUpdate = 0L;

	/**
	 * Holds both references for the life of the manager; nothing is fetched until a get method or
	 * populateDisk is called.
	 */
	public ScStorageManager(StorageCenterUi sc, StorageCenterService s)
	{
		storageCenter = sc;
		service = s;
	}

	public StorageCenterUi getStorageCenterUi()
	{
		return storageCenter;
	}

	public StorageCenterService getService()
	{
		return service;
	}

	/**
	 * Resets each timestamp-guarded category one by one, each under its own lock, so a category
	 * being fetched is reset only after that fetch finishes; the populateDisk timestamp is left
	 * alone.
	 */
	public void invalidateCache()
	{
		invalidateVolumeStorageUsageCache();
		invalidateVolumeFolderStorageUsageCache();
		invalidateVolumeStorageGrowthCache();
		invalidateServerStorageUsageCache();
		invalidateServerFolderStorageUsageCache();
		invalidateDiskStorageUsageCache();
		invalidateDiskFolderStorageUsageCache();
		invalidateDiskFolderClassStorageUsageCache();
		invalidateDiskFolderTierStorageUsageCache();
		invalidateDiskClassStorageUsageCache();
		invalidateStorageTypeStorageUsageCache();
		invalidateStorageTypeClassStorageUsageCache();
		invalidateStorageTypeClassStorageGrowthCache();
	}

	/**
	 * Fetches usage for all volumes in one API call and attaches each entry to the volume UI
	 * object whose key equals the entry's index. Entries with no matching volume are skipped, and
	 * volumes with no entry keep whatever they held.
	 */
	public void getVolumeStorageUsage() throws RallarelApiMethodException
	{
		// The lock is held across the API call, so a second caller waits and then finds the
		// timestamp set, and an invalidate issued mid-fetch takes effect only afterwards.
		synchronized (volumeStorageLastUpdateLock)
		{
			// If the API call throws, the exception leaves this method with the timestamp still 0,
			// so the next call tries again.
			if (volumeStorageLastUpdate == 0)
			{
				Map<Long, ScVolumeUi> volHash = service.getScVolumeHash();
				ScVolumeStorageUsage[] volumeUsageList = storageCenter.getApiObject().getVolumeStorageUsage(ConnectionManager.getService());
				for(ScVolumeStorageUsage storageUsage : volumeUsageList)
				{
					ScVolumeUi volUi = volHash.get(storageUsage.getIndex());
					if(volUi != null)
						volUi.setStorage(storageUsage);

				}
				// Set only after every entry is applied, so the category counts as loaded only
				// once the whole array has been written.
				volumeStorageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Makes the next getVolumeStorageUsage fetch again; values already on the volume objects stay
	 * until then.
	 */
	public void invalidateVolumeStorageUsageCache()
	{
		synchronized (volumeStorageLastUpdateLock)
		{
			volumeStorageLastUpdate = 0L;
		}
	}

	/**
	 * Same fetch-once pattern as volume usage, for volume folders; it returns nothing and only
	 * writes usage into the folder UI objects.
	 */
	public void getVolumeFolderStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (volumeFolderStorageLastUpdateLock)
		{
			if (volumeFolderStorageLastUpdate == 0)
			{
				Map<Long, ScVolumeFolderUi> volHash = service.getScVolumeFolderHash();
				ScVolumeFolderStorageUsage[] volumeFolderUsageList = storageCenter.getApiObject().getVolumeFolderStorageUsage(ConnectionManager.getService());
				for (ScVolumeFolderStorageUsage storageUsage : volumeFolderUsageList)
				{
					ScVolumeFolderUi uiObj = volHash.get(storageUsage.getIndex());
					if (uiObj != null)
						uiObj.setStorage(storageUsage);
				}
				volumeFolderStorageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateVolumeFolderStorageUsageCache()
	{
		synchronized (volumeFolderStorageLastUpdateLock)
		{
			volumeFolderStorageLastUpdate = 0L;
		}
	}

	/**
	 * Writes growth, not usage, into the same volume UI objects as getVolumeStorageUsage, under a
	 * separate lock and timestamp, so either can be loaded or invalidated without the other.
	 */
	public void getVolumeStorageGrowth() throws RallarelApiMethodException
	{
		synchronized (volumeStorageGrowthLastUpdateLock)
		{
			if (volumeStorageGrowthLastUpdate == 0)
			{
				Map<Long, ScVolumeUi> volHash = service.getScVolumeHash();
				ScVolumeStorageGrowth[] volumeGrowthArray = storageCenter.getApiObject().getVolumeStorageGrowth(ConnectionManager.getService());
				for(ScVolumeStorageGrowth growth : volumeGrowthArray)
				{
					ScVolumeUi volUi = volHash.get(growth.getIndex());
					if (volUi != null)
						volUi.setStorageGrowth(growth);
				}
				volumeStorageGrowthLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateVolumeStorageGrowthCache()
	{
		synchronized (volumeStorageGrowthLastUpdateLock)
		{
			volumeStorageGrowthLastUpdate = 0L;
		}
	}

	/**
	 * Server usage, matched to server UI objects by index, loaded once until invalidated.
	 */
	public void getServerStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (serverStorageUsageLastUpdateLock)
		{
			if (serverStorageUsageLastUpdate == 0)
			{
				Map<Long, ScServerUi> objHash = service.getScServerHash();
				ScServerStorageUsage[] serverUsageList = storageCenter.getApiObject().getServerStorageUsage(ConnectionManager.getService());
				for(ScServerStorageUsage storageUsage : serverUsageList)
				{
					ScServerUi serverUi = objHash.get(storageUsage.getIndex());
					if (serverUi != null)
						serverUi.setStorage(storageUsage);
				}
				serverStorageUsageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateServerStorageUsageCache()
	{
		synchronized (serverStorageUsageLastUpdateLock)
		{
			serverStorageUsageLastUpdate = 0L;
		}
	}

	/**
	 * Server folder usage, matched to folder UI objects by index, loaded once until invalidated.
	 */
	public void getServerFolderStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (serverFolderStorageLastUpdateLock)
		{
			if (serverFolderStorageLastUpdate == 0)
			{
				Map<Long, ScServerFolderUi> objHash = service.getScServerFolderHash();
				ScServerFolderStorageUsage[] serverFolderUsageList = storageCenter.getApiObject().getServerFolderStorageUsage(ConnectionManager.getService());
				for (ScServerFolderStorageUsage storageUsage : serverFolderUsageList)
				{
					ScServerFolderUi folderUi = objHash.get(storageUsage.getIndex());
					if (folderUi != null)
						folderUi.setStorage(storageUsage);
				}
				serverFolderStorageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateServerFolderStorageUsageCache()
	{
		synchronized (serverFolderStorageLastUpdateLock)
		{
			serverFolderStorageLastUpdate = 0L;
		}
	}

	/**
	 * Loads disk usage once until invalidated. populateDisk fetches the same data again on its own
	 * timer, so the two can overwrite each other's values on the disk objects.
	 */
	public void getDiskStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (diskStorageUsageLastUpdateLock)
		{
			if (diskStorageUsageLastUpdate == 0)
			{
				Map<Long, ScDiskUi> objHash = service.getScDiskHash();
				ScDiskStorageUsage[] diskUsageList = storageCenter.getApiObject().getDiskStorageUsage(ConnectionManager.getService());
				for (ScDiskStorageUsage storageUsage : diskUsageList)
				{
					ScDiskUi uiObj = objHash.get(storageUsage.getIndex());
					if (uiObj != null)
						uiObj.setStorage(storageUsage);
				}
				diskStorageUsageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateDiskStorageUsageCache()
	{
		synchronized (diskStorageUsageLastUpdateLock)
		{
			diskStorageUsageLastUpdate = 0L;
		}
	}

	/**
	 * Disk folder usage, matched by index, loaded once until invalidated.
	 */
	public void getDiskFolderStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (diskFolderStorageUsagLastUpdateLock)
		{
			if (diskFolderStorageUsagLastUpdate == 0)
			{
				Map<Long, ScDiskFolderUi> objHash = service.getScDiskFolderHash();
				ScDiskFolderStorageUsage[] diskFolderUsageList = storageCenter.getApiObject().getDiskFolderStorageUsage(ConnectionManager.getService());
				for (ScDiskFolderStorageUsage storageUsage : diskFolderUsageList)
				{
					ScDiskFolderUi uiObj = objHash.get(storageUsage.getIndex());
					if (uiObj != null)
						uiObj.setStorage(storageUsage);
				}
				diskFolderStorageUsagLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateDiskFolderStorageUsageCache()
	{
		synchronized (diskFolderStorageUsagLastUpdateLock)
		{
			diskFolderStorageUsagLastUpdate = 0L;
		}
	}

	/**
	 * Disk folder class usage, matched by index, loaded once until invalidated.
	 */
	public void getDiskFolderClassStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (diskFolderClassStorageUsageLastUpdateLock)
		{
			if (diskFolderClassStorageUsageLastUpdate == 0)
			{
				Map<Long, ScDiskFolderClassUi> objHash = service.getScDiskFolderClassHash();
				ScDiskFolderClassStorageUsage[] diskFolderClassUsageList = storageCenter.getApiObject().getDiskFolderClassStorageUsage(ConnectionManager.getService());
				for (ScDiskFolderClassStorageUsage storageUsage : diskFolderClassUsageList)
				{
					ScDiskFolderClassUi uiObj = objHash.get(storageUsage.getIndex());
					if (uiObj != null)
						uiObj.setStorage(storageUsage);
				}
				diskFolderClassStorageUsageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateDiskFolderClassStorageUsageCache()
	{
		synchronized (diskFolderClassStorageUsageLastUpdateLock)
		{
			diskFolderClassStorageUsageLastUpdate = 0L;
		}
	}

	public void getDiskFolderTierStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (diskFolderTierStorageUsageLastUpdateLock)
		{
			if (diskFolderTierStorageUsageLastUpdate == 0)
			{
				// Disk folder tiers are matched by string instance id rather than numeric index,
				// so this service map is keyed by instance id.
				Map<String, ScDiskFolderTierUi> objHash = service.getScDiskFolderTierHash();
				ScDiskFolderTierStorageUsage[] diskFolderTierUsageList = storageCenter.getApiObject().getDiskFolderTierStorageUsage(ConnectionManager.getService());
				for (ScDiskFolderTierStorageUsage storageUsage : diskFolderTierUsageList)
				{
					ScDiskFolderTierUi uiObj = objHash.get(storageUsage.getInstanceId());
					if (uiObj != null)
						uiObj.setStorage(storageUsage);
				}
				diskFolderTierStorageUsageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateDiskFolderTierStorageUsageCache()
	{
		synchronized (diskFolderTierStorageUsageLastUpdateLock)
		{
			diskFolderTierStorageUsageLastUpdate = 0L;
		}
	}

	/**
	 * Disk class usage, matched by index, loaded once until invalidated.
	 */
	public void getDiskClassStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (diskClassStorageUsageLastUpdateLock)
		{
			if (diskClassStorageUsageLastUpdate == 0)
			{
				Map<Long, ScDiskClassUi> objHash = service.getScDiskClassHash();
				ScDiskClassStorageUsage[] diskClassUsageList = storageCenter.getApiObject().getDiskClassStorageUsage(ConnectionManager.getService());
				for (ScDiskClassStorageUsage storageUsage : diskClassUsageList)
				{
					ScDiskClassUi uiObj = objHash.get(storageUsage.getIndex());
					if (uiObj != null)
						uiObj.setStorage(storageUsage);
				}
				diskClassStorageUsageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateDiskClassStorageUsageCache()
	{
		synchronized (diskClassStorageUsageLastUpdateLock)
		{
			diskClassStorageUsageLastUpdate = 0L;
		}
	}

	/**
	 * Storage type usage, matched by index, loaded once until invalidated.
	 */
	public void getStorageTypeStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (storageTypeStorageUsageLastUpdateLock)
		{
			if (storageTypeStorageUsageLastUpdate == 0)
			{
				Map<Long, ScStorageTypeUi> objHash = service.getScStorageTypeHash();
				ScStorageTypeStorageUsage[] storageTypeUsageList = storageCenter.getApiObject().getStorageTypeStorageUsage(ConnectionManager.getService());
				for (ScStorageTypeStorageUsage storageUsage : storageTypeUsageList)
				{
					ScStorageTypeUi uiObj = objHash.get(storageUsage.getIndex());
					if (uiObj != null)
						uiObj.setStorage(storageUsage);
				}
				storageTypeStorageUsageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateStorageTypeStorageUsageCache()
	{
		synchronized (storageTypeStorageUsageLastUpdateLock)
		{
			storageTypeStorageUsageLastUpdate = 0L;
		}
	}

	/**
	 * Storage type class usage; growth for the same objects is handled by
	 * getStorageTypeClassStorageGrowthHash under its own lock and timestamp.
	 */
	public void getStorageTypeClassStorageUsageHash() throws RallarelApiMethodException
	{
		synchronized (storageTypeClassStorageUsageLastUpdateLock)
		{
			if (storageTypeClassStorageUsageLastUpdate == 0)
			{
				Map<Long, ScStorageTypeClassUi> objHash = service.getScStorageTypeClassHash();
				ScStorageTypeClassStorageUsage[] storageTypeClassUsageList = storageCenter.getApiObject().getStorageTypeClassStorageUsage(ConnectionManager.getService());
				for (ScStorageTypeClassStorageUsage storageUsage : storageTypeClassUsageList)
				{
					ScStorageTypeClassUi uiObj = objHash.get(storageUsage.getIndex());
					if (uiObj != null)
						uiObj.setStorage(storageUsage);
				}
				storageTypeClassStorageUsageLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateStorageTypeClassStorageUsageCache()
	{
		synchronized (storageTypeClassStorageUsageLastUpdateLock)
		{
			storageTypeClassStorageUsageLastUpdate = 0L;
		}
	}

	/**
	 * Writes growth into the same storage type class objects that
	 * getStorageTypeClassStorageUsageHash fills with usage.
	 */
	public void getStorageTypeClassStorageGrowthHash() throws RallarelApiMethodException
	{
		synchronized (storageTypeClassStorageGrowthLastUpdateLock)
		{
			if (storageTypeClassStorageGrowthLastUpdate == 0)
			{
				Map<Long, ScStorageTypeClassUi> objHash = service.getScStorageTypeClassHash();
				ScStorageTypeClassStorageGrowth[] storageTypeClassGrowthArray = storageCenter.getApiObject().getStorageTypeClassStorageGrowth(ConnectionManager.getService());
				for(ScStorageTypeClassStorageGrowth growth : storageTypeClassGrowthArray)
				{
					ScStorageTypeClassUi uiObj = objHash.get(growth.getIndex());
					if (uiObj != null)
						uiObj.setStorageGrowth(growth);
				}
				storageTypeClassStorageGrowthLastUpdate = System.currentTimeMillis();
			}
		}
	}

	public void invalidateStorageTypeClassStorageGrowthCache()
	{
		synchronized (storageTypeClassStorageGrowthLastUpdateLock)
		{
			storageTypeClassStorageGrowthLastUpdate = 0L;
		}
	}


	/**
	 * Refreshes disk usage, disk configuration, enclosure links and drawer links in one pass,
	 * through four API calls plus one per matched drawer. Later steps rely on earlier ones: the
	 * grouping steps read the configuration list fetched here, and the drawer step runs last so
	 * its per-drawer disk lists replace the enclosure-wide ones for disks in drawers.
	 */
	public void populateDisk() throws RallarelApiMethodException
	{
		synchronized (diskStorageLastUpdateLock)
		{
			// Example: last refresh at 100000 ms. A call at 125000 tests 130000 < 125000, which is
			// false, so nothing happens, while a call at 130001 refreshes. A call exactly 30000 ms
			// later is still skipped because the test is strict.
			long currentTime = System.currentTimeMillis();
			// only update every 30 seconds
			if(diskStorageLastUpdate + 30000 < currentTime)
			{
				// Same usage matching as getDiskStorageUsageHash, but this path is governed by its
				// own timestamp.
				Map<Long, ScDiskUi> objHash = service.getScDiskHash();
				ScDiskStorageUsage[] diskUsageList = storageCenter.getApiObject().getDiskStorageUsage(ConnectionManager.getService());
				for (ScDiskStorageUsage storageUsage : diskUsageList)
				{
					ScDiskUi uiObj = objHash.get(storageUsage.getIndex());
					if (uiObj != null)
					{
						uiObj.setStorage(storageUsage);
					}
				}

				// Configurations are matched to disks by disk index; the list is kept for the two
				// grouping steps below.
				ScDiskConfiguration[] configList = storageCenter.getApiObject().getDiskConfigurationList(ConnectionManager.getService());
				for (ScDiskConfiguration config : configList)
				{
					ScDiskUi uiObj = objHash.get(config.getDiskIndex());
					if (uiObj != null)
					{
						uiObj.setConfiguration(config);
					}
				}

				// For each disk, the first enclosure whose index equals the disk's enclosure index
				// is linked; a disk with no match gets no enclosure and no disk list.
				ScEnclosure[] enclosureList = storageCenter.getApiObject().getEnclosureList(ConnectionManager.getService());
				for (Object value : objHash.values())
				{
					ScDiskUi uiObj = (ScDiskUi)value;
					if (uiObj != null)
					{
						for (int i = 0; i < enclosureList.length; i++)
						{
							if (enclosureList[i].getIndex() == uiObj.getApiObject().getEnclosureIndex())
							{
								uiObj.setEnclosure(enclosureList[i]);
								// all disks in the same enclosure, keyed by enclosure position
								HashMap<Long, ScDiskUi> enclosureDiskHash = new HashMap<Long, ScDiskUi>();
								// Rebuilt for every disk, so each disk in an enclosure gets its
								// own map with the same contents; the cost grows with disks times
								// enclosures times configurations.
								for (ScDiskConfiguration config : configList)
								{
									ScDiskUi uiObj2 = objHash.get(config.getDiskIndex());
									if (uiObj2 != null)
									{
										if (uiObj2.getApiObject().getEnclosureIndex() == enclosureList[i].getIndex())
										{
											// Two configurations with the same enclosure position
											// leave only the later one in the map; disks without a
											// configuration never appear, even if they share the
											// enclosure.
											enclosureDiskHash.put(config.getEnclosurePosition(), uiObj2);
										}
									}
								}
								uiObj.setDiskList(enclosureDiskHash);
								// Stops at the first matching enclosure, so a later entry with the
								// same index is ignored.
								break;
							}
						}
					}
				}

				// Drawers come from the service map; drawer UI objects with no matching drawer in
				// the fetched list are left unchanged.
				Map<String, ScEnclosureDrawerUi> drawerHash = service.getScEnclosureDrawerHash();
				ScEnclosureDrawer[] drawerList = storageCenter.getApiObject().getEnclosureDrawerList(ConnectionManager.getService());
				for (Object value : drawerHash.values())
				{
					ScEnclosureDrawerUi uiObj = (ScEnclosureDrawerUi)value;
					if (uiObj != null)
					{
						for (int i = 0; i < drawerList.length; i++)
						{
							if (drawerList[i].getDrawerIndex() == uiObj.getApiObject().getDrawerIndex())
							{
								// One extra API call per matched drawer to get its enclosure,
								// which both the drawer UI object and the disk filter below use.
								ScEnclosure enclosure = drawerList[i].getEnclosure(ConnectionManager.getService());
								uiObj.setEnclosure(enclosure);
								// disks in this drawer of the enclosure, keyed by enclosure position
								HashMap<Long, ScDiskUi> drawerDiskHash = new HashMap<Long, ScDiskUi>();
								for (ScDiskConfiguration config : configList)
								{
									ScDiskUi uiObj2 = objHash.get(config.getDiskIndex());
									if (uiObj2 != null)
									{
										// A disk belongs to this drawer only if its enclosure
										// index matches the drawer's enclosure and its
										// configuration's drawer index matches the drawer.
										if (uiObj2.getApiObject().getEnclosureIndex() == enclosure.getIndex())
										{
											if (config.getDrawerIndex() == drawerList[i].getDrawerIndex())
											{
												// Sets the configuration that matches this drawer
												// again, so a disk listed under several
												// configurations ends up with this one rather than
												// the last one from the loop above.
												uiObj2.setConfiguration(config);
												drawerDiskHash.put(config.getEnclosurePosition(), uiObj2);
											}
										}
									}
								}
								// The drawer UI object gets the position-keyed map of its own
								// disks.
								uiObj.setDiskHash(drawerDiskHash);
								// Each disk in the drawer then gets this same map instance as its
								// disk list, replacing the enclosure-wide map set in the previous
								// step; disks outside any drawer keep the enclosure-wide one.
								for(ScDiskUi dUi : drawerDiskHash.values())
									dUi.setDiskList(drawerDiskHash);
								break;
							}
						}
					}
				}
				// Stamped only after all steps succeed. If any API call throws, the old timestamp
				// remains and the next call retries, while changes already made to the UI objects
				// stay.
				diskStorageLastUpdate = System.currentTimeMillis();
			}
		}
	}

}
