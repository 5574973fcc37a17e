/*
 * A Swing viewer that lists storage systems in a tree and shows the detail panel for whichever
 * tree entry is selected. The inner task panel holds the tree: its refreshUiData loads Storage
 * Centers and, under the Enterprise Manager provider, FluidFS clusters, Fluid Cache clusters and
 * their folder lists, then queues a rebuild of the tree on the event thread. Tree selection events
 * go to selectionChanged, which picks a Storage Center, Fluid Cache, FluidFS or node panel by the
 * selected object's type and swaps it into the main panel. Detail panels are cached by serial
 * number or cluster id, so selecting an entry again reuses its panel. The volatile refreshing flag
 * is set by setSelected and cleared at the end of a tree rebuild or of refreshLastSelected, while
 * the main panel's refresh waits on it. Pending selections stored through the on-refresh setters
 * are applied by the next rebuild and then cleared.
 */
package com.rallarel.client.storage;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.enterprisemanager.EmFluidFsFolder;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.ClientPanel;
import com.rallarel.client.ClientTaskViewer;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.dialogs.FluidFsRegisterWizard;
import com.rallarel.client.fluidfs.objects.FluidFsBaseClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheAddClusterWizard;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.schedule.FluidCacheConnectionMonitor;
import com.rallarel.client.schedule.FluidFsConnectionMonitor;
import com.rallarel.client.schedule.StorageCenterConnectionMonitor;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.StorageCenterAddWizard;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeNode;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Implements CmlPanelSelectInTree, so other panels can ask this viewer to select an object in its
 * tree through selectObjectInTree.
 */
public final class StorageViewer extends ClientTaskViewer implements CmlTreePanel.CmlPanelSelectInTree {

   /**
    * Set by setSelected and cleared on the event thread by the end of the tree rebuild or of
    * refreshLastSelected. While it is true, the main panel's refreshUiData keeps waiting and the
    * public loadTree declines to rebuild.
    */
   private volatile boolean refreshing = false;
   
   private final StorageCenterTaskPanel controlComponent;
   private final CmlPanel mainComponent;
   private final CmlTreePanel treePanel;
   
   /**
    * Serializes the Storage Center selection paths. lastSelectedSc also decides whether refresh
    * and refreshLastSelected act on a Storage Center panel or fall through to the FluidFS and
    * Fluid Cache panels.
    */
   private final Object scSelectLock = new Object();
   private StorageCenterUi lastSelectedSc = null;
   /**
    * Pending selections: the next tree rebuild selects the first non-null one in a fixed order,
    * and then clears all of them.
    */
   private StorageCenter scOnRefresh = null;
   private EmStorageCenterFolder scFolderRefresh = null;
   /**
    * Storage Center detail panels keyed by serial number. Entries are created on first selection
    * and are removed only through removeStorageCenterPanel.
    */
   private final HashMap<Long, StorageCenterPanel> scPanelHash = new HashMap<>();
   private final StorageNodeUi scNodeObject;
   /**
    * Folder nodes keyed by folder index. The map is cleared at the start of each data refresh and
    * refilled by addScChildren during the rebuild.
    */
   private final HashMap<Long, StorageNodeUi> scFolderNodeHash = new HashMap<>();
   /**
    * Stays null until a fetch succeeds under the Enterprise Manager provider; if a later fetch
    * fails, the previous list is kept. While it is null, every Storage Center is placed flat under
    * the category node.
    */
   private EmStorageCenterFolder[] scFolderlist; 
   
   private FluidFsClusterUi lastSelectedFluidFs = null;
   private FluidFsCluster fluidFsOnRefresh = null;
   private EmFluidFsFolder legacyFluidFolderRefresh = null;   
   /**
    * FluidFS panels keyed by cluster id string, filled lazily on the event thread by
    * setSelectedFluidFs.
    */
   private final HashMap<String, FluidFsPanel> fluidFsPanelHash = new HashMap<>();
   private final StorageNodeUi fluidFsNodeObject;
   private final HashMap<Long, StorageNodeUi> fluidFolderNodeHash = new HashMap<>();   
   private EmFluidFsFolder[] legacyFluidFolderlist; 
   private final boolean anyLegacyFluidFs = false;
   /**
    * Recomputed by each rebuild under the Enterprise Manager provider; under other providers it
    * keeps its last value.
    */
   private boolean anyFluidFs = false;
   
   private final Object fluidCacheSelectLock = new Object();
   private FluidCacheClusterUi lastSelectedFluidCache = null;
   private FluidCacheCluster fluidCacheOnRefresh = null;
   private final HashMap<String, FluidCacheClusterPanel> fluidCachePanelHash = new HashMap<>();
   private final StorageNodeUi fluidCacheNodeObject;
   private boolean anyFluidCache = false;
   
   /**
    * Kind of entry last selected in the tree. Objects that are not one of the handled types leave
    * the previous value in place.
    */
   private StorageNodeTypeEnum selectedType = StorageNodeTypeEnum.All;
   
   /**
    * One-shot flag set by programmatic Storage Center selection. The next setSelected call returns
    * at once and clears it, without refreshing.
    */
   private boolean tabSelected = false;
   private final TreeSelectionListener listListener;
   
   private final Object selectedLock = new Object();
   /**
    * False until the first tree rebuild, which expands all nodes, starts the three connection
    * monitors and then sets it. The public loadTree does nothing until it is true.
    */
   private boolean beenSelected = false;
   /**
    * While true, selectionChanged returns immediately, so the selection events fired by the tree
    * rebuild are ignored.
    */
   private boolean updating = false;
   
   private final StorageNodeUi rootObject;
   
   /**
    * The three category nodes are fixed objects whose parent is rootObject. They are re-added to
    * the tree on every rebuild rather than recreated.
    */
   public StorageViewer(final ClientPanel client) {
      super("SAN_NAS", CmlUiOemCatalog.getMessage("OEMCatalog.OEM_Icon"));
      clientPanel = client;
      rootObject = new StorageNodeUi(StorageNodeTypeEnum.All, null);
      scNodeObject = new StorageNodeUi(StorageNodeTypeEnum.StorageCenter, rootObject);
      fluidFsNodeObject = new StorageNodeUi(StorageNodeTypeEnum.LegacyFluidFs, rootObject);
      fluidCacheNodeObject = new StorageNodeUi(StorageNodeTypeEnum.FluidCache, rootObject);
      treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, rootObject, true, null);
      if (treePanel.getRefreshPanel() != null) { treePanel.getRefreshPanel().setDoWordWrap(false); }
      treePanel.setContext(10000);
      controlComponent = new StorageCenterTaskPanel();
      
      // Waits until a running refresh has finished
      mainComponent = new CmlPanel(new BorderLayout(), false, true, true) {
         private static final long serialVersionUID = -7232473274396775159L;
         @Override
         protected void refreshUiData() {
            // Polls every 25 ms with no timeout, so this returns only after refreshing has been
            // cleared on the event thread.
            while (refreshing) { Util.sleep(25); }
         }  
      };
      
      listListener = new TreeSelectionListener() {
         public void valueChanged(TreeSelectionEvent e) {
            selectionChanged();
         }
      };
      treePanel.addSelectionListener(listListener);
      
      // A Storage Center manager change only repaints the tree on the event thread; it does not
      // rebuild the nodes.
      StorageCentersManager.get().addChangeListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  treePanel.revalidate();
                  treePanel.repaint(); 
               }
            });
         }
      });
   }
   
   @Override
   public CmlBasicMenu getTaskMenu() {
      final CmlBasicMenu menu = new CmlBasicMenu();
      menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh_white"), new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // getClass().equals matches only StorageNodeUi itself, meaning the root, category and
            // folder nodes. For those, reload does a full refresh; any other selection goes
            // through setSelected, which after the first display refreshes only the last-selected
            // panel.
            if (treePanel.getSelected().getClass().equals(StorageNodeUi.class)) { reload(); } else { setSelected(); }
         }
      });
      return menu;
   }
   
   /**
    * Register a FluidFS server in the folder selected in the viewer tree.
    */
   public void addLegacyFluidFs() {
      EmFluidFsFolder folder = null;
      // The folder comes from the selected folder or category node; when any other kind of object
      // is selected, the server is registered with a null folder.
      if (treePanel.getSelected() instanceof StorageNodeUi) { folder = ((StorageNodeUi) treePanel.getSelected()).getFluidFolder(); }
      final RallarelEmApiObject resultObject = FluidFsRegisterWizard.registerServer(folder); 
      if (resultObject != null) {
         // Only a FluidFsCluster result is queued for selection after the rebuild. Any other
         // non-null result still triggers the reload.
         if (resultObject instanceof FluidFsCluster) { fluidFsOnRefresh = (FluidFsCluster) resultObject; }
         reload();
      }      
   }
   
   /**
    * Dispatches on the runtime type of the selection. Every branch except the Storage Center one
    * clears lastSelectedSc, so later refreshes stop targeting a Storage Center panel.
    */
   private void selectionChanged() {
      if (updating) { return; }
      final CmlApiUiObject<?> selected = treePanel.getSelected();
      if (selected instanceof StorageCenterUi) {
         selectedType = StorageNodeTypeEnum.StorageCenter;
         setSelectedStorageCenter(((StorageCenterUi) selected));
      } else if (selected instanceof FluidCacheClusterUi) {
         lastSelectedSc = null;
         selectedType = StorageNodeTypeEnum.FluidCache;
         setSelectedFluidCache((FluidCacheClusterUi) selected);
      } else if (selected instanceof FluidFsClusterUi) {
         lastSelectedSc = null;
         selectedType = StorageNodeTypeEnum.FluidFs;
         setSelectedFluidFs((FluidFsClusterUi) selected);
      } else {
         lastSelectedSc = null;
         if (selected instanceof StorageNodeUi) { selectedType = ((StorageNodeUi) selected).getType(); }
         // Category, folder and other node objects supply their own panel, which is swapped into
         // the main panel on the event thread.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               mainComponent.removeAll();
               mainComponent.add(selected.getPanel(), BorderLayout.CENTER);
               mainComponent.revalidate();
               mainComponent.repaint();
            }
         });         
      }
   }
   
   private void setSelectedStorageCenter(final StorageCenterUi sc) {
      // This is the tree-click path: no tab and key -1, with fromObj false so that
      // selectStorageCenter writes the log entry itself.
      selectStorageCenter(sc, null, -1l, false);
   }
   
   public static CmlTreePanel.CmlPanelSelectInTree selectStorageCenterTabListener(
         final StorageCenterPanel.StorageCenterPanelTabEnum tab, final CmlApiUiObject<?> selected) {
      // The returned listener always routes through the client panel's storage viewer, not through
      // any particular instance.
      return new CmlTreePanel.CmlPanelSelectInTree() {
         public void selectObjectInTree(final CmlApiUiObject<?> selected) { 
            Client.getPanel().getStorageViewer().setSelectedStorageCenter(tab, selected);
         }
      };
   }   
   
   /**
    * Add a StorageCenter to the folder selected in the viewer tree.
    */
   public void addStorageCenter() {  
      EmStorageCenterFolder folder = null;
      if (treePanel.getSelected() instanceof StorageNodeUi) { folder = ((StorageNodeUi) treePanel.getSelected()).getScFolder(); }
      // No reload happens here. The returned Storage Center waits in scOnRefresh until the next
      // tree rebuild selects it.
      scOnRefresh =  StorageCenterAddWizard.addStorageCenter(folder);
   }
   
   /**
    * Add a FluidCache Cluster.
    */
   public void addFluidCache() {
      // Reloads only when the wizard returned a cluster, which the rebuild then selects.
      fluidCacheOnRefresh = FluidCacheAddClusterWizard.addCluster();
      if (fluidCacheOnRefresh != null) { reload(); }
   }   
   
   public void setSelectedStorageCenter(final StorageCenterPanel.StorageCenterPanelTabEnum tab, final CmlApiUiObject<?> selected) {
      synchronized (scSelectLock) {
         clientPanel.setSelected(this);
         // For an object that belongs to a Storage Center, the owning Storage Center is looked up
         // by its serial number. For any other type, only the client panel switch happens.
         if (selected != null && selected instanceof StorageCenterUi) { setSelectedStorageCenter((StorageCenterUi) selected, tab, selected); }
         else if (selected != null && selected instanceof CmlApiScUiObject) { 
            setSelectedStorageCenter(StorageCentersManager.get().getScUi(((CmlApiScUiObject) selected).getApiObject().getScSerialNumber()), tab, selected); 
         }
      }
   }   
   
   public void setSelectedStorageCenter(final StorageCenterPanel.StorageCenterPanelTabEnum tab, 
         final long serialNumber, final RallarelApiObjectInstance<?> selected) {
      synchronized (scSelectLock) {
         clientPanel.setSelected(this);
         // When no object is given, the key -1 is passed so that the tab opens without a specific
         // object.
         selectStorageCenter(StorageCentersManager.get().getScUi(serialNumber), tab, (selected == null ? Long.valueOf(-1l) : CmlApiObject.getKeyHash(selected)), true);
      }
   }
   
   /**
    * Logs the selected object here and passes fromObj true, so selectStorageCenter does not log a
    * second time. tabSelected makes the next setSelected call a no-op.
    */
   private void setSelectedStorageCenter(final StorageCenterUi sc, final StorageCenterPanel.StorageCenterPanelTabEnum tab, final CmlApiUiObject<?> selected) {
      synchronized (scSelectLock) {
         tabSelected = true;
         ClientLoggingUtil.logMessage("Select Storage Center [SN: " + (sc == null ? "NULL" : Long.toString(sc.getApiObject().getSerialNumber())) 
               + "] [SC Name: " + (sc == null ? "NULL" : sc.getApiObject().getName()) + "] [Tab: " + (tab == null ? "NULL" : tab)
               + "] [ObjectType: " + (selected == null ? "NULL" : selected.getApiObject().getObjectType()) + "] [Name: " + (selected == null ? "NULL" : selected.getApiObject().getInstanceName()) + "]", 1, 1);
         selectStorageCenter(sc, tab, (selected == null ? Long.valueOf(-1l) : selected.getKeyHash()), true);
      }
   }
   
   public void setSelectedStorageCenter(final StorageCenterUi sc, final StorageCenterPanel.StorageCenterPanelTabEnum tab, final Long selected) {
      synchronized (scSelectLock) {
         tabSelected = true;
         clientPanel.setSelected(this);
         selectStorageCenter(sc, tab, selected, false);
      }    
   }
   
   /**
    * With a null Storage Center and a previous selection, it reselects the previous one in the
    * tree and stops. When both are null, it continues with no panel and clears the main panel.
    */
   private void selectStorageCenter(final StorageCenterUi sc, final StorageCenterPanel.StorageCenterPanelTabEnum tab, final Long selected, final boolean fromObj) {
      synchronized (scSelectLock) {
         if (sc == null && lastSelectedSc != null) { treePanel.setSelected(lastSelectedSc); return; }
         if (!fromObj) {
            ClientLoggingUtil.logMessage("Select Storage Center [SN: " + (sc == null ? "NULL" : Long.toString(sc.getApiObject().getSerialNumber())) 
                  + "] [SC Name: " + (sc == null ? "NULL" : sc.getApiObject().getName()) + "] [Tab: " + (tab == null ? "NULL" : tab)
                  + "] [HashKey: " + (selected == null ? "NULL" : selected) + "]", 1, 1);
         }
         StorageCenterPanel panel = null;
         if (sc != null) {
            // Reuses the cached panel and updates it with the current Storage Center object, or
            // creates and caches a new one.
            panel = scPanelHash.get(sc.getApiObject().getSerialNumber());
            if (panel == null) {
               panel = new StorageCenterPanel(sc);
               scPanelHash.put(sc.getApiObject().getSerialNumber(), panel);
            } else { panel.updateStorageCenter(sc); }
            if (sc != treePanel.getSelected()) {
               ClientLoggingUtil.logMessage("Select the Storage Center in the Tree [SN: " + sc.getApiObject().getSerialNumber() + "]");
               // Selecting without listener keeps this from re-entering selectionChanged and
               // selecting the same Storage Center again.
               treePanel.setSelectedNoListener(sc.getApiObject());
            }
         }
         lastSelectedSc = sc;
         final StorageCenterPanel scPanel = panel;
         // Swaps the panel into the main area and, when a tab was requested, opens that tab with
         // the object key.
         final Runnable r = new Runnable() {
            public void run() {
               mainComponent.removeAll();
               mainComponent.add(scPanel, BorderLayout.CENTER);
               if (tab != null && scPanel != null) { scPanel.selectScTab(tab, selected); }
               mainComponent.revalidate(); 
               mainComponent.repaint();
            }
         };
         if (panel != null) { 
            // The panel refreshes first, and the swap runs from its refreshed callback, so the tab
            // selection sees refreshed data. Without a panel, the swap is queued on the event
            // thread instead.
            panel.refreshUi(new CmlPanelRefreshListener() {
               public void refreshed() { r.run(); }
            }); 
         } else { SwingUtilities.invokeLater(r); }
      }
   }
   
   /**
    * Follows the same steps as selectStorageCenter, except that refreshUi is called without a
    * callback and the swap is queued on the event thread independently of it.
    */
   public void selectFluidCache(final FluidCacheClusterUi cluster, final FluidCacheClusterPanel.FluidCachePanelTabEnum tab, final Long selected) {
      synchronized (fluidCacheSelectLock) {
         if (cluster == null && lastSelectedFluidCache != null) { treePanel.setSelected(lastSelectedFluidCache); return; }
         FluidCacheClusterPanel panel = null;
         if (cluster != null) {
            panel = fluidCachePanelHash.get(cluster.getApiObject().getClusterId());
            if (panel == null) {
               panel = new FluidCacheClusterPanel(cluster);
               fluidCachePanelHash.put(cluster.getApiObject().getClusterId(), panel);
            } else { panel.updateCluster(cluster); }
            if (cluster != treePanel.getSelected()) {
               ClientLoggingUtil.logMessage("Select the Fluid Cache Cluster in the Tree [Cluster ID: " + cluster.getApiObject().getClusterId() + "]");
               treePanel.setSelectedNoListener(cluster.getApiObject());
            }
            panel.refreshUi();
         }
         lastSelectedFluidCache = cluster;
         final FluidCacheClusterPanel clusterPanel = panel;
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               mainComponent.removeAll();
               mainComponent.add(clusterPanel, BorderLayout.CENTER);
               if (tab != null && clusterPanel != null) { clusterPanel.selectTab(tab, selected); }
               mainComponent.revalidate();
               mainComponent.repaint(); 
            }
         });
      }
   }
   
   /**
    * Panel lookup, creation and the lastSelectedFluidCache update all happen inside the queued
    * runnable, so they take effect after this method returns.
    */
   public void setSelectedFluidCache(final FluidCacheClusterUi pool) {
      if (pool == null && lastSelectedFluidCache != null) { treePanel.setSelected(lastSelectedFluidCache); return; }
      if (pool == null) { return; }
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            mainComponent.removeAll();
            FluidCacheClusterPanel panel = fluidCachePanelHash.get(pool.getApiObject().getClusterId());
            if (panel == null) {
               panel = new FluidCacheClusterPanel(pool);
               fluidCachePanelHash.put(pool.getApiObject().getClusterId(), panel);
            }
            panel.refreshUi();
            mainComponent.add(panel, BorderLayout.CENTER);
            lastSelectedFluidCache = pool;
            mainComponent.revalidate();
            mainComponent.repaint();
         }
      });
   }
   
   public void removeFluidFsCluster(final String clusterId) {
      if (clusterId != null) { fluidFsPanelHash.remove(clusterId); }
      // The comparison ignores case, and a null id never matches, so a null id leaves the last
      // selection as it is.
      if (lastSelectedFluidFs != null && lastSelectedFluidFs.getApiObject().getClusterId().equalsIgnoreCase(clusterId)) { lastSelectedFluidFs = null; }
   }
   
   /**
    * Uses the same pattern as setSelectedFluidCache: lastSelectedFluidFs is updated only when the
    * queued runnable runs.
    */
   public void setSelectedFluidFs(final FluidFsClusterUi cluster) {
      if (cluster == null && lastSelectedFluidFs != null) { treePanel.setSelected(lastSelectedFluidFs); return; }
      if (cluster == null) { return; }
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            mainComponent.removeAll();
            FluidFsPanel panel = fluidFsPanelHash.get(cluster.getApiObject().getClusterId());
            if (panel == null) {
               panel = new FluidFsPanel(cluster);
               fluidFsPanelHash.put(cluster.getApiObject().getClusterId(), panel);
            }
            panel.refreshUi();
            mainComponent.add(panel, BorderLayout.CENTER);
            lastSelectedFluidFs = cluster;
            mainComponent.revalidate();
            mainComponent.repaint(); 
         }
      });
   }
   
   public void revalidateViewer() {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            treePanel.revalidate();
            treePanel.repaint();
            controlComponent.revalidate();
            controlComponent.repaint();
            mainComponent.revalidate();
            mainComponent.repaint();
         }
      });    
   }
   
   public void reload() { setSelectedRefresh(); }
   
   /**
    * Holds selectedLock while calling the inherited resetSelected and then setSelected.
    * setSelected takes the same lock again, which works because Java monitors are reentrant.
    */
   public void setSelectedRefresh() {
      synchronized (selectedLock) {
         ClientLoggingUtil.logMessage("Resetting selected value for StorageViewer and then calling setSelected");
         resetSelected();
         setSelected();
      }  
   }
   
   public void setSelected() {
      // When a programmatic tab selection is pending, this returns before refreshing is set, so no
      // wait is started.
      if (tabSelected) { tabSelected = false; return; }
      // Set before taking the lock. It is cleared either at the end of the queued tree rebuild
      // (first branch) or at the end of refreshLastSelected (second branch).
      refreshing = true;
      synchronized (selectedLock) {
         if (!hasBeenSelected()) { 
            ClientLoggingUtil.logMessage("Refreshing StorageViewer because it has not been previously selected");
            // The task panel's refreshUiData reloads the data and queues the rebuild. The main
            // panel's refreshUiData then waits for refreshing to clear.
            controlComponent.refreshUi();
            mainComponent.refreshUi();
            super.setSelected();
         } else {
            ClientLoggingUtil.logMessage("StorageViewer previously selected -- refreshingLastSelected");
            refreshLastSelected();
         }
      }
   }
   
   public CmlPanel getControlComponent() {
      return controlComponent;
   }
   
   public CmlPanel getMainComponent() {
      return mainComponent;
   }
   
   @Override
   public boolean init() {
      return true;
   }

   /**
    * Does nothing before the first selection. It does a full reload when no Storage Center is
    * selected or its panel has at most one tab; otherwise it refreshes just the current tab. Any
    * exception, such as a null panel when none is cached for that serial number, also leads to a
    * reload.
    */
   @Override
   public void refresh() {
      if (!hasBeenSelected()) { return; }
      try {
         if (lastSelectedSc == null || getStorageCenterPanel(lastSelectedSc.getService().getScSerialNumber()).getTabs().size() <= 1) { reload(); }
         else { refreshLastSelected(); }
      } catch (final Exception e) { reload(); }
   }   
   
   public void selectTreeRoot() {
      treePanel.selectRootNode();
   }
   
   public void selectFluidFsRoot() {
      // loadTree only queues a rebuild, so the node chosen here depends on the flags from the
      // previous rebuild.
      loadTree();
      if (isAnyFluidFs() || isAnyLegacyFluidFs()) { treePanel.setSelected(getFluidFsNodeObject()); } else { selectTreeRoot(); }
   }
   
   public void refreshLastSelected() { refreshLastSelected(null); }
   
   /**
    * Only one panel is refreshed, checked in the order Storage Center, FluidFS, Fluid Cache.
    * selectedObj is passed on to that panel's refreshSelectedTab and is null from the no-argument
    * form. refreshing is cleared even when nothing was selected.
    */
   public void refreshLastSelected(final CmlApiUiObject<?> selectedObj) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            if (lastSelectedSc != null) { 
               final StorageCenterPanel panel = scPanelHash.get(lastSelectedSc.getApiObject().getSerialNumber());
               if (panel != null) { panel.refreshSelectedTab(selectedObj); }
            } else if (lastSelectedFluidFs != null) {
               final FluidFsPanel ffsPanel = fluidFsPanelHash.get(lastSelectedFluidFs.getApiObject().getClusterId());
               if (ffsPanel != null) { ffsPanel.refreshSelectedTab(selectedObj); }   
            } else if (lastSelectedFluidCache != null) {
               final FluidCacheClusterPanel cachePanel = fluidCachePanelHash.get(lastSelectedFluidCache.getApiObject().getClusterId());
               if (cachePanel != null) { cachePanel.refreshSelectedTab(selectedObj); }
            }
            if (treePanel != null) { treePanel.refreshUi(); }
            refreshing = false;
         }
      });
   }
   
   public StorageCenterPanel getStorageCenterPanel(final long serialNumber) {
      return scPanelHash.get(serialNumber);
   }
   
   public StorageCenterPanel removeStorageCenterPanel(final long serialNumber) {
      return scPanelHash.remove(serialNumber);
   }
   
   public FluidCacheClusterPanel getFluidCachePanel(final String poolId) {
      return fluidCachePanelHash.get(poolId);
   }
   
   public FluidFsPanel getFluidFsPanel(final String clusterId) {
      return fluidFsPanelHash.get(clusterId);
   }
   
   /**
    * Holds the tree. Its refreshUiData is where the data is loaded before each full rebuild.
    */
   private class StorageCenterTaskPanel extends CmlPanel {
      private static final long serialVersionUID = -3038621438800624861L;
      StorageCenterTaskPanel() {
         super(new BorderLayout(), false, true, true);
         if (refreshPanel != null) { refreshPanel.setDoWordWrap(false); }
         super.add(treePanel);
      }
      
      @Override
      protected void refreshUiData() {
         // Cleared here because the rebuild recreates every folder node and stores it again.
         scFolderNodeHash.clear();
         fluidFolderNodeHash.clear();
         // Each load is independent: a failure shows a dialog and the refresh continues, so the
         // tree is built from whatever the managers and folder lists hold.
         try { StorageCentersManager.get().loadStorageCenters(false, true); } 
         catch (final RallarelApiException e) { CmlUiUtil.showExceptionDialog(e); }
         catch (final RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }
         // FluidFS, Fluid Cache and the folder lists are loaded only under the Enterprise Manager
         // provider; otherwise the folder lists keep their earlier values.
         if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
            try { FluidFsManager.get().loadFluidFsClusters(); } 
            catch (final RallarelApiException e) { CmlUiUtil.showExceptionDialog(e); }
            catch (final RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }
            try { FluidCacheManager.get().loadFluidCacheClusters(); } 
            catch (final RallarelApiException e) { CmlUiUtil.showExceptionDialog(e); }
            catch (final RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }            
            try { legacyFluidFolderlist = EmFluidFsFolder.getList(ConnectionManager.getService(), null); }
            catch (final RallarelApiException e) { CmlUiUtil.showExceptionDialog(e); }
            catch (final RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }
            try { scFolderlist = EmStorageCenterFolder.getList(ConnectionManager.getService(), null); }
            catch (final RallarelApiException e) { CmlUiUtil.showExceptionDialog(e); }
            catch (final RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }   
         }
         loadTree();
      }
      
      public void loadTree() {
         // While updating is true, selectionChanged ignores the events fired by removing and
         // re-adding nodes. It is reset at the end of the rebuild, followed by one explicit
         // selectionChanged call; a rebuild queued behind another sets it again when it runs.
         updating = true;
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               // Set again on the event thread, because an earlier queued rebuild may have reset
               // it before this one runs.
               updating = true;
               // The selection is captured before the nodes are removed, so it can be restored
               // when no pending selection is set.
               final CmlApiUiObject<?> selected = treePanel.getSelected();
               treePanel.setUpdating(true);
               treePanel.removeAllNodes();
               // The Storage Center category node is always added, even when the list is empty.
               // Folder index 0 marks the top level.
               final CmlTreeNode scNode = treePanel.addObject(treePanel.getRootNode(), scNodeObject);
               final Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
               addScChildren(scNodeObject, scNode, 0l, scList);
               if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                  final Collection<FluidFsClusterUi> fluidFsList = FluidFsManager.get().getFluidFsUiList();
                  anyFluidFs = fluidFsList.size() > 0;
                  if (fluidFsList.size() > 0) {
                     final CmlTreeNode fluidFsNode = treePanel.addObject(treePanel.getRootNode(), fluidFsNodeObject); 
                     addFluidFsChildren(fluidFsNodeObject, fluidFsNode, 0, fluidFsList);
                  }
                  
                  final Collection<FluidCacheClusterUi> fluidCacheList = FluidCacheManager.get().getFluidCacheClusterUiList();
                  anyFluidCache = fluidCacheList.size() > 0;
                  if (anyFluidCache) {
                     final CmlTreeNode fluidCacheNode = treePanel.addObject(treePanel.getRootNode(), fluidCacheNodeObject);
                     addFluidCacheChildren(fluidCacheNodeObject, fluidCacheNode, 0, fluidCacheList);
                  }
               }
               treePanel.setUpdating(false);
               if (!beenSelected) {
                  treePanel.expandAllNodes();
                  StorageCenterConnectionMonitor.get().start();
                  FluidFsConnectionMonitor.get().start();
                  FluidCacheConnectionMonitor.get().start();
                  beenSelected = true;
               }
               treePanel.revalidate();
               treePanel.repaint(); 
               if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                  // Pending selections take precedence in this order: Storage Center, FluidFS
                  // cluster, Storage Center folder, FluidFS folder, Fluid Cache cluster. Then come
                  // the previous selection and finally the root. Under other providers, the first
                  // Storage Center is selected, or the root when there is none.
                  if (scOnRefresh != null) { treePanel.setSelected(scOnRefresh); }
                  else if (fluidFsOnRefresh != null) { treePanel.setSelected(fluidFsOnRefresh); }
                  else if (scFolderRefresh != null) { treePanel.setSelected(scFolderRefresh); }
                  else if (legacyFluidFolderRefresh != null) { treePanel.setSelected(legacyFluidFolderRefresh); }
                  else if (fluidCacheOnRefresh != null) { treePanel.setSelected(fluidCacheOnRefresh); }
                  else if (selected != null) { treePanel.setSelected(selected); }
                  else { treePanel.selectRootNode(); }
               } else if (!scList.isEmpty()) { treePanel.setSelected(scList.iterator().next()); }
               else { treePanel.selectRootNode(); }
               
               updating = false;
               // The selection events fired during the rebuild were ignored, so one explicit call
               // brings the main panel in line with the final tree selection.
               selectionChanged();
               // Cleared after use, so each pending selection is applied by one rebuild only.
               scOnRefresh = null;
               legacyFluidFolderRefresh = null;
               scFolderRefresh = null;
               fluidFsOnRefresh = null;   
               fluidCacheOnRefresh = null;
               refreshing = false;
            }
         });
      }
   }
   
   public void loadTree() {
      // Rebuilds only after the first display and while no refresh is running; otherwise it just
      // logs that it skipped.
      if (beenSelected && !refreshing) { 
         ClientLoggingUtil.logMessage("Reload the Storage Viewer Tree [Been Selected: " + beenSelected + "] [Refreshing: " + refreshing + "]", 13);
         controlComponent.loadTree(); 
      } else { ClientLoggingUtil.logMessage("Don't load Storage Viewer Tree [Been Selected: " + beenSelected + "] [Refreshing: " + refreshing + "]", 13); }
   }
   
   private void addFluidCacheChildren(final StorageNodeUi parentUi, final CmlTreeNode node, final long index, final Collection<FluidCacheClusterUi> list) {
      // Fluid Cache clusters have no folders and are all added directly under the category node.
      for (FluidCacheClusterUi ui : list) {
         treePanel.addObject(node, ui);
      }
   }
   
   /**
    * Builds depth-first. For example, with folder A (index 5, parent 0) and folder B (index 7,
    * parent 5), a call with index 0 adds A and then recurses with 5, which adds B and recurses
    * with 7. Clusters then land under B for folder index 7, under A for 5, and under the category
    * node for 0. Skipping a folder whose index equals its parent's keeps a self-parented folder
    * from recursing forever. A cluster whose folder index is never reached is not shown.
    */
   private void addFluidFsChildren(final StorageNodeUi parentUi, final CmlTreeNode node, final long index, final Collection<FluidFsClusterUi> list) {
      if (legacyFluidFolderlist == null) {
         for (FluidFsClusterUi ui : list) {
            treePanel.addObject(node, ui); 
         }
         return;
      }
      for (EmFluidFsFolder folder : legacyFluidFolderlist) {
         if (folder.getIndex() != index && folder.getParentIndex() == index) {
            StorageNodeUi ui = new StorageNodeUi(folder, parentUi);
            fluidFolderNodeHash.put(folder.getIndex(), ui);
            final CmlTreeNode folderNode = treePanel.addObject(node, ui);
            addFluidFsChildren(ui, folderNode, folder.getIndex(), list);
         }
      }
      for (FluidFsClusterUi ui : list) {
         if (ui.getApiObject().getFolderIndex() == index) { treePanel.addObject(node, ui); }    
      }
   }

   
   /**
    * Places Storage Centers with the same folder recursion as addFluidFsChildren, recording each
    * folder node in scFolderNodeHash.
    */
   private void addScChildren(final StorageNodeUi parentUi, final CmlTreeNode node, final long index, final Collection<StorageCenterUi> scList) {
      if (scFolderlist == null) {
         for (StorageCenterUi ui : scList) {
            treePanel.addObject(node, ui); 
         }
         return;
      }
      for (EmStorageCenterFolder folder : scFolderlist) {
         if (folder.getIndex() != index && folder.getParentIndex() == index) {
            StorageNodeUi ui = new StorageNodeUi(folder, parentUi);
            scFolderNodeHash.put(folder.getIndex(), ui);
            final CmlTreeNode folderNode = treePanel.addObject(node, ui);
            addScChildren(ui, folderNode, folder.getIndex(), scList);
         }
      }
      for (StorageCenterUi ui : scList) {
         if (ui.getApiObject().getFolderIndex() == index) { treePanel.addObject(node, ui); }    
      }
   }

   public StorageNodeUi getRootObject() {
      return rootObject;
   }   
   
   public StorageNodeUi getScNodeObject() {
      return scNodeObject;
   }
   
   /**
    * Both this and getFluidFsNodeObject return the same node object.
    */
   public StorageNodeUi getLegacyFluidFsNodeObject() {
      return fluidFsNodeObject;
   }
   
   public StorageNodeUi getFluidFsNodeObject() {
      return fluidFsNodeObject;
   }

   public FluidFsClusterUi getLastSelectedFluidFs() { return lastSelectedFluidFs; }
   
   /**
    * Returns the map itself, whose contents are replaced on every data refresh.
    */
   public HashMap<Long, StorageNodeUi> getScFolderNodeHash() {
      return scFolderNodeHash;
   }
   
   public HashMap<Long, StorageNodeUi> getFluidFolderNodeHash() {
      return fluidFolderNodeHash;
   }
   
   /**
    * Pending selections are honoured only under the Enterprise Manager provider, because the other
    * branch of the rebuild ignores them.
    */
   public void setScOnRefresh(final StorageCenter scOnRefresh) {
      this.scOnRefresh = scOnRefresh;
   }
   
   public void setFluidFsOnRefresh(final FluidFsCluster cluster) {
      fluidFsOnRefresh = cluster;
   }
   
   public void setFluidCacheOnRefresh(final FluidCacheCluster fluidCacheOnRefresh) {
      this.fluidCacheOnRefresh = fluidCacheOnRefresh;
   }
   
   public void setScFolderRefresh(final EmStorageCenterFolder scFolderRefresh) {
      this.scFolderRefresh = scFolderRefresh;
   }
   
   public void setFluidFolderRefresh(final EmFluidFsFolder fluidFolderRefresh) {
      legacyFluidFolderRefresh = fluidFolderRefresh;
   }
   
   public StorageNodeTypeEnum getSelectedType() {
      return selectedType;
   }

   // CmlPanelSelectInTree
   public void selectObjectInTree(final CmlApiUiObject<?> selected) {
      // For a FluidFS base wrapper that has a cluster, the cluster is selected instead of the
      // wrapper.
      if (selected instanceof FluidFsBaseClusterUi) {
         FluidFsBaseClusterUi base = (FluidFsBaseClusterUi) selected;
         if (base.getCluster() != null) { treePanel.setSelected(base.getCluster()); return; }
      }
      treePanel.setSelected(selected);
   }

   public boolean isAnyLegacyFluidFs() {
      return anyLegacyFluidFs;
   }

   public boolean isAnyFluidFs() {
      return anyFluidFs;
   }
   
   /**
    * Reflects the last rebuild under the Enterprise Manager provider.
    */
   public boolean isAnyFluidCache() {
      return anyFluidCache;
   }
   
}
