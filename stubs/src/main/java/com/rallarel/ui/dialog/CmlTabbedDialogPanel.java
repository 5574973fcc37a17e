// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog panels shown as tabs (named by their names). Each tab is set up when first shown; OK runs the
 * OK of every tab that was set up, in order (the first error stops it), then onFinish.
 */
public class CmlTabbedDialogPanel extends CmlDialogPanel {

	private static final long serialVersionUID = 1L;

	private final JTabbedPane tabs = new JTabbedPane();
	private final List<CmlDialogPanel> panels = new ArrayList<CmlDialogPanel>();
	private final Set<CmlDialogPanel> setUp = new HashSet<CmlDialogPanel>();
	private final boolean refreshing;
	private String selected;
	private boolean secondaryEnabled = true;

	public CmlTabbedDialogPanel(Collection<CmlDialogPanel> panels, String selected) {
		this(panels, selected, false, false, false);
	}

	public CmlTabbedDialogPanel(Collection<CmlDialogPanel> panels, String selected, boolean refreshing) {
		this(panels, selected, refreshing, false, false);
	}

	/** refreshing sets a tab up again each time it is shown; wrapTabs lets the tab titles run over several rows. */
	public CmlTabbedDialogPanel(Collection<CmlDialogPanel> panels, String selected, boolean refreshing, boolean taskPanel, boolean wrapTabs) {
		super(new BorderLayout(), "Tabs");
		this.refreshing = refreshing;
		tabs.setTabLayoutPolicy(wrapTabs ? JTabbedPane.WRAP_TAB_LAYOUT : JTabbedPane.SCROLL_TAB_LAYOUT);
		add(tabs, BorderLayout.CENTER);
		tabs.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				tabChanged();
			}
		});
		if (panels != null) {
			setPanels(new ArrayList<CmlDialogPanel>(panels), selected);
		}
	}

	public void setPanels(List<CmlDialogPanel> newPanels, String selected) {
		panels.clear();
		setUp.clear();
		tabs.removeAll();
		this.selected = selected;
		for (CmlDialogPanel p : newPanels) {
			panels.add(p);
			p.setDialog(dialog);
			p.setRefreshPanel(getRefreshPanel());
			tabs.addTab(p.getName(), p);
		}
	}

	/** The name of the shown tab. */
	protected String getSelected() {
		CmlDialogPanel p = current();
		return p == null ? selected : p.getName();
	}

	private CmlDialogPanel current() {
		int i = tabs.getSelectedIndex();
		return i < 0 || i >= panels.size() ? null : panels.get(i);
	}

	@Override
	public void setDialog(CmlDialog dialog) {
		super.setDialog(dialog);
		for (CmlDialogPanel p : panels) {
			p.setDialog(dialog);
		}
	}

	@Override
	public void setRefreshPanel(CmlProgressPanel panel) {
		super.setRefreshPanel(panel);
		for (CmlDialogPanel p : panels) {
			p.setRefreshPanel(panel);
		}
	}

	/** Sets up the tab to show first and selects it. */
	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		CmlDialogPanel first = null;
		for (CmlDialogPanel p : panels) {
			if (selected != null && selected.equals(p.getName())) {
				first = p;
			}
		}
		if (first == null && !panels.isEmpty()) {
			first = panels.get(0);
		}
		if (first == null) {
			return CmlDialogAnswer.okay();
		}
		CmlDialogAnswer answer = first.setupUi(refreshPanel);
		setUp.add(first);
		final int index = panels.indexOf(first);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tabs.setSelectedIndex(index);
				panels.get(index).setTabSelected();
			}
		});
		return answer;
	}

	private void tabChanged() {
		final CmlDialogPanel p = current();
		if (p == null) {
			return;
		}
		if (!setUp.contains(p) || refreshing) {
			setUp.add(p);
			runMethod(new CmlDialogMethodListener() {
				@Override
				public CmlDialogAnswer run(CmlProgressPanel refreshPanel) {
					CmlDialogAnswer answer = p.setupUi(refreshPanel);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							p.setTabSelected();
						}
					});
					return answer;
				}
			});
		} else {
			p.setTabSelected();
		}
		if (dialog != null) {
			dialog.refreshButtonValues();
		}
	}

	@Override
	public boolean isOkayAllowed() {
		for (CmlDialogPanel p : panels) {
			if (setUp.contains(p) && p.isOkayAllowed()) {
				return true;
			}
		}
		return panels.isEmpty();
	}

	@Override
	protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		for (CmlDialogPanel p : panels) {
			if (setUp.contains(p)) {
				CmlDialogAnswer answer = p.onOkay(refreshPanel);
				if (answer != null && answer.isHasError()) {
					final int index = panels.indexOf(p);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							tabs.setSelectedIndex(index);
						}
					});
					return answer;
				}
			}
		}
		return onFinish(refreshPanel);
	}

	/** The work after every tab's OK. */
	protected CmlDialogAnswer onFinish(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	protected void afterApply() {
		for (CmlDialogPanel p : panels) {
			if (setUp.contains(p)) {
				p.afterApply();
			}
		}
	}

	/** Enables the tabs after the first. */
	public void enableSecondaryPanels() {
		setSecondaryEnabled(true);
	}

	public void disableSecondaryPanels() {
		setSecondaryEnabled(false);
	}

	private void setSecondaryEnabled(boolean enabled) {
		secondaryEnabled = enabled;
		for (int i = 1; i < tabs.getTabCount(); i++) {
			tabs.setEnabledAt(i, enabled);
		}
	}

	@Override
	protected void refreshUiData() {
		CmlDialogPanel p = current();
		if (p != null) {
			p.refreshUi();
		}
	}
}
