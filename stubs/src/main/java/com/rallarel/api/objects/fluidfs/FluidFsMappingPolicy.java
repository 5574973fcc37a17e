// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's mapping policy.
 */
public class FluidFsMappingPolicy extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAutomaticMappingEnabled = new BooleanApiAttribute("AutomaticMappingEnabled");

	public FluidFsMappingPolicy() {
	}

	public boolean isAutomaticMappingEnabled() {
		return getBoolean(gAutomaticMappingEnabled);
	}

	/** A new modify method on this mapping policy. */
	public FluidFsMappingPolicyModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsMappingPolicyModifyMethod(service, getInstanceId());
	}

	/** The modify method of a mapping policy. */
	public static class FluidFsMappingPolicyModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutomaticMappingEnabled = new BooleanApiAttribute("AutomaticMappingEnabled");

		public FluidFsMappingPolicyModifyMethod() {
		}

		public FluidFsMappingPolicyModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAutomaticMappingEnabled(boolean value) {
			setAttributeValue(gAutomaticMappingEnabled, Boolean.valueOf(value));
		}
	}
}
