// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsServiceabilityStateEnum;

/**
 * A Fluid FS cluster's cluster service mode.
 */
public class FluidFsClusterServiceMode extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsServiceabilityStateEnum> gState = new EnumApiAttribute<FluidFsServiceabilityStateEnum>("State", FluidFsServiceabilityStateEnum.class);

	public FluidFsClusterServiceMode() {
	}

	public FluidFsServiceabilityStateEnum getState() {
		return getAttributeValue(gState);
	}

	/** A new modify method on this cluster service mode. */
	public FluidFsClusterServiceModeModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsClusterServiceModeModifyMethod(service, getInstanceId());
	}

	/** The modify method of a cluster service mode. */
	public static class FluidFsClusterServiceModeModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsServiceabilityStateEnum> gState = new EnumApiAttribute<FluidFsServiceabilityStateEnum>("State", FluidFsServiceabilityStateEnum.class);

		public FluidFsClusterServiceModeModifyMethod() {
		}

		public FluidFsClusterServiceModeModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setState(FluidFsServiceabilityStateEnum value) {
			setAttributeValue(gState, value);
		}
	}
}
