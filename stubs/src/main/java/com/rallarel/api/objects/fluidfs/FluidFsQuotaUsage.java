// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's quota usage.
 */
public class FluidFsQuotaUsage extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gSpaceConsumption = new SizeApiAttribute("SpaceConsumption");

	public FluidFsQuotaUsage() {
	}
}
