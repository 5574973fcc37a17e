// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;

/**
 * An object the Data Collector keeps.
 */
public class FluidCacheClusterStorageUsage extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public FluidCacheClusterStorageUsage() {
	}
}
