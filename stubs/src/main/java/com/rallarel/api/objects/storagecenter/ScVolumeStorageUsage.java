// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.SizeApiAttribute;

/**
 * One sample of a volume: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScVolumeStorageUsage extends ScStorageUsageObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final SizeApiAttribute gRaidOverhead = new SizeApiAttribute("RaidOverhead");
	public static final SizeApiAttribute gSavingsVsRaidTen = new SizeApiAttribute("SavingsVsRaidTen");
}
