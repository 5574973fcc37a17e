// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

/** Valid when every selected object's number attribute equals the value (equal) or differs from it (not equal). */
public class CmlIntMenuValidator<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlMenuValidator<T, U> {

	private final RallarelApiAttribute<?> attribute;
	private final long value;
	private final boolean equal;

	public CmlIntMenuValidator(RallarelApiAttribute<?> attribute, long value, boolean equal) {
		this.attribute = attribute;
		this.value = value;
		this.equal = equal;
	}

	@Override
	public boolean isValid(Collection<U> objects) {
		for (U row : objects) {
			RallarelEmApiObject o = apiObjectOf(row);
			Object v = o == null ? null : o.getAttributeValue(attribute);
			boolean same = v instanceof Number && ((Number) v).longValue() == value;
			if (same != equal) {
				return false;
			}
		}
		return true;
	}
}
