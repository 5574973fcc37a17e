// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class SaIpmiAlert extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public SaIpmiAlert() {
	}
}
