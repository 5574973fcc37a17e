// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.DiskTierEnum;

/** A tier of a disk folder. */
public class ScDiskFolderTier extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDiskCount = new LongApiAttribute("DiskCount");
	public static final StringApiAttribute gDiskFolder = new StringApiAttribute("DiskFolder");
	public static final LongApiAttribute gDiskFolderIndex = new LongApiAttribute("DiskFolderIndex");
	public static final EnumApiAttribute<DiskTierEnum> gDiskTier = new EnumApiAttribute<DiskTierEnum>("DiskTier", DiskTierEnum.class);
	public static final LongApiAttribute gTierNumber = new LongApiAttribute("TierNumber");

	public ScDiskFolderTier() {
	}

	public long getDiskCount() {
		return getLong(gDiskCount);
	}

	public long getDiskFolderIndex() {
		return getLong(gDiskFolderIndex);
	}

	public DiskTierEnum getDiskTier() {
		return getAttributeValue(gDiskTier);
	}

	public long getTierNumber() {
		return getLong(gTierNumber);
	}
}
