// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The menu of a view (refresh, create, the view's actions): items that run an action listener with no
 * selection, sub menus and extra buttons. It is shown as a tool bar (createButtonToolBar) or a popup.
 */
public class CmlBasicMenu extends CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> {

	private final List<Component> buttons = new ArrayList<Component>();
	/** The tool bar last built, which buttons added later join. */
	private CmlMenuToolBar toolBar;

	public CmlBasicMenu() {
		super(true);
	}

	/** An action: its listener runs when the item is chosen. */
	public CmlMenuItem<CmlBasicApiObject, CmlBasicApiUiObject> addMenuItem(String text, Icon icon, final ActionListener listener,
			CmlBasicMenuValidator... validators) {
		CmlMenuItem<CmlBasicApiObject, CmlBasicApiUiObject> item = add(text, icon, true,
				new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
					@Override
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						if (listener != null) {
							listener.actionPerformed(new ActionEvent(objectList, ActionEvent.ACTION_PERFORMED, "menu"));
						}
					}
				}, null, validators, null);
		return item;
	}

	/** A sub menu of actions. */
	public CmlBasicMenu addCmlBasicMenu(String text, Icon icon, boolean multiSelect) {
		CmlBasicMenu sub = new CmlBasicMenu();
		add(text, icon, multiSelect, null, sub, null, null);
		return sub;
	}

	/** Every item of a view's menu (its sub menus' too) acts without a selection. */
	@Override
	CmlMenuItem<CmlBasicApiObject, CmlBasicApiUiObject> add(String text, Icon icon, boolean multi,
			CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject> listener, CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> sub,
			CmlBasicMenuValidator[] basic, CmlMenuValidator<?, ?>[] validators) {
		CmlMenuItem<CmlBasicApiObject, CmlBasicApiUiObject> item = super.add(text, icon, multi, listener, sub, basic, validators);
		item.setNeedsSelection(false);
		return item;
	}

	@Override
	protected CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> createSubMenu() {
		return new CmlBasicMenu();
	}

	/** A button shown on the tool bar after the items (also on one already built). */
	public void addButton(JButton button) {
		buttons.add(button);
		if (toolBar != null) {
			toolBar.add(button);
			toolBar.revalidate();
			toolBar.repaint();
		}
	}

	/** The items (for no selection) as tool bar buttons; sub menus open as popups. */
	public boolean isEmpty() {
		return getMenuItems().isEmpty() && buttons.isEmpty();
	}

	public CmlMenuToolBar createButtonToolBar() {
		final List<CmlBasicApiUiObject> none = Collections.emptyList();
		CmlMenuToolBar bar = new CmlMenuToolBar();
		boolean pendingSeparator = false;
		for (final CmlMenuItem<CmlBasicApiObject, CmlBasicApiUiObject> item : getMenuItems()) {
			if (!item.isVisibleFor(none)) {
				continue;
			}
			if (item.isSeparator()) {
				pendingSeparator = bar.getComponentCount() > 0;
				continue;
			}
			if (pendingSeparator) {
				bar.addSeparator();
				pendingSeparator = false;
			}
			final JButton button = new JButton(item.getText(), item.getIcon());
			button.setEnabled(item.isEnabledFor(none));
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (item.getSubMenu() != null) {
						CmlPopupMenu popup = item.getSubMenu().createPopupMenu(new ArrayList<CmlBasicApiUiObject>(none));
						popup.show(button, 0, button.getHeight());
					} else {
						item.run(new ArrayList<CmlBasicApiUiObject>(none));
					}
				}
			});
			bar.add(button);
		}
		for (Component c : buttons) {
			bar.add(c);
		}
		toolBar = bar;
		return bar;
	}

	/** The items (for no selection) as a popup. */
	public CmlPopupMenu createPopupMenu() {
		return createPopupMenu(new ArrayList<CmlBasicApiUiObject>());
	}

}
