// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The context menu of a kind of object: items that run their listener on the selected objects,
 * sub menus and separators, each guarded by validators. It builds a popup menu or a tool bar for a
 * selection: items whose basic validators fail are left out, items whose validators fail are disabled.
 */
public class CmlMenu<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> {

	private final List<CmlMenuItem<T, U>> items = new ArrayList<CmlMenuItem<T, U>>();
	final boolean showDisabled;

	public CmlMenu() {
		this(true);
	}

	/** showDisabled shows items that are not enabled for the selection (greyed) instead of leaving them out. */
	public CmlMenu(boolean showDisabled) {
		this.showDisabled = showDisabled;
	}

	// ---- items

	CmlMenuItem<T, U> add(String text, Icon icon, boolean multi, CmlMenuItemListener<T, U> listener, CmlMenu<T, U> sub,
			CmlBasicMenuValidator[] basic, CmlMenuValidator<?, ?>[] validators) {
		CmlMenuItem<T, U> item = new CmlMenuItem<T, U>(text, icon, multi, listener, sub, basic, validators);
		items.add(item);
		return item;
	}

	public CmlMenuItem<T, U> addMenuItem(String text, Icon icon, boolean multiSelect, CmlMenuItemListener<T, U> listener) {
		return add(text, icon, multiSelect, listener, null, null, null);
	}

	public CmlMenuItem<T, U> addMenuItem(String text, Icon icon, boolean multiSelect, CmlMenuItemListener<T, U> listener,
			CmlBasicMenuValidator[] basicValidators) {
		return add(text, icon, multiSelect, listener, null, basicValidators, null);
	}

	public CmlMenuItem<T, U> addMenuItem(String text, Icon icon, boolean multiSelect, CmlMenuItemListener<T, U> listener,
			CmlBasicMenuValidator basicValidator, CmlBasicMenuValidator basicValidator2, CmlMenuValidator<?, ?>... validators) {
		return add(text, icon, multiSelect, listener, null, new CmlBasicMenuValidator[] { basicValidator, basicValidator2 }, validators);
	}

	public CmlMenuItem<T, U> addMenuItem(String text, Icon icon, boolean multiSelect, CmlMenuItemListener<T, U> listener,
			CmlMenuValidator<?, ?>... validators) {
		return add(text, icon, multiSelect, listener, null, null, validators);
	}

	public CmlMenuItem<T, U> addMenuItem(String text, Icon icon, boolean multiSelect, CmlMenuItemListener<T, U> listener,
			CmlBasicMenuValidator[] basicValidators, CmlMenuValidator<?, ?>... validators) {
		return add(text, icon, multiSelect, listener, null, basicValidators, validators);
	}

	public CmlMenuItem<T, U> addMenuItem(String text, Icon icon, boolean multiSelect, CmlMenuItemListener<T, U> listener,
			CmlBasicMenuValidator basicValidator, CmlMenuValidator<?, ?>... validators) {
		return add(text, icon, multiSelect, listener, null, new CmlBasicMenuValidator[] { basicValidator }, validators);
	}

	/** A sub menu; its items are added to the returned menu. */
	public CmlMenu<T, U> addMenu(String text, Icon icon, boolean multiSelect) {
		return addMenu(text, icon, multiSelect, (CmlBasicMenuValidator[]) null, (CmlMenuValidator<?, ?>[]) null);
	}

	public CmlMenu<T, U> addMenu(String text, Icon icon, boolean multiSelect, CmlBasicMenuValidator[] basicValidators) {
		return addMenu(text, icon, multiSelect, basicValidators, (CmlMenuValidator<?, ?>[]) null);
	}

	public CmlMenu<T, U> addMenu(String text, Icon icon, boolean multiSelect, CmlMenuValidator<?, ?>... validators) {
		return addMenu(text, icon, multiSelect, (CmlBasicMenuValidator[]) null, validators);
	}

	public CmlMenu<T, U> addMenu(String text, Icon icon, boolean multiSelect, CmlBasicMenuValidator basicValidator,
			CmlMenuValidator<?, ?>... validators) {
		return addMenu(text, icon, multiSelect, new CmlBasicMenuValidator[] { basicValidator }, validators);
	}

	public CmlMenu<T, U> addMenu(String text, Icon icon, boolean multiSelect, CmlBasicMenuValidator[] basicValidators,
			CmlMenuValidator<?, ?>... validators) {
		CmlMenu<T, U> sub = createSubMenu();
		add(text, icon, multiSelect, null, sub, basicValidators, validators);
		return sub;
	}

	/** A new empty menu of this kind, for a sub menu. */
	protected CmlMenu<T, U> createSubMenu() {
		return new CmlMenu<T, U>(showDisabled);
	}

	public void addSeparator() {
		add(null, null, true, null, null, null, null);
	}

	public void addSeparator(CmlBasicMenuValidator[] basicValidators) {
		add(null, null, true, null, null, basicValidators, null);
	}

	public void addSeparator(CmlBasicMenuValidator basicValidator, CmlBasicMenuValidator basicValidator2, CmlMenuValidator<?, ?>... validators) {
		add(null, null, true, null, null, new CmlBasicMenuValidator[] { basicValidator, basicValidator2 }, validators);
	}

	public void addSeparator(CmlBasicMenuValidator basicValidator, CmlBasicMenuValidator basicValidator2, CmlBasicMenuValidator basicValidator3) {
		add(null, null, true, null, null, new CmlBasicMenuValidator[] { basicValidator, basicValidator2, basicValidator3 }, null);
	}

	public void addSeparator(CmlMenuValidator<?, ?>... validators) {
		add(null, null, true, null, null, null, validators);
	}

	public void addSeparator(CmlBasicMenuValidator[] basicValidators, CmlMenuValidator<?, ?>... validators) {
		add(null, null, true, null, null, basicValidators, validators);
	}

	public void addSeparator(CmlBasicMenuValidator basicValidator, CmlMenuValidator<?, ?>... validators) {
		add(null, null, true, null, null, new CmlBasicMenuValidator[] { basicValidator }, validators);
	}

	public List<CmlMenuItem<T, U>> getMenuItems() {
		return Collections.unmodifiableList(new ArrayList<CmlMenuItem<T, U>>(items));
	}

	public void addMenuItems(List<CmlMenuItem<T, U>> newItems) {
		if (newItems != null) {
			items.addAll(newItems);
		}
	}

	// ---- building for a selection

	public CmlPopupMenu createPopupMenu(U selected) {
		List<U> list = new ArrayList<U>();
		if (selected != null) {
			list.add(selected);
		}
		return createPopupMenu(list);
	}

	/** The popup for the selected objects. */
	public CmlPopupMenu createPopupMenu(List<U> selection) {
		CmlPopupMenu popup = new CmlPopupMenu();
		fill(popup, selection);
		return popup;
	}

	/** The items for the selection as tool bar buttons (sub menus as their items). */
	public CmlMenuToolBar createToolBar(final List<U> selection) {
		CmlMenuToolBar bar = new CmlMenuToolBar();
		boolean pendingSeparator = false;
		for (final CmlMenuItem<T, U> item : flatten()) {
			if (!item.isVisibleFor(selection)) {
				continue;
			}
			if (item.isSeparator()) {
				pendingSeparator = bar.getComponentCount() > 0;
				continue;
			}
			boolean enabled = item.isEnabledFor(selection);
			if (!enabled && !showDisabled) {
				continue;
			}
			if (pendingSeparator) {
				bar.addSeparator();
				pendingSeparator = false;
			}
			JButton button = new JButton(item.getText(), item.getIcon());
			button.setEnabled(enabled);
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					item.run(selection);
				}
			});
			bar.add(button);
		}
		return bar;
	}

	List<CmlMenuItem<T, U>> flatten() {
		List<CmlMenuItem<T, U>> all = new ArrayList<CmlMenuItem<T, U>>();
		for (CmlMenuItem<T, U> item : items) {
			if (item.getSubMenu() != null) {
				all.addAll(item.getSubMenu().flatten());
			} else {
				all.add(item);
			}
		}
		return all;
	}

	private void fill(JComponent menu, final List<U> selection) {
		boolean pendingSeparator = false;
		for (final CmlMenuItem<T, U> item : items) {
			if (!item.isVisibleFor(selection)) {
				continue;
			}
			if (item.isSeparator()) {
				pendingSeparator = menu.getComponentCount() > 0;
				continue;
			}
			boolean enabled = item.isEnabledFor(selection);
			if (!enabled && !showDisabled) {
				continue;
			}
			JMenuItem entry;
			if (item.getSubMenu() != null) {
				JMenu sub = new JMenu(item.getText());
				sub.setIcon(item.getIcon());
				item.getSubMenu().fill(sub.getPopupMenu(), selection);
				if (sub.getPopupMenu().getComponentCount() == 0) {
					continue;
				}
				entry = sub;
			} else {
				entry = new JMenuItem(item.getText(), item.getIcon());
				entry.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						item.run(selection);
					}
				});
			}
			entry.setEnabled(enabled);
			if (pendingSeparator) {
				addSeparator(menu);
				pendingSeparator = false;
			}
			menu.add(entry);
		}
	}

	private static void addSeparator(JComponent menu) {
		if (menu instanceof javax.swing.JPopupMenu) {
			((javax.swing.JPopupMenu) menu).addSeparator();
		} else {
			menu.add(new javax.swing.JSeparator());
		}
	}
}
