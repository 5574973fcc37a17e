// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.chargeback;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;

/**
 * What one chargeback run charged for the space used on one disk class of a StorageCenter, against a traditional array.
 */
public class CbRunDiskClass extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gRunId = new LongApiAttribute("RunId");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final StringApiAttribute gStorageType = new StringApiAttribute("StorageType");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");
	public static final DoubleApiAttribute gCost = new DoubleApiAttribute("Cost");
	public static final DoubleApiAttribute gLegacyCost = new DoubleApiAttribute("LegacyCost");
	public static final DoubleApiAttribute gSavings = new DoubleApiAttribute("Savings");

	public CbRunDiskClass() {
	}

	public long getRunId() {
		return getLong(gRunId);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public String getStorageType() {
		return getAttributeValue(gStorageType);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}

	public double getCost() {
		return getDouble(gCost);
	}
}
