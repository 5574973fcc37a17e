/*
 * Models the grouping node for a cache cluster's storage centers and supplies its context menu,
 * its details panel and its performance panel. The menu offers to add storage centers while the
 * cluster is not Down. When the wizard reports success, it refreshes the servers viewer and the
 * last selection in the storage viewer. The details panel lists the storage centers held in the
 * details tab's service cache. The performance panel contributes no tabs.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheAddClusterWizard;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDetailsTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCacheAbstractPerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceManager;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObject;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObjectPanel;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FluidCacheStorageCentersNodeUi extends CmlBasicApiFcUiObject implements
    FluidCachePerformanceObject, FluidCacheDetailsTab.FluidCacheDetailsObject {

  public FluidCacheStorageCentersNodeUi(final FluidCacheClusterUi poolUi) {
    super(ClientCatalog.getMessage("StorageCenters"), "storage_center",
        poolUi);
  }

  public CmlPanel getPerformancePanel(final FluidCacheAbstractPerformanceTab panel,
      final FluidCachePerformanceManager manager) {
    return new FluidCacheStorageNodePerformancePanel(this, panel, manager);
  }

  public CmlPanel getDetailsPanel(final FluidCacheDetailsTab panel) {
    return new FluidCacheStorageNodeDetailsPanel(this, panel);
  }

  public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheStorageCentersNodeUi> getMenu() {
    final CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheStorageCentersNodeUi> ret = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheStorageCentersNodeUi>(
        false);
    // Cluster status is read through the inherited fluidCacheCluster each time the menu is built.
    // When the status is Down, the menu comes back empty.
    if (fluidCacheCluster.getApiObject().getClusterStatus() != StatusEnum.Down) {
      ret.addMenuItem(ClientCatalog.getMessage("CACHE_AddStorageCenters"), CmlImageManager
          .getInstance().getSmallImage("fluidcache_server", new String[] { "object_add" }), false,
          new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheStorageCentersNodeUi>() {
            @Override
            public void menuItemSelected(final List<FluidCacheStorageCentersNodeUi> objectList) {
              // The action runs only when exactly one node is selected. With several selected,
              // nothing happens.
              if (objectList.size() == 1) {
                final FluidCacheClusterUi pool = objectList.get(0).fluidCacheCluster;
                // The views are refreshed only when the wizard returns true. If it returns false,
                // both viewers are left as they were.
                if (FluidCacheAddClusterWizard.addStorageCenters(pool)) {
                  // The whole servers viewer is refreshed, but in the storage viewer only the last
                  // selected item is refreshed.
                  Client.getPanel().getServersViewer().refresh();
                  Client.getPanel().getStorageViewer().refreshLastSelected();
                }
              }
            }
          }, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(),
              FluidCacheManager.get().getFccUserAdminMenuValidator() }, new CmlMenuValidator[0]);
    }
    return ret;
  }

  private static class FluidCacheStorageNodePerformancePanel extends
      FluidCachePerformanceObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheStorageCentersNodeUi> {
    private static final long serialVersionUID = 7199092872142860509L;

    protected FluidCacheStorageNodePerformancePanel(final FluidCacheStorageCentersNodeUi obj,
        final FluidCacheAbstractPerformanceTab tab, final FluidCachePerformanceManager perfManager) {
      super(obj, tab);
    }

    /**
     * Returns an empty list, so this node shows no performance tabs.
     */
    protected ArrayList<CmlTab> getTabbedPanels() {
      final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
      return tabList;
    }
  }

  private static class FluidCacheStorageNodeDetailsPanel extends
      CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheStorageCentersNodeUi> {
    private static final long serialVersionUID = 3283969337987807740L;
    /**
     * Supplies the viewer for double-click navigation, the service holding the cached storage
     * centers, and the cluster checked when an error occurs.
     */
    private final FluidCacheDetailsTab detailsTab;

    protected FluidCacheStorageNodeDetailsPanel(final FluidCacheStorageCentersNodeUi obj,
        final FluidCacheDetailsTab tab) {
      super(obj);
      detailsTab = tab;
    }

    protected ArrayList<CmlTab> getTabbedPanels() {
      final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
      final CmlTab tableTab = new StorageCentersTableTab();
      tabList.add(tableTab);
      return tabList;
    }

    /**
     * This is an inner class so it can reach detailsTab in the enclosing panel, both in its
     * constructor and during refresh.
     */
    private class StorageCentersTableTab extends CmlTab {
      private static final long serialVersionUID = 3609953939105943706L;
      private final CmlTablePanel<StorageCenter, StorageCenterUi> table;

      private StorageCentersTableTab() {
        super(new BorderLayout(), ClientCatalog.getMessage("StorageCenters"), "", null, false, true, false, "");
        table = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL, true, true,
            StorageCenterUi.getColumns());
        // Double-clicking a storage center row switches the viewer to the Details tab, using a
        // listener the viewer builds.
        table.setDoubleClickListener(detailsTab.getViewer().createTabListener(
            FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, table.getSelected()));
        table.setContext(1);
        super.add(table);
      }

      /**
       * No usage data is fetched here. The table is refilled straight from the storage centers
       * cached by the details tab's service.
       */
      protected void refreshUiData() {
        try {
          final HashMap<Long, StorageCenterUi> hash = detailsTab.getService()
              .getStorageCenterHash();
          // The hash is keyed by a Long storage center id, and every cached value is listed in the
          // table.
          table.updateTable(hash.values());
        } catch (final RallarelApiException e) {
          // As in the servers node, a failed lookup is shown only while the manager still reports
          // this cluster as valid. Otherwise it is dropped without a message.
          if (FluidCacheManager.get().isValidCluster(detailsTab.getCluster())) {
            CmlUiUtil.showExceptionDialog(e);
          }
        }
      }
    }
  }
}
