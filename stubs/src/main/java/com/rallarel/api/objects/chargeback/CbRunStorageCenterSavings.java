// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.chargeback;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.GetListFilter;
import java.util.Date;

/**
 * What one StorageCenter saved in one chargeback run against a traditional array, by feature.
 */
public class CbRunStorageCenterSavings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gRunId = new LongApiAttribute("RunId");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final DoubleApiAttribute gDynamicCapacityCost = new DoubleApiAttribute("DynamicCapacityCost");
	public static final DoubleApiAttribute gDynamicCapacitySavings = new DoubleApiAttribute("DynamicCapacitySavings");
	public static final DoubleApiAttribute gDataInstantReplayCost = new DoubleApiAttribute("DataInstantReplayCost");
	public static final DoubleApiAttribute gDataInstantReplaySavings = new DoubleApiAttribute("DataInstantReplaySavings");
	public static final DoubleApiAttribute gDataProgressionCost = new DoubleApiAttribute("DataProgressionCost");
	public static final DoubleApiAttribute gDataProgressionSavings = new DoubleApiAttribute("DataProgressionSavings");
	public static final DoubleApiAttribute gLegacyDynamicCapacityCost = new DoubleApiAttribute("LegacyDynamicCapacityCost");
	public static final DoubleApiAttribute gLegacyDataInstantReplayCost = new DoubleApiAttribute("LegacyDataInstantReplayCost");
	public static final DoubleApiAttribute gLegacyDataProgressionCost = new DoubleApiAttribute("LegacyDataProgressionCost");
	public static final SizeApiAttribute gDynamicCapacitySpaceUsed = new SizeApiAttribute("DynamicCapacitySpaceUsed");
	public static final SizeApiAttribute gLegacyDynamicCapacitySpaceAllocated = new SizeApiAttribute("LegacyDynamicCapacitySpaceAllocated");
	public static final SizeApiAttribute gDataInstantReplaySpaceUsed = new SizeApiAttribute("DataInstantReplaySpaceUsed");
	public static final SizeApiAttribute gLegacyDataInstantReplaySpaceAllocated = new SizeApiAttribute("LegacyDataInstantReplaySpaceAllocated");

	public CbRunStorageCenterSavings() {
	}

	public long getRunId() {
		return getLong(gRunId);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	/** What this StorageCenter saved in every run. */
	public CbRunStorageCenterSavings[] getHistoricalList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, CbRunStorageCenterSavings.class, new GetListFilter().addAttributeFilter(gScSerialNumber, getScSerialNumber()));
	}
}
