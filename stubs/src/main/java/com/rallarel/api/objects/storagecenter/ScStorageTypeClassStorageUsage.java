// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.StorageSize;

/**
 * One sample of a storage type class: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScStorageTypeClassStorageUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gAllocatedSpace = new SizeApiAttribute("AllocatedSpace");
	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final SizeApiAttribute gTierNonAllocated = new SizeApiAttribute("TierNonAllocated");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public StorageSize getAllocatedSpace() {
		return getAttributeValue(gAllocatedSpace);
	}

	public StorageSize getFreeSpace() {
		return getAttributeValue(gFreeSpace);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public StorageSize getTierNonAllocated() {
		return getAttributeValue(gTierNonAllocated);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}
}
