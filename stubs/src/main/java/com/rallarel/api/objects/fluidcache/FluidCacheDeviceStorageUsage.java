// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class FluidCacheDeviceStorageUsage extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDeviceId = new StringApiAttribute("DeviceId");
	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public FluidCacheDeviceStorageUsage() {
	}

	public String getDeviceId() {
		return getAttributeValue(gDeviceId);
	}

	public StorageSize getFreeSpace() {
		return getAttributeValue(gFreeSpace);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}
}
