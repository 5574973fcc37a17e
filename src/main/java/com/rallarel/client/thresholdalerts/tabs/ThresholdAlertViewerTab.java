/*
 * Base for the viewer tabs: it holds the viewer and the refreshScOnly flag. Each subclass's
 * refreshUiData reads the flag to choose between a full reload and a refilter of cached data, and
 * then resets it.
 */
package com.rallarel.client.thresholdalerts.tabs;

import com.rallarel.client.thresholdalerts.ThresholdAlertViewer;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTab;

import java.awt.LayoutManager;

import javax.swing.ImageIcon;

public abstract class ThresholdAlertViewerTab extends CmlTab
{
	private static final long serialVersionUID = 1083516223515223335L;
	protected ThresholdAlertViewer viewer;
	/**
	 * True means the next refresh only refilters by SC selection.
	 */
	protected boolean refreshScOnly = false;
	
	
	public ThresholdAlertViewerTab(ThresholdAlertViewer viewer, LayoutManager layout, String name, String desc, ImageIcon icon, String help)
	{
		super(layout, ClientCatalog.getMessage(name), ClientCatalog.getMessage(desc), icon, false, true, false, help);
		this.viewer = viewer;
	}
	
	/**
	 * Method -- this is used to update the global flag and perform a refresh
	 */
	public void setRefreshSc()
	{
		// Tabs that have not been refreshed yet are skipped and keep the flag false.
		if (this.isBeenRefreshed()) {
			this.refreshScOnly = true;
			this.refreshUi();
		}
	}
}
