// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.LayoutManager;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;

/**
 * A tab of a CmlTabbedPanel: its title, description, icon and help page, and a number that identifies
 * it. It refreshes the first time it is shown (and when its refresh was reset).
 */
public class CmlTab extends CmlPanel {

	private static final long serialVersionUID = 1L;

	private static final AtomicInteger nextIdentifier = new AtomicInteger(1);

	private final int identifier = nextIdentifier.getAndIncrement();
	private final String tabName;
	private String description;
	private final Icon icon;
	private String help;
	private boolean includeClose;
	private volatile boolean beenRefreshed;

	public CmlTab(LayoutManager layout, String name, Icon icon, boolean scrollable, boolean refreshable) {
		this(layout, name, null, icon, scrollable, refreshable, false, null);
	}

	public CmlTab(LayoutManager layout, String name, String description, Icon icon, boolean scrollable, boolean refreshable) {
		this(layout, name, description, icon, scrollable, refreshable, false, null);
	}

	public CmlTab(LayoutManager layout, String name, String description, Icon icon, boolean scrollable, boolean refreshable, String help) {
		this(layout, name, description, icon, scrollable, refreshable, false, help);
	}

	public CmlTab(LayoutManager layout, String name, String description, Icon icon, boolean scrollable, boolean refreshable,
			boolean closable, String help) {
		super(layout, scrollable, refreshable, false);
		this.tabName = name;
		this.description = description;
		this.icon = icon;
		this.includeClose = closable;
		this.help = help;
		setName(name);
	}

	/** The help page topic of what the tab shows; its help by default. */
	public String getAdvisorSubTopic() {
		return help;
	}

	/** The number that identifies the tab in its tabbed panel. */
	public int getIdentifier() {
		return identifier;
	}

	public String getTabName() {
		return tabName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Sets the help page topic of the tab. */
	public void setAdvisor(String help) {
		this.help = help;
	}

	public Icon getTabIcon() {
		return icon;
	}

	public String getHelp() {
		return help;
	}

	/** Whether the tab shows a close button. */
	public void setIncludeClose(boolean includeClose) {
		this.includeClose = includeClose;
	}

	public boolean isBeenRefreshed() {
		return beenRefreshed;
	}

	/** Makes the tab refresh again the next time it is shown. */
	public void resetRefresh() {
		beenRefreshed = false;
	}

	@Override
	public void refreshUi() {
		beenRefreshed = true;
		super.refreshUi();
	}

	@Override
	public String toString() {
		return tabName;
	}
}
