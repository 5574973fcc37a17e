// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * A virtual disk a server agent reports.
 */
public class SaVirtualDisk extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gFullName = new StringApiAttribute("FullName");
	public static final StringApiAttribute gLocation = new StringApiAttribute("Location");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");

	public SaVirtualDisk() {
	}

	public String getFullName() {
		return getAttributeValue(gFullName);
	}

	public String getLocation() {
		return getAttributeValue(gLocation);
	}

	public String getName() {
		return getAttributeValue(gName);
	}
}
