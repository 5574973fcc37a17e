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
import com.rallarel.api.types.StorageSize;
import java.util.Date;

/**
 * What one chargeback run charged one department (Index is the department's index).
 */
public class CbRunDepartment extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gRunId = new LongApiAttribute("RunId");
	public static final DoubleApiAttribute gTotalCost = new DoubleApiAttribute("TotalCost");
	public static final DoubleApiAttribute gBaseCost = new DoubleApiAttribute("BaseCost");
	public static final DoubleApiAttribute gFastTrackCost = new DoubleApiAttribute("FastTrackCost");
	public static final DoubleApiAttribute gReplayCost = new DoubleApiAttribute("ReplayCost");
	public static final DoubleApiAttribute gTierOneCost = new DoubleApiAttribute("TierOneCost");
	public static final DoubleApiAttribute gTierTwoCost = new DoubleApiAttribute("TierTwoCost");
	public static final DoubleApiAttribute gTierThreeCost = new DoubleApiAttribute("TierThreeCost");
	public static final SizeApiAttribute gTotalSize = new SizeApiAttribute("TotalSize");
	public static final SizeApiAttribute gFastTrackSize = new SizeApiAttribute("FastTrackSize");
	public static final SizeApiAttribute gTierOneSize = new SizeApiAttribute("TierOneSize");
	public static final SizeApiAttribute gTierTwoSize = new SizeApiAttribute("TierTwoSize");
	public static final SizeApiAttribute gTierThreeSize = new SizeApiAttribute("TierThreeSize");
	public static final LongApiAttribute gReplayCount = new LongApiAttribute("ReplayCount");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

	public CbRunDepartment() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public long getRunId() {
		return getLong(gRunId);
	}

	public double getReplayCost() {
		return getDouble(gReplayCost);
	}

	public StorageSize getTotalSize() {
		return getAttributeValue(gTotalSize);
	}

	public long getReplayCount() {
		return getLong(gReplayCount);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	/** What every run charged this department. */
	public CbRunDepartment[] getRunDepartmentList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, CbRunDepartment.class, new GetListFilter().addAttributeFilter(gIndex, getIndex()));
	}
}
