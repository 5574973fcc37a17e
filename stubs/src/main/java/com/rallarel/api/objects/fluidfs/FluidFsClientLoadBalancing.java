// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsProtocolEnum;

/**
 * A Fluid FS cluster's client load balancing.
 */
public class FluidFsClientLoadBalancing extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final IpAddressApiAttribute gAccessIpAddress = new IpAddressApiAttribute("AccessIpAddress");
	public static final LongApiAttribute gAssignedControllerId = new LongApiAttribute("AssignedControllerId");
	public static final IpAddressApiAttribute gClientIpAddress = new IpAddressApiAttribute("ClientIpAddress");
	public static final LongApiAttribute gCurrentControllerId = new LongApiAttribute("CurrentControllerId");
	public static final StringApiAttribute gCurrentInterfaceId = new StringApiAttribute("CurrentInterfaceId");
	public static final BooleanApiAttribute gManualFailbackRequired = new BooleanApiAttribute("ManualFailbackRequired");
	public static final LongApiAttribute gPinnedControllerId = new LongApiAttribute("PinnedControllerId");
	public static final StringApiAttribute gPinnedInterfaceId = new StringApiAttribute("PinnedInterfaceId");
	public static final EnumApiAttribute<FluidFsProtocolEnum> gProtocol = new EnumApiAttribute<FluidFsProtocolEnum>("Protocol", FluidFsProtocolEnum.class);

	public FluidFsClientLoadBalancing() {
	}

	public String getAccessIpAddress() {
		return getAttributeValue(gAccessIpAddress);
	}

	public String getClientIpAddress() {
		return getAttributeValue(gClientIpAddress);
	}

	public long getCurrentControllerId() {
		return getLong(gCurrentControllerId);
	}

	public String getCurrentInterfaceId() {
		return getAttributeValue(gCurrentInterfaceId);
	}

	/** The protocol sessions of this load-balanced client. */
	public FluidFsActiveProtocolSession[] getActiveProtocolSessionList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsActiveProtocolSession.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsActiveProtocolSession.gComputer, getClientIpAddress()));
	}
}
