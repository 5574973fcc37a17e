// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A domain controller of the FluidFS cluster's Active Directory domain, whether it is in use and preferred.
 */
public class FluidFsDomainControllers extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDomainController = new StringApiAttribute("DomainController");
	public static final BooleanApiAttribute gInUse = new BooleanApiAttribute("InUse");
	public static final BooleanApiAttribute gPreferred = new BooleanApiAttribute("Preferred");

	public FluidFsDomainControllers() {
	}

	public String getDomainController() {
		return getAttributeValue(gDomainController);
	}

	public boolean isInUse() {
		return getBoolean(gInUse);
	}
}
