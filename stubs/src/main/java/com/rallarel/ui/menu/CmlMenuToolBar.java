// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import javax.swing.JToolBar;

/** A row of buttons made from a menu (shown over a table or tree). */
public class CmlMenuToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public CmlMenuToolBar() {
		setFloatable(false);
		setRollover(true);
	}
}
