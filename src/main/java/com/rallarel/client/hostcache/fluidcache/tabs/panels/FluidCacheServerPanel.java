/*
 * Lists a cache cluster's servers in a table, in a plugin of height 150 titled from the message
 * catalog; double-clicking a row asks the cluster viewer for its Details tab. Each refresh reloads
 * the rows from the cluster's service when one exists.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.panels;

import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;

public class FluidCacheServerPanel extends FluidCachePluginPanel
{
	private static final long serialVersionUID = -2628616615063946881L;

	private final CmlTablePanel<FluidCacheServer, FluidCacheServerUi> table;

	public FluidCacheServerPanel(FluidCacheClusterPanel viewer, FluidCacheClusterUi pool)
	{
		super(viewer, pool, new BorderLayout());

		table = new CmlTablePanel<FluidCacheServer, FluidCacheServerUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheServerUi.getColumns());
		table.setDoubleClickListener(viewer.createTabListener(FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, table.getSelected()));
		super.add(table);
	}

	@Override
	public int getPluginHeight()
	{
		return 150;
	}

	@Override
	public String getPluginTitle()
	{
		return ClientCatalog.getMessage("CACHE_Servers");
	}

	@Override
	protected final void refreshUiData()
	{
		if (service != null)
		{
			// updated is false only before the first load, so the first refresh skips the flush
			// and every later refresh flushes the servers before it reads them.
			if (updated)
			{
				service.flushServers();
			}

			table.updateTable(service.getServerList());
			updated = true;
		}
	}
}
