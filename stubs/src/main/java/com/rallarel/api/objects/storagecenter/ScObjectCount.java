// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

/** How many objects of each kind a StorageCenter holds. */
public class ScObjectCount extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gNumberOfDevicesInUse = new LongApiAttribute("NumberOfDevicesInUse");
	public static final LongApiAttribute gNumberOfDisks = new LongApiAttribute("NumberOfDisks");
	public static final LongApiAttribute gNumberOfLiveVolumes = new LongApiAttribute("NumberOfLiveVolumes");
	public static final LongApiAttribute gNumberOfReplays = new LongApiAttribute("NumberOfReplays");
	public static final LongApiAttribute gNumberOfReplications = new LongApiAttribute("NumberOfReplications");
	public static final LongApiAttribute gNumberOfServers = new LongApiAttribute("NumberOfServers");
	public static final LongApiAttribute gNumberOfVolumes = new LongApiAttribute("NumberOfVolumes");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

	public ScObjectCount() {
	}

	public long getNumberOfDisks() {
		return getLong(gNumberOfDisks);
	}

	public long getNumberOfLiveVolumes() {
		return getLong(gNumberOfLiveVolumes);
	}

	public long getNumberOfReplays() {
		return getLong(gNumberOfReplays);
	}

	public long getNumberOfReplications() {
		return getLong(gNumberOfReplications);
	}

	public long getNumberOfServers() {
		return getLong(gNumberOfServers);
	}

	public long getNumberOfVolumes() {
		return getLong(gNumberOfVolumes);
	}
}
