// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Header panels stacked top to bottom, each as high as it needs (its preferred height, or its minimum where that is more);
 * scrolled where the room is short of them, sharing what room is left over when not.
 */
public class CmlStackedHeaderPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	private final List<CmlHeaderPanel> panels = new ArrayList<CmlHeaderPanel>();
	private final JPanel stack = new JPanel(new Stacked());

	public CmlStackedHeaderPanel(List<CmlHeaderPanel> panels) {
		super(new BorderLayout(), false, false, false);
		stack.setOpaque(false);
		add(scrolledWhenShort(stack), BorderLayout.CENTER);
		updateHeaderPanels(panels);
	}

	public void updateHeaderPanels(List<CmlHeaderPanel> newPanels) {
		stack.removeAll();
		panels.clear();
		if (newPanels != null) {
			for (CmlHeaderPanel p : newPanels) {
				panels.add(p);
				p.setAlignmentX(LEFT_ALIGNMENT);
				stack.add(p);
			}
		}
		revalidate();
		repaint();
	}

	@Override
	public void refreshUi() {
		for (CmlHeaderPanel p : panels) {
			p.refreshUi();
		}
	}

	/** The panels as wide as the stack, each at the height it needs and an even share of the room left over. */
	static class Stacked implements LayoutManager {

		private static int needed(Component c) {
			return Math.max(c.getMinimumSize().height, c.getPreferredSize().height);
		}

		private static Dimension size(Container target, boolean preferred) {
			Insets insets = target.getInsets();
			int width = 0;
			int height = 0;
			for (Component c : target.getComponents()) {
				if (c.isVisible()) {
					width = Math.max(width, preferred ? c.getPreferredSize().width : c.getMinimumSize().width);
					height += needed(c);
				}
			}
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}

		@Override
		public Dimension preferredLayoutSize(Container target) {
			return size(target, true);
		}

		@Override
		public Dimension minimumLayoutSize(Container target) {
			return size(target, false);
		}

		@Override
		public void layoutContainer(Container target) {
			Insets insets = target.getInsets();
			int shown = 0;
			for (Component c : target.getComponents()) {
				shown += c.isVisible() ? 1 : 0;
			}
			int left = Math.max(0, target.getHeight() - minimumLayoutSize(target).height);
			int y = insets.top;
			for (Component c : target.getComponents()) {
				if (c.isVisible()) {
					int share = left / shown--;
					left -= share;
					int height = needed(c) + share;
					c.setBounds(insets.left, y, target.getWidth() - insets.left - insets.right, height);
					y += height;
				}
			}
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}
	}
}
