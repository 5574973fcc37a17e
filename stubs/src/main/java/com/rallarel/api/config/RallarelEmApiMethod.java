// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.communication.RallarelApiService;

/**
 * A method a Data Collector (Enterprise Manager) runs.
 */
public class RallarelEmApiMethod extends RallarelApiMethod {

	private static final long serialVersionUID = 1L;

	public RallarelEmApiMethod() {
	}

	public RallarelEmApiMethod(RallarelApiService service) {
		super(service);
	}

	public RallarelEmApiMethod(RallarelApiService service, RallarelApiObject target) {
		super(service, target);
	}

	public RallarelEmApiMethod(RallarelApiService service, String targetInstanceId) {
		super(service, targetInstanceId);
	}

	public RallarelEmApiMethod(DynamicRallarelApiMethod dynamic) {
		super(dynamic);
	}
}
