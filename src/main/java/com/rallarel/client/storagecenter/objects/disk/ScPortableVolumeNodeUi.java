/*
 * Builds the tree-view item for a portable volume node on a storage center: its icon, a
 * right-click menu that depends on the node type and live status, and the explorer panel shown
 * when the node is selected. getMenu reads the node's type and may query the server for its status
 * before choosing which wizard or dialog actions to offer. The nested explorer panel fetches the
 * node status in refreshObjData, and getTabbedPanels then uses that status to choose between a
 * single disks tab and a volume tree plus disks tab. Volume, replay and disk lists come from
 * hashes held by the storage tab and the storage center service, keyed by the node's instance id.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.PortableVolumeDiskManagementTypeEnum;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.enums.PortableVolumeStateEnum;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNodeStatus;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ReplicationBaselineWizard;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ScPortableVolumeNodeDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ScPortableVolumeNodeUi extends CmlApiScUiObject<ScPortableVolumeNode> implements ScStorageObject
{
	/**
	 * Shared column set for every node of this kind; built once on first request and then handed
	 * out as the same list instance to all callers.
	 */
	static private ArrayList<CmlApiUiColumn> basicScColumns = null;
	
	/**
	 * Synchronized so two threads asking at once cannot both see null and build separate lists.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns()
	{
		if(basicScColumns == null)
		{
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeNode.gName, 150, true));		
			basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeNode.gType, 150));	
		}
		return basicScColumns;
	}	

	/**
	 * Maps the node type to an icon key; any type not tested below, including a null type, keeps
	 * the invalid icon because equals on the enum constant returns false for those.
	 */
	public String getImageString() 
	{
		String imageStr = "portable_volume_invalid";
		PortableVolumeNodeTypeEnum type = getApiObject().getType();
		if(PortableVolumeNodeTypeEnum.Unassigned.equals(type))
			imageStr = "portable_volume_unused";
		else if(PortableVolumeNodeTypeEnum.ReplicationBaselineCopy.equals(type))
			imageStr = "portable_volume_to";
		else if(PortableVolumeNodeTypeEnum.ReplicationBaselineRestore.equals(type))
			imageStr = "portable_volume_from";
		else if(PortableVolumeNodeTypeEnum.DiskErase.equals(type))
			imageStr = "portable_volume_erase";
		return imageStr;
	}
	
	@Override
	public CmlMenu<ScPortableVolumeNode, ScPortableVolumeNodeUi> getMenu()
	{
		// A new menu is built on every call, so the items always reflect the node's current type,
		// destination and status.
		CmlMenu<ScPortableVolumeNode, ScPortableVolumeNodeUi> menu = new CmlMenu<ScPortableVolumeNode, ScPortableVolumeNodeUi>(true);
		PortableVolumeNodeTypeEnum type = getApiObject().getType();
		
		// Determine if Unmanaged Disks exist
		Collection<ScPortableVolumeDiskUi> diskList = null;
		// unmanagedFound can only become true for ReplicationBaselineCopy nodes; for every other
		// type the loop is skipped and the add-disks item below stays hidden.
		boolean unmanagedFound = false;
		if(type.equals(PortableVolumeNodeTypeEnum.ReplicationBaselineCopy))
		{
			// Scans the service's portable volume disk list and stops at the first disk whose
			// management type is Unmanaged.
			StorageCenterService service = StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());
			diskList = service.getScPortableVolumeDiskList();
			for(ScPortableVolumeDiskUi disk : diskList)
			{
				if(disk.getApiObject().getManagementType().equals(PortableVolumeDiskManagementTypeEnum.Unmanaged))
				{
					unmanagedFound = true;
					break;
				}
			}
		}		
		
		// Switches on the type's numeric value, so a type value outside 1, 2 and 3 yields an empty
		// menu.
		switch(type.getValue())
		{
			case 1:
			{
				// Type value 1 offers two storage-center-wide wizards that ignore the selected
				// objects and act on this node's storage center.
				menu.addMenuItem(ClientCatalog.getMessage("REPL_StartReplicationBaseline"), 
						CmlImageManager.getInstance().getSmallImage("replication_baseline"), false, 
						new  CmlMenuItemListener<ScPortableVolumeNode, ScPortableVolumeNodeUi>()
						{

							@Override
							public void menuItemSelected(List<ScPortableVolumeNodeUi> objectList)
							{
								ReplicationBaselineWizard.startReplicationBaseline(getScService().getSc());

							}

						},
						new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getReplicationMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator()});
				
				menu.addMenuItem(ClientCatalog.getMessage("REPL_ManagePortableVolumeDisks"), 
						CmlImageManager.getInstance().getSmallImage("disk", "object_add"), false, 
						new  CmlMenuItemListener<ScPortableVolumeNode, ScPortableVolumeNodeUi>()
						{

							@Override
							public void menuItemSelected(List<ScPortableVolumeNodeUi> objectList)
							{
								ReplicationBaselineWizard.startManageDisksReplicationBaseline(getScService().getSc());

							}

						},
						new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getReplicationMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator()});
			}
			break;
			
			case 2:
			{							
				// Adding volumes is offered only when the node already has a destination storage
				// center.
				if(getApiObject().getDestinationStorageCenter() != null)
				{
					menu.addMenuItem(ClientCatalog.getMessage("SC_AddVolumes"), 
							CmlImageManager.getInstance().getSmallImage("volume", "object_add"), false, 
							new  CmlMenuItemListener<ScPortableVolumeNode, ScPortableVolumeNodeUi>()
							{

								@Override
								public void menuItemSelected(List<ScPortableVolumeNodeUi> objectList)
								{
									// Runs the add-volumes wizard once for every selected node,
									// each against its own API object.
									for(ScPortableVolumeNodeUi pvNode : objectList)
										ReplicationBaselineWizard.addVolumesToReplicationBaseline(getScService().getSc(), pvNode.getApiObject());
								}

							},
							new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
							StorageCentersManager.get().getScUserAdminMenuValidator()});
				}

				// Shown only if the disk scan above found an unmanaged disk, so for example a copy
				// node with three managed disks and no unmanaged one gets no add-disks item.
				if(unmanagedFound)
				{
					menu.addMenuItem(ClientCatalog.getMessage("SC_AddDisks"), 
							CmlImageManager.getInstance().getSmallImage("disk", "object_add"), false, 
							new  CmlMenuItemListener<ScPortableVolumeNode, ScPortableVolumeNodeUi>()
							{

								@Override
								public void menuItemSelected(List<ScPortableVolumeNodeUi> objectList)
								{
									for(ScPortableVolumeNodeUi pvNode : objectList)
										ReplicationBaselineWizard.addDisksToReplicationBaseline(getScService().getSc(), pvNode.getApiObject());
								}

							},
							new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
							StorageCentersManager.get().getScUserAdminMenuValidator()});
				}
	
				menu.addMenuItem(ClientCatalog.getMessage("SC_EditEncryptionSecurityKey"), 
						CmlImageManager.getInstance().getSmallImage("portable_volume_to", "properties"), false, 
						new  CmlMenuItemListener<ScPortableVolumeNode, ScPortableVolumeNodeUi>()
						{

							@Override
							public void menuItemSelected(List<ScPortableVolumeNodeUi> objectList)
							{
								// Opens the key dialog once per selected node, passing each node's
								// own storage center object.
								for(ScPortableVolumeNodeUi pvNode : objectList)
									ScPortableVolumeNodeDialog.editPortableVolumeNodeEncryptionSecurityKey(pvNode, pvNode.getScService().getSc().getApiObject());
							}

						},
						new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator()});
				
				// The separator shares the user admin validator so it appears under the same
				// condition as the erase item that may follow.
				menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
				
				// Status is fetched from the server only for a node not marked deleted; if the
				// node is deleted or the call fails, status stays null and no erase item is added.
				ScPortableVolumeNodeStatus status = null;
				
				try
				{
					if(!isDeleted())
						status = getApiObject().getStatus(ConnectionManager.getService());
				}
				catch (RallarelApiMethodException e)
				{
					e.printStackTrace();
				}
				if(status != null)
				{
					// Erasing disks is offered only after the node reaches Finished or
					// FinishedRemoveDisks.
					if(status.getState().equals(PortableVolumeStateEnum.Finished) || status.getState().equals(PortableVolumeStateEnum.FinishedRemoveDisks))
					{
						menu.addMenuItem(ClientCatalog.getMessage("SC_EraseDisks"), 
								CmlImageManager.getInstance().getMiscImage("delete"), false, 
								new  CmlMenuItemListener<ScPortableVolumeNode, ScPortableVolumeNodeUi>()
								{
									@Override
									public void menuItemSelected(List<ScPortableVolumeNodeUi> objectList)
									{
										// All selected nodes go to one erase dialog, using the
										// storage center of the first node in the list.
										if(objectList.size() > 0)
											ScPortableVolumeNodeDialog.eraseDisks(objectList, objectList.get(0).getScService().getSc().getApiObject());
									}
								},
								StorageCentersManager.get().getScUserAdminMenuValidator()
						);	
					}
				}
			}
			break;	
			
			case 3:
			{													
				// Type value 3 offers only the key editor and, once finished, the erase action;
				// unlike type value 2 it has no add-volumes or add-disks items.
				menu.addMenuItem(ClientCatalog.getMessage("SC_EditEncryptionSecurityKey"), 
						CmlImageManager.getInstance().getSmallImage("portable_volume_to", "properties"), false, 
						new  CmlMenuItemListener<ScPortableVolumeNode, ScPortableVolumeNodeUi>()
						{

							@Override
							public void menuItemSelected(List<ScPortableVolumeNodeUi> objectList)
							{
								for(ScPortableVolumeNodeUi pvNode : objectList)
									ScPortableVolumeNodeDialog.editPortableVolumeNodeEncryptionSecurityKey(pvNode, pvNode.getScService().getSc().getApiObject());
							}

						},
						new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator()});
				
				menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
				
				// Same status lookup as in the type value 2 branch: skipped for a deleted node,
				// and a failed call leaves status null so the erase item is hidden.
				ScPortableVolumeNodeStatus status = null;
				
				try
				{
					if(!isDeleted())
						status = getApiObject().getStatus(ConnectionManager.getService());
				}
				catch (RallarelApiMethodException e)
				{
					e.printStackTrace();
				}
				if(status != null)
				{
					if(status.getState().equals(PortableVolumeStateEnum.Finished) || status.getState().equals(PortableVolumeStateEnum.FinishedRemoveDisks))
					{
						menu.addMenuItem(ClientCatalog.getMessage("SC_EraseDisks"), 
								CmlImageManager.getInstance().getMiscImage("delete"), false, 
								new  CmlMenuItemListener<ScPortableVolumeNode, ScPortableVolumeNodeUi>()
								{
									@Override
									public void menuItemSelected(List<ScPortableVolumeNodeUi> objectList)
									{
										ScPortableVolumeNodeDialog.eraseDisks(objectList, objectList.get(0).getScService().getSc().getApiObject());
									}
								},
								StorageCentersManager.get().getScUserAdminMenuValidator()
						);	
					}
				}
			}
			break;		
		}
		return menu;
	}
	
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab)
	{
		// A fresh explorer panel is created for each request, so its disk and volume lists are
		// read from the tab at that moment.
		return new PortableVolumeNodeExplorerPanel(tab, this);
	}

	/**
	 * Explorer panel for one node: attribute summary, capacity fuel bars and tabs listing volumes,
	 * replays and disks.
	 */
	static class PortableVolumeNodeExplorerPanel extends CmlApiScStoragePanel<ScPortableVolumeNode, ScPortableVolumeNodeUi>
	{		
		private static final long serialVersionUID = 1921563220392915349L;
		/**
		 * Filled once in the constructor from the tab's disk hash; the refresh paths below never
		 * rebuild it.
		 */
		private ArrayList<ScPortableVolumeDiskUi> portableVolumeDisksList;
		
		/**
		 * Volumes of this node taken from the tab's volume hash; may be null when the hash has no
		 * entry, in which case the volume tree stays empty.
		 */
		Collection<ScPortableVolumeUi> portableVolumesList;

		/**
		 * Last status read by refreshObjData; null when the node is deleted and kept at its
		 * previous value when a status call throws.
		 */
		private ScPortableVolumeNodeStatus status;
		final ScPortableVolumeNodeUi portableVolumeNode;
		/**
		 * Field initializers run right after super(tab, obj) returns and before the constructor
		 * body, with three attribute columns filled by refreshObjData.
		 */
		final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObj(), 3, false);
		
		public PortableVolumeNodeExplorerPanel(StorageCenterStorageTab tab, ScPortableVolumeNodeUi obj)
		{
			super(tab, obj);
			portableVolumeNode = obj;
			fillPortableVolumeDiskList(tab, obj);
			// Keyed by the node's instance id, the same key used for the disk hash in
			// fillPortableVolumeDiskList.
			portableVolumesList = tab.getPortableVolumesHash().get(obj.getApiObject().getInstanceId());
		}
				
		protected CmlApiAttributePanel getAttributePanel()
		{
			return attrPanel;
		}
		/**
		 * Reloads the node status and lays out the attribute panel: column 1 holds identity, type
		 * and state, column 2 the fuel bars, column 3 the size figures.
		 */
		protected void refreshObjData()
		{
			try
			{
				if(getApiUiObj().isDeleted())
					status = null;
				else
					status = getApiObj().getStatus(ConnectionManager.getService());
				
				// When a storage center object is unavailable, the serial number attribute is
				// shown after the "Unknown - " prefix instead.
				attrPanel.addAttribute(1, ScPortableVolumeNode.gSourceStorageCenter, null, null, ScPortableVolumeNode.gSourceScSerialNumber, "Unknown - ", null);
				attrPanel.addAttribute(1, ScPortableVolumeNode.gDestinationStorageCenter, null, null, ScPortableVolumeNode.gDestinationScSerialNumber, "Unknown - ", null);
				attrPanel.addComponent(1, CmlUiUtil.getLargeSeparatorY());
				attrPanel.addAttributes(1, ScPortableVolumeNode.gType);
				// State and encryption rows need a status, so a deleted node shows only the
				// storage centers and type.
				if(status != null)
				{
					attrPanel.addAttributes(1, status, ScPortableVolumeNodeStatus.gState);
					if(getApiObj().getType().equals(PortableVolumeNodeTypeEnum.ReplicationBaselineCopy))
						attrPanel.addAttributes(1, ScPortableVolumeNode.gEncryptionEnabled);		
				}
						
				// Capacity sections apply only to the copy and restore types and only when status
				// was loaded.
				if(status != null && (getApiObj().getType().equals(PortableVolumeNodeTypeEnum.ReplicationBaselineCopy) || getApiObj().getType().equals(PortableVolumeNodeTypeEnum.ReplicationBaselineRestore)))
				{
					// The disk space bar is skipped when total disk space has a block size of
					// zero, leaving column 2 without the disk space bar for that refresh.
					if(status.getTotalDiskSpace().getBlockSize() > 0)
					{
						attrPanel.addComponent(2, CmlLabel.createLabel(ClientCatalog.getMessage("SC_PortableVolumeDiskSpace")));
						CmlFuelBar diskFuelBar = new CmlFuelBar(status,
								new boolean[] {true, true, false},
								ScPortableVolumeNodeStatus.gTotalDiskSpace,   
								new SizeApiAttribute[] {ScPortableVolumeNodeStatus.gUsedDiskSpace, ScPortableVolumeNodeStatus.gFreeDiskSpace});
						attrPanel.addComponent(2, diskFuelBar);
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gTotalDiskSpace, null, false);
						// Used and free sizes are each given total disk space as their reference,
						// while the total itself gets none.
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gUsedDiskSpace, ScPortableVolumeNodeStatus.gTotalDiskSpace, true);
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gFreeDiskSpace, ScPortableVolumeNodeStatus.gTotalDiskSpace, true);	
					}
					
					// Copy nodes show copied against remaining volume space; restore nodes show
					// restored against remaining, both measured against total volume space.
					if(getApiObj().getType().equals(PortableVolumeNodeTypeEnum.ReplicationBaselineCopy))
					{
						attrPanel.addComponent(2, CmlUiUtil.getLargeSeparatorY());
						attrPanel.addComponent(2, CmlLabel.createLabel(ClientCatalog.getMessage("SC_VolumeCopySpace")));
						CmlFuelBar volumeFuelBar = new CmlFuelBar(status,
								new boolean[] {true, true, false},
								ScPortableVolumeNodeStatus.gTotalVolumeSpace,   
								new SizeApiAttribute[] {ScPortableVolumeNodeStatus.gCopiedVolumeSpace, ScPortableVolumeNodeStatus.gRemainingVolumeSpace});
						attrPanel.addComponent(2, volumeFuelBar);
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gTotalVolumeSpace, null, false);
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gCopiedVolumeSpace, ScPortableVolumeNodeStatus.gTotalVolumeSpace, true);
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gRemainingVolumeSpace, ScPortableVolumeNodeStatus.gTotalVolumeSpace, true);	
					}
					else
					{
						attrPanel.addComponent(2, CmlUiUtil.getLargeSeparatorY());
						attrPanel.addComponent(2, CmlLabel.createLabel(ClientCatalog.getMessage("SC_VolumeRestoreSpace")));
						CmlFuelBar volumeFuelBar = new CmlFuelBar(status,
								new boolean[] {true, true, false},
								ScPortableVolumeNodeStatus.gTotalVolumeSpace,   
								new SizeApiAttribute[] {ScPortableVolumeNodeStatus.gRestoredVolumeSpace, ScPortableVolumeNodeStatus.gRemainingVolumeSpace});
						attrPanel.addComponent(2, volumeFuelBar);
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gTotalVolumeSpace, null, false);
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gRestoredVolumeSpace, ScPortableVolumeNodeStatus.gTotalVolumeSpace, true);
						attrPanel.addSizeAttribute(3, status, ScPortableVolumeNodeStatus.gRemainingVolumeSpace, ScPortableVolumeNodeStatus.gTotalVolumeSpace, true);	
					}
				}
				
			}
			catch(RallarelApiException e)
			{
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
			catch(RallarelApiMethodException e)
			{
				// When the Portable Volume Node is no longer present, flush the cached node list and refresh the view
				if(e.getErrorState() != ErrorStateEnum.ObjectNotAvailable && e.getErrorState() != ErrorStateEnum.PortableVolumeNodeError)
				{
					CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
				}
				else
				{
					System.out.println("Dumping stack trace to track exception when Portable Volume Node is no longer present");
					e.printStackTrace();
					// Pauses five seconds before flushing and refreshing; the flush runs only when
					// an earlier refresh left a status, since the failed call did not replace it.
					Util.sleep(5000);
					if(status != null)
					{
						// The service is found by the serial number from the previous status, and
						// its node hash is flushed so the next read reloads the node list.
						StorageCenterService service = StorageCentersManager.get().getScService(status.getScSerialNumber());
						if(service != null)
							service.flushScPortableVolumeNodeHash();
					}
					// Re-selects the viewer's last selection so the tree reflects the flushed node
					// list.
					Client.getPanel().getStorageViewer().refreshLastSelected();
							
				}
			}
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			// The tabs depend on the status left by refreshObjData: Unassigned, ErasingDisks or
			// Invalid get one disks tab, and any other state or a null status gets the volume tree
			// plus disks tab.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			if(status != null && (PortableVolumeStateEnum.Unassigned.equals(status.getState()) || PortableVolumeStateEnum.ErasingDisks.equals(status.getState()) || PortableVolumeStateEnum.Invalid.equals(status.getState())))
			{
				// Portable Volume Disks Enumeration
				CmlTab portableVolumeDisksTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_PortableVolumeDisks"), "", null, false, true, false, "")
				{
					private static final long serialVersionUID = 1015634364500588109L;
					CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi> tablePanel;
					protected void refreshUiData()
					{				  
						// Clears and re-adds the table on each refresh; the table is built once
						// and then only its rows are updated.
						removeAll();
						if(tablePanel == null)
						{
							 // Columns are picked from the status at first build, so the erase
							 // columns are used only if the node was already erasing when this tab
							 // first refreshed.
							 tablePanel = new CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi>(
											  CmlTablePanel.CmlTableType.NORMAL, true, false, status.getState().equals(PortableVolumeStateEnum.ErasingDisks) ? ScPortableVolumeDiskUi.getEraseColumns() : ScPortableVolumeDiskUi.getBasicScColumns());
						}
						add(tablePanel, BorderLayout.CENTER);
						
						tablePanel.updateTable(portableVolumeDisksList);
					}
				};
				tabList.add(portableVolumeDisksTab);					
					
			}
			else
			{
				// Portable Volumes Tree
				CmlTab portableVolumesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_PortableVolumes"), "", null, true, true, false, "")
				{
					private static final long serialVersionUID = 1015634364500588109L;
					
				    CmlTreeTablePanel volumeTable;
				    HashMap<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> replayHash;
					
					@Override
					protected void refreshUiData()
					{
						// Loads the replay hash first so populatePortableVolumeTable can attach
						// replays under each volume.
						refreshObjData();
						
						if(volumeTable == null)
						{
							// The tree table and its refresh menu are created only once; later
							// refreshes reuse them.
							volumeTable = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, new Dimension(920,380), true, true, ScPortableVolumeUi.getBasicScColumns());
							
							CmlBasicMenu menu = new CmlBasicMenu();
							menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener()
									{
										public void actionPerformed(ActionEvent e)
										{
											// Refresh repaints through the wrapper panel, which
											// after its first run takes the full reload path in
											// refreshPortableVolumeTable.
											refreshPortableVolumePanel.refreshUi();
										}
									});
							volumeTable.showMenu(menu);	
						}
						
						refreshPortableVolumePanel.add(volumeTable, BorderLayout.CENTER);

						// Swapping the children is queued on the event dispatch thread; the
						// wrapper's refreshUi then either fills the tree or rebuilds it.
						SwingUtilities.invokeLater(new Runnable()
						{
						   public void run()
						   {
						       removeAll();
						       add(refreshPortableVolumePanel, BorderLayout.CENTER);
						       
						       refreshPortableVolumePanel.refreshUi();
						   } 
						});						
					}

					// Kept as a field so its init flag survives refreshes: first populate, later refresh
					final CmlPanel refreshPortableVolumePanel = new CmlPanel(new BorderLayout(), false, true, true)
					{
						private static final long serialVersionUID = -4578709718239170448L;
						// False until the first fill; afterwards every refresh rebuilds the tree
						// from flushed caches instead of filling it again.
						private boolean init = false;
						protected void refreshUiData()
						{
							if (!init)
							{
								populatePortableVolumeTable();
								init = true;
							}
							else
								refreshPortableVolumeTable();
						}
					};
					
					// Replaces replayHash with replays grouped by volume instance id; if the
					// service is missing, the previous hash is kept.
					protected void refreshObjData()
					{						
						try
						{
							StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
							if(service != null)
								replayHash = service.loadPortableVolumeReplaysByVolume();
						}
						catch(RallarelApiException e)
						{
							CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
						}
					}
					
					// Adds each volume as a top-level row and its replays, looked up by the
					// volume's instance id, as child rows; a volume with no entry in the hash gets
					// no children.
					final void populatePortableVolumeTable()
					{
						if(portableVolumesList != null)
						{
							for(ScPortableVolumeUi portableVolume : portableVolumesList)
							{											
								CmlTreeTablePanel.TreeTableTreeNode<?> volumeNode = volumeTable.addObject(null, portableVolume);
								
								if(replayHash != null)
								{
									List<CmlApiScUiObject<? extends RallarelEmApiObject>> replayList = replayHash.get(portableVolume.getApiObject().getInstanceId());
									if(replayList != null)
									{											
										for(CmlApiScUiObject<? extends RallarelEmApiObject> replay : replayList)
										{
											volumeTable.addObject(volumeNode, replay, false);
										}										
									}
								}
							}
							
							// Sort the tree by the first column
							CmlTreeTablePanel.TreeTableTreeNode<?> root = volumeTable.getRootNode();
							if(root != null)
							{							
								root.sortChildren(true, volumeTable.getColumn(0));
								Vector<CmlTreeTablePanel.TreeTableTreeNode<?>> children = root.getChildNodes();
								if(children != null)
								{
									for(CmlTreeTablePanel.TreeTableTreeNode<?> child : children)
									{
										child.sortChildren(false, volumeTable.getColumn(0));
									}									
								}
							}
						}
					}

					// Full reload: flushes the service's volume and replay caches, reloads the
					// tab's volume data, rereads this node's volumes and replays, then rebuilds
					// the tree.
					protected void refreshPortableVolumeTable()
					{
						// This service lookup uses the tab's storage center serial, while the
						// replay load uses the node's own serial.
						StorageCenterService service = StorageCentersManager.get().getScService(tab.getStorageCenter().getApiObject().getScSerialNumber());
						if (service != null)
						{
							service.flushScPortableVolumeHash();
							service.flushScPortableVolumeReplayHash();
						}						
						
						// Reload the portable volume data held by the storage tab
						try
						{
							// If this reload fails, the error is shown and the volume list below
							// is read from whatever the tab still holds.
							tab.refreshPortableVolumeObjData();
						}
						catch(RallarelApiMethodException e)
						{
							e.printStackTrace();
							CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
						}
						portableVolumesList = tab.getPortableVolumesHash().get(portableVolumeNode.getApiObject().getInstanceId());
						
						// Reload the replay list, then rebuild the table keeping expansion and selection
						refreshObjData();
						// Expansion state is copied into a new map and the selection read before
						// removeAllNodes, so both can be restored on the rebuilt tree.
						HashMap<Long,Boolean> expandedNodeHash = new HashMap<Long,Boolean>(volumeTable.getExpandedNodes());
						Collection<CmlApiUiObject<RallarelEmApiObject>> selected = volumeTable.getSelectedList();
						volumeTable.removeAllNodes();
						populatePortableVolumeTable();
						volumeTable.setExpandedNodes(expandedNodeHash);
						volumeTable.setSelected(selected);				
					}
				};
							  
				// Portable Volume Disks Enumeration
				CmlTab portableVolumeDisksTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_PortableVolumeDisks"), "", null, true, true, false, "")
				{
					private static final long serialVersionUID = -5045852628684035678L;
					CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi> diskTable;
					protected void refreshUiData()
					{				   
						if(diskTable == null)
						{
							 // Built once with a fixed preferred size; each refresh then updates
							 // the rows from the disk list captured at construction.
							 diskTable = new CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(920,100), true, false, ScPortableVolumeDiskUi.getBasicScColumns());							 
						   
						}			
						diskTable.updateTable(portableVolumeDisksList);
						
						// The swap into the tab is queued on the event dispatch thread after the
						// rows are updated.
						SwingUtilities.invokeLater(new Runnable()
						{
						   public void run()
						   {
						       removeAll();
						       add(diskTable, BorderLayout.CENTER);
						   } 
						});	
					}
				};
				
				// Volume tree first, disks second, so the tree tab comes first in the returned
				// list.
				tabList.add(portableVolumesTab);		
				tabList.add(portableVolumeDisksTab);
			}
		
			return tabList;
		}
		
		/**
		 * Keeps only entries that are portable volume disk items from the tab's list for this
		 * node; with no entry the list stays empty, never null.
		 */
		private void fillPortableVolumeDiskList(StorageCenterStorageTab tab, ScPortableVolumeNodeUi obj) 
		{
			portableVolumeDisksList = new ArrayList<ScPortableVolumeDiskUi>();
			Map<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> pvDisksHash = tab.getPortableVolumeDisksHash();
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> pvDisksList = pvDisksHash.get(obj.getApiObject().getInstanceId());
			if(pvDisksList != null)
			{
				for(CmlApiScUiObject<? extends RallarelEmApiObject> pvDisk : pvDisksList)
				{
					if(pvDisk instanceof ScPortableVolumeDiskUi)					
						portableVolumeDisksList.add((ScPortableVolumeDiskUi)pvDisk);
				}
			}		
		}		
	}
}
