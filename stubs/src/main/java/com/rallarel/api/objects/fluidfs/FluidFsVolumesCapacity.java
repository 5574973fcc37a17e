// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.types.StorageSize;

import java.util.Date;

/**
 * A Fluid FS cluster's volumes capacity.
 */
public class FluidFsVolumesCapacity extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gNasVolumeSize = new SizeApiAttribute("NasVolumeSize");
	public static final SizeApiAttribute gSnapshotSpace = new SizeApiAttribute("SnapshotSpace");
	public static final DateTimeApiAttribute gTimestamp = new DateTimeApiAttribute("Timestamp");
	public static final SizeApiAttribute gUnusedReservedSpace = new SizeApiAttribute("UnusedReservedSpace");
	public static final SizeApiAttribute gUnusedUnreservedSpace = new SizeApiAttribute("UnusedUnreservedSpace");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public FluidFsVolumesCapacity() {
	}
}
