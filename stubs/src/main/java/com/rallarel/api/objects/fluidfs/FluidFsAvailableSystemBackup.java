// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;

/**
 * A Fluid FS cluster's available system backup.
 */
public class FluidFsAvailableSystemBackup extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gClusterName = new StringApiAttribute("ClusterName");

	public FluidFsAvailableSystemBackup() {
	}

	public String getClusterName() {
		return getAttributeValue(gClusterName);
	}
}
