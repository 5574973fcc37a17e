// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.IpAddressArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's BMC network configuration.
 */
public class FluidFsBmcNetworkConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final IpAddressArrayApiAttribute gControllerIpAddresses = new IpAddressArrayApiAttribute("ControllerIpAddresses");
	public static final IpAddressApiAttribute gDefaultGateway = new IpAddressApiAttribute("DefaultGateway");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");

	public FluidFsBmcNetworkConfiguration() {
	}

	public String[] getControllerIpAddresses() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gControllerIpAddresses));
	}

	public String getDefaultGateway() {
		return getAttributeValue(gDefaultGateway);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String getNetmask() {
		return getAttributeValue(gNetmask);
	}

	/** A new modify method on this BMC network configuration. */
	public FluidFsBmcNetworkConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsBmcNetworkConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a BMC network configuration. */
	public static class FluidFsBmcNetworkConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressArrayApiAttribute gControllerIpAddresses = new IpAddressArrayApiAttribute("ControllerIpAddresses");
		public static final IpAddressApiAttribute gDefaultGateway = new IpAddressApiAttribute("DefaultGateway");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");

		public FluidFsBmcNetworkConfigurationModifyMethod() {
		}

		public FluidFsBmcNetworkConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setControllerIpAddresses(String[] values) {
			setAttributeValue(gControllerIpAddresses, FluidFsValues.toList(values));
		}

		public void setDefaultGateway(String value) {
			setAttributeValue(gDefaultGateway, value);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setNetmask(String value) {
			setAttributeValue(gNetmask, value);
		}
	}
}
