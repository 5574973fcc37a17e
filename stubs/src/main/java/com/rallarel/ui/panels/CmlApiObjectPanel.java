// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The detail panel of one UI object: a header line (the object's image and name, and an error or
 * warning line), its attribute panel and secondary panel, and its tabs below (split from them when
 * showSplitter). A refresh fetches with refreshObjData (off the event thread) and then shows the new
 * attribute panel and refreshes the shown tab.
 */
public class CmlApiObjectPanel<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlPanel {

	private static final long serialVersionUID = 1L;

	/** Whether the attributes and the tabs are split by a movable divider. */
	protected boolean showSplitter = true;

	private final U uiObject;
	private final boolean showHeader;
	private final JLabel headerLabel = new JLabel();
	private final JLabel messageLabel = new JLabel();
	private final JPanel statusLine = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
	/**
	 * The attributes and the secondary panel below them. The secondary panel gets the height the attributes leave, not less
	 * than its minimum, and scrolls itself short of room (given its whole height it pushed the attributes and its first
	 * sections out of sight; given only its preferred height, its tables' rows' height, it left the attributes the rest).
	 */
	private final JPanel top = new JPanel(new BorderLayout() {
		private static final long serialVersionUID = 1L;

		@Override
		public void layoutContainer(java.awt.Container target) {
			super.layoutContainer(target);
			java.awt.Component attributes = getLayoutComponent(BorderLayout.CENTER);
			java.awt.Component secondary = getLayoutComponent(BorderLayout.SOUTH);
			if (attributes == null || secondary == null) {
				return;
			}
			java.awt.Insets insets = target.getInsets();
			int room = target.getHeight() - insets.top - insets.bottom;
			int height = Math.max(secondary.getMinimumSize().height, room - attributes.getPreferredSize().height);
			attributes.setBounds(attributes.getX(), insets.top, attributes.getWidth(), Math.max(0, room - height));
			secondary.setBounds(secondary.getX(), insets.top + Math.max(0, room - height), secondary.getWidth(), height);
		}
	});
	private final Object contentLock = new Object();
	private CmlTabbedPanel tabbedPanel;
	private boolean built;
	private JComponent attributeHolder;
	private JPanel header;
	/** The page's centre: its attributes, with its tabs when it has them. */
	private JComponent content;
	/** The texts of the header tool bar's buttons, each marked when disabled. */
	private List<String> toolBarItems;
	/** The attributes as the splitter shows them above the tabs: scrolled across short of width. */
	private JComponent splitTop;

	public CmlApiObjectPanel(U uiObject) {
		this(uiObject, true, true);
	}

	public CmlApiObjectPanel(U uiObject, boolean showHeader) {
		this(uiObject, showHeader, true);
	}

	/** The panel of the object; showHeader shows the header line; bordered gives the outer border. */
	public CmlApiObjectPanel(U uiObject, boolean showHeader, boolean bordered) {
		super(new BorderLayout(), false, true, false);
		this.uiObject = uiObject;
		this.showHeader = showHeader;
		if (bordered) {
			setBorder(CmlUiConstants.BORDER_WRAPPER);
		}
		headerLabel.setFont(CmlUiConstants.FONT_TITLE);
		messageLabel.setVisible(false);
		top.setOpaque(false);
	}

	@SuppressWarnings("unchecked")
	public T getApiObj() {
		return uiObject == null ? null : (T) uiObject.getApiObject();
	}

	public U getApiUiObj() {
		return uiObject;
	}

	// ---- what subclasses give

	/** Fetches the object's data; runs off the event thread (subclasses catch the failures of their calls). */
	protected void refreshObjData() {
	}

	@Override
	protected void fetchPanelData() {
		try {
			refreshObjData();
		} catch (com.rallarel.api.communication.RallarelApiException e) {
			setErrorMessage(e.getLocalizedMessage());
		}
	}

	/** The tabs under the attributes; none by default. */
	protected ArrayList<CmlTab> getTabbedPanels() {
		return new ArrayList<CmlTab>();
	}

	/** The attributes of the object; null for none. */
	protected CmlApiAttributePanel getAttributePanel() {
		return null;
	}

	/** A panel shown instead of the attribute panel; null for the attribute panel. */
	protected CmlPanel getReplacementAttributePanel() {
		return null;
	}

	/** A panel shown beside the attributes; null for none. */
	protected CmlPanel getSecondaryPanel() {
		return null;
	}

	/** The menu of the object shown on the panel (as a tool bar); the object's own by default. */
	@SuppressWarnings("unchecked")
	protected com.rallarel.ui.menu.CmlMenu<T, U> getMenu(int context, CmlPanel source) {
		return uiObject == null ? null : (com.rallarel.ui.menu.CmlMenu<T, U>) uiObject.getContextMenu(source);
	}

	/** The header text; the object's name by default. */
	protected String getHeaderString() {
		return uiObject == null ? "" : uiObject.toString();
	}

	/** Whether the header line is shown even when the panel has tabs only. */
	protected boolean forceHeaderLine() {
		return false;
	}

	public CmlTabbedPanel gettabbedPanel() {
		return tabbedPanel;
	}

	// ---- messages

	public void setErrorMessage(String message) {
		showMessage(message, CmlUiConstants.COLOR_ERROR);
	}

	public void setWarningMessage(String message) {
		showMessage(message, CmlUiConstants.COLOR_WARNING);
	}

	private void showMessage(final String message, final java.awt.Color color) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				messageLabel.setText(message == null ? "" : message);
				messageLabel.setForeground(color);
				messageLabel.setVisible(message != null && !message.isEmpty());
				revalidate();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/** Shows the object's status message with its link (the link names what mends the state), or takes them away. */
	private void showStatusLink() {
		final String link = uiObject == null || !showHeader ? null : uiObject.getStatusLinkMessage();
		final MouseListener listener = link == null ? null : uiObject.getStatusLinkListener();
		if (link != null || statusLine.getComponentCount() > 1) {
			setWarningMessage(link == null ? null : uiObject.getStatusMessage());
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				while (statusLine.getComponentCount() > 1) {
					statusLine.remove(1);
				}
				if (link != null) {
					statusLine.add(CmlLabel.createMessage("  " + link, listener));
				}
				statusLine.revalidate();
			}
		});
	}

	// ---- building and refreshing

	/** Builds the panel (when not built yet) and refreshes it; the object was selected. */
	public void setUiSelected() {
		if (SwingUtilities.isEventDispatchThread()) {
			build();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					build();
				}
			});
		}
		refreshUi();
	}

	private void build() {
		if (built) {
			return;
		}
		built = true;
		List<CmlTab> tabs = getTabbedPanels();
		if (showHeader && (forceHeaderLine() || tabs == null || tabs.isEmpty() || getHeaderString() != null)) {
			header = new JPanel(new BorderLayout());
			header.setOpaque(false);
			header.setBorder(BorderFactory.createEmptyBorder(2, 2, 6, 2));
			header.add(headerLabel, BorderLayout.NORTH);
			showToolBar();
			statusLine.setOpaque(false);
			statusLine.add(messageLabel);
			header.add(statusLine, BorderLayout.SOUTH);
			messageLabel.setFont(messageLabel.getFont().deriveFont(Font.BOLD));
			add(header, BorderLayout.NORTH);
		}
		JComponent center = top;
		if (tabs != null && !tabs.isEmpty()) {
			tabbedPanel = new CmlTabbedPanel();
			for (CmlTab tab : tabs) {
				tabbedPanel.addTab(tab);
			}
			if (showSplitter) {
				final javax.swing.JScrollPane scrolledTop = scrolledWhenShort(top);
				// as high as the attributes need, and their scroll bar when short of width: the tabs keep the rest
				splitTop = new JPanel(new BorderLayout()) {
					private static final long serialVersionUID = 1L;

					@Override
					public java.awt.Dimension getMinimumSize() {
						return new java.awt.Dimension(0, top.getMinimumSize().height
								+ (getWidth() < top.getMinimumSize().width ? scrolledTop.getHorizontalScrollBar().getPreferredSize().height : 0));
					}

					@Override
					public java.awt.Dimension getPreferredSize() {
						return new java.awt.Dimension(top.getPreferredSize().width, Math.max(getMinimumSize().height, top.getPreferredSize().height));
					}
				};
				splitTop.setOpaque(false);
				splitTop.add(scrolledTop, BorderLayout.CENTER);
				splitTop.setVisible(top.isVisible());
				JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitTop, tabbedPanel) {
					private static final long serialVersionUID = 1L;

					/** The page's height and the attributes' the divider was last set for. */
					private java.awt.Dimension followed;

					/**
					 * The divider is set anew to the attributes' height whenever that or the page's height changes, as their
					 * values come after the page first showed (else it stayed where the first paint left it: over a tall empty
					 * area, or a strip); the tabs keep the rest.
					 */
					@Override
					public void doLayout() {
						java.awt.Dimension heights = new java.awt.Dimension(getHeight(), splitTop.isVisible() ? splitTop.getPreferredSize().height : 0);
						if (!heights.equals(followed)) {
							followed = heights;
							resetToPreferredSizes();
						}
						super.doLayout();
					}
				};
				split.setResizeWeight(0);
				split.setBorder(null);
				center = split;
			} else {
				JPanel both = new JPanel(new BorderLayout());
				both.setOpaque(false);
				both.add(top, BorderLayout.NORTH);
				both.add(tabbedPanel, BorderLayout.CENTER);
				center = both;
			}
		}
		// short of room the attributes keep the size they need and scroll
		content = center == top ? scrolledWhenShort(top) : center;
		add(content, BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * An attribute panel the subclass adds to the page itself (a storage profile's page while giving it, a portable volume
	 * disk's page on each refresh) stays out of the page's centre, which holds the attributes and the tabs: it is shown
	 * with the attributes, as the one given.
	 */
	@Override
	protected void addImpl(java.awt.Component comp, Object constraints, int index) {
		if (comp instanceof CmlApiAttributePanel) {
			return;
		}
		super.addImpl(comp, constraints, index);
	}

	/** The page's header line and centre stay when the subclass empties the page to add to it (a portable volume disk's page). */
	@Override
	public void removeAll() {
		super.removeAll();
		if (header != null) {
			add(header, BorderLayout.NORTH);
		}
		if (content != null) {
			add(content, BorderLayout.CENTER);
		}
	}

	/**
	 * Shows the object's menu as the header's tool bar, anew when its buttons or the states they are enabled in changed (a
	 * FluidFS cluster set up offers more than Delete, a Fluid Cache cluster shut down offers Reconnect). An explorer that
	 * shows the selected object's tool bar itself (the IO Usage, Charting and Performance tabs) keeps the page's away.
	 */
	private void showToolBar() {
		CmlExplorerPanel explorer = (CmlExplorerPanel) SwingUtilities.getAncestorOfClass(CmlExplorerPanel.class, this);
		final com.rallarel.ui.menu.CmlMenu<T, U> menu = header == null || uiObject == null || explorer != null && explorer.showsObjectMenu() ? null
				: getMenu(getContext(), this);
		List<U> selection = new ArrayList<U>();
		selection.add(uiObject);
		final JComponent bar = menu == null ? null : menu.createToolBar(selection);
		List<String> items = new ArrayList<String>();
		for (java.awt.Component button : bar == null ? new java.awt.Component[0] : bar.getComponents()) {
			if (button instanceof javax.swing.AbstractButton) {
				items.add(((javax.swing.AbstractButton) button).getText() + (button.isEnabled() ? "" : " (disabled)"));
			}
		}
		if (header == null || items.equals(toolBarItems)) {
			return;
		}
		toolBarItems = items;
		Runnable show = () -> {
			java.awt.Component shown = ((BorderLayout) header.getLayout()).getLayoutComponent(BorderLayout.CENTER);
			if (shown != null) {
				header.remove(shown);
			}
			if (bar != null) {
				header.add(bar, BorderLayout.CENTER);
			}
			header.revalidate();
		};
		if (SwingUtilities.isEventDispatchThread() || !header.isDisplayable()) {
			show.run();
		} else {
			SwingUtilities.invokeLater(show);
		}
	}

	@Override
	protected void refreshUiData() {
		// the first build refreshes the first tab as it is added
		boolean firstBuild = !built;
		build();
		showToolBar();
		headerLabel.setText(getHeaderString());
		headerLabel.setIcon(uiObject == null ? null : uiObject.getSmallImage());
		JComponent attributes = getReplacementAttributePanel();
		if (attributes == null) {
			attributes = getAttributePanel();
		}
		synchronized (contentLock) { // refreshes run in workers, one at a time here
			// without attributes the secondary panel is the content: it is built afresh on every refresh
			if (attributes != attributeHolder || attributes == null) {
				top.removeAll();
				if (attributes != null) {
					top.add(attributes, BorderLayout.CENTER);
				}
				CmlPanel secondary = getSecondaryPanel();
				if (secondary != null) {
					top.add(secondary, attributes == null ? BorderLayout.CENTER : BorderLayout.SOUTH);
				}
				attributeHolder = attributes;
				// an empty top leaves the tabs the whole room (split from them, it grew with them into an empty area)
				top.setVisible(top.getComponentCount() > 0);
				if (splitTop != null) {
					splitTop.setVisible(top.isVisible());
				}
			}
		}
		showStatusLink();
		if (!firstBuild && tabbedPanel != null && tabbedPanel.getSelected() != null) {
			tabbedPanel.getSelected().refreshUi();
		}
		revalidate();
		repaint();
	}
}
