// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.ConnectivityEnum;

/**
 * The connectivity of one FluidFS controller to a port (the description names the port's instance id).
 */
public class FluidFsDetailedConnectivityStatus extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");
	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final EnumApiAttribute<ConnectivityEnum> gStatus = new EnumApiAttribute<ConnectivityEnum>("Status", ConnectivityEnum.class);

	public FluidFsDetailedConnectivityStatus() {
	}

	public Long getControllerId() {
		return getAttributeValue(gControllerId);
	}

	public String getDescription() {
		return getAttributeValue(gDescription);
	}

	public ConnectivityEnum getStatus() {
		return getAttributeValue(gStatus);
	}
}
