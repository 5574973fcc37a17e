// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.FluidFsHosts;

/**
 * A Fluid FS cluster's anti virus host configuration.
 */
public class FluidFsAntiVirusHostConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<FluidFsHosts> gAntiVirusServers = new MethodObjectArrayApiAttribute<FluidFsHosts>("AntiVirusServers", FluidFsHosts.class);

	public FluidFsAntiVirusHostConfiguration() {
	}

	public FluidFsHosts[] getAntiVirusServers() {
		return FluidFsValues.toArray(FluidFsHosts.class, getAttributeValue(gAntiVirusServers));
	}

	/** A new modify method on this anti virus host configuration. */
	public FluidFsAntiVirusHostConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsAntiVirusHostConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a anti virus host configuration. */
	public static class FluidFsAntiVirusHostConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<FluidFsHosts> gAntiVirusServers = new MethodObjectArrayApiAttribute<FluidFsHosts>("AntiVirusServers", FluidFsHosts.class);

		public FluidFsAntiVirusHostConfigurationModifyMethod() {
		}

		public FluidFsAntiVirusHostConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAntiVirusServers(FluidFsHosts[] values) {
			setAttributeValue(gAntiVirusServers, FluidFsValues.toList(values));
		}
	}
}
