// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DataPageSizeEnum;
import com.rallarel.api.enums.RedundancyEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScStorageTypeSettings;
import com.rallarel.api.types.GetListFilter;

import java.util.ArrayList;
import java.util.List;

public class ScStorageType extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<DataPageSizeEnum> gDataPageSize = new EnumApiAttribute<DataPageSizeEnum>("DataPageSize", DataPageSizeEnum.class);
	public static final InstanceApiAttribute<ScDiskFolder> gDiskFolder = new InstanceApiAttribute<ScDiskFolder>("DiskFolder", ScDiskFolder.class);
	public static final BooleanApiAttribute gFlashOptimized = new BooleanApiAttribute("FlashOptimized");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final BooleanApiAttribute gOkToDelete = new BooleanApiAttribute("OkToDelete");
	public static final EnumApiAttribute<RedundancyEnum> gRedundancy = new EnumApiAttribute<RedundancyEnum>("Redundancy", RedundancyEnum.class);

	public DataPageSizeEnum getDataPageSize() {
		return getAttributeValue(gDataPageSize);
	}

	public RallarelApiObjectInstance<ScDiskFolder> getDiskFolder() {
		return getAttributeValue(gDiskFolder);
	}

	public long getDiskFolderIndex() {
		return ScObjectValues.indexOf(getDiskFolder());
	}

	public boolean isFlashOptimized() {
		return getBoolean(gFlashOptimized);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public RedundancyEnum getRedundancy() {
		return getAttributeValue(gRedundancy);
	}

	public ScStorageTypeDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScStorageTypeDeleteMethod(service, this);
	}

	public ScStorageTypeModifyTierRedundancyMethod getModifyTierRedundancyMethod(RallarelApiService service) {
		return new ScStorageTypeModifyTierRedundancyMethod(service, this);
	}

	public ScStorageTypeTier[] getStorageTypeTierList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScStorageTypeTier.class, new GetListFilter().addAttributeFilter(ScStorageTypeTier.gStorageType, this.<ScStorageType>getInstance()));
	}

	public ScStorageTypeClassPressureHistory[] getStorageTypeClassPressureHistoryList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScStorageTypeClassPressureHistory.class, new GetListFilter().addAttributeFilter(ScStorageTypeClassPressureHistory.gStorageType, this.<ScStorageType>getInstance()));
	}

	public static ScStorageTypeSettings runGenerateDefaultSettings(RallarelApiService service, ScDisk[] disks, StorageCenter storageCenter) throws RallarelApiMethodException {
		return new ScStorageTypeGenerateDefaultSettingsMethod(service, disks, storageCenter).runMethod();
	}

	public ScStorageTypeStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScStorageTypeStorageUsage.class, new GetListFilter().addAttributeFilter(ScStorageTypeStorageUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public ScStorageTypeStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latest(listArray(service, ScStorageTypeStorageUsage.class, new GetListFilter().addAttributeFilter(ScStorageTypeStorageUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME);
	}

	public static class ScStorageTypeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<DataPageSizeEnum> gDataPageSize = new EnumApiAttribute<DataPageSizeEnum>("DataPageSize", DataPageSizeEnum.class);
		public static final InstanceApiAttribute<ScDiskFolder> gDiskFolder = new InstanceApiAttribute<ScDiskFolder>("DiskFolder", ScDiskFolder.class);
		public static final EnumApiAttribute<RedundancyEnum> gRedundancy = new EnumApiAttribute<RedundancyEnum>("Redundancy", RedundancyEnum.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier1Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier1Redundancy", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier2Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier2Redundancy", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier3Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier3Redundancy", RedundancyEnum.class);

		public ScStorageTypeCreateMethod(RallarelApiService service, ScDiskFolder diskFolder, StorageCenter storageCenter) {
			super(service);
			setDiskFolder(diskFolder);
			setStorageCenter(storageCenter);
		}

		public void setDataPageSize(DataPageSizeEnum value) {
			setAttributeValue(gDataPageSize, value);
		}

		public void setDiskFolder(ScDiskFolder value) {
			setAttributeValue(gDiskFolder, value == null ? null : value.<ScDiskFolder>getInstance());
		}

		public void setRedundancy(RedundancyEnum value) {
			setAttributeValue(gRedundancy, value);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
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

	public static class ScStorageTypeModifyTierRedundancyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<RedundancyEnum> gTier1Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier1Redundancy", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier2Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier2Redundancy", RedundancyEnum.class);
		public static final EnumApiAttribute<RedundancyEnum> gTier3Redundancy = new EnumApiAttribute<RedundancyEnum>("Tier3Redundancy", RedundancyEnum.class);

		public ScStorageTypeModifyTierRedundancyMethod(RallarelApiService service, ScStorageType target) {
			super(service, target);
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

	public static class ScStorageTypeDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScStorageTypeDeleteMethod(RallarelApiService service, ScStorageType target) {
			super(service, target);
		}
	}

	public static class ScStorageTypeGenerateDefaultSettingsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScDisk> gDiskList = new InstanceArrayApiAttribute<ScDisk>("DiskList", ScDisk.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScStorageTypeGenerateDefaultSettingsMethod(RallarelApiService service, ScDisk[] disks, StorageCenter storageCenter) {
			super(service);
			setDiskList(disks);
			setStorageCenter(storageCenter);
		}

		public void setDiskList(ScDisk[] values) {
			List<RallarelApiObjectInstance<ScDisk>> list = new ArrayList<RallarelApiObjectInstance<ScDisk>>();
			if (values != null) {
				for (ScDisk value : values) {
					list.add(value.<ScDisk>getInstance());
				}
			}
			setAttributeValue(gDiskList, list);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}

		@Override
		public ScStorageTypeSettings runMethod() throws RallarelApiMethodException {
			return (ScStorageTypeSettings) execute().getMethodObjectReturnObj();
		}
	}
}
