// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.StorageSize;

/**
 * One sample of a storage type: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScStorageTypeStorageUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gAllocatedSpace = new SizeApiAttribute("AllocatedSpace");
	public static final SizeApiAttribute gDiskSpaceSavedByCompression = new SizeApiAttribute("DiskSpaceSavedByCompression");
	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final DoubleApiAttribute gPercentCompressed = new DoubleApiAttribute("PercentCompressed");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final DoubleApiAttribute gUncompressedToCompressedPageRatio = new DoubleApiAttribute("UncompressedToCompressedPageRatio");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public StorageSize getAllocatedSpace() {
		return getAttributeValue(gAllocatedSpace);
	}

	public StorageSize getDiskSpaceSavedByCompression() {
		return getAttributeValue(gDiskSpaceSavedByCompression);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public double getPercentCompressed() {
		return getDouble(gPercentCompressed);
	}

	public double getUncompressedToCompressedPageRatio() {
		return getDouble(gUncompressedToCompressedPageRatio);
	}
}
