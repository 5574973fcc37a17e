// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class EmSupportAssistSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public EmSupportAssistSettings() {
	}
}
