// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.communication;

import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelApiObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a method answered: an object, a list of objects (or of value objects), a scalar value (Boolean,
 * String, number), and the error text and warnings the method reported beside its result.
 */
public class RallarelApiMethodReturnObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private RallarelApiObject object;
	private List<RallarelApiObject> objects;
	private Object value;
	private String errorString;
	private String[] apiWarnings;

	public RallarelApiMethodReturnObject() {
	}

	public RallarelApiMethodReturnObject(RallarelApiObject object, List<RallarelApiObject> objects, Object value, String errorString, String[] apiWarnings) {
		this.object = object;
		this.objects = objects;
		this.value = value;
		this.errorString = errorString;
		this.apiWarnings = apiWarnings;
	}

	/** The object answered (a value object as well), or null. */
	public RallarelApiObject getObjectReturnObj() {
		return object;
	}

	/** The object answered when it is of the given type, else null. */
	public <T extends RallarelApiObject> T getObjectReturnObj(Class<T> type) {
		return type.isInstance(object) ? type.cast(object) : null;
	}

	public void setObjectReturnObj(RallarelApiObject object) {
		this.object = object;
	}

	/** The objects answered (empty when none). */
	public List<RallarelApiObject> getObjectArrayReturnObj() {
		return objects == null ? Collections.<RallarelApiObject>emptyList() : objects;
	}

	/** The objects answered that are of the given type. */
	public <T extends RallarelApiObject> T[] getObjectArrayReturnObj(Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (RallarelApiObject o : getObjectArrayReturnObj()) {
			if (type.isInstance(o)) {
				list.add(type.cast(o));
			}
		}
		return RallarelApiObject.toArray(type, list);
	}

	public void setObjectArrayReturnObj(List<RallarelApiObject> objects) {
		this.objects = objects;
	}

	/** The objects answered, whatever their kind. */
	public List<? extends RallarelApiObject> getCompArrayReturnObj() {
		return getObjectArrayReturnObj();
	}

	/** The value object answered, or null. */
	public RallarelApiBaseMethodObject getMethodObjectReturnObj() {
		return object instanceof RallarelApiBaseMethodObject ? (RallarelApiBaseMethodObject) object : null;
	}

	/** The value objects answered. */
	public List<? extends RallarelApiBaseMethodObject> getMethodObjectArrayReturnObj() {
		List<RallarelApiBaseMethodObject> list = new ArrayList<RallarelApiBaseMethodObject>();
		for (RallarelApiObject o : getObjectArrayReturnObj()) {
			if (o instanceof RallarelApiBaseMethodObject) {
				list.add((RallarelApiBaseMethodObject) o);
			}
		}
		return list;
	}

	/** The scalar value answered (Boolean, String, number), or null. */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** The Boolean answered; false when the method answered none. */
	public boolean getBoolReturnObj() {
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}

	/** The text answered, or null. */
	public String getStringReturnObj() {
		return value == null ? null : value.toString();
	}

	/** The error the method reported beside its result, or null. */
	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	/** The warnings the method reported beside its result, or null. */
	public String[] getApiWarningString() {
		return apiWarnings == null ? null : apiWarnings.clone();
	}
}
