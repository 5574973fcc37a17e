/*
 * Lists a cache cluster's devices in a table, in a plugin of height 150 titled from the message
 * catalog; double-clicking a row asks the cluster viewer for its Details tab. Each refresh reloads
 * the rows from the cluster's service and flushes the service's devices first on every refresh
 * after the first.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.panels;

import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheDeviceUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;

public class FluidCacheDevicePanel extends FluidCachePluginPanel
{
	private final CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi> table;

	public FluidCacheDevicePanel(FluidCacheClusterPanel viewer, FluidCacheClusterUi pool)
	{
		super(viewer, pool, new BorderLayout());

		table = new CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheDeviceUi.getColumns());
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
		return ClientCatalog.getMessage("CACHE_Devices");
	}

	@Override
	protected final void refreshUiData()
	{
		// The service is null when the manager returned none for this cluster id; the table then
		// stays as it was.
		if (service != null)
		{
			if (updated)
			{
				service.flushDevices();
			}

			table.updateTable(service.getDeviceList());
			updated = true;
		}
	}
}
