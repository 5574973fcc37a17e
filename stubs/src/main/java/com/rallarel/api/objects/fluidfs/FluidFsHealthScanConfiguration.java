// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsHealthScanThrottlingEnum;

/**
 * A Fluid FS cluster's health scan configuration.
 */
public class FluidFsHealthScanConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsHealthScanThrottlingEnum> gThrottlingType = new EnumApiAttribute<FluidFsHealthScanThrottlingEnum>("ThrottlingType", FluidFsHealthScanThrottlingEnum.class);

	public FluidFsHealthScanConfiguration() {
	}

	public FluidFsHealthScanThrottlingEnum getThrottlingType() {
		return getAttributeValue(gThrottlingType);
	}

	/** A new modify method on this health scan configuration. */
	public FluidFsHealthScanConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsHealthScanConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a health scan configuration. */
	public static class FluidFsHealthScanConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsHealthScanThrottlingEnum> gThrottlingType = new EnumApiAttribute<FluidFsHealthScanThrottlingEnum>("ThrottlingType", FluidFsHealthScanThrottlingEnum.class);

		public FluidFsHealthScanConfigurationModifyMethod() {
		}

		public FluidFsHealthScanConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setThrottlingType(FluidFsHealthScanThrottlingEnum value) {
			setAttributeValue(gThrottlingType, value);
		}
	}
}
