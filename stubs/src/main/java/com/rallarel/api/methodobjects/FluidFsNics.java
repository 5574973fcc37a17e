// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A network interface of a FluidFS controller.
 */
public class FluidFsNics extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");
	public static final StringApiAttribute gInterface = new StringApiAttribute("Interface");

	public FluidFsNics() {
	}

	public Long getControllerId() {
		return getAttributeValue(gControllerId);
	}

	public String getInterface() {
		return getAttributeValue(gInterface);
	}
}
