// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.communication.RallarelApiService;

/**
 * What a method is built from when it is made before its service and target are known (a wizard fills it
 * in and binds it to a service later with setService).
 */
public class DynamicRallarelApiMethod {

	private RallarelApiService service;
	private String instanceId;

	public DynamicRallarelApiMethod() {
	}

	public DynamicRallarelApiMethod(RallarelApiService service) {
		this.service = service;
	}

	public DynamicRallarelApiMethod(RallarelApiService service, String instanceId) {
		this.service = service;
		this.instanceId = instanceId;
	}

	public RallarelApiService getService() {
		return service;
	}

	public void setService(RallarelApiService service) {
		this.service = service;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
}
