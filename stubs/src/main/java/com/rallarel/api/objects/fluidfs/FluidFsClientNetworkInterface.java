// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsNicLoadBalancingModeEnum;

/**
 * A Fluid FS cluster's client network interface.
 */
public class FluidFsClientNetworkInterface extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsNicLoadBalancingModeEnum> gMode = new EnumApiAttribute<FluidFsNicLoadBalancingModeEnum>("Mode", FluidFsNicLoadBalancingModeEnum.class);
	public static final LongApiAttribute gMtu = new LongApiAttribute("Mtu");

	public FluidFsClientNetworkInterface() {
	}

	public FluidFsNicLoadBalancingModeEnum getMode() {
		return getAttributeValue(gMode);
	}

	public long getMtu() {
		return getLong(gMtu);
	}

	/** A new modify method on this client network interface. */
	public FluidFsClientNetworkInterfaceModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsClientNetworkInterfaceModifyMethod(service, getInstanceId());
	}

	/** The modify method of a client network interface. */
	public static class FluidFsClientNetworkInterfaceModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsNicLoadBalancingModeEnum> gMode = new EnumApiAttribute<FluidFsNicLoadBalancingModeEnum>("Mode", FluidFsNicLoadBalancingModeEnum.class);
		public static final LongApiAttribute gMtu = new LongApiAttribute("Mtu");

		public FluidFsClientNetworkInterfaceModifyMethod() {
		}

		public FluidFsClientNetworkInterfaceModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setMode(FluidFsNicLoadBalancingModeEnum value) {
			setAttributeValue(gMode, value);
		}

		public void setMtu(long value) {
			setAttributeValue(gMtu, Long.valueOf(value));
		}
	}
}
