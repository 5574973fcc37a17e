// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;

/**
 * An attribute whose value refers to another object (RallarelApiObjectInstance). parse reads
 * "instanceId" or "instanceId:instanceName".
 */
public class InstanceApiAttribute<T extends RallarelApiObject> extends RallarelApiAttribute<RallarelApiObjectInstance<T>> {

	private static final long serialVersionUID = 1L;

	private final Class<T> objectType;

	public InstanceApiAttribute(String name, Class<T> objectType) {
		super(name);
		this.objectType = objectType;
	}

	public Class<T> getObjectType() {
		return objectType;
	}

	@Override
	public Class<?> getValueType() {
		return RallarelApiObjectInstance.class;
	}

	@Override
	public RallarelApiObjectInstance<T> parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return parseInstance(objectType, text.trim());
	}

	static <T extends RallarelApiObject> RallarelApiObjectInstance<T> parseInstance(Class<T> objectType, String text) {
		int colon = text.indexOf(':');
		String id = colon < 0 ? text : text.substring(0, colon).trim();
		String name = colon < 0 ? null : text.substring(colon + 1).trim();
		return new RallarelApiObjectInstance<T>(id, name, objectType);
	}

	/** "instanceId:instanceName" (or the id alone). */
	@Override
	protected String formatValue(RallarelApiObjectInstance<T> value) {
		return formatInstance(value);
	}

	static String formatInstance(RallarelApiObjectInstance<?> value) {
		return value.getInstanceName() == null ? value.getInstanceId() : value.getInstanceId() + ":" + value.getInstanceName();
	}
}
