// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A Data Collector a FluidFS cluster reports to, and whether it is the primary one.
 */
public class FluidFsClusterAttachedDataCollector extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gPrimaryDataCollector = new BooleanApiAttribute("PrimaryDataCollector");

	public FluidFsClusterAttachedDataCollector() {
	}

	public boolean isPrimaryDataCollector() {
		return getBoolean(gPrimaryDataCollector);
	}
}
