// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;

/**
 * An object that belongs to one Storage Center: it carries the Storage Center's serial number and name.
 */
public class RallarelEmApiBaseStorageCenterObject extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final StringApiAttribute gScName = new StringApiAttribute("ScName");

	public RallarelEmApiBaseStorageCenterObject() {
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public void setScSerialNumber(long serialNumber) {
		setAttributeValue(gScSerialNumber, Long.valueOf(serialNumber));
	}

	public String getScName() {
		return getAttributeValue(gScName);
	}
}
