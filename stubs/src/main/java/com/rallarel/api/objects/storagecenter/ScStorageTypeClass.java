// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.DiskTierEnum;
import com.rallarel.api.enums.DiskTrackEnum;
import com.rallarel.api.enums.RaidLevelEnum;

public class ScStorageTypeClass extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gClassIndex = new LongApiAttribute("ClassIndex");
	public static final EnumApiAttribute<DiskTierEnum> gDiskTier = new EnumApiAttribute<DiskTierEnum>("DiskTier", DiskTierEnum.class);
	public static final EnumApiAttribute<DiskTrackEnum> gDiskTrack = new EnumApiAttribute<DiskTrackEnum>("DiskTrack", DiskTrackEnum.class);
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<RaidLevelEnum> gRaidLevel = new EnumApiAttribute<RaidLevelEnum>("RaidLevel", RaidLevelEnum.class);
	public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);
	public static final LongApiAttribute gStorageTypeIndex = new LongApiAttribute("StorageTypeIndex");
	public static final InstanceApiAttribute<ScStorageTypeTier> gStorageTypeTier = new InstanceApiAttribute<ScStorageTypeTier>("StorageTypeTier", ScStorageTypeTier.class);
	public static final LongApiAttribute gTierNumber = new LongApiAttribute("TierNumber");

	public long getClassIndex() {
		return getLong(gClassIndex);
	}

	public DiskTierEnum getDiskTier() {
		return getAttributeValue(gDiskTier);
	}

	public DiskTrackEnum getDiskTrack() {
		return getAttributeValue(gDiskTrack);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public RaidLevelEnum getRaidLevel() {
		return getAttributeValue(gRaidLevel);
	}

	public RallarelApiObjectInstance<ScStorageType> getStorageType() {
		return getAttributeValue(gStorageType);
	}

	public long getStorageTypeIndex() {
		return ScObjectValues.indexOf(getStorageType());
	}

	public RallarelApiObjectInstance<ScStorageTypeTier> getStorageTypeTier() {
		return getAttributeValue(gStorageTypeTier);
	}

	public long getTierNumber() {
		return getLong(gTierNumber);
	}
}
