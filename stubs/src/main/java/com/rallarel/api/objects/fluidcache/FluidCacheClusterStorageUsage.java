// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class FluidCacheClusterStorageUsage extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gCachedSpace = new SizeApiAttribute("CachedSpace");
	public static final SizeApiAttribute gDirtyCachedSpace = new SizeApiAttribute("DirtyCachedSpace");
	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gTotalDeviceSpace = new SizeApiAttribute("TotalDeviceSpace");
	public static final SizeApiAttribute gTotalVolumeSpace = new SizeApiAttribute("TotalVolumeSpace");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public FluidCacheClusterStorageUsage() {
		startSizesAtZero();
	}

	public StorageSize getCachedSpace() {
		return getAttributeValue(gCachedSpace);
	}

	public StorageSize getDirtyCachedSpace() {
		return getAttributeValue(gDirtyCachedSpace);
	}

	public StorageSize getFreeSpace() {
		return getAttributeValue(gFreeSpace);
	}

	public void setFreeSpace(StorageSize value) {
		setAttributeValue(gFreeSpace, value);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public StorageSize getTotalDeviceSpace() {
		return getAttributeValue(gTotalDeviceSpace);
	}

	public void setTotalDeviceSpace(StorageSize value) {
		setAttributeValue(gTotalDeviceSpace, value);
	}

	public StorageSize getTotalVolumeSpace() {
		return getAttributeValue(gTotalVolumeSpace);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}

	public void setUsedSpace(StorageSize value) {
		setAttributeValue(gUsedSpace, value);
	}
}
