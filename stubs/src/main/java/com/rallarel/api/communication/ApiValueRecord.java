// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.communication;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One object on the wire: its type name (RallarelApiTypeRegistry) and its value map keyed by attribute name.
 */
public class ApiValueRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String typeName;
	private final Map<String, Object> values;

	public ApiValueRecord(String typeName, Map<String, Object> values) {
		this.typeName = typeName;
		this.values = values != null ? new LinkedHashMap<String, Object>(values) : new LinkedHashMap<String, Object>();
	}

	public String getTypeName() {
		return typeName;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return typeName + values;
	}
}
