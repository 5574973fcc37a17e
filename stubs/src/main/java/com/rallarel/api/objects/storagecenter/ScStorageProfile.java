// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StorageProfileRaidTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

import java.util.List;

public class ScStorageProfile extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAllowedForFlashOptimized = new BooleanApiAttribute("AllowedForFlashOptimized");
	public static final BooleanApiAttribute gAllowedForNonFlashOptimized = new BooleanApiAttribute("AllowedForNonFlashOptimized");
	public static final StringArrayApiAttribute gHistoryIndexList = new StringArrayApiAttribute("HistoryIndexList");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final StringApiAttribute gRaidTypeDescription = new StringApiAttribute("RaidTypeDescription");
	public static final EnumApiAttribute<StorageProfileRaidTypeEnum> gRaidTypeUsed = new EnumApiAttribute<StorageProfileRaidTypeEnum>("RaidTypeUsed", StorageProfileRaidTypeEnum.class);
	public static final StringApiAttribute gTiersUsedDescription = new StringApiAttribute("TiersUsedDescription");
	public static final BooleanApiAttribute gUseTier1Storage = new BooleanApiAttribute("UseTier1Storage");
	public static final BooleanApiAttribute gUseTier2Storage = new BooleanApiAttribute("UseTier2Storage");
	public static final BooleanApiAttribute gUseTier3Storage = new BooleanApiAttribute("UseTier3Storage");
	public static final BooleanApiAttribute gUserCreated = new BooleanApiAttribute("UserCreated");
	public static final LongApiAttribute gVolumeCount = new LongApiAttribute("VolumeCount");

	public boolean isAllowedForFlashOptimized() {
		return getBoolean(gAllowedForFlashOptimized);
	}

	public boolean isAllowedForNonFlashOptimized() {
		return getBoolean(gAllowedForNonFlashOptimized);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public StorageProfileRaidTypeEnum getRaidTypeUsed() {
		return getAttributeValue(gRaidTypeUsed);
	}

	public boolean isUseTier1Storage() {
		return getBoolean(gUseTier1Storage);
	}

	public boolean isUseTier2Storage() {
		return getBoolean(gUseTier2Storage);
	}

	public boolean isUseTier3Storage() {
		return getBoolean(gUseTier3Storage);
	}

	public boolean isUserCreated() {
		return getBoolean(gUserCreated);
	}

	public long getVolumeCount() {
		return getLong(gVolumeCount);
	}

	public ScStorageProfileModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScStorageProfileModifyMethod(service, this);
	}

	public ScStorageProfileDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScStorageProfileDeleteMethod(service, this);
	}

	public ScStorageProfileIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScStorageProfileIoUsage.class, new GetListFilter().addAttributeFilter(ScStorageProfileIoUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public static ScStorageProfileCreateMethod getCreateMethod(RallarelApiService service, String name, StorageProfileRaidTypeEnum raidTypeUsed, StorageCenter storageCenter, boolean useTier1Storage, boolean useTier2Storage, boolean useTier3Storage) {
		return new ScStorageProfileCreateMethod(service, name, raidTypeUsed, storageCenter, useTier1Storage, useTier2Storage, useTier3Storage);
	}

	public long[] getHistoryIndexList() {
		List<String> texts = ScObjectValues.list(this, gHistoryIndexList);
		long[] indexes = new long[texts.size()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = Long.parseLong(texts.get(i).trim());
		}
		return indexes;
	}

	public static class ScStorageProfileCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final EnumApiAttribute<StorageProfileRaidTypeEnum> gRaidTypeUsed = new EnumApiAttribute<StorageProfileRaidTypeEnum>("RaidTypeUsed", StorageProfileRaidTypeEnum.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final BooleanApiAttribute gUseTier1Storage = new BooleanApiAttribute("UseTier1Storage");
		public static final BooleanApiAttribute gUseTier2Storage = new BooleanApiAttribute("UseTier2Storage");
		public static final BooleanApiAttribute gUseTier3Storage = new BooleanApiAttribute("UseTier3Storage");

		public ScStorageProfileCreateMethod(RallarelApiService service, String name, StorageProfileRaidTypeEnum raidTypeUsed, StorageCenter storageCenter, boolean useTier1Storage, boolean useTier2Storage, boolean useTier3Storage) {
			super(service);
			setName(name);
			setRaidTypeUsed(raidTypeUsed);
			setStorageCenter(storageCenter);
			setUseTier1Storage(useTier1Storage);
			setUseTier2Storage(useTier2Storage);
			setUseTier3Storage(useTier3Storage);
		}

		public boolean isUseTier1Storage() {
			return getBoolean(gUseTier1Storage);
		}

		public boolean isUseTier2Storage() {
			return getBoolean(gUseTier2Storage);
		}

		public boolean isUseTier3Storage() {
			return getBoolean(gUseTier3Storage);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setRaidTypeUsed(StorageProfileRaidTypeEnum value) {
			setAttributeValue(gRaidTypeUsed, value);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}

		public void setUseTier1Storage(boolean value) {
			setAttributeValue(gUseTier1Storage, Boolean.valueOf(value));
		}

		public void setUseTier2Storage(boolean value) {
			setAttributeValue(gUseTier2Storage, Boolean.valueOf(value));
		}

		public void setUseTier3Storage(boolean value) {
			setAttributeValue(gUseTier3Storage, Boolean.valueOf(value));
		}
	}

	public static class ScStorageProfileModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final EnumApiAttribute<StorageProfileRaidTypeEnum> gRaidTypeUsed = new EnumApiAttribute<StorageProfileRaidTypeEnum>("RaidTypeUsed", StorageProfileRaidTypeEnum.class);
		public static final BooleanApiAttribute gUseTier1Storage = new BooleanApiAttribute("UseTier1Storage");
		public static final BooleanApiAttribute gUseTier2Storage = new BooleanApiAttribute("UseTier2Storage");
		public static final BooleanApiAttribute gUseTier3Storage = new BooleanApiAttribute("UseTier3Storage");

		public ScStorageProfileModifyMethod(RallarelApiService service, ScStorageProfile target) {
			super(service, target);
		}

		public boolean isUseTier1Storage() {
			return getBoolean(gUseTier1Storage);
		}

		public boolean isUseTier2Storage() {
			return getBoolean(gUseTier2Storage);
		}

		public boolean isUseTier3Storage() {
			return getBoolean(gUseTier3Storage);
		}
	}

	public static class ScStorageProfileDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScStorageProfileDeleteMethod(RallarelApiService service, ScStorageProfile target) {
			super(service, target);
		}
	}
}
