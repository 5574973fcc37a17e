/*
 * Models the grouping node for a cache cluster's servers and supplies its context menu, its
 * details panel and its performance panel. The menu opens the cluster wizard to add servers or
 * devices, but only while the cluster is not Down. The details panel stacks three tables: servers,
 * server HBAs and devices. Each refresh fetches per-server and per-device storage usage from the
 * cluster API and attaches each record, matched by id, to the cached UI object before the tables
 * are refilled. The performance panel has one chart tab, fed by the performance manager for this
 * node's cluster, plotting throughput, IOPS and latency.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.api.objects.fluidcache.FluidCacheDeviceStorageUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.fluidcache.FluidCacheServerHba;
import com.rallarel.api.objects.fluidcache.FluidCacheServerIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheServerStorageUsage;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheAddClusterWizard;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDetailsTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCacheAbstractPerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceDisplayFilter;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceManager;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObject;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObjectPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FluidCacheServersNodeUi extends CmlBasicApiFcUiObject implements FluidCachePerformanceObject, FluidCacheDetailsTab.FluidCacheDetailsObject {
  /**
   * Cluster API object taken from the parent UI object once, at construction. getMenu reads its
   * status, and the performance chart passes it to the performance manager.
   */
  private final FluidCacheCluster pool;

  public FluidCacheServersNodeUi(final FluidCacheClusterUi poolUi) {
    super(ClientCatalog.getMessage("CACHE_Servers"), "fluidcache_server", poolUi);
    this.pool = poolUi.getApiObject();
  }

  public CmlPanel getPerformancePanel(final FluidCacheAbstractPerformanceTab panel, final FluidCachePerformanceManager manager) {
    return new FluidCacheServersNodePerformancePanel(this, panel, manager);
  }

  public CmlPanel getDetailsPanel(final FluidCacheDetailsTab panel) {
    return new FluidCacheServersNodeDetailsPanel(this, panel);
  }

  public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheServersNodeUi> getMenu() {
    final CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheServersNodeUi> ret = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheServersNodeUi>(false);
    // If the cluster reports Down, the menu is returned empty. Neither add item is offered until
    // the status changes and the menu is built again.
    if (pool.getClusterStatus() != StatusEnum.Down) {
      // Both add items require the volume manager validator and the FCC user admin validator, and
      // they pass an empty array of per-object validators.
      ret.addMenuItem(ClientCatalog.getMessage("CACHE_AddServer"), CmlImageManager.getInstance().getSmallImage("fluidcache_server", new String[] { "object_add" }),
          false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheServersNodeUi>() {
            @Override
            public void menuItemSelected(final List<FluidCacheServersNodeUi> objectList) {
              // The action runs only when exactly one node is selected. With several nodes
              // selected it does nothing, because the wizard works on a single cluster.
              if (objectList.size() == 1) {
                // The cluster is read from the selected node, not from the node that built the
                // menu.
                final FluidCacheClusterUi pool = objectList.get(0).fluidCacheCluster;
                FluidCacheAddClusterWizard.addServers(pool);
              }
            }
          }, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), FluidCacheManager.get().getFccUserAdminMenuValidator() },
          new CmlMenuValidator[0]);
      // Same conditions as the server item, but this one opens the wizard's device step for the
      // selected node's cluster.
      ret.addMenuItem(ClientCatalog.getMessage("CACHE_AddDevice"), CmlImageManager.getInstance().getSmallImage("fluidcache_device", new String[] { "object_add" }),
          false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheServersNodeUi>() {
            @Override
            public void menuItemSelected(final List<FluidCacheServersNodeUi> objectList) {
              if (objectList.size() == 1) {
                final FluidCacheClusterUi pool = objectList.get(0).fluidCacheCluster;
                FluidCacheAddClusterWizard.addDevices(pool);
              }
            }
          }, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), FluidCacheManager.get().getFccUserAdminMenuValidator() },
          new CmlMenuValidator[0]);
    }
    return ret;
  }

  /**
   * Details view for the node: a single tab that stacks the server, HBA and device tables.
   */
  private static class FluidCacheServersNodeDetailsPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheServersNodeUi> {
    private static final long serialVersionUID = 2662996911804183260L;
    /**
     * Supplies the viewer used for double-click navigation, the service holding the cached server,
     * device and HBA objects, and the cluster used for the usage API calls.
     */
    private final FluidCacheDetailsTab detailsTab;

    protected FluidCacheServersNodeDetailsPanel(final FluidCacheServersNodeUi obj, final FluidCacheDetailsTab tab) {
      super(obj);
      detailsTab = tab;
    }

    protected ArrayList<CmlTab> getTabbedPanels() {
      final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
      tabList.add(new ServersTableTab());
      return tabList;
    }

    /**
     * This is an inner class rather than a static one, so the constructor and the refresh code can
     * reach detailsTab in the enclosing panel.
     */
    private class ServersTableTab extends CmlTab {
      private static final long serialVersionUID = 3609953939105943706L;
      private final CmlTablePanel<FluidCacheServer, FluidCacheServerUi> serverTable;
      private final CmlTablePanel<FluidCacheServerHba, FluidCacheServerHbaUi> hbaTable;
      private final CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi> deviceTable;

      private ServersTableTab() {
        super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
        serverTable = new CmlTablePanel<FluidCacheServer, FluidCacheServerUi>(
            CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheServerUi.getStorageColumns());
        // Double-clicking a server row switches the viewer to the Details tab, using a listener
        // the viewer builds.
        serverTable.setDoubleClickListener(detailsTab.getViewer().createTabListener(
            FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, serverTable.getSelected()));

        deviceTable = new CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi>(
            CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheDeviceUi.getStorageColumns());
        deviceTable.setDoubleClickListener(detailsTab.getViewer().createTabListener(
            FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, deviceTable.getSelected()));

        hbaTable = new CmlTablePanel<FluidCacheServerHba, FluidCacheServerHbaUi>(
            CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheServerHbaUi.getColumns());
        // Double-clicking an HBA shows the details of the server it belongs to
        hbaTable.setDoubleClickListener(new CmlTreePanel.CmlPanelSelectInTree() {
          public void selectObjectInTree(final CmlApiUiObject<?> selected) {
            final FluidCacheServerHbaUi hba = (FluidCacheServerHbaUi) selected;
            // An HBA row has no details view of its own. Its server id is looked up through the
            // service, and the server found is what gets selected in the Details tab.
            detailsTab.getViewer().selectTab(FluidCacheClusterPanel.FluidCachePanelTabEnum.Details,
                detailsTab.getService().getServer(hba.getApiObject().getServerId(), true));
          }
        });

        // The order of these adds sets the stacking order on screen: servers, then HBAs, then
        // devices.
        final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
        panelList.add(new CmlHeaderPanel(serverTable, ClientCatalog.getMessage("CACHE_Servers"),
            null, true, false, null, false));
        panelList.add(new CmlHeaderPanel(hbaTable, ClientCatalog.getMessage("SA_ServerHbas"),
            null, true, false, null, false));
        panelList
            .add(new CmlHeaderPanel(deviceTable, ClientCatalog.getMessage("CACHE_Devices"), null,
                true, false, null, false));
        super.add(new CmlStackedHeaderPanel(panelList));
      }

      /**
       * Each refresh runs in a fixed order: server usage, then the server table, then device
       * usage, then the device table, and the HBA table last.
       */
      protected void refreshUiData() {
        try {
          // Usage is fetched live through ConnectionManager's service, while the server UI objects
          // come from the details tab's cached hash keyed by server id.
          final FluidCacheServerStorageUsage[] storageUsage = detailsTab.getCluster()
              .getApiObject().getServerStorageUsageList(ConnectionManager.getService());
          final HashMap<String, FluidCacheServerUi> serverHash = detailsTab.getService()
              .getServerHash();
          for (final FluidCacheServerStorageUsage storage : storageUsage) {
            final FluidCacheServerUi server = serverHash.get(storage.getServerId());
            // A usage record whose server id is not in the hash is dropped. A server with no
            // record in this response keeps whatever usage it was given before.
            if (server != null) {
              server.setStorageUsage(storage);
            }
          }
          // Every cached server is listed, including those that received no usage record in this
          // pass.
          serverTable.updateTable(serverHash.values());

          // If the server usage call throws, control jumps to the catch blocks, so the device
          // usage and the device table are not refreshed that time.
          final FluidCacheDeviceStorageUsage[] devStorageUsage = detailsTab.getCluster()
              .getApiObject().getDeviceStorageUsageList(ConnectionManager.getService());
          final HashMap<String, FluidCacheDeviceUi> deviceHash = detailsTab.getService()
              .getDeviceHash();
          for (final FluidCacheDeviceStorageUsage storage : devStorageUsage) {
            final FluidCacheDeviceUi device = deviceHash.get(storage.getDeviceId());
            if (device != null) {
              device.setStorageUsage(storage);
            }
          }
          deviceTable.updateTable(deviceHash.values());
        } catch (final RallarelApiException e) {
          // The error dialog is shown only while the manager still reports this cluster as valid.
          // If the cluster has become invalid, the failure is swallowed without any message.
          if (FluidCacheManager.get().isValidCluster(detailsTab.getCluster())) {
            CmlUiUtil.showExceptionDialog(e);
          }
        } catch (final RallarelApiMethodException e) {
          if (FluidCacheManager.get().isValidCluster(detailsTab.getCluster())) {
            CmlUiUtil.showExceptionDialog(e);
          }
        }
        // This update sits outside the try block because the HBA list comes from the service cache
        // with no API call here. The HBA table is therefore refreshed even when a usage call
        // failed.
        hbaTable.updateTable(detailsTab.getService().getServerHbaList());
      }
    }
  }

  /**
   * Performance view for the node: a single chart tab showing server IO statistics across the
   * cluster.
   */
  private static class FluidCacheServersNodePerformancePanel extends
      FluidCachePerformanceObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidCacheServersNodeUi> {
    private static final long serialVersionUID = 7199092872142860509L;
    private final FluidCachePerformanceManager ioManager;
    private final FluidCacheAbstractPerformanceTab ioPanel;

    protected FluidCacheServersNodePerformancePanel(final FluidCacheServersNodeUi obj,
        final FluidCacheAbstractPerformanceTab tab, final FluidCachePerformanceManager perfManager) {
      super(obj, tab);
      // Both references are kept in fields because the anonymous chart tab created in
      // getTabbedPanels calls back into them.
      ioManager = perfManager;
      ioPanel = tab;
    }

    protected ArrayList<CmlTab> getTabbedPanels() {
      final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

      final FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheServerIoUsage> chartTab = new FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheServerIoUsage>(
          FluidCachePerformanceDisplayFilter.getServerLoadDisplayFilter()) {
        private static final long serialVersionUID = -3842473296664654723L;

        protected FluidCacheServerIoUsage[] getStats() {
          // Asks the performance manager for server stats for this node's cluster, with null as
          // the middle argument, and passes the performance tab along.
          return ioManager.getServerStats(FluidCacheServersNodePerformancePanel.this.getApiUiObj().pool, null, ioPanel);
        }

        protected ArrayList<CmlMultiIoChartEntry> getEntries() {
          final ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
          // Three charts are built, all on the gTime axis: total, read and write KB per second;
          // total, read and write IOPS; and read and write latency.
          entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), -1,
              FluidCacheServerIoUsage.gTime, new IntApiAttribute[] {
                  FluidCacheServerIoUsage.gTotalKbPerSecond,
                  FluidCacheServerIoUsage.gReadKbPerSecond, FluidCacheServerIoUsage.gWriteKbPerSecond }));
          entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), -1,
              FluidCacheServerIoUsage.gTime, new IntApiAttribute[] {
                  FluidCacheServerIoUsage.gTotalIops, FluidCacheServerIoUsage.gReadIops,
                  FluidCacheServerIoUsage.gWriteIops }));
          // The latency entry is the only one given the extra value 1000, and it plots no total
          // series.
          entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), -1,
              FluidCacheServerIoUsage.gTime, 1000, new IntApiAttribute[] {
                  FluidCacheServerIoUsage.gReadLatency, FluidCacheServerIoUsage.gWriteLatency }));
          return entries;
        }
      };
      tabList.add(chartTab);
      return tabList;
    }
  }
}
