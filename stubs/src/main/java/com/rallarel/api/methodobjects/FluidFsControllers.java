// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A controller of a FluidFS appliance found on the network.
 */
public class FluidFsControllers extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gControllerId = new StringApiAttribute("ControllerId");

	public FluidFsControllers() {
	}

	public String getControllerId() {
		return getAttributeValue(gControllerId);
	}
}
