// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

/**
 * Valid when every selected object's attribute text equals the value (equal) or differs from it (not
 * equal); emptyIfMissing counts a missing value as the empty text.
 */
public class CmlStringMenuValidator<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlMenuValidator<T, U> {

	private final RallarelApiAttribute<?> attribute;
	private final String value;
	private final boolean equal;
	private final boolean emptyIfMissing;

	public CmlStringMenuValidator(RallarelApiAttribute<?> attribute, String value, boolean equal, boolean emptyIfMissing) {
		this.attribute = attribute;
		this.value = value;
		this.equal = equal;
		this.emptyIfMissing = emptyIfMissing;
	}

	@Override
	public boolean isValid(Collection<U> objects) {
		for (U row : objects) {
			RallarelEmApiObject o = apiObjectOf(row);
			Object v = o == null ? null : o.getAttributeValue(attribute);
			String text;
			if (v == null) {
				text = emptyIfMissing ? "" : null;
			} else if (v instanceof Collection) {
				text = ((Collection<?>) v).isEmpty() ? "" : v.toString();
			} else {
				text = attribute.toUiString(v);
			}
			boolean same = text != null && text.equals(value);
			if (same != equal) {
				return false;
			}
		}
		return true;
	}
}
