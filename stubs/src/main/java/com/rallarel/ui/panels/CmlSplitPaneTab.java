// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

/** A tab split in two (a tree or list on the left, details on the right). */
public class CmlSplitPaneTab extends CmlTab {

	private static final long serialVersionUID = 1L;

	private final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	public CmlSplitPaneTab(LayoutManager layout, String name, String description, Icon icon, boolean scrollable, boolean refreshable,
			boolean closable, String help) {
		super(layout, name, description, icon, scrollable, refreshable, closable, help);
		splitPane.setContinuousLayout(true);
		splitPane.setResizeWeight(0.3);
	}

	/** Shows the two components side by side in the tab. */
	public void setSplitComponents(JComponent left, JComponent right) {
		splitPane.setLeftComponent(left);
		splitPane.setRightComponent(right);
		if (splitPane.getParent() != this) {
			CmlPanel.addCentered(this, splitPane);
		}
	}

	/**
	 * The height a table of the rows needs (a row height of 20 plus the header), at least the minimum
	 * and at most half the available height when that is larger than the minimum.
	 */
	public static int calculatePreferredTableHeight(int minimum, Dimension available, int rowCount) {
		int height = (Math.max(1, rowCount) + 1) * 20 + 8;
		if (available != null && available.height / 2 > minimum) {
			height = Math.min(height, available.height / 2);
		}
		return Math.max(minimum, height);
	}
}
