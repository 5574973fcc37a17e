// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class SaIpmiAlert extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gHardwareType = new StringApiAttribute("HardwareType");
	public static final StringApiAttribute gIpmiObjectName = new StringApiAttribute("IpmiObjectName");
	public static final StringApiAttribute gMessage = new StringApiAttribute("Message");
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final StringApiAttribute gType = new StringApiAttribute("Type");

	public SaIpmiAlert() {
	}

	public String getHardwareType() {
		return getAttributeValue(gHardwareType);
	}

	public String getIpmiObjectName() {
		return getAttributeValue(gIpmiObjectName);
	}

	public String getMessage() {
		return getAttributeValue(gMessage);
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public String getType() {
		return getAttributeValue(gType);
	}
}
