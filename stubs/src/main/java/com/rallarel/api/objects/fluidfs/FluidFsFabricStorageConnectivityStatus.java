// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.methodobjects.FluidFsDetailedConnectivityStatus;

/**
 * A Fluid FS cluster's fabric storage connectivity status.
 */
public class FluidFsFabricStorageConnectivityStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<FluidFsDetailedConnectivityStatus> gDetailedConnectivityStatus = new MethodObjectArrayApiAttribute<FluidFsDetailedConnectivityStatus>("DetailedConnectivityStatus", FluidFsDetailedConnectivityStatus.class);
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gOverallConnectivityStatus = new StringApiAttribute("OverallConnectivityStatus");

	public FluidFsFabricStorageConnectivityStatus() {
	}

	public FluidFsDetailedConnectivityStatus[] getDetailedConnectivityStatus() {
		return FluidFsValues.toArray(FluidFsDetailedConnectivityStatus.class, getAttributeValue(gDetailedConnectivityStatus));
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getOverallConnectivityStatus() {
		return getAttributeValue(gOverallConnectivityStatus);
	}
}
