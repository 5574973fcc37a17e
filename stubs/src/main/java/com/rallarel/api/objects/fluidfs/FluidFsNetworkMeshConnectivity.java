// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.methodobjects.FluidFsConnectivityProblems;
import com.rallarel.api.methodobjects.FluidFsNics;

/**
 * A Fluid FS cluster's network mesh connectivity.
 */
public class FluidFsNetworkMeshConnectivity extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<FluidFsConnectivityProblems> gConnectivityProblems = new MethodObjectArrayApiAttribute<FluidFsConnectivityProblems>("ConnectivityProblems", FluidFsConnectivityProblems.class);
	public static final MethodObjectArrayApiAttribute<FluidFsNics> gDownNics = new MethodObjectArrayApiAttribute<FluidFsNics>("DownNics", FluidFsNics.class);

	public FluidFsNetworkMeshConnectivity() {
	}

	public FluidFsConnectivityProblems[] getConnectivityProblems() {
		return FluidFsValues.toArray(FluidFsConnectivityProblems.class, getAttributeValue(gConnectivityProblems));
	}

	public FluidFsNics[] getDownNics() {
		return FluidFsValues.toArray(FluidFsNics.class, getAttributeValue(gDownNics));
	}
}
