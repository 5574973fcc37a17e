// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;

/** Header panels stacked top to bottom. */
public class CmlStackedHeaderPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	private final List<CmlHeaderPanel> panels = new ArrayList<CmlHeaderPanel>();

	public CmlStackedHeaderPanel(List<CmlHeaderPanel> panels) {
		super(new BoxLayout(null, BoxLayout.Y_AXIS), false, false, false);
		updateHeaderPanels(panels);
	}

	public void updateHeaderPanels(List<CmlHeaderPanel> newPanels) {
		removeAll();
		panels.clear();
		if (newPanels != null) {
			for (CmlHeaderPanel p : newPanels) {
				panels.add(p);
				p.setAlignmentX(LEFT_ALIGNMENT);
				add(p);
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
