// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;

/**
 * A method of the API: its arguments sit in the value map under the method class's own attributes, and its
 * instance id is the id of the object it acts on. It is sent to the service as its class name, that id and
 * the argument map.
 * <p>
 * runMethod() returns the method's natural result; each method class narrows the return type to what its
 * callers read (a RallarelApiMethodReturnObject, an object, an array, a Boolean), usually in one line with
 * execute(), executeForObject(..), executeForArray(..) or executeForBoolean().
 */
public class RallarelApiMethod extends RallarelApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public RallarelApiMethod() {
	}

	/** A method run on the given service. */
	public RallarelApiMethod(RallarelApiService service) {
		setService(service);
	}

	/** A method run on the given service against the given object. */
	public RallarelApiMethod(RallarelApiService service, RallarelApiObject target) {
		setService(service);
		if (target != null) {
			setInstanceId(target.getInstanceId());
			setInstanceName(target.getInstanceName());
		}
	}

	/** A method run on the given service against the object with the given instance id. */
	public RallarelApiMethod(RallarelApiService service, String targetInstanceId) {
		setService(service);
		setInstanceId(targetInstanceId);
	}

	/** A method built before its service is known; the service (and target) are set later. */
	public RallarelApiMethod(DynamicRallarelApiMethod dynamic) {
		if (dynamic != null) {
			setService(dynamic.getService());
			setInstanceId(dynamic.getInstanceId());
		}
	}

	/** Runs the method on its service and returns what it answered; method classes narrow the type. */
	public Object runMethod() throws RallarelApiMethodException {
		return execute();
	}

	/** Runs the method on its service in the background; the control reports its progress and result. */
	public ApiAsyncControl startMethodAsync() throws RallarelApiMethodException {
		return requireService().startMethodAsync(this);
	}

	/**
	 * Runs the method in the background (as startMethodAsync), waits for it and returns its answer like
	 * runMethod(); method classes narrow the type.
	 */
	public Object runMethodAsync() throws RallarelApiMethodException {
		return startMethodAsync().getReturnObject();
	}

	/** Runs the method on its service and returns the answer. */
	protected RallarelApiMethodReturnObject execute() throws RallarelApiMethodException {
		return requireService().runMethod(this);
	}

	/** Runs the method and returns the object it answered with (null when none). */
	protected <T extends RallarelApiObject> T executeForObject(Class<T> type) throws RallarelApiMethodException {
		return execute().getObjectReturnObj(type);
	}

	/** Runs the method and returns the objects it answered with. */
	protected <T extends RallarelApiObject> T[] executeForArray(Class<T> type) throws RallarelApiMethodException {
		return execute().getObjectArrayReturnObj(type);
	}

	/** Runs the method and returns whether it succeeded. */
	protected boolean executeForBoolean() throws RallarelApiMethodException {
		return execute().getBoolReturnObj();
	}

	private RallarelApiService requireService() throws RallarelApiMethodException {
		RallarelApiService service = getService();
		if (service == null || !service.isConnected()) {
			throw RallarelApiMethodException.notConnected();
		}
		return service;
	}

	/** A method is equal to itself only: two calls with the same target and arguments are still two calls. */
	@Override
	public boolean equals(Object other) {
		return this == other;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
