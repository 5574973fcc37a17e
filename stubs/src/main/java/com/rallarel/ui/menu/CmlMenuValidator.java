// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

/** Decides from the selected objects whether a menu item may be used (it is disabled otherwise). */
public abstract class CmlMenuValidator<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> {

	public abstract boolean isValid(Collection<U> objects);

	/** The API object of a selected row; null when it has none. */
	protected static RallarelEmApiObject apiObjectOf(CmlApiUiObject<?> row) {
		return row == null ? null : row.getApiObject();
	}
}
