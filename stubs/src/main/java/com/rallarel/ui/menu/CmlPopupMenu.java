// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import javax.swing.JPopupMenu;

/** The popup of a CmlMenu built for a selection. */
public class CmlPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/** Whether the popup has any item to show. */
	public boolean hasItems() {
		return getComponentCount() > 0;
	}
}
