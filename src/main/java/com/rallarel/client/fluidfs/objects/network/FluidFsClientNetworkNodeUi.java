/*
 * Provides the tree node that groups all client networks of one FluidFS cluster, and the
 * hardware-tab panel that lists them. The node wraps a basic API object whose label comes from the
 * message catalog and whose instance id is copied from the cluster. Its context menu opens the
 * create dialog for that cluster. In the hardware tab, getHardwarePanel builds a
 * FluidFsClientNetworkPanel. Its refreshObjData queries the cluster for its networks and
 * capabilities, rebuilds a table inside the secondary panel and fills the table later on the Swing
 * event thread.
 */
package com.rallarel.client.fluidfs.objects.network;

import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsClientNetworkCreateModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This represents the Node containing all client networks
 */
public class FluidFsClientNetworkNodeUi extends CmlApiFluidFsUiObject<CmlBasicApiObject> implements FluidFsHardwareTabObject
{
	/**
	 * Cluster API object taken from the UI wrapper at construction; both the create menu item and
	 * the panel query against it.
	 */
	private final FluidFsCluster clusterObject;
	
	public FluidFsClientNetworkNodeUi(FluidFsClusterUi clusterUiObject)
	{
		super(new CmlBasicApiObject(ClientCatalog.getMessage("NAS_FluidFsClientNetworksNode")));
		clusterObject = clusterUiObject.getApiObject();
		CmlBasicApiObject apiObject = getApiObject();
		apiObject.setObjectType("FluidFsClientNetworkNode");
		// The node's object type is fixed, and its instance id is copied from the cluster, so the
		// node carries the cluster's identity.
		apiObject.setInstanceId(clusterObject.getInstanceId());
	}

	protected FluidFsCluster getClusterObject() { return clusterObject; }
	
	@Override
	public String getImageString() { return "fluidfs_subnet"; }

	@Override
	public String toString() { return ClientCatalog.getMessage("NAS_FluidFsClientNetworksNode"); }

	@Override
	public CmlMenu<CmlBasicApiObject, FluidFsClientNetworkNodeUi> getMenu() 
	{ 
		CmlMenu<CmlBasicApiObject, FluidFsClientNetworkNodeUi> menu = new CmlMenu<CmlBasicApiObject, FluidFsClientNetworkNodeUi>(false);
		menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateClientNetwork"), CmlImageManager.getInstance().getSmallImage(getImageString(), "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsClientNetworkNodeUi>()
		{
			@Override
			public void menuItemSelected(List<FluidFsClientNetworkNodeUi> objectList)
			{
				// The storage viewer is refreshed only when the create dialog returns true; on
				// false nothing is reloaded.
				if (FluidFsClientNetworkCreateModifyDialog.createFluidFsClientNetwork(clusterObject,false))
				{
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		});
		return menu;
	}
	
	@Override
	public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) 
	{ 
		return new FluidFsClientNetworkPanel(panel, this); 
	}
	
	
	/**
	 * Panel shown for the node in the hardware tab; each refreshObjData call discards the previous
	 * table and builds a new one.
	 */
	private static class FluidFsClientNetworkPanel extends FluidFsHardwareObjectPanel<CmlBasicApiObject, FluidFsClientNetworkNodeUi>
	{
		private static final long serialVersionUID = 7792368414724881395L;

		private final FluidFsCluster clusterObject;
		private final CmlPanel secondaryPanel;

		/**
		 * Replaced on every refresh; the deferred Runnable reads this field when it runs, not when
		 * it is scheduled.
		 */
		CmlTablePanel<FluidFsClientNetwork,FluidFsClientNetworkUi> table = null;

		public FluidFsClientNetworkPanel(FluidFsHardwareTab panel, FluidFsClientNetworkNodeUi clientNetworkNodeUiObj)
		{
			super(clientNetworkNodeUiObj, panel);
			secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
			clusterObject = clientNetworkNodeUiObj.getClusterObject();
		}

		@Override
		protected CmlPanel getSecondaryPanel() { return secondaryPanel; }

		@Override
		public String getHeaderString() { return ClientCatalog.getMessage("NAS_FluidFsClientNetworksNode"); }

		@Override
		protected void refreshObjData() 
		{
			FluidFsClientNetwork[] objList = null;
			RallarelApiService service = ConnectionManager.getService();
			// Stays false whenever either query throws, so the table is then built without the
			// custom name column.
			boolean customNamesAllowed = false;
			
			// Query all client networks from the FS cluster for display
			try
			{
				// Both calls share one try block. If the list query throws, capabilities are never
				// fetched, and a single exception dialog is shown.
				objList = clusterObject.getClientNetworkList(service);

				FluidFsCapabilities capabilities = clusterObject.getCapabilities(service);
				customNamesAllowed = capabilities.isClientNetworkCustomNamesSupported();
			}
			catch(Exception e) 
			{ 
				CmlUiUtil.showExceptionDialog(e);
			}
			// A failed query leaves objList null, which yields an empty table instead of stopping
			// the refresh.
			final Collection<FluidFsClientNetworkUi> uiList = (objList == null) ? new ArrayList<FluidFsClientNetworkUi>() : CmlApiObject.createList(FluidFsClientNetworkUi.class, objList);

			// Remove all components from initial load
			secondaryPanel.removeAll();
			
			// The column set is chosen by the capability flag. getColumns builds its list only on
			// its first call, so later refreshes get that first list whatever flag they pass.
			table = new CmlTablePanel<FluidFsClientNetwork,FluidFsClientNetworkUi>(CmlTablePanel.CmlTableType.NORMAL, true, false,FluidFsClientNetworkUi.getColumns(customNamesAllowed));
			table.showMenu();
			
			secondaryPanel.add(table, BorderLayout.CENTER);
			// Filling rows is deferred to the Swing event thread with invokeLater, after the new
			// table is already added to the panel.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run() 
				{
					table.updateTable(uiList,true);
				}
			});
		}
	}
}
