/*
 * Lists the storage centers held by a cache cluster's service in a summary-column table, in a
 * plugin of height 100 titled from the message catalog. Double-clicking a row follows the same
 * Details tab route as the other plugin tables. Each refresh reloads the list when a service
 * exists and calls flushServers beforehand on every refresh after the first.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.panels;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;

public class FluidCacheStoragePanel extends FluidCachePluginPanel
{
	private static final long serialVersionUID = -2628616615063946881L;

	private final CmlTablePanel<StorageCenter, StorageCenterUi> table;

	public FluidCacheStoragePanel(FluidCacheClusterPanel viewer, FluidCacheClusterUi pool)
	{
		super(viewer, pool, new BorderLayout());

		table = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, StorageCenterUi.getSummaryColumns());
		table.setDoubleClickListener(viewer.createTabListener(FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, table.getSelected()));
		table.setContext(1);
		super.add(table);
	}

	@Override
	public int getPluginHeight()
	{
		return 100;
	}

	@Override
	public String getPluginTitle()
	{
		return ClientCatalog.getMessage("StorageCenter");
	}

	@Override
	protected final void refreshUiData()
	{
		if (service != null)
		{
			// The updated flag is false only before the first load, so that first refresh reads
			// the list without the flush.
			if (updated)
			{
				service.flushServers();
			}

			table.updateTable(service.getStorageCenterList());
			updated = true;
		}
	}
}
