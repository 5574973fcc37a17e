/*
 * Base for the replication viewer's tabs: keeps the viewer and a refreshScOnly flag that
 * subclasses check to skip reloading data and only refilter by the selected storage centers.
 * setRefreshSc sets the flag and refreshes, but only for a tab that has already been refreshed.
 */
package com.rallarel.client.replication.tabs;

import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTab;

import java.awt.LayoutManager;

import javax.swing.ImageIcon;

public abstract class ReplicationViewerTab extends CmlTab {

	private static final long serialVersionUID = 1083516223515223335L;

	protected ReplicationViewer viewer;
	protected boolean refreshScOnly = false;

	public ReplicationViewerTab(ReplicationViewer viewer,
			LayoutManager layout, String name, String desc, ImageIcon icon,
			String help) {
		super(layout, ClientCatalog.getMessage(name), ClientCatalog
				.getMessage(desc), icon, false, true, false, help);
		this.viewer = viewer;

	}

	public void setRefreshSc(boolean value) {
		if (isBeenRefreshed()) {
			this.refreshScOnly = value;
			this.refreshUi();
		}
	}

}
