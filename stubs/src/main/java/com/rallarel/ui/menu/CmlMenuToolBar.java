// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.menu;

import java.awt.Dimension;

import javax.swing.JToolBar;

/** A row of buttons made from a menu (shown over a table or tree); short of room, the buttons past its end are cut. */
public class CmlMenuToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public CmlMenuToolBar() {
		setFloatable(false);
		setRollover(true);
	}

	/** It needs no width: a page short of room scrolls to its content, not to the end of its tool bar. */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, super.getMinimumSize().height);
	}
}
