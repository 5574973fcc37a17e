// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;

import java.util.Date;

/**
 * A Fluid FS cluster's installed license.
 */
public class FluidFsInstalledLicense extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gEntitlementId = new StringApiAttribute("EntitlementId");
	public static final DateTimeApiAttribute gExpirationDate = new DateTimeApiAttribute("ExpirationDate");
	public static final StringApiAttribute gFeature = new StringApiAttribute("Feature");
	public static final StringApiAttribute gStatus = new StringApiAttribute("Status");
	public static final StringApiAttribute gViolation = new StringApiAttribute("Violation");

	public FluidFsInstalledLicense() {
	}

	public String getFeature() {
		return getAttributeValue(gFeature);
	}
}
