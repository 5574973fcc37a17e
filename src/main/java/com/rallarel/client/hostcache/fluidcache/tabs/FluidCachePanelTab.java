/*
 * Base class for the cluster panel's tabs. It looks up the catalog messages for each tab's name
 * and description, and stores the viewer, the viewer's cluster UI and the viewer's service for
 * subclasses. Selecting a tab by object reduces to its key hash and delegates to the Long form,
 * which by default just refreshes.
 */
package com.rallarel.client.hostcache.fluidcache.tabs;

import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTab;

import java.awt.LayoutManager;

import javax.swing.ImageIcon;

public class FluidCachePanelTab extends CmlTab
{
	// FIELDS
	private static final long serialVersionUID = 5505809345345149587L;
	protected final FluidCacheClusterPanel viewer;
	protected final FluidCacheClusterUi pool;
	protected final FluidCacheService service;

	protected FluidCachePanelTab(FluidCacheClusterPanel viewer, LayoutManager layout, String name, String desc, ImageIcon icon, boolean bordered, String help)
	{
		// name and desc are catalog keys, not display text; both are resolved here.
		super(layout, ClientCatalog.getMessage(name), ClientCatalog.getMessage(desc), icon, bordered, true, false, help);
		this.viewer = viewer;
		// The cluster and service are taken from the viewer once and kept in final fields.
		this.pool = viewer.getCacheCluster();
		this.service = viewer.getService();
	}

	public FluidCacheClusterPanel getViewer()
	{
		return viewer;
	}

	public FluidCacheClusterUi getCluster()
	{
		return pool;
	}

	public FluidCacheService getService()
	{
		return service;
	}

	public final void selectTab(CmlApiUiObject<?> selectedObj)
	{
		// A null object maps to key hash 0; this overload is final, so subclasses can only change
		// the Long form.
		selectTab((selectedObj == null ? Long.valueOf(0L) : selectedObj.getKeyHash()));
	}

	public void selectTab(Long selected)
	{
		// The default ignores the key and only refreshes; subclasses can override it to act on the
		// selection.
		refreshUi();
	}
}
