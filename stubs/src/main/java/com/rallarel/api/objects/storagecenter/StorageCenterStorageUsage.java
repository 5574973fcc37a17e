// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.StorageSize;

/**
 * One sample of a Storage Center: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class StorageCenterStorageUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gAlertThresholdSpace = new SizeApiAttribute("AlertThresholdSpace");
	public static final SizeApiAttribute gAllocatedSpace = new SizeApiAttribute("AllocatedSpace");
	public static final SizeApiAttribute gAvailableSpace = new SizeApiAttribute("AvailableSpace");
	public static final SizeApiAttribute gBadSpace = new SizeApiAttribute("BadSpace");
	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final SizeApiAttribute gSavingVsRaidTen = new SizeApiAttribute("SavingVsRaidTen");
	public static final IntApiAttribute gStorageAlertThreshold = new IntApiAttribute("StorageAlertThreshold");
	public static final SizeApiAttribute gSystemSpace = new SizeApiAttribute("SystemSpace");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public StorageCenterStorageUsage() {
		startSizesAtZero();
	}

	public StorageSize getAllocatedSpace() {
		return getAttributeValue(gAllocatedSpace);
	}

	public StorageSize getAvailableSpace() {
		return getAttributeValue(gAvailableSpace);
	}

	public StorageSize getBadSpace() {
		return getAttributeValue(gBadSpace);
	}

	public StorageSize getFreeSpace() {
		return getAttributeValue(gFreeSpace);
	}

	public StorageSize getSavingVsRaidTen() {
		return getAttributeValue(gSavingVsRaidTen);
	}

	public int getStorageAlertThreshold() {
		return getInt(gStorageAlertThreshold);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}

	public void setAvailableSpace(StorageSize value) {
		setAttributeValue(gAvailableSpace, value);
	}

	public void setFreeSpace(StorageSize value) {
		setAttributeValue(gFreeSpace, value);
	}

	public void setUsedSpace(StorageSize value) {
		setAttributeValue(gUsedSpace, value);
	}
}
