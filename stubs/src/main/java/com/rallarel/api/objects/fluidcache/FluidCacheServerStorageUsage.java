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
public class FluidCacheServerStorageUsage extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final StringApiAttribute gServerId = new StringApiAttribute("ServerId");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gTotalSpace = new SizeApiAttribute("TotalSpace");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public FluidCacheServerStorageUsage() {
	}

	public StorageSize getFreeSpace() {
		return getAttributeValue(gFreeSpace);
	}

	public String getServerId() {
		return getAttributeValue(gServerId);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public StorageSize getTotalSpace() {
		return getAttributeValue(gTotalSpace);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}
}
