// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.methodobjects.FluidFsGroupMembership;

/**
 * A Fluid FS cluster's user account info.
 */
public class FluidFsUserAccountInfo extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<FluidFsGroupMembership> gPrimaryGroup = new MethodObjectArrayApiAttribute<FluidFsGroupMembership>("PrimaryGroup", FluidFsGroupMembership.class);

	public FluidFsUserAccountInfo() {
	}

	public FluidFsGroupMembership[] getPrimaryGroup() {
		return FluidFsValues.toArray(FluidFsGroupMembership.class, getAttributeValue(gPrimaryGroup));
	}

	/** The user account info with the given instance id. */
	public static FluidFsUserAccountInfo get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, FluidFsUserAccountInfo.class, instanceId);
	}
}
