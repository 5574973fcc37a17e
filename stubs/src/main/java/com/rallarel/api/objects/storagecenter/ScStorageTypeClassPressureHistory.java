// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.DiskTrackEnum;
import com.rallarel.api.enums.RaidLevelEnum;
import com.rallarel.api.types.StorageSize;

import java.util.Date;

public class ScStorageTypeClassPressureHistory extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gAllocatedDiskSpace = new SizeApiAttribute("AllocatedDiskSpace");
	public static final SizeApiAttribute gAllocatedVolumeSpace = new SizeApiAttribute("AllocatedVolumeSpace");
	public static final EnumApiAttribute<DiskTrackEnum> gDiskTrack = new EnumApiAttribute<DiskTrackEnum>("DiskTrack", DiskTrackEnum.class);
	public static final SizeApiAttribute gMovingDownSpace = new SizeApiAttribute("MovingDownSpace");
	public static final SizeApiAttribute gMovingUpSpace = new SizeApiAttribute("MovingUpSpace");
	public static final EnumApiAttribute<RaidLevelEnum> gRaidLevel = new EnumApiAttribute<RaidLevelEnum>("RaidLevel", RaidLevelEnum.class);
	public static final DateTimeApiAttribute gSampleTime = new DateTimeApiAttribute("SampleTime");
	public static final SizeApiAttribute gSavedVsRaidTenSpace = new SizeApiAttribute("SavedVsRaidTenSpace");
	public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);
	public static final SizeApiAttribute gTierAllocatedDiskSpace = new SizeApiAttribute("TierAllocatedDiskSpace");
	public static final SizeApiAttribute gTierAvailableDiskSpace = new SizeApiAttribute("TierAvailableDiskSpace");
	public static final LongApiAttribute gTierNumber = new LongApiAttribute("TierNumber");
	public static final SizeApiAttribute gUsedDiskSpace = new SizeApiAttribute("UsedDiskSpace");
	public static final SizeApiAttribute gUsedVolumeSpace = new SizeApiAttribute("UsedVolumeSpace");

	public StorageSize getAllocatedDiskSpace() {
		return getAttributeValue(gAllocatedDiskSpace);
	}

	public StorageSize getMovingDownSpace() {
		return getAttributeValue(gMovingDownSpace);
	}

	public StorageSize getMovingUpSpace() {
		return getAttributeValue(gMovingUpSpace);
	}

	public RaidLevelEnum getRaidLevel() {
		return getAttributeValue(gRaidLevel);
	}

	public Date getSampleTime() {
		return getAttributeValue(gSampleTime);
	}

	public StorageSize getTierAllocatedDiskSpace() {
		return getAttributeValue(gTierAllocatedDiskSpace);
	}

	public StorageSize getTierAvailableDiskSpace() {
		return getAttributeValue(gTierAvailableDiskSpace);
	}

	public long getTierNumber() {
		return getLong(gTierNumber);
	}

	public StorageSize getUsedDiskSpace() {
		return getAttributeValue(gUsedDiskSpace);
	}
}
