// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** Header panels stacked top to bottom; scrolled where the room is short of their minimum heights. */
public class CmlStackedHeaderPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	private final List<CmlHeaderPanel> panels = new ArrayList<CmlHeaderPanel>();
	private final JPanel stack = new JPanel();

	public CmlStackedHeaderPanel(List<CmlHeaderPanel> panels) {
		super(new BorderLayout(), false, false, false);
		stack.setLayout(new BoxLayout(stack, BoxLayout.Y_AXIS));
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
}
