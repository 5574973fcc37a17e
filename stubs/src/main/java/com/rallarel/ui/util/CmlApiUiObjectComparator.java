// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;

import java.util.Comparator;

/**
 * Orders UI rows by the values of the given attributes of their API objects, the first attribute first;
 * without attributes by their display text. Missing values sort first; text compares without case
 * unless caseSensitive.
 */
public class CmlApiUiObjectComparator<T extends RallarelEmApiObject> implements Comparator<CmlApiObject<?>> {

	private final boolean ascending;
	private final boolean caseSensitive;
	private final RallarelApiAttribute<?>[] attributes;

	public CmlApiUiObjectComparator(boolean ascending) {
		this(ascending, false, new RallarelApiAttribute<?>[0]);
	}

	public CmlApiUiObjectComparator(boolean ascending, boolean caseSensitive) {
		this(ascending, caseSensitive, new RallarelApiAttribute<?>[0]);
	}

	public CmlApiUiObjectComparator(boolean ascending, RallarelApiAttribute<?>... attributes) {
		this(ascending, false, attributes);
	}

	public CmlApiUiObjectComparator(boolean ascending, boolean caseSensitive, RallarelApiAttribute<?>... attributes) {
		this.ascending = ascending;
		this.caseSensitive = caseSensitive;
		this.attributes = attributes == null ? new RallarelApiAttribute<?>[0] : attributes;
	}

	@Override
	public int compare(CmlApiObject<?> a, CmlApiObject<?> b) {
		int result = 0;
		if (attributes.length == 0) {
			result = compareValues(String.valueOf(a), String.valueOf(b));
		}
		for (int i = 0; result == 0 && i < attributes.length; i++) {
			result = compareValues(value(a, attributes[i]), value(b, attributes[i]));
		}
		return ascending ? result : -result;
	}

	private static Object value(CmlApiObject<?> row, RallarelApiAttribute<?> attr) {
		if (row == null || row.getApiObject() == null) {
			return null;
		}
		return row.getApiObject().getAttributeValue(attr);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compareValues(Object x, Object y) {
		if (x == null || y == null) {
			return x == null ? (y == null ? 0 : -1) : 1;
		}
		if (x instanceof String && y instanceof String && !caseSensitive) {
			return ((String) x).compareToIgnoreCase((String) y);
		}
		if (x instanceof Comparable && x.getClass().isInstance(y)) {
			return ((Comparable) x).compareTo(y);
		}
		return x.toString().compareTo(y.toString());
	}
}
