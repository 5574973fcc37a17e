// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.Time;

/**
 * One sample of a volume folder: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScVolumeFolderStorageUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gActiveSpace = new SizeApiAttribute("ActiveSpace");
	public static final SizeApiAttribute gActualSpace = new SizeApiAttribute("ActualSpace");
	public static final SizeApiAttribute gConfiguredSpace = new SizeApiAttribute("ConfiguredSpace");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final SizeApiAttribute gReplaySpace = new SizeApiAttribute("ReplaySpace");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gTotalDiskSpace = new SizeApiAttribute("TotalDiskSpace");
	public static final LongApiAttribute gVolumeCount = new LongApiAttribute("VolumeCount");

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}
}
