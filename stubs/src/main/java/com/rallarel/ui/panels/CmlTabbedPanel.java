// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabs (CmlTab) of which one is shown; a tab refreshes the first time it is selected. Listeners are
 * told which tab was selected. The tabs and the selection are kept here at once, from any thread; the
 * tabbed pane follows them on the event thread.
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
	private final List<CmlTab> tabs = new CopyOnWriteArrayList<CmlTab>();
	private volatile CmlTab selected;
	private final List<TabSelectionListener> listeners = new ArrayList<TabSelectionListener>();
	private boolean adding;
	private final Map<CmlTab, JScrollPane> scrollPanes = new ConcurrentHashMap<CmlTab, JScrollPane>();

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
					selected = tabShownAs(tabbedPane.getSelectedComponent());
					tabChanged();
				}
			}
		});
	}

	public void addTab(final CmlTab tab) {
		tabs.add(tab);
		onEventThread(new Runnable() {
			@Override
			public void run() {
				adding = true;
				try {
					tabbedPane.addTab(tab.getTabName(), tab.getTabIcon(), shownAs(tab), tab.getDescription());
				} finally {
					adding = false;
				}
			}
		});
		if (tabs.size() == 1) {
			selected = tab;
			tabChanged();
		}
	}

	public void removeAllTabs() {
		tabs.clear();
		scrollPanes.clear();
		selected = null;
		onEventThread(new Runnable() {
			@Override
			public void run() {
				adding = true;
				try {
					tabbedPane.removeAll();
				} finally {
					adding = false;
				}
			}
		});
	}

	/**
	 * The component the tabbed pane shows for the tab: a scrollable tab is shown in a scroll pane, scrolled up and down
	 * where the pane's height would squeeze it below its minimum (its tables' first rows, its charts' height).
	 */
	private Component shownAs(CmlTab tab) {
		if (!tab.isScrollable()) {
			return tab;
		}
		JScrollPane shown = scrollPanes.get(tab);
		if (shown == null) {
			shown = scrolledWhenShort(tab);
			scrollPanes.put(tab, shown);
		}
		return shown;
	}

	private CmlTab tabShownAs(Component shown) {
		for (CmlTab tab : tabs) {
			if (shownAs(tab) == shown) {
				return tab;
			}
		}
		return null;
	}

	/** Runs the change of the tabbed pane now on the event thread, or later there from another thread. */
	private static void onEventThread(Runnable change) {
		if (SwingUtilities.isEventDispatchThread()) {
			change.run();
		} else {
			SwingUtilities.invokeLater(change);
		}
	}

	public List<CmlTab> getTabs() {
		return new ArrayList<CmlTab>(tabs);
	}

	public int getTabCount() {
		return tabs.size();
	}

	public CmlTab getSelected() {
		return selected;
	}

	public int getSelectedTabId() {
		CmlTab tab = getSelected();
		return tab == null ? -1 : tab.getIdentifier();
	}

	public void setSelected(final CmlTab tab) {
		if (tabs.contains(tab)) {
			selected = tab;
			onEventThread(new Runnable() {
				@Override
				public void run() {
					int i = tabbedPane.indexOfComponent(shownAs(tab));
					if (i >= 0 && tabbedPane.getSelectedIndex() == i) {
						tabChanged();
					} else if (i >= 0) {
						tabbedPane.setSelectedIndex(i);
					}
				}
			});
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

	/** Whether a tab with the identifier is in the panel (its tabs are all enabled). */
	public boolean isAvailable(int identifier) {
		for (CmlTab tab : tabs) {
			if (tab.getIdentifier() == identifier) {
				return true;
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
