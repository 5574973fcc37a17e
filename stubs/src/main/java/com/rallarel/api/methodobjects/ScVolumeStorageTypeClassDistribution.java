// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.RaidLevelEnum;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClass;
import com.rallarel.api.types.StorageSize;

/**
 * How much of a volume lies in one storage type class: its active, replay and compressed space on the volume and on disk.
 */
public class ScVolumeStorageTypeClassDistribution extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gVolumeIndex = new LongApiAttribute("VolumeIndex");
	public static final InstanceApiAttribute<ScStorageTypeClass> gStorageTypeClass = new InstanceApiAttribute<ScStorageTypeClass>("StorageTypeClass", ScStorageTypeClass.class);
	public static final LongApiAttribute gDiskTierNumber = new LongApiAttribute("DiskTierNumber");
	public static final EnumApiAttribute<RaidLevelEnum> gRaidLevel = new EnumApiAttribute<RaidLevelEnum>("RaidLevel", RaidLevelEnum.class);
	public static final SizeApiAttribute gVolumeSpaceActive = new SizeApiAttribute("VolumeSpaceActive");
	public static final SizeApiAttribute gVolumeSpaceReplay = new SizeApiAttribute("VolumeSpaceReplay");
	public static final SizeApiAttribute gVolumeSpaceCompressed = new SizeApiAttribute("VolumeSpaceCompressed");
	public static final SizeApiAttribute gDiskSpaceActive = new SizeApiAttribute("DiskSpaceActive");
	public static final SizeApiAttribute gDiskSpaceReplay = new SizeApiAttribute("DiskSpaceReplay");
	public static final SizeApiAttribute gDiskSpaceCompressed = new SizeApiAttribute("DiskSpaceCompressed");

	public ScVolumeStorageTypeClassDistribution() {
	}

	public long getVolumeIndex() {
		return getLong(gVolumeIndex);
	}

	public RallarelApiObjectInstance<ScStorageTypeClass> getStorageTypeClass() {
		return getAttributeValue(gStorageTypeClass);
	}

	public long getDiskTierNumber() {
		return getLong(gDiskTierNumber);
	}

	public RaidLevelEnum getRaidLevel() {
		return getAttributeValue(gRaidLevel);
	}

	public StorageSize getVolumeSpaceActive() {
		return getAttributeValue(gVolumeSpaceActive);
	}

	public StorageSize getVolumeSpaceReplay() {
		return getAttributeValue(gVolumeSpaceReplay);
	}

	public StorageSize getVolumeSpaceCompressed() {
		return getAttributeValue(gVolumeSpaceCompressed);
	}

	public StorageSize getDiskSpaceActive() {
		return getAttributeValue(gDiskSpaceActive);
	}

	public StorageSize getDiskSpaceReplay() {
		return getAttributeValue(gDiskSpaceReplay);
	}

	public StorageSize getDiskSpaceCompressed() {
		return getAttributeValue(gDiskSpaceCompressed);
	}
}
