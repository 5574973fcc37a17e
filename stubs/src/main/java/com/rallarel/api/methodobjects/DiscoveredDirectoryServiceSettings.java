// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A value object that the Data Collector's methods take and return.
 */
public class DiscoveredDirectoryServiceSettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public DiscoveredDirectoryServiceSettings() {
	}
}
