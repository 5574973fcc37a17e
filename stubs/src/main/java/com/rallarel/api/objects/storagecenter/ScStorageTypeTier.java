// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.DiskTierEnum;
import com.rallarel.api.enums.RedundancyEnum;

public class ScStorageTypeTier extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAvailableDiskClasses = new StringApiAttribute("AvailableDiskClasses");
	public static final EnumApiAttribute<DiskTierEnum> gDiskTier = new EnumApiAttribute<DiskTierEnum>("DiskTier", DiskTierEnum.class);
	public static final BooleanApiAttribute gNeedsRebalance = new BooleanApiAttribute("NeedsRebalance");
	public static final EnumApiAttribute<RedundancyEnum> gRedundancy = new EnumApiAttribute<RedundancyEnum>("Redundancy", RedundancyEnum.class);
	public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);
	public static final LongApiAttribute gStorageTypeIndex = new LongApiAttribute("StorageTypeIndex");
	public static final LongApiAttribute gTierNumber = new LongApiAttribute("TierNumber");
	public static final StringApiAttribute gUniqueName = new StringApiAttribute("UniqueName");

	public String getAvailableDiskClasses() {
		return getAttributeValue(gAvailableDiskClasses);
	}

	public DiskTierEnum getDiskTier() {
		return getAttributeValue(gDiskTier);
	}

	public boolean isNeedsRebalance() {
		return getBoolean(gNeedsRebalance);
	}

	public RedundancyEnum getRedundancy() {
		return getAttributeValue(gRedundancy);
	}

	public RallarelApiObjectInstance<ScStorageType> getStorageType() {
		return getAttributeValue(gStorageType);
	}

	public long getStorageTypeIndex() {
		return ScObjectValues.indexOf(getStorageType());
	}

	public long getTierNumber() {
		return getLong(gTierNumber);
	}

	public String getUniqueName() {
		return getAttributeValue(gUniqueName);
	}
}
