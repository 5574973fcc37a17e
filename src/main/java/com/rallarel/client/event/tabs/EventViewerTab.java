/*
 * Base for the event viewer tabs. It holds the viewer whose storage center selection the tabs
 * filter by, and the refreshScOnly flag that subclasses read to decide whether to refilter cached
 * data instead of fetching again.
 */
package com.rallarel.client.event.tabs;

import com.rallarel.client.event.EventViewer;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlTab;

import java.awt.LayoutManager;

import javax.swing.ImageIcon;

public abstract class EventViewerTab extends CmlTab {
	
	private static final long serialVersionUID = 1083516223515223335L;
	
	protected EventViewer viewer;
	protected boolean refreshScOnly = false;
	
	public EventViewerTab(EventViewer viewer, LayoutManager layout, String name, String desc, ImageIcon icon, String help) {
		super(layout, ClientCatalog.getMessage(name), ClientCatalog.getMessage(desc), icon, false, true, false, help);
		
		this.viewer = viewer;
	}

	@Override
	protected void refreshUiData() {
		// Default refresh work only waits one second; subclasses replace it with real loading.
		Util.sleepInSeconds(1);		
	}
	
	/**
	 * Has effect only once the tab has been refreshed. It then marks the next refresh as
	 * selection-only and starts it.
	 */
	public void setRefreshSc() {
		if (isBeenRefreshed()) {
			refreshScOnly = true;
			refreshUi();
		}
	}
}
