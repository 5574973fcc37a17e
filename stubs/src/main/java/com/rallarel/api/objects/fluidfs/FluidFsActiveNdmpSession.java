// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;

import java.util.Date;

/**
 * A Fluid FS cluster's active NDMP session.
 */
public class FluidFsActiveNdmpSession extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");
	public static final IpAddressApiAttribute gDmaIpAddress = new IpAddressApiAttribute("DmaIpAddress");
	public static final StringApiAttribute gPath = new StringApiAttribute("Path");
	public static final StringApiAttribute gSessionId = new StringApiAttribute("SessionId");
	public static final StringApiAttribute gSessionType = new StringApiAttribute("SessionType");
	public static final DateTimeApiAttribute gStartTime = new DateTimeApiAttribute("StartTime");

	public FluidFsActiveNdmpSession() {
	}
}
