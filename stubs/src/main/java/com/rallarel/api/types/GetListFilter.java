// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.types;

import com.rallarel.api.config.RallarelApiAttribute;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which objects a list request returns: those whose attributes equal the given values.
 */
public class GetListFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> attributeFilters = new LinkedHashMap<String, Object>();

	public GetListFilter() {
	}

	/** Keeps only the objects whose attribute equals the value; returns this filter. */
	public <T> GetListFilter addAttributeFilter(RallarelApiAttribute<T> attr, T value) {
		attributeFilters.put(attr.getName(), value);
		return this;
	}

	/** The attribute name to value conditions. */
	public Map<String, Object> getAttributeFilters() {
		return Collections.unmodifiableMap(attributeFilters);
	}

	public boolean isEmpty() {
		return attributeFilters.isEmpty();
	}

	@Override
	public String toString() {
		return attributeFilters.toString();
	}
}
