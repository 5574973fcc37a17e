/*
 * StorageNodeUi is a node in the storage tree that stands for a Storage Center folder, a legacy
 * FluidFS folder, or a category root built from a StorageNodeTypeEnum value. The constructor that
 * is used fixes the type and at most one folder. From then on the type chooses the title, icon,
 * panel tabs, context menu and the kinds of child objects returned. The collection getters take
 * every known object from the matching manager. When the node wraps a folder, they keep only the
 * objects listed in that folder and its subfolders, found through the storage viewer's folder node
 * maps. Each menu action runs a wizard or dialog, hands the new or parent object to the storage
 * viewer as its refresh target, and then calls reload.
 */
package com.rallarel.client.storage;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.enterprisemanager.EmFluidFsFolder;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.FluidFsRegisterWizard;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheAddClusterWizard;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.StorageCenterAddWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.ScMirageInitialConfigurationDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class  StorageNodeUi extends CmlBasicApiUiObject {
  /**
   * Fixed at construction; every switch in this class and the filters in the collection getters
   * branch on it.
   */
  private final StorageNodeTypeEnum type;
  /**
   * Set only by the Storage Center folder constructor. When non-null it supplies the key and
   * limits getStorageCenters to this folder's subtree.
   */
  private EmStorageCenterFolder scFolder;
	/**
	 * Set only by the FluidFS folder constructor. When non-null it supplies the key, unless
	 * scFolder is also set, and limits getFluidFsClusters to this folder's subtree.
	 */
	private EmFluidFsFolder fluidFolder;
	/**
	 * Passed to the edit dialog. After a delete, its folder becomes the viewer's refresh target.
	 */
	private final StorageNodeUi parent;
  
  /**
   * The folder must be non-null because its name becomes the label. The icon key is always
   * "folder", whatever the type.
   */
  public StorageNodeUi(EmStorageCenterFolder folder, StorageNodeUi parent) {
    super(folder.getName(), "folder");
    this.scFolder = folder;
    this.parent = parent;
    this.type = StorageNodeTypeEnum.StorageCenter;
  }
  
	/**
	 * Same as the Storage Center folder constructor, but it marks the node LegacyFluidFs and
	 * stores the folder in fluidFolder.
	 */
	public StorageNodeUi(EmFluidFsFolder folder, StorageNodeUi parent) {
		super(folder.getName(), "folder");
		this.fluidFolder = folder;
	this.parent = parent;
		this.type = StorageNodeTypeEnum.LegacyFluidFs;
  }
  
  /**
   * Category root: both folder fields stay null, so the key falls back to the type name and the
   * folder-based menu items are left out.
   */
  public StorageNodeUi(StorageNodeTypeEnum type, StorageNodeUi parent) {
    super(StorageNodeUi.getTitle(type), StorageNodeUi.getImageIcon(type));
		this.type = type;
    this.parent = parent;
  }
  
  /**
   * Any type without its own case, such as All, falls back to the icon name taken from the OEM
   * catalog.
   */
  private static String getImageIcon(StorageNodeTypeEnum type) {
    switch (type) {
    case StorageCenter:
      return "storage_centers";
		case LegacyFluidFs:
      return "fluidfs_clusters";
    case FluidCache:
      return "fluidcache_pools";
    default:
      return CmlUiOemCatalog.getMessage("OEMCatalog.OEM_Icon");
    }
  }
  
  /**
   * Titles come from message catalogs. Types without a case use the OEM storage title.
   */
  private static String getTitle(StorageNodeTypeEnum type) {
    switch (type) {
    case StorageCenter:
      return ClientCatalog.getMessage("StorageCenters");
		case LegacyFluidFs:
      return ClientCatalog.getMessage("NAS_FluidFsSystems");
    case FluidCache:
      return ClientCatalog.getMessage("CACHE_FluidCacheClusters");
    default:
      return CmlUiOemCatalog.getMessage("OEMCatalog.StorageTitle");
    }
  }
  
  @Override
  public CmlPanel getPanel() {
		// Builds a new panel on each call instead of caching one.
		return new StoragePanel();
  }
  
  
  /**
   * The summary tab is always first. The comparison tab is added for every StorageCenter-typed
   * node, whether it is the root or a folder.
   */
  private class StoragePanel extends CmlTabbedPanel {
    private static final long serialVersionUID = -8770147875764723844L;
    
    public StoragePanel() {
			StorageSummaryPanelTab summaryTab = new StorageSummaryPanelTab(StorageNodeUi.this);
			addTab(summaryTab);
      
      if (StorageNodeUi.this.type == StorageNodeTypeEnum.StorageCenter) {
				addTab(new StorageCenterComparisonTab(StorageNodeUi.this));
      }
      // Refreshed only after all tabs are added, so it runs against the finished tab set.
      summaryTab.refreshUi();
    }
  }
  
  public StorageNodeTypeEnum getType() {
    return type;
  }
  
  @Override
  public Long getKeyHash() {
    // Widens the int hash of the key string, so nodes with equal keys get equal hashes. For
    // example, two FluidCache roots both hash "StorageNode.FluidCache".
    return (long)this.getKey().hashCode();
  }
  
  @Override
  public String getKey() {
    // Checks scFolder first, then fluidFolder. Only when both are null does it build
    // "StorageNode." plus the enum name, for example "StorageNode.All".
    if (this.scFolder != null) {
      return scFolder.getUniqueName();
		}
		if (this.fluidFolder != null) {
			return fluidFolder.getUniqueName();
    }
    return "StorageNode." + type.toString();
	}
	
	public EmFluidFsFolder getFluidFolder() {
		return fluidFolder;
  }
  
  public int getTreeFolderWeight() {
    // Every node reports the same weight, 100, whatever its type.
    return 100;
  }
  
  public EmStorageCenterFolder getScFolder() {
    return scFolder;
  }
  
  @Override
  public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, StorageNodeUi> getMenu() {
    // Unlisted types, including All, get the combined add-only menu.
    switch (type) {
    case StorageCenter: {
      return this.getStorageCenterMenu();
    }
		case LegacyFluidFs: {
			return this.getLegacyFluidFsMenu();
		}
    case FluidCache: {
      return this.getFluidCacheMenu();
    }
    default: {
      return this.getAllMenu();
    }
    }
  }
  
  public Collection<FluidCacheClusterUi> getFluidCacheClusters() {
    // Empty only when the provider is not EnterpriseManager and the type is neither FluidCache nor
    // All. For example, an EnterpriseManager connection with a StorageCenter node still gets the
    // full cluster list.
    if (ConnectionManager.getProvider() != ProviderEnum.EnterpriseManager && this.type != StorageNodeTypeEnum.FluidCache && this.type != StorageNodeTypeEnum.All) {
      return new ArrayList<FluidCacheClusterUi>(0);
    }
    return FluidCacheManager.get().getFluidCacheClusterUiList();
  }
  
  public Collection<FluidFsClusterUi> getFluidFsClusters() {
    // Same provider and type gate as the FluidCache getter. With an EnterpriseManager provider,
    // any node type reaches the manager list.
    if (ConnectionManager.getProvider() != ProviderEnum.EnterpriseManager && this.type != StorageNodeTypeEnum.LegacyFluidFs && this.type != StorageNodeTypeEnum.All) {
      return new ArrayList<FluidFsClusterUi>(0);
    }
    Collection<FluidFsClusterUi> fsList = FluidFsManager.get().getFluidFsUiList();
		// Only a folder node filters. Type roots, and nodes whose fluidFolder is null, return the
		// manager's whole collection.
		if (this.type != StorageNodeTypeEnum.All && this.fluidFolder != null) {
			ArrayList<FluidFsClusterUi> retList = new ArrayList<FluidFsClusterUi>();
			addFluidFsClustersToFolder(this.fluidFolder, fsList, retList);
      return retList;
    }
    return fsList;
  }
  
	/**
	 * Walks the folder tree depth first into retList. A cluster matches when its id equals,
	 * ignoring case, one of the folder's listed ids. For example, "ABC1" matches "abc1". The
	 * results are then gathered again for each child folder.
	 */
	private void addFluidFsClustersToFolder(EmFluidFsFolder folder, Collection<FluidFsClusterUi> fsList, ArrayList<FluidFsClusterUi> retList) {
    if (folder == null)
      return;
    String[] idList = folder.getLegacyFluidFsClusterIds();
    // The break after a match adds each UI at most once per folder. A cluster listed in a folder
    // and in a subfolder is still added once for each.
    for (FluidFsClusterUi ui : fsList) {
      FluidFsCluster cluster = ui.getApiObject();
      for (String id : idList) {
        if (cluster.getClusterId().equalsIgnoreCase(id)) {
          try {
            // Each matched cluster is fetched again from its service before it is added. If the
            // call throws a RallarelApiException, it is ignored and the UI keeps its previous
            // object, but it is still added to the list.
            FluidFsCluster freshCluster = FluidFsManager.get().getFluidFsService(cluster.getClusterId()).getFluidFsClusterObject();
            ui.updateApiObject(freshCluster);
          } catch (RallarelApiException e) {
          }
          retList.add(ui);
          break;
        }
      }
    }
    // Now check subfolders
		for (StorageNodeUi chFolder : Client.getPanel().getStorageViewer().getFluidFolderNodeHash().values()) {
			if (chFolder.fluidFolder != null && chFolder.fluidFolder.getParentIndex() == folder.getIndex()) {
				addFluidFsClustersToFolder(chFolder.fluidFolder, fsList, retList);
      }
    }
  }
  
  public Collection<StorageCenterUi> getStorageCenters() {
    // Has no provider check, unlike the FluidFS and FluidCache getters. Only StorageCenter and All
    // nodes return anything.
    if (this.type != StorageNodeTypeEnum.StorageCenter && this.type != StorageNodeTypeEnum.All) {
      return new ArrayList<StorageCenterUi>(0);
    }
    Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
    // An All node, or a StorageCenter root with no folder, returns the manager's full list
    // unfiltered.
    if (this.type != StorageNodeTypeEnum.All && this.scFolder != null) {
      ArrayList<StorageCenterUi> retList = new ArrayList<StorageCenterUi>();
      addStorageCentersToFolder(this.scFolder, scList, retList);
      return retList;
    }
    return scList;
  }
  
  /**
   * Same depth-first gathering as the FluidFS variant. Here a Storage Center matches by exact
   * serial number, and there is no extra service call.
   */
  private void addStorageCentersToFolder(EmStorageCenterFolder folder, Collection<StorageCenterUi> scList, ArrayList<StorageCenterUi> retList) {
    if (folder == null)
      return;
    long[] snList = folder.getStorageCenterSerialNumbers();
    for (StorageCenterUi ui : scList) {
      for (long sn : snList) {
        if (ui.getApiObject().getSerialNumber() == sn) {
          retList.add(ui);
          break;
        }
      }
    }
    // Now check subfolders
		for (StorageNodeUi chFolder : Client.getPanel().getStorageViewer().getScFolderNodeHash().values()) {
			if (chFolder.scFolder != null && chFolder.scFolder.getParentIndex() == folder.getIndex()) {
        addStorageCentersToFolder(chFolder.scFolder, scList, retList);
      }
    }
  }
  
  /**
   * Shared by every node and built lazily once. The method is synchronized, so concurrent first
   * calls cannot build two lists.
   */
  private static ArrayList<CmlApiUiColumn> columns;
  public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
    if (StorageNodeUi.columns == null) {
      StorageNodeUi.columns = new ArrayList<CmlApiUiColumn>();
			StorageNodeUi.columns.add(new CmlApiUiColumn(
					EmStorageCenterFolder.gName, 400, true) {
        @Override
        public Comparable<?> getComparable(CmlApiUiObject<?> object) {
          // Sorting uses the same text that is shown, so rows order by their display string.
          return this.getStringValue(object);
        }
        
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          // The cast means this column works only for rows that are StorageNodeUi objects.
          return ((StorageNodeUi) object).toString();
        }
      });
    }
    return StorageNodeUi.columns;
	}
  
  /**
   * The add and discover items always appear. Edit needs a folder node. Delete needs a folder node
   * whose folder reports itself empty.
   */
  private CmlMenu<CmlBasicApiObject, StorageNodeUi> getStorageCenterMenu() {
    CmlMenu<CmlBasicApiObject, StorageNodeUi> menu = new CmlMenu<CmlBasicApiObject, StorageNodeUi>(false);
    
    if (this.getScFolder() != null) { // Edit settings only
      menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("folder", "properties"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
        @Override
        public void menuItemSelected(List<StorageNodeUi> objectList) {
          // The dialog gets the selected node's parent along with its folder. The viewer reloads
          // only when the dialog returns true.
          if (StorageFolderDialog.edit(objectList.get(0).getScFolder(), objectList.get(0).parent)) {
              Client.getPanel().getStorageViewer().reload();
          }
        }
      });
    }
    
    menu.addMenuItem(ClientCatalog.getMessage("SA_CreateFolder"), CmlImageManager.getInstance().getSmallImage("folder", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
      @Override
      public void menuItemSelected(List<StorageNodeUi> objectList) {
        // The selected node is passed as the place for the new folder. A null result leaves the
        // viewer untouched. Otherwise the new folder is set as the refresh target before reload.
        EmStorageCenterFolder scFolderRefresh = StorageFolderDialog.createScFolder(objectList.get(0));
        if (scFolderRefresh != null) {
					Client.getPanel().getStorageViewer().setScFolderRefresh(scFolderRefresh);
					Client.getPanel().getStorageViewer().reload();
        }
      }
    });
    
    menu.addMenuItem(ClientCatalog.getMessage("AddSc"), CmlImageManager.getInstance().getSmallImage("storage_center", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
      @Override
      public void menuItemSelected(List<StorageNodeUi> objectList) {
        // On a root node getScFolder returns null, and that null is passed straight to the wizard.
        StorageCenterAddWizard.addStorageCenter(objectList.get(0).getScFolder());
      }
    });
    
    menu.addMenuItem(ClientCatalog.getMessage("SC_DiscoverAndConfigureStorageCenter"), CmlImageManager.getInstance().getSmallImage("storage_center", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
      @Override
      public void menuItemSelected(List<StorageNodeUi> objectList) {
        // Unlike the other items, this one carries the volume manager validator.
        ScMirageInitialConfigurationDialog.discoverAndConfigureSC(false);
			}
		}, Client.getIsVolumeManagerMenuValidator());
    
    // A non-empty folder never gets a Delete item, so only empty folders can be removed from this
    // menu.
    if (this.getScFolder() != null && this.getScFolder().isEmpty()) {
      menu.addSeparator();
      menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
        
        @Override
        public void menuItemSelected(List<StorageNodeUi> objectList) {
          // A single confirmation covers the whole selection. runTask starts one asynchronous
          // delete for each selected folder, and each is handled against the shared progress
          // panel.
          CmlApiObjectRunMultipleDialog.deleteObjects(objectList, StorageNodeUi.getColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
            
            @Override
            public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
              for (StorageNodeUi ui : objectList) {
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getScFolder().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
              }
              return CmlDialog.CmlDialogAnswer.okay();
            }

            @Override
            public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
              if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
								// The refresh target is the parent of the node that built this
								// menu, not the parents of the other selected nodes.
								Client.getPanel().getStorageViewer().setScFolderRefresh(StorageNodeUi.this.parent.getScFolder());
								Client.getPanel().getStorageViewer().reload();
              }
            }
          });
        }
      });
    }
    return menu;
  }
  
  private CmlMenu<CmlBasicApiObject, StorageNodeUi> getFluidCacheMenu() {
    CmlMenu<CmlBasicApiObject, StorageNodeUi> menu = new CmlMenu<CmlBasicApiObject, StorageNodeUi>(false);
    
    // The single item needs both an EnterpriseManager connection and FluidCache support reported
    // by the data collector. Without either, the menu is returned empty.
    if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager && Client.getDataCollector().isSupportsFluidCache()) {
      menu.addMenuItem(ClientCatalog.getMessage("CACHE_AddCluster"), CmlImageManager.getInstance().getSmallImage("fluidcache_pool", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
        @Override
        public void menuItemSelected(List<StorageNodeUi> objectList) {
          // A null cluster from the wizard skips the refresh. A cluster that was added becomes the
          // viewer's FluidCache refresh target.
          FluidCacheCluster pool = FluidCacheAddClusterWizard.addCluster();
          if (pool != null) {
						Client.getPanel().getStorageViewer().setFluidCacheOnRefresh(pool);
						Client.getPanel().getStorageViewer().reload();
          }
        }
      }, Client.getIsVolumeManagerMenuValidator());
    }
    
    return menu;
  }
  
	/**
	 * Mirrors the Storage Center menu for FluidFS folders. The differences are that adding a
	 * system is gated by the admin validator, and the delete separator and item by the volume
	 * manager validator.
	 */
	private CmlMenu<CmlBasicApiObject, StorageNodeUi> getLegacyFluidFsMenu() {
    CmlMenu<CmlBasicApiObject, StorageNodeUi> menu = new CmlMenu<CmlBasicApiObject, StorageNodeUi>(false);
    
		if (this.getFluidFolder() != null) { // Edit settings only
      menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("folder", "properties"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
        @Override
        public void menuItemSelected(List<StorageNodeUi> objectList) {
					if (StorageFolderDialog.edit(objectList.get(0).getFluidFolder(), objectList.get(0).parent)) {
						Client.getPanel().getStorageViewer().reload();
          }
        }
      });
		}
		
		menu.addMenuItem(ClientCatalog.getMessage("SA_CreateFolder"), CmlImageManager.getInstance().getSmallImage("folder", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
			@Override
			public void menuItemSelected(List<StorageNodeUi> objectList) {
				// The selected node is passed as the place for the new folder. A non-null result
				// is set as the FluidFS folder refresh target before reload.
				EmFluidFsFolder folderRefresh = StorageFolderDialog.createLegacyFluidFsFolder(objectList.get(0));
				if (folderRefresh != null) {
					Client.getPanel().getStorageViewer().setFluidFolderRefresh(folderRefresh);
					Client.getPanel().getStorageViewer().reload();
				}
			}
		});
		
		menu.addMenuItem(ClientCatalog.getMessage("NAS_AddFluidFS"), CmlImageManager.getInstance().getSmallImage("fluidfs_cluster", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
			@Override
			public void menuItemSelected(List<StorageNodeUi> objectList) {
				// The wizard gets the selected node's folder, which is null on a root node. Only a
				// FluidFsCluster result moves the viewer and reloads it; any other result type is
				// ignored.
				RallarelEmApiObject cluster = FluidFsRegisterWizard.registerServer(objectList.get(0).getFluidFolder());
				if (cluster != null && cluster instanceof FluidFsCluster) {
					Client.getPanel().getStorageViewer().setFluidFsOnRefresh((FluidFsCluster)cluster);
					Client.getPanel().getStorageViewer().reload();
				}
			}
		}, Client.getIsAdminMenuValidator());
		
		// As in the Storage Center menu, Delete appears only for an empty folder node.
		if (this.getFluidFolder() != null && this.getFluidFolder().isEmpty()) {
			menu.addSeparator(Client.getIsVolumeManagerMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
        
        @Override
        public void menuItemSelected(List<StorageNodeUi> objectList) {
          CmlApiObjectRunMultipleDialog.deleteObjects(objectList, StorageNodeUi.getColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
            
            @Override
            public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
              for (StorageNodeUi ui : objectList) {
								// Starts one asynchronous delete for each selected FluidFS folder,
								// all reporting to the same progress panel.
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getFluidFolder().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
              }
              return CmlDialog.CmlDialogAnswer.okay();
            }

            @Override
            public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
              if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
								// After an OKAY result, the parent of the node that built the menu
								// becomes the refresh target.
								Client.getPanel().getStorageViewer().setFluidFolderRefresh(StorageNodeUi.this.parent.getFluidFolder());
								Client.getPanel().getStorageViewer().reload();
              }
            }
          });
        }
			}, Client.getIsVolumeManagerMenuValidator());
    }
    return menu;
	}
  
  /**
   * Used for All and other unlisted types. Such nodes come from the type-only constructor, so both
   * folder getters return null, and the add wizards get no target folder.
   */
  private CmlMenu<CmlBasicApiObject, StorageNodeUi> getAllMenu() {
    CmlMenu<CmlBasicApiObject, StorageNodeUi> menu = new CmlMenu<CmlBasicApiObject, StorageNodeUi>(false);
    
		// Unlike the Storage Center menu's version, this Add item carries no validator.
		menu.addMenuItem(ClientCatalog.getMessage("AddSc"), CmlImageManager.getInstance().getSmallImage("storage_center", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
			@Override
			public void menuItemSelected(List<StorageNodeUi> objectList) {
				StorageCenterAddWizard.addStorageCenter(objectList.get(0).getScFolder());
			}
		});
		
		menu.addMenuItem(ClientCatalog.getMessage("NAS_AddFluidFS"), CmlImageManager.getInstance().getSmallImage("fluidfs_cluster", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
			@Override
			public void menuItemSelected(List<StorageNodeUi> objectList) {
				RallarelEmApiObject cluster = FluidFsRegisterWizard.registerServer(objectList.get(0).getFluidFolder());
				if (cluster != null && cluster instanceof FluidFsCluster) {
					Client.getPanel().getStorageViewer().setFluidFsOnRefresh((FluidFsCluster)cluster);
					Client.getPanel().getStorageViewer().reload();
				}
			}
		}, Client.getIsAdminMenuValidator());
		
		// The same EnterpriseManager and FluidCache support gate as the FluidCache menu decides
		// whether the add-cluster item is included.
		if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager && Client.getDataCollector().isSupportsFluidCache()) {
			menu.addMenuItem(ClientCatalog.getMessage("CACHE_AddCluster"), CmlImageManager.getInstance().getSmallImage("fluidcache_pool", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, StorageNodeUi>() {
				@Override
				public void menuItemSelected(List<StorageNodeUi> objectList) {
					FluidCacheCluster pool = FluidCacheAddClusterWizard.addCluster();
					if (pool != null) {
						Client.getPanel().getStorageViewer().setFluidCacheOnRefresh(pool);
						Client.getPanel().getStorageViewer().reload();
					}
				}
			}, Client.getIsVolumeManagerMenuValidator());
		}
		
		return menu;
	}
}
