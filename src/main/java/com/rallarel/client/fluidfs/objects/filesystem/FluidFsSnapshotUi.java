/*
 * Wraps a FluidFs snapshot API object as a table row, with its status record and owning cluster
 * attached as secondary objects under fixed keys. Creation time, clone count and size written are
 * read from the status object, so those cells depend on setStatusObject having been called. The
 * cluster entry is what the clone action hands to its dialog. Columns and context menu are static,
 * built once under the class lock and shared by all instances.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotStatus;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotCreateCloneDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotRollbackDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

public class FluidFsSnapshotUi extends CmlApiFluidFsUiObject<FluidFsSnapshot>
{
   private static ArrayList<CmlApiUiColumn> columns;
   private static CmlMenu<FluidFsSnapshot, FluidFsSnapshotUi> menu;
   /**
    * Secondary object keys. The columns below refer to the Status key, and the clone menu action
    * reads back the Cluster key.
    */
   private static final String SECONDARY_ATTR_Status = "Status";
   private static final String SECONDARY_ATTR_CLUSTER = "Cluster"; 
   
   private FluidFsSnapshotStatus statusObject = null;
   
   /**
    * Keeps the status in the field and also registers it under the Status key, which the creation
    * time, clone count and size written columns read from.
    */
   public void setStatusObject(FluidFsSnapshotStatus statusObject) 
   {
      this.statusObject = statusObject;
      addSecondaryObject(SECONDARY_ATTR_Status, statusObject);
   }
   
	public FluidFsSnapshotStatus getStatusobject() 
	{
      return statusObject;
   }

   public FluidFsSnapshotUi()
	{
		super();
	}
	
	public FluidFsSnapshotUi(FluidFsSnapshot obj)
	{
		super(obj);
	}
	
   /**
    * Looks up the owning cluster by the snapshot's cluster id and stores it under the Cluster key;
    * nothing is added when there is no API object.
    */
   public void getSecondaryObjects()
   {
      if(getApiObject() != null)
      {
         addSecondaryUiObject(SECONDARY_ATTR_CLUSTER, FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()));
      }   
   }
	
	@Override
	public CmlMenu<FluidFsSnapshot, FluidFsSnapshotUi> getMenu()
	{
		return getStaticMenu();
	}
	
	/**
	 * Built lazily under the class lock, so concurrent first calls create only one menu. The same
	 * instance serves every snapshot row.
	 */
	private static synchronized CmlMenu<FluidFsSnapshot, FluidFsSnapshotUi> getStaticMenu()
   {
      if (menu == null)
      {
         menu = new CmlMenu<FluidFsSnapshot, FluidFsSnapshotUi>(true);
                  
         // Every action here works on the first selected snapshot only and is gated by the volume
         // manager validator. When a dialog reports success, the storage viewer refreshes its last
         // selected item.
         menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), 
                          CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot", "properties"), 
                          false, 
                          new CmlMenuItemListener<FluidFsSnapshot, FluidFsSnapshotUi>() 
                          {
                             public void menuItemSelected(final java.util.List<FluidFsSnapshotUi> objectList) 
                             {
                                if(FluidFsSnapshotModifyDialog.modifyFluidFsSnapshot(objectList.get(0)))
                                {
                                   Client.getPanel().getStorageViewer().refreshLastSelected();
                                }
                             };
                          }, Client.getIsVolumeManagerMenuValidator());
         
         menu.addMenuItem(ClientCatalog.getMessage("NAS_RestoreNASVol"), 
               CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot", ""), 
               false, 
               new CmlMenuItemListener<FluidFsSnapshot, FluidFsSnapshotUi>() 
               {
                  public void menuItemSelected(final java.util.List<FluidFsSnapshotUi> objectList) 
                  {
                     if(FluidFsSnapshotRollbackDialog.rollbackToFluidFsSnapshot(objectList.get(0)))
                     {
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                     }
                  };
               }, Client.getIsVolumeManagerMenuValidator());
         
         menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNASVolClone"), 
               CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot", ""), 
               false, 
               new CmlMenuItemListener<FluidFsSnapshot, FluidFsSnapshotUi>() 
               {
                  public void menuItemSelected(final java.util.List<FluidFsSnapshotUi> objectList) 
                  {
                     // The cast expects getSecondaryObjects to have stored a FluidFsClusterUi
                     // under the Cluster key for this row.
                     if(FluidFsSnapshotCreateCloneDialog.createCloneFluidFsSnapshot(objectList.get(0), (FluidFsClusterUi) objectList.get(0).getSecondaryUiObject(SECONDARY_ATTR_CLUSTER)))
                     {
                        // On success, the cluster service's ScVolume hash is flushed before the
                        // viewer is refreshed.
                        FluidFsManager.get().getFluidFsService(objectList.get(0).getApiObject().getClusterId()).flushScVolumeHash();
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                     }
                  };
               }, Client.getIsVolumeManagerMenuValidator());
         
         menu.addMenuItem(ClientCatalog.getMessage("Delete"), 
               CmlImageManager.getInstance().getMiscImage("delete"), 
               false, 
               new CmlMenuItemListener<FluidFsSnapshot, FluidFsSnapshotUi>()
               {
                  public void menuItemSelected(final java.util.List<FluidFsSnapshotUi> objectList) 
                  {
                     if(FluidFsSnapshotDeleteDialog.deleteFluidFsSnapshot(objectList.get(0)))
                     {
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                     }
                  };
               }, Client.getIsVolumeManagerMenuValidator());
      }
      return menu;
   }
	
	/**
	 * Shared column list for snapshot tables, built once under the class lock; a column given the
	 * Status key takes its value from the status secondary object rather than the snapshot itself.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() 
   {
      if (columns == null) 
      {
         columns = new ArrayList<CmlApiUiColumn>();
         columns.add(new CmlApiUiColumn(FluidFsSnapshot.gName, 200));
         columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsSnapshotStatus.gCreationTime, 150));
         columns.add(new CmlApiUiColumn(FluidFsSnapshot.gExpiration, 150, ClientCatalog.getMessage("NAS_ExpireTime"))
         {
            @Override
            public String getStringValue(CmlApiUiObject<?> object)
            {
               FluidFsSnapshot apiObj = (FluidFsSnapshot) getApiObject(object);
               // Empty by default, so a snapshot without expiration shows a blank cell.
               String retVal = "";
               
               // The expiration time is only shown when expiration is enabled
               if(apiObj.isEnableExpiration())
               {
                  retVal = apiObj.getAttributeDisplayString(FluidFsSnapshot.gExpiration);
               }
               
               return retVal;
            }
         });
         columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsSnapshotStatus.gNumberOfClones, 150));
         columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsSnapshotStatus.gSizeWritten, 150));
      }      
      return columns;
   }
   
   @Override
   public String getImageString() 
   {
      return "fluidfs_snapshot"; 
   }
}
