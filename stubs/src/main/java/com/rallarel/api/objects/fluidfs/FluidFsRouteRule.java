// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's route rule.
 */
public class FluidFsRouteRule extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final IpAddressApiAttribute gGatewayIpAddress = new IpAddressApiAttribute("GatewayIpAddress");
	public static final StringApiAttribute gRouteName = new StringApiAttribute("RouteName");
	public static final IpAddressApiAttribute gTargetNetworkIpSubnet = new IpAddressApiAttribute("TargetNetworkIpSubnet");
	public static final LongApiAttribute gTargetNetworkPrefix = new LongApiAttribute("TargetNetworkPrefix");
	public static final IpAddressApiAttribute gTargetSubnetIpNetmask = new IpAddressApiAttribute("TargetSubnetIpNetmask");

	public FluidFsRouteRule() {
	}

	public String getGatewayIpAddress() {
		return getAttributeValue(gGatewayIpAddress);
	}

	public String getRouteName() {
		return getAttributeValue(gRouteName);
	}

	public String getTargetNetworkIpSubnet() {
		return getAttributeValue(gTargetNetworkIpSubnet);
	}

	public long getTargetNetworkPrefix() {
		return getLong(gTargetNetworkPrefix);
	}

	public String getTargetSubnetIpNetmask() {
		return getAttributeValue(gTargetSubnetIpNetmask);
	}

	/** A new delete method on this route rule. */
	public FluidFsRouteRuleDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsRouteRuleDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this route rule. */
	public FluidFsRouteRuleModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsRouteRuleModifyMethod(service, getInstanceId());
	}

	/** The modify method of a route rule. */
	public static class FluidFsRouteRuleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gGatewayIpAddress = new IpAddressApiAttribute("GatewayIpAddress");
		public static final IpAddressApiAttribute gTargetNetworkIpSubnet = new IpAddressApiAttribute("TargetNetworkIpSubnet");
		public static final LongApiAttribute gTargetNetworkPrefix = new LongApiAttribute("TargetNetworkPrefix");
		public static final IpAddressApiAttribute gTargetSubnetIpNetmask = new IpAddressApiAttribute("TargetSubnetIpNetmask");

		public FluidFsRouteRuleModifyMethod() {
		}

		public FluidFsRouteRuleModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setGatewayIpAddress(String value) {
			setAttributeValue(gGatewayIpAddress, value);
		}

		public void setTargetNetworkPrefix(long value) {
			setAttributeValue(gTargetNetworkPrefix, Long.valueOf(value));
		}
	}

	/** The delete method of a route rule. */
	public static class FluidFsRouteRuleDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsRouteRuleDeleteMethod() {
		}

		public FluidFsRouteRuleDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
