// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

/**
 * An object a Data Collector (Enterprise Manager) serves.
 */
public class RallarelEmApiObject extends RallarelApiObject {

	private static final long serialVersionUID = 1L;

	public RallarelEmApiObject() {
	}
}
