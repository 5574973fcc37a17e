// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.types.StorageSize;

import java.util.Date;

/**
 * A Fluid FS cluster's cluster capacity statistics.
 */
public class FluidFsClusterCapacityStatistics extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gTimestamp = new DateTimeApiAttribute("Timestamp");
	public static final SizeApiAttribute gTotalCapacity = new SizeApiAttribute("TotalCapacity");
	public static final SizeApiAttribute gTotalUnusedReserved = new SizeApiAttribute("TotalUnusedReserved");
	public static final SizeApiAttribute gTotalUnusedUnreserved = new SizeApiAttribute("TotalUnusedUnreserved");
	public static final SizeApiAttribute gTotalUsed = new SizeApiAttribute("TotalUsed");

	public FluidFsClusterCapacityStatistics() {
	}
}
