// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.util.ArrayList;
import java.util.List;

/** Panels stacked top to bottom, each as high as it needs (as the header panels of CmlStackedHeaderPanel). */
public class CmlStackedPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	private final List<CmlPanel> panels = new ArrayList<CmlPanel>();

	public CmlStackedPanel(List<CmlPanel> panels) {
		super(new CmlStackedHeaderPanel.Stacked(), false, false, false);
		updatePanels(panels);
	}

	public void updatePanels(List<CmlPanel> newPanels) {
		removeAll();
		panels.clear();
		if (newPanels != null) {
			for (CmlPanel p : newPanels) {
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
		for (CmlPanel p : panels) {
			p.refreshUi();
		}
	}
}
