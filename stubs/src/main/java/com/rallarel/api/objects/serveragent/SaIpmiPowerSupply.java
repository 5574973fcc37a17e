// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class SaIpmiPowerSupply extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAcPower = new BooleanApiAttribute("AcPower");
	public static final BooleanApiAttribute gInstalled = new BooleanApiAttribute("Installed");
	public static final BooleanApiAttribute gPresent = new BooleanApiAttribute("Present");
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");

	public SaIpmiPowerSupply() {
	}

	public boolean isAcPower() {
		return getBoolean(gAcPower);
	}

	public boolean isInstalled() {
		return getBoolean(gInstalled);
	}

	public boolean isPresent() {
		return getBoolean(gPresent);
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}
}
