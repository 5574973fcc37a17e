/*
 * Lists a cache cluster's volumes in a table, in a plugin of height 150 titled from the message
 * catalog; double-clicking a row asks the cluster viewer for its Details tab. Each refresh reloads
 * the rows from the cluster's service when one exists.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.panels;

import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;

public class FluidCacheVolumePanel extends FluidCachePluginPanel
{
	private static final long serialVersionUID = 7751779740750968101L;

	private final CmlTablePanel<FluidCacheVolume, FluidCacheVolumeUi> table;

	public FluidCacheVolumePanel(FluidCacheClusterPanel viewer, FluidCacheClusterUi pool)
	{
		super(viewer, pool, new BorderLayout());

		table = new CmlTablePanel<FluidCacheVolume, FluidCacheVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheVolumeUi.getColumns());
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
		return ClientCatalog.getMessage("CACHE_Volumes");
	}

	@Override
	protected final void refreshUiData()
	{
		if (service != null)
		{
			// updated is false only before the first load, so the first refresh skips the flush
			// and every later refresh flushes the volumes before it reads them.
			if (updated)
			{
				service.flushVolumes();
			}

			table.updateTable(service.getVolumeList());
			updated = true;
		}
	}
}
