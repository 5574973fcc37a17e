// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;

/** The configuration of a fibre channel controller port. */
public class ScControllerPortFibreChannelConfiguration extends ScControllerPortConfiguration {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gHomeControllerIndex = new LongApiAttribute("HomeControllerIndex");
	public static final StringApiAttribute gNpivMode = new StringApiAttribute("NpivMode");
	public static final StringApiAttribute gSpeed = new StringApiAttribute("Speed");

	public ScControllerPortFibreChannelConfiguration() {
	}

	/** A method that configures this port for use. */
	public ScControllerPortFibreChannelConfigurationConfigurePortMethod getConfigurePortMethod(RallarelApiService service) {
		return new ScControllerPortFibreChannelConfigurationConfigurePortMethod(service, getInstanceId());
	}

	/** A method that takes this port out of use. */
	public ScControllerPortFibreChannelConfigurationUnconfigurePortMethod getUnconfigurePortMethod(RallarelApiService service) {
		return new ScControllerPortFibreChannelConfigurationUnconfigurePortMethod(service, getInstanceId());
	}

	public static class ScControllerPortFibreChannelConfigurationConfigurePortMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerPortFibreChannelConfigurationConfigurePortMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScControllerPortFibreChannelConfigurationUnconfigurePortMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerPortFibreChannelConfigurationUnconfigurePortMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
