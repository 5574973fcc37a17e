package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dell.storage.setupapi.CrswHostFactory;
import com.dell.storage.setupapi.IrswHostInfo;
import com.dell.storage.setupapi.RSWLibJava;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.EmDiscoveredScInitialConfigStatusEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.EmDiscoveredScInitialConfigStepStatusEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStatus;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.DiscoveredScControllerPort;
import com.rallarel.api.methodobjects.DiscoveredScFaultDomain;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStep;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.api.objects.storagecenter.ScHostCache;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScMapping;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScSupportAssistContactInformation;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.EmDiscoveredStorageCentersService;
import com.rallarel.client.storagecenter.dialogs.hostsetup.LocalhostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.hostsetup.VmWareHostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.mapping.MappingWizard;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.ScMirageInitialConfigurationDialog;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.EmDiscoveredStorageCenterDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.menu.CmlMenuItem;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Storage Center server and initial configuration jobs (SC-SRV, INIT) as the client's dialogs run them: the
 * method a dialog starts, then the Storage Center's cached servers refreshed the way the dialog refreshes them.
 */
class ScServersJobsTest {

	private static StorageCenterService service;

	@BeforeAll
	static void startClient() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the Storage Center's service", () -> StorageCentersManager.get() != null && StorageCentersManager.get().getScService(64702) != null);
		service = StorageCentersManager.get().getScService(64702);
	}

	private static ScServerUi server(long index) {
		refresh();
		return service.getScServer(index);
	}

	/**
	 * Empties the Storage Center's server caches as the dialogs' refresh does, without refreshing the viewers again from the
	 * test's thread (a second Servers viewer refresh beside a dialog's raced it: ServersViewer.java:429).
	 */
	private static void refresh() {
		service.flushScServerHash(true);
		service.flushScServerFolderHash();
		service.flushScServerHbaHash();
		service.flushServerStorageUsageCache();
	}

	private static List<String> hbaNames(long serverIndex) {
		List<String> names = new ArrayList<String>();
		for (ScServerHbaUi hba : service.getScServerHbaListForServer(serverIndex)) {
			names.add(hba.getApiObject().getName());
		}
		return names;
	}

	/**
	 * SC-SRV-25: every server and volume of each Storage Center has the storage usage its page reads (PV-1's space estimate adds
	 * up the volumes'), and the server view offers the default operating system; 64703's DR Host, chosen on its Storage Center's
	 * Storage tab, shows its page with no server space yet.
	 */
	@Test
	void everyServerHasItsStorageUsageAndTheDefaultOperatingSystemIsThere() throws Exception {
		for (StorageCenterService sc : StorageCentersManager.get().getScServiceList()) {
			for (ScServerUi server : sc.getScServerList()) {
				assertNotNull(server.getApiObject().getStorageUsage(ConnectionManager.getService()), sc.getSc() + " " + server.getApiObject().getName());
			}
			for (ScVolumeUi volume : sc.getScVolumeList()) {
				assertNotNull(volume.getApiObject().getStorageUsage(ConnectionManager.getService()), sc.getSc() + " " + volume.getApiObject().getName());
			}
		}
		assertNotNull(service.getScServerOperatingSystem(1L), "the operating system the create dialogs start with");
		ScServerUi drHost = StorageCentersManager.get().getScService(64703).getScServer(2506);
		SwingUtilities.invokeLater(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, drHost));
		String noSpace = ClientCatalog.getMessage("STORE_NoServerSpaceYet");
		ClientTestSupport.waitFor("DR Host's page", () -> {
			CmlApiObjectPanel<?, ?> page = shown(64703, o -> o instanceof ScServer && ((ScServer) o).getName().equals("DR Host"));
			return page != null && ClientTestSupport.onEdt(() -> ClientTestSupport.first(page, JLabel.class, l -> noSpace.equals(l.getText())) != null);
		});
	}

	/**
	 * SC-SRV-5, SC-SRV-6: an HBA removed from a server is offered again when HBAs are added; ticked there beside one entered by
	 * hand, both are added.
	 */
	@Test
	void removedHbaBecomesFreeAndCanBeAddedAgain() throws Exception {
		ScPhysicalServer server1 = (ScPhysicalServer) server(301).getApiObject();
		ScServerHbaUi hba = service.getScServerHbaListForServer(301).iterator().next();
		String name = hba.getApiObject().getName();
		CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), server1.getRemoveHbaMethod(ConnectionManager.getService(), hba.getApiObject()).startMethodAsync(), null);
		server(301);
		assertTrue(!hbaNames(301).contains(name) && hbaNames(0).contains(name), "removed from Server 1 and free: " + hbaNames(0));
		through(server(301), "SC_AddHbasToServer", ClientCatalog.getMessage("SC_AddHbasToServer"), d -> {
			tick(d, name);
			int listed = ClientTestSupport.onEdt(() -> ClientTestSupport.first(d, JTable.class, t -> true).getRowCount());
			JLabel manually = ClientTestSupport.first(d, JLabel.class, l -> ClientCatalog.getMessage("SC_ManuallyAddhba").equals(l.getText()));
			SwingUtilities.invokeLater(() -> manually.dispatchEvent(new MouseEvent(manually, MouseEvent.MOUSE_RELEASED, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1)));
			JDialog entry = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_ManuallyAddhba"));
			ClientTestSupport.fill(entry, "Wwn Or Iscsi Name", "2100CCCCDDDD0001");
			SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(entry, JComboBox.class, c -> true).setSelectedItem(FrontEndTransportTypeEnum.FibreChannel));
			ok(entry);
			ClientTestSupport.waitFor("the entered HBA listed", () -> ClientTestSupport.first(d, JTable.class, t -> t.getRowCount() == listed + 1) != null);
		});
		server(301);
		assertTrue(hbaNames(301).containsAll(Arrays.asList(name, "2100CCCCDDDD0001")), hbaNames(301).toString());
	}

	/** SC-SRV-9, SC-SRV-10: a guest server converted to a virtual server of Server 1, then back to a physical server in its host's folder. */
	@Test
	void convertsAGuestToAVirtualServerAndBack() throws Exception {
		ScPhysicalServer guest = (ScPhysicalServer) server(305).getApiObject();
		ScServer host = server(301).getApiObject();
		CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), guest.getConvertToVirtualMethod(ConnectionManager.getService(), host).startMethodAsync(), null);
		ScServer converted = server(305).getApiObject();
		assertTrue(converted instanceof ScVirtualServer);
		assertEquals(ServerTypeEnum.Virtual, converted.getType());
		assertEquals(301L, converted.getParentIndex());
		CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), new ScVirtualServer.ScVirtualServerConvertToPhysicalMethod(ConnectionManager.getService(), (ScVirtualServer) converted).startMethodAsync(), null);
		ScServer back = server(305).getApiObject();
		assertEquals(ServerTypeEnum.Physical, back.getType());
		assertEquals(0L, back.getParentIndex());
		assertEquals(host.getServerFolderIndex(), back.getServerFolderIndex());
	}

	/** SC-SRV-18, SC-SRV-19: a mapping to a cluster node promoted to the cluster, then demoted to a mapping to each node. */
	@Test
	void promotesAMappingToTheClusterAndDemotesIt() throws Exception {
		ScServer node = server(302).getApiObject();
		ScMappingProfile mapping = node.getMappingProfileList(ConnectionManager.getService())[0];
		assertEquals(Boolean.TRUE, mapping.getAttributeValue(ScMappingProfile.gPromoteAllowed));
		CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), mapping.getPromoteToClusterMethod(ConnectionManager.getService()).startMethodAsync(), null);
		ScServer cluster = server(303).getApiObject();
		ScMappingProfile[] clusterMappings = cluster.getMappingProfileList(ConnectionManager.getService());
		assertEquals(1, clusterMappings.length);
		assertEquals(Boolean.TRUE, clusterMappings[0].getAttributeValue(ScMappingProfile.gDemoteAllowed));
		assertEquals(0, node.getMappingProfileList(ConnectionManager.getService()).length);
		CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), clusterMappings[0].getDemoteToClusterNodesMethod(ConnectionManager.getService()).startMethodAsync(), null);
		assertEquals(0, cluster.getMappingProfileList(ConnectionManager.getService()).length);
		assertEquals(1, node.getMappingProfileList(ConnectionManager.getService()).length);
	}

	/**
	 * SC-SRV-17: Volume 1's mapping to Server 1 given LUN 5 in its Edit Settings wizard; the mapping (the Mappings tab's row)
	 * then requests and uses LUN 5, and so does each of its paths (the Mapping Details rows).
	 */
	@Test
	void editsAMappingsAdvancedSettings() throws Exception {
		server(301);
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(service.getScMappingProfile(501), ClientCatalog.getMessage("GENERAL_EditSettings"));
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_EditMappingSettings"));
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		ClientTestSupport.fill(wizard, "Select Lun To Use", "5");
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		edited.get(60, TimeUnit.SECONDS);
		ScMappingProfile mapping = Arrays.stream(server(301).getApiObject().getMappingProfileList(ConnectionManager.getService()))
				.filter(m -> m.getInstanceId().equals("64702.501")).findFirst().get();
		assertEquals("5 5", mapping.getLunRequested() + " " + mapping.getAttributeValue(ScMappingProfile.gLunUsed));
		assertEquals(Arrays.asList(5L, 5L), Arrays.stream(mapping.getMappingList(ConnectionManager.getService())).map(path -> path.getAttributeValue(ScMapping.gLun)).collect(Collectors.toList()));
	}

	/**
	 * SC-SRV-17: the advanced mapping dialog given a mapping whose preferred controller is no longer on the Storage Center shows
	 * the Storage Center's error, and its OK returns the mapping as given (it had failed on the controls it never laid out).
	 */
	@Test
	void advancedMappingNamingAGoneControllerShowsTheErrorAndKeepsTheMapping() throws Exception {
		ScAdvancedMapping given = new ScAdvancedMapping();
		given.setPreferredController(new RallarelApiObjectInstance<ScController>("64702.999", "Controller 999", ScController.class));
		CompletableFuture<ScAdvancedMapping> edited = ClientTestSupport.open(() -> ScAdvancedMappingDialog.setAdvancedMapping(given, null, server(301), null, false, service, false, false));
		JDialog error = ClientTestSupport.dialogTitled(CmlUiMessageCatalog.getMessage("Error"));
		assertTrue(ClientTestSupport.showsLabel("ScController 64702.999 is not available"));
		SwingUtilities.invokeAndWait(error::dispose);
		ClientTestSupport.press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_AdvancedMapping")), CmlUiMessageCatalog.getMessage("OK"));
		assertEquals("Controller 999", edited.get(60, TimeUnit.SECONDS).getPreferredController().getInstanceName());
	}

	/** SC-SRV-16: Map Volume To Server from a server: the volume picked, Next on each card, and the wizard maps it and closes. */
	@Test
	void mapsAVolumeToAServerThroughTheWizard() throws Exception {
		ScServerUi server3 = server(305);
		CompletableFuture<ScMappingProfile> mapped = ClientTestSupport.open(() -> MappingWizard.mapVolumeToServer(server3));
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_MapVolumeToServer"));
		ClientTestSupport.waitFor("Volume 2 in the volume tree", () -> {
			JTree tree = ClientTestSupport.first(wizard, JTree.class, t -> t.getRowCount() > 1);
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (int row = 0; tree != null && row < tree.getRowCount(); row++) {
						tree.expandRow(row);
						if (String.valueOf(tree.getPathForRow(row).getLastPathComponent()).contains("Volume 2")) {
							tree.setSelectionRow(row);
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return tree != null && tree.getSelectionCount() > 0;
		});
		for (int i = 0; i < 2; i++) {
			ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		}
		ScMappingProfile profile = mapped.get(60, TimeUnit.SECONDS);
		assertEquals("Server 3", profile.getServer().getInstanceName());
		assertEquals("Volume 2", profile.getVolume().getInstanceName());
	}

	/** SC-SRV-21: a host cache's server put in a new server cluster of that host cache. */
	@Test
	void createsAServerClusterOfAHostCache() throws Exception {
		ScHostCache hostCache = (ScHostCache) (Object) server(311).getApiObject();
		ScHostCache.ScHostCacheCreateServerClusterMethod method = hostCache.getCreateServerClusterMethod(ConnectionManager.getService(), "Cache Cluster", new ScPhysicalServer[0]);
		method.addServerList(server(312).getApiObject());
		ScServerCluster cluster = (ScServerCluster) CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScServerCluster.class, ConnectionManager.getService(), method.startMethodAsync(), null);
		assertEquals(311L, server(cluster.getIndex()).getApiObject().getParentIndex());
		assertEquals(cluster.getIndex(), server(312).getApiObject().getParentIndex());
		assertNotNull(server(cluster.getIndex()).getApiObject().getStorageUsage(ConnectionManager.getService()));
	}

	/**
	 * INIT-1, INIT-2, INIT-3, INIT-4, INIT-5, INIT-6, INIT-8, INIT-9, INIT-10: the unconfigured Storage Center discovered through the Data
	 * Collector (all, and by its MAC address), its indicator and disks, its initialization to the end of its steps, the Data Collector
	 * then taking it on at the management address given, and its initial configuration tasks, which it requires until the
	 * configuration wizard has done the last.
	 */
	@Test
	void discoversInitializesAndAddsAnUnconfiguredStorageCenter() throws Exception {
		EmDiscoveredStorageCentersService discovery = new EmDiscoveredStorageCentersService();
		List<EmDiscoveredStorageCenter> found = discovery.discoverStorageCenters(null);
		assertEquals(3, found.size());
		EmDiscoveredStorageCenter sc = found.stream().filter(d -> d.getScSerialNumber() == 64710).findFirst().get();
		// INIT-4: Manually Discover Sc answers an unknown MAC address with the client's own not-found message
		CompletableFuture<EmDiscoveredStorageCenter> byMac = ClientTestSupport.open(EmDiscoveredStorageCenterDialog::discoverByMac);
		JDialog mac = ClientTestSupport.showing(EmDiscoveredStorageCenterDialog.class);
		ClientTestSupport.fill(mac, "Mac Address", "00:11:22:33:44:66");
		ClientTestSupport.press(mac, "OK");
		ClientTestSupport.waitFor("the MAC not found", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_UnableToFindStorageCenterByInputMac")));
		ClientTestSupport.fill(mac, "Mac Address", "00:11:22:33:44:55");
		ClientTestSupport.press(mac, "OK");
		assertEquals(sc.getScSerialNumber(), byMac.get(30, TimeUnit.SECONDS).getScSerialNumber());
		discovery.startBlink(sc, null);
		assertTrue(discovery.discoverStorageCenters(null).get(0).isIndicatorOn());
		assertEquals(3, discovery.getDisks(sc, null).size());

		EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod initialize = new EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod(ConnectionManager.getService(), sc.getInstanceId());
		initialize.setStorageCenterName("Lab Array");
		initialize.setManagementIpv4Address("127.0.0.10");
		initialize.setNewAdminPassword("NewPass-64710");
		initialize.runMethod();
		EmDiscoveredScInitialConfigStatus status = discovery.getInitialConfigStatus(sc, null);
		assertEquals(EmDiscoveredScInitialConfigStatusEnum.Idle, status.getStatus());
		for (EmDiscoveredScInitialConfigStep step : status.getSteps()) {
			assertEquals(EmDiscoveredScInitialConfigStepStatusEnum.Complete, step.getStatus());
		}

		StorageCenter added = (StorageCenter) CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(StorageCenter.class, ConnectionManager.getService(),
				Client.getEmUser().getAddStorageCenterMethod(ConnectionManager.getService(), "127.0.0.10", "Admin", "NewPass-64710").startMethodAsync(), null);
		assertEquals("Lab Array", added.getName());
		assertTrue(added.runRequiresInitialConfiguration(ConnectionManager.getService()));
		ScConfiguration configuration = added.getConfiguration(ConnectionManager.getService());
		CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), configuration.getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(),
				ScInitialConfigurationTasksEnum.SetTime, ScInitialConfigurationTasksEnum.SetSmtp).startMethodAsync(), null);
		assertEquals(Arrays.asList(ScInitialConfigurationTasksEnum.SetTime, ScInitialConfigurationTasksEnum.SetSmtp),
				Arrays.asList(configuration.runGetFinishedInitialConfigurationTasks(ConnectionManager.getService())));
		assertTrue(added.runRequiresInitialConfiguration(ConnectionManager.getService()));
		StorageCentersManager.get().loadStorageCenters(false, true);
		StorageCenterUi scUi = StorageCentersManager.get().getScUi(sc.getScSerialNumber());
		assertNotNull(scUi);
		assertEquals(2, discovery.discoverStorageCenters(null).size());

		// INIT-2: the configuration wizard takes up the tasks left: the front-end review, where INIT-8's down port, ticked in
		// Front End Ports Down, is configured, and its fault domains reviewed; then time, SMTP, SupportAssist and INIT-9's
		// contact information, the update check and the last page
		CompletableFuture<Boolean> configured = ClientTestSupport.open(() -> ScMirageInitialConfigurationDialog.configureSc(scUi));
		JDialog wizard = ClientTestSupport.showing(ScMirageInitialConfigurationDialog.class);
		next(wizard, "Controller Port Fault Domains");
		JDialog downPorts = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_StorageCenterFrontEndPortsDown"));
		ClientTestSupport.waitFor("the down port", () -> ClientTestSupport.first(downPorts, JTable.class, t -> t.getRowCount() > 0) != null);
		click(ClientTestSupport.first(downPorts, JTable.class, t -> t.getRowCount() > 0));
		ok(downPorts);
		next(wizard, "Review Front End Configuration");
		next(wizard, "Initialize Storage Center");
		next(wizard, "Inherit Settings");
		ClientTestSupport.fill(wizard, "Server Host Or Ip Address", "127.0.0.1");
		next(wizard, "Time Settings");
		next(wizard, "Smtp Server Settings");
		next(wizard, "Support Assist Agreement Title");
		String[][] contact = { { "First Name", "Ada" }, { "Last Name", "Lovelace" }, { "Company Name", "Example" }, { "Phone Number", "555-0100" }, { "Email Address", "ada@example.com" },
				{ "Address Line1", "1 Main St" }, { "Address City Or Town", "Springfield" }, { "Address State Or Province Or Region", "IL" }, { "Address Zip Or Postal Code", "62701" } };
		for (String[] field : contact) {
			ClientTestSupport.fill(wizard, field[0], field[1]);
		}
		next(wizard, "Contact Information");
		next(wizard, "Storage Center Up To Date");
		ClientTestSupport.waitFor("the last page", () -> ClientTestSupport.first(wizard, JLabel.class, l -> "Configuration Complete".equals(l.getText())) != null);
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Finish"));
		configured.get(30, TimeUnit.SECONDS);
		assertFalse(added.runRequiresInitialConfiguration(ConnectionManager.getService()));
		ScSupportAssistContactInformation contactInformation = added.getSupportAssistContactInformation(ConnectionManager.getService());
		assertEquals("Ada Lovelace ada@example.com", contactInformation.getFirstName() + " " + contactInformation.getLastName() + " " + contactInformation.getEmailAddress());
		List<String> configuredPorts = new ArrayList<String>();
		for (ScControllerPort port : ((StorageCenter) scUi.getApiObject()).getControllerPortList(ConnectionManager.getService())) {
			if (port.getIndex() == 106) {
				configuredPorts.add(port.getName() + " " + port.getPurpose());
			}
		}
		assertEquals(Arrays.asList("50A5C3D0FCBF006A FrontEnd"), configuredPorts);

		// INIT-10: its embedded ports are set up
		CompletableFuture<Boolean> embedded = ClientTestSupport.open(() -> ScControllerPortDialog.setupEmbeddedPorts(scUi));
		JDialog ports = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_SetUpEmbeddedPorts"));
		ClientTestSupport.fill(ports, ScIscsiFaultDomain.gTargetIpv4Address.getUiString(), "127.0.0.20");
		ClientTestSupport.fill(ports, ScIscsiFaultDomain.gGateway.getUiString(), "127.0.0.1");
		ClientTestSupport.press(ports, CmlUiMessageCatalog.getMessage("OK"));
		assertTrue(embedded.get(30, TimeUnit.SECONDS));
		List<String> targets = new ArrayList<String>();
		for (ScFaultDomain domain : ((StorageCenter) scUi.getApiObject()).getFaultDomainList(ConnectionManager.getService())) {
			if (domain instanceof ScIscsiFaultDomain) {
				targets.add(domain.getName() + " " + ((ScIscsiFaultDomain) domain).getTargetIpv4Address());
			}
		}
		assertEquals(Arrays.asList("Embedded iSCSI Fault Domain 127.0.0.20"), targets);
	}

	/**
	 * INIT-7: Discover And Configure Storage Center on the iSCSI Storage Center 64712: its system and admin pages, then
	 * each of its two iSCSI fault domains given a target, gateway and port addresses, and Apply Configuration initializes
	 * it with those fault domains; Next then has the Data Collector take it on and goes on to the settings it inherits.
	 */
	@Test
	void configuresTheIscsiFaultDomainsOfAStorageCenterItInitializes() throws Exception {
		ClientTestSupport.open(() -> ScMirageInitialConfigurationDialog.discoverAndConfigureSC(false));
		JDialog wizard = ClientTestSupport.showing(ScMirageInitialConfigurationDialog.class);
		try {
			String next = CmlUiMessageCatalog.getMessage("Next");
			ClientTestSupport.press(wizard, next);
			ClientTestSupport.waitFor("the discovered Storage Centers", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0) != null);
			// a card that ends its refresh by enabling the dialog's OK (Rediscover here, the update check's card in INIT-2)
			// offers no Finish where the wizard does not finish
			ClientTestSupport.press(wizard, ClientCatalog.getMessage("SC_Rediscover"));
			assertFalse(ClientTestSupport.onEdt(() -> ((CmlDialog) wizard).getOkBtn().isEnabled()), "Finish on the discover card");
			JTable found = ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0);
			SwingUtilities.invokeAndWait(() -> {
				for (int row = 0; row < found.getRowCount(); row++) {
					if (String.valueOf(found.getValueAt(row, 1)).contains("64712")) {
						found.setRowSelectionInterval(row, row);
					}
				}
			});
			ClientTestSupport.press(wizard, next);
			String[][] system = { { "Management Ipv4", "127.0.0.30" }, { "Top Controller", "127.0.0.31" }, { "Bottom Controller", "127.0.0.32" }, { "Gateway", "127.0.0.1" }, { "Domain Name", "example.com" }, { "Dns Server", "127.0.0.1" } };
			for (String[] field : system) {
				ClientTestSupport.fill(wizard, field[0], field[1]);
			}
			ClientTestSupport.press(wizard, next);
			ClientTestSupport.waitFor("the admin page", () -> ClientTestSupport.first(wizard, JPasswordField.class, f -> true) != null);
			type(wizard, "NewPass-64712", "NewPass-64712");
			ClientTestSupport.press(wizard, next);
			ClientTestSupport.press(wizard, next);
			for (int domain = 1; domain <= 2; domain++) {
				String net = "127.0." + domain + ".";
				String title = ClientCatalog.getMessage("SC_ConfigureIscsiFaultDomainIndex", domain);
				ClientTestSupport.waitFor(title, () -> ClientTestSupport.first(wizard, JLabel.class, l -> title.equals(l.getText())) != null);
				// target, subnet (kept), gateway, then the port of each controller
				type(wizard, net + "100", null, net + "1", net + "11", net + "12");
				ClientTestSupport.press(wizard, next);
			}
			ClientTestSupport.press(wizard, ClientCatalog.getMessage("SC_ApplyConfiguration"));
			ClientTestSupport.waitFor("the initialization", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_MirageInitialConfigAllTasksComplete")));
			List<String> domains = new ArrayList<String>();
			for (EmDiscoveredStorageCenter sc : new EmDiscoveredStorageCentersService().discoverStorageCenters(null)) {
				for (DiscoveredScFaultDomain domain : sc.getScSerialNumber() == 64712 ? sc.getFaultDomains() : new DiscoveredScFaultDomain[0]) {
					for (DiscoveredScControllerPort port : domain.getPorts()) {
						domains.add(domain.getTargetIpv4Address() + " " + port.getIpv4Address());
					}
				}
			}
			domains.sort(null);
			assertEquals(Arrays.asList("127.0.1.100 127.0.1.11", "127.0.1.100 127.0.1.12", "127.0.2.100 127.0.2.11", "127.0.2.100 127.0.2.12"), domains);
			// Next takes the initialized Storage Center on and goes on to the settings it inherits
			ClientTestSupport.press(wizard, next);
			ClientTestSupport.waitFor("the inherit page", () -> ClientTestSupport.first(wizard, JLabel.class, l -> "Inherit Settings".equals(l.getText())) != null);
		} finally {
			SwingUtilities.invokeAndWait(() -> wizard.dispose());
		}
	}

	/**
	 * INIT-1: Discover And Configure Storage Center on 64710 (left uninitialized): its system page goes on with both DNS
	 * servers left empty, its admin page with an address whose domain is in capitals, which the confirm page shows.
	 */
	@Test
	void takesNoDnsServerAndAnAdminAddressWithItsDomainInCapitals() throws Exception {
		ClientTestSupport.open(() -> ScMirageInitialConfigurationDialog.discoverAndConfigureSC(false));
		JDialog wizard = ClientTestSupport.showing(ScMirageInitialConfigurationDialog.class);
		try {
			String next = CmlUiMessageCatalog.getMessage("Next");
			ClientTestSupport.press(wizard, next);
			ClientTestSupport.waitFor("64710 discovered", () -> ClientTestSupport.first(wizard, JTable.class, t -> row(t, "64710") >= 0) != null);
			JTable found = ClientTestSupport.first(wizard, JTable.class, t -> row(t, "64710") >= 0);
			SwingUtilities.invokeAndWait(() -> found.setRowSelectionInterval(row(found, "64710"), row(found, "64710")));
			ClientTestSupport.press(wizard, next);
			String[][] system = { { "Management Ipv4", "127.0.0.40" }, { "Top Controller", "127.0.0.41" }, { "Bottom Controller", "127.0.0.42" }, { "Gateway", "127.0.0.1" } };
			for (String[] field : system) {
				ClientTestSupport.fill(wizard, field[0], field[1]);
			}
			ClientTestSupport.press(wizard, next);
			ClientTestSupport.waitFor("the admin page", () -> ClientTestSupport.first(wizard, JPasswordField.class, f -> true) != null);
			type(wizard, "NewPass-64710", "NewPass-64710", "admin@example.COM");
			ClientTestSupport.press(wizard, next);
			ClientTestSupport.waitFor("the confirm page", () -> ClientTestSupport.first(wizard, JLabel.class, l -> "admin@example.COM".equals(l.getText())) != null);
		} finally {
			SwingUtilities.invokeAndWait(() -> wizard.dispose());
		}
	}

	/** INIT-6: View Disks of the discovered Storage Center 64711 lists its disks under their names. */
	@Test
	void viewsTheDisksOfADiscoveredStorageCenterByName() throws Exception {
		EmDiscoveredStorageCenter sc = new EmDiscoveredStorageCentersService().discoverStorageCenters(null).stream().filter(d -> d.getScSerialNumber() == 64711).findFirst().get();
		CompletableFuture<Boolean> shown = ClientTestSupport.open(() -> EmDiscoveredStorageCenterDialog.showDisks(sc));
		JDialog dialog = ClientTestSupport.showing(EmDiscoveredStorageCenterDialog.class);
		ClientTestSupport.waitFor("the disks", () -> ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 2) != null);
		List<String> names = ClientTestSupport.onEdt(() -> {
			JTable disks = ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 2);
			List<String> shownNames = new ArrayList<String>();
			for (int row = 0; row < disks.getRowCount(); row++) {
				shownNames.add(((JLabel) disks.prepareRenderer(disks.getCellRenderer(row, 0), row, 0)).getText());
			}
			return shownNames;
		});
		ClientTestSupport.press(dialog, CmlUiMessageCatalog.getMessage("OK"));
		assertTrue(shown.get(30, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("01-01", "01-02"), names);
	}

	/**
	 * SC-SRV-1, SC-SRV-4, SC-SRV-3, SC-SRV-12: Create Server from the Servers node (not without a name) with the free HBA ticked, a virtual server created
	 * under it, the server renamed through Edit Settings (the virtual server's Parent then reads the new name), the virtual server
	 * renamed (none without a name), and that virtual server deleted.
	 */
	@Test
	void createsEditsAndDeletesServersThroughTheirDialogs() throws Exception {
		through(service.loadStorageRootNodes().get(StorageCenterService.NODE_SERVERS), "DIA_CreateServer", ClientCatalog.getMessage("DIA_CreateServer") + " [", d -> {
			ClientTestSupport.emptyNameRefused(d);
			ClientTestSupport.fill(d, "Name", "Test Server");
			tick(d, "21000024FF4B3C01");
		});
		ScServerUi server = serverNamed("Test Server");
		assertEquals(Arrays.asList("21000024FF4B3C01"), hbaNames(server.getApiObjectIndex()));
		assertEquals(Arrays.asList(FrontEndTransportTypeEnum.FibreChannel), Arrays.asList(server.getApiObject().getPortType()));

		named(server, "DIA_CreateVirtualServer", "DIA_CreateVirtualServer", "Test Guest");
		ScServerUi guest = serverNamed("Test Guest");
		assertEquals(ServerTypeEnum.Virtual, guest.getApiObject().getType());
		assertEquals(server.getApiObjectIndex(), guest.getApiObject().getParentIndex());
		assertEquals(Arrays.asList(FrontEndTransportTypeEnum.FibreChannel), Arrays.asList(guest.getApiObject().getPortType()));

		named(server, "GENERAL_EditSettings", "SC_EditServerSettings", "Test Server E");
		// the virtual server's Parent reads its parent's new name
		assertEquals("Test Server E", serverNamed("Test Guest").getApiObject().getParent().getInstanceName());
		named(guest, "GENERAL_EditSettings", "SC_EditServerSettings", "Test Guest E");
		guest = serverNamed("Test Guest E");

		CompletableFuture<Boolean> delete = ClientTestSupport.pick(guest, ClientCatalog.getMessage("SC_Delete"));
		ok(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_Delete")));
		delete.get(30, TimeUnit.SECONDS);
		assertFalse(serverNames().contains("Test Guest E"));
	}

	/** SC-SRV-2, SC-SRV-7, SC-SRV-8: Create Server Cluster from the Servers node (not without a name), Server 3 put in it through Add Server To Cluster, then taken out of it. */
	@Test
	void createsAClusterAndMovesAServerInAndOut() throws Exception {
		named(service.loadStorageRootNodes().get(StorageCenterService.NODE_SERVERS), "DIA_CreateServerCluster", "DIA_CreateServerCluster", "Test Cluster");
		ScServerUi cluster = serverNamed("Test Cluster");
		assertEquals(ServerTypeEnum.Cluster, cluster.getApiObject().getType());

		CompletableFuture<Boolean> add = ClientTestSupport.pick(server(305), ClientCatalog.getMessage("SC_AddServerToCluster"));
		JDialog select = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_AddServerToCluster"));
		ClientTestSupport.waitFor("the clusters", () -> ClientTestSupport.first(select, JTree.class, t -> t.getRowCount() > 1) != null);
		JTree clusters = ClientTestSupport.first(select, JTree.class, t -> t.getRowCount() > 1);
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < clusters.getRowCount(); row++) {
				if (String.valueOf(clusters.getPathForRow(row).getLastPathComponent()).contains("Test Cluster")) {
					clusters.setSelectionRow(row);
				}
			}
		});
		ClientTestSupport.pressOpening(select, CmlUiMessageCatalog.getMessage("OK"));
		answerYes();
		closed(select);
		add.get(30, TimeUnit.SECONDS);
		assertEquals(cluster.getApiObjectIndex(), server(305).getApiObject().getParentIndex());

		CompletableFuture<Boolean> remove = ClientTestSupport.pick(server(305), ClientCatalog.getMessage("SC_RemoveFromCluster"));
		JDialog removing = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_RemoveFromCluster"));
		ClientTestSupport.pressOpening(removing, CmlUiMessageCatalog.getMessage("OK"));
		answerYes();
		closed(removing);
		remove.get(30, TimeUnit.SECONDS);
		assertEquals(0L, server(305).getApiObject().getParentIndex());
	}

	/** SC-SRV-13, SC-SRV-14, SC-SRV-15: a server folder created under Servers and renamed through Edit Settings (neither without a name; its path and its server's follow), then deleted. */
	@Test
	void createsRenamesAndDeletesAServerFolder() throws Exception {
		through(service.loadStorageRootNodes().get(StorageCenterService.NODE_SERVERS), "SC_CreateServerFolder", ClientCatalog.getMessage("SC_CreateServerFolder"), d -> {
			ClientTestSupport.emptyNameRefused(d);
			ClientTestSupport.fill(d, "Name", "Test Folder");
		});
		ScServerFolderUi folder = folderNamed("Test Folder");
		ScPhysicalServer.ScPhysicalServerCreateMethod host = new ScPhysicalServer.ScPhysicalServerCreateMethod(ConnectionManager.getService(), "Test Host", (StorageCenter) service.getSc().getApiObject());
		host.setServerFolder(folder.getApiObject());
		host.runMethod();

		named(folder, "GENERAL_EditSettings", "SC_EditServerFolderSettings", "Test Folder E");
		folder = folderNamed("Test Folder E");
		// the folder's Folder Path and its server's follow the new name
		assertEquals("Test Folder E/", folder.getApiObject().getAttributeValue(ScServerFolder.gFolderPath));
		assertEquals("Test Folder E/", serverNamed("Test Host").getApiObject().getServerFolderPath());
		serverNamed("Test Host").getApiObject().getDeleteMethod(ConnectionManager.getService()).runMethod();

		CompletableFuture<Boolean> delete = ClientTestSupport.pick(folder, ClientCatalog.getMessage("SC_Delete"));
		ok(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_Delete")));
		delete.get(30, TimeUnit.SECONDS);
		for (ScServerFolderUi left : service.getScServerFolderList()) {
			assertFalse(left.getApiObject().getName().startsWith("Test Folder"), left.getApiObject().getName());
		}
	}

	/**
	 * SC-SRV-11, SC-SRV-20: Apply Replay Profile To Server on Server 1 gives its mapped volume the profile ticked; a second
	 * mapping of Server 1 ticked in Remove Mappings is removed, and its volume, mapped nowhere else, is free again.
	 */
	@Test
	void appliesAReplayProfileToAServersVolumesAndRemovesAMapping() throws Exception {
		through(server(301), "SC_ApplyReplayProfileToServer", ClientCatalog.getMessage("SC_ApplyProfileToServer"), d -> tick(d, "Hourly"));
		ScVolume volume1 = (ScVolume) server(301).getApiObject().getMappingProfileList(ConnectionManager.getService())[0].getVolume().getApiObject(ConnectionManager.getService());
		List<String> profiles = new ArrayList<String>();
		for (ScReplayProfile profile : volume1.getReplayProfileList(ConnectionManager.getService())) {
			profiles.add(profile.getName());
		}
		assertTrue(profiles.contains("Hourly"), profiles.toString());

		CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), volume2().getMapToServerMethod(ConnectionManager.getService(), server(301).getApiObject()).startMethodAsync(), null);
		through(server(301), "SC_RemoveMappings", ClientCatalog.getMessage("SC_RemoveMappings"), d -> tick(d, "Volume 2"));
		List<String> mapped = new ArrayList<String>();
		for (ScMappingProfile mapping : server(301).getApiObject().getMappingProfileList(ConnectionManager.getService())) {
			mapped.add(mapping.getVolume().getInstanceName());
		}
		assertEquals(Arrays.asList("Volume 1"), mapped);
		assertFalse(volume2().isMapped(), "Volume 2 is offered to Map Volume To Server again");
	}

	private static ScVolume volume2() {
		ScVolume found = null;
		for (ScVolumeUi volume : service.getScVolumeHash().values()) {
			found = "Volume 2".equals(volume.getApiObject().getName()) ? volume.getApiObject() : found;
		}
		return found;
	}

	/**
	 * SC-SRV-22, SC-SRV-23, SC-SRV-24: the down FluidFS legacy cluster deleted once its name is typed; the down HBA of remote
	 * Storage Center 64703 removed, then that remote Storage Center's server object deleted.
	 */
	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void deletesALegacyClusterAndARemoteStorageCenterWithItsDownHba() throws Exception {
		through(server(307), "SC_Delete", ClientCatalog.getMessage("NAS_DeleteFluidFSCluster"), d -> type(d, "FluidFS Legacy Cluster"));
		assertFalse(serverNames().contains("FluidFS Legacy Cluster"));

		through(server(304), "SC_RemoveHbasFromRemoteStorageCenter", ClientCatalog.getMessage("SC_RemoveHbasFromRemoteStorageCenter"), d -> tick(d, "50A5C3D0FCBB0102"));
		server(304);
		assertFalse(hbaNames(304).contains("50A5C3D0FCBB0102"), hbaNames(304).toString());

		// the remote Storage Center's own Delete item (the other one is for servers)
		ScServerUi remote = server(304);
		CmlMenuItem delete = null;
		for (Object each : remote.getContextMenu(null).getMenuItems()) {
			CmlMenuItem item = (CmlMenuItem) each;
			delete = ClientCatalog.getMessage("SC_Delete").equals(item.getText()) && item.isEnabledFor(Arrays.asList(remote)) ? item : delete;
		}
		CmlMenuItem enabled = delete;
		CompletableFuture<Boolean> deleted = ClientTestSupport.open(() -> enabled.run(Arrays.asList(remote)));
		ok(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_Delete")));
		deleted.get(30, TimeUnit.SECONDS);
		assertFalse(serverNames().contains("Storage Center 64703"));
	}

	/** The server of that name, once the Storage Center's servers are refreshed. */
	private static ScServerUi serverNamed(String name) {
		refresh();
		for (ScServerUi server : service.getScServerList()) {
			if (name.equals(server.getApiObject().getName())) {
				return server;
			}
		}
		throw new AssertionError("no server " + name + " in " + serverNames());
	}

	private static List<String> serverNames() {
		refresh();
		List<String> names = new ArrayList<String>();
		for (ScServerUi server : service.getScServerList()) {
			names.add(server.getApiObject().getName());
		}
		return names;
	}

	private static ScServerFolderUi folderNamed(String name) {
		for (ScServerFolderUi folder : service.getScServerFolderList()) {
			if (name.equals(folder.getApiObject().getName())) {
				return folder;
			}
		}
		throw new AssertionError("no server folder " + name);
	}

	/**
	 * Picks the object's menu item; in the dialog it opens an empty name is refused, then types the name into the Name field and
	 * presses OK; done when the dialog has closed.
	 */
	private static void named(CmlApiUiObject<?> object, String item, String title, String name) throws Exception {
		through(object, item, ClientCatalog.getMessage(title), d -> {
			ClientTestSupport.emptyNameRefused(d);
			ClientTestSupport.fill(d, "Name", name);
		});
	}

	/** Picks the object's menu item, fills in the dialog titled so as a user does and presses OK; done when the dialog has closed. */
	private static void through(CmlApiUiObject<?> object, String item, String title, Filling filling) throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.pick(object, ClientCatalog.getMessage(item));
		JDialog dialog = ClientTestSupport.dialogTitled(title);
		filling.fill(dialog);
		ok(dialog);
		done.get(60, TimeUnit.SECONDS);
	}

	private interface Filling {
		void fill(JDialog dialog) throws Exception;
	}

	/** Presses Next once the wizard shows the page of that headline. */
	private static void next(JDialog wizard, String page) throws Exception {
		ClientTestSupport.waitFor(page, () -> ClientTestSupport.first(wizard, JLabel.class, l -> page.equals(l.getText())) != null);
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
	}

	/** Presses OK in the dialog, and waits until it has closed. */
	private static void ok(JDialog dialog) throws Exception {
		ClientTestSupport.pressOpening(dialog, CmlUiMessageCatalog.getMessage("OK"));
		closed(dialog);
	}

	private static void closed(JDialog dialog) throws Exception {
		ClientTestSupport.waitFor(dialog.getTitle() + " closed", () -> !dialog.isShowing());
	}

	/** Answers Yes to the question the client asks. */
	private static void answerYes() throws Exception {
		ClientTestSupport.press(ClientTestSupport.dialogTitled(CmlUiMessageCatalog.getMessage("Question")), "Yes");
	}

	/** Types the texts into the showing editable fields of the window, in their order (null: that field is kept). */
	private static void type(JDialog window, String... texts) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<JTextComponent> fields = new ArrayList<JTextComponent>();
			for (Component c : ClientTestSupport.components(window, new ArrayList<Component>())) {
				if (c instanceof JTextComponent && c.isShowing() && ((JTextComponent) c).isEditable()) {
					fields.add((JTextComponent) c);
				}
			}
			for (int i = 0; i < texts.length; i++) {
				if (texts[i] != null) {
					fields.get(i).setText(texts[i]);
				}
			}
		});
	}

	/** Clicks the check box of the table's first row as a user does. */
	private static void click(JTable table) throws Exception {
		click(table, 0);
	}

	/** Clicks the check box of the first row of the window's table that shows the text. */
	private static void tick(JDialog window, String text) throws Exception {
		ClientTestSupport.waitFor(text, () -> ClientTestSupport.first(window, JTable.class, t -> row(t, text) >= 0) != null);
		JTable table = ClientTestSupport.first(window, JTable.class, t -> row(t, text) >= 0);
		click(table, row(table, text));
	}

	private static int row(JTable table, String text) {
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int column = 0; column < table.getColumnCount(); column++) {
				if (String.valueOf(table.getValueAt(row, column)).contains(text)) {
					return row;
				}
			}
		}
		return -1;
	}

	private static void click(JTable table, int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int column = 0; column < table.getColumnCount(); column++) {
				if (table.getValueAt(row, column) instanceof Boolean) {
					Rectangle cell = table.getCellRect(row, column, true);
					for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
						table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
								cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
					}
				}
			}
		});
	}

	/**
	 * HOST-2, HOST-3: Set Up VMware Host with the stand-in's vCenter: its cluster's two hosts log in to the iSCSI fault domain, a
	 * host row's View Host Configuration shows that host's configuration, and Create Servers makes a server for each host.
	 */
	@Test
	void setsUpTheHostsOfAVCenterAndShowsAHostsConfiguration() throws Exception {
		CompletableFuture<ScServer> created = ClientTestSupport.open(() -> VmWareHostSetupWizard.setupVmwareHosts(StorageCentersManager.get().getScUi(64702), null));
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("HostSetup_SetupVmWareHostForSc"));
		ClientTestSupport.fill(wizard, ClientCatalog.getMessage("SC_SetupVmwareHostHostname"), "vcenter.example.com");
		ClientTestSupport.fill(wizard, ClientCatalog.getMessage("DIA_UserName"), "root");
		ClientTestSupport.fill(wizard, ClientCatalog.getMessage("DIA_Password"), "secret");
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		ClientTestSupport.press(wizard, ClientCatalog.getMessage("HostSetup_Login"));
		ClientTestSupport.waitFor("the vCenter's hosts", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_SetupVmWareHostVCenterInformation")));
		JTable hosts = ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() == 3);
		ClientTestSupport.pickFromRow(hosts, 1, ClientCatalog.getMessage("HostSetup_ViewHostConfiguration"));
		JDialog host = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_SetupHosHostInformation"));
		ClientTestSupport.waitFor("the host's configuration", () -> ClientTestSupport.showsLabel("esx1.example.com"));
		ClientTestSupport.press(host, CmlUiMessageCatalog.getMessage("OK"));
		ClientTestSupport.press(wizard, ClientCatalog.getMessage("HostSetup_CreateServers"));
		created.get(60, TimeUnit.SECONDS);
		refresh();
		List<String> names = new ArrayList<String>();
		for (ScServerUi server : service.getScServerList()) {
			names.add(server.getApiObject().getName());
		}
		assertTrue(names.containsAll(Arrays.asList("esx1.example.com", "esx2.example.com")), names.toString());
	}

	/**
	 * HOST-1, SC-SRV-25: Set Up This Host on Storage Center 64702, run on the event thread as its Actions menu runs it: its
	 * iSCSI fault domain ticked, Login turns iSCSI on and logs in, the Storage Center then sees the host's initiator, and Create
	 * Server makes the server with that HBA; with Create Volume ticked, Finish hands back the server and opens the volume wizard,
	 * whose volume's page is shown after its Finish; the server's Connectivity tab shows the HBA's paths.
	 */
	@Test
	void setsUpThisHostOverIscsi() throws Exception {
		CompletableFuture<ScServer> created = new CompletableFuture<ScServer>();
		SwingUtilities.invokeLater(() -> {
			ScServer made = LocalhostSetupWizard.setupLocalhost(StorageCentersManager.get().getScUi(64702), null);
			if (made != null) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, new ScServerUi(made));
			}
			created.complete(made);
		});
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("HostSetup_SetupLocalHostOnSc"));
		ClientTestSupport.waitFor("the fault domain", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0) != null);
		click(ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0));
		ClientTestSupport.press(wizard, ClientCatalog.getMessage("HostSetup_Login"));
		ClientTestSupport.press(wizard, ClientCatalog.getMessage("HostSetup_CreateServer"));
		ClientTestSupport.press(wizard, ClientCatalog.getMessage("HostSetup_CreateVolume"));
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Finish"));
		JDialog volume = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("DIA_CreateVolume"));
		// the wizard hands back its server, which is chosen, before the volume wizard its Finish queued is shown
		ScServer server = created.get(60, TimeUnit.SECONDS);
		ClientTestSupport.settle();
		ClientTestSupport.fill(volume, "Name", "Host Volume");
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(volume, JTree.class, t -> true).setSelectionRow(0));
		String finish = CmlUiMessageCatalog.getMessage("Finish");
		String next = CmlUiMessageCatalog.getMessage("Next");
		for (int i = 0; i < 8 && ClientTestSupport.first(volume, javax.swing.AbstractButton.class, b -> finish.equals(b.getText()) && b.isEnabled()) == null; i++) {
			ClientTestSupport.press(volume, next);
			ClientTestSupport.waitFor("the next card", () -> ClientTestSupport.first(volume, javax.swing.AbstractButton.class, b -> next.equals(b.getText()) && b.isEnabled()) != null);
		}
		ClientTestSupport.press(volume, finish);
		ClientTestSupport.waitFor("the new volume's page", () -> shown(64702, o -> o instanceof ScVolume && ((ScVolume) o).getName().equals("Host Volume")) != null);
		assertNotNull(server);
		IrswHostInfo host = CrswHostFactory.getHostInfoObj();
		RSWLibJava.getHostInfo(host);
		List<String> hbas = new ArrayList<String>();
		for (ScServerHba hba : StorageCentersManager.get().getScUi(64702).getApiObject().getServerHbaList(ConnectionManager.getService())) {
			if (hba.getServerIndex() == server.getIndex()) {
				hbas.add(hba.getIscsiName() + " " + hba.getConnectivity());
			}
		}
		assertEquals(Arrays.asList(host.getInitiatorName().trim() + " Up"), hbas);
		ScServerUi made = server(server.getIndex());
		assertEquals(ConnectivityEnum.Up, made.getApiObject().getConnectivity());
		assertEquals(Arrays.asList(FrontEndTransportTypeEnum.Iscsi), Arrays.asList(made.getApiObject().getPortType()));
		connectivityShows(made, t -> t.getRowCount() == 4 && String.valueOf(t.getValueAt(0, 0)).contains(host.getInitiatorName().trim()));
	}

	/** SC-SRV-25: Server 1's Connectivity tab, short of room, draws each HBA's path table at a real width (it was a few pixels wide). */
	@Test
	void showsAServersPathTablesAtTheirWidth() throws Exception {
		connectivityShows(server(301), t -> t.getRowCount() == 2 && t.getParent().getWidth() >= 300);
	}

	/** The page the Storage Center's page shows of an object that passes the test, if it shows one. */
	private static CmlApiObjectPanel<?, ?> shown(long serial, java.util.function.Predicate<Object> test) {
		return ClientTestSupport.onEdt(() -> {
			Container page = Client.getPanel().getStorageViewer().getStorageCenterPanel(serial);
			return page == null ? null : ClientTestSupport.first(page, CmlApiObjectPanel.class, p -> p.getApiUiObj() != null && test.test(p.getApiUiObj().getApiObject()));
		});
	}

	/** Opens the server's page on the Storage tab and its Connectivity tab, as a user does, until that shows a table that passes the test. */
	private static void connectivityShows(ScServerUi server, java.util.function.Predicate<JTable> test) throws InterruptedException {
		ClientTestSupport.waitFor("the server's Connectivity tab", () -> {
			Container page = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702);
			CmlApiObjectPanel<?, ?> shown = page == null ? null : ClientTestSupport.first(page, CmlApiObjectPanel.class, p -> server.equals(p.getApiUiObj()));
			JTabbedPane tabs = shown == null ? null : ClientTestSupport.first(shown, JTabbedPane.class, t -> t.indexOfTab("Connectivity") >= 0);
			SwingUtilities.invokeLater(() -> {
				if (tabs == null) {
					Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, server);
				} else {
					tabs.setSelectedIndex(tabs.indexOfTab("Connectivity"));
				}
			});
			return tabs != null && ClientTestSupport.first(shown, JTable.class, test) != null;
		});
	}
}
