// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.IpAddressArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's fabric iSCSI v4.
 */
public class FluidFsFabricIscsiV4 extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final IpAddressArrayApiAttribute gControllerIpAddresses = new IpAddressArrayApiAttribute("ControllerIpAddresses");
	public static final StringApiAttribute gInterface = new StringApiAttribute("Interface");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");
	public static final LongApiAttribute gVlanTag = new LongApiAttribute("VlanTag");

	public FluidFsFabricIscsiV4() {
	}

	public String[] getControllerIpAddresses() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gControllerIpAddresses));
	}

	public String getInterface() {
		return getAttributeValue(gInterface);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getNetmask() {
		return getAttributeValue(gNetmask);
	}

	public long getVlanTag() {
		return getLong(gVlanTag);
	}

	/** A new modify method on this fabric iSCSI v4. */
	public FluidFsFabricIscsiV4ModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsFabricIscsiV4ModifyMethod(service, getInstanceId());
	}

	/** A new delete method on this fabric iSCSI v4. */
	public FluidFsFabricIscsiV4DeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsFabricIscsiV4DeleteMethod(service, getInstanceId());
	}

	/** The modify method of a fabric iSCSI v4. */
	public static class FluidFsFabricIscsiV4ModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressArrayApiAttribute gControllerIpAddresses = new IpAddressArrayApiAttribute("ControllerIpAddresses");
		public static final StringApiAttribute gInterface = new StringApiAttribute("Interface");
		public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");
		public static final LongApiAttribute gVlanTag = new LongApiAttribute("VlanTag");

		public FluidFsFabricIscsiV4ModifyMethod() {
		}

		public FluidFsFabricIscsiV4ModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setControllerIpAddresses(String[] values) {
			setAttributeValue(gControllerIpAddresses, FluidFsValues.toList(values));
		}

		public void setVlanTag(long value) {
			setAttributeValue(gVlanTag, Long.valueOf(value));
		}
	}

	/** The delete method of a fabric iSCSI v4. */
	public static class FluidFsFabricIscsiV4DeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsFabricIscsiV4DeleteMethod() {
		}

		public FluidFsFabricIscsiV4DeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
