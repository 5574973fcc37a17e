// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

/**
 * A value object a Data Collector (Enterprise Manager) uses.
 */
public class RallarelEmApiBaseMethodObject extends RallarelApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public RallarelEmApiBaseMethodObject() {
	}
}
