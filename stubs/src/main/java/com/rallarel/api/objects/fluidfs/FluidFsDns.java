// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IpAddressArrayApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's DNS.
 */
public class FluidFsDns extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final IpAddressArrayApiAttribute gDnsServersIpAddresses = new IpAddressArrayApiAttribute("DnsServersIpAddresses");
	public static final StringArrayApiAttribute gSuffixes = new StringArrayApiAttribute("Suffixes");

	public FluidFsDns() {
	}

	public String[] getDnsServersIpAddresses() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gDnsServersIpAddresses));
	}

	public String[] getSuffixes() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gSuffixes));
	}

	/** A new modify method on this DNS. */
	public FluidFsDnsModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsDnsModifyMethod(service, getInstanceId());
	}

	/** The modify method of a DNS. */
	public static class FluidFsDnsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressArrayApiAttribute gDnsServersIpAddresses = new IpAddressArrayApiAttribute("DnsServersIpAddresses");
		public static final BooleanApiAttribute gErrorCheckOnModifyEnabled = new BooleanApiAttribute("ErrorCheckOnModifyEnabled");
		public static final StringArrayApiAttribute gSuffixes = new StringArrayApiAttribute("Suffixes");

		public FluidFsDnsModifyMethod() {
		}

		public FluidFsDnsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String[] getDnsServersIpAddresses() {
			return FluidFsValues.toArray(String.class, getAttributeValue(gDnsServersIpAddresses));
		}

		public void setErrorCheckOnModifyEnabled(boolean value) {
			setAttributeValue(gErrorCheckOnModifyEnabled, Boolean.valueOf(value));
		}

		public String[] getSuffixes() {
			return FluidFsValues.toArray(String.class, getAttributeValue(gSuffixes));
		}
	}
}
