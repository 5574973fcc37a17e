// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * A value object (method object) wrapped as an API object so that it can be the row of a table: its
 * attributes are read from the value object.
 */
public class RallarelEmApiMethodObject<T extends RallarelApiObject> extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	private final T methodObject;

	public RallarelEmApiMethodObject(T methodObject) {
		this.methodObject = methodObject;
		if (methodObject != null) {
			setInstanceId(!methodObject.getInstanceId().isEmpty() ? methodObject.getInstanceId()
					: Integer.toHexString(System.identityHashCode(methodObject)));
			setInstanceName(methodObject.getInstanceName());
		}
	}

	public T getMethodObject() {
		return methodObject;
	}

	@Override
	public <V> V getAttributeValue(RallarelApiAttribute<V> attr) {
		if (methodObject != null && methodObject.hasAttributeValue(attr)) {
			return methodObject.getAttributeValue(attr);
		}
		return super.getAttributeValue(attr);
	}

	@Override
	public String getAttributeString(RallarelApiAttribute<?> attr) {
		if (methodObject != null && methodObject.hasAttributeValue(attr)) {
			return methodObject.getAttributeString(attr);
		}
		return super.getAttributeString(attr);
	}
}
