// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import java.util.Date;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.IpmiPowerStateEnum;

/**
 * An object the Data Collector keeps.
 */
public class SaIpmiStatus extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gConnected = new BooleanApiAttribute("Connected");
	public static final DateTimeApiAttribute gLastUpdate = new DateTimeApiAttribute("LastUpdate");
	public static final EnumApiAttribute<IpmiPowerStateEnum> gPowerState = new EnumApiAttribute<IpmiPowerStateEnum>("PowerState", IpmiPowerStateEnum.class);
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");

	public SaIpmiStatus() {
	}

	public boolean isConnected() {
		return getBoolean(gConnected);
	}

	public Date getLastUpdate() {
		return getAttributeValue(gLastUpdate);
	}

	public IpmiPowerStateEnum getPowerState() {
		return getAttributeValue(gPowerState);
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}
}
