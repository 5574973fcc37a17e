package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.IpmiPowerStateEnum;
import com.rallarel.api.enums.SaVmWareDatastoreMaxFileSizeEnum;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaIpmiConfiguration;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaSettings;
import com.rallarel.api.objects.serveragent.SaVmWareCluster;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVirtualMachine;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.serveragent.SaZnasServer;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaFolderUi;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeUi;
import com.rallarel.client.serveragent.znas.SaZnasServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerReconnectDialog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server-agent jobs (SA, SA-WIN, SA-VM, SA-ZN, SA-IPMI) as the Servers view and its dialogs run them: the
 * methods the dialogs start, then the view's cache (ServerAgentManager) reloaded from the stand-in.
 */
class ServerAgentJobsTest {

	private static ServerAgentManager manager;

	@BeforeAll
	static void startClient() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the main window", () -> Client.getFrame() != null && Client.getFrame().isShowing() && Client.getPanel() != null);
		manager = ServerAgentManager.get();
	}

	private static void reload() {
		manager.flushCache();
		assertTrue(manager.load());
	}

	private static List<String> names(Iterable<? extends CmlApiUiObject<?>> list) {
		List<String> names = new ArrayList<String>();
		for (CmlApiUiObject<?> ui : list) {
			names.add(ui.getApiObject().getInstanceName());
		}
		return names;
	}

	/**
	 * SA-12, SA-1, SA-2, SA-3, SA-4: the folder tree under the root, the agents' settings changed, a folder created
	 * (with its parent's space-recovery schedule, which its settings dialog reads) and renamed, an empty folder deleted.
	 */
	@Test
	void foldersAndSettings() throws Exception {
		reload();
		SaFolderUi root = manager.getRootFolder();
		assertNotNull(root);
		List<String> folders = names(manager.getChildFolderList(0));
		Collections.sort(folders);
		assertEquals(Arrays.asList("Lab", "Old"), folders);

		SaSettings.SaSettingsModifyMethod modify = manager.getSettings().getModifyMethod(ConnectionManager.getService());
		modify.setNumberOfDaysForReporting(45);
		modify.runMethod();
		assertEquals(45, manager.getLoadSettings().getNumberOfDaysForReporting());

		SaFolderUi old = manager.getChildFolderList(0).stream().filter(f -> f.getApiObject().getName().equals("Old")).findFirst().get();
		assertTrue(old.getApiObject().isEmpty());
		old.getApiObject().getDeleteMethod(ConnectionManager.getService()).runMethod();
		SaFolder.SaFolderCreateMethod create = new SaFolder.SaFolderCreateMethod(ConnectionManager.getService());
		create.setName("Folder A");
		create.setParent(root.getApiObject());
		SaFolder created = create.runMethod().getObjectReturnObj(SaFolder.class);
		assertNotNull(created.getSpaceRecoverySchedule());
		SaFolder.SaFolderModifyMethod rename = created.getModifyMethod(ConnectionManager.getService());
		rename.setName("Folder B");
		rename.runMethod();
		reload();
		folders = names(manager.getChildFolderList(0));
		Collections.sort(folders);
		assertEquals(Arrays.asList("Folder B", "Lab"), folders);
	}

	/** SA-5, SA-8: a registered Windows server and zNAS server appear in the folder chosen, Up, the zNAS with its IPMI interface. */
	@Test
	void registersServerAgentsInTheirFolder() throws Exception {
		reload();
		SaFolder lab = (SaFolder) manager.getFolder(1).getApiObject();
		SaWindowsServer.SaWindowsServerAddMethod add = new SaWindowsServer.SaWindowsServerAddMethod(ConnectionManager.getService(), "");
		add.setHostOrIpAddress("winhost7.example.com");
		add.setPort(27355);
		add.setFolder(lab);
		SaServer windows = add.runMethod().getObjectReturnObj(SaServer.class);
		assertNotNull(windows);

		SaZnasServer.SaZnasServerAddMethod znas = new SaZnasServer.SaZnasServerAddMethod(ConnectionManager.getService(), "znas7.example.com", "nasadmin", "Secret-77",
				"znas7-ipmi.example.com", "ipmiadmin", "Secret-78");
		znas.setAttributeValue(SaWindowsServer.SaWindowsServerAddMethod.gFolder, new RallarelApiObjectInstance<SaFolder>(lab));
		assertNotNull(znas.runMethod().getObjectReturnObj(SaServer.class));

		reload();
		SaWindowsServerUi server = manager.getChildWindowsServersForFolder(1).stream()
				.filter(s -> s.getApiObject().getName().equals("winhost7.example.com")).findFirst().get();
		assertEquals(StatusEnum.Up, server.getApiObject().getStatus());
		assertEquals(windows.getIndex(), Long.parseLong(server.getApiObject().getInstanceId()));
		SaZnasServerUi nas = manager.getChildZNasServersForFolder(1).get(0);
		assertEquals("znas7.example.com", nas.getApiObject().getName());
		SaIpmiConfiguration ipmi = nas.getApiObject().getIpmiConfiguration(ConnectionManager.getService());
		assertEquals("znas7-ipmi.example.com", ipmi.getIpAddressOrHostName());
		assertTrue(ipmi.getIpmiStatus(ConnectionManager.getService()).isConnected());
	}

	/** SA-WIN-3: an agent that is down is up again after a reconnect. */
	@Test
	void reconnectsAnAgentThatIsDown() throws Exception {
		reload();
		SaWindowsServer down = (SaWindowsServer) manager.getWindowsServer(7).getApiObject();
		assertEquals(StatusEnum.Down, down.getStatus());
		// the dialog comes filled with the agent's address and port: OK sends them as they are
		CompletableFuture<Boolean> reconnected = ClientTestSupport.open(() -> SaWindowsServerReconnectDialog.reconnect(down));
		ClientTestSupport.press(ClientTestSupport.showing(SaWindowsServerReconnectDialog.class), "OK");
		assertTrue(reconnected.get(60, TimeUnit.SECONDS));
		reload();
		assertEquals(StatusEnum.Up, manager.getWindowsServer(7).getApiObject().getStatus());
	}

	/**
	 * SA-WIN-6, SA-WIN-9, SA-WIN-10: a volume created on the next free drive of Server 1 is listed under it, space
	 * recovery on a volume adds a run to the server's history, and the volumes' server column finds the server by
	 * its id.
	 */
	@Test
	void windowsVolumes() throws Exception {
		reload();
		SaWindowsServer server = (SaWindowsServer) manager.getWindowsServer(1).getApiObject();
		String free = server.runGetAvailableDriveList(ConnectionManager.getService(), false);
		assertFalse(free.contains("E:\\"));
		SaWindowsVolume.SaWindowsVolumeCreateMethod create = SaWindowsVolume.getCreateMethod(ConnectionManager.getService(), "Logs7", server, StorageSize.parse("20 GB"));
		create.setDriveOrMountPoint("");
		create.setStorageCenter(server.runGetRecommendedStorageCenter(ConnectionManager.getService()));
		SaWindowsVolume created = create.runMethod().getObjectReturnObj(SaWindowsVolume.class);
		assertEquals(free.split(", ")[0], created.getName());

		reload();
		List<SaWindowsVolumeUi> volumes = new ArrayList<SaWindowsVolumeUi>(manager.getChildWindowsVolumesForServer(1));
		assertTrue(names(volumes).contains(created.getName()));
		CmlApiUiColumn serverColumn = SaWindowsVolumeUi.getColumns().get(1);
		for (SaWindowsVolumeUi volume : volumes) {
			assertNotNull(serverColumn.getIcon(volume));
		}

		int runs = server.getSpaceRecoveryRunList(ConnectionManager.getService()).length;
		((SaWindowsVolume) volumes.get(0).getApiObject()).getSpaceRecoveryMethod(ConnectionManager.getService()).runMethod();
		assertEquals(runs + 1, server.getSpaceRecoveryRunList(ConnectionManager.getService()).length);
	}

	/** SA-VM-6, SA-VM-7, SA-VM-9: a datastore made on a VMware cluster is on its hosts, an expanded one grows, an RDM volume serves its machine. */
	@Test
	void datastores() throws Exception {
		reload();
		SaVmWareCluster cluster = (SaVmWareCluster) manager.getVMwareCluster(1).getApiObject();
		SaVmWareDatastore.getCreateMethod(ConnectionManager.getService(), cluster, SaVmWareDatastoreMaxFileSizeEnum.values()[0], "ds7", StorageSize.parse("500 GB"))
				.runMethod();
		reload();
		assertTrue(names(manager.getChildVmWareDatastoresForServer(8)).contains("ds7"));

		SaVmWareDatastoreUi ds1 = manager.getVMwareDatastore(2);
		((SaVmWareDatastore) ds1.getApiObject()).getExpandMethod(ConnectionManager.getService(), StorageSize.parse("2 TB")).runMethod();
		reload();
		assertEquals(StorageSize.parse("2 TB").getBlockSize(), ((SaVmWareDatastore) manager.getVMwareDatastore(2).getApiObject()).getTotalSpace().getBlockSize());

		SaVmWareVirtualMachine vm = manager.getVMwareVirtualMachine(1).getApiObject();
		StorageCenter sc = vm.runGetRecommendedStorageCenter(ConnectionManager.getService());
		assertEquals(64702, sc.getScSerialNumber());
		vm.getCreateRdmVolumeMethod(ConnectionManager.getService(), sc, StorageSize.parse("50 GB"), "rdm7").runMethod();
		reload();
		SaVmWareDatastore[] used = manager.getVMwareVirtualMachine(1).getApiObject().getDatastoreList(ConnectionManager.getService());
		assertTrue(Arrays.stream(used).anyMatch(d -> d.getName().equals("rdm7") && d.isRawDeviceMapping()));
	}

	/** SA-14, SA-13: a Storage Center virtual server made for a virtual machine under its host's server, an existing one assigned. */
	@Test
	void virtualMachinesGetStorageCenterServers() throws Exception {
		reload();
		SaVmWareVirtualMachine vm = manager.getVMwareVirtualMachine(1).getApiObject();
		SaVirtualMachine.SaVirtualMachineCreateScVirtualServerMethod create = vm.getCreateScVirtualServerMethod(ConnectionManager.getService(), "", null, null);
		create.setServerName("vm1-sc");
		create.setStorageCenter(vm.runGetRecommendedStorageCenter(ConnectionManager.getService()));
		create.runMethod();
		reload();
		ScServer[] servers = manager.getVMwareVirtualMachine(1).getApiObject().getScServerList(ConnectionManager.getService());
		assertEquals("vm1-sc", servers[0].getName());
		assertEquals("64702.302", servers[0].getParent().getInstanceId());

		SaVirtualMachine.SaVirtualMachineAssignScVirtualServerMethod assign = vm.getAssignScVirtualServerMethod(ConnectionManager.getService(), null);
		ScPhysicalServer host = (ScPhysicalServer) manager.getPhysicalServer(3).getScServerList(ConnectionManager.getService())[0];
		assign.setScVirtualServer(Arrays.stream(host.getVirtualServerList(ConnectionManager.getService())).filter(v -> v.getName().equals("vm1")).findFirst().get());
		assign.runMethod();
		reload();
		assertEquals(2, manager.getVMwareVirtualMachine(1).getApiObject().getScServerList(ConnectionManager.getService()).length);
	}

	/** SA-IPMI-3, SA-IPMI-5, SA-IPMI-2, SA-IPMI-6: power off and on, clear the event log, reconnect a lost IPMI interface. */
	@Test
	void ipmi() throws Exception {
		reload();
		SaIpmiConfiguration ipmi = ((SaZnasServer) manager.getZNasServer(9).getApiObject()).getIpmiConfiguration(ConnectionManager.getService());
		ipmi.getPowerOffMethod(ConnectionManager.getService()).runMethod();
		assertEquals(IpmiPowerStateEnum.Off, ipmi.getIpmiStatus(ConnectionManager.getService()).getPowerState());
		ipmi.getPowerOnMethod(ConnectionManager.getService()).runMethod();
		assertEquals(IpmiPowerStateEnum.On, ipmi.getIpmiStatus(ConnectionManager.getService()).getPowerState());
		assertEquals(1, ipmi.getIpmiAlertList(ConnectionManager.getService()).length);
		ipmi.getClearSelMethod(ConnectionManager.getService()).runMethod();
		assertEquals(0, ipmi.getIpmiAlertList(ConnectionManager.getService()).length);

		SaIpmiConfiguration lost = ((SaZnasServer) manager.getZNasServer(10).getApiObject()).getIpmiConfiguration(ConnectionManager.getService());
		assertFalse(lost.getIpmiStatus(ConnectionManager.getService()).isConnected());
		lost.getReconnectMethod(ConnectionManager.getService(), "znas2-ipmi.example.com", "ipmiadmin2", "Secret-79").runMethod();
		assertTrue(lost.getIpmiStatus(ConnectionManager.getService()).isConnected());
	}
}
