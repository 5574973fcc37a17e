// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.types.StorageSize;

/**
 * One sample of a server: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScServerStorageUsage extends ScStorageUsageObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gRaidOverhead = new SizeApiAttribute("RaidOverhead");
	public static final SizeApiAttribute gSavingsVsRaidTen = new SizeApiAttribute("SavingsVsRaidTen");

	public StorageSize getRaidOverhead() {
		return getAttributeValue(gRaidOverhead);
	}

	public StorageSize getSavingsVsRaidTen() {
		return getAttributeValue(gSavingsVsRaidTen);
	}
}
