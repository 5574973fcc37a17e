// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class SaVolumeStorageUsage extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final SizeApiAttribute gTotalSpace = new SizeApiAttribute("TotalSpace");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");
	public static final LongApiAttribute gVolumeIndex = new LongApiAttribute("VolumeIndex");

	public SaVolumeStorageUsage() {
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

	public long getVolumeIndex() {
		return getLong(gVolumeIndex);
	}
}
