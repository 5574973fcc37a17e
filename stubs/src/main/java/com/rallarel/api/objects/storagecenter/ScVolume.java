// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScVolume extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gActive = new BooleanApiAttribute("Active");
	public static final BooleanApiAttribute gCmmDestination = new BooleanApiAttribute("CmmDestination");
	public static final BooleanApiAttribute gCmmSource = new BooleanApiAttribute("CmmSource");
	public static final SizeApiAttribute gConfiguredSize = new SizeApiAttribute("ConfiguredSize");
	public static final BooleanApiAttribute gDeleteAllowed = new BooleanApiAttribute("DeleteAllowed");
	public static final StringApiAttribute gDeviceId = new StringApiAttribute("DeviceId");
	public static final BooleanApiAttribute gFlashOptimized = new BooleanApiAttribute("FlashOptimized");
	public static final LongApiAttribute gHistoryIndex = new LongApiAttribute("HistoryIndex");
	public static final BooleanApiAttribute gHostCacheEnabled = new BooleanApiAttribute("HostCacheEnabled");
	public static final BooleanApiAttribute gInRecycleBin = new BooleanApiAttribute("InRecycleBin");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gLiveVolume = new BooleanApiAttribute("LiveVolume");
	public static final BooleanApiAttribute gMapped = new BooleanApiAttribute("Mapped");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final BooleanApiAttribute gPortableVolumeDestination = new BooleanApiAttribute("PortableVolumeDestination");
	public static final BooleanApiAttribute gReplayAllowed = new BooleanApiAttribute("ReplayAllowed");
	public static final BooleanApiAttribute gReplicationDestination = new BooleanApiAttribute("ReplicationDestination");
	public static final BooleanApiAttribute gReplicationSource = new BooleanApiAttribute("ReplicationSource");
	public static final BooleanApiAttribute gSecureDataUsed = new BooleanApiAttribute("SecureDataUsed");
	public static final StringApiAttribute gSerialNumber = new StringApiAttribute("SerialNumber");
	public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);
	public static final BooleanApiAttribute gUsedByLegacyFluidFsNasVolume = new BooleanApiAttribute("UsedByLegacyFluidFsNasVolume");
	public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);
	public static final StringApiAttribute gVolumeFolderPath = new StringApiAttribute("VolumeFolderPath");

	public boolean isActive() {
		return getBoolean(gActive);
	}

	public boolean isCmmDestination() {
		return getBoolean(gCmmDestination);
	}

	public boolean isCmmSource() {
		return getBoolean(gCmmSource);
	}

	public StorageSize getConfiguredSize() {
		return getAttributeValue(gConfiguredSize);
	}

	public String getDeviceId() {
		return getAttributeValue(gDeviceId);
	}

	public boolean isFlashOptimized() {
		return getBoolean(gFlashOptimized);
	}

	public long getHistoryIndex() {
		return getLong(gHistoryIndex);
	}

	public boolean isHostCacheEnabled() {
		return getBoolean(gHostCacheEnabled);
	}

	public boolean isInRecycleBin() {
		return getBoolean(gInRecycleBin);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public boolean isLiveVolume() {
		return getBoolean(gLiveVolume);
	}

	public boolean isMapped() {
		return getBoolean(gMapped);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public boolean isPortableVolumeDestination() {
		return getBoolean(gPortableVolumeDestination);
	}

	public boolean isReplicationDestination() {
		return getBoolean(gReplicationDestination);
	}

	public boolean isReplicationSource() {
		return getBoolean(gReplicationSource);
	}

	public boolean isSecureDataUsed() {
		return getBoolean(gSecureDataUsed);
	}

	public String getSerialNumber() {
		return getAttributeValue(gSerialNumber);
	}

	public RallarelApiObjectInstance<ScStorageType> getStorageType() {
		return getAttributeValue(gStorageType);
	}

	public boolean isUsedByLegacyFluidFsNasVolume() {
		return getBoolean(gUsedByLegacyFluidFsNasVolume);
	}

	public RallarelApiObjectInstance<ScVolumeFolder> getVolumeFolder() {
		return getAttributeValue(gVolumeFolder);
	}

	public long getVolumeFolderIndex() {
		return ScObjectValues.indexOf(getVolumeFolder());
	}

	public String getVolumeFolderPath() {
		return getAttributeValue(gVolumeFolderPath);
	}

	public ScVolumeModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScVolumeModifyMethod(service, this);
	}

	public ScVolumeDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScVolumeDeleteMethod(service, this);
	}

	public ScVolumeRecycleMethod getRecycleMethod(RallarelApiService service) {
		return new ScVolumeRecycleMethod(service, this);
	}

	public ScVolumeRestoreMethod getRestoreMethod(RallarelApiService service) {
		return new ScVolumeRestoreMethod(service, this);
	}

	public ScVolumeStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latest(listArray(service, ScVolumeStorageUsage.class, new GetListFilter().addAttributeFilter(ScVolumeStorageUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME);
	}

	public ScVolumeStorageGrowth getStorageGrowth(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latest(listArray(service, ScVolumeStorageGrowth.class, new GetListFilter().addAttributeFilter(ScVolumeStorageGrowth.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME);
	}

	public ScVolumeIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScVolumeIoUsage.class, new GetListFilter().addAttributeFilter(ScVolumeIoUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public ScMappingProfile[] getMappingProfileList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScMappingProfile.class, new GetListFilter().addAttributeFilter(ScMappingProfile.gVolume, this.<ScVolume>getInstance()));
	}

	public ScReplay[] getReplayList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplay.class, new GetListFilter().addAttributeFilter(ScReplay.gCreateVolume, this.<ScVolume>getInstance()));
	}

	public ScReplication[] getReplicationSourceList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplication.class, new GetListFilter().addAttributeFilter(ScReplication.gSourceVolume, this.<ScVolume>getInstance()));
	}

	public ScReplication getReplicationDestination(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScReplication.class, new GetListFilter().addAttributeFilter(ScReplication.gDestinationVolume, this.<ScVolume>getInstance()));
	}

	public ScCopyMirrorMigrate[] getCopyMirrorMigrateList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScCopyMirrorMigrate.class, new GetListFilter().addAttributeFilter(ScCopyMirrorMigrate.gSourceVolume, this.<ScVolume>getInstance()));
	}

	public ScVolumeConfiguration getVolumeConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScVolumeConfiguration.class, new GetListFilter().addAttributeFilter(ScVolumeConfiguration.gVolume, this.<ScVolume>getInstance()));
	}

	public FluidCacheVolume getFluidCacheVolume(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidCacheVolume.class, new GetListFilter().addAttributeFilter(gSerialNumber, getSerialNumber()));
	}

	public ScReplayProfile[] getReplayProfileList(RallarelApiService service) throws RallarelApiMethodException {
		ScVolumeConfiguration configuration = getVolumeConfiguration(service);
		List<ScReplayProfile> profiles = new ArrayList<ScReplayProfile>();
		if (configuration != null) {
			for (RallarelApiObjectInstance<ScReplayProfile> profile : configuration.getReplayProfileList()) {
				ScReplayProfile object = profile.getObject(service);
				if (object != null) {
					profiles.add(object);
				}
			}
		}
		return toArray(ScReplayProfile.class, profiles);
	}

	public ScServer[] getServerList(RallarelApiService service) throws RallarelApiMethodException {
		List<ScServer> servers = new ArrayList<ScServer>();
		for (ScMappingProfile profile : getMappingProfileList(service)) {
			ScServer server = profile.getServer() == null ? null : profile.getServer().getObject(service);
			if (server != null && !servers.contains(server)) {
				servers.add(server);
			}
		}
		return toArray(ScServer.class, servers);
	}

	public ScVolumeMapToServerMethod getMapToServerMethod(RallarelApiService service, ScServer server) {
		return new ScVolumeMapToServerMethod(service, this, server);
	}

	public static ScVolumeCreateMethod getCreateMethod(RallarelApiService service, String name, StorageSize size, StorageCenter storageCenter) {
		return new ScVolumeCreateMethod(service, name, size, storageCenter);
	}

	public ScVolumeCreateReplayMethod getCreateReplayMethod(RallarelApiService service, String description, long expireTime) {
		return new ScVolumeCreateReplayMethod(service, this, description, expireTime);
	}

	public ScVolumeCreateBootFromSanCopyMethod getCreateBootFromSanCopyMethod(RallarelApiService service, String name) {
		return new ScVolumeCreateBootFromSanCopyMethod(service, this, name);
	}

	public ScVolumeExpandMethod getExpandMethod(RallarelApiService service, StorageSize expandAmount) {
		return new ScVolumeExpandMethod(service, this, expandAmount);
	}

	public ScVolumeStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScVolumeStorageUsage.class, new GetListFilter().addAttributeFilter(ScVolumeStorageUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public static class ScVolumeCreateBootFromSanCopyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);
		public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);

		public ScVolumeCreateBootFromSanCopyMethod(RallarelApiService service, ScVolume target, String name) {
			super(service, target);
			setName(name);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setReplayProfileList(ScReplayProfile[] values) {
			List<RallarelApiObjectInstance<ScReplayProfile>> list = new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>();
			if (values != null) {
				for (ScReplayProfile value : values) {
					list.add(value.<ScReplayProfile>getInstance());
				}
			}
			setAttributeValue(gReplayProfileList, list);
		}
	}

	public static class ScVolumeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCompressionEnabled = new BooleanApiAttribute("CompressionEnabled");
		public static final InstanceApiAttribute<ScDiskFolder> gDiskFolder = new InstanceApiAttribute<ScDiskFolder>("DiskFolder", ScDiskFolder.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final BooleanApiAttribute gReadCache = new BooleanApiAttribute("ReadCache");
		public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);
		public static final SizeApiAttribute gSize = new SizeApiAttribute("ConfiguredSize");
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);
		public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);
		public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);
		public static final BooleanApiAttribute gWriteCache = new BooleanApiAttribute("WriteCache");

		public ScVolumeCreateMethod(RallarelApiService service, String name, StorageSize size, StorageCenter storageCenter) {
			super(service);
			setName(name);
			setSize(size);
			setStorageCenter(storageCenter);
		}

		public boolean isCompressionEnabled() {
			return getBoolean(gCompressionEnabled);
		}

		public RallarelApiObjectInstance<ScDiskFolder> getDiskFolder() {
			return getAttributeValue(gDiskFolder);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public String getNotes() {
			return getAttributeValue(gNotes);
		}

		public boolean isReadCache() {
			return getBoolean(gReadCache);
		}

		@SuppressWarnings("unchecked")
		public RallarelApiObjectInstance<ScReplayProfile>[] getReplayProfileList() {
			List<RallarelApiObjectInstance<ScReplayProfile>> list = ScObjectValues.list(this, gReplayProfileList);
			return list.toArray(new RallarelApiObjectInstance[list.size()]);
		}

		public StorageSize getSize() {
			return getAttributeValue(gSize);
		}

		public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
			return getAttributeValue(gStorageCenter);
		}

		public RallarelApiObjectInstance<ScStorageProfile> getStorageProfile() {
			return getAttributeValue(gStorageProfile);
		}

		public RallarelApiObjectInstance<ScStorageType> getStorageType() {
			return getAttributeValue(gStorageType);
		}

		public RallarelApiObjectInstance<ScVolumeFolder> getVolumeFolder() {
			return getAttributeValue(gVolumeFolder);
		}

		public boolean isWriteCache() {
			return getBoolean(gWriteCache);
		}

		public void setCompressionEnabled(boolean value) {
			setAttributeValue(gCompressionEnabled, Boolean.valueOf(value));
		}

		public void setDiskFolder(RallarelApiObjectInstance<ScDiskFolder> value) {
			setAttributeValue(gDiskFolder, value);
		}

		public void setDiskFolder(ScDiskFolder value) {
			setAttributeValue(gDiskFolder, value == null ? null : value.<ScDiskFolder>getInstance());
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setNotes(String value) {
			setAttributeValue(gNotes, value);
		}

		public void setReadCache(boolean value) {
			setAttributeValue(gReadCache, Boolean.valueOf(value));
		}

		public void setReplayProfileList(RallarelApiObjectInstance<ScReplayProfile>[] values) {
			setAttributeValue(gReplayProfileList, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>(Arrays.asList(values)));
		}

		public void setReplayProfileList(ScReplayProfile[] values) {
			List<RallarelApiObjectInstance<ScReplayProfile>> list = new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>();
			if (values != null) {
				for (ScReplayProfile value : values) {
					list.add(value.<ScReplayProfile>getInstance());
				}
			}
			setAttributeValue(gReplayProfileList, list);
		}

		public void setSize(StorageSize value) {
			setAttributeValue(gSize, value);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}

		public void setStorageProfile(RallarelApiObjectInstance<ScStorageProfile> value) {
			setAttributeValue(gStorageProfile, value);
		}

		public void setStorageProfile(ScStorageProfile value) {
			setAttributeValue(gStorageProfile, value == null ? null : value.<ScStorageProfile>getInstance());
		}

		public void setStorageType(RallarelApiObjectInstance<ScStorageType> value) {
			setAttributeValue(gStorageType, value);
		}

		public void setStorageType(ScStorageType value) {
			setAttributeValue(gStorageType, value == null ? null : value.<ScStorageType>getInstance());
		}

		public void setVolumeFolder(ScVolumeFolder value) {
			setAttributeValue(gVolumeFolder, value == null ? null : value.<ScVolumeFolder>getInstance());
		}

		public void setWriteCache(boolean value) {
			setAttributeValue(gWriteCache, Boolean.valueOf(value));
		}
	}

	public static class ScVolumeCreateReplayMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
		public static final BooleanApiAttribute gDoNotExpire = new BooleanApiAttribute("DoNotExpire");
		public static final LongApiAttribute gExpireTime = new LongApiAttribute("ExpireTime");

		public ScVolumeCreateReplayMethod(RallarelApiService service, ScVolume target, String description, long expireTime) {
			super(service, target);
			setDescription(description);
			setExpireTime(expireTime);
		}

		public void setDescription(String value) {
			setAttributeValue(gDescription, value);
		}

		public void setExpireTime(long value) {
			setAttributeValue(gExpireTime, Long.valueOf(value));
		}
	}

	public static class ScVolumeDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScVolumeDeleteMethod(RallarelApiService service, ScVolume target) {
			super(service, target);
		}
	}

	public static class ScVolumeExpandMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final SizeApiAttribute gExpandAmount = new SizeApiAttribute("ExpandAmount");

		public ScVolumeExpandMethod(RallarelApiService service, ScVolume target, StorageSize expandAmount) {
			super(service, target);
			setExpandAmount(expandAmount);
		}

		public void setExpandAmount(StorageSize value) {
			setAttributeValue(gExpandAmount, value);
		}
	}

	public static class ScVolumeMapToServerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<ScAdvancedMapping> gAdvanced = new MethodObjectApiAttribute<ScAdvancedMapping>("Advanced", ScAdvancedMapping.class);
		public static final InstanceApiAttribute<ScServer> gServer = new InstanceApiAttribute<ScServer>("Server", ScServer.class);

		public ScVolumeMapToServerMethod(RallarelApiService service, ScVolume target, ScServer server) {
			super(service, target);
			setServer(server);
		}

		public void setAdvanced(ScAdvancedMapping value) {
			setAttributeValue(gAdvanced, value);
		}

		public void setServer(ScServer value) {
			setAttributeValue(gServer, value == null ? null : value.<ScServer>getInstance());
		}
	}

	public static class ScVolumeModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);

		public ScVolumeModifyMethod(RallarelApiService service, ScVolume target) {
			super(service, target);
		}

		public void setVolumeFolder(ScVolumeFolder value) {
			setAttributeValue(gVolumeFolder, value == null ? null : value.<ScVolumeFolder>getInstance());
		}
	}

	public static class ScVolumeRecycleMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScVolumeRecycleMethod(RallarelApiService service, ScVolume target) {
			super(service, target);
		}
	}

	public static class ScVolumeRestoreMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScVolumeRestoreMethod(RallarelApiService service, ScVolume target) {
			super(service, target);
		}
	}
}
