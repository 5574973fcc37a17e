// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;

import java.io.Serializable;

/**
 * A reference to an API object: its instance id, instance name and type name. getObject fetches it.
 */
public class RallarelApiObjectInstance<T extends RallarelApiObject> implements Serializable, Comparable<RallarelApiObjectInstance<?>> {

	private static final long serialVersionUID = 1L;

	private String instanceId;
	private String instanceName;
	private String objectType;

	public RallarelApiObjectInstance() {
	}

	public RallarelApiObjectInstance(String instanceId, String instanceName, String objectType) {
		this.instanceId = instanceId;
		this.instanceName = instanceName;
		this.objectType = objectType;
	}

	public RallarelApiObjectInstance(String instanceId, String instanceName, Class<T> type) {
		this(instanceId, instanceName, RallarelApiTypeRegistry.getTypeName(type));
	}

	/** A reference to the given object. */
	public RallarelApiObjectInstance(T object) {
		this(object.getInstanceId(), object.getInstanceName(), object.getObjectType());
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/** Fetches the object this refers to from the service. */
	@SuppressWarnings("unchecked")
	public T getObject(RallarelApiService service) throws RallarelApiMethodException {
		Class<? extends RallarelApiObject> type = RallarelApiTypeRegistry.getType(objectType);
		if (type == null) {
			type = RallarelApiObject.class;
		}
		return (T) service.getObject(type, instanceId);
	}

	/** Fetches the object this refers to from the service (as getObject). */
	public T getApiObject(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service);
	}

	/** The text shown for the referenced object: its instance name (its id when it has none). */
	public String toDisplayString() {
		return toString();
	}

	/** A name unique among all objects: type name and instance id. */
	public String getUniqueName() {
		return objectType + ":" + instanceId;
	}

	/** Whether this refers to the given object. */
	public boolean isInstanceOf(RallarelApiObject object) {
		return object != null && instanceId != null && instanceId.equals(object.getInstanceId());
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof RallarelApiObjectInstance)) {
			return false;
		}
		RallarelApiObjectInstance<?> o = (RallarelApiObjectInstance<?>) other;
		return instanceId == null ? o.instanceId == null : instanceId.equals(o.instanceId);
	}

	@Override
	public int hashCode() {
		return instanceId == null ? 0 : instanceId.hashCode();
	}

	@Override
	public int compareTo(RallarelApiObjectInstance<?> other) {
		String a = toString();
		String b = other.toString();
		return a.compareToIgnoreCase(b);
	}

	/** The instance name (the id when there is no name). */
	@Override
	public String toString() {
		return instanceName != null ? instanceName : (instanceId != null ? instanceId : "");
	}
}
