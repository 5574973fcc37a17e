// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/**
 * An entry of a CmlMenu: an item that runs its listener on the selected objects, a sub menu, or a
 * separator. It is shown when its basic validators are valid, and enabled when its validators are
 * valid for the selection (and the selection is a single object unless the item takes several).
 */
public class CmlMenuItem<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> {

	private final String text;
	private final Icon icon;
	private final boolean multiSelect;
	private final CmlMenuItemListener<T, U> listener;
	private final List<CmlBasicMenuValidator> basicValidators;
	private final List<CmlMenuValidator<?, ?>> validators;
	private final CmlMenu<T, U> subMenu;
	private boolean needsSelection = true;
	private boolean enable = true;
	private boolean visible = true;

	CmlMenuItem(String text, Icon icon, boolean multiSelect, CmlMenuItemListener<T, U> listener, CmlMenu<T, U> subMenu,
			CmlBasicMenuValidator[] basicValidators, CmlMenuValidator<?, ?>[] validators) {
		this.text = text;
		this.icon = icon;
		this.multiSelect = multiSelect;
		this.listener = listener;
		this.subMenu = subMenu;
		this.basicValidators = nonNull(basicValidators);
		this.validators = nonNull(validators);
	}

	private static <V> List<V> nonNull(V[] values) {
		List<V> list = new ArrayList<V>();
		if (values != null) {
			for (V v : values) {
				if (v != null) {
					list.add(v);
				}
			}
		}
		return list;
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	public boolean isSeparator() {
		return text == null && subMenu == null && listener == null;
	}

	public CmlMenu<T, U> getSubMenu() {
		return subMenu;
	}

	/** Forces the item disabled (false) or lets its validators decide (true). */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/** Hides the item (false) or lets its basic validators decide (true). */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Whether the item is shown for the selection. */
	public boolean isVisibleFor(Collection<? extends CmlApiUiObject<?>> selection) {
		if (!visible) {
			return false;
		}
		for (CmlBasicMenuValidator v : basicValidators) {
			if (!v.isValid(selection)) {
				return false;
			}
		}
		return true;
	}

	/** Whether the item may be used for the selection. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean isEnabledFor(Collection<? extends CmlApiUiObject<?>> selection) {
		if (!enable || !isVisibleFor(selection)) {
			return false;
		}
		if (subMenu == null && listener != null && needsSelection && (selection.isEmpty() || (!multiSelect && selection.size() > 1))) {
			return false;
		}
		for (CmlMenuValidator v : validators) {
			if (!v.isValid((Collection) selection)) {
				return false;
			}
		}
		return true;
	}

	/** Items that act without a selection (tool bar actions) may be used with none. */
	void setNeedsSelection(boolean needsSelection) {
		this.needsSelection = needsSelection;
	}

	/** Runs the listener on the selection when the item is enabled for it. */
	public boolean run(List<U> selection) {
		if (listener == null || !isEnabledFor(selection)) {
			return false;
		}
		listener.menuItemSelected(new ArrayList<U>(selection));
		return true;
	}

	@Override
	public String toString() {
		return text == null ? "-" : text + (basicValidators.isEmpty() && validators.isEmpty() ? "" : " " + Arrays.asList(validators.size()));
	}
}
