package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.HourOfDayEnum;
import com.rallarel.api.enums.LiveVolumeSwapRoleStateEnum;
import com.rallarel.api.enums.PortableVolumeDiskStateEnum;
import com.rallarel.api.enums.QosBandwidthLimitEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.enums.PortableVolumePriorityEnum;
import com.rallarel.api.enums.ReplicationRestorePointStateEnum;
import com.rallarel.api.enums.ReplicationStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.DrActivateSettings;
import com.rallarel.api.methodobjects.ScRemoteIscsiConnectionPort;
import com.rallarel.api.methodobjects.ScPortableVolumePrioritySchedule;
import com.rallarel.api.objects.disasterrecovery.DrReplicationAsyncTask;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.disasterrecovery.DrTestActivatedScVolume;
import com.rallarel.api.objects.enterprisemanager.EmRemoteDataCollector;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterStorageUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNodeStatus;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScRemoteIscsiConnection;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.NetworkLinkSpeed;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheAddClusterWizard;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheClusterPhoneHomeDialog;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheMaintenanceModeDialog;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheUpdateSoftwareDialog;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheVolumeDialog;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumeUi;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheChartingTab;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.replication.dialogs.DrActivateRestorePointDialog;
import com.rallarel.client.replication.dialogs.DrDeleteTestActivationDialog;
import com.rallarel.client.replication.dialogs.DrRecoverRestorePointDialog;
import com.rallarel.client.replication.dialogs.RemoteDataCollectorDialog;
import com.rallarel.client.replication.dialogs.RemoteStorageCenterDialog;
import com.rallarel.client.replication.dialogs.SaveRestorePointDialog;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScManagedReplicationDialog;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.replication.objects.RemoteStorageCenterUi;
import com.rallarel.client.replication.tabs.LiveVolumeTab;
import com.rallarel.client.replication.tabs.RestorePointTab;
import com.rallarel.client.replication.tabs.RestoreProgressTab;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ReplicationBaselineWizard;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ScPortableVolumeDiskDialog;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ScPortableVolumeEditScheduleDialog;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ScPortableVolumeNodeDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.IscsiWizard;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.menu.CmlMenuToolBar;
import com.rallarel.ui.chart.CmlChart;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlScheduleGrid;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Fluid Cache, replication, live volume, portable volume and disaster recovery jobs as the client's wizards, dialogs,
 * menus and services run them against the stand-in: discovering, adding and removing cache servers, devices and Storage
 * Centers, attaching a removed cluster, maintenance mode and support data, charting its IO live; replicating, copying once,
 * simulating, editing, pausing and converting replications and charting their progress; creating, editing, swapping,
 * bringing online, reverting and deleting live volumes; QoS nodes and their schedules; iSCSI connections; baselines on
 * portable volume disks; saving, predefining, activating and restoring restore points; the remote Data Collector.
 */
class ReplicationJobsTest {

	private static RallarelApiService service;
	private static StorageCenter sc64702;
	private static StorageCenter sc64703;

	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the seed's Storage Centers and cache cluster", () -> Client.getPanel() != null && StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64703) != null && FluidCacheManager.get() != null
				&& FluidCacheManager.get().getFluidCacheService("31001") != null);
		service = ConnectionManager.getService();
		sc64702 = (StorageCenter) StorageCentersManager.get().getScService(64702).getSc().getApiObject();
		sc64703 = (StorageCenter) StorageCentersManager.get().getScService(64703).getSc().getApiObject();
	}

	@Test
	void cacheServersDevicesAndStorageCentersJoinTheCluster() throws Exception {
		FluidCacheService cache = FluidCacheManager.get().getFluidCacheService("31001");
		FluidCacheCluster cluster = cache.getFuildCacheCluster().getApiObject();
		FluidCacheServer[] found = new FluidCacheServer.FluidCacheServerDiscoverAvailableServersMethod(service, "10.40.0.30", "root", "secret").runMethod();
		assertEquals(List.of("cache-node-3"), hostnames(found));
		FluidCacheServer free = cluster.getDiscoverAvailableServersMethod(service).runMethod()[0];
		cluster.runAddServerAsync(service, "secret", free, "root");
		ClientTestSupport.waitFor("the server added", () -> servers(cluster) == 3);
		assertEquals(List.of("cache-node-1", "cache-node-2", "cache-node-3"), hostnames(cluster.getServerList(service)));

		// FC-8: the devices ticked in Add Device are among the cluster's devices the wizard reads again at its end
		cache.flushServers();
		CompletableFuture<Boolean> added = ClientTestSupport.open(() -> FluidCacheAddClusterWizard.addDevices(cache.getFuildCacheCluster()));
		JDialog wizard = ClientTestSupport.loaded(ClientTestSupport.showing(FluidCacheAddClusterWizard.class));
		choose(wizard, true, "PCIe SSD 2", "PCIe SSD 3");
		ClientTestSupport.press(wizard, "OK");
		assertTrue(added.get(60, TimeUnit.SECONDS));
		assertEquals(3, cache.getDeviceList().size());
		// the Summary counts them in its Total Device Space, beside the latest sample's Used Space
		long blocks = cache.getDeviceList().stream().mapToLong(d -> d.getApiObject().getCapacity().getBlockSize()).sum();
		summaryShows(cache, FluidCacheClusterStorageUsage.gTotalDeviceSpace.toUiString(new StorageSize(blocks)), FluidCacheClusterStorageUsage.gUsedSpace.toUiString(StorageSize.parse("630 GB")));
		// FC-16, FC-17: a device and the server just added leave the cluster through their menus
		cache.flushDevices();
		pickAndOk(cache.getDeviceList().stream().filter(d -> d.getApiObject().getInstanceName().equals("PCIe SSD 3")).findFirst().get(), "CACHE_RemoveDevice");
		ClientTestSupport.waitFor("the device removed", () -> devices(cluster) == 2);
		cache.flushServers();
		pickAndOk(cache.getServerList().stream().filter(u -> u.getApiObject().getHostname().equals("cache-node-3")).findFirst().get(), "CACHE_RemoveServerFromCluster");
		ClientTestSupport.waitFor("the server removed", () -> servers(cluster) == 2);

		cluster.runAddStorageCenter(service, sc64703);
		assertEquals(2, cluster.get(service).getStorageCenterList(service).length);
		cluster.getRemoveStorageCenterMethod(service, sc64703).runMethod();
		assertEquals("64702", cluster.get(service).getStorageCenterList(service)[0].getInstanceId());
		RallarelApiMethodException licence = assertThrows(RallarelApiMethodException.class,
				() -> new FluidCacheCluster.FluidCacheClusterCreateMethod(service, "10.40.0.30", "key", "New", "secret", found, "root").runMethod());
		assertEquals(ErrorStateEnum.MethodError, licence.getErrorState());
	}

	/** FC-9: a Storage Center added through the cluster's Add Storage Centers is among the cluster's Storage Centers at once. */
	@Test
	void storageCenterAddedToTheCacheClusterIsListedAtOnce() throws Exception {
		FluidCacheService cache = FluidCacheManager.get().getFluidCacheService("31001");
		assertFalse(scSerials(cache).contains(64703L));
		CompletableFuture<Boolean> added = ClientTestSupport.open(() -> FluidCacheAddClusterWizard.addStorageCenters(cache.getFuildCacheCluster()));
		JDialog wizard = ClientTestSupport.loaded(ClientTestSupport.showing(FluidCacheAddClusterWizard.class));
		choose(wizard, "Storage Center 64703", true);
		ClientTestSupport.press(wizard, "OK");
		assertTrue(added.get(60, TimeUnit.SECONDS));
		assertTrue(scSerials(cache).contains(64703L));
		cache.getFuildCacheCluster().getApiObject().getRemoveStorageCenterMethod(service, sc64703).runMethod();
	}

	/** FC-21: a Storage Center removed through its row on the cluster's page; the page, chosen again, shows all its sections. */
	@Test
	void storageCenterRemovedOnTheCachePageLeavesThePageItsSections() throws Exception {
		FluidCacheService cache = FluidCacheManager.get().getFluidCacheService("31001");
		cache.getFuildCacheCluster().getApiObject().runAddStorageCenter(service, sc64703);
		cache.flushStorageCenters();
		toolBarOffers(cache, ClientCatalog.getMessage("CACHE_Shutdown"));
		JTable table = cacheScTable("Storage Center 64703");
		ClientTestSupport.pickFromRow(table, table.getRowCount() - 1, ClientCatalog.getMessage("SC_RemoveStorageCenterFromCluster"));
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		ClientTestSupport.waitFor("64703 removed", () -> !scSerials(cache).contains(64703L));
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().selectFluidCache(cache.getFuildCacheCluster(), FluidCacheClusterPanel.FluidCachePanelTabEnum.Summary, null));
		for (String section : new String[] { "SC_SystemSummary", "CACHE_Servers", "CACHE_Devices", "CACHE_Volumes", "StorageCenter" }) {
			ClientTestSupport.waitFor("the section " + section, () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JLabel.class,
					l -> ClientCatalog.getMessage(section).equals(l.getText())) != null));
		}
		assertEquals(1, cacheScTable("Storage Center 64702").getRowCount());
	}

	/** The showing table of the cache page's Storage Centers, once it lists the Storage Center last. */
	private static JTable cacheScTable(String name) throws InterruptedException {
		ClientTestSupport.waitFor(name + " on the page", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JTable.class,
				t -> t.getRowCount() > 0 && name.equals(String.valueOf(t.getValueAt(t.getRowCount() - 1, 0)))) != null));
		return ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JTable.class,
				t -> t.getRowCount() > 0 && name.equals(String.valueOf(t.getValueAt(t.getRowCount() - 1, 0)))));
	}

	/** FC-4, FC-5, FC-6: the cluster's settings send support data of the type chosen, and put the cluster into maintenance mode and out again. */
	@Test
	void cacheClusterSendsSupportDataAndGoesIntoMaintenance() throws Exception {
		FluidCacheCluster cluster = FluidCacheManager.get().getFluidCacheService("31001").getFuildCacheCluster().getApiObject();
		CompletableFuture<Boolean> sent = ClientTestSupport.open(() -> FluidCacheClusterPhoneHomeDialog.phoneHomeNow(cluster.getPhoneHomeNowMethod(service)));
		JDialog phoneHome = ClientTestSupport.loaded(ClientTestSupport.showing(FluidCacheClusterPhoneHomeDialog.class));
		ClientTestSupport.waitFor("the information types", () -> ClientTestSupport.first(phoneHome, JComboBox.class, c -> c.getItemCount() == 2) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(phoneHome, JComboBox.class, c -> true).setSelectedIndex(1));
		ClientTestSupport.press(phoneHome, "OK");
		assertTrue(sent.get(60, TimeUnit.SECONDS));

		CompletableFuture<Boolean> entered = ClientTestSupport.open(() -> FluidCacheMaintenanceModeDialog.enterMaintenanceMode(cluster));
		ClientTestSupport.press(ClientTestSupport.showing(FluidCacheMaintenanceModeDialog.class), "OK");
		assertTrue(entered.get(60, TimeUnit.SECONDS));
		assertTrue(cluster.get(service).isMaintenanceMode());
		CompletableFuture<Boolean> left = ClientTestSupport.open(() -> FluidCacheMaintenanceModeDialog.exitMaintenanceMode(cluster));
		ClientTestSupport.press(ClientTestSupport.showing(FluidCacheMaintenanceModeDialog.class), "OK");
		assertTrue(left.get(60, TimeUnit.SECONDS));
		assertFalse(cluster.get(service).isMaintenanceMode());
	}

	/** FC-11: Update Software uploads the package chosen to the Data Collector, which answers where it keeps it, and the update is sent. */
	@Test
	void cacheSoftwareUploadedAndUpdated() throws Exception {
		File rpm = File.createTempFile("fluidcache", ".rpm");
		Files.write(rpm.toPath(), new byte[200000]);
		FluidCacheClusterUi ui = FluidCacheManager.get().getFluidCacheService("31001").getFuildCacheCluster();
		CompletableFuture<Boolean> updated = ClientTestSupport.open(() -> FluidCacheUpdateSoftwareDialog.updateSoftware(ui));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(FluidCacheUpdateSoftwareDialog.class));
		ClientTestSupport.pressOpening(dialog, ClientCatalog.getMessage("GENERAL_Browse"));
		JFileChooser chooser = ClientTestSupport.first(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SelectSoftwareUpdateFile")), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(rpm);
			chooser.approveSelection();
		});
		ClientTestSupport.press(dialog, "OK");
		assertTrue(updated.get(60, TimeUnit.SECONDS));
	}

	/** FC-15, FC-12: a cache device reactivated and the cluster shut down from their menus, each after its question; the cluster then reads Down. */
	@Test
	void cacheDeviceReactivatedAndClusterShutDownFromTheirMenus() throws Exception {
		FluidCacheService cache = FluidCacheManager.get().getFluidCacheService("31001");
		cache.flushDevices();
		pickAndOk(cache.getDeviceList().stream().filter(d -> d.getApiObject().getInstanceName().equals("PCIe SSD 1")).findFirst().get(), "CACHE_ReactivateDevice");
		toolBarOffers(cache, ClientCatalog.getMessage("CACHE_Shutdown"));
		CompletableFuture<Boolean> shutDown = ClientTestSupport.pick(cache.getFuildCacheCluster(), ClientCatalog.getMessage("CACHE_Shutdown"));
		ClientTestSupport.press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("CACHE_Shutdown")), "Yes");
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		shutDown.get(60, TimeUnit.SECONDS);
		// the views' Refresh reads the cluster Down (the other jobs find it reconnected)
		FluidCacheManager.get().loadFluidCacheClusters();
		assertEquals(StatusEnum.Down, cache.getFuildCacheCluster().getApiObject().getClusterStatus());
		toolBarOffers(cache, ClientCatalog.getMessage("CACHE_ReconnectToCluster"));
		cache.getFuildCacheCluster().getApiObject().getReconnectMethod(service, "10.40.0.10").runMethod();
		FluidCacheManager.get().loadFluidCacheClusters();
	}

	/** Waits for the cluster's page to show, its tool bar offering the item enabled; the cluster is selected as the tree selects it. */
	private static void toolBarOffers(FluidCacheService cache, String item) throws InterruptedException {
		ClientTestSupport.waitFor("the tool bar's " + item, () -> {
			boolean offered = ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), AbstractButton.class,
					b -> b.isShowing() && b.isEnabled() && item.equals(b.getText()) && b.getParent() instanceof CmlMenuToolBar) != null);
			if (!offered) {
				SwingUtilities.invokeLater(() -> Client.getPanel().getStorageViewer().selectFluidCache(cache.getFuildCacheCluster(), FluidCacheClusterPanel.FluidCachePanelTabEnum.Summary, null));
			}
			return offered;
		});
	}

	/** Waits for the cluster's Summary to show the texts; the cluster is selected as the tree selects it. */
	private static void summaryShows(FluidCacheService cache, String... texts) throws InterruptedException {
		ClientTestSupport.waitFor("the Summary's " + Arrays.toString(texts), () -> {
			boolean shown = ClientTestSupport.onEdt(() -> Arrays.stream(texts).allMatch(ClientTestSupport::showsLabel));
			if (!shown) {
				SwingUtilities.invokeLater(() -> Client.getPanel().getStorageViewer().selectFluidCache(cache.getFuildCacheCluster(), FluidCacheClusterPanel.FluidCachePanelTabEnum.Summary, null));
			}
			return shown;
		});
	}

	@Test
	void aRemovedClusterIsAttachedAgainThroughItsServer() throws Exception {
		FluidCacheClusterUi ui = FluidCacheManager.get().getFluidCacheService("31002").getFuildCacheCluster();
		CompletableFuture<Boolean> removed = ClientTestSupport.pick(ui, ClientCatalog.getMessage("CACHE_Remove"));
		ClientTestSupport.press(ClientTestSupport.showing(JDialog.class), "OK");
		removed.get(60, TimeUnit.SECONDS);
		assertFalse(ids(FluidCacheCluster.getList(service, null)).contains("31002"));
		// FC-1: Add Cluster finds the removed cluster's server part of a cluster, and Yes attaches that cluster
		CompletableFuture<FluidCacheCluster> added = ClientTestSupport.open(() -> FluidCacheAddClusterWizard.addCluster());
		JDialog wizard = ClientTestSupport.loaded(ClientTestSupport.showing(FluidCacheAddClusterWizard.class));
		ClientTestSupport.fill(wizard, "Host Or Ip Address", "10.40.1.10");
		ClientTestSupport.fill(wizard, "User Name", "root");
		ClientTestSupport.fill(wizard, "User Password", "secret");
		ClientTestSupport.pressOpening(wizard, "Next >");
		ClientTestSupport.press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("ExistingCluster")), "Yes");
		FluidCacheCluster attached = added.get(60, TimeUnit.SECONDS);
		assertEquals("Fluid Cache 2", attached.getName());
		attached.getReconnectMethod(service, "10.40.1.10").runMethod();
		assertTrue(attached.get(service).isConnected());
		attached.getEnterMaintenanceModeMethod(service).runMethod();
		assertTrue(attached.get(service).isMaintenanceMode());
		FluidCacheCluster.FluidCacheClusterModifyMethod rename = attached.getModifyMethod(service);
		rename.setAttributeValue(FluidCacheCluster.FluidCacheClusterModifyMethod.gName, "Cache West");
		rename.runMethod();
		assertEquals("Cache West", attached.get(service).getName());

		// FC-18, FC-19: the cached volume reactivated from its menu, then its caching removed through Delete (its Storage Center volume kept)
		FluidCacheService cache = FluidCacheManager.get().getFluidCacheService("31001");
		cache.flushVolumes();
		FluidCacheVolumeUi cached = cache.getVolumeList().iterator().next();
		pickAndOk(cached, "CACHE_ReactivateVolume");
		CompletableFuture<Boolean> uncached = ClientTestSupport.open(() -> FluidCacheVolumeDialog.deleteVolume(List.of(cached)));
		ClientTestSupport.press(ClientTestSupport.showing(FluidCacheVolumeDialog.class), "OK");
		assertTrue(uncached.get(60, TimeUnit.SECONDS));
		assertEquals(0, cache.getFuildCacheCluster().getApiObject().getVolumeList(service).length);
		assertNotNull(volume(sc64702, "Volume 2"));
	}

	@Test
	void replicationsAreCreatedPausedConvertedAndDeleted() throws Exception {
		ScVolume archive = volume(sc64703, "Archive");
		ScReplicationQosNode qos = sc64703.getReplicationQosNodeList(service)[0];
		ScReplication.getCreateMethod(service, sc64702, qos, archive, sc64703).runMethod();
		ScReplication replication = replicationOf(sc64703, "Archive");
		assertEquals(ReplicationStateEnum.Up, replication.getState());
		// the replication viewer lists a replication only with its progress
		assertTrue(progressIndexes(sc64703).contains(Long.valueOf(replication.getIndex())));
		assertNotNull(replication.getDestinationVolume().getApiObject(service));
		// REPL-5: Dedup ticked in the replication's Edit Settings is sent and read back
		StorageCenterService source = StorageCentersManager.get().getScService(64703);
		source.flushScReplicationHash();
		assertTrue(tickAndOk(() -> ScReplicationDialog.editReplication(List.of(source.getScReplication(replication.getIndex()))), ScReplicationDialog.class, "Dedup"));
		assertTrue(replicationOf(sc64703, "Archive").isDedup());

		// REPL-6, REPL-7: Pause and Resume from the replication's menu
		source.flushScReplicationHash();
		pickAndOk(source.getScReplication(replication.getIndex()), "REP_Pause");
		assertEquals(ReplicationStateEnum.Paused, replicationOf(sc64703, "Archive").getState());
		source.flushScReplicationHash();
		pickAndOk(source.getScReplication(replication.getIndex()), "REP_Resume");
		assertEquals(ReplicationStateEnum.Up, replicationOf(sc64703, "Archive").getState());

		ScReplication.getCreateSimulationMethod(service, qos, sc64703, volume(sc64703, "Reports")).runMethod();
		ScReplication simulated = null;
		for (ScReplication r : sc64703.getReplicationList(service)) {
			if (r.isSimulation()) {
				simulated = r;
			}
		}
		assertNull(simulated.getDestinationVolume());
		simulated.getConvertToReplicationMethod(service, sc64702).runMethod();
		ScReplication converted = null;
		for (ScReplication r : sc64703.getReplicationList(service)) {
			if (r.getInstanceId().equals(simulated.getInstanceId())) {
				converted = r;
			}
		}
		assertFalse(converted.isSimulation());
		assertEquals("Repl of Reports", converted.getDestinationVolume().getInstanceName());

		replicationOf(sc64703, "Archive").getConvertToLiveVolumeMethod(service, sc64702.getReplicationQosNodeList(service)[0]).runMethod();
		assertNull(replicationOf(sc64703, "Archive"));
		ScLiveVolume live = liveVolumeOf(sc64703, "Archive");
		assertEquals("64702", live.getSecondaryStorageCenter().getInstanceId());
		assertTrue(volume(sc64703, "Archive").isLiveVolume());

		ScReplication.ScReplicationDeleteMethod delete = converted.getDeleteMethod(service);
		delete.setAttributeValue(ScReplication.ScReplicationDeleteMethod.gDeleteDestinationVolume, Boolean.TRUE);
		delete.runMethod();
		for (ScVolume v : sc64702.getVolumeList(service)) {
			assertFalse(v.getInstanceId().equals(converted.getDestinationVolume().getInstanceId()));
		}
	}

	@Test
	void liveVolumesSwapPauseComeOnlineAndRevert() throws Exception {
		// each step is its item of the live volume's menu and the dialog listing the live volume
		StorageCenterService sc = StorageCentersManager.get().getScService(64702);
		ScLiveVolume swapping = liveVolumeOf(sc64702, "Volume Swap");
		assertTrue(swapping.isSwappingRoles());
		pickAndOk(liveVolumeUi(sc, swapping), "REPL_CancelSwapRoles");
		assertEquals(LiveVolumeSwapRoleStateEnum.NotSwapping, liveVolumeOf(sc64702, "Volume Swap").getAttributeValue(ScLiveVolume.gPrimarySwapRoleState));
		pickAndOk(liveVolumeUi(sc, swapping), "SC_Delete");
		assertNull(liveVolumeOf(sc64702, "Volume Swap"));

		ScLiveVolume down = liveVolumeOf(sc64702, "Volume Down");
		pickAndOk(liveVolumeUi(sc, down), "REPL_BringPrimaryVolumeOnline");
		assertEquals(StatusEnum.Up, liveVolumeOf(sc64702, "Volume Down").getStatus());
		pickAndOk(liveVolumeUi(sc, down), "REPL_RevertToReplication");
		assertNull(liveVolumeOf(sc64702, "Volume Down"));
		assertEquals("Live Volume of Volume Down", replicationOf(sc64702, "Volume Down").getDestinationVolume().getInstanceName());

		// a managed replication of a live volume goes to the third Storage Center; each finds the other from its menu
		ScLiveVolume live = liveVolumeOf(sc64702, "Volume 2");
		StorageCenter sc64705 = (StorageCenter) StorageCentersManager.get().getScService(64705).getSc().getApiObject();
		ScReplication.ScReplicationCreateMethod managed = ScReplication.getCreateMethod(service, sc64705, sc64702.getReplicationQosNodeList(service)[0], volume(sc64702, "Volume 2"), sc64702);
		managed.setManagedByLiveVolume(true);
		managed.setSecondaryQosNode(sc64703.getReplicationQosNodeList(service)[0]);
		managed.runMethod();
		ScReplication replication = replicationOf(sc64702, "Volume 2");
		assertEquals("64705", replication.getDestinationStorageCenter().getInstanceId());
		sc.flushScLiveVolumeHash();
		assertEquals(live.getInstanceId(), sc.getScLiveVolume(replication.getManagingLiveVolume().getInstanceId()).getApiObject().getInstanceId());
		assertEquals(replication.getInstanceId(), liveVolumeOf(sc64702, "Volume 2").getManagedReplications()[0].getInstanceId());
		replication.getDeleteMethod(service).runMethod();

		// REPL-12: Automatically Swap Roles ticked in the live volume's Edit Settings is sent and read back
		sc.flushScLiveVolumeHash();
		assertTrue(tickAndOk(() -> ScLiveVolumeDialog.editLiveVolume(List.of(sc.getScLiveVolume(live.getInstanceId()))), ScLiveVolumeDialog.class, "Automatically Swap Roles"));
		assertTrue(liveVolumeOf(sc64702, "Volume 2").isAutomaticallySwapRoles());

		pickAndOk(liveVolumeUi(sc, live), "REP_Pause");
		assertEquals(ReplicationStateEnum.Paused, liveVolumeOf(sc64702, "Volume 2").getReplicationState());
		pickAndOk(liveVolumeUi(sc, live), "REP_Resume");
		assertEquals(ReplicationStateEnum.Up, liveVolumeOf(sc64702, "Volume 2").getReplicationState());
		pickAndOk(liveVolumeUi(sc, live), "REPL_SwapLiveVolume");
		assertNull(liveVolumeOf(sc64702, "Volume 2"));
		ScLiveVolume swapped = liveVolumeOf(sc64703, "Live Volume of Volume 2");
		assertEquals("Volume 2", swapped.getSecondaryVolume().getInstanceName());
		assertEquals(64702, swapped.getSecondaryScSerialNumber());

		ScReplicationQosNode.getCreateMethod(service, NetworkLinkSpeed.parse("1 Gbps"), "QoS WAN", sc64702).runMethod();
		for (ScReplicationQosNode qos : sc64702.getReplicationQosNodeList(service)) {
			// a node is deleted only while no device uses it (ScReplicationQosNodeUi's delete validator)
			assertEquals(qos.getName().equals("QoS WAN") ? 0L : 1L, qos.getAttributeValue(ScReplicationQosNode.gNumberDevices).longValue());
		}
		// REPL-23, REPL-24: Bandwidth Limited ticked in the node's Edit Settings, its schedule dialog follows and OK there sets the schedule
		sc.flushScReplicationQosNodeHash();
		ScReplicationQosNodeUi wan = sc.getScReplicationQosNodeList().stream().filter(q -> q.getApiObject().getName().equals("QoS WAN")).findFirst().get();
		CompletableFuture<Boolean> limited = ClientTestSupport.open(() -> ScReplicationQosDialog.editQosNode(wan));
		JDialog qosEdit = ClientTestSupport.loaded(ClientTestSupport.showing(ScReplicationQosDialog.class));
		ClientTestSupport.press(qosEdit, "Bandwidth Limited");
		ClientTestSupport.press(qosEdit, "OK");
		JDialog schedule = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("REPL_EditReplicationQosSchedule"));
		ClientTestSupport.waitFor("the schedule grid", () -> ClientTestSupport.first(schedule, CmlScheduleGrid.class, g -> true) != null);
		// Sunday 02:00 limited to half the bandwidth
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(schedule, CmlScheduleGrid.class, g -> true).getDataModel().setValue(2, 0, 50));
		ClientTestSupport.press(schedule, "OK");
		assertTrue(limited.get(60, TimeUnit.SECONDS));
		ScReplicationQosNode limitedWan = service.getObject(ScReplicationQosNode.class, wan.getApiObject().getInstanceId());
		assertTrue(limitedWan.isBandwidthLimited());
		assertTrue(Arrays.stream(limitedWan.getScheduleList(service))
				.anyMatch(l -> l.getBandwidthLimit() == QosBandwidthLimitEnum.Percent50 && Arrays.asList(l.getSundaySchedule()).contains(HourOfDayEnum.Hour_02)));
	}

	/** REPL-22: Create QoS Node refuses a name typed and then cleared. */
	@Test
	void qosNodeOfNoNameIsRefused() throws Exception {
		ClientTestSupport.open(() -> ScReplicationQosDialog.createQosNode(StorageCentersManager.get().getScService(64702).getSc()));
		JDialog create = ClientTestSupport.loaded(ClientTestSupport.showing(ScReplicationQosDialog.class));
		ClientTestSupport.fill(create, "Name", "QoS Typed");
		ClientTestSupport.emptyNameRefused(create);
		ClientTestSupport.press(create, "Cancel");
	}

	/**
	 * REPL-18, REPL-20: Add Managed Replication on a live volume's defaults (the QoS nodes it presets) replicates its volume
	 * to the third Storage Center; the live volume's menu then goes to that replication.
	 */
	@Test
	void managedReplicationAddedOnItsDefaultsIsFoundFromTheLiveVolume() throws Exception {
		ScVolume.getCreateMethod(service, "Quarry", StorageSize.parse("10 GB"), sc64702).runMethod();
		ScLiveVolume.getCreateMethod(service, sc64702.getReplicationQosNodeList(service)[0], volume(sc64702, "Quarry"), sc64703.getReplicationQosNodeList(service)[0], sc64703, sc64702).runMethod();
		StorageCenterService sc = StorageCentersManager.get().getScService(64702);
		// the dialog finds the live volume's volumes among their Storage Centers' volumes, read again
		sc.flushScVolumeHash();
		StorageCentersManager.get().getScService(64703).flushScVolumeHash();
		ScLiveVolumeUi live = liveVolumeUi(sc, liveVolumeOf(sc64702, "Quarry"));
		CompletableFuture<Boolean> added = ClientTestSupport.open(() -> ScManagedReplicationDialog.createReplications(live));
		JDialog wizard = ClientTestSupport.loaded(ClientTestSupport.showing(ScManagedReplicationDialog.class));
		choose(wizard, "Storage Center 64705", false);
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.waitFor("the replication attributes", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("REPL_ReplicationAttributes")));
		ClientTestSupport.pressOpening(wizard, "Next >");
		ClientTestSupport.press(ClientTestSupport.loaded(ClientTestSupport.showing(SaveRestorePointDialog.class)), "OK");
		assertTrue(added.get(60, TimeUnit.SECONDS));
		ScReplication managed = replicationOf(sc64702, "Quarry");
		assertEquals("64705", managed.getDestinationStorageCenter().getInstanceId());
		assertEquals(sc64702.getReplicationQosNodeList(service)[0].getInstanceId(), managed.getQosNode().getInstanceId());

		ClientTestSupport.pick(liveVolumeUi(sc, live.getApiObject()), ClientCatalog.getMessage("REPL_ManagedReplication"));
		ClientTestSupport.waitFor("the managed replication shown", () -> ClientTestSupport.showsLabel(managed.getInstanceName()));
		showStorageViewer();
	}

	/** REPL-10: a managed replication of a live volume made by the user goes to that live volume from its menu. */
	@Test
	void managedReplicationGoesToItsManagingLiveVolume() throws Exception {
		ScVolume.getCreateMethod(service, "Vault", StorageSize.parse("10 GB"), sc64702).runMethod();
		ScLiveVolume.getCreateMethod(service, sc64702.getReplicationQosNodeList(service)[0], volume(sc64702, "Vault"), sc64703.getReplicationQosNodeList(service)[0], sc64703, sc64702).runMethod();
		StorageCenter sc64705 = (StorageCenter) StorageCentersManager.get().getScService(64705).getSc().getApiObject();
		ScReplication.ScReplicationCreateMethod managed = ScReplication.getCreateMethod(service, sc64705, sc64702.getReplicationQosNodeList(service)[0], volume(sc64702, "Vault"), sc64702);
		managed.setManagedByLiveVolume(true);
		managed.setSecondaryQosNode(sc64703.getReplicationQosNodeList(service)[0]);
		managed.runMethod();
		StorageCenterService sc = StorageCentersManager.get().getScService(64702);
		sc.flushScReplicationHash();
		sc.flushScLiveVolumeHash();
		// the viewer reads its lists again, as after its Refresh
		Client.getPanel().getReplicationViewer().flushCache();
		String live = liveVolumeOf(sc64702, "Vault").getInstanceName();
		ClientTestSupport.pick(sc.getScReplication(replicationOf(sc64702, "Vault").getIndex()), ClientCatalog.getMessage("REPL_ManagingLiveVolume"));
		ClientTestSupport.waitFor("the live volume shown", () -> ClientTestSupport.showsLabel(live));
		showStorageViewer();
	}

	/**
	 * REPL-11, REPL-2, REPL-1: new volumes of 64703 become a live volume on 64702 through the Live Volume Wizard, a copy made
	 * there once, and replications there through the Replicate Volumes wizard, each to a volume named after its own.
	 */
	@Test
	void newVolumesBecomeALiveVolumeAOneTimeCopyAndAReplication() throws Exception {
		for (String name : List.of("Ledger", "Ledger Copy", "Ledger Mirror", "Ledger Spare")) {
			ScVolume.getCreateMethod(service, name, StorageSize.parse("10 GB"), sc64703).runMethod();
		}
		StorageCenterService sc = StorageCentersManager.get().getScService(64703);
		sc.flushScVolumeHash();
		assertTrue(throughVolumeWizard(() -> ScLiveVolumeDialog.createLiveVolumes(sc.getSc()), ScLiveVolumeDialog.class, "Storage Center 64702", "Ledger"));
		assertEquals("64702", liveVolumeOf(sc64703, "Ledger").getSecondaryStorageCenter().getInstanceId());

		ScVolumeUi copy = sc.getScVolumeList().stream().filter(v -> v.getApiObject().getName().equals("Ledger Copy")).findFirst().get();
		CompletableFuture<ScReplication> copied = ClientTestSupport.open(() -> ScReplicationDialog.createReplicationOneTimeCopy(sc.getSc(), copy));
		JDialog oneTime = ClientTestSupport.loaded(ClientTestSupport.showing(ScReplicationDialog.class));
		choose(oneTime, "Storage Center 64702", false);
		ClientTestSupport.press(oneTime, "Next >");
		ClientTestSupport.waitFor("the destination volume's name", () -> ClientTestSupport.first(oneTime, JTextField.class, f -> f.getText().endsWith("Ledger Copy")) != null);
		ClientTestSupport.press(oneTime, "Next >");
		assertNotNull(copied.get(60, TimeUnit.SECONDS));
		assertEquals(ReplicationTypeEnum.OneTimeCopy, replicationOf(sc64703, "Ledger Copy").getType());
		// the live volume's replication and the copy are two replications of 64703: each keeps its own id (and progress)
		assertNotEquals(liveVolumeOf(sc64703, "Ledger").getReplicationInstanceId(), replicationOf(sc64703, "Ledger Copy").getInstanceId());

		assertTrue(throughVolumeWizard(() -> ScReplicationDialog.createReplicationsFromStorageCenter(sc.getSc()), ScReplicationDialog.class, "Storage Center 64702", "Ledger Mirror", "Ledger Spare"));
		assertEquals("64702", replicationOf(sc64703, "Ledger Mirror").getDestinationStorageCenter().getInstanceId());
		assertEquals("Repl Of: Ledger Mirror", replicationOf(sc64703, "Ledger Mirror").getDestinationVolume().getInstanceName());
		assertEquals("Repl Of: Ledger Spare", replicationOf(sc64703, "Ledger Spare").getDestinationVolume().getInstanceName());
	}

	/** REPL-4: two simulated replications converted at once, each to a volume named after its own. */
	@Test
	void simulatedReplicationsConvertedEachToItsOwnVolume() throws Exception {
		ScReplicationQosNode qos = sc64703.getReplicationQosNodeList(service)[0];
		for (String name : List.of("Tally", "Tally Two")) {
			ScVolume.getCreateMethod(service, name, StorageSize.parse("10 GB"), sc64703).runMethod();
			ScReplication.getCreateSimulationMethod(service, qos, sc64703, volume(sc64703, name)).runMethod();
		}
		StorageCenterService sc = StorageCentersManager.get().getScService(64703);
		sc.flushScVolumeHash();
		sc.flushScReplicationHash();
		List<ScReplicationUi> simulated = List.of(sc.getScReplication(replicationOf(sc64703, "Tally").getIndex()), sc.getScReplication(replicationOf(sc64703, "Tally Two").getIndex()));
		CompletableFuture<Boolean> converted = ClientTestSupport.open(() -> ScReplicationDialog.convertSimReplications(sc.getSc(), simulated));
		JDialog wizard = ClientTestSupport.loaded(ClientTestSupport.showing(ScReplicationDialog.class));
		choose(wizard, "Storage Center 64702", false);
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(wizard, "Finish");
		assertTrue(converted.get(60, TimeUnit.SECONDS));
		assertEquals("Repl Of: Tally", replicationOf(sc64703, "Tally").getDestinationVolume().getInstanceName());
		assertEquals("Repl Of: Tally Two", replicationOf(sc64703, "Tally Two").getDestinationVolume().getInstanceName());
	}

	/**
	 * REPL-27: the Progress Reports tab of a replication chosen in the Replication Viewer charts its progress, at a chart's
	 * height (the tab scrolls where the client's window leaves it less room).
	 */
	@Test
	void replicationProgressChartedInTheViewer() throws Exception {
		ScVolume.getCreateMethod(service, "Journal", StorageSize.parse("10 GB"), sc64702).runMethod();
		ScReplication.getCreateMethod(service, sc64703, sc64702.getReplicationQosNodeList(service)[0], volume(sc64702, "Journal"), sc64702).runMethod();
		StorageCenterService sc = StorageCentersManager.get().getScService(64702);
		sc.flushScReplicationHash();
		ScReplicationUi journal = sc.getScReplication(replicationOf(sc64702, "Journal").getIndex());
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getReplicationViewer().selectReplication(journal));
		Container viewer = Client.getPanel().getReplicationViewer().getMainComponent();
		ClientTestSupport.waitFor("the replication's tabs", () -> ClientTestSupport.first(viewer, JTabbedPane.class, t -> t.indexOfTab("Progress Reports") >= 0) != null);
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = ClientTestSupport.first(viewer, JTabbedPane.class, t -> t.indexOfTab("Progress Reports") >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab("Progress Reports"));
		});
		// the percent complete of the replication's one progress record (the tab adds its charts one by one)
		java.util.function.Predicate<CmlChart> percentChart = c -> c.getChart() != null && c.getChart().getTitle() != null && c.getChart().getTitle().getText().equals(ClientCatalog.getMessage("REPL_PercentComplete"));
		ClientTestSupport.waitFor("the percent complete chart", () -> ClientTestSupport.first(viewer, CmlChart.class, percentChart) != null);
		XYDataset percent = ClientTestSupport.first(viewer, CmlChart.class, percentChart).getChart().getXYPlot().getDataset();
		assertEquals(100, percent.getYValue(0, 0), 0.1);
		ClientTestSupport.waitFor("the chart at its height", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(viewer, CmlChart.class, percentChart.and(c -> c.getHeight() >= 200)) != null));
		// showing the tab and its own refresh both update it: the two charts once, not those of each update
		ClientTestSupport.waitFor("the tab's updates ended", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith(CmlHistoricalFilterPanel.class.getName()) && f.getMethodName().equals("doInBackground")));
		assertEquals(2L, (long) ClientTestSupport.onEdt(() -> ClientTestSupport.components(viewer, new ArrayList<Component>()).stream().filter(c -> c instanceof CmlChart && c.isShowing()).count()));
		showStorageViewer();
	}

	/** REPL-26: the iSCSI wizard connects 64702 to the Storage Center chosen through the ports it offers. */
	@Test
	void iscsiConnectionConfiguredThroughTheWizard() throws Exception {
		CompletableFuture<Boolean> configured = ClientTestSupport.open(() -> IscsiWizard.configureIscsi(StorageCentersManager.get().getScService(64702).getSc()));
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_ConfigureIscsi"));
		choose(wizard, "Storage Center 64703", false);
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.waitFor("the ports", () -> ClientTestSupport.showsLabel("64703"));
		ClientTestSupport.press(wizard, "Next >");
		assertTrue(configured.get(60, TimeUnit.SECONDS));
		ScRemoteIscsiConnection connection = service.getObject(ScRemoteIscsiConnection.class, "64702.3301");
		// the ports the wizard sent (both sides' offered ports are ticked) stay enabled; a port not sent would be disabled
		assertEquals(Boolean.TRUE, connection.getLocalIscsiPorts()[0].getAttributeValue(ScRemoteIscsiConnectionPort.gEnabled));
		assertEquals(Boolean.TRUE, connection.getRemoteIscsiPorts()[0].getAttributeValue(ScRemoteIscsiConnectionPort.gEnabled));
	}

	@Test
	void restorePointsAreSavedActivatedAndRestored() throws Exception {
		StorageCenterService sc = StorageCentersManager.get().getScService(64702);
		// DR-1: OK in Save Replication Restore Points saves a restore point of each replication
		CompletableFuture<Boolean> saved = ClientTestSupport.open(() -> {
			SaveRestorePointDialog.saveRestorePoints();
			return true;
		});
		ClientTestSupport.press(ClientTestSupport.showing(SaveRestorePointDialog.class), "OK");
		saved.get(60, TimeUnit.SECONDS);
		ClientTestSupport.waitFor("the restore point of Volume 1", () -> restorePointOrNull("64702.3101") != null);
		DrScReplicationRestorePoint point = restorePoint("64702.3101");
		assertEquals(ReplicationRestorePointStateEnum.RunningGood, point.getState());

		DrActivateSettings settings = point.getDrActivateSetting(service);
		assertEquals("Volume 1", settings.getName());
		// DR-4: the activation name typed in Predefine Disaster Recovery Site is what the restore point's settings give
		sc.flushScReplicationRestorePointHash();
		CompletableFuture<Boolean> predefined = ClientTestSupport.open(() -> DrActivateRestorePointDialog.preconfigureRestorePoint(sc.getScReplicationRestorePoint(3101)));
		JDialog predefine = ClientTestSupport.loaded(ClientTestSupport.showing(DrActivateRestorePointDialog.class));
		ClientTestSupport.fill(predefine, "Name", "Volume 1 DR");
		ClientTestSupport.press(predefine, "OK");
		assertTrue(predefined.get(60, TimeUnit.SECONDS));
		ClientTestSupport.waitFor("the predefined name", () -> activationName("64702.3101").equals("Volume 1 DR"));
		// DR-3: OK in Test Disaster Recovery, with a server chosen through its Change link, activates a test copy
		CompletableFuture<Boolean> tested = ClientTestSupport.open(() -> DrActivateRestorePointDialog.testActivateRestorePoint(sc.getScReplicationRestorePoint(3101)));
		JDialog testDialog = ClientTestSupport.loaded(ClientTestSupport.showing(DrActivateRestorePointDialog.class));
		ClientTestSupport.waitFor("the server's Change link", () -> ClientTestSupport.first(testDialog, CmlLabel.class, l -> ClientCatalog.getMessage("SC_Change").equals(l.getText())) != null);
		CmlLabel change = ClientTestSupport.first(testDialog, CmlLabel.class, l -> ClientCatalog.getMessage("SC_Change").equals(l.getText()));
		SwingUtilities.invokeLater(() -> change.getMouseListeners()[0].mouseReleased(new MouseEvent(change, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
		JDialog servers = ClientTestSupport.loaded(ClientTestSupport.showing(ScServerDialog.class));
		ClientTestSupport.waitFor("the servers tree", () -> ClientTestSupport.first(servers, CmlTreePanel.class, t -> true) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(servers, CmlTreePanel.class, t -> true).setSelected(StorageCentersManager.get().getScService(64703).getScServer(2506)));
		ClientTestSupport.press(servers, "OK");
		ClientTestSupport.waitFor("DR Host chosen", () -> !servers.isShowing() && ClientTestSupport.first(testDialog, CmlLabel.class, l -> "DR Host".equals(l.getText())) != null);
		ClientTestSupport.press(testDialog, "OK");
		assertTrue(tested.get(60, TimeUnit.SECONDS));
		List<String> tests = new ArrayList<String>();
		for (DrTestActivatedScVolume activated : DrTestActivatedScVolume.getList(service, null)) {
			tests.add(activated.getInstanceName());
		}
		assertEquals(List.of("Volume 1 (test)", "Volume 1 (test)"), tests);
		// DR-8: the test activations ticked in Delete Test DR are deleted
		CompletableFuture<Boolean> cleared = ClientTestSupport.open(() -> {
			DrDeleteTestActivationDialog.deleteTestActivations();
			return true;
		});
		JDialog deleteTests = ClientTestSupport.loaded(ClientTestSupport.showing(DrDeleteTestActivationDialog.class));
		ClientTestSupport.waitFor("the test activations listed", () -> ClientTestSupport.first(deleteTests, CmlTablePanel.class, t -> t.getObjectCount() == 2) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(deleteTests, CmlTablePanel.class, t -> true).checkAll());
		ClientTestSupport.press(deleteTests, "OK");
		cleared.get(60, TimeUnit.SECONDS);
		assertEquals(0, DrTestActivatedScVolume.getList(service, null).length);

		sc.getScReplication(3101).getApiObject().getDeleteMethod(service).runMethod();
		DrScReplicationRestorePoint.runValidateAsync(service).getReturnObject();
		point = restorePoint("64702.3101");
		assertEquals(ReplicationRestorePointStateEnum.NoReplication, point.getState());
		DrScReplicationRestorePoint.DrScReplicationRestorePointActivateDrMethod activate = point.getActivateDrMethod(service, false);
		activate.setDrActivateSettings(settings);
		activate.runMethod();
		assertTrue(restorePoint("64702.3101").isDrActivated());

		DrScReplicationRestorePoint reports = restorePoint("64703.3199");
		assertEquals(ReplicationRestorePointStateEnum.NoDestinationVolume, reports.getState());
		// DR-6: OK in Restore Restart restarts the replication (the client then tells where to watch it)
		StorageCenterService dr = StorageCentersManager.get().getScService(64703);
		dr.flushScReplicationRestorePointHash();
		CompletableFuture<Boolean> restored = ClientTestSupport.open(() -> DrRecoverRestorePointDialog.recoveryRestorePoint(dr.getScReplicationRestorePoint(reports.getIndex())));
		ClientTestSupport.press(ClientTestSupport.showing(DrRecoverRestorePointDialog.class), "OK");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Information"), "OK");
		assertTrue(restored.get(60, TimeUnit.SECONDS));
		assertNotNull(replicationOf(sc64703, "Reports"));
		restorePoint("64702.3101").getDeleteMethod(service).runMethod();
		assertNull(restorePoint("64702.3101"));

		// DR-10: the Restore Point Progress tab shows the seed's recovery, not finished, with its step message
		Client.getPanel().getReplicationViewer().showProgress();
		ClientTestSupport.waitFor("the recovery's step message", () -> ClientTestSupport.onEdt(() -> {
			CmlTablePanel<?, ?> table = progressTable();
			for (Object task : table == null ? List.of() : table.getObjectList()) {
				for (Object column : table.getColumns()) {
					if (column instanceof CmlApiUiColumn && "Waiting for the destination to be deactivated".equals(((CmlApiUiColumn) column).getStringValue((CmlApiUiObject<?>) task))) {
						return true;
					}
				}
			}
			return false;
		}));
		showStorageViewer();
		DrReplicationAsyncTask waiting = DrReplicationAsyncTask.getList(service, null)[0];
		assertTrue(waiting.isNeedToDeactivate());
		waiting.getDeactivateDestinationMethod(service).runMethod();
		assertEquals(AsyncTaskStateEnum.Finished, DrReplicationAsyncTask.getList(service, null)[0].getState());

		EmRemoteDataCollector remote = Client.getDataCollector().getRemoteDataCollector(service);
		assertEquals(StatusEnum.Down, remote.getConnectionStatus());
		ReplicationViewer viewer = Client.getPanel().getReplicationViewer();
		viewer.refreshRemoteDataCollector();
		ClientTestSupport.waitFor("the Remote Data Collector tab", () -> viewer.getRemoteDataCollector() != null);
		// DR-11: Yes on Remove Remote System removes the unreachable remote Data Collector's settings
		CompletableFuture<Boolean> removed = ClientTestSupport.pick(viewer.getRemoteDataCollector(), ClientCatalog.getMessage("RDC_RemoveRemoteSystem"));
		ClientTestSupport.press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("RDC_RemoveRemoteSystem")), "Yes");
		removed.get(60, TimeUnit.SECONDS);
		ClientTestSupport.waitFor("the remote Data Collector's settings removed", () -> !remoteConfigured());
		// DR-12: reconnected at the address typed in the remote site's dialog, it is up there
		CompletableFuture<Boolean> moved = ClientTestSupport.open(() -> RemoteDataCollectorDialog.changeIpAddress(viewer.getRemoteDataCollector()));
		JDialog reconnect = ClientTestSupport.loaded(ClientTestSupport.showing(RemoteDataCollectorDialog.class));
		ClientTestSupport.fill(reconnect, "Ip Address", "primary-dc.example");
		ClientTestSupport.press(reconnect, "OK");
		assertTrue(moved.get(60, TimeUnit.SECONDS));
		assertEquals(StatusEnum.Up, Client.getDataCollector().getRemoteDataCollector(service).getConnectionStatus());
		// DR-13: connected to a new primary with its user, and the tab shows that address
		CompletableFuture<Boolean> joined = ClientTestSupport.open(() -> RemoteDataCollectorDialog.reconnect(viewer.getRemoteDataCollector()));
		JDialog connect = ClientTestSupport.loaded(ClientTestSupport.showing(RemoteDataCollectorDialog.class));
		ClientTestSupport.fill(connect, "Ip Address", "new-primary.example");
		ClientTestSupport.fill(connect, "User", "Admin");
		ClientTestSupport.fill(connect, "User Password", "Admin-StandIn-1");
		ClientTestSupport.press(connect, "OK");
		assertTrue(joined.get(60, TimeUnit.SECONDS));
		viewer.getRemoteDataCollectorTab().refreshUi();
		ClientTestSupport.waitFor("the new address in the tab", () -> "new-primary.example".equals(viewer.getRemoteDataCollector().getApiObject().getIpAddressOrHostName()));
		showStorageViewer();
		// DR-14: the Storage Center reconnected to the remote Data Collector at the address typed
		CompletableFuture<Boolean> pointed = ClientTestSupport.open(() -> RemoteStorageCenterDialog.changeIpAddress(new RemoteStorageCenterUi(StorageCentersManager.get().getScService(64703).getSc())));
		JDialog remoteSc = ClientTestSupport.loaded(ClientTestSupport.showing(RemoteStorageCenterDialog.class));
		ClientTestSupport.fill(remoteSc, "Remote Data Collector", "dr-site-dc.example");
		ClientTestSupport.press(remoteSc, "OK");
		assertTrue(pointed.get(60, TimeUnit.SECONDS));
		assertEquals(StatusEnum.Up, service.getObject(StorageCenter.class, "64703").getRemoteDataCollectorStatus());
	}

	/** DR-4 on a restore point to 64702: with Use Original Volumes Folder unticked, the settings take 64702's root volume folder, the dialog's default. */
	@Test
	void restorePointTo64702PredefinedInTheRootFolder() throws Exception {
		DrScReplicationRestorePoint point = Arrays.stream(DrScReplicationRestorePoint.getList(service, null)).filter(p -> p.getDestinationScSerialNumber() == 64702).findFirst().get();
		StorageCenterService source = StorageCentersManager.get().getScService(point.getSourceScSerialNumber());
		source.flushScReplicationRestorePointHash();
		CompletableFuture<Boolean> predefined = ClientTestSupport.open(() -> DrActivateRestorePointDialog.preconfigureRestorePoint(source.getScReplicationRestorePoint(point.getIndex())));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(DrActivateRestorePointDialog.class));
		ClientTestSupport.fill(dialog, "Name", "Reports DR");
		ClientTestSupport.press(dialog, "Use Original Volumes Folder");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(predefined.get(60, TimeUnit.SECONDS));
		DrActivateSettings settings = restorePoint(point.getInstanceId()).getDrActivateSetting(service);
		assertEquals("Reports DR", settings.getName());
		assertEquals("64702.0", settings.getVolumeFolder().getInstanceId());
	}

	/** DR-10: the Restore Point Progress tab shows its table of tasks on top, not the placeholder it starts with. */
	@Test
	void restoreProgressTabShowsItsTasks() throws Exception {
		Client.getPanel().getReplicationViewer().showProgress();
		ClientTestSupport.waitFor("the progress tab's table", () -> progressTable() != null);
		CmlTablePanel<?, ?> table = progressTable();
		boolean[] onTop = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			Container tab = (Container) SwingUtilities.getAncestorOfClass(RestoreProgressTab.class, table);
			tab.validate();
			Component top = tab.findComponentAt(SwingUtilities.convertPoint(table, table.getWidth() / 2, table.getHeight() / 2, tab));
			onTop[0] = SwingUtilities.isDescendingFrom(top, table);
		});
		assertTrue(onTop[0]);
		showStorageViewer();
	}

	/**
	 * MAIN-2: once the ticked Storage Centers change, the Restore Points tab refilters what it loaded; its next refresh (as a
	 * resize of the viewer refreshes the tab it shows) loads again and lists a restore point saved since.
	 */
	@Test
	void restorePointsTabReloadsOnTheRefreshAfterTheStorageCentersTickedChange() throws Exception {
		ReplicationViewer viewer = Client.getPanel().getReplicationViewer();
		SwingUtilities.invokeAndWait(() -> viewer.selectTab(ReplicationViewer.ReplicationViewerEnum.RESTORE_POINTS));
		ClientTestSupport.waitFor("the restore points tab's table", () -> restorePointTable() != null && restorePointTable().getObjectCount() > 0);
		ClientTestSupport.settle();
		// as a Storage Center ticked off and on again in the viewer
		SwingUtilities.invokeAndWait(viewer::checkChanged);
		ClientTestSupport.settle();
		ScVolume.getCreateMethod(service, "Tarn", StorageSize.parse("10 GB"), sc64702).runMethod();
		ScReplication.getCreateMethod(service, sc64703, sc64702.getReplicationQosNodeList(service)[0], volume(sc64702, "Tarn"), sc64702).runMethod();
		sc64702.getSaveRestorePointsMethod(service).runMethod();
		int saved = DrScReplicationRestorePoint.getList(service, null).length;
		RestorePointTab tab = (RestorePointTab) SwingUtilities.getAncestorOfClass(RestorePointTab.class, restorePointTable());
		CompletableFuture<Boolean> refreshed = new CompletableFuture<Boolean>();
		tab.refreshUi(() -> refreshed.complete(true));
		refreshed.get(60, TimeUnit.SECONDS);
		ClientTestSupport.settle();
		assertEquals(saved, ClientTestSupport.onEdt(() -> restorePointTable().getObjectCount()));
		showStorageViewer();
	}

	/** REPL-9: a replication converted by Convert To Hyper Volume from its menu; the viewer then shows its live volume selected. */
	@Test
	void replicationConvertedFromItsMenuShowsItsLiveVolume() throws Exception {
		ScVolume.getCreateMethod(service, "Ridge", StorageSize.parse("10 GB"), sc64702).runMethod();
		ScVolume.getCreateMethod(service, "Ridge 2", StorageSize.parse("10 GB"), sc64702).runMethod();
		// Ridge's replication is not the Storage Center's newest
		for (String name : new String[] { "Ridge", "Ridge 2" }) {
			ScReplication.getCreateMethod(service, sc64703, sc64702.getReplicationQosNodeList(service)[0], volume(sc64702, name), sc64702).runMethod();
		}
		String replicationId = replicationOf(sc64702, "Ridge").getInstanceId();
		StorageCenterService sc = StorageCentersManager.get().getScService(64702);
		sc.flushScReplicationHash();
		CompletableFuture<Boolean> converted = ClientTestSupport.pick(sc.getScReplication(replicationOf(sc64702, "Ridge").getIndex()), ClientCatalog.getMessage("REPL_ConvertToHyperVolume"));
		ClientTestSupport.press(ClientTestSupport.loaded(ClientTestSupport.showing(ScLiveVolumeDialog.class)), "OK");
		ClientTestSupport.press(ClientTestSupport.loaded(ClientTestSupport.showing(SaveRestorePointDialog.class)), "OK");
		assertTrue(converted.get(60, TimeUnit.SECONDS));
		ClientTestSupport.waitFor("the live volume selected", () -> ClientTestSupport.onEdt(() -> {
			Container viewer = Client.getPanel().getReplicationViewer().getMainComponent();
			return viewer != null && ClientTestSupport.first(viewer, CmlTablePanel.class, t -> SwingUtilities.getAncestorOfClass(LiveVolumeTab.class, t) != null
					&& t.getSelected() instanceof ScLiveVolumeUi && replicationId.equals(((ScLiveVolumeUi) t.getSelected()).getApiObject().getReplicationInstanceId())) != null;
		}));
		showStorageViewer();
	}

	@Test
	void portableVolumeBaselinesTakeDisksAndVolumesAndAreCancelled() throws Exception {
		// PV-2: Manage Portable Volume Disks makes a baseline node to the Storage Center chosen on the disk ticked (PV-1 goes on to add a portable volume to it, which the node then lists)
		CompletableFuture<ScPortableVolumeNode> managed = ClientTestSupport.open(() -> ReplicationBaselineWizard.startManageDisksReplicationBaseline(StorageCentersManager.get().getScService(64703).getSc()));
		JDialog wizard = ClientTestSupport.dialogTitled("Manage Portable Volume Disks");
		choose(wizard, "Storage Center 64702", false);
		ClientTestSupport.press(wizard, "Next >");
		choose(wizard, "RD1000 Disk 4", true);
		ClientTestSupport.press(wizard, "Finish");
		ScPortableVolumeNode node = managed.get(60, TimeUnit.SECONDS);
		// the client selects the new node by its id, which none of 64703's disks holds
		for (ScPortableVolumeDiskUi disk : StorageCentersManager.get().getScService(64703).getScPortableVolumeDiskList()) {
			assertNotEquals(node.getInstanceId(), disk.getApiObject().getInstanceId(), disk.getApiObject().getName());
		}
		assertEquals("64702", node.getDestinationStorageCenter().getInstanceId());
		assertEquals(PortableVolumeNodeTypeEnum.ReplicationBaselineCopy, node.getType());
		assertEquals(PortableVolumeDiskStateEnum.InUse, portableDisk(64703, "RD1000 Disk 4").getState());
		ScPortableVolume.getCreateMethod(service, sc64702, node, sc64703.getReplicationQosNodeList(service)[0], volume(sc64703, "Archive"), sc64703).runMethod();
		assertEquals("100.00 GB", node.getStatus(service).getAttributeValue(ScPortableVolumeNodeStatus.gTotalVolumeSpace).toString());
		listedOnItsNode(64703, node.getInstanceId(), "Archive");
		// PV-4: a disk added to the baseline joins its node
		node.getAddPortableVolumeDisksMethod(service, new ScPortableVolumeDisk[] { portableDisk(64703, "RD1000 Disk 5") }).runMethod();
		assertEquals(2, node.getPortableVolumeDiskList(service).length);

		// PV-6: the encryption key dialog sends the key typed
		StorageCenterService sc = StorageCentersManager.get().getScService(64703);
		ScPortableVolumeNodeUi restore = sc.getScPortableVolumeNode("64703.2705");
		CompletableFuture<Boolean> keyed = ClientTestSupport.open(() -> ScPortableVolumeNodeDialog.editPortableVolumeNodeEncryptionSecurityKey(restore, sc64703));
		JDialog keyDialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScPortableVolumeNodeDialog.class));
		ClientTestSupport.fill(keyDialog, "Security Key", "Offsite-Key-2");
		ClientTestSupport.press(keyDialog, "OK");
		assertTrue(keyed.get(60, TimeUnit.SECONDS));
		sc.flushScPortableVolumeNodeHash();
		assertEquals("Offsite-Key-2", sc.getScPortableVolumeNode("64703.2705").getApiObject().getEncryptionSecurityKey());

		// PV-8: the name typed in a disk's Edit Settings names the disk
		CompletableFuture<Boolean> renamed = ClientTestSupport.open(() -> ScPortableVolumeDiskDialog.editPortableVolumeDisk(sc.getScPortableVolumeDisk(2706), sc64703));
		JDialog diskDialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScPortableVolumeDiskDialog.class));
		ClientTestSupport.fill(diskDialog, "Name", "Offsite Disk 7");
		ClientTestSupport.press(diskDialog, "OK");
		assertTrue(renamed.get(60, TimeUnit.SECONDS));
		assertNotNull(portableDisk(64703, "Offsite Disk 7"));

		// PV-10: Yes on the cancel-erase question stops the erase of disk 6, and the disk's page, open, shows its new state
		ScPortableVolumeDiskUi erasing = sc.getScPortableVolumeDisk(2704);
		showStorageViewer();
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, erasing));
		ClientTestSupport.waitFor("the disk's page", () -> shownOnPage("Erasing"));
		CompletableFuture<Boolean> cancelled = ClientTestSupport.open(() -> ScPortableVolumeDiskDialog.cancelErasePortableVolumeDisk(erasing, sc64703));
		ClientTestSupport.press(ClientTestSupport.showing(ScPortableVolumeDiskDialog.class), "Yes");
		assertTrue(cancelled.get(60, TimeUnit.SECONDS));
		assertEquals(PortableVolumeDiskStateEnum.NotManaged, portableDisk(64703, "RD1000 Disk 6").getState());
		ClientTestSupport.waitFor("the disk's page with its new state", () -> shownOnPage("Not Managed"));

		// PV-11: Yes on the cancel-baseline question drops the volume still being restored
		ScPortableVolumeUi restoring = sc.getScPortableVolume("64703.2707");
		CompletableFuture<Boolean> dropped = ClientTestSupport.pick(restoring, ClientCatalog.getMessage("SC_CancelReplicationBaseline"));
		ClientTestSupport.press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_CancelReplicationBaseline")), "Yes");
		dropped.get(60, TimeUnit.SECONDS);
		ClientTestSupport.waitFor("the restored volume's baseline cancelled", () -> !portableVolumes().contains("64703.2707"));
	}

	/** FC-22: the Charting Viewer turns the cluster's IO counters, read as they run on, into the cluster's current rates. */
	@Test
	void cacheChartingViewerChartsTheClusterIoAsItRuns() throws Exception {
		FluidCacheClusterUi ui = FluidCacheManager.get().getFluidCacheService("31001").getFuildCacheCluster();
		// the viewer first shows the tree's root as the client starts
		ClientTestSupport.waitFor("the storage tree's root shown", () -> Client.getPanel().getStorageViewer().getMainComponent().getComponentCount() > 0);
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().selectFluidCache(ui, FluidCacheClusterPanel.FluidCachePanelTabEnum.Charting, null));
		ClientTestSupport.waitFor("the cluster's tabs", () -> Client.getPanel().getStorageViewer().getFluidCachePanel("31001") != null
				&& Client.getPanel().getStorageViewer().getFluidCachePanel("31001").getTabCount() == 5);
		FluidCacheClusterPanel panel = Client.getPanel().getStorageViewer().getFluidCachePanel("31001");
		panel.selectTab(FluidCacheClusterPanel.FluidCachePanelTabEnum.Charting);
		ClientTestSupport.waitFor("the Charting Viewer tab", () -> ClientTestSupport.first(panel, FluidCacheChartingTab.class, t -> true) != null);
		FluidCacheChartingTab tab = ClientTestSupport.first(panel, FluidCacheChartingTab.class, t -> true);
		ClientTestSupport.waitFor("two samples charted", () -> tab.getManager().getClustersStats(ui.getApiObject(), tab).length >= 2);
		FluidCacheClusterIoUsage[] charted = tab.getManager().getClustersStats(ui.getApiObject(), tab);
		// the seed's latest cluster IO usage runs at 286000 KB/s
		assertEquals(286000, charted[charted.length - 1].getTotalKbPerSecond(), 3000);
	}

	/** PV-5: an hour set to Not Allowed in the schedule grid is sent and read back from the schedule. */
	@Test
	void portableVolumeScheduleEdited() throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> ScPortableVolumeEditScheduleDialog.editPortableVolumeSchedule(StorageCentersManager.get().getScService(64702).getSc(), sc64702));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScPortableVolumeEditScheduleDialog.class));
		ClientTestSupport.waitFor("the schedule grid", () -> ClientTestSupport.first(dialog, CmlScheduleGrid.class, g -> true) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(dialog, CmlScheduleGrid.class, g -> true).getDataModel().setValue(2, 0, PortableVolumePriorityEnum.NotAllowed.getValue()));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		for (ScPortableVolumePrioritySchedule schedule : sc64702.getPortableVolumeSchedule(service).getScheduleList()) {
			assertEquals(schedule.getPriority() == PortableVolumePriorityEnum.NotAllowed, Arrays.asList(schedule.getSundaySchedule()).contains(HourOfDayEnum.Hour_02));
		}
	}

	/** PV-3: Add Volumes on a baseline: the volume picked in the wizard's tree joins the space estimate, and Finish makes it a portable volume the node lists. */
	@Test
	void volumesAddedToABaseline() throws Exception {
		StorageCenterService sc = StorageCentersManager.get().getScService(64702);
		// the user reaches the baseline in the Storage Center's Storage tab, whose volumes the wizard reads
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, sc.getSc()));
		ClientTestSupport.waitFor("the Storage tab", () -> Client.getPanel().getStorageViewer().getStorageCenterPanel(64702) != null
				&& Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getStorageTab() != null);
		ScPortableVolumeNode baseline = sc.getScPortableVolumeNode("64702.2604").getApiObject();
		CompletableFuture<ArrayList<ScPortableVolume>> added = ClientTestSupport.open(() -> ReplicationBaselineWizard.addVolumesToReplicationBaseline(sc.getSc(), baseline));
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("REPL_AddPortableVolumes"));
		ClientTestSupport.waitFor("Archive Mirror in the volumes tree", () -> ClientTestSupport.first(wizard, CmlTreeTablePanel.class, t -> t.getTreeTableTreeNode(sc.getScVolume(5)) != null) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(wizard, CmlTreeTablePanel.class, t -> true).setSelected(sc.getScVolume(5)));
		ClientTestSupport.press(wizard, ClientCatalog.getMessage("SC_AddVolumes"));
		// the disks' used 524 GB and Archive Mirror's actual 80 GB
		ClientTestSupport.waitFor("the estimate with Archive Mirror", () -> ClientTestSupport.showsLabel("604.00 GB"));
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.waitFor("the replication attributes", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("REPL_ReplicationAttributes")));
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(wizard, "Finish");
		assertEquals(1, added.get(60, TimeUnit.SECONDS).size());
		listedOnItsNode(64702, "64702.2604", "Archive Mirror");
	}

	/** Selects the portable volume node in its Storage Center's Storage tab, as a user does, until its Portable Volumes tab lists the volume. */
	private static void listedOnItsNode(long serial, String nodeId, String volume) throws Exception {
		StorageCenterService sc = StorageCentersManager.get().getScService(serial);
		sc.flushScPortableVolumeNodeHash();
		ScPortableVolumeNodeUi node = sc.getScPortableVolumeNode(nodeId);
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, node));
		ClientTestSupport.waitFor(volume + " in the node's Portable Volumes tab", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getPanel().getStorageViewer().getMainComponent(),
				CmlTreeTablePanel.class, t -> t.getRootNode() != null && t.getRootNode().getChildren().stream().anyMatch(n -> volume.equals(String.valueOf(n.getObject())))) != null));
	}

	/** Steps a volume wizard as a user does: the destination chosen, the volume ticked, its options page passed, Finish; whether it answered OK. */
	private static boolean throughVolumeWizard(Callable<Boolean> entry, Class<? extends JDialog> type, String destination, String... volumes) throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.open(entry);
		JDialog wizard = ClientTestSupport.loaded(ClientTestSupport.showing(type));
		choose(wizard, destination, false);
		ClientTestSupport.press(wizard, "Next >");
		choose(wizard, true, volumes);
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(wizard, "Finish");
		return done.get(60, TimeUnit.SECONDS);
	}

	/** In the wizard's showing table that lists an object of the name, selects it, or ticks it (check). */
	private static void choose(JDialog wizard, String name, boolean check) throws Exception {
		choose(wizard, check, name);
	}

	/** In the wizard's showing table that lists objects of the names, selects the first, or ticks them all (check). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void choose(JDialog wizard, boolean check, String... names) throws Exception {
		ClientTestSupport.waitFor(names[0] + " listed", () -> listing(wizard, names[0]) != null);
		SwingUtilities.invokeAndWait(() -> {
			CmlTablePanel table = listing(wizard, names[0]);
			List<Object> rows = new ArrayList<Object>();
			for (String name : names) {
				rows.add(table.getObjectList().stream().filter(o -> name.equals(o.toString())).findFirst().get());
			}
			if (check) {
				table.setChecked(rows);
			} else {
				table.setSelected((CmlApiUiObject) rows.get(0));
			}
		});
	}

	private static CmlTablePanel<?, ?> listing(JDialog wizard, String name) {
		return ClientTestSupport.first(wizard, CmlTablePanel.class, t -> t.getObjectList().stream().anyMatch(o -> name.equals(o.toString())));
	}

	private static String activationName(String restorePoint) {
		try {
			return restorePoint(restorePoint).getDrActivateSetting(service).getName();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Picks the item (its catalog key) of the object's menu and presses OK in the dialog listing the objects it acts on; done when that dialog has closed. */
	private static void pickAndOk(CmlApiUiObject<?> object, String item) throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.pick(object, ClientCatalog.getMessage(item));
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		done.get(60, TimeUnit.SECONDS);
	}

	/** The live volume's object of the client, read again from its Storage Center. */
	private static ScLiveVolumeUi liveVolumeUi(StorageCenterService sc, ScLiveVolume live) {
		sc.flushScLiveVolumeHash();
		return sc.getScLiveVolume(live.getInstanceId());
	}

	/** Opens an edit dialog as its menu item does, ticks the check box and presses OK; whether the dialog answered OK. */
	private static boolean tickAndOk(Callable<Boolean> entry, Class<? extends JDialog> type, String box) throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.open(entry);
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(type));
		ClientTestSupport.press(dialog, box);
		ClientTestSupport.press(dialog, "OK");
		return edited.get(60, TimeUnit.SECONDS);
	}

	private static ScPortableVolumeDisk portableDisk(long sc, String name) throws Exception {
		StorageCentersManager.get().getScService(sc).flushScPortableVolumeDiskHash();
		for (ScPortableVolumeDiskUi disk : StorageCentersManager.get().getScService(sc).getScPortableVolumeDiskList()) {
			if (disk.getApiObject().getName().equals(name)) {
				return disk.getApiObject();
			}
		}
		return null;
	}

	private static List<String> portableVolumes() {
		List<String> ids = new ArrayList<String>();
		StorageCenterService sc = StorageCentersManager.get().getScService(64703);
		sc.flushScPortableVolumeHash();
		for (ScPortableVolumeUi volume : sc.getScPortableVolumeList()) {
			ids.add(volume.getApiObject().getInstanceId());
		}
		return ids;
	}

	/** Whether a page of the main window shows a label of the text. */
	private static boolean shownOnPage(String text) {
		return ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JLabel.class, l -> l.isShowing() && text.equals(l.getText())) != null);
	}

	/** The serial numbers of the Storage Centers the client lists for the cache cluster. */
	private static List<Long> scSerials(FluidCacheService cache) {
		List<Long> serials = new ArrayList<Long>();
		for (StorageCenterUi sc : cache.getStorageCenterList()) {
			serials.add(sc.getApiObject().getScSerialNumber());
		}
		return serials;
	}

	private static int servers(FluidCacheCluster cluster) {
		try {
			return cluster.getServerList(service).length;
		} catch (RallarelApiMethodException e) {
			throw new AssertionError(e);
		}
	}

	private static int devices(FluidCacheCluster cluster) {
		try {
			return cluster.getDeviceList(service).length;
		} catch (RallarelApiMethodException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean remoteConfigured() {
		try {
			return Client.getDataCollector().getRemoteDataCollector(service).isConfigured();
		} catch (RallarelApiMethodException e) {
			throw new AssertionError(e);
		}
	}

	private static DrScReplicationRestorePoint restorePointOrNull(String id) {
		try {
			return restorePoint(id);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static DrScReplicationRestorePoint restorePoint(String id) throws Exception {
		for (DrScReplicationRestorePoint point : DrScReplicationRestorePoint.getList(service, null)) {
			if (point.getInstanceId().equals(id)) {
				return point;
			}
		}
		return null;
	}

	private static ScVolume volume(StorageCenter sc, String name) throws Exception {
		for (ScVolume volume : sc.getVolumeList(service)) {
			if (volume.getName().equals(name)) {
				return volume;
			}
		}
		return null;
	}

	private static ScReplication replicationOf(StorageCenter sc, String sourceVolume) throws Exception {
		for (ScReplication replication : sc.getReplicationList(service)) {
			if (replication.getSourceVolume().getInstanceName().equals(sourceVolume)) {
				return replication;
			}
		}
		return null;
	}

	private static ScLiveVolume liveVolumeOf(StorageCenter sc, String primaryVolume) throws Exception {
		for (ScLiveVolume live : sc.getLiveVolumeList(service)) {
			if (live.getPrimaryVolume().getInstanceName().equals(primaryVolume)) {
				return live;
			}
		}
		return null;
	}

	private static List<Long> progressIndexes(StorageCenter sc) throws Exception {
		List<Long> indexes = new ArrayList<Long>();
		for (com.rallarel.api.objects.storagecenter.ScReplicationProgress progress : sc.getReplicationProgressList(service)) {
			indexes.add(progress.getAttributeValue(com.rallarel.api.objects.storagecenter.ScReplicationProgress.gIndex));
		}
		return indexes;
	}

	/** Brings the storage viewer forward again (the other jobs' tabs show there). */
	private static void showStorageViewer() throws Exception {
		SwingUtilities.invokeAndWait(() -> Client.getPanel().setSelected(Client.getPanel().getStorageViewer()));
	}

	private static CmlTablePanel<?, ?> restorePointTable() {
		Container viewer = Client.getPanel().getReplicationViewer().getMainComponent();
		return viewer == null ? null : ClientTestSupport.first(viewer, CmlTablePanel.class, t -> SwingUtilities.getAncestorOfClass(RestorePointTab.class, t) != null);
	}

	private static CmlTablePanel<?, ?> progressTable() {
		Container viewer = Client.getPanel().getReplicationViewer().getMainComponent();
		return viewer == null ? null : ClientTestSupport.first(viewer, CmlTablePanel.class, t -> SwingUtilities.getAncestorOfClass(RestoreProgressTab.class, t) != null);
	}

	private static List<String> hostnames(FluidCacheServer[] servers) {
		List<String> names = new ArrayList<String>();
		for (FluidCacheServer server : servers) {
			names.add(server.getHostname());
		}
		return names;
	}

	private static List<String> ids(FluidCacheCluster[] clusters) {
		List<String> ids = new ArrayList<String>();
		for (FluidCacheCluster cluster : clusters) {
			ids.add(cluster.getInstanceId());
		}
		return ids;
	}
}
