// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

/** The space of a disk. */
public class ScDiskStorageUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gAllocatedSpace = new SizeApiAttribute("AllocatedSpace");
	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gTotalSpace = new SizeApiAttribute("TotalSpace");

	public ScDiskStorageUsage() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}
}
