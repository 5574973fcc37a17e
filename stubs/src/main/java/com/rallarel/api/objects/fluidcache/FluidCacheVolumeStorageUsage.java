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
public class FluidCacheVolumeStorageUsage extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gCachedSpace = new SizeApiAttribute("CachedSpace");
	public static final SizeApiAttribute gDirtyCachedSpace = new SizeApiAttribute("DirtyCachedSpace");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final StringApiAttribute gVolumeId = new StringApiAttribute("VolumeId");

	public FluidCacheVolumeStorageUsage() {
	}

	public StorageSize getCachedSpace() {
		return getAttributeValue(gCachedSpace);
	}

	public StorageSize getDirtyCachedSpace() {
		return getAttributeValue(gDirtyCachedSpace);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public void setSize(StorageSize value) {
		setAttributeValue(gSize, value);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public String getVolumeId() {
		return getAttributeValue(gVolumeId);
	}
}
