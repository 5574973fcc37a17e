// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsNfsVersionEnum;

/**
 * A Fluid FS cluster's NFS configuration.
 */
public class FluidFsNfsConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsNfsVersionEnum> gMaxNfsVersionSupported = new EnumApiAttribute<FluidFsNfsVersionEnum>("MaxNfsVersionSupported", FluidFsNfsVersionEnum.class);
	public static final BooleanApiAttribute gNfsv4Enabled = new BooleanApiAttribute("Nfsv4Enabled");

	public FluidFsNfsConfiguration() {
	}

	public FluidFsNfsVersionEnum getMaxNfsVersionSupported() {
		return getAttributeValue(gMaxNfsVersionSupported);
	}

	public boolean isNfsv4Enabled() {
		return getBoolean(gNfsv4Enabled);
	}

	/** A new modify method on this NFS configuration. */
	public FluidFsNfsConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsNfsConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a NFS configuration. */
	public static class FluidFsNfsConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsNfsVersionEnum> gMaxNfsVersionSupported = new EnumApiAttribute<FluidFsNfsVersionEnum>("MaxNfsVersionSupported", FluidFsNfsVersionEnum.class);
		public static final BooleanApiAttribute gNfsv4Enabled = new BooleanApiAttribute("Nfsv4Enabled");

		public FluidFsNfsConfigurationModifyMethod() {
		}

		public FluidFsNfsConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setMaxNfsVersionSupported(FluidFsNfsVersionEnum value) {
			setAttributeValue(gMaxNfsVersionSupported, value);
		}

		public void setNfsv4Enabled(boolean value) {
			setAttributeValue(gNfsv4Enabled, Boolean.valueOf(value));
		}
	}
}
