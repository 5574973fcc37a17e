// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.StorageSize;

import java.util.Date;

/**
 * One sample of a volume: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScVolumeStorageGrowth extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gActiveGrowth = new SizeApiAttribute("ActiveGrowth");
	public static final SizeApiAttribute gActiveSpace = new SizeApiAttribute("ActiveSpace");
	public static final SizeApiAttribute gActualGrowth = new SizeApiAttribute("ActualGrowth");
	public static final SizeApiAttribute gActualSpace = new SizeApiAttribute("ActualSpace");
	public static final SizeApiAttribute gConfiguredSpace = new SizeApiAttribute("ConfiguredSpace");
	public static final DateTimeApiAttribute gEstimatedFullTime = new DateTimeApiAttribute("EstimatedFullTime");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final DateTimeApiAttribute gLastUpdated = new DateTimeApiAttribute("LastUpdated");
	public static final SizeApiAttribute gReplayGrowth = new SizeApiAttribute("ReplayGrowth");
	public static final SizeApiAttribute gReplaySpace = new SizeApiAttribute("ReplaySpace");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

	public StorageSize getActiveGrowth() {
		return getAttributeValue(gActiveGrowth);
	}

	public StorageSize getActualGrowth() {
		return getAttributeValue(gActualGrowth);
	}

	public Date getEstimatedFullTime() {
		return getAttributeValue(gEstimatedFullTime);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public StorageSize getReplayGrowth() {
		return getAttributeValue(gReplayGrowth);
	}
}
