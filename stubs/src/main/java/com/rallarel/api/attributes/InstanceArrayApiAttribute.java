// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute whose value is a list of references to other objects. parse reads them comma-separated,
 * each "instanceId" or "instanceId:instanceName".
 */
public class InstanceArrayApiAttribute<T extends RallarelApiObject> extends RallarelApiAttribute<List<RallarelApiObjectInstance<T>>> {

	private static final long serialVersionUID = 1L;

	private final Class<T> objectType;

	public InstanceArrayApiAttribute(String name, Class<T> objectType) {
		super(name);
		this.objectType = objectType;
	}

	public Class<T> getObjectType() {
		return objectType;
	}

	@Override
	public Class<?> getValueType() {
		return List.class;
	}

	@Override
	public List<RallarelApiObjectInstance<T>> parse(String text) {
		List<RallarelApiObjectInstance<T>> list = new ArrayList<RallarelApiObjectInstance<T>>();
		if (!isEmpty(text)) {
			for (String item : text.split(",")) {
				if (!item.trim().isEmpty()) {
					list.add(InstanceApiAttribute.parseInstance(objectType, item.trim()));
				}
			}
		}
		return list;
	}

	/** The instance names comma-separated. */
	@Override
	public String toUiString(Object value) {
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (List<?>) value) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(super.toUiString(item));
			}
			return sb.toString();
		}
		return super.toUiString(value);
	}

	/** The instances comma-separated, each "instanceId:instanceName". */
	@Override
	protected String formatValue(List<RallarelApiObjectInstance<T>> value) {
		StringBuilder sb = new StringBuilder();
		for (RallarelApiObjectInstance<T> item : value) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(InstanceApiAttribute.formatInstance(item));
		}
		return sb.toString();
	}
}
