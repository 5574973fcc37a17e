package com.rallarel.client.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.UpdateStatusEnum;
import com.rallarel.api.enums.WizardStyleEnum;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScDirectoryService;
import com.rallarel.api.objects.storagecenter.ScLicensedFeature;
import com.rallarel.api.objects.storagecenter.ScLicensedLimit;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeReplay;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderTierUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUiCache;
import com.rallarel.client.storagecenter.objects.disk.ScDisksNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.storagecenter.objects.disk.ScExternalDeviceImportUi;
import com.rallarel.client.storagecenter.objects.disk.ScExternalDeviceUi;
import com.rallarel.client.storagecenter.objects.disk.ScExternalDevicesNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeReplayUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumesNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeTierUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypesNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerCacheCardUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortLocationUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPowerSupplyUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerTemperatureSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerVoltageSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllersNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureAudibleAlarmUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDrawerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureIoModuleUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureTemperatureSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScHardwareUiCache;
import com.rallarel.client.storagecenter.objects.hardware.ScUpsUi;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingUiCache;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatInitiatorConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatTargetConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScFibreChannelFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScIscsiFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScRemoteChapInitiatorUi;
import com.rallarel.client.storagecenter.objects.port.ScSasFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUiCache;
import com.rallarel.client.storagecenter.objects.sc.ScAlertUi;
import com.rallarel.client.storagecenter.objects.sc.ScDirectoryUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScIpFilterAccessFailureUi;
import com.rallarel.client.storagecenter.objects.sc.ScIpFilterUi;
import com.rallarel.client.storagecenter.objects.sc.ScSyslogServerUi;
import com.rallarel.client.storagecenter.objects.sc.ScUiCache;
import com.rallarel.client.storagecenter.objects.sc.ScUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScRemoteStorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScRemoteStorageCentersNodeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerOperatingSystemUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUiCache;
import com.rallarel.client.storagecenter.objects.server.ScServersNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScRecycleBinUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileRuleUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfilesNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfilesNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeConfigurationUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUiCache;
import com.rallarel.client.storagecenter.objects.volume.ScVolumesNodeUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Two monitors are in play: the final sc object guards scUser, preferences and the refresh in
 * updateSc, while the synchronized accessors for previousUpdateStatus lock this instance. Most
 * other fields, such as the removal flags, capabilities and the cached serial number, are read and
 * written without any lock.
 */
public class StorageCenterService
{
	public static final long OBJECT_CACHE_TIMEOUT = 30000L;
	public static final long OBJECT_CACHE_LONG_TIMEOUT = 300000L;


	/**
	 * Disk folder index that loadDisksNode treats specially. The folder appears in the root folder
	 * list only when something is filed under it. In the folder-and-class view, its disks hang
	 * directly under the folder when no folder-class list matches them.
	 */
	public static final int FOLDER_UNASSIGNED = 1;
	/**
	 * Disk folder index that loadDisksNode leaves out of the root folder list, because the
	 * includeExternal flag there stays false. It is compared against long folder indexes after
	 * widening from int.
	 */
	public static final int FOLDER_EXTERNAL = 69696969;

	// Node indexes
	public static final Long NODE_VOLUMES = 1L;
	/**
	 * These boxed Long keys, together with NODE_VOLUMES above, index the maps returned by
	 * loadStorageRootNodes and loadIoRootNodes. Each root node class is filed under one fixed key,
	 * so callers look nodes up by these constants rather than by position.
	 */
	public static final Long NODE_SERVERS = 2L;
	public static final Long NODE_REMOTE_STORAGE_CENTERS = 3L;
	public static final Long NODE_DISKS = 4L;
	public static final Long NODE_PORTABLE_VOLUMES = 5L;
	public static final Long NODE_STORAGE_TYPES = 6L;
	public static final Long NODE_REPLAY_PROFILES = 7L;
	public static final Long NODE_STORAGE_PROFILES = 8L;
	public static final Long NODE_CONTROLLERS = 9L;
	public static final Long NODE_FAULT_DOMAINS = 10L;
	public static final Long NODE_FC_FAULT_DOMAINS = 11L;
	public static final Long NODE_ISCSI_FAULT_DOMAINS = 12L;
	public static final Long NODE_EXTERNAL_DEVICES = 13L;
	public static final Long NODE_SAS_FAULT_DOMAINS = 14L;

	/**
	 * Current user's UI object, resolved lazily by getScUser from the user list and reset by
	 * flushScUser. It stays null while no user in the list matches the Storage Center's current
	 * user index.
	 */
	private ScUserUi scUser;
	/**
	 * User preferences loaded by getScUserPreferences. The field is null until the first
	 * successful load and keeps its previous value when a reload fails.
	 */
	private ScUserPreferences preferences;

	/**
	 * Final, so it doubles as the lock object for getSc, updateSc, getScUser, flushScUser and the
	 * preference methods; replacing it would break that locking.
	 */
	private final StorageCenterUi sc;

	/**
	 * Licensing arrays are filled only by updateFeatureList and updateLimitList, and their getters
	 * return null until those methods have run.
	 */
	private ScLicensedFeature[] featureList;
	private ScLicensedLimit[] limitList;
	/**
	 * Fetched by updateCapabilities. While it is null, every supports method answers false, both
	 * wizard style checks answer false and getMaxFluidFsClusterSize falls back to a fixed size.
	 */
	private ScCapabilities capabilities;
	/**
	 * Fetched by updateConfiguration. While it is null, the front-end and back-end configured
	 * checks all answer true, the opposite default from the capability checks.
	 */
	private ScConfiguration configuration;
	/**
	 * Zero means not yet read. getSN fetches from the api object until a non-zero value comes
	 * back.
	 */
	private long cachedSerialNumber = 0;
	/**
	 * Directory service handle set by getDirService. flushDirService does not clear it, so a
	 * failed reload leaves the earlier handle in place.
	 */
	private ScDirectoryService dirService;
	/**
	 * Guards getDirService so the remote lookup runs once per flush, whether it succeeded or
	 * failed.
	 */
	private boolean dirServiceInitialized = false;
	/**
	 * Set and cleared by callers through setRemoving and clearRemoving. It is only reported by
	 * isBeingRemoved and does not affect isScAvailable.
	 */
	private boolean removing = false;
	/**
	 * When true, isScAvailable answers false, which makes nearly every cache getter return an
	 * empty result or null.
	 */
	private boolean removed = false;

	/**
	 * Each cache is created in the constructor with a back reference to this service and is also
	 * exposed through its own getter for direct use.
	 */
	private final ScUiCache scCache;
	private final ScServerUiCache serverCache;
	private final ScVolumeUiCache volumeCache;
	private final ScDiskUiCache diskCache;
	private final ScReplicationUiCache replicationCache;
	private final ScHardwareUiCache hardwareCache;
	private final ScMappingUiCache mappingCache;
	
	/**
	 * Update status carried across refreshes by updateSc, so that a completed install keeps
	 * reporting InstallCompleted. It is read and written only through the synchronized accessors.
	 */
	private UpdateStatusEnum previousUpdateStatus;


	/**
	 * Package-private, so instances are created only from within this package. The StorageCenterUi
	 * is built first and every cache receives this service, so the caches can call back into it
	 * once construction finishes.
	 */
	StorageCenterService(StorageCenter storageCenter)
	{
		this.sc = new StorageCenterUi(storageCenter, this);

		this.scCache = new ScUiCache(this);
		this.serverCache = new ScServerUiCache(this);
		this.volumeCache = new ScVolumeUiCache(this);
		this.diskCache = new ScDiskUiCache(this);
		this.replicationCache = new ScReplicationUiCache(this);
		this.hardwareCache = new ScHardwareUiCache(this);
		this.mappingCache = new ScMappingUiCache(this);
	}


	/**
	 * Extract SN from id string
	 */
	public static long snFromInstanceId(String instanceId)
	{
		// Any failure, including a null id or a non-numeric first part, is caught and reported as
		// 0, so 0 serves as the not-found value. For example, "12345.67" yields 12345, while
		// "abc.67" yields 0.
		try
		{
			String[] splits = instanceId.split("\\.");
			// String.split drops trailing empty strings, so an id such as "." splits to an empty
			// array and takes this branch. An empty id splits to one empty string and fails in
			// parseLong instead.
			if (splits.length < 1) return 0L;

			return Long.parseLong(splits[0]);
		}
		catch (Exception ex)
		{
			return 0L;
		}
	}


	/**
	 * Extract index from id string
	 */
	public static long indexFromInstanceId(String instanceId)
	{
		// Failures are reported as 0, as in snFromInstanceId. "12345.67" yields 67; "12345.67.8"
		// also yields 67 because only the second part is read; "12345" yields 0 from the length
		// check.
		try
		{
			String[] splits = instanceId.split("\\.");
			if (splits.length < 2) return 0L;

			return Long.parseLong(splits[1]);
		}
		catch (Exception ex)
		{
			return 0L;
		}
	}


	/**
	 * Returns the same value as getSN and getSerialNumber; all three share the lazy serial number
	 * cache.
	 */
	public long getScSerialNumber()
	{
		return this.getSN();
	}


	public long getSN()
	{
		// The read and write are unsynchronized, so two threads may both fetch, which only repeats
		// the same remote read. A Storage Center reporting 0 is fetched again on every call.
		if (this.cachedSerialNumber == 0)
		{
			this.cachedSerialNumber = this.sc.getApiObject().getScSerialNumber();
		}

		return this.cachedSerialNumber;
	}


	public long getSerialNumber()
	{
		return this.getSN();
	}


	public StorageCenterUi getSc()
	{
		// Taking the monitor before returning makes callers wait while another thread holds it,
		// for example during the refresh in updateSc.
		synchronized (this.sc)
		{
			return this.sc;
		}
	}


	public void updateSc()
	{
		// The refresh talks to the API while holding the sc lock, so it is moved off the Swing
		// event thread. In that case the call returns at once and the update completes later on
		// the new thread.
		if (SwingUtilities.isEventDispatchThread())
		{
			ClientLoggingUtil.logMessage("Spawning separate thread for StorageCenterService.updateSc to prevent it from running in event thread");
			// The new thread re-enters updateSc. Since it is not the event thread, it takes the
			// else branch and performs the refresh.
			new Thread("UpdateSc")
			{
				@Override
				public void run()
				{
					StorageCenterService.this.updateSc();
				}
			}.start();
		}
		else
		{
			// Holding the sc lock keeps getSc, getScUser and the preference methods waiting until
			// the refresh and the status adjustment have finished together.
			synchronized (this.sc)
			{
				try
				{
					// The status before the refresh is remembered only when an install is running
					// or finished, so the check after the refresh can tell that an install was
					// underway.
					if (this.sc.getApiObject().getUpdateStatus() == UpdateStatusEnum.InstallInProgress || this.sc.getApiObject().getUpdateStatus() == UpdateStatusEnum.InstallCompleted) {
						this.setPreviousUpdateStatus(this.sc.getApiObject().getUpdateStatus());
					}
					// Refreshes the api object's state from the service. Either API exception
					// skips the status adjustment below.
					this.sc.getApiObject().update(ConnectionManager.getService());
					
					// Completion is made sticky. Example: before the refresh the status is
					// InstallInProgress, so that value is remembered. The refresh then reports
					// NoUpdateAvailable, which matches the first case, so the status is rewritten
					// to InstallCompleted and remembered. On every later refresh the remembered
					// InstallCompleted matches the second case, so the status is forced back to
					// InstallCompleted even if the server reports something else.
					if ((this.getPreviousUpdateStatus() == UpdateStatusEnum.InstallInProgress && this.sc.getApiObject().getUpdateStatus() == UpdateStatusEnum.NoUpdateAvailable)
							 || this.getPreviousUpdateStatus() == UpdateStatusEnum.InstallCompleted || this.sc.getApiObject().getUpdateStatus() == UpdateStatusEnum.InstallCompleted) 
					{
						this.sc.getApiObject().setUpdateStatus(UpdateStatusEnum.InstallCompleted);
						this.setPreviousUpdateStatus(UpdateStatusEnum.InstallCompleted);
					}
				}
				catch (RallarelApiException e)
				{
					// Both exception types are logged and swallowed, so callers get no signal of
					// the failure. Any status remembered before the refresh stays recorded.
					ClientLoggingUtil.logException(e, 8);
				}
				catch (RallarelApiMethodException e)
				{
					ClientLoggingUtil.logException(e, 8);
				}
			}
		}
	}


	/**
	 * Returns true if the Storage Center and role/connection is in a stable,
	 * available state, false otherwise.
	 */
	public boolean isScAvailable()
	{
		// Every call checks the live connection flags of the api object, the global service and
		// the global connection, plus the removed flag. The cache getters call this before each
		// lookup, so one unavailable link makes them all return empty results or null.
		return ((this.sc != null) &&
				this.sc.getApiObject().isConnected() &&
				this.sc.getApiObject().isUserConnected() &&
				ConnectionManager.getService().isConnected() &&
				ConnectionManager.getConnection().isConnected() &&
				(!this.isRemoved())
				);
	}


	public void setRemoving()
	{
		// Only marks the flag; no caches are flushed, and the getters keep working until
		// setRemoved is called.
		this.removing = true;
	}


	public void clearRemoving()
	{
		this.removing = false;
	}


	public boolean isBeingRemoved()
	{
		return this.removing;
	}


	public void setRemoved()
	{
		// After this call, isScAvailable answers false, so list getters return new empty
		// collections and single-object getters return null until clearRemoved is called.
		this.removed = true;
	}


	public void clearRemoved()
	{
		this.removed = false;
	}


	public boolean isRemoved()
	{
		return this.removed;
	}


	public ScUserUi getScUser()
	{
		// The lookup runs under the sc lock and only while no user is cached. getScUserList
		// returns an empty list when the Storage Center is unavailable, so the result then stays
		// null and the scan is retried on the next call.
		synchronized (this.sc)
		{
			if (this.scUser == null)
			{
				Collection<ScUserUi> userList = this.getScUserList();
				if (userList != null)
				{
					for (ScUserUi user : userList)
					{
						// The loop does not stop at a match. If several users shared the current
						// index, the last one would be kept, and preferences would be requested
						// once per match.
						if (this.sc.getApiObject().getCurrentUserIndex() == user.getApiObject().getIndex())
						{
							this.scUser = user;

							if (this.scUser != null)
							{
								ClientLoggingUtil.logMessage("Retrieved user for Storage Center [SN: " +
									this.sc.getApiObject().getSerialNumber() + "][User: " + this.scUser.getApiObject().getName() +
									"][Privilege: " + this.scUser.getApiObject().getPrivilege().getDescription() + "]");
							}

							// Loads preferences only when none are cached. The nested call
							// re-enters the sc monitor, which Java allows for the thread that
							// already holds it.
							this.getScUserPreferences();
						}
					}
				}
			}

			return this.scUser;
		}
	}


	public void updateScUser()
	{
		// The order matters: clearing the cached user forces getScUser to rescan, and the final
		// call forces a preference reload even if getScUser found preferences already cached.
		if (this.isScAvailable())
		{
			this.flushScUser();
			this.getScUser();
			this.getScUserPreferences(true);
		}
	}


	public void flushScUser()
	{
		// Clears only the cached user; the preferences and the user cache inside scCache are left
		// untouched.
		synchronized (this.sc)
		{
			this.scUser = null;
		}
	}


	public ScDirectoryService getDirService()
	{
		// The remote lookup runs only when capabilities report directory support and no attempt
		// has been made since the last flush. Before updateCapabilities succeeds, support is
		// reported as false, so the current field value, which is null at first, is returned.
		if (this.supportsDirectoryServices() && (!this.dirServiceInitialized))
		{
			try
			{
				this.dirService = ScDirectoryService.get(ConnectionManager.getService(), Long.toString(this.sc.getApiObject().getSerialNumber()));
			}
			catch (Exception e)
			{
				ClientLoggingUtil.logMessage("LDAP is not found on Strorage Center even though Capability says that it is supported [Name: " +
					this.sc.getApiObject().getName() + "]");
			}
			// Marked done even after a failure, so a missing directory service is not retried on
			// every call. Only flushDirService re-enables the lookup.
			this.dirServiceInitialized = true;
		}

		return this.dirService;
	}


	public boolean getDirServiceEnabled()
	{
		// Triggers the lazy lookup first. A missing service and a service that is not enabled both
		// give false.
		this.getDirService();
		if (this.dirService == null)
		{
			return false;
		}

		if (this.dirService.isEnabled())
		{
			return true;
		}

		return false;
	}


	public void updateDirService()
	{
		if (this.isScAvailable())
		{
			// Skipped while the Storage Center is unavailable, which leaves the previous handle
			// and initialization state as they were.
			this.flushDirService();
			this.getDirService();
		}
	}


	public void flushDirService()
	{
		// Only the flag is reset; the stored handle stays until a later lookup replaces it.
		this.dirServiceInitialized = false;
	}


	public void flushScAlertHash()
	{
		this.scCache.flushScAlertHash();
	}


	public Collection<ScAlertUi> getScAlertList()
	{
		// This pattern is shared by the getters below. While the Storage Center is unavailable,
		// list getters return a new empty ArrayList, map getters return a new empty HashMap and
		// single-object getters return null, all without touching the caches.
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		// Returns the values view of the map supplied by the cache rather than a copy. Whether
		// that map is later replaced or changed is decided by the cache.
		return this.scCache.getScAlertHash().values();
	}


	public Collection<ScAlertUi> getScIndicationList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScAlertIndicationHash().values();
	}


	public ScAlertUi getScAlert(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// Alert keys are strings made of serial number and index: with serial number 12345 and
		// index 7, the lookup key is "12345.7". The same form is used for portable volume replays,
		// disk folder tiers and external device imports.
		return this.scCache.getScAlertHash().get(this.getSN() + "." + index);
	}


	public void flushScSyslogServerHash()
	{
		this.scCache.flushScSyslogServerHash();
	}


	public Collection<ScSyslogServerUi> getScSyslogServerList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScSyslogServerHash().values();
	}


	public void flushScIpFilterAccessFailureHash()
	{
		this.scCache.flushScIpFilterFailureHash();
	}


	public Collection<ScIpFilterAccessFailureUi> getScIpFilterAccessFailureList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScIpFilterFailureHash().values();
	}


	public void flushScIpFilterHash()
	{
		this.scCache.flushScIpFilterHash();
	}


	public Collection<ScIpFilterUi> getScIpFilterList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScIpFilterHash().values();
	}


	public void flushScVolumeHash()
	{
		this.volumeCache.flushScVolumeHash();
	}


	public Collection<ScVolumeUi> getScVolumeList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.volumeCache.getScVolumeHash().values();
	}


	public Map<Long, ScVolumeUi> getScVolumeHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.volumeCache.getScVolumeHash();
	}


	/**
	 * Unlike the other volume getters, this one skips the availability check and reads the cache's
	 * current map directly. It can therefore return an entry even while the Storage Center is
	 * unavailable.
	 */
	public ScVolumeUi getScVolumeCacheOnly(long index)
	{
		return this.volumeCache.getCurrentScVolumeHash().get(index);
	}


	public ScVolumeUi getScVolume(long index)
	{
		return this.getScVolume(index, false);
	}


	/**
	 * The onlyCache flag is passed through to the cache, which decides whether the map may be
	 * reloaded before the lookup. getScVolume(index) passes false.
	 */
	public ScVolumeUi getScVolume(long index, boolean onlyCache)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.volumeCache.getScVolumeHash(onlyCache).get(index);
	}


	public void flushScVolumeConfigurationHash()
	{
		this.volumeCache.flushScVolumeConfigurationHash();
	}


	public Collection<ScVolumeConfigurationUi> getScVolumeConfigurationList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.volumeCache.getScVolumeConfigurationHash().values();
	}


	public Map<Long, ScVolumeConfigurationUi> getScVolumeConfigurationHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.volumeCache.getScVolumeConfigurationHash();
	}


	public ScVolumeConfigurationUi getScVolumeConfiguration(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.volumeCache.getScVolumeConfigurationHash().get(index);
	}


	public List<ScMappingProfileUi> getVolumeMappingProfileList(long index)
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		// When the Storage Center is available, the result is Map.get on the cache's per-volume
		// map, so a volume index with no entry gives null rather than an empty list.
		return this.mappingCache.getScMappingProfileVolumeListHash().get(index);
	}


	public void flushScVolumeFolderHash()
	{
		this.volumeCache.flushScVolumeFolderHash();
	}


	public Collection<ScVolumeFolderUi> getScVolumeFolderList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.volumeCache.getScVolumeFolderHash().values();
	}


	public Map<Long, ScVolumeFolderUi> getScVolumeFolderHash()
	{
		return getScVolumeFolderHash(false);
	}


	/**
	 * getCurrent is passed to the cache unchanged; the one-argument forms of the folder getters
	 * pass false.
	 */
	public Map<Long, ScVolumeFolderUi> getScVolumeFolderHash(boolean getCurrent)
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.volumeCache.getScVolumeFolderHash(getCurrent);
	}


	public ScVolumeFolderUi getScVolumeFolder(long index)
	{
		return getScVolumeFolder(index, false);
	}


	public ScVolumeFolderUi getScVolumeFolder(long index, boolean getCurrent)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.volumeCache.getScVolumeFolderHash(getCurrent).get(index);
	}


	public void flushScReplayProfileHash()
	{
		this.volumeCache.flushScReplayProfileHash();
	}


	public Collection<ScReplayProfileUi> getScReplayProfileList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.volumeCache.getScReplayProfileHash().values();
	}


	public ScReplayProfileUi getScReplayProfile(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.volumeCache.getScReplayProfileHash().get(index);
	}


	public void flushScReplayProfileRuleHash()
	{
		this.volumeCache.flushScReplayProfileRuleHash();
	}


	public Collection<ScReplayProfileRuleUi> getScReplayProfileRuleList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.volumeCache.getScReplayProfileRuleHash().values();
	}


	public Collection<ScReplayProfileRuleUi> getScReplayProfileRuleListForProfile(String profileInstanceId)
	{
		ArrayList<ScReplayProfileRuleUi> retList = new ArrayList<>();
		// Filters the full rule list by exact match on the owning profile's instance id. The list
		// call performs the availability check, so an unavailable Storage Center yields an empty
		// result.
		for (ScReplayProfileRuleUi obj : this.getScReplayProfileRuleList())
		{
			if (obj.getApiObject().getReplayProfile().getInstanceId().equals(profileInstanceId))
			{
				retList.add(obj);
			}
		}

		return retList;
	}


	public ScReplayProfileRuleUi getScReplayProfileRule(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// Replay profile rules are keyed by their instance id string, not by a numeric index.
		return this.volumeCache.getScReplayProfileRuleHash().get(instanceId);
	}


	public void flushScStorageProfileHash()
	{
		this.volumeCache.flushScStorageProfileHash();
	}


	public Collection<ScStorageProfileUi> getScStorageProfileList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.volumeCache.getScStorageProfileHash().values();
	}


	public Map<Long, ScStorageProfileUi> getScStorageProfileHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.volumeCache.getScStorageProfileHash();
	}


	public ScStorageProfileUi getScStorageProfile(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.volumeCache.getScStorageProfileHash().get(index);
	}


	public ScStorageProfileUi getScStorageProfile(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// The numeric key comes from ClientUtil.parseIndexFromInstanceId with argument 1; fault
		// domain lookups pass 2 to the same helper.
		return this.volumeCache.getScStorageProfileHash().get(ClientUtil.parseIndexFromInstanceId(instanceId, 1));
	}



	public void flushMappingProfileHash()
	{
		this.mappingCache.flushScMappingProfileHash();
	}


	public Collection<ScMappingProfileUi> getScMappingProfileList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.mappingCache.getScMappingProfileHash().values();
	}


	public Collection<ScMappingProfileUi> getScMappingProfileList(ScVolume volume)
	{
		Collection<ScMappingProfileUi> list = this.getScMappingProfileList();
		ArrayList<ScMappingProfileUi> volumeList = new ArrayList<>();

		// Linear scan of every mapping profile, comparing volume instance ids. Profiles without a
		// volume are logged and skipped rather than failing the scan.
		for (ScMappingProfileUi profile : list)
		{
			if (profile.getApiObject().getVolume() == null)
			{
				ClientLoggingUtil.logMessage("Volume for ScMappingProfile is unexpectedly null [Index: " + profile.getApiObject().getIndex() + "]");
				continue;
			}

			if (profile.getApiObject().getVolume().getInstanceId().equals(volume.getInstanceId()))
			{
				volumeList.add(profile);
			}
		}

		return volumeList;
	}


	public Collection<ScMappingProfileUi> getScMappingProfileList(ScServer server)
	{
		Collection<ScMappingProfileUi> list = this.getScMappingProfileList();
		ArrayList<ScMappingProfileUi> serverList = new ArrayList<>();

		// Same scan as the volume form, but matched on server instance id. A null server is logged
		// and skipped.
		for (ScMappingProfileUi profile : list)
		{
			if (profile.getApiObject().getServer() == null)
			{
				ClientLoggingUtil.logMessage("Server for ScMappingProfile is unexpectedly null [Index: " + profile.getApiObject().getIndex() + "]");
				continue;
			}

			if (profile.getApiObject().getServer().getInstanceId().equals(server.getInstanceId()))
			{
				serverList.add(profile);
			}
		}

		return serverList;
	}


	public ScMappingProfileUi getScMappingProfile(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.mappingCache.getScMappingProfileHash().get(index);
	}


	public void flushScServerHash()
	{
		this.flushScServerHash(false);
	}


	public void flushScServerHash(boolean clearHash)
	{
		this.serverCache.flushScServerHash(clearHash);
	}


	public Collection<ScServerUi> getScServerList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.serverCache.getScServerHash().values();
	}


	public Map<Long, ScServerUi> getScServerHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.serverCache.getScServerHash();
	}


	public ScServerUi getScServer(long index)
	{
		return this.getScServer(index, false);
	}


	public ScServerUi getScServer(long index, boolean onlyCache)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.serverCache.getScServerHash(onlyCache).get(index);
	}


	public void flushScServerOperatingSystemHash()
	{
		this.serverCache.flushScServerOperatingSystemHash();
	}


	public Collection<ScServerOperatingSystemUi> getScServerOperatingSystemList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.serverCache.getScServerOperatingSystemHash().values();
	}


	public Map<Long, ScServerOperatingSystemUi> getScServerOperatingSystemHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.serverCache.getScServerOperatingSystemHash();
	}


	public ScServerOperatingSystemUi getScServerOperatingSystem(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.serverCache.getScServerOperatingSystemHash().get(index);
	}


	public void flushScRemoteStorageCenterHash()
	{
		this.serverCache.flushScRemoteStorageCenterHash();
	}


	public Collection<ScRemoteStorageCenterUi> getScRemoteStorageCenterList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.serverCache.getScRemoteStorageCenterHash().values();
	}


	public ScRemoteStorageCenterUi getScRemoteStorageCenter(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.serverCache.getScRemoteStorageCenterHash().get(index);
	}


	public void flushScServerHbaHash()
	{
		this.serverCache.flushScServerHbaHash();
	}


	public Collection<ScServerHbaUi> getScServerHbaList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.serverCache.getScServerHbaHash().values();
	}


	public Collection<ScServerHbaUi> getScServerHbaListForServer(long serverId)
	{
		ArrayList<ScServerHbaUi> retList = new ArrayList<>();
		// Filters the full HBA list by numeric server index. HBAs with server index 0 match a
		// serverId of 0.
		for (ScServerHbaUi obj : this.getScServerHbaList())
		{
			if (obj.getApiObject().getServerIndex() == serverId)
			{
				retList.add(obj);
			}
		}

		return retList;
	}


	public Map<Long, ScServerHbaUi> getScServerHbaHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.serverCache.getScServerHbaHash();
	}


	public ScServerHbaUi getScServerHba(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.serverCache.getScServerHbaHash().get(index);
	}


	public List<ScMappingProfileUi> getServerMappingProfileList(long index)
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.mappingCache.getScMappingProfileServerListHash().get(index);
	}


	public void flushScServerFolderHash()
	{
		this.serverCache.flushScServerFolderHash();
	}


	public Collection<ScServerFolderUi> getScServerFolderList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.serverCache.getScServerFolderHash().values();
	}


	public Map<Long, ScServerFolderUi> getScServerFolderHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.serverCache.getScServerFolderHash();
	}


	public ScServerFolderUi getScServerFolder(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.serverCache.getScServerFolderHash().get(index);
	}


	public void flushScFaultDomainHash()
	{
		this.hardwareCache.flushScFaultDomainHash();
	}


	public Collection<ScFaultDomainUi> getScFaultDomainList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScFaultDomainHash().values();
	}


	public Map<Long, ScFaultDomainUi> getScFaultDomainHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScFaultDomainHash();
	}


	public ScFaultDomainUi getScFaultDomain(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.hardwareCache.getScFaultDomainHash().get(index);
	}


	public ScFaultDomainUi getScFaultDomain(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// The fault domain lookup passes 2 to the index parser, unlike the storage profile,
		// storage type and controller lookups, which pass 1.
		return this.hardwareCache.getScFaultDomainHash().get(ClientUtil.parseIndexFromInstanceId(instanceId, 2));
	}


	public void flushScRemoteChapInitiatorHash()
	{
		this.hardwareCache.flushScRemoteChapInitiatorHash();
	}


	public Collection<ScRemoteChapInitiatorUi> getScRemoteChapInitiatorList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScRemoteChapInitiatorHash().values();
	}


	public Collection<ScRemoteChapInitiatorUi> getScRemoteChapInitiatorListForFaultDomain(String profileInstanceId)
	{
		ArrayList<ScRemoteChapInitiatorUi> retList = new ArrayList<>();
		for (ScRemoteChapInitiatorUi obj : this.getScRemoteChapInitiatorList())
		{
			// Initiators with no fault domain are skipped before the instance id comparison.
			if (obj.getApiObject().getFaultDomain() != null && obj.getApiObject().getFaultDomain().getInstanceId().equals(profileInstanceId))
			{
				retList.add(obj);
			}
		}
		return retList;
	}


	public ScRemoteChapInitiatorUi getScRemoteChapInitiator(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// The key is Long.valueOf of the whole argument, so it must be a plain decimal number; any
		// other text throws NumberFormatException to the caller.
		return this.hardwareCache.getScRemoteChapInitiatorHash().get(Long.valueOf(instanceId));
	}


	public void flushScDiskHash()
	{
		this.diskCache.flushScDiskHash();
	}


	public Collection<ScDiskUi> getScDiskList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScDiskHash().values();
	}


	public Map<Long, ScDiskUi> getScDiskHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScDiskHash();
	}


	public ScDiskUi getScDisk(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScDiskHash().get(index);
	}


	public void flushScDiskClassHash()
	{
		this.diskCache.flushScDiskClassHash();
	}

	
	public Collection<ScDiskClassUi> getScDiskClassList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		// The disk class, disk folder and storage type hashes take a flag, and the getters here
		// without such a flag pass false.
		return this.diskCache.getScDiskClassHash(false).values();
	}


	public Map<Long, ScDiskClassUi> getScDiskClassHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScDiskClassHash(false);
	}


	public ScDiskClassUi getScDiskClass(long index)
	{
		return getScDiskClass(index, false);
	}


	public ScDiskClassUi getScDiskClass(long index, boolean onlyCache)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScDiskClassHash(onlyCache).get(index);
	}


	public void flushScPortableVolumeHash()
	{
		this.diskCache.flushScPortableVolumeHash();
	}


	public Collection<ScPortableVolumeUi> getScPortableVolumeList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScPortableVolumeHash().values();
	}


	public ScPortableVolumeUi getScPortableVolume(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScPortableVolumeHash().get(instanceId);
	}


	public void flushScPortableVolumeReplayHash()
	{
		this.diskCache.flushScPortableVolumeReplayHash();
	}


	public Collection<ScPortableVolumeReplayUi> getScPortableVolumeReplayList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScPortableVolumeReplayHash().values();
	}


	public ScPortableVolumeReplayUi getScPortableVolumeReplay(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScPortableVolumeReplayHash().get(this.getSN() + "." + index);
	}


	public void flushScPortableVolumeDiskHash()
	{
		this.diskCache.flushScPortableVolumeDiskHash();
	}


	public Collection<ScPortableVolumeDiskUi> getScPortableVolumeDiskList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScPortableVolumeDiskHash().values();
	}


	public ScPortableVolumeDiskUi getScPortableVolumeDisk(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScPortableVolumeDiskHash().get(index);
	}


	public void flushScPortableVolumeNodeHash()
	{
		this.diskCache.flushScPortableVolumeNodeHash();
	}


	public Collection<ScPortableVolumeNodeUi> getScPortableVolumeNodeList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScPortableVolumeNodeHash().values();
	}


	public ScPortableVolumeNodeUi getScPortableVolumeNode(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScPortableVolumeNodeHash().get(instanceId);
	}


	public void flushScDiskFolderHash()
	{
		this.diskCache.flushScDiskFolderHash();
	}


	public Collection<ScDiskFolderUi> getScDiskFolderList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScDiskFolderHash(false).values();
	}


	public Map<Long, ScDiskFolderUi> getScDiskFolderHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScDiskFolderHash(false);
	}


	public ScDiskFolderUi getScDiskFolder(long index)
	{
		return getScDiskFolder(index, false);
	}


	public ScDiskFolderUi getScDiskFolder(long index, boolean onlyCache)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScDiskFolderHash(onlyCache).get(index);
	}


	public void flushScDiskFolderClassHash()
	{
		this.diskCache.flushScDiskFolderClassHash();
	}


	public Collection<ScDiskFolderClassUi> getScDiskFolderClassList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScDiskFolderClassHash().values();
	}


	public Map<Long, ScDiskFolderClassUi> getScDiskFolderClassHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScDiskFolderClassHash();
	}


	public ScDiskFolderClassUi getScDiskFolderClass(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScDiskFolderClassHash().get(index);
	}


	public void flushScDiskFolderTierHash()
	{
		this.diskCache.flushScDiskFolderTierHash();
	}


	public Collection<ScDiskFolderTierUi> getScDiskFolderTierList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScDiskFolderTierHash().values();
	}


	public Map<String, ScDiskFolderTierUi> getScDiskFolderTierHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScDiskFolderTierHash();
	}


	public ScDiskFolderTierUi getScDiskFolderTier(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScDiskFolderTierHash().get(this.getSN() + "." + index);
	}


	public void flushScStorageTypeHash()
	{
		this.diskCache.flushScStorageTypeHash();
	}


	public Collection<ScStorageTypeUi> getScStorageTypeList()
	{
		return getScStorageTypeList(false);
	}


	public Collection<ScStorageTypeUi> getScStorageTypeList(boolean onlyCache)
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScStorageTypeHash(onlyCache).values();
	}


	public Map<Long, ScStorageTypeUi> getScStorageTypeHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScStorageTypeHash(false);
	}


	public ScStorageTypeUi getScStorageType(long index)
	{
		return getScStorageType(index, false);
	}


	public ScStorageTypeUi getScStorageType(long index, boolean onlyCache)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScStorageTypeHash(onlyCache).get(index);
	}


	public ScStorageTypeUi getScStorageType(String instanceId)
	{
		return getScStorageType(instanceId, false);
	}


	public ScStorageTypeUi getScStorageType(String instanceId, boolean onlyCache)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// The storage type index is parsed from the instance id with argument 1 and looked up in
		// the map chosen by onlyCache.
		return this.diskCache.getScStorageTypeHash(onlyCache).get(ClientUtil.parseIndexFromInstanceId(instanceId, 1));
	}


	public void flushScStorageTypeTierHash()
	{
		this.diskCache.flushScStorageTypeTierHash();
	}


	public Collection<ScStorageTypeTierUi> getScStorageTypeTierList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScStorageTypeTierHash().values();
	}


	public Map<String, ScStorageTypeTierUi> getScStorageTypeTierHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScStorageTypeTierHash();
	}


	public ScStorageTypeTierUi getScStorageTypeTier(String instanceid)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScStorageTypeTierHash().get(instanceid);
	}


	public void flushScStorageTypeClassHash()
	{
		this.diskCache.flushScStorageTypeClassHash();
	}


	public Collection<ScStorageTypeClassUi> getScStorageTypeClassList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScStorageTypeClassHash().values();
	}


	public Map<Long, ScStorageTypeClassUi> getScStorageTypeClassHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScStorageTypeClassHash();
	}


	public ScStorageTypeClassUi getScStorageTypeClass(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScStorageTypeClassHash().get(index);
	}


	public void flushScEnclosureHash()
	{
		this.diskCache.flushScEnclosureHash();
	}

	
	public ScEnclosureUi getScEnclosure(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// Passes false to the cache; getCachedScEnclosure and getCachedScEnclosureList pass true
		// for the same map.
		return this.diskCache.getScEnclosureHash(false).get(index);
	}
	
	
	public ScEnclosureUi getCachedScEnclosure(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScEnclosureHash(true).get(index);
	}


	public Collection<ScEnclosureUi> getScEnclosureList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScEnclosureHash(false).values();
	}
	
	
	public Collection<ScEnclosureUi> getCachedScEnclosureList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScEnclosureHash(true).values();
	}
	

	public Map<Long, ScEnclosureUi> getScEnclosureHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScEnclosureHash(false);
	}


	public void flushScEnclosureAudibleAlarmHash()
	{
		this.diskCache.flushScEnclosureAudibleAlarmHash();
	}


	public Collection<ScEnclosureAudibleAlarmUi> getScEnclosureAudibleAlarmList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScEnclosureAudibleAlarmHash().values();
	}


	public Map<String, ScEnclosureAudibleAlarmUi> getScEnclosureAudibleAlarmHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScEnclosureAudibleAlarmHash();
	}


	public void flushScEnclosureCoolingFanSensorHash()
	{
		this.diskCache.flushScEnclosureCoolingFanSensorHash();
	}


	public Collection<ScEnclosureCoolingFanSensorUi> getScEnclosureCoolingFanSensorList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScEnclosureCoolingFanSensorHash().values();
	}


	public Map<String, ScEnclosureCoolingFanSensorUi> getScEnclosureCoolingFanHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScEnclosureCoolingFanSensorHash();
	}


	public void flushScEnclosureIoModuleHash()
	{
		this.diskCache.flushScEnclosureIoModuleHash();
	}


	public Collection<ScEnclosureIoModuleUi> getScEnclosureIoModuleList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScEnclosureIoModuleHash().values();
	}


	public Map<String, ScEnclosureIoModuleUi> getScEnclosureIoModuleHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScEnclosureIoModuleHash();
	}


	public void flushScEnclosurePowerSupplyHash()
	{
		this.diskCache.flushScEnclosurePowerSupplyHash();
	}


	public Collection<ScEnclosurePowerSupplyUi> getScEnclosurePowerSupplyList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScEnclosurePowerSupplyHash().values();
	}


	public Map<String, ScEnclosurePowerSupplyUi> getScEnclosurePowerSupplyHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScEnclosurePowerSupplyHash();
	}


	public void flushScEnclosureTemperatureSensorHash()
	{
		this.diskCache.flushScEnclosureTemperatureSensorHash();
	}


	public Collection<ScEnclosureTemperatureSensorUi> getScEnclosureTemperatureSensorList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScEnclosureTemperatureSensorHash().values();
	}


	public Map<String, ScEnclosureTemperatureSensorUi> getScEnclosureTemperatureSensorHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScEnclosureTemperatureSensorHash();
	}


	public void flushScEnclosureDrawerHash()
	{
		this.diskCache.flushScEnclosureDrawerHash();
	}


	public Collection<ScEnclosureDrawerUi> getScEnclosureDrawerList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScEnclosureDrawerHash().values();
	}


	public Map<String, ScEnclosureDrawerUi> getScEnclosureDrawerHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScEnclosureDrawerHash();
	}


	public void flushScExternalDeviceHash()
	{
		this.diskCache.flushScExternalDeviceHash();
	}


	public Collection<ScExternalDeviceUi> getScExternalDeviceList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScExternalDeviceHash().values();
	}


	public Map<Long, ScExternalDeviceUi> getScExternalDeviceHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}

		return this.diskCache.getScExternalDeviceHash();
	}


	public ScExternalDeviceUi getScExternalDevice(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScExternalDeviceHash().get(index);
	}


	public void flushScExternalDeviceImportHash()
	{
		this.diskCache.flushScExternalDeviceImportHash();
	}


	public Collection<ScExternalDeviceImportUi> getScExternalDeviceImportList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.diskCache.getScExternalDeviceImportHash().values();
	}


	public Map<String, ScExternalDeviceImportUi> getScExternalDeviceImportHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.diskCache.getScExternalDeviceImportHash();
	}


	public ScExternalDeviceImportUi getScExternalDeviceImport(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.diskCache.getScExternalDeviceImportHash().get(this.getSN() + "." + index);
	}


	public void flushScReplicationHash()
	{
		this.replicationCache.flushScReplicationHash();
	}


	public void flushScLiveVolumeHash()
	{
		this.replicationCache.flushScLiveVolumeHash();
	}


	public Collection<ScReplicationUi> getScReplicationList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.replicationCache.getScReplicationHash().values();
	}


	public Collection<ScLiveVolumeUi> getScLiveVolumeList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.replicationCache.getScLiveVolumeHash().values();
	}


	public Collection<ScReplicationQosNodeUi> getScReplicationQosNodeList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.replicationCache.getScReplicationQosHash().values();
	}


	public ScReplicationQosNodeUi getScReplicationQosNode(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.replicationCache.getScReplicationQosHash().get(index);
	}


	public void flushScReplicationQosNodeHash()
	{
		this.replicationCache.flushScReplicationQosHash();
	}


	public ScReplicationUi getScReplication(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.replicationCache.getScReplicationHash().get(index);
	}


	public ScLiveVolumeUi getScLiveVolume(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.replicationCache.getScLiveVolumeHash().get(instanceId);
	}


	public void flushScReplicationRestorePointHash()
	{
		this.replicationCache.flushScReplicationRestorePointHash();
	}


	public Collection<DrScReplicationRestorePointUi> getScReplicationRestorePointList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.replicationCache.getScReplicationRestorePointHash().values();
	}


	public DrScReplicationRestorePointUi getScReplicationRestorePoint(long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.replicationCache.getScReplicationRestorePointHash().get(index);
	}


	public void flushScControllerHash()
	{
		this.hardwareCache.flushScControllerHash();
	}


	public Collection<ScControllerUi> getScControllerList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerHash().values();
	}
	
	
	public Collection<ScControllerUi> getScControllerList(boolean suppressErrors)
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		// Passes false as the first argument and the caller's suppressErrors as the second; how
		// the cache uses them is decided there.
		return this.hardwareCache.getScControllerHash(false, suppressErrors).values();
	}
	

	public Collection<ScControllerUi> getCachedScControllerList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		// The cached variant passes true to the one-argument hash getter, whereas
		// getScControllerList() uses the no-argument form.
		return this.hardwareCache.getScControllerHash(true).values();
	}


	public Map<Long, ScControllerUi> getScControllerHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerHash();
	}


	public void updateControllers()
	{
		if (this.isScAvailable())
		{
			// Flushes and then reads, so the controller map is reloaded immediately instead of on
			// the next access. The whole step is skipped while the Storage Center is unavailable.
			this.flushScControllerHash();
			this.getScControllerHash();
		}
	}


	public Collection<ScControllerPortTypeUi> getScControllerPortTypeList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerPortTypeHash().values();
	}


	public Map<Long, ScControllerPortTypeUi> getScControllerPortTypeHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerPortTypeHash();
	}


	public Collection<ScControllerFanSensorUi> getScControllerFanSensorList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerFanSensorHash().values();
	}


	public Map<String, ScControllerFanSensorUi> getScControllerFanSensorHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerFanSensorHash();
	}


	public Collection<ScControllerPowerSupplyUi> getScControllerPowerSupplyList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerPowerSupplyHash().values();
	}


	public Map<String, ScControllerPowerSupplyUi> getScControllerPowerSupplyHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerPowerSupplyHash();
	}


	public Collection<ScControllerTemperatureSensorUi> getScControllerTempSensorList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerTemperatureSensorHash().values();
	}


	public Map<String, ScControllerTemperatureSensorUi> getScControllerTempSensorHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerTemperatureSensorHash();
	}


	public Collection<ScControllerVoltageSensorUi> getScControllerVoltageSensorList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerVoltageSensorHash().values();
	}


	public Map<String, ScControllerVoltageSensorUi> getScControllerVoltageSensorHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerVoltageSensorHash();
	}


	public Collection<ScControllerCacheCardUi> getScControllerCacheCardList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerCacheCardHash().values();
	}


	public Map<String, ScControllerCacheCardUi> getScControllerCacheCardHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerCacheCardHash();
	}


	public ScControllerUi getScController(long index)
	{
		return this.getScController(index, false);
	}


	public ScControllerUi getScController(String instanceId, boolean getCurrent)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// The controller index is parsed from the instance id with argument 1, then looked up in
		// the map chosen by getCurrent.
		return this.hardwareCache.getScControllerHash(getCurrent).get(ClientUtil.parseIndexFromInstanceId(instanceId, 1));
	}


	public ScControllerUi getScController(long index, boolean getCurrent)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.hardwareCache.getScControllerHash(getCurrent).get(index);
	}


	public void flushScControllerPortHash()
	{
		this.hardwareCache.flushScControllerPortHash();
	}


	public Collection<ScControllerPortUi> getScControllerPortList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerPortHash().values();
	}


	public Map<Long, ScControllerPortUi> getScControllerPortHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerPortHash();
	}


	/**
	 * Takes a boxed Long, so the key is used as given; the String overloads parse an index from
	 * the instance id instead.
	 */
	public ScControllerPortUi getScControllerPort(Long index)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.hardwareCache.getScControllerPortHash().get(index);
	}


	public ScControllerPortUi getScControllerPort(String instanceId)
	{
		return this.getScControllerPort(instanceId, false);
	}


	public ScControllerPortUi getScControllerPort(String instanceId, boolean getCurrent)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.hardwareCache.getScControllerPortHash(getCurrent).get(ClientUtil.parseIndexFromInstanceId(instanceId, 1));
	}


	public void flushScControllerPortConfigurationHash()
	{
		this.hardwareCache.flushScControllerPortHash();
	}

	public void flushScControllerPortIscsiNatTargetConfigHash()
	{
		this.hardwareCache.flushScControllerPortIscsiNatTargetConfigHash();
	}
	
	public void flushScControllerPortIscsiNatInitiatorConfigHash()
	{
		this.hardwareCache.flushScControllerPortIscsiNatInitiatorConfigHash();
	}
	
	
	public Map<String, ScControllerPortIscsiNatTargetConfigUi> getScControllerPortIscsiNatTargetConfigHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerPortIscsiNatTargetConfigHash();
	}
	
	
	public Map<String, ScControllerPortIscsiNatInitiatorConfigUi> getScControllerPortIscsiNatInitiatorConfigHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerPortIscsiNatInitiatorConfigHash();
	}
	
	
	public Collection<ScControllerPortIscsiNatTargetConfigUi> getScControllerPortIscsiNatTargetConfigList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerPortIscsiNatTargetConfigHash().values();
	}
	
	
	public Collection<ScControllerPortIscsiNatInitiatorConfigUi> getScControllerPortIscsiNatInitiatorConfigList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerPortIscsiNatInitiatorConfigHash().values();
	}

	
	public Map<String, ScControllerPortConfiguration> getScControllerPortConfigurationHash()
	{
		if (!this.isScAvailable())
		{
			return new HashMap<>();
		}
		return this.hardwareCache.getScControllerPortConfigurationHash();
	}
	

	public ScControllerPortConfiguration getScControllerPortConfiguration(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// Port configurations are keyed by instance id string and returned as api objects rather
		// than UI wrappers.
		return this.hardwareCache.getScControllerPortConfigurationHash().get(instanceId);
	}
	

	public void flushScControllerPortLocationHash()
	{
		this.hardwareCache.flushScControllerPortLocationHash();
	}


	public Collection<ScControllerPortLocationUi> getScControllerPortLocationList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScControllerPortLocationHash().values();
	}


	public ScControllerPortLocationUi getScControllerPortLocation(String instanceId)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		return this.hardwareCache.getScControllerPortLocationHash().get(instanceId);
	}


	public void flushUpsHash()
	{
		this.hardwareCache.flushUpsHash();
	}


	public ScUpsUi getScUps(long index)
	{
		return getScUps(index, false);
	}


	public ScUpsUi getScUps(long index, boolean onlyCache)
	{
		if (!this.isScAvailable())
		{
			return null;
		}
		// getUpsList reads with onlyCache false, and the one-argument getScUps also defaults to
		// false.
		return this.hardwareCache.getScUpsHash(onlyCache).get(index);
	}


	public Collection<ScUpsUi> getUpsList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.hardwareCache.getScUpsHash(false).values();
	}


	/**
	 * Creates a fresh root node object for each storage tree section and files it under its NODE_
	 * key. The controllers node is not included here.
	 */
	public HashMap<Long, CmlBasicApiScUiObject> loadStorageRootNodes()
	{
		HashMap<Long, CmlBasicApiScUiObject> nodeHash = new HashMap<>();

		// The volume and server nodes obtain the Storage Center through getSc, which waits for the
		// sc lock, while the other nodes use the field directly. Both routes give the same object.
		ScVolumesNodeUi volumesNodeUi = new ScVolumesNodeUi(this.getSc());

		nodeHash.put(NODE_VOLUMES, volumesNodeUi);

		ScServersNodeUi serversNodeUi = new ScServersNodeUi(this.getSc());
		nodeHash.put(NODE_SERVERS, serversNodeUi);

		ScRemoteStorageCentersNodeUi remoteStorageCentersNodeUi = new ScRemoteStorageCentersNodeUi(this.sc);
		nodeHash.put(NODE_REMOTE_STORAGE_CENTERS, remoteStorageCentersNodeUi);

		ScFaultDomainNodeUi faultDomainsNodeUi = new ScFaultDomainNodeUi(this.sc);
		nodeHash.put(NODE_FAULT_DOMAINS, faultDomainsNodeUi);

		ScFibreChannelFaultDomainNodeUi fcFaultDomainsNodeUi = new ScFibreChannelFaultDomainNodeUi(this.sc);
		nodeHash.put(NODE_FC_FAULT_DOMAINS, fcFaultDomainsNodeUi);

		ScIscsiFaultDomainNodeUi iscsiFaultDomainsNodeUi = new ScIscsiFaultDomainNodeUi(this.sc);
		nodeHash.put(NODE_ISCSI_FAULT_DOMAINS, iscsiFaultDomainsNodeUi);

		ScSasFaultDomainNodeUi sasFaultDomainsNodeUi = new ScSasFaultDomainNodeUi(this.sc);
		nodeHash.put(NODE_SAS_FAULT_DOMAINS, sasFaultDomainsNodeUi);

		ScDisksNodeUi disksNodeUi = new ScDisksNodeUi(this.sc);
		nodeHash.put(NODE_DISKS, disksNodeUi);

		ScPortableVolumesNodeUi portableVolumesNodeUi = new ScPortableVolumesNodeUi(this.sc);
		nodeHash.put(NODE_PORTABLE_VOLUMES, portableVolumesNodeUi);

		ScStorageTypesNodeUi storageTypesNodeUi = new ScStorageTypesNodeUi(this.sc);
		nodeHash.put(NODE_STORAGE_TYPES, storageTypesNodeUi);

		ScReplayProfilesNodeUi replayProfilesNodeUi = new ScReplayProfilesNodeUi(this.sc);
		nodeHash.put(NODE_REPLAY_PROFILES, replayProfilesNodeUi);

		ScStorageProfilesNodeUi storageProfilesNodeUi = new ScStorageProfilesNodeUi(this.sc);
		nodeHash.put(NODE_STORAGE_PROFILES, storageProfilesNodeUi);

		ScExternalDevicesNodeUi externalDevicesNodeUi = new ScExternalDevicesNodeUi(this.sc);
		nodeHash.put(NODE_EXTERNAL_DEVICES, externalDevicesNodeUi);

		return nodeHash;
	}


	/**
	 * Builds the root nodes for the I/O view. It shares the volume, server, remote Storage Center,
	 * fault domain, disk and storage profile nodes with loadStorageRootNodes, adds the controllers
	 * node, and leaves out portable volumes, storage types, replay profiles and external devices.
	 */
	public HashMap<Long, CmlBasicApiScUiObject> loadIoRootNodes()
	{
		HashMap<Long, CmlBasicApiScUiObject> nodeHash = new HashMap<>();

		ScVolumesNodeUi volumesNodeUi = new ScVolumesNodeUi(this.getSc());

		nodeHash.put(NODE_VOLUMES, volumesNodeUi);

		ScServersNodeUi serversNodeUi = new ScServersNodeUi(this.getSc());
		nodeHash.put(NODE_SERVERS, serversNodeUi);

		ScRemoteStorageCentersNodeUi remoteStorageCentersNodeUi = new ScRemoteStorageCentersNodeUi(this.sc);
		nodeHash.put(NODE_REMOTE_STORAGE_CENTERS, remoteStorageCentersNodeUi);

		ScFaultDomainNodeUi faultDomainsNodeUi = new ScFaultDomainNodeUi(this.sc);
		nodeHash.put(NODE_FAULT_DOMAINS, faultDomainsNodeUi);

		ScFibreChannelFaultDomainNodeUi fcFaultDomainsNodeUi = new ScFibreChannelFaultDomainNodeUi(this.sc);
		nodeHash.put(NODE_FC_FAULT_DOMAINS, fcFaultDomainsNodeUi);

		ScIscsiFaultDomainNodeUi iscsiFaultDomainsNodeUi = new ScIscsiFaultDomainNodeUi(this.sc);
		nodeHash.put(NODE_ISCSI_FAULT_DOMAINS, iscsiFaultDomainsNodeUi);

		ScSasFaultDomainNodeUi sasFaultDomainsNodeUi = new ScSasFaultDomainNodeUi(this.sc);
		nodeHash.put(NODE_SAS_FAULT_DOMAINS, sasFaultDomainsNodeUi);

		ScDisksNodeUi disksNodeUi = new ScDisksNodeUi(this.sc);
		nodeHash.put(NODE_DISKS, disksNodeUi);

		ScControllersNodeUi controllerNodeUi = new ScControllersNodeUi(this.sc);
		nodeHash.put(NODE_CONTROLLERS, controllerNodeUi);

		ScStorageProfilesNodeUi storageProfilesNodeUi = new ScStorageProfilesNodeUi(this.sc);
		nodeHash.put(NODE_STORAGE_PROFILES, storageProfilesNodeUi);

		return nodeHash;
	}


	public HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadVolumesNode()
	{
		// Passing -1 turns off the replication filter, because hiding only happens for a positive
		// serial number.
		return this.loadVolumesNode(-1L);
	}


	public HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadVolumesNode(long hideDestReplSn)
	{
		// The result maps each volume folder index to its children, both subfolders and volumes.
		// Folders and volumes come from the availability-checked getters, so an unavailable
		// Storage Center yields a map holding only the empty recycle bin list.
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumeNodeCache = new HashMap<>();
		Collection<ScVolumeFolderUi> volumeFolderList = this.getScVolumeFolderList();
		Collection<ScVolumeUi> volumeList = this.getScVolumeList();

		for (ScVolumeFolderUi scVolumeFolderUi : volumeFolderList)
		{
			long index = scVolumeFolderUi.getApiObject().getIndex();
			long parentIndex = scVolumeFolderUi.getApiObject().getParentIndex();
			// Every folder gets a list of its own, even without children, so volumes in an empty
			// folder still find a list.
			if (volumeNodeCache.get(index) == null)
			{
				volumeNodeCache.put(index, new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
			}
			// A folder whose parent index is its own index is the root. It is listed under its own
			// index but not added to any parent list.
			if (index == parentIndex)
			{
				// This is the root node instance.
				continue;
			}
			else
			{
				// A parent may be seen after its children in this unordered collection, so a
				// missing list is created here and later reused when the parent itself arrives.
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = volumeNodeCache.get(parentIndex);
				if (list == null)
				{
					list = new ArrayList<>();
					volumeNodeCache.put(parentIndex, list);
				}
				list.add(scVolumeFolderUi);
			}
		}

		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> recycleBinList = new ArrayList<>();
		// Placed after the folders, so if a folder had the recycle bin index, its list would be
		// replaced here.
		volumeNodeCache.put(ScRecycleBinUi.RECYCLE_BIN_INDEX, recycleBinList);

		Collection<ScReplicationUi> replList = null;
		for (ScVolumeUi scVolumeUi : volumeList)
		{
			boolean replToSameDest = false;
			// The replication list is fetched only when hiding is requested and a replication
			// source is found, and then only once for the whole loop.
			if (hideDestReplSn > 0 && scVolumeUi.getApiObject().isReplicationSource())
			{
				if (replList == null)
				{
					replList = this.getScReplicationList();
					if (replList == null)
						replList = new ArrayList<>();
				}
				for (ScReplicationUi repl : replList)
				{
					// Example: with hideDestReplSn 200, a volume of index 5 is hidden when any
					// replication has destination serial number 200 and source volume index 5. A
					// replication of the same volume to another serial number does not hide it.
					if (repl.getApiObject().getDestinationScSerialNumber() == hideDestReplSn && repl.getApiObject().getSourceVolumeIndex() == scVolumeUi.getApiObjectIndex())
					{
						replToSameDest = true;
						break;
					}
				}
			}

			if (!replToSameDest)
			{
				// Recycled volumes go only to the recycle bin list, never to their folder.
				if (scVolumeUi.getApiObject().isInRecycleBin())
				{
					recycleBinList.add(scVolumeUi);
				}
				else
				{
					List<CmlApiScUiObject<? extends RallarelEmApiObject>> list =  volumeNodeCache.get(scVolumeUi.getApiObject().getVolumeFolderIndex());
					// A volume whose folder index has no list is silently left out of the tree.
					if (list != null)
					{
						list.add(scVolumeUi);
					}
				}
			}
		}

		return volumeNodeCache;
	}


	public HashMap<String, ScVolumeUi> loadVolumes()
	{
		// Keyed by instance id. If two volumes reported the same id, the later one would replace
		// the earlier.
		HashMap<String, ScVolumeUi> volumeLoadCache = new HashMap<>();

		Collection<ScVolumeUi> volumeList = this.getScVolumeList();
		for (ScVolumeUi volume : volumeList)
		{
			String instanceId = volume.getApiObject().getInstanceId();
			volumeLoadCache.put(instanceId, volume);
		}

		return volumeLoadCache;
	}


	public List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> loadServersNode()
	{
		// The default excludes HBAs; the next overload includes legacy FluidFs servers by default.
		return this.loadServersNode(false);
	}


	public List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> loadServersNode(boolean getHbas)
	{
		return this.loadServersNode(getHbas, true);
	}


	public List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> loadServersNode(boolean getHbas, boolean getFluidFsServers)
	{
		// Two maps are built. The first maps a server folder index to its child folders and
		// top-level servers; the second maps a server index to its member servers and, optionally,
		// its HBAs. They are returned in that order.
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serverFolderCache = new HashMap<>();
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serverCache = new HashMap<>();

		Collection<ScServerFolderUi> serverFolderList = this.getScServerFolderList();
		Collection<ScServerUi> serverList = this.getScServerList();
		// Process folder list first
		for (ScServerFolderUi scServerFolderUi : serverFolderList)
		{
			long index = scServerFolderUi.getApiObject().getIndex();
			long parentIndex = scServerFolderUi.getApiObject().getParentIndex();
			// The root folder is skipped outright. Unlike loadVolumesNode, folders do not get
			// lists of their own here, so a folder with no children has no entry.
			if (index == parentIndex)
			{
				// Ignore the root.
				continue;
			}
			else
			{
				Long parentIndexL = parentIndex;
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = serverFolderCache.get(parentIndexL);
				if (list == null)
				{
					list = new ArrayList<>();
					serverFolderCache.put(parentIndexL, list);
				}
				list.add(scServerFolderUi);
			}
		}

		// Child servers get their own member list; top-level Cluster, Physical and HostCache servers
		// also get a member list and are placed in their server folder
		for (ScServerUi scServerUi : serverList)
		{
			long index = scServerUi.getApiObject().getIndex();
			// Legacy FluidFs servers are dropped from both maps when getFluidFsServers is false;
			// the member loop below applies the same test.
			if (!getFluidFsServers && scServerUi.getApiObject().isLegacyFluidFs()) continue;

			// A child server always gets an empty member list here, so HBAs and its own children
			// can be appended under it later.
			if(scServerUi.getApiObject().getParentIndex() != 0)
			{
				serverCache.put(index, new ArrayList<>());
			}
			else
			{
				ServerTypeEnum type = scServerUi.getApiObject().getType();
				// Only top-level Cluster, Physical or HostCache servers are placed in a folder and given
				// a member list. Other top-level servers appear in neither map unless an HBA or
				// child later creates a list under their index.
				if (type.getValue() == ServerTypeEnum.Cluster.getValue() ||
					type.getValue() == ServerTypeEnum.Physical.getValue() ||
					type.getValue() == ServerTypeEnum.HostCache.getValue()
				)
				{
					serverCache.put(index, new ArrayList<>());

					Long parentIndexL = scServerUi.getApiObject().getServerFolderIndex();
					List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = serverFolderCache.get(parentIndexL);

					if (list == null)
					{
						list = new ArrayList<>();
						serverFolderCache.put(parentIndexL, list);
					}
					list.add(scServerUi);
				}
			}
		}

		// Child server members under their parent server
		for (ScServerUi scServerUi : serverList)
		{
			// Runs as a separate pass after every server has been classified, so a child appended
			// here lands in the list its parent created earlier, when one exists. Children of the
			// remote Storage Center type are not listed as members.
			if(scServerUi.getApiObject().getParentIndex() != 0 &&
				!scServerUi.getApiObject().getType().equals(ServerTypeEnum.RemoteStorageCenter) &&
				(getFluidFsServers || !scServerUi.getApiObject().isLegacyFluidFs())
			)
			{
				Long parentIndexL = scServerUi.getApiObject().getParentIndex();
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = serverCache.get(parentIndexL);

				if (list == null)
				{
					list = new ArrayList<>();
					serverCache.put(parentIndexL, list);
				}
				list.add(scServerUi);
			}
		}

		// Load ScServerHbas if requested
		if(getHbas == true)
		{
			Collection<ScServerHbaUi> hbaList = this.getScServerHbaList();
			for (ScServerHbaUi scServerHbaUi : hbaList)
			{
				// HBAs with server index 0 belong to no server and are left out. The others are
				// appended under their server's index, creating the list if the server had none.
				if(scServerHbaUi.getApiObject().getServerIndex() == 0)
				{
					continue;
				}

				Long parentIndexL = scServerHbaUi.getApiObject().getServerIndex();
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = serverCache.get(parentIndexL);
				if (list == null)
				{
					list = new ArrayList<>();
					serverCache.put(parentIndexL, list);
				}

				list.add(scServerHbaUi);
			}
		}

		// Position 0 is the folder map and position 1 is the server map; callers rely on this
		// order.
		List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> retList = new ArrayList<>();

		retList.add(serverFolderCache);
		retList.add(serverCache);

		return retList;
	}


	public HashMap<String, List<CmlApiScUiObject<ScServerHba>>> loadServerHbas()
	{
		HashMap<String, List<CmlApiScUiObject<ScServerHba>>> serverHbaCache = new HashMap<>();

		Collection<ScServerHbaUi> serverHbaList = this.getScServerHbaList();
		for (ScServerHbaUi hba : serverHbaList)
		{
			// HBAs without a server are grouped under the key "0", so they still appear in the
			// result.
			String instanceId = "0";
			if (hba.getApiObject().getServer() != null)
			{
				instanceId = hba.getApiObject().getServer().getInstanceId();
			}

			List<CmlApiScUiObject<ScServerHba>> list = serverHbaCache.get(instanceId);
			if (list == null)
			{
				list = new ArrayList<>();
				serverHbaCache.put(instanceId, list);
			}

			list.add(hba);
		}

		return serverHbaCache;
	}


	public HashMap<String, List<CmlApiScUiObject<ScMappingProfile>>> loadServerMappingProfiles()
	{
		HashMap<String, List<CmlApiScUiObject<ScMappingProfile>>> mappingProfileCache = new HashMap<>();

		Collection<ScMappingProfileUi> mappingProfileList = this.getScMappingProfileList();
		for (ScMappingProfileUi mappingProfile : mappingProfileList)
		{
			// Profiles lacking a server are logged and skipped; the rest are grouped by server
			// instance id.
			if (mappingProfile.getApiObject().getServer() == null)
			{
				ClientLoggingUtil.logMessage("Server for ScMappingProfile is unexpectedly null [Index: " + mappingProfile.getApiObject().getIndex() + "]");
				continue;
			}

			String instanceId = mappingProfile.getApiObject().getServer().getInstanceId();
			List<CmlApiScUiObject<ScMappingProfile>> list = mappingProfileCache.get(instanceId);
			if (list == null)
			{
				list = new ArrayList<>();
				mappingProfileCache.put(instanceId, list);
			}

			list.add(mappingProfile);
		}

		return mappingProfileCache;
	}


	public List<CmlApiScUiObject<? extends RallarelEmApiObject>> loadRemoteStorageCenterList()
	{
		Collection<ScServerUi> serverList = this.getScServerList();
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> remoteScList = new ArrayList<>();

		for (ScServerUi scServerUi : serverList)
		{
			// Selects servers by type only, from the availability-checked list; legacy FluidFs
			// filtering is not applied here.
			if(scServerUi.getApiObject().getType().equals(ServerTypeEnum.RemoteStorageCenter))
			{
				remoteScList.add(scServerUi);
			}
		}

		return remoteScList;
	}


	public List<Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> loadFaultDomainNode()
	{
		// Returns two maps: transport type value to fault domains, then fault domain index to its
		// physical ports.
		List<Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> retList = new ArrayList<>();

		Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> faultDomainCache = new HashMap<>();
		Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> faultDomainPhysicalPortCache = new HashMap<>();

		Collection<ScControllerPortTypeUi> scControllerPortTypeList = this.getScControllerPortTypeList();
		Collection<ScFaultDomainUi> scFaultDomainList = this.getScFaultDomainList();

		for (ScControllerPortTypeUi controllerPortType : scControllerPortTypeList)
		{
			// Seeding a list for every transport type found among the controller port types lets a
			// transport with no fault domain still show as an empty group.
			Long index = (long)controllerPortType.getApiObject().getTransportType().getValue();
			if (faultDomainCache.get(index) == null)
			{
				faultDomainCache.put(index, new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
			}
		}

		Collection<ScControllerPortUi> scControllerPortList = this.getScControllerPortList();

		for (ScFaultDomainUi faultDomain : scFaultDomainList)
		{
			ScControllerPort[] controllerPortList = null;
			try
			{
				// Makes one remote call per fault domain. An API failure prints its stack trace
				// and leaves the list null, which is handled just below.
				controllerPortList = faultDomain.getApiObject().getPhysicalPortList(ConnectionManager.getService());
			}
			catch (RallarelApiMethodException e)
			{
				e.printStackTrace();
			}

			List<ScControllerPort> physicalControllerPortList = new ArrayList<>();
			List<ScControllerPort> virtualControllerPortList = new ArrayList<>();

			// A domain whose port list could not be read is skipped entirely, so it appears in
			// neither map.
			if (controllerPortList == null)
			{
				ClientLoggingUtil.logMessage("Skipping fault domain because physical port list could not be populated [Name: " +
					faultDomain.getApiObject().getName() + "][InstanceId: " + faultDomain.getApiObject().getInstanceId() + "]");
				continue;
			}

			// Ports are split by the virtual flag; only the physical list is consulted when
			// matching ports below.
			for (ScControllerPort port : controllerPortList)
			{
				if(!port.isVirtual())
					physicalControllerPortList.add(port);
				else
					virtualControllerPortList.add(port);
			}

			// The domain's port list is created before the port scan, so every scanned domain has
			// an entry even when no ports match.
			faultDomainPhysicalPortCache.put(faultDomain.getApiObject().getIndex(), new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());

			// Seeded transport lists are reused; a domain whose transport type had no port type
			// gets a new list here.
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = faultDomainCache.get((long)faultDomain.getApiObject().getTransportType().getValue());

			if (list == null)
			{
				list = new ArrayList<>();
				faultDomainCache.put((long)faultDomain.getApiObject().getTransportType().getValue(), list);
			}
			list.add(faultDomain);

			//PHYSICAL PORTS ONLY for fault domain objects
			for (ScControllerPortUi scControllerPortUi : scControllerPortList)
			{
				// For each domain, the whole cached port list is scanned, and each port is tested
				// with List.contains against the domain's physical ports, which relies on equals
				// of the api objects. Ports with Unknown or Control purpose are never listed.
				if(
					physicalControllerPortList.contains(scControllerPortUi.getApiObject()) &&
					scControllerPortUi.getApiObject().getPurpose() != ControllerPortPurposeEnum.Unknown &&
					scControllerPortUi.getApiObject().getPurpose() != ControllerPortPurposeEnum.Control &&
					!scControllerPortUi.getApiObject().isVirtual()
				)
				{
					List<CmlApiScUiObject<? extends RallarelEmApiObject>> physicalPortList = faultDomainPhysicalPortCache.get(faultDomain.getApiObject().getIndex());
					if (physicalPortList != null)
					{
						physicalPortList.add(scControllerPortUi);
					}
					else
					{
						ClientLoggingUtil.logMessage("Physical port list could not be found for fault domain -- not adding port to list [InstanceId: " +
							scControllerPortUi.getApiObject().getInstanceId() + "][FaultDomain: " + faultDomain.getApiObject().getIndex() + "]");
					}
				}
			}
		}

		// The order of the result is fixed: position 0 is keyed by transport type value, position
		// 1 by fault domain index.
		retList.add(faultDomainCache);
		retList.add(faultDomainPhysicalPortCache);

		return retList;
	}


	public List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> loadControllerNode(boolean addUnknown, boolean addControlPorts)
	{
		List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> retList = new ArrayList<>();

		// controllerNodeCache mixes key spaces: controller indexes, controller port type indexes,
		// and key 0 for the list of controllers. controllerPortCache maps a physical port index to
		// its virtual child ports.
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerNodeCache = new HashMap<>();
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerPortCache = new HashMap<>();

		Collection<ScControllerUi> scControllerList = this.getScControllerList();
		Collection<ScControllerPortTypeUi> scControllerPortTypeList = this.getScControllerPortTypeList();
		Collection<ScControllerPortUi> scControllerPortList = this.getScControllerPortList();

		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerCacheList = new ArrayList<>();

		// Process controller list and controller node list
		for (ScControllerUi scControllerUi : scControllerList)
		{
			// A later put with the same key replaces the list, so controller and port type indexes
			// are expected not to collide. Key 0 is overwritten at the end.
			controllerNodeCache.put(scControllerUi.getApiObjectIndex(), new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
			controllerCacheList.add(scControllerUi);
		}

		for (ScControllerPortTypeUi scControllerPortTypeUi : scControllerPortTypeList)
		{
			// Each port type gets its own child list and is attached under its controller when
			// that controller was listed.
			controllerNodeCache.put(scControllerPortTypeUi.getApiObjectIndex(), new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());

			List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerPortTypeUi.getApiObject().getControllerIndex());
			if (controllerList != null)
				 controllerList.add(scControllerPortTypeUi);
		}

		//Regular controller ports
		for (ScControllerPortUi scControllerPortUi : scControllerPortList)
		{
			// Physical ports pass when their purpose is neither Unknown nor Control, unless the
			// matching add flag is set. Example: with addUnknown false and addControlPorts true, a
			// Control port is kept and an Unknown port is dropped.
			if (
				(addUnknown || scControllerPortUi.getApiObject().getPurpose() != ControllerPortPurposeEnum.Unknown) &&
				(addControlPorts || scControllerPortUi.getApiObject().getPurpose() != ControllerPortPurposeEnum.Control) &&
				!scControllerPortUi.getApiObject().isVirtual()
			)
			{
				controllerPortCache.put(scControllerPortUi.getApiObject().getIndex(), new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());

				List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerPortUi.getApiObject().getControllerPortTypeIndex());

				if (controllerList != null)
					controllerList.add(scControllerPortUi);
			}
		}

		// This second pass over the same ports must follow the first, since virtual ports attach
		// to the lists created there for their parent physical port. Only the Unknown filter
		// applies here, and virtual ports whose parent was filtered out are dropped.
		for (ScControllerPortUi scControllerPortUi : scControllerPortList)
		{
			if ((addUnknown || scControllerPortUi.getApiObject().getPurpose() != ControllerPortPurposeEnum.Unknown)  && scControllerPortUi.getApiObject().isVirtual())
			{
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> portList = controllerPortCache.get(scControllerPortUi.getApiObject().getParentIndex());
				if (portList != null)
				{
					portList.add(scControllerPortUi);
				}
			}
		}

		// Key 0 is written last and holds every controller, replacing any list created under index
		// 0 above.
		controllerNodeCache.put(0L, controllerCacheList);
		retList.add(controllerNodeCache);
		retList.add(controllerPortCache);

		return retList;

	}


	public List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> loadHwControllerNode(boolean addUnknown, boolean addControlPorts)
	{
		List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> retList = new ArrayList<>();

		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerNodeCache = new HashMap<>();
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerPortCache = new HashMap<>();
		// Third map of flat lists, filled at the end under the fixed keys 0 to 6.
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerOtherNodeCache = new HashMap<>();

		Collection<ScControllerUi> scControllerList = this.getScControllerList();
		Collection<ScControllerPortTypeUi> scControllerPortTypeList = this.getScControllerPortTypeList();
		Collection<ScControllerPortUi> scControllerPortList = this.getScControllerPortList();
		Collection<ScControllerFanSensorUi> scControllerFanSensorList = this.getScControllerFanSensorList();
		Collection<ScControllerPowerSupplyUi> scControllerPowerSupplyList = this.getScControllerPowerSupplyList();
		Collection<ScControllerTemperatureSensorUi> scControllerTempSensorList = this.getScControllerTempSensorList();
		Collection<ScControllerVoltageSensorUi> scControllerVoltageSensorList = this.getScControllerVoltageSensorList();
		Collection<ScControllerCacheCardUi> scControllerCacheCardList = this.getScControllerCacheCardList();

		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> portTypeCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> portCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> fanSensorCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> powerSupplyCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> tempSensorCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> voltageSensorCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> cacheCardCacheList = new ArrayList<>();

		// Process controller list and controller node list
		for (ScControllerUi scControllerUi : scControllerList)
		{
			controllerNodeCache.put(scControllerUi.getApiObjectIndex(), new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
			controllerCacheList.add(scControllerUi);
		}

		for (ScControllerPortTypeUi scControllerPortTypeUi : scControllerPortTypeList)
		{
			portTypeCacheList.add(scControllerPortTypeUi);
			controllerNodeCache.put(scControllerPortTypeUi.getApiObjectIndex(), new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());

			List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerPortTypeUi.getApiObject().getControllerIndex());
			if (controllerList != null)
				 controllerList.add(scControllerPortTypeUi);
		}

		//Regular controller ports
		for (ScControllerPortUi scControllerPortUi : scControllerPortList)
		{
			// Applies the same rule as loadControllerNode, with the condition written as a negated
			// or, and also excludes VLAN ports. Example: with addUnknown false and purpose
			// Unknown, the inner or is true, so the port is skipped.
			if (
				!scControllerPortUi.getApiObject().isVlan() &&
				!((!addUnknown && scControllerPortUi.getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown) ||
				(!addControlPorts && scControllerPortUi.getApiObject().getPurpose() == ControllerPortPurposeEnum.Control)) &&
				!scControllerPortUi.getApiObject().isVirtual()
			)
			{
				portCacheList.add(scControllerPortUi);
				controllerPortCache.put(scControllerPortUi.getApiObject().getIndex(), new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());

				List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerPortUi.getApiObject().getControllerPortTypeIndex());
				if (controllerList != null)
					controllerList.add(scControllerPortUi);
			}
		}

		// Virtual ports attach to their parent port's list; VLAN state is not tested in this pass.
		for (ScControllerPortUi scControllerPortUi : scControllerPortList)
		{
			if (!((!addUnknown && scControllerPortUi.getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown)) &&  scControllerPortUi.getApiObject().isVirtual())
			{
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> portList = controllerPortCache.get(scControllerPortUi.getApiObject().getParentIndex());
				if (portList != null)
				{
					portList.add(scControllerPortUi);
				}
			}
		}

		// Each sensor is kept in the flat list whether or not its controller was found, and is
		// attached under the controller only when that controller's list exists. The isEmpty
		// checks only skip empty loops.
		if (!scControllerFanSensorList.isEmpty())
		{
			for(ScControllerFanSensorUi scControllerFanSensorUi : scControllerFanSensorList)
			{
				fanSensorCacheList.add(scControllerFanSensorUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerFanSensorUi.getApiObject().getControllerIndex());

				if (controllerList != null)
					controllerList.add(scControllerFanSensorUi);
			}
		}

		if (!scControllerPowerSupplyList.isEmpty())
		{
			for(ScControllerPowerSupplyUi scControllerPowerSupplyUi : scControllerPowerSupplyList)
			{
				powerSupplyCacheList.add(scControllerPowerSupplyUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerPowerSupplyUi.getApiObject().getControllerIndex());

				if (controllerList != null)
					controllerList.add(scControllerPowerSupplyUi);
			}
		}

		if (!scControllerTempSensorList.isEmpty())
		{
			for(ScControllerTemperatureSensorUi scControllerTempSensorUi : scControllerTempSensorList)
			{
				tempSensorCacheList.add(scControllerTempSensorUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerTempSensorUi.getApiObject().getControllerIndex());

				if (controllerList != null)
					controllerList.add(scControllerTempSensorUi);
			}
		}

		if (!scControllerVoltageSensorList.isEmpty())
		{
			for(ScControllerVoltageSensorUi scControllerVoltageSensorUi : scControllerVoltageSensorList)
			{
				voltageSensorCacheList.add(scControllerVoltageSensorUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerVoltageSensorUi.getApiObject().getControllerIndex());

				if (controllerList != null)
					controllerList.add(scControllerVoltageSensorUi);
			}
		}

		if (!scControllerCacheCardList.isEmpty())
		{
			for(ScControllerCacheCardUi scControllerCacheCardUi : scControllerCacheCardList)
			{
				cacheCardCacheList.add(scControllerCacheCardUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerList = controllerNodeCache.get(scControllerCacheCardUi.getApiObject().getControllerIndex());

				if (controllerList != null)
					controllerList.add(scControllerCacheCardUi);
			}
		}

		// Same key 0 convention as loadControllerNode, holding the list of all controllers.
		controllerNodeCache.put(0L, controllerCacheList);

		retList.add(controllerNodeCache);
		retList.add(controllerPortCache);

		// Fixed positions for callers: 0 fan sensors, 1 power supplies, 2 temperature sensors, 3
		// voltage sensors, 4 cache cards, 5 port types, 6 ports that passed the physical filter.
		controllerOtherNodeCache.put(0L, fanSensorCacheList);
		controllerOtherNodeCache.put(1L, powerSupplyCacheList);
		controllerOtherNodeCache.put(2L, tempSensorCacheList);
		controllerOtherNodeCache.put(3L, voltageSensorCacheList);
		controllerOtherNodeCache.put(4L, cacheCardCacheList);
		controllerOtherNodeCache.put(5L, portTypeCacheList);
		controllerOtherNodeCache.put(6L, portCacheList);

		retList.add(controllerOtherNodeCache);

		return retList;
	}


	public List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> loadHwEnclosuresNode()
	{
		List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> retList = new ArrayList<>();

		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> enclosureNodeCache = new HashMap<>();
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> enclosureOtherNodeCache = new HashMap<>();

		// Each component list is read through the availability-checked getters, so all of them are
		// empty while the Storage Center is unavailable.
		Collection<ScEnclosureUi> scEnclosureList = this.getScEnclosureList();
		Collection<ScEnclosureAudibleAlarmUi> scEnclosureAudibleAlarmList = this.getScEnclosureAudibleAlarmList();
		Collection<ScEnclosureCoolingFanSensorUi> scEnclosureCoolingFanSensorList = this.getScEnclosureCoolingFanSensorList();
		Collection<ScEnclosureIoModuleUi> scEnclosureIoModuleList = this.getScEnclosureIoModuleList();
		Collection<ScEnclosurePowerSupplyUi> scEnclosurePowerSupplyList = this.getScEnclosurePowerSupplyList();
		Collection<ScEnclosureTemperatureSensorUi> scEnclosureTemperatureSensorList = this.getScEnclosureTemperatureSensorList();
		Collection<ScDiskUi> scDiskList = this.getScDiskList();
		Collection<ScEnclosureDrawerUi> scDrawerList = this.getScEnclosureDrawerList();

		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> enclosureCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> audibleAlarmCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> coolingFanSensorCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> ioModuleCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> powerSupplyCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> tempSensorCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> diskCacheList = new ArrayList<>();
		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> drawerCacheList = new ArrayList<>();

		// Process enclosure list and enclosure node list
		for (ScEnclosureUi scEnclosureUi : scEnclosureList)
		{
			// Every enclosure gets a child list. Components and disks attach by enclosure index,
			// and key 0 is replaced at the end by the list of all enclosures.
			enclosureNodeCache.put(scEnclosureUi.getApiObjectIndex(), new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
			enclosureCacheList.add(scEnclosureUi);
		}

		if (!scEnclosureAudibleAlarmList.isEmpty())
		{
			for(ScEnclosureAudibleAlarmUi scEnclosureAudibleAlarmUi : scEnclosureAudibleAlarmList)
			{
				audibleAlarmCacheList.add(scEnclosureAudibleAlarmUi);
				// Components whose enclosure index has no list still go in the flat list but are
				// attached nowhere in the tree.
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> enclosureList = enclosureNodeCache.get(scEnclosureAudibleAlarmUi.getApiObject().getEnclosureIndex());

				if (enclosureList != null)
					enclosureList.add(scEnclosureAudibleAlarmUi);
			}
		}

		if (!scEnclosureCoolingFanSensorList.isEmpty())
		{
			for(ScEnclosureCoolingFanSensorUi scEnclosureCoolingFanSensorUi : scEnclosureCoolingFanSensorList)
			{
				coolingFanSensorCacheList.add(scEnclosureCoolingFanSensorUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> enclosureList = enclosureNodeCache.get(scEnclosureCoolingFanSensorUi.getApiObject().getEnclosureIndex());

				if (enclosureList != null)
					enclosureList.add(scEnclosureCoolingFanSensorUi);
			}
		}

		if (!scEnclosureIoModuleList.isEmpty())
		{
			for(ScEnclosureIoModuleUi scEnclosureIoModuleUi : scEnclosureIoModuleList)
			{
				ioModuleCacheList.add(scEnclosureIoModuleUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> enclosureList = enclosureNodeCache.get(scEnclosureIoModuleUi.getApiObject().getEnclosureIndex());

				if (enclosureList != null)
					enclosureList.add(scEnclosureIoModuleUi);
			}
		}

		if (!scEnclosurePowerSupplyList.isEmpty())
		{
			for(ScEnclosurePowerSupplyUi scEnclosurePowerSupplyUi : scEnclosurePowerSupplyList)
			{
				powerSupplyCacheList.add(scEnclosurePowerSupplyUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> enclosureList = enclosureNodeCache.get(scEnclosurePowerSupplyUi.getApiObject().getEnclosureIndex());

				if (enclosureList != null)
					enclosureList.add(scEnclosurePowerSupplyUi);
			}
		}

		if (!scEnclosureTemperatureSensorList.isEmpty())
		{
			for(ScEnclosureTemperatureSensorUi scEnclosureTemperatureSensorUi : scEnclosureTemperatureSensorList)
			{
				tempSensorCacheList.add(scEnclosureTemperatureSensorUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> enclosureList = enclosureNodeCache.get(scEnclosureTemperatureSensorUi.getApiObject().getEnclosureIndex());

				if (enclosureList != null)
					enclosureList.add(scEnclosureTemperatureSensorUi);
			}
		}

		if (!scDiskList.isEmpty())
		{
			for(ScDiskUi scDiskUi : scDiskList)
			{
				diskCacheList.add(scDiskUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> enclosureList = enclosureNodeCache.get(scDiskUi.getApiObject().getEnclosureIndex());

				if (enclosureList != null)
					enclosureList.add(scDiskUi);
			}
		}

		if (!scDrawerList.isEmpty())
		{
			for(ScEnclosureDrawerUi scEnclosureDrawerUi : scDrawerList)
			{
				drawerCacheList.add(scEnclosureDrawerUi);
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> enclosureList = enclosureNodeCache.get(scEnclosureDrawerUi.getApiObject().getEnclosureIndex());

				if (enclosureList != null)
					enclosureList.add(scEnclosureDrawerUi);
			}
		}

		// Written after all attachments, replacing any list created for an enclosure with index 0.
		enclosureNodeCache.put(0L, enclosureCacheList);

		retList.add(enclosureNodeCache);

		// Fixed positions: 0 audible alarms, 1 cooling fan sensors, 2 I/O modules, 3 power
		// supplies, 4 temperature sensors, 5 disks, 6 drawers.
		enclosureOtherNodeCache.put(0L, audibleAlarmCacheList);
		enclosureOtherNodeCache.put(1L, coolingFanSensorCacheList);
		enclosureOtherNodeCache.put(2L, ioModuleCacheList);
		enclosureOtherNodeCache.put(3L, powerSupplyCacheList);
		enclosureOtherNodeCache.put(4L, tempSensorCacheList);
		enclosureOtherNodeCache.put(5L, diskCacheList);
		enclosureOtherNodeCache.put(6L, drawerCacheList);

		retList.add(enclosureOtherNodeCache);

		return retList;
	}


	public List<CmlApiScUiObject<? extends RallarelEmApiObject>> loadHwUpsList()
	{
		Collection<ScUpsUi> scUpsList = this.getUpsList();

		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> upsCacheList = new ArrayList<>();

		// Copies the UPS objects into a list typed for the tree. The result is a new list, which
		// is empty when the Storage Center is unavailable.
		if (!scUpsList.isEmpty())
		{
			for(ScUpsUi scUpsUi : scUpsList)
			{
				upsCacheList.add(scUpsUi);
			}
		}

		return upsCacheList;
	}


	public HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadDisksNode()
	{
		// The default shows the full folder, folder class and disk hierarchy.
		return loadDisksNode(false, false);
	}


	public HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadDisksNode(boolean hideDiskFolders, boolean hideDiskClasses)
	{
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskNodeCache = new HashMap<>();

		Collection<ScDiskUi> diskList = this.getScDiskList();

		// The two flags choose one of four layouts. In each, key 0 holds the top-level items and
		// the other keys map a parent index to its children.
		if (hideDiskFolders && hideDiskClasses)
		{
			//Disks go directly under the root node
			diskNodeCache.put(0L, new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>(diskList));
		}
		else if(hideDiskFolders)
		{
			// With folders hidden, disk classes become the top level and each disk is filed by its
			// class index. A disk whose class is not listed is dropped without a log entry.
			Collection<ScDiskClassUi> diskClassList = this.getScDiskClassList();
			ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> diskClassCacheList = new ArrayList<>();
			//Disk class root nodes first
			for(ScDiskClassUi scDiskClassUi : diskClassList)
			{
				long index = scDiskClassUi.getApiObject().getIndex();

				diskNodeCache.put(index, new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
				diskClassCacheList.add(scDiskClassUi);
			}
			//Disk nodes second
			for (ScDiskUi scDiskUi : diskList)
			{
				long diskClassIndex = scDiskUi.getApiObject().getDiskClassIndex();

				List<CmlApiScUiObject<? extends RallarelEmApiObject>> classList = diskNodeCache.get(diskClassIndex);
				if (classList != null)
					classList.add(scDiskUi);
			}

			diskNodeCache.put(0L, diskClassCacheList);
		}
		else if(hideDiskClasses)
		{
			// With classes hidden, folders become the top level and disks are filed directly by
			// folder index. A disk with an unknown folder is logged and left out.
			Collection<ScDiskFolderUi> diskFolderList = this.getScDiskFolderList();

			//Disk folders first
			for(ScDiskFolderUi scDiskFolderUi : diskFolderList)
			{
				long index = scDiskFolderUi.getApiObject().getIndex();
				diskNodeCache.put(index, new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
			}

			for (ScDiskUi scDiskUi : diskList)
			{
				long diskFolderIndex = scDiskUi.getApiObject().getDiskFolderIndex();
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = diskNodeCache.get(diskFolderIndex);
				if (list != null)
				{
					list.add(scDiskUi);
				}
				else
				{
					ClientLoggingUtil.logMessage("Unable to find disk list for disk folder [Index: " + diskFolderIndex + "]");
				}
			}
			// Include the unassigned folder only if it holds disks.
			boolean includeUnassigned = false;
			// Stays false, so the external folder is left out of the root list in this layout.
			boolean includeExternal = false;
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = diskNodeCache.get((long) StorageCenterService.FOLDER_UNASSIGNED);
			if(list != null && list.size() > 0)
			{
				includeUnassigned = true;
			}

			//Keep the folder order, adding the unassigned or external folders only when flagged
			ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> diskFolderCacheList = new ArrayList<>();

			// Every folder keeps its own child list in the map; this loop only decides which
			// folders are listed at the top level.
			for(ScDiskFolderUi diskFolderUi : diskFolderList)
			{
				long index = diskFolderUi.getApiObject().getIndex();
				if(index == StorageCenterService.FOLDER_UNASSIGNED && includeUnassigned)
				{
					diskFolderCacheList.add(diskFolderUi);
				}
				else if(index == StorageCenterService.FOLDER_EXTERNAL && includeExternal)
				{
					diskFolderCacheList.add(diskFolderUi);
				}
				else if(index == StorageCenterService.FOLDER_UNASSIGNED || index == StorageCenterService.FOLDER_EXTERNAL)
				{
					continue;
				}
				else
				{
					diskFolderCacheList.add(diskFolderUi);
				}
			}

			diskNodeCache.put(0L, diskFolderCacheList);
		}
		else
		{
			// Full layout: folders at the top, folder classes under their folder, disks under
			// their folder class.
			Collection<ScDiskFolderUi> diskFolderList = this.getScDiskFolderList();
			Collection<ScDiskFolderClassUi> diskFolderClassList = this.getScDiskFolderClassList();

			//Disk folders are first
			for(ScDiskFolderUi scDiskFolderUi : diskFolderList)
			{
				long index = scDiskFolderUi.getApiObject().getIndex();
				diskNodeCache.put(index, new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
			}

			for(ScDiskFolderClassUi scDiskFolderClassUi : diskFolderClassList)
			{
				long index = scDiskFolderClassUi.getApiObject().getIndex();
				// Folder classes and folders share one key space in diskNodeCache, so each class
				// list is stored under the class's own index.
				long parentIndex = scDiskFolderClassUi.getApiObject().getDiskFolderIndex();

				diskNodeCache.put(index, new ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>>());
				// A class whose index equals its folder index is treated as a root instance and is
				// not attached under the folder.
				if(index == parentIndex)
				{
					// this is the root node instance.
					continue;
				}
				else
				{
					List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = diskNodeCache.get(parentIndex);
					if (list != null)
						list.add(scDiskFolderClassUi);
				}
			}

			for (ScDiskUi scDiskUi : diskList)
			{
				long diskFolderIndex = scDiskUi.getApiObject().getDiskFolderIndex();
				// The lookup assumes folder class indexes are formed as folderIndex times 1000
				// plus classIndex: a disk in folder 2 with class 3 is looked up under 2003.
				long diskFolderClassIndex = (diskFolderIndex * 1000) + scDiskUi.getApiObject().getDiskClassIndex();

				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = diskNodeCache.get(diskFolderClassIndex);
				if (list != null)
				{
					list.add(scDiskUi);
				}
				else
				{
					// A disk whose folder-class key has no list is normally only logged. The
					// exception is the unassigned folder, FOLDER_UNASSIGNED. Those
					// disks hang directly under the folder, so unassigned disks still appear
					// without a class level.
					if(diskFolderIndex == StorageCenterService.FOLDER_UNASSIGNED)
					{
						list = diskNodeCache.get(diskFolderIndex);
						if (list != null)
						{
							list.add(scDiskUi);
						}
						else
						{
							ClientLoggingUtil.logMessage("Unable to find disk list for unassigned disk folder");
						}
					}
					else
						ClientLoggingUtil.logMessage("Unable to find disk list for disk folder class [Index: " + diskFolderClassIndex + "]");
				}
			}

			// Include the unassigned folder only if it holds disks.
			boolean includeUnassigned = false;
			boolean includeExternal = false;
			// Any child under the unassigned folder's key makes that folder appear in the root
			// list, whether it is a folder class attached to it or a disk placed there by the
			// fallback above.
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = diskNodeCache.get((long) StorageCenterService.FOLDER_UNASSIGNED);
			if(list != null && list.size() > 0)
			{
				includeUnassigned = true;
			}

			//Keep the folder order, adding the unassigned or external folders only when flagged
			ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> diskFolderCacheList = new ArrayList<>();

			for(ScDiskFolderUi diskFolderUi : diskFolderList)
			{
				long index = diskFolderUi.getApiObject().getIndex();

				if(index == StorageCenterService.FOLDER_UNASSIGNED && includeUnassigned)
				{
					diskFolderCacheList.add(diskFolderUi);
				}
				else if(index == StorageCenterService.FOLDER_EXTERNAL && includeExternal)
				{
					diskFolderCacheList.add(diskFolderUi);
				}
				else if(index == StorageCenterService.FOLDER_UNASSIGNED || index == StorageCenterService.FOLDER_EXTERNAL)
				{
					continue;
				}
				else
				{
					diskFolderCacheList.add(diskFolderUi);
				}
			}

			// Key 0 is set last, after every folder and class list has been filled.
			diskNodeCache.put(0L, diskFolderCacheList);
		}

		return diskNodeCache;
	}


	public HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadDisksByDiskClass()
	{
		// Groups every disk by class index; only classes with at least one disk get a key.
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskHash = new HashMap<>();
		Collection<ScDiskUi> diskList = this.getScDiskList();

		for (ScDiskUi scDiskUi : diskList)
		{
			long classIndex = scDiskUi.getApiObject().getDiskClassIndex();
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = diskHash.get(classIndex);

			if (list == null)
			{
				list = new ArrayList<>();
				diskHash.put(classIndex, list);
			}

			list.add(scDiskUi);
		}

		return diskHash;
	}


	public HashMap<Long, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> loadDiskDiskClassByDiskFolder()
	{
		// The outer key is the disk folder index and the inner key is the disk class index.
		// Folders with no disks get an empty inner map.
		HashMap<Long, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> diskFolderHash = new HashMap<>();
		Collection<ScDiskFolderUi> diskFolderList = this.getScDiskFolderList();

		for (ScDiskFolderUi scDiskFolderUi : diskFolderList)
		{
			long diskFolderIndex = scDiskFolderUi.getApiObject().getIndex();
			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskClassHash = diskFolderHash.get(diskFolderIndex);

			// The inner map is null only on the first visit to a folder index, so a repeated
			// folder index reuses the existing map without rescanning.
			if (diskClassHash == null)
			{
				diskClassHash = new HashMap<>();
				// The disk list is fetched and scanned once per folder, so the work grows with the
				// number of folders times the number of disks.
				Collection<ScDiskUi> diskList = this.getScDiskList();

				for (ScDiskUi scDiskUi : diskList)
				{
					if(diskFolderIndex == scDiskUi.getApiObject().getDiskFolderIndex())
					{
						long classIndex = scDiskUi.getApiObject().getDiskClassIndex();
						List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = diskClassHash.get(classIndex);

						if (list == null)
						{
							list = new ArrayList<>();
							diskClassHash.put(classIndex, list);
						}

						list.add(scDiskUi);
					}
				}

			}

			diskFolderHash.put(diskFolderIndex, diskClassHash);
		}
		return diskFolderHash;
	}


	public HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadDisksByDiskFolder()
	{
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskHash = new HashMap<>();
		Collection<ScDiskUi> diskList = this.getScDiskList();

		for (ScDiskUi scDiskUi : diskList)
		{
			long folderIndex = scDiskUi.getApiObject().getDiskFolderIndex();
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = diskHash.get(folderIndex);

			if (list == null)
			{
				list = new ArrayList<>();
				diskHash.put(folderIndex, list);
			}

			list.add(scDiskUi);
		}

		return diskHash;
	}


	public Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> loadPortableVolumeList()
	{
		Collection<ScPortableVolumeUi> portableVolumeList = this.getScPortableVolumeList();
		// Copying into a new list widens the element type for the tree and detaches the result
		// from the cache's collection.
		Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> retList = new ArrayList<>(portableVolumeList);

		return retList;
	}


	public HashMap<String, List<ScPortableVolumeUi>> loadPortableVolumesByNode()
	{
		HashMap<String, List<ScPortableVolumeUi>> portableVolumeHash = new HashMap<>();
		Collection<ScPortableVolumeUi> portableVolumeList = this.getScPortableVolumeList();

		for (ScPortableVolumeUi scPortableVolume : portableVolumeList)
		{
			// Grouped by the instance id of the owning node. Unlike loadPortableVolumeDisksByNode,
			// there is no null check on the node.
			String nodeInstanceId = scPortableVolume.getApiObject().getPortableVolumeNode().getInstanceId();
			List<ScPortableVolumeUi> list = portableVolumeHash.get(nodeInstanceId);

			if (list == null)
			{
				list = new ArrayList<>();
				portableVolumeHash.put(nodeInstanceId, list);
			}

			list.add(scPortableVolume);
		}

		return portableVolumeHash;
	}


	public Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> loadPortableVolumeReplayList()
	{
		Collection<ScPortableVolumeReplayUi> portableVolumeReplayList = this.getScPortableVolumeReplayList();
		Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> retList = new ArrayList<>(portableVolumeReplayList);

		return retList;
	}


	public HashMap<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadPortableVolumeReplaysByVolume()
	{
		HashMap<String, List<ScPortableVolumeReplayUi>> portableVolumeReplayHash = new HashMap<>();
		Collection<ScPortableVolumeReplayUi> portableVolumeReplayList = this.getScPortableVolumeReplayList();

		for (ScPortableVolumeReplayUi scPortableVolumeReplay : portableVolumeReplayList)
		{
			String volumeInstanceId = scPortableVolumeReplay.getApiObject().getPortableVolume().getInstanceId();
			List<ScPortableVolumeReplayUi> list = portableVolumeReplayHash.get(volumeInstanceId);

			if (list == null)
			{
				list = new ArrayList<>();
				portableVolumeReplayHash.put(volumeInstanceId, list);
			}

			list.add(scPortableVolumeReplay);
		}

		HashMap<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> genericHash = new HashMap<>();

		// The typed map exists because a List<ScPortableVolumeReplayUi> cannot be stored as a
		// List<CmlApiScUiObject<? extends RallarelEmApiObject>>. Each list is sorted by freeze
		// time and then copied into the generic type.
		for(Map.Entry<String, List<ScPortableVolumeReplayUi>> entry : portableVolumeReplayHash.entrySet())
		{
			// Each list is sorted in place by the gFreezeTime attribute, through a
			// CmlApiUiObjectComparator constructed with false as its first argument, before it is
			// copied.
			Collections.sort(entry.getValue(), new CmlApiUiObjectComparator(false,
				new RallarelApiAttribute[] { ScPortableVolumeReplay.gFreezeTime }));

			List<CmlApiScUiObject<? extends RallarelEmApiObject>> retList = new ArrayList<>(entry.getValue());

			genericHash.put(entry.getKey(), retList);
		}

		return genericHash;
	}


	public Collection<ScPortableVolumeDiskUi> loadPortableVolumeDiskList()
	{
		// Returns the getter's collection itself rather than a copy, unlike the other list loaders
		// here.
		return this.getScPortableVolumeDiskList();

	}

	public HashMap<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadPortableVolumeDisksByNode()
	{
		HashMap<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> portableVolumeDiskHash = new HashMap<>();
		Collection<ScPortableVolumeDiskUi> portableVolumeDiskList = this.getScPortableVolumeDiskList();

		for(ScPortableVolumeDiskUi scPortableVolumeDisk : portableVolumeDiskList)
		{
			// Entries with a null object, null api object or null node are skipped instead of
			// being grouped.
			if(scPortableVolumeDisk != null &&
				scPortableVolumeDisk.getApiObject() != null &&
				scPortableVolumeDisk.getApiObject().getPortableVolumeNode() != null
			)
			{
				String nodeInstanceId = scPortableVolumeDisk.getApiObject().getPortableVolumeNode().getInstanceId();
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = portableVolumeDiskHash.get(nodeInstanceId);

				if(list == null)
				{
					list = new ArrayList<>();
					portableVolumeDiskHash.put(nodeInstanceId, list);
				}
				list.add(scPortableVolumeDisk);
			}
		}
		return portableVolumeDiskHash;
	}


	public Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> loadPortableVolumeNodesList()
	{
		Collection<ScPortableVolumeNodeUi> portableVolumeStateList = this.getScPortableVolumeNodeList();
		Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> retList = new ArrayList<>(portableVolumeStateList);

		return retList;
	}


	public HashMap<String, List<ScStorageTypeUi>> loadStorageTypesByDiskFolder()
	{
		HashMap<String, List<ScStorageTypeUi>> storageTypeHash = new HashMap<>();
		Collection<ScStorageTypeUi> storageTypeList = this.getScStorageTypeList();

		for (ScStorageTypeUi scStorageTypeUi : storageTypeList)
		{
			// Each storage type is grouped under the instance id of its disk folder.
			String diskFolderInstanceId = scStorageTypeUi.getApiObject().getDiskFolder().getInstanceId();
			List<ScStorageTypeUi> list = storageTypeHash.get(diskFolderInstanceId);

			if (list == null)
			{
				list = new ArrayList<>();
				storageTypeHash.put(diskFolderInstanceId, list);
			}

			list.add(scStorageTypeUi);
		}

		return storageTypeHash;
	}


	public Collection<ScStorageTypeUi> loadStorageTypeList()
	{
		Collection<ScStorageTypeUi> storageTypeList = this.getScStorageTypeList();
		// Copied into a new list; unlike loadStorageProfileList, no filtering is applied.
		Collection<ScStorageTypeUi> retList = new ArrayList<>(storageTypeList);

		return retList;
	}


	public HashMap<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> loadStorageTypeClassesByStorageType()
	{
		HashMap<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> storageTypeClassHash = new HashMap<>();
		Collection<ScStorageTypeClassUi> storageTypeClassList = this.getScStorageTypeClassList();

		for (ScStorageTypeClassUi scStorageTypeClassUi : storageTypeClassList)
		{
			String storageTypeInstanceId = scStorageTypeClassUi.getApiObject().getStorageType().getInstanceId();
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = storageTypeClassHash.get(storageTypeInstanceId);

			if (list == null)
			{
				list = new ArrayList<>();
				storageTypeClassHash.put(storageTypeInstanceId, list);
			}

			list.add(scStorageTypeClassUi);
		}

		return storageTypeClassHash;
	}


	public Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> loadReplayProfileList()
	{
		Collection<ScReplayProfileUi> replayProfileList = this.getScReplayProfileList();
		Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> retList = new ArrayList<>(replayProfileList);

		return retList;
	}


	public Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> loadStorageProfileList()
	{
		Collection<ScStorageProfileUi> storageProfileList = this.getScStorageProfileList();

		ArrayList<CmlApiScUiObject<? extends RallarelEmApiObject>> retList = new ArrayList<>();

		// Omit empty flash/non-flash optimized profiles based on preferences and config if
		// 1) Not in use by any volume.
		// 2) Not allowed by that preference.
		// 3) SC only has one of those flash configurations (but the profile is allowed by that setting).
		for(ScStorageProfileUi profile : storageProfileList)
		{
			// Example: with only flash optimized configured, an unused profile allowed only for
			// non-flash fails the second test, since non-flash is not configured and flash is, and
			// fails the third, since it is not allowed for flash, so it is omitted. With neither
			// configured, the same profile passes the second test because flash is not configured.
			// Any profile with a volume is always kept.
			if(profile.getApiObject().getVolumeCount() > 0 ||
				(profile.getApiObject().isAllowedForNonFlashOptimized() &&
					(this.sc.getApiObject().isNonFlashOptimizedConfigured() ||
						!this.sc.getApiObject().isFlashOptimizedConfigured()))||
				(profile.getApiObject().isAllowedForFlashOptimized() &&
					this.sc.getApiObject().isFlashOptimizedConfigured())
			)
			{
				retList.add(profile);
			}
		}

		return retList;
	}


	public Collection<ScExternalDeviceUi> loadExternalDeviceList()
	{
		Collection<ScExternalDeviceUi> externalDeviceList = this.getScExternalDeviceList();
		Collection<ScExternalDeviceUi> retList = new ArrayList<>(externalDeviceList);

		return retList;
	}


	public Collection<ScExternalDeviceImportUi> loadExternalDeviceImportList()
	{
		Collection<ScExternalDeviceImportUi> externalDeviceImportList = this.getScExternalDeviceImportList();
		Collection<ScExternalDeviceImportUi> retList = new ArrayList<>(externalDeviceImportList);

		return retList;
	}


	public ScLicensedFeature[] getFeatureList()
	{
		// Returns the array from the last successful updateFeatureList call, or null before the
		// first one. A failing update throws and keeps the old array.
		return this.featureList;
	}


	public void updateFeatureList() throws RallarelApiMethodException
	{
		// The API exception propagates to the caller, and inside updateService it also skips the
		// steps after this one.
		this.featureList = this.sc.getApiObject().getLicensedFeatureList(ConnectionManager.getService());
	}


	public ScLicensedLimit[] getLimitList()
	{
		return this.limitList;
	}


	public void updateLimitList() throws RallarelApiMethodException
	{
		this.limitList = this.sc.getApiObject().getLicensedLimitList(ConnectionManager.getService());
	}


	public ScUserPreferences getScUserPreferences()
	{
		return this.getScUserPreferences(false);
	}


	public ScUserPreferences getScUserPreferences(boolean flushCache)
	{
		synchronized (this.sc)
		{
			// A reload happens when it is forced or when nothing is cached, but only while the
			// Storage Center is available; otherwise the cached value, possibly null, is returned.
			if (flushCache || this.preferences == null)
			{
				if (this.isScAvailable())
				{
					try
					{
						this.preferences = this.getSc().getApiObject().getUserPreferences(ConnectionManager.getService());
					}
					catch (RallarelApiMethodException e)
					{
						// On failure an exception dialog is shown, and the previous preferences
						// are kept and returned.
						CmlUiUtil.showExceptionDialog(e, this.sc.getApiObject().getSerialNumber());
					}
				}
			}

			return this.preferences;
		}
	}


	public void flushScUserPreferences()
	{
		synchronized (this.sc)
		{
			this.preferences = null;
		}
	}


	public void flushScUserHash()
	{
		this.scCache.flushScUserHash();
	}


	public Collection<ScUserUi> getScUserList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScUserHash().values();
	}


	public void flushDeletedScUserHash()
	{
		this.scCache.flushDeletedScUserHash();
	}


	public Collection<ScUserUi> getDeletedScUserList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getDeletedScUserHash().values();
	}


	public Collection<ScUserUi> getLocalScUserList()
	{
		// getLocalScUserList and getDirScUserList split the same availability-checked user list on
		// the directory user flag, so together they cover each user exactly once.
		ArrayList<ScUserUi> localList = new ArrayList<>();

		for (ScUserUi user : this.getScUserList())
		{
			if (!user.getApiObject().isDirectoryUser())
			{
				localList.add(user);
			}
		}

		return localList;
	}


	public Collection<ScUserUi> getDirScUserList()
	{
		ArrayList<ScUserUi> dirList = new ArrayList<>();

		for (ScUserUi user : this.getScUserList())
		{
			if (user.getApiObject().isDirectoryUser())
			{
				dirList.add(user);
			}
		}

		return dirList;
	}


	public void flushScUserGroupHash()
	{
		this.scCache.flushScUserGroupHash();
	}


	public Collection<ScUserGroupUi> getScUserGroupList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScUserGroupHash().values();
	}


	public void flushScVolumeFoldersByUserGroupHash()
	{
		this.scCache.flushScUserGroupVolumeFolderHash();
	}


	public Collection<ScVolumeFolderUi> getScVolumeFoldersByUserGroup(String userGroupInstanceId)
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		// When the Storage Center is available, this is Map.get on the cache's map, so an unknown
		// group id returns null rather than an empty list. The server and disk folder variants
		// below behave the same way.
		return this.scCache.getScUserGroupVolumeFolderHash().get(userGroupInstanceId);
	}


	public void flushScServerFoldersByUserGroupHash()
	{
		this.scCache.flushScUserGroupServerFolderHash();
	}


	public Collection<ScServerFolderUi> getScServerFoldersByUserGroup(String userGroupInstanceId)
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScUserGroupServerFolderHash().get(userGroupInstanceId);
	}


	public void flushScDiskFoldersByUserGroupHash()
	{
		this.scCache.flushScUserGroupDiskFolderHash();
	}


	public Collection<ScDiskFolderUi> getScDiskFoldersByUserGroup(String userGroupInstanceId)
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScUserGroupDiskFolderHash().get(userGroupInstanceId);
	}


	public void flushScDirectoryUserGroupHash()
	{
		this.scCache.flushScDirectoryUserGroupHash();
	}


	public Collection<ScDirectoryUserGroupUi> getScDirectoryUserGroupList()
	{
		if (!this.isScAvailable())
		{
			return new ArrayList<>();
		}
		return this.scCache.getScDirectoryUserGroupHash().values();
	}


	public boolean supportsIpv6()
	{
		// This pattern holds for all the capability checks below: false until updateCapabilities
		// has stored a capabilities object, then the value reported there.
		return (this.capabilities == null) ? false : this.capabilities.isIpv6Supported();
	}


	public boolean supportsSecureConsoleReservation()
	{
		return (this.capabilities == null) ? false : this.capabilities.isSecureConsoleReservationSupported();
	}


	public boolean supportsNatConfiguration()
	{
		return (this.capabilities == null) ? false : this.capabilities.isNatConfigurationSupported();
	}


	public boolean supportsAdvancedSyncReplication()
	{
		return (this.capabilities == null) ? false : this.capabilities.isAdvancedSyncReplicationSupported();
	}


	public boolean supportsSyncReplication()
	{
		return (this.capabilities == null) ? false : this.capabilities.isSyncReplicationSupported();
	}


	public boolean supportsReplication()
	{
		return (this.capabilities == null) ? false : this.capabilities.isReplicationSupported();
	}


	public boolean supportsHeterogeneousReplication()
	{
		return (this.capabilities == null) ? false : this.capabilities.isHeterogeneousReplicationSupported();
	}


	public boolean supportsPortableVolume()
	{
		return (this.capabilities == null) ? false : this.capabilities.isPortableVolumeSupported();
	}


	public boolean supportsLiveVolume()
	{
		return (this.capabilities == null) ? false : this.capabilities.isLiveVolumeSupported();
	}


	public boolean supportsAdvancedSyncReplicationSyncModeModify()
	{
		return (this.capabilities == null) ? false : this.capabilities.isAdvancedSyncReplicationSyncModeModifySupported();
	}


	public boolean supportsFluidCache()
	{
		return (this.capabilities == null) ? false : this.capabilities.isFluidCacheSupported();
	}


	public boolean supportsPartialConnectivityAlerts()
	{
		return (this.capabilities == null) ? false : this.capabilities.isPartialConnectivityAlertsSupported();
	}


	public boolean supportsDirectoryServices()
	{
		return (this.capabilities == null) ? false : this.capabilities.isDirectoryServicesSupported();
	}


	public boolean supportsSelfEncryptingDrives()
	{
		return (this.capabilities == null) ? false : this.capabilities.isSelfEncryptingDrivesSupported();
	}


	public boolean supportsCompression()
	{
		return (this.capabilities == null) ? false : this.capabilities.isCompressionSupported();
	}


	public boolean supportsCacheManagement()
	{
		return (this.capabilities == null) ? false : this.capabilities.isCacheManagementSupported();
	}


	public boolean supportsServerLoadEqualizer()
	{
		return (this.capabilities == null) ? false : this.capabilities.isServerLoadEqualizerSupported();
	}


	public boolean supportsMultiVlan()
	{
		return (this.capabilities == null) ? false : this.capabilities.isMultiVlanSupported();
	}


	public boolean supportsPasswordConfiguration()
	{
		return (this.capabilities == null) ? false : this.capabilities.isPasswordConfigurationSupported();
	}


	public boolean supportsPortPing()
	{
		return (this.capabilities == null) ? false : this.capabilities.isIscsiPortPingSupported();
	}


	public boolean supportsUpdate()
	{
		return (this.capabilities == null) ? false : this.capabilities.isUpdateSupported();
	}


	public boolean supportsDiskManagement()
	{
		return (this.capabilities == null) ? false : this.capabilities.isDiskManagementSupported();
	}


	public boolean supportsStorageTypeManagement()
	{
		return (this.capabilities == null) ? false : this.capabilities.isStorageTypeManagementSupported();
	}


	public boolean supportsStorageProfileManagement()
	{
		return (this.capabilities == null) ? false : this.capabilities.isStorageProfileManagementSupported();
	}


	public boolean supportsFaultDomainManagement()
	{
		return (this.capabilities == null) ? false : this.capabilities.isFaultDomainManagementSupported();
	}


	public boolean supportsVolumeSizeLimits()
	{
		return (this.capabilities == null) ? false : this.capabilities.isVolumeSizeLimitationSupported();
	}


	public boolean supportsVolumePreallocation()
	{
		return (this.capabilities == null) ? false : this.capabilities.isVolumePreallocationSupported();
	}


	public boolean supportsVirtualServers()
	{
		return (this.capabilities == null) ? false : this.capabilities.isVirtualServersSupported();
	}


	public boolean supportsPreferredLanguage()
	{
		return (this.capabilities == null) ? false : this.capabilities.isPreferredLanguageSupported();
	}


	public boolean isSingleStepWizardPreferred()
	{
		// Both wizard checks are false without capabilities, and a style other than Unguided or
		// Guided makes both false as well.
		return (this.capabilities == null) ? false : (this.capabilities.getDefaultWizardStyle() == WizardStyleEnum.Unguided) ? true : false;
	}


	public boolean isMultiStepWizardPreferred()
	{
		return (this.capabilities == null) ? false : (this.capabilities.getDefaultWizardStyle() == WizardStyleEnum.Guided) ? true : false;
	}


	public StorageSize getMaxFluidFsClusterSize()
	{
		// Without capabilities, a fixed 512 TB size is returned instead of null.
		return (this.capabilities == null) ? new StorageSize(512.0, StorageSize.StorageSizeType.TB) : this.capabilities.getMaxFluidFsClusterSize();
	}


	public boolean isFibreChannelFrontEndConfigured()
	{
		// The configuration checks default to true while no configuration has been fetched.
		return (this.configuration == null) ? true : this.configuration.isFibreChannelFrontEndConfigured();
	}


	public boolean isIscsiFrontEndConfigured()
	{
		return (this.configuration == null) ? true : this.configuration.isIscsiFrontEndConfigured();
	}


	public boolean isSasFrontEndConfigured()
	{
		return (this.configuration == null) ? true : this.configuration.isSasFrontEndConfigured();
	}


	public boolean isBackEndConfigured()
	{
		return (this.configuration == null) ? true : this.configuration.isBackEndConfigured();
	}


	public void flushScStorageSettings()
	{
		this.scCache.flushScStorageSettings();
	}


	public ScStorageSettings getScStorageSettings()
	{
		// No availability check here; the call goes straight to the cache.
		return this.scCache.getScStorageSettings();
	}


	/**
	 * These cache accessors give callers direct access to the caches that the getters above wrap,
	 * bypassing the availability checks.
	 */
	public ScUiCache getScCache()
	{
		return this.scCache;
	}


	public ScServerUiCache getServerCache()
	{
		return this.serverCache;
	}


	public ScVolumeUiCache getVolumeCache()
	{
		return this.volumeCache;
	}


	public ScDiskUiCache getDiskCache()
	{
		return this.diskCache;
	}


	public ScReplicationUiCache getReplicationCache()
	{
		return this.replicationCache;
	}


	public ScHardwareUiCache getHardwareCache()
	{
		return this.hardwareCache;
	}


	public ScMappingUiCache getMappingCache()
	{
		return this.mappingCache;
	}



	public ScCapabilities getCapabilities()
	{
		return this.capabilities;
	}


	public void updateCapabilities() throws RallarelApiMethodException
	{
		// Replaces the capabilities only on success; an API exception leaves the earlier object,
		// or null, in place.
		this.capabilities = this.sc.getApiObject().getCapabilities(ConnectionManager.getService());
	}


	public ScConfiguration getConfiguration()
	{
		return this.configuration;
	}


	public void updateConfiguration() throws RallarelApiMethodException
	{
		this.configuration = this.sc.getApiObject().getConfiguration(ConnectionManager.getService());
	}


	public void updateService() throws RallarelApiMethodException
	{
		// Step order matters: updateDirService reads directory support from the capabilities
		// fetched earlier in the sequence. The user, directory and controller steps quietly do
		// nothing while the Storage Center is unavailable, whereas the capability, feature and
		// configuration steps throw and stop the sequence.
		this.updateScUser();
		this.updateCapabilities();
		this.updateFeatureList();
		this.updateConfiguration();
		this.updateDirService();
		this.updateControllers();
	}


	public void flushVolumeStorageUsageCache()
	{
		// Each flush goes through getSc, taking the sc lock on every call. The storage manager is
		// checked for null before its cache is invalidated, and nothing happens when it is
		// missing.
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateVolumeStorageUsageCache();
		}
	}


	public void flushVolumeStorageGrowthCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateVolumeStorageGrowthCache();
		}
	}


	public void flushVolumeFolderStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateVolumeFolderStorageUsageCache();
		}
	}


	public void flushServerStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateServerStorageUsageCache();
		}
	}


	public void flushServerFolderStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateServerFolderStorageUsageCache();
		}
	}


	public void flushDiskStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateDiskStorageUsageCache();
		}
	}


	public void flushDiskFolderStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateDiskFolderStorageUsageCache();
		}
	}


	public void flushDiskFolderTierStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateDiskFolderTierStorageUsageCache();
		}
	}


	public void flushDiskFolderClassStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateDiskFolderClassStorageUsageCache();
		}
	}


	public void flushDiskClassStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateDiskClassStorageUsageCache();
		}
	}
	

	public void flushStorageTypeStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateStorageTypeStorageUsageCache();
		}
	}
	

	public void flushStorageTypeClassStorageUsageCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateStorageTypeClassStorageUsageCache();
		}
	}


	public void flushStorageTypeClassStorageGrowthCache()
	{
		if (this.getSc() != null && this.getSc().getStorageManager() != null)
		{
			this.getSc().getStorageManager().invalidateStorageTypeClassStorageGrowthCache();
		}
	}




	/**
	 * Synchronized on this instance, which is a different monitor from the sc lock that updateSc
	 * holds when it calls these accessors.
	 */
	public synchronized UpdateStatusEnum getPreviousUpdateStatus() {
		return previousUpdateStatus;
	}


	public synchronized void setPreviousUpdateStatus(UpdateStatusEnum prevUpdateStatus) {
		this.previousUpdateStatus = prevUpdateStatus;
	}

}
