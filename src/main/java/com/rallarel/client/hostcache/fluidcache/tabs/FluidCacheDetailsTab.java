/*
 * Provides the cluster panel's Details tab, an explorer with an object tree and a panel for the
 * selected tree object. refreshObjData reloads the device, volume, server and storage center
 * collections from the service. setupTree then hangs three group nodes under the cluster node:
 * servers with their devices, volumes, and storage centers. setupTree reads the collections, so it
 * relies on refreshObjData having run first. The updating flag is true while the collections load
 * and is readable through isUpdating.
 */
package com.rallarel.client.hostcache.fluidcache.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheDeviceUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServerUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServersNodeUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheStorageCentersNodeUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumeUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumesNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTreePanel;

import java.awt.BorderLayout;
import java.util.Collection;

public class FluidCacheDetailsTab extends FluildCacheExplorerTab
{
	private static final long serialVersionUID = -8128865725027785328L;
	
	// FIELDS
	private boolean updating = true;
	
	protected Collection<FluidCacheServerUi> serverList;
	protected Collection<FluidCacheDeviceUi> deviceList;
	protected Collection<FluidCacheVolumeUi> volumeList;
	protected Collection<StorageCenterUi> storageCenterList;
	
	public FluidCacheDetailsTab(FluidCacheClusterPanel viewer)
	{
		super(FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, viewer, new BorderLayout(), "CACHE_Cache", "CACHE_Cache", null, true, WebHelpUtil.TAB_FLUIDCACHE_DETAILS);
		
		// Objects that implement FluidCacheDetailsObject build their own panel for this tab; any
		// other selection falls back to the explorer's default panel.
		explorerPanel = new CmlExplorerPanel(treePanel)
		{
			private static final long serialVersionUID = -3763122841665815144L;

			@Override
			public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj)
			{
				if (obj instanceof FluidCacheDetailsObject)
				{
					CmlPanel panel = ((FluidCacheDetailsObject)obj).getDetailsPanel(FluidCacheDetailsTab.this);
					// The panel is refreshed before it is returned, so it already holds data when
					// first shown.
					panel.refreshUi();
					return panel;
				}
				else
				{
					return super.getSelectedObjectPanel(obj);
				}
			}
		};
		explorerPanel.showMenu(getTaskMenu());
		
		add(explorerPanel, BorderLayout.CENTER);
	}

	@Override
	protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException
	{
		updating = true;
		// Make sure we get the latest data
		if (updated)
		{
			// The flushes only happen when updated is set; otherwise the getters below are called
			// without clearing first.
			service.flushDevices();
			service.flushServers();
			service.flushVolumes();
			service.flushStorageCenters();
		}
		
		// Get latest devices, volumes, servers and storage centers
		deviceList = service.getDeviceList();
		volumeList = service.getVolumeList();
		serverList = service.getServerList();
		storageCenterList = service.getStorageCenterList();
		updating = false;
	}

	@Override
	protected void setupTree(FluidCacheClusterUi pool, CmlTreePanel.CmlTreeNode node)
	{
		FluidCacheVolumesNodeUi volumesNodes = new FluidCacheVolumesNodeUi(pool);
		FluidCacheServersNodeUi serversNodes = new FluidCacheServersNodeUi(pool);
		FluidCacheStorageCentersNodeUi storageNode = new FluidCacheStorageCentersNodeUi(pool);
		
		CmlTreePanel.CmlTreeNode serverTreeNode = treePanel.addObject(node, serversNodes);
		
		// Devices are placed under the servers group together with the servers, not in a separate
		// group.
		addServersAndDevicesToTree(serverList, deviceList, serverTreeNode);
		
		CmlTreePanel.CmlTreeNode volTreeNode = treePanel.addObject(node, volumesNodes);
		// The same generic helper fills both the volumes group and the storage centers group
		// below.
		addChildrenToTree(volumeList, volTreeNode);
		
		CmlTreePanel.CmlTreeNode storageTreeNode = treePanel.addObject(node, storageNode);
		addChildrenToTree(storageCenterList, storageTreeNode);
		
		treePanel.setContext(1);
		
		// expandList may be null, in which case no nodes are recorded; otherwise the cluster node
		// and all three group nodes are added.
		if (expandList != null)
		{
			expandList.add(node);
			expandList.add(serverTreeNode);
			expandList.add(volTreeNode);
			expandList.add(storageTreeNode);
		}
	}
	
	public boolean isUpdating() {
		return updating;
	}
	
	/**
	 * Implemented by tree objects such as FluidCacheVolumesNodeUi that supply their own panel for
	 * this tab instead of the explorer's default one.
	 */
	public static interface FluidCacheDetailsObject
	{
		public CmlPanel getDetailsPanel(FluidCacheDetailsTab panel);
	}
}
