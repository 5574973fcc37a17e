// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.enums.StatusEnum;

/**
 * An object the Data Collector keeps.
 */
public class FluidCacheServerHba extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gPortName = new StringApiAttribute("PortName");
	public static final StringApiAttribute gServerId = new StringApiAttribute("ServerId");
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final StringApiAttribute gStatusMessage = new StringApiAttribute("StatusMessage");
	public static final StringApiAttribute gType = new StringApiAttribute("Type");

	public FluidCacheServerHba() {
	}

	public String getPortName() {
		return getAttributeValue(gPortName);
	}

	public String getServerId() {
		return getAttributeValue(gServerId);
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getStatusMessage() {
		return getAttributeValue(gStatusMessage);
	}

	public String getType() {
		return getAttributeValue(gType);
	}
}
