// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.Time;

/**
 * One sample of a server: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScServerStorageUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gActiveSpace = new SizeApiAttribute("ActiveSpace");
	public static final SizeApiAttribute gActualSpace = new SizeApiAttribute("ActualSpace");
	public static final SizeApiAttribute gConfiguredSpace = new SizeApiAttribute("ConfiguredSpace");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final SizeApiAttribute gRaidOverhead = new SizeApiAttribute("RaidOverhead");
	public static final SizeApiAttribute gReplaySpace = new SizeApiAttribute("ReplaySpace");
	public static final SizeApiAttribute gSavingsVsRaidTen = new SizeApiAttribute("SavingsVsRaidTen");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gTotalDiskSpace = new SizeApiAttribute("TotalDiskSpace");

	public StorageSize getActiveSpace() {
		return getAttributeValue(gActiveSpace);
	}

	public StorageSize getActualSpace() {
		return getAttributeValue(gActualSpace);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public StorageSize getRaidOverhead() {
		return getAttributeValue(gRaidOverhead);
	}

	public StorageSize getReplaySpace() {
		return getAttributeValue(gReplaySpace);
	}

	public StorageSize getSavingsVsRaidTen() {
		return getAttributeValue(gSavingsVsRaidTen);
	}

	public StorageSize getTotalDiskSpace() {
		return getAttributeValue(gTotalDiskSpace);
	}
}
