/*
 * Base for the cluster plugin panels: it keeps the viewer and the cluster UI object, and looks up
 * the cluster's service from the manager once, at construction, by cluster id. Subclasses supply
 * the title and height, and their refreshes read data through the service and use the updated
 * flag.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.panels;

import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.ui.panels.CmlPanel;

import java.awt.LayoutManager;

public abstract class FluidCachePluginPanel extends CmlPanel
{
	private static final long serialVersionUID = 5911522011306778922L;

	protected final FluidCacheClusterUi poolUi;
	protected final FluidCacheService service;
	/**
	 * Starts false and is set to true by subclasses after their first load; they use it to skip
	 * the flush of service data on that first refresh.
	 */
	protected boolean updated = false;
	protected final FluidCacheClusterPanel viewer;

	public FluidCachePluginPanel(FluidCacheClusterPanel viewer, FluidCacheClusterUi pool, LayoutManager layout)
	{
		this(viewer, pool, layout, false);
	}

	public FluidCachePluginPanel(FluidCacheClusterPanel viewer, FluidCacheClusterUi pool, LayoutManager layout, boolean pad)
	{
		super(layout, pad, true, true);
		this.viewer = viewer;
		poolUi = pool;
		// pool must be non-null here because its API object supplies the cluster id, but the
		// service itself may come back null.
		service = FluidCacheManager.get().getFluidCacheService(pool.getApiObject().getClusterId());
	}

	public abstract int getPluginHeight();

	public abstract String getPluginTitle();

	protected FluidCacheClusterUi getUiObj()
	{
		return poolUi;
	}

	protected FluidCacheCluster getApiObj()
	{
		if (poolUi == null)
		{
			return null;
		}
		return poolUi.getApiObject();
	}
}
