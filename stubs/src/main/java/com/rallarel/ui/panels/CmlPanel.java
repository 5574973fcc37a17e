// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * The framework's panel: a JPanel with a grid-bag helper (addComponent at a cell) and a refresh cycle.
 * refreshUi() runs fetchPanelData() (fetching, off the event thread) and then refreshUiData() (showing,
 * on the event thread). A refreshable panel shows its refresh progress in its refreshPanel.
 */
public class CmlPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected CmlProgressPanel refreshPanel;
	/** The progress panel the panel was made with (refreshPanel may later be a dialog's instead). */
	protected CmlProgressPanel mainRefreshPanel;
	private final boolean scrollable;
	private final boolean refreshable;
	private volatile boolean updating;
	/** setupUiComponents has run. */
	protected boolean setUp;
	private int context = -1;
	private JComponent menuBar;
	/** Listeners waiting for the next refresh that starts; each refresh tells those it took. */
	private final List<CmlPanelRefreshListener> pendingListeners = new ArrayList<CmlPanelRefreshListener>();
	/** Changes of the components asked off the event thread and queued to it, not made yet. */
	private final AtomicInteger queuedChanges = new AtomicInteger();

	public CmlPanel() {
		this(new GridBagLayout(), false, false, false);
	}

	public CmlPanel(LayoutManager layout) {
		this(layout, false, false, false);
	}

	public CmlPanel(boolean scrollable) {
		this(new GridBagLayout(), scrollable, false, false);
	}

	public CmlPanel(boolean scrollable, boolean refreshable) {
		this(new GridBagLayout(), scrollable, refreshable, false);
	}

	public CmlPanel(LayoutManager layout, boolean scrollable) {
		this(layout, scrollable, false, false);
	}

	/** A panel of the layout (a grid-bag layout for null); bordered panels get the outer border. */
	public CmlPanel(LayoutManager layout, boolean scrollable, boolean refreshable, boolean bordered) {
		super();
		setLayout(layout == null ? new GridBagLayout() : layout);
		this.scrollable = scrollable;
		this.refreshable = refreshable;
		if (bordered) {
			setBorder(BorderFactory.createCompoundBorder(CmlUiConstants.BORDER_OUTER, CmlUiConstants.BORDER_WRAPPER));
		}
		if (!(this instanceof CmlProgressPanel)) {
			refreshPanel = new CmlProgressPanel(this);
			mainRefreshPanel = refreshPanel;
		}
	}

	/** A BoxLayout made for no container (or another) is remade for this panel. */
	@Override
	public void setLayout(LayoutManager layout) {
		if (layout instanceof BoxLayout && ((BoxLayout) layout).getTarget() != this) {
			layout = new BoxLayout(this, ((BoxLayout) layout).getAxis());
		}
		super.setLayout(layout);
	}

	/** Whether the panel is meant to scroll where its room is short (a scrollable tab does). */
	public boolean isScrollable() {
		return scrollable;
	}

	/**
	 * A scrollable panel shown as a scroll pane's view (the IO Usage tab's object pages) is as wide and high as the pane's
	 * room, or its minimum where that is more: it follows the view, which scrolls only short of its minimum (it was laid
	 * as wide as its widest content, its charts stretched past the view and their own scroll bar off it).
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		JScrollPane pane = scrollable && getParent() instanceof JViewport && getParent().getParent() instanceof JScrollPane
				? (JScrollPane) getParent().getParent() : null;
		if (pane != null && pane.getWidth() > 0) {
			Insets insets = pane.getInsets();
			Dimension min = getMinimumSize();
			int width = pane.getWidth() - insets.left - insets.right;
			int height = pane.getHeight() - insets.top - insets.bottom - (min.width > width ? pane.getHorizontalScrollBar().getPreferredSize().height : 0);
			width -= min.height > height ? pane.getVerticalScrollBar().getPreferredSize().width : 0;
			pref = new Dimension(Math.max(min.width, Math.min(pref.width, width)), Math.max(min.height, Math.min(pref.height, height)));
		}
		return pref;
	}

	public CmlProgressPanel getRefreshPanel() {
		return refreshPanel;
	}

	/** The context (which view the panel is shown in) the panel was given; -1 when none was. */
	public void setContext(int context) {
		this.context = context;
	}

	public int getContext() {
		return context;
	}

	protected boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	/** Shows the menu's actions as a tool bar at the top of the panel. */
	public void showMenu(com.rallarel.ui.menu.CmlBasicMenu menu) {
		if (menuBar != null) {
			remove(menuBar);
			menuBar = null;
		}
		if (menu != null) {
			menuBar = menu.createButtonToolBar();
			if (getLayout() instanceof BorderLayout) {
				add(menuBar, BorderLayout.NORTH);
			} else {
				add(menuBar, 0);
			}
		}
		revalidate();
		repaint();
	}

	/** Selects the object of that key in the panel's tree, for panels that have one. */
	public void selectObjectInTree(Long key) {
	}

	/** Builds the panel's components (panels that build them apart from their data). */
	protected void setupUiComponents() {
	}

	/** Fetches the data the panel shows; runs off the event thread (the object panels fetch their object's data). */
	protected void fetchPanelData() {
	}

	/** Shows the fetched data; runs off the event thread, after fetchPanelData. */
	protected void refreshUiData() {
	}

	/** Refreshes the panel and then tells the listener. */
	public void refreshUi(final CmlPanelRefreshListener listener) {
		synchronized (pendingListeners) {
			pendingListeners.add(listener);
		}
		refreshUi();
	}

	/**
	 * Starts fetching and showing the panel's data off the event thread (the client's panels call the
	 * service and wait there), then lays the panel out again on the event thread; returns at once, from
	 * any thread (the charting tab starts its gathering beside its panel's first load).
	 */
	public void refreshUi() {
		// the components are built once, before the first refresh shows data in them
		if (!setUp) {
			setUp = true;
			setupUiComponents();
		}
		updating = true;
		final List<CmlPanelRefreshListener> listeners;
		synchronized (pendingListeners) {
			listeners = new ArrayList<CmlPanelRefreshListener>(pendingListeners);
			pendingListeners.clear();
		}
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				loadData();
				return null;
			}

			@Override
			protected void done() {
				showData(listeners);
			}
		}.execute();
	}

	/** Refreshes the panel's data as refreshUi does, for periodic refreshes (neither shows progress). */
	public void refreshSilent() {
		refreshUi();
	}

	private void loadData() {
		try {
			fetchPanelData();
			refreshUiData();
		} catch (RuntimeException e) {
			CmlUiUtil.logException("Refreshing a panel failed", e);
		}
	}

	private void showData(List<CmlPanelRefreshListener> listeners) {
		updating = false;
		revalidate();
		repaint();
		for (CmlPanelRefreshListener listener : listeners) {
			if (listener != null) {
				listener.refreshed();
			}
		}
	}

	// ---- a panel on the screen changes on the event thread: refreshUiData runs off it and rebuilds panels there, and
	// Swing's focus traversal, sorting the window's components, fails on a component removed from under it

	@Override
	protected void addImpl(final Component comp, final Object constraints, final int index) {
		change(() -> addToSlot(comp, constraints, index));
	}

	/** A border-layout slot holds one component: one added to a taken slot replaces the one there. */
	private void addToSlot(Component comp, Object constraints, int index) {
		if (getLayout() instanceof BorderLayout && (constraints == null || constraints instanceof String)) {
			Component old = ((BorderLayout) getLayout()).getLayoutComponent(constraints == null ? BorderLayout.CENTER : constraints);
			if (old != null && old != comp) {
				remove(old);
			}
		}
		super.addImpl(comp, constraints, index);
	}

	@Override
	public void remove(final int index) {
		change(() -> super.remove(index));
	}

	@Override
	public void removeAll() {
		change(() -> super.removeAll());
	}

	/**
	 * Makes the change now on the event thread or on a panel off the screen, else later on the event thread; off it, a
	 * change waits behind those still queued, so changes take effect in the order they were asked (a removal queued
	 * while the panel showed and an add made once it was hidden undid the add).
	 */
	private void change(Runnable change) {
		if (SwingUtilities.isEventDispatchThread() || !isShowing() && queuedChanges.get() == 0) {
			change.run();
		} else {
			queuedChanges.incrementAndGet();
			SwingUtilities.invokeLater(() -> {
				try {
					change.run();
				} finally {
					queuedChanges.decrementAndGet();
				}
			});
		}
	}

	// ---- grid-bag helpers

	public void addComponent(JComponent component, int x, int y, int width, int height) {
		addComponent(component, x, y, width, height, GridBagConstraints.NORTHWEST);
	}

	public void addComponent(JComponent component, int x, int y, int width, int height, int anchor) {
		addComponent(component, x, y, width, height, anchor, GridBagConstraints.NONE, 0);
	}

	/** At the cell, anchored and filled as given; weight > 0 lets the cell grow with the panel. */
	public void addComponent(JComponent component, int x, int y, int width, int height, int anchor, int fill, int weight) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		c.gridheight = height;
		c.anchor = anchor;
		c.fill = fill;
		c.weightx = (fill == GridBagConstraints.HORIZONTAL || fill == GridBagConstraints.BOTH) ? Math.max(weight, 1) : weight;
		c.weighty = (fill == GridBagConstraints.VERTICAL || fill == GridBagConstraints.BOTH) ? Math.max(weight, 1) : 0;
		c.insets = new Insets(1, 2, 1, 2);
		ensureGridBag();
		add(component, c);
	}

	/** At the cell, filling it both ways. */
	public void addComponentFill(JComponent component, int x, int y, int width, int height) {
		addComponent(component, x, y, width, height, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 1);
	}

	private void ensureGridBag() {
		if (!(getLayout() instanceof GridBagLayout)) {
			setLayout(new GridBagLayout());
		}
	}

	/**
	 * The component inside the number of plain panels, the outermost returned: the framework's panels hold what they
	 * are given this deep, as the client's fixed getParent() climbs from a table to its panel count. The outermost
	 * is shown and hidden with the component.
	 */
	protected static JComponent nested(JComponent component, int levels) {
		JComponent outer = component;
		for (int i = 0; i < levels; i++) {
			JPanel wrapper = new JPanel(new BorderLayout());
			wrapper.setOpaque(false);
			wrapper.add(outer, BorderLayout.CENTER);
			outer = wrapper;
		}
		final JComponent shown = outer;
		shown.setVisible(component.isVisible());
		component.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				shown.setVisible(true);
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				shown.setVisible(false);
			}
		});
		return outer;
	}

	/**
	 * The component in a scroll pane that shows it as wide and high as the pane, and scrolls it up and down or across only
	 * where that height or width would squeeze it below its minimum (its tables' first rows, its charts' height, the
	 * columns of its attributes and boxes).
	 */
	public static JScrollPane scrolledWhenShort(JComponent component) {
		JScrollPane pane = new JScrollPane(new ScrolledWhenShort(component), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
			private static final long serialVersionUID = 1L;

			/** A section opened or a row added inside lays out the panels around it again, which give it room. */
			@Override
			public boolean isValidateRoot() {
				return false;
			}

			/** As high as its view needs, and the bar that scrolls it across where it shows one (narrower than the view needs). */
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				if (!isPreferredSizeSet() && getHorizontalScrollBar().isVisible()) {
					Insets insets = getInsets();
					pref.height = Math.max(pref.height, insets.top + getViewport().getPreferredSize().height
							+ getHorizontalScrollBar().getPreferredSize().height + insets.bottom);
				}
				return pref;
			}
		};
		pane.setBorder(null);
		pane.setOpaque(false);
		pane.getViewport().setOpaque(false);
		pane.getVerticalScrollBar().setUnitIncrement(16);
		pane.getHorizontalScrollBar().setUnitIncrement(16);
		return pane;
	}

	private static class ScrolledWhenShort extends JPanel implements Scrollable {

		private static final long serialVersionUID = 1L;

		ScrolledWhenShort(JComponent component) {
			super(new BorderLayout());
			setOpaque(false);
			add(component, BorderLayout.CENTER);
		}

		/** Scrolled, it is as high and as wide as its minimum. */
		@Override
		public Dimension getPreferredSize() {
			return getMinimumSize();
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return super.getPreferredSize();
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
			return 16;
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
			return orientation == SwingConstants.VERTICAL ? visible.height : visible.width;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return getParent() == null || getParent().getWidth() >= getMinimumSize().width;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			return getParent() == null || getParent().getHeight() >= getMinimumSize().height;
		}
	}

	/** Adds the component to the container at BorderLayout.CENTER when it has a border layout. */
	static void addCentered(Container container, Component component) {
		if (container.getLayout() instanceof BorderLayout) {
			container.add(component, BorderLayout.CENTER);
		} else {
			container.add(component);
		}
	}
}
