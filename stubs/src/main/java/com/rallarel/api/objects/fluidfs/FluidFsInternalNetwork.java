// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's internal network.
 */
public class FluidFsInternalNetwork extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final IpAddressApiAttribute gRange = new IpAddressApiAttribute("Range");

	public FluidFsInternalNetwork() {
	}

	public String getRange() {
		return getAttributeValue(gRange);
	}

	/** A new modify method on this internal network. */
	public FluidFsInternalNetworkModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsInternalNetworkModifyMethod(service, getInstanceId());
	}

	/** The modify method of a internal network. */
	public static class FluidFsInternalNetworkModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");
		public static final IpAddressApiAttribute gRange = new IpAddressApiAttribute("Range");

		public FluidFsInternalNetworkModifyMethod() {
		}

		public FluidFsInternalNetworkModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setNetmask(String value) {
			setAttributeValue(gNetmask, value);
		}

		public void setRange(String value) {
			setAttributeValue(gRange, value);
		}
	}
}
