// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

/**
 * Decides whether a menu item is offered at all (the user's rights, the licence, the connection):
 * an item whose basic validator is not valid is hidden.
 */
public abstract class CmlBasicMenuValidator {

	public abstract boolean isValid(Collection<? extends CmlApiUiObject<?>> objects);
}
