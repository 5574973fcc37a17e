// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Valid when every selected object's enum attribute is one of the values (include) or none of them
 * (not include).
 */
public class CmlEnumMenuValidator<E, T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlMenuValidator<T, U> {

	private final RallarelApiAttribute<?> attribute;
	private final boolean include;
	private final List<E> values;

	@SafeVarargs
	public CmlEnumMenuValidator(RallarelApiAttribute<?> attribute, boolean include, E... values) {
		this.attribute = attribute;
		this.include = include;
		this.values = values == null ? Arrays.<E>asList() : Arrays.asList(values);
	}

	@Override
	public boolean isValid(Collection<U> objects) {
		for (U row : objects) {
			RallarelEmApiObject o = apiObjectOf(row);
			Object value = o == null ? null : o.getAttributeValue(attribute);
			if (values.contains(value) != include) {
				return false;
			}
		}
		return true;
	}
}
