// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;
import java.util.Objects;

/** Valid when all selected objects have the same value of the number attribute. */
public class CmlIntSameMenuValidator<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlMenuValidator<T, U> {

	private final RallarelApiAttribute<?> attribute;

	public CmlIntSameMenuValidator(RallarelApiAttribute<?> attribute) {
		this.attribute = attribute;
	}

	@Override
	public boolean isValid(Collection<U> objects) {
		boolean firstSeen = false;
		Object first = null;
		for (U row : objects) {
			RallarelEmApiObject o = apiObjectOf(row);
			Object v = o == null ? null : o.getAttributeValue(attribute);
			Long n = v instanceof Number ? Long.valueOf(((Number) v).longValue()) : null;
			if (!firstSeen) {
				first = n;
				firstSeen = true;
			} else if (!Objects.equals(first, n)) {
				return false;
			}
		}
		return true;
	}
}
