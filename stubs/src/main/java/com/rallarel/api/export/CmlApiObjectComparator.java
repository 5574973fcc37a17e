// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.export;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiObject;

import java.util.Comparator;

/**
 * Orders wrappers of API objects (or API objects themselves) by the values of attributes, the first
 * attribute first and the next ones on ties, ascending or descending; objects without a value come first
 * when ascending.
 */
public class CmlApiObjectComparator<T> implements Comparator<T> {

	private final boolean ascending;
	private final RallarelApiAttribute<?>[] attrs;

	public CmlApiObjectComparator(boolean ascending, RallarelApiAttribute<?>... attrs) {
		this.ascending = ascending;
		this.attrs = attrs == null ? new RallarelApiAttribute<?>[0] : attrs.clone();
	}

	public boolean isAscending() {
		return ascending;
	}

	public RallarelApiAttribute<?>[] getAttributes() {
		return attrs.clone();
	}

	@Override
	public int compare(T a, T b) {
		RallarelApiObject oa = apiObjectOf(a);
		RallarelApiObject ob = apiObjectOf(b);
		int c = 0;
		for (int i = 0; c == 0 && i < attrs.length; i++) {
			c = compareValues(oa == null ? null : oa.getAttributeValue(attrs[i]), ob == null ? null : ob.getAttributeValue(attrs[i]));
		}
		return ascending ? c : -c;
	}

	/** The API object compared for an item: the item itself or the object it wraps. */
	protected RallarelApiObject apiObjectOf(Object o) {
		if (o instanceof CmlApiObject) {
			return ((CmlApiObject<?>) o).getApiObject();
		}
		return o instanceof RallarelApiObject ? (RallarelApiObject) o : null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof RallarelApiBaseEnum && b instanceof RallarelApiBaseEnum) {
			return ((RallarelApiBaseEnum) a).getUiString().compareToIgnoreCase(((RallarelApiBaseEnum) b).getUiString());
		}
		if (a instanceof String && b instanceof String) {
			return ((String) a).compareToIgnoreCase((String) b);
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareToIgnoreCase(b.toString());
	}
}
