// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IpAddressArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's NDMP configuration.
 */
public class FluidFsNdmpConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gClientPort = new LongApiAttribute("ClientPort");
	public static final IpAddressArrayApiAttribute gDmaServersIpAddresses = new IpAddressArrayApiAttribute("DmaServersIpAddresses");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringApiAttribute gUsername = new StringApiAttribute("Username");

	public FluidFsNdmpConfiguration() {
	}

	public long getClientPort() {
		return getLong(gClientPort);
	}

	public String[] getDmaServersIpAddresses() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gDmaServersIpAddresses));
	}

	public String getUsername() {
		return getAttributeValue(gUsername);
	}

	/** A new modify method on this NDMP configuration. */
	public FluidFsNdmpConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsNdmpConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a NDMP configuration. */
	public static class FluidFsNdmpConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gClientPort = new LongApiAttribute("ClientPort");
		public static final IpAddressArrayApiAttribute gDmaServersIpAddresses = new IpAddressArrayApiAttribute("DmaServersIpAddresses");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final StringApiAttribute gUsername = new StringApiAttribute("Username");

		public FluidFsNdmpConfigurationModifyMethod() {
		}

		public FluidFsNdmpConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDmaServersIpAddresses(String[] values) {
			setAttributeValue(gDmaServersIpAddresses, FluidFsValues.toList(values));
		}
	}
}
