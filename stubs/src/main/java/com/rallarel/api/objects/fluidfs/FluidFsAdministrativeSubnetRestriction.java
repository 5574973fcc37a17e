// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsRestrictAdminTypeEnum;

/**
 * A Fluid FS cluster's administrative subnet restriction.
 */
public class FluidFsAdministrativeSubnetRestriction extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsRestrictAdminTypeEnum> gRestriction = new EnumApiAttribute<FluidFsRestrictAdminTypeEnum>("Restriction", FluidFsRestrictAdminTypeEnum.class);

	public FluidFsAdministrativeSubnetRestriction() {
	}

	public FluidFsRestrictAdminTypeEnum getRestriction() {
		return getAttributeValue(gRestriction);
	}

	/** A new modify method on this administrative subnet restriction. */
	public FluidFsAdministrativeSubnetRestrictionModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsAdministrativeSubnetRestrictionModifyMethod(service, getInstanceId());
	}

	/** The modify method of a administrative subnet restriction. */
	public static class FluidFsAdministrativeSubnetRestrictionModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsRestrictAdminTypeEnum> gRestriction = new EnumApiAttribute<FluidFsRestrictAdminTypeEnum>("Restriction", FluidFsRestrictAdminTypeEnum.class);

		public FluidFsAdministrativeSubnetRestrictionModifyMethod() {
		}

		public FluidFsAdministrativeSubnetRestrictionModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setRestriction(FluidFsRestrictAdminTypeEnum value) {
			setAttributeValue(gRestriction, value);
		}
	}
}
