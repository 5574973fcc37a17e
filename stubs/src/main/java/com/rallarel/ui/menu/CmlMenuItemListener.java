// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.List;

/** What a menu item does with the objects it was chosen for. */
public interface CmlMenuItemListener<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> {

	void menuItemSelected(List<U> objectList);
}
