// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

/**
 * Valid when every selected object's boolean attribute has the expected value (a missing value counts
 * as false); without an expected value, when all selected objects have the same value.
 */
public class CmlBooleanMenuValidator<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlMenuValidator<T, U> {

	private final RallarelApiAttribute<?> attribute;
	private final Boolean expected;
	private String secondaryKey;

	public CmlBooleanMenuValidator(RallarelApiAttribute<?> attribute, boolean expected) {
		this.attribute = attribute;
		this.expected = expected;
	}

	/** The attribute of each selected object's secondary object under the key. */
	public CmlBooleanMenuValidator(String secondaryKey, RallarelApiAttribute<?> attribute, boolean expected) {
		this.attribute = attribute;
		this.expected = expected;
		this.secondaryKey = secondaryKey;
	}

	/** Valid when all selected objects have the same value. */
	public CmlBooleanMenuValidator(RallarelApiAttribute<?> attribute) {
		this.attribute = attribute;
		this.expected = null;
	}

	@Override
	public boolean isValid(Collection<U> objects) {
		Boolean first = null;
		for (U row : objects) {
			RallarelEmApiObject o = secondaryKey == null ? apiObjectOf(row) : row == null ? null : row.getSecondaryObject(secondaryKey);
			Object value = o == null ? null : o.getAttributeValue(attribute);
			boolean b = Boolean.TRUE.equals(value);
			if (expected != null) {
				if (b != expected.booleanValue()) {
					return false;
				}
			} else if (first == null) {
				first = b;
			} else if (first.booleanValue() != b) {
				return false;
			}
		}
		return true;
	}
}
