// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DataPageSizeEnum;
import com.rallarel.api.enums.DiskFolderTypeEnum;
import com.rallarel.api.enums.RedundancyEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.RaidRebalanceStatus;
import com.rallarel.api.methodobjects.ScDiskFolderSettings;
import com.rallarel.api.types.GetListFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A disk folder: the disks a StorageCenter manages together. */
public class ScDiskFolder extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDiskCount = new LongApiAttribute("DiskCount");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gManaged = new BooleanApiAttribute("Managed");
	public static final LongApiAttribute gManagedCount = new LongApiAttribute("ManagedCount");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final BooleanApiAttribute gOkToDelete = new BooleanApiAttribute("OkToDelete");
	public static final BooleanApiAttribute gSecureDataAllowed = new BooleanApiAttribute("SecureDataAllowed");
	public static final EnumApiAttribute<SecureDataStateEnum> gSecureDataState = new EnumApiAttribute<SecureDataStateEnum>("SecureDataState", SecureDataStateEnum.class);
	public static final LongApiAttribute gSpareCount = new LongApiAttribute("SpareCount");
	public static final LongApiAttribute gStorageAlertThreshold = new LongApiAttribute("StorageAlertThreshold");
	public static final EnumApiAttribute<DiskFolderTypeEnum> gType = new EnumApiAttribute<DiskFolderTypeEnum>("Type", DiskFolderTypeEnum.class);
	public static final LongApiAttribute gUnhealthyCount = new LongApiAttribute("UnhealthyCount");

	public ScDiskFolder() {
	}

	public long getDiskCount() {
		return getLong(gDiskCount);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public boolean isManaged() {
		return getBoolean(gManaged);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public SecureDataStateEnum getSecureDataState() {
		return getAttributeValue(gSecureDataState);
	}

	public long getStorageAlertThreshold() {
		return getLong(gStorageAlertThreshold);
	}

	public DiskFolderTypeEnum getType() {
		return getAttributeValue(gType);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScDiskFolderModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScDiskFolderModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScDiskFolderDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScDiskFolderDeleteMethod(service, getInstanceId());
	}

	/** The tiers of this disk folder. */
	public ScDiskFolderTier[] getDiskFolderTierList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScDiskFolderTier.class, new GetListFilter().addAttributeFilter(ScDiskFolderTier.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskFolderTier.gDiskFolderIndex, Long.valueOf(getIndex())));
	}

	/** The settings the StorageCenter proposes for a new disk folder of the disks. */
	public static ScDiskFolderSettings runGenerateDefaultSettings(RallarelApiService service, StorageCenter storageCenter, ScDisk[] disks) throws RallarelApiMethodException {
		ScDiskFolderGenerateDefaultSettingsMethod method = new ScDiskFolderGenerateDefaultSettingsMethod(service, storageCenter.getInstanceId());
		method.setDiskList(disks);
		return method.runMethod();
	}

	/** The state of the RAID rebalance on the StorageCenter. */
	public static RaidRebalanceStatus runGenerateRaidRebalanceStatus(RallarelApiService service, StorageCenter storageCenter) throws RallarelApiMethodException {
		return new ScDiskFolderGenerateRaidRebalanceStatusMethod(service, storageCenter.getInstanceId()).runMethod();
	}

	/** Starts stopping the RAID rebalance on the StorageCenter. */
	public static ApiAsyncControl runStopRebalanceAsync(RallarelApiService service, StorageCenter storageCenter) throws RallarelApiMethodException {
		return new ScDiskFolderStopRebalanceMethod(service, storageCenter.getInstanceId()).startMethodAsync();
	}

	/** This object's space usage samples in the filter's time range. */
	public ScDiskFolderStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScDiskFolderStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskFolderStorageUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskFolderStorageUsage.gIndex, Long.valueOf(getIndex()))), ScDiskFolderStorageUsage.gTime, filter);
	}

	/** This object's space usage: its newest sample. */
	public ScDiskFolderStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latest(listArray(service, ScDiskFolderStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskFolderStorageUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskFolderStorageUsage.gIndex, Long.valueOf(getIndex()))), ScDiskFolderStorageUsage.gTime);
	}

	public static class ScDiskFolderAddDisksMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScDisk> gDiskList = new InstanceArrayApiAttribute<ScDisk>("DiskList", ScDisk.class);

		public ScDiskFolderAddDisksMethod(RallarelApiService service, String diskFolderInstanceId, ScDisk[] disks) {
			super(service, diskFolderInstanceId);
			setDiskList(disks);
		}

		public void setDiskList(ScDisk[] value) {
			List<RallarelApiObjectInstance<ScDisk>> list = new ArrayList<RallarelApiObjectInstance<ScDisk>>();
			if (value != null) {
				for (ScDisk object : value) {
					list.add(new RallarelApiObjectInstance<ScDisk>(object));
				}
			}
			setAttributeValue(gDiskList, list);
		}
	}

	public static class ScDiskFolderCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCreateStorageType = new BooleanApiAttribute("CreateStorageType");
		public static final EnumApiAttribute<DataPageSizeEnum> gDatapageSize = new EnumApiAttribute<DataPageSizeEnum>("DatapageSize", DataPageSizeEnum.class);
		public static final InstanceArrayApiAttribute<ScDisk> gDiskList = new InstanceArrayApiAttribute<ScDisk>("DiskList", ScDisk.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final BooleanApiAttribute gSecureData = new BooleanApiAttribute("SecureData");
		public static final EnumApiAttribute<RedundancyEnum> gTier1Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier1Redundancy", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier2Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier2Redundancy", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier3Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier3Redundancy", RedundancyEnum.class);
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScDiskFolderCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScDiskFolderCreateMethod(RallarelApiService service, ScDisk[] disks, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
			setAttributeValue(gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
			setDiskList(disks);
		}

		public void setDiskList(ScDisk[] value) {
			List<RallarelApiObjectInstance<ScDisk>> list = new ArrayList<RallarelApiObjectInstance<ScDisk>>();
			if (value != null) {
				for (ScDisk object : value) {
					list.add(new RallarelApiObjectInstance<ScDisk>(object));
				}
			}
			setAttributeValue(gDiskList, list);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		/** Sets the disks of the new folder from a list. */
		public void setDiskListObject(List<ScDisk> disks) {
			setDiskList(disks == null ? null : disks.toArray(new ScDisk[disks.size()]));
		}
	}

	public static class ScDiskFolderCreateStorageTypeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<DataPageSizeEnum> gDatapageSize = new EnumApiAttribute<DataPageSizeEnum>("DatapageSize", DataPageSizeEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gRedundancyLevel = new EnumApiAttribute<RedundancyEnum>("RedundancyLevel", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier1Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier1Redundancy", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier2Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier2Redundancy", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier3Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier3Redundancy", RedundancyEnum.class);

		public ScDiskFolderCreateStorageTypeMethod(RallarelApiService service, String diskFolderInstanceId, RedundancyEnum redundancyLevel) {
			super(service, diskFolderInstanceId);
			setRedundancyLevel(redundancyLevel);
		}

		public void setDatapageSize(DataPageSizeEnum value) {
			setAttributeValue(gDatapageSize, value);
		}

		public void setRedundancyLevel(RedundancyEnum value) {
			setAttributeValue(gRedundancyLevel, value);
		}

		public void setTier1Redundancy(RedundancyEnum value) {
			setAttributeValue(gTier1Redundancy, value);
		}

		public void setTier2Redundancy(RedundancyEnum value) {
			setAttributeValue(gTier2Redundancy, value);
		}

		public void setTier3Redundancy(RedundancyEnum value) {
			setAttributeValue(gTier3Redundancy, value);
		}
	}

	public static class ScDiskFolderModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final LongApiAttribute gStorageAlertThreshold = new LongApiAttribute("StorageAlertThreshold");

		public ScDiskFolderModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setStorageAlertThreshold(long value) {
			setAttributeValue(gStorageAlertThreshold, Long.valueOf(value));
		}
	}

	public static class ScDiskFolderModifySecureDataStateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<SecureDataStateEnum> gSecureDataState = new EnumApiAttribute<SecureDataStateEnum>("SecureDataState", SecureDataStateEnum.class);

		public ScDiskFolderModifySecureDataStateMethod(RallarelApiService service, String diskFolderInstanceId, SecureDataStateEnum secureDataState) {
			super(service, diskFolderInstanceId);
			setSecureDataState(secureDataState);
		}

		public void setSecureDataState(SecureDataStateEnum value) {
			setAttributeValue(gSecureDataState, value);
		}
	}

	public static class ScDiskFolderRaidRebalanceMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final DateTimeApiAttribute gRebalanceSchedule = new DateTimeApiAttribute("RebalanceSchedule");

		public ScDiskFolderRaidRebalanceMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScDiskFolderRaidRebalanceMethod(RallarelApiService service, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
		}

		public void setRebalanceSchedule(Date value) {
			setAttributeValue(gRebalanceSchedule, value);
		}
	}

	public static class ScDiskFolderDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskFolderDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScDiskFolderGenerateDefaultSettingsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScDisk> gDiskList = new InstanceArrayApiAttribute<ScDisk>("DiskList", ScDisk.class);

		public ScDiskFolderGenerateDefaultSettingsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDiskList(ScDisk[] value) {
			List<RallarelApiObjectInstance<ScDisk>> list = new ArrayList<RallarelApiObjectInstance<ScDisk>>();
			if (value != null) {
				for (ScDisk object : value) {
					list.add(new RallarelApiObjectInstance<ScDisk>(object));
				}
			}
			setAttributeValue(gDiskList, list);
		}

		@Override
		public ScDiskFolderSettings runMethod() throws RallarelApiMethodException {
			return executeForObject(ScDiskFolderSettings.class);
		}
	}

	public static class ScDiskFolderGenerateRaidRebalanceStatusMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskFolderGenerateRaidRebalanceStatusMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RaidRebalanceStatus runMethod() throws RallarelApiMethodException {
			return executeForObject(RaidRebalanceStatus.class);
		}
	}

	public static class ScDiskFolderStopRebalanceMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskFolderStopRebalanceMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
