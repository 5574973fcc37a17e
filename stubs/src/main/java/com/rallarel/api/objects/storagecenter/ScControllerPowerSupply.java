// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;

/** A power supply of a controller. */
public class ScControllerPowerSupply extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAcPowerLost = new StringApiAttribute("AcPowerLost");
	public static final LongApiAttribute gControllerIndex = new LongApiAttribute("ControllerIndex");
	public static final StringApiAttribute gFailed = new StringApiAttribute("Failed");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gPresent = new StringApiAttribute("Present");

	public ScControllerPowerSupply() {
	}

	public long getControllerIndex() {
		return getLong(gControllerIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}
}
