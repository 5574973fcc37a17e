// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

/** A port of a controller's cache card. */
public class ScControllerCacheCardPort extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;


	public ScControllerCacheCardPort() {
	}
}
