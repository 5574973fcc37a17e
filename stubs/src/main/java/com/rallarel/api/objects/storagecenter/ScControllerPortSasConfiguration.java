// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;

/** The configuration of a SAS controller port. */
public class ScControllerPortSasConfiguration extends ScControllerPortConfiguration {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gPhyLaneStatus = new StringApiAttribute("PhyLaneStatus");
	public static final StringApiAttribute gSpeed = new StringApiAttribute("Speed");

	public ScControllerPortSasConfiguration() {
	}

	public String getFirmwareVersion() {
		return getAttributeValue(gFirmwareVersion);
	}

	public String getPhyLaneStatus() {
		return getAttributeValue(gPhyLaneStatus);
	}

	/** A method that configures this port for use. */
	public ScControllerPortSasConfigurationConfigurePortMethod getConfigurePortMethod(RallarelApiService service) {
		return new ScControllerPortSasConfigurationConfigurePortMethod(service, getInstanceId());
	}

	/** A method that takes this port out of use. */
	public ScControllerPortSasConfigurationUnconfigurePortMethod getUnconfigurePortMethod(RallarelApiService service) {
		return new ScControllerPortSasConfigurationUnconfigurePortMethod(service, getInstanceId());
	}

	public static class ScControllerPortSasConfigurationConfigurePortMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerPortSasConfigurationConfigurePortMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScControllerPortSasConfigurationUnconfigurePortMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerPortSasConfigurationUnconfigurePortMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
