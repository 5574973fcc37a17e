// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabs (CmlTab) of which one is shown; a tab refreshes the first time it is selected. Listeners are
 * told which tab was selected.
 */
public class CmlTabbedPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	public enum CmlTabType {
		NORMAL, SMALL
	}

	/** Told when a tab is selected. */
	public interface TabSelectionListener {
		void tabSelected(TabSelectionEvent evt);
	}

	/** The selection of a tab: its identifier. */
	public static class TabSelectionEvent {
		private final CmlTab tab;

		public TabSelectionEvent(CmlTab tab) {
			this.tab = tab;
		}

		public int getIdentifier() {
			return tab == null ? -1 : tab.getIdentifier();
		}

		public CmlTab getTab() {
			return tab;
		}
	}

	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final List<CmlTab> tabs = new ArrayList<CmlTab>();
	private final List<TabSelectionListener> listeners = new ArrayList<TabSelectionListener>();
	private boolean adding;

	public CmlTabbedPanel() {
		this(CmlTabType.NORMAL);
	}

	public CmlTabbedPanel(boolean refreshable) {
		this(CmlTabType.NORMAL);
	}

	public CmlTabbedPanel(CmlTabType type) {
		super(new BorderLayout(), false, false, false);
		if (type == CmlTabType.SMALL) {
			tabbedPane.setFont(tabbedPane.getFont().deriveFont(Font.PLAIN, tabbedPane.getFont().getSize2D() - 1));
		}
		add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (!adding) {
					tabChanged();
				}
			}
		});
	}

	public void addTab(CmlTab tab) {
		adding = true;
		try {
			tabs.add(tab);
			tabbedPane.addTab(tab.getTabName(), tab.getTabIcon(), tab, tab.getDescription());
		} finally {
			adding = false;
		}
		if (tabs.size() == 1) {
			tabChanged();
		}
	}

	public void removeAllTabs() {
		adding = true;
		try {
			tabs.clear();
			tabbedPane.removeAll();
		} finally {
			adding = false;
		}
	}

	public List<CmlTab> getTabs() {
		return new ArrayList<CmlTab>(tabs);
	}

	public int getTabCount() {
		return tabs.size();
	}

	public CmlTab getSelected() {
		int i = tabbedPane.getSelectedIndex();
		return i < 0 || i >= tabs.size() ? null : tabs.get(i);
	}

	public int getSelectedTabId() {
		CmlTab tab = getSelected();
		return tab == null ? -1 : tab.getIdentifier();
	}

	public void setSelected(final CmlTab tab) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// a tab is switched (and its refresh started) on the event thread, after the caller goes on
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setSelected(tab);
				}
			});
			return;
		}
		int i = tabs.indexOf(tab);
		if (i >= 0) {
			if (tabbedPane.getSelectedIndex() == i) {
				tabChanged();
			} else {
				tabbedPane.setSelectedIndex(i);
			}
		}
	}

	/** Selects the tab with the identifier. */
	public void setSelected(int identifier) {
		for (CmlTab tab : tabs) {
			if (tab.getIdentifier() == identifier) {
				setSelected(tab);
				return;
			}
		}
	}

	/** Whether a tab with the identifier is in the panel and enabled. */
	public boolean isAvailable(int identifier) {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).getIdentifier() == identifier) {
				return tabbedPane.isEnabledAt(i);
			}
		}
		return false;
	}

	public void addTabSelectionListener(TabSelectionListener listener) {
		listeners.add(listener);
	}

	private void tabChanged() {
		CmlTab tab = getSelected();
		if (tab != null && !tab.isBeenRefreshed()) {
			tab.refreshUi();
		}
		for (TabSelectionListener l : new ArrayList<TabSelectionListener>(listeners)) {
			l.tabSelected(new TabSelectionEvent(tab));
		}
	}

	/** Refreshes the shown tab. */
	@Override
	public void refreshUi() {
		CmlTab tab = getSelected();
		if (tab != null) {
			tab.refreshUi();
		}
		super.refreshUi();
	}

}
