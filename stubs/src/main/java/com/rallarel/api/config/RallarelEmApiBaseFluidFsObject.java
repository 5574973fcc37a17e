// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.attributes.StringApiAttribute;

/**
 * An object that belongs to one Fluid FS cluster: it carries the cluster's id.
 */
public class RallarelEmApiBaseFluidFsObject extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gClusterId = new StringApiAttribute("ClusterId");

	public RallarelEmApiBaseFluidFsObject() {
	}

	public String getClusterId() {
		return getAttributeValue(gClusterId);
	}
}
