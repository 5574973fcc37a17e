// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's cluster configuration state.
 */
public class FluidFsClusterConfigurationState extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gInstalled = new BooleanApiAttribute("Installed");

	public FluidFsClusterConfigurationState() {
	}

	public boolean isInstalled() {
		return getBoolean(gInstalled);
	}

	/** A new modify method on this cluster configuration state. */
	public FluidFsClusterConfigurationStateModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsClusterConfigurationStateModifyMethod(service, getInstanceId());
	}

	/** The modify method of a cluster configuration state. */
	public static class FluidFsClusterConfigurationStateModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gInstalled = new BooleanApiAttribute("Installed");

		public FluidFsClusterConfigurationStateModifyMethod() {
		}

		public FluidFsClusterConfigurationStateModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setInstalled(boolean value) {
			setAttributeValue(gInstalled, Boolean.valueOf(value));
		}
	}
}
