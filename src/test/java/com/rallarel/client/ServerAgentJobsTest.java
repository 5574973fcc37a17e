package com.rallarel.client;

import static com.rallarel.client.ClientTestSupport.first;
import static com.rallarel.client.ClientTestSupport.ok;
import static com.rallarel.client.ClientTestSupport.pick;
import static com.rallarel.client.ClientTestSupport.settle;
import static com.rallarel.client.ClientTestSupport.showingDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.IpmiPowerStateEnum;
import com.rallarel.api.enums.SpaceRecoveryScheduleEnum;
import com.rallarel.api.enums.SaVmWareDatastoreMaxFileSizeEnum;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaIpmiConfiguration;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaSettings;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareVCenterServer;
import com.rallarel.api.objects.serveragent.SaWindowsCluster;
import com.rallarel.api.objects.serveragent.SaVmWareCluster;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVirtualMachine;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.serveragent.SaZnasServer;
import com.rallarel.api.objects.storagecenter.ScLog;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.event.EventTypeEnum;
import com.rallarel.client.event.EventViewer;
import com.rallarel.client.event.dialogs.SaveEventDialog;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.serveragent.folder.SaFolderDialog;
import com.rallarel.client.serveragent.folder.SaFolderUi;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreCreateDialog;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerDialog;
import com.rallarel.client.serveragent.windows.SaWindowsServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeCreateDialog;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeUi;
import com.rallarel.client.serveragent.znas.SaZnasServerUi;
import com.rallarel.client.storagecenter.objects.sc.ScLogUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerReconnectDialog;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdDefinitionDialog;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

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

	/** Reloads the view's cache once the view's own refreshes have ended (two loads at once fill its lists twice). */
	private static void reload() throws InterruptedException {
		settle();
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

	/** SA-4: a folder that holds only a zNAS server is not empty in the Servers view, so it cannot be deleted. */
	@Test
	void aFolderWithOnlyAZnasServerIsNotEmpty() throws Exception {
		reload();
		SaFolder.SaFolderCreateMethod create = new SaFolder.SaFolderCreateMethod(ConnectionManager.getService());
		create.setName("NAS 7");
		create.setParent(manager.getRootFolder().getApiObject());
		SaFolder folder = create.runMethod().getObjectReturnObj(SaFolder.class);
		SaZnasServer.SaZnasServerAddMethod znas = new SaZnasServer.SaZnasServerAddMethod(ConnectionManager.getService(), "znas17.example.com", "nasadmin", "Secret-77",
				"znas17-ipmi.example.com", "ipmiadmin", "Secret-78");
		znas.setAttributeValue(SaZnasServer.SaZnasServerAddMethod.gFolder, new RallarelApiObjectInstance<SaFolder>(folder));
		SaServer added = znas.runMethod().getObjectReturnObj(SaServer.class);
		reload();
		SaFolderUi shown = manager.getFolder(folder.getIndex());
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getServersViewer().goToServersView(shown));
		ClientTestSupport.waitFor("the folder shown", () -> selected(shown));
		assertFalse(ClientTestSupport.item(shown, ClientCatalog.getMessage("Delete")).isEnabledFor(Collections.singletonList(shown)));
		((SaZnasServer) manager.getZNasServer(added.getIndex()).getApiObject()).getDeleteMethod(ConnectionManager.getService()).runMethod();
		folder.getDeleteMethod(ConnectionManager.getService()).runMethod();
	}

	/** SA-3: a folder whose monthly space recovery runs on the last day (its unused day of month 31) is renamed in its settings dialog. */
	@Test
	void renamesAFolderWhoseScheduleRunsOnTheLastDay() throws Exception {
		reload();
		SaFolder.SaFolderCreateMethod create = new SaFolder.SaFolderCreateMethod(ConnectionManager.getService());
		create.setName("Monthly 7");
		create.setParent(manager.getRootFolder().getApiObject());
		SaFolder folder = create.runMethod().getObjectReturnObj(SaFolder.class);
		SpaceRecoverySchedule lastDay = new SpaceRecoverySchedule(SpaceRecoveryScheduleEnum.Monthly);
		lastDay.setLastDayOfMonth(true);
		lastDay.setDayOfMonth(31);
		SaFolder.SaFolderModifyMethod modify = folder.getModifyMethod(ConnectionManager.getService());
		modify.setSpaceRecoverySchedule(lastDay);
		modify.runMethod();
		reload();
		settle();
		CompletableFuture<Boolean> done = pick(manager.getFolder(folder.getIndex()), ClientCatalog.getMessage("GENERAL_EditSettings"));
		ClientTestSupport.fill(ClientTestSupport.loaded(ClientTestSupport.showing(SaFolderDialog.class)), "Name", "Monthly 8");
		ok(done);
		reload();
		assertEquals("Monthly 8", manager.getFolder(folder.getIndex()).getApiObject().getName());
		folder.getDeleteMethod(ConnectionManager.getService()).runMethod();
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
		SaZnasServerUi nas = manager.getChildZNasServersForFolder(1).stream().filter(z -> z.getApiObject().getName().equals("znas7.example.com")).findFirst().get();
		SaIpmiConfiguration ipmi = nas.getApiObject().getIpmiConfiguration(ConnectionManager.getService());
		assertEquals("znas7-ipmi.example.com", ipmi.getIpAddressOrHostName());
		assertTrue(ipmi.getIpmiStatus(ConnectionManager.getService()).isConnected());
	}

	/** SA-WIN-3, SA-VM-3, SA-ZN-3: agents that are down are up again after a reconnect. */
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

		// SA-VM-3, SA-ZN-3: the host, the vCenter and the zNAS server that are down, reconnected through their menus with the password
		for (CmlApiUiObject<?> agent : Arrays.<CmlApiUiObject<?>> asList(manager.getVMwareEsxServer(11), manager.getVMwareVcenterServer(12), manager.getZNasServer(10))) {
			settle();
			CompletableFuture<Boolean> done = pick(agent, ClientCatalog.getMessage("SA_ReconnectServerAgent"));
			ClientTestSupport.waitFor("the reconnect dialog", () -> showingDialog() != null);
			ClientTestSupport.fill(ClientTestSupport.loaded(showingDialog()), SaZnasServer.SaZnasServerReconnectMethod.gUserPassword.getUiString(), "Secret-55");
			ok(done);
		}
		reload();
		assertEquals(StatusEnum.Up, manager.getVMwareEsxServer(11).getApiObject().getStatus());
		assertEquals(StatusEnum.Up, manager.getVMwareVcenterServer(12).getApiObject().getStatus());
		assertEquals(StatusEnum.Up, manager.getZNasServer(10).getApiObject().getStatus());
	}

	/**
	 * SA-WIN-6, SA-WIN-9, SA-11, SA-WIN-10: a volume created on the next free drive of Server 1 is listed under it,
	 * the volumes' server column finds the server by its id, space recovery run on a volume adds a run to the
	 * history, and the new volume is deleted.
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
		assertTrue(run(manager.getWindowsVolume(1), "SA_RunSpaceRecovery"));
		assertEquals(runs + 1, server.getSpaceRecoveryRunList(ConnectionManager.getService()).length);

		// SA-11: the root folder's space-recovery history lists the runs
		settle();
		CompletableFuture<Boolean> history = pick(manager.getRootFolder(), ClientCatalog.getMessage("SA_SpaceRecoveryHistory"));
		JDialog dialog = ClientTestSupport.showing(SaFolderDialog.class);
		ClientTestSupport.waitFor("the runs", () -> first(dialog, JTable.class, t -> t.getRowCount() == runs + 1) != null);
		ClientTestSupport.press(dialog, "OK");
		history.get(60, TimeUnit.SECONDS);

		// SA-WIN-10: the volume deleted through its menu, its Storage Center volume recycled, is gone from its server
		settle();
		CompletableFuture<Boolean> delete = pick(volumes.stream().filter(v -> v.getApiObject().getInstanceName().equals(created.getName())).findFirst().get(),
				ClientCatalog.getMessage("SC_Delete"));
		ClientTestSupport.waitFor("the delete dialog", () -> showingDialog() != null);
		JDialog deleting = ClientTestSupport.loaded(showingDialog());
		SwingUtilities.invokeAndWait(() -> click(deleting, ClientCatalog.getMessage("SA_RecycleSCVolume")));
		ok(delete);
		reload();
		assertFalse(names(manager.getChildWindowsVolumesForServer(1)).contains(created.getName()));
		assertTrue(created.getScVolumeList(ConnectionManager.getService())[0].isInRecycleBin());
	}

	/** SA-VM-6, SA-VM-8, SA-VM-7, SA-VM-9: a datastore made on a VMware cluster is on its hosts and deleted, an expanded one grows, an RDM volume serves its machine. */
	@Test
	void datastores() throws Exception {
		reload();
		SaVmWareCluster cluster = (SaVmWareCluster) manager.getVMwareCluster(1).getApiObject();
		SaVmWareDatastore.SaVmWareDatastoreCreateMethod create = SaVmWareDatastore.getCreateMethod(ConnectionManager.getService(), cluster,
				SaVmWareDatastoreMaxFileSizeEnum.values()[0], "ds7", StorageSize.parse("500 GB"));
		create.setStorageCenter(cluster.runGetRecommendedStorageCenter(ConnectionManager.getService()));
		create.runMethod();
		reload();
		assertTrue(names(manager.getChildVmWareDatastoresForServer(8)).contains("ds7"));
		// SA-VM-7 on it: Expand Datastore shows the size of its new Storage Center volume
		SaVmWareDatastoreUi ds7 = manager.getChildVmWareDatastoresForServer(8).stream().filter(d -> d.getApiObject().getName().equals("ds7")).findFirst().get();
		CompletableFuture<Boolean> expand = ClientTestSupport.open(() -> SaVmWareDatastoreCreateDialog.expandDatastore(ds7));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(SaVmWareDatastoreCreateDialog.class));
		String size = StorageSize.parse("500 GB").toString();
		ClientTestSupport.waitFor("the current size on the Storage Center", () -> ClientTestSupport.onEdt(() -> first(dialog, JLabel.class, l -> size.equals(l.getText())) != null));
		ClientTestSupport.press(dialog, "Cancel");
		expand.get(60, TimeUnit.SECONDS);
		// SA-VM-8
		assertTrue(run(manager.getChildVmWareDatastoresForServer(8).stream().filter(d -> d.getApiObject().getName().equals("ds7")).findFirst().get(), "SC_Delete"));
		reload();
		assertFalse(names(manager.getChildVmWareDatastoresForServer(8)).contains("ds7"));

		SaVmWareDatastoreUi ds1 = manager.getVMwareDatastore(2);
		((SaVmWareDatastore) ds1.getApiObject()).getExpandMethod(ConnectionManager.getService(), StorageSize.parse("2 TB")).runMethod();
		reload();
		assertEquals(StorageSize.parse("2 TB").getBlockSize(), ((SaVmWareDatastore) manager.getVMwareDatastore(2).getApiObject()).getTotalSpace().getBlockSize());
		// its Storage Center volume is as large now
		assertEquals(StorageSize.parse("2 TB").getBlockSize(), StorageCentersManager.get().getScService(64702).getScVolume(2).getApiObject()
				.getStorageUsage(ConnectionManager.getService()).getConfiguredSpace().getBlockSize());

		SaVmWareVirtualMachine vm = manager.getVMwareVirtualMachine(1).getApiObject();
		StorageCenter sc = vm.runGetRecommendedStorageCenter(ConnectionManager.getService());
		assertEquals(64702, sc.getScSerialNumber());
		vm.getCreateRdmVolumeMethod(ConnectionManager.getService(), sc, StorageSize.parse("50 GB"), "rdm7").runMethod();
		reload();
		SaVmWareDatastore[] used = manager.getVMwareVirtualMachine(1).getApiObject().getDatastoreList(ConnectionManager.getService());
		assertTrue(Arrays.stream(used).anyMatch(d -> d.getName().equals("rdm7") && d.isRawDeviceMapping()));
	}

	/**
	 * SA-14, SA-13: a Storage Center virtual server made for a virtual machine through its wizard, under its host's server, Up
	 * as that server is; an existing one assigned.
	 */
	@Test
	void virtualMachinesGetStorageCenterServers() throws Exception {
		reload();
		SaVmWareVirtualMachine vm = manager.getVMwareVirtualMachine(1).getApiObject();
		settle();
		CompletableFuture<Boolean> done = pick(manager.getVMwareVirtualMachine(1), ClientCatalog.getMessage("SA_CreateVirtualServerStorageCenter"));
		ClientTestSupport.waitFor("the wizard", () -> showingDialog() != null);
		JDialog wizard = ClientTestSupport.loaded(showingDialog());
		selectFirstRow(wizard, "Storage Center 64702");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.fill(wizard, "Server Name", "vm1-sc");
		ClientTestSupport.press(wizard, "Finish");
		done.get(60, TimeUnit.SECONDS);
		reload();
		ScServer[] servers = manager.getVMwareVirtualMachine(1).getApiObject().getScServerList(ConnectionManager.getService());
		assertEquals("vm1-sc", servers[0].getName());
		assertEquals("64702.302", servers[0].getParent().getInstanceId());
		assertEquals(StatusEnum.Up, servers[0].getAttributeValue(ScServer.gStatus));
		assertEquals(ConnectivityEnum.Up, servers[0].getConnectivity());

		SaVirtualMachine.SaVirtualMachineAssignScVirtualServerMethod assign = vm.getAssignScVirtualServerMethod(ConnectionManager.getService(), null);
		ScPhysicalServer host = (ScPhysicalServer) manager.getPhysicalServer(3).getScServerList(ConnectionManager.getService())[0];
		assign.setScVirtualServer(Arrays.stream(host.getVirtualServerList(ConnectionManager.getService())).filter(v -> v.getName().equals("vm1")).findFirst().get());
		assign.runMethod();
		reload();
		assertEquals(2, manager.getVMwareVirtualMachine(1).getApiObject().getScServerList(ConnectionManager.getService()).length);
	}

	/** SA-13: the Hyper-V virtual machine hvvm1 is assigned, through the wizard of its menu, the virtual server of its host's Storage Center server. */
	@Test
	void aHyperVVirtualMachineIsAssignedItsHostsVirtualServer() throws Exception {
		reload();
		settle();
		CompletableFuture<Boolean> done = pick(manager.getWindowsVirtualMachine(2), ClientCatalog.getMessage("SA_AssignVirtualServerStorageCenter"));
		ClientTestSupport.waitFor("the wizard", () -> showingDialog() != null);
		JDialog wizard = ClientTestSupport.loaded(showingDialog());
		selectFirstRow(wizard, "Storage Center 64702");
		ClientTestSupport.press(wizard, "Next >");
		selectFirstRow(wizard, "hvvm1");
		ClientTestSupport.press(wizard, "Finish");
		done.get(60, TimeUnit.SECONDS);
		reload();
		assertEquals("64702.309", manager.getWindowsVirtualMachine(2).getApiObject().getScServerList(ConnectionManager.getService())[0].getInstanceId());
	}

	/** Selects the first row of the dialog's showing table once it names the text. */
	private static void selectFirstRow(JDialog dialog, String text) throws InterruptedException {
		ClientTestSupport.waitFor("a row " + text, () -> ClientTestSupport.onEdt(() -> {
			JTable table = first(dialog, JTable.class, t -> t.isShowing() && t.getRowCount() > 0 && text.equals(String.valueOf(t.getValueAt(0, 0))));
			if (table != null) {
				table.setRowSelectionInterval(0, 0);
			}
			return table != null;
		}));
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

	/** Runs the item of the object's menu and presses OK in the dialog it opens, once the views have settled; the item's answer. */
	private static boolean run(CmlApiUiObject<?> object, String item) throws Exception {
		settle();
		return ok(pick(object, ClientCatalog.getMessage(item)));
	}

	/** Opens the object's Edit Settings dialog, makes the change in it on the event thread and presses OK. */
	private static void edit(CmlApiUiObject<?> object, Consumer<JDialog> change) throws Exception {
		settle();
		CompletableFuture<Boolean> done = pick(object, ClientCatalog.getMessage("GENERAL_EditSettings"));
		ClientTestSupport.waitFor("the settings dialog", () -> showingDialog() != null);
		JDialog dialog = ClientTestSupport.loaded(showingDialog());
		SwingUtilities.invokeAndWait(() -> change.accept(dialog));
		ok(done);
	}

	/** Clicks the check box or button with the text. */
	private static void click(JDialog dialog, String text) {
		first(dialog, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	/** Selects the node with the text in the dialog's tree. */
	private static void select(JDialog dialog, String text) {
		JTree tree = first(dialog, JTree.class, t -> true);
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			if (String.valueOf(path.getLastPathComponent()).equals(text)) {
				tree.setSelectionPath(path);
			}
		}
	}

	/**
	 * SA-5, SA-6, SA-7, SA-8, then SA-WIN-11, SA-VM-10, SA-ZN-5: each kind of agent registered through its dialog in
	 * the root folder is Up there, and is gone after Delete.
	 */
	@Test
	void registersAndUnregistersAgentsThroughTheirDialogs() throws Exception {
		reload();
		String[][] agents = { { "SA_RegisterWindows", "winhost9.example.com" }, { "SA_RegisterVMware", "vc9.example.com" },
				{ "SA_RegisterVMwareEsx", "esx19.example.com" }, { "SA_RegisterZnas", "znas9.example.com" } };
		for (String[] agent : agents) {
			settle();
			CompletableFuture<Boolean> done = pick(manager.getRootFolder(), ClientCatalog.getMessage(agent[0]));
			ClientTestSupport.waitFor("the register dialog", () -> showingDialog() != null);
			JDialog dialog = ClientTestSupport.loaded(showingDialog());
			ClientTestSupport.fill(dialog, SaWindowsServer.SaWindowsServerAddMethod.gHostOrIpAddress.getUiString(), agent[1]);
			if (!agent[0].equals("SA_RegisterWindows")) {
				ClientTestSupport.fill(dialog, SaZnasServer.SaZnasServerAddMethod.gUserName.getUiString(), "admin9");
				ClientTestSupport.fill(dialog, SaZnasServer.SaZnasServerAddMethod.gUserPassword.getUiString(), "Secret-99");
			}
			ok(done);
		}
		reload();
		Map<String, CmlApiUiObject<?>> registered = new LinkedHashMap<String, CmlApiUiObject<?>>();
		List<CmlApiUiObject<?>> root = new ArrayList<CmlApiUiObject<?>>(manager.getChildWindowsServersForFolder(0));
		root.addAll(manager.getChildVmWareVCentersForFolder(0));
		root.addAll(manager.getChildVmWareExsServersForFolder(0));
		root.addAll(manager.getChildZNasServersForFolder(0));
		for (CmlApiUiObject<?> ui : root) {
			if (ui.getApiObject().getInstanceName().endsWith("9.example.com")) {
				registered.put(ui.getApiObject().getInstanceName(), ui);
			}
		}
		assertEquals(4, registered.size());
		for (CmlApiUiObject<?> ui : registered.values()) {
			assertEquals(StatusEnum.Up, ((SaServer) ui.getApiObject()).getStatus());
			assertTrue(run(ui, "Delete"));
		}
		reload();
		assertFalse(names(manager.getChildVmWareVCentersForFolder(0)).contains("vc9.example.com"));
		assertFalse(names(manager.getChildZNasServersForFolder(0)).contains("znas9.example.com"));
		assertFalse(names(manager.getChildWindowsServersForFolder(0)).contains("winhost9.example.com"));
	}

	/** SA-WIN-4, SA-VM-4, SA-ZN-2, SA-9: updating an agent's information (or every agent's) updates it now. */
	@Test
	void updatesAgentInformation() throws Exception {
		reload();
		List<Supplier<CmlApiUiObject<?>>> agents = Arrays.asList(() -> manager.getWindowsServer(1), () -> manager.getVMwareVcenterServer(2),
				() -> manager.getZNasServer(9));
		for (Supplier<CmlApiUiObject<?>> agent : agents) {
			Date before = ((SaServer) agent.get().getApiObject()).getLastUpdate();
			assertTrue(run(agent.get(), "SA_UpdateServerAgentInformation"));
			reload();
			assertTrue(((SaServer) agent.get().getApiObject()).getLastUpdate().after(before));
		}
		Date before = manager.getVMwareEsxServer(3).getApiObject().getLastUpdate();
		assertTrue(run(manager.getRootFolder(), "SA_UpdateInformationOnServer"));
		reload();
		assertTrue(manager.getVMwareEsxServer(3).getApiObject().getLastUpdate().after(before));
	}

	/** SA-10, SA-WIN-5, SA-VM-5: the rescans of every server, a Windows server and a VMware cluster run. */
	@Test
	void rescansForVolumes() throws Exception {
		reload();
		assertTrue(run(manager.getRootFolder(), "SA_RescanForVolumesOnServers"));
		assertTrue(run(manager.getWindowsServer(1), "SA_Rescan"));
		assertTrue(run(manager.getVMwareCluster(1), "SA_Rescan"));
	}

	/** SA-WIN-2, SA-VM-1, SA-VM-2: the auto-manage settings of a Windows cluster, a vCenter and an ESX host changed in their dialogs. */
	@Test
	void editsClusterAndVmWareSettings() throws Exception {
		reload();
		String manageVms = SaWindowsCluster.SaWindowsClusterModifyMethod.gAutoManageVirtualMachinesOnStorageCenters.getUiString();
		edit(manager.getWindowsCluster(4), dialog -> click(dialog, manageVms));
		edit(manager.getVMwareVcenterServer(2), dialog -> click(dialog, SaVmWareVCenterServer.SaVmWareVCenterServerModifyMethod.gAutoManageStorageCenters.getUiString()));
		edit(manager.getVMwareEsxServer(8), dialog -> click(dialog, manageVms));
		reload();
		assertTrue(((SaWindowsCluster) manager.getWindowsCluster(4).getApiObject()).isAutoManageVirtualMachinesOnStorageCenters());
		assertFalse(((SaVmWareVCenterServer) manager.getVMwareVcenterServer(2).getApiObject()).isAutoManageStorageCenters());
		assertTrue(((SaVmWareEsxServer) manager.getVMwareEsxServer(8).getApiObject()).isAutoManageVirtualMachinesOnStorageCenters());
	}

	/** SA-ZN-1: a zNAS server moved to another folder in its settings dialog's folder tree. */
	@Test
	void movesAZnasServerToAnotherFolder() throws Exception {
		reload();
		edit(manager.getZNasServer(9), dialog -> select(dialog, "Lab"));
		reload();
		assertEquals(1, manager.getZNasServer(9).getApiObject().getFolderIndex());
	}

	/** SA-WIN-8: a volume's own space-recovery schedule, chosen in its settings dialog, is the volume's. */
	@Test
	void setsAVolumesSpaceRecoverySchedule() throws Exception {
		reload();
		edit(manager.getWindowsVolume(1), dialog -> first(dialog, JComboBox.class, c -> c.getSelectedItem() == SpaceRecoveryScheduleEnum.Weekly)
				.setSelectedItem(SpaceRecoveryScheduleEnum.Daily));
		reload();
		assertEquals(SpaceRecoveryScheduleEnum.Daily, ((SaWindowsVolume) manager.getWindowsVolume(1).getApiObject()).getSpaceRecoverySchedule().getSchedule());
	}

	/** SA-WIN-1: a Storage Center server linked to a Windows server by hand in its settings dialog is listed there and kept. */
	@Test
	void linksAStorageCenterServerByHand() throws Exception {
		reload();
		SaWindowsServerUi hyperV = manager.getWindowsServer(6);
		settle();
		CompletableFuture<Boolean> done = pick(hyperV, ClientCatalog.getMessage("GENERAL_EditSettings"));
		ClientTestSupport.waitFor("the settings dialog", () -> showingDialog() != null);
		JDialog settings = ClientTestSupport.loaded(showingDialog());
		ClientTestSupport.pressOpening(settings, "Add");
		ClientTestSupport.waitFor("the Storage Center choice", () -> showingDialog() != settings);
		JDialog storageCenters = ClientTestSupport.loaded(showingDialog());
		SwingUtilities.invokeAndWait(() -> first(storageCenters, JTable.class, t -> true).setRowSelectionInterval(0, 0));
		ClientTestSupport.pressOpening(storageCenters, "OK");
		ClientTestSupport.waitFor("the server choice", () -> showingDialog() != settings && showingDialog() != storageCenters);
		JDialog servers = ClientTestSupport.loaded(showingDialog());
		SwingUtilities.invokeAndWait(() -> select(servers, "Server 3"));
		ClientTestSupport.press(servers, "OK");
		ClientTestSupport.waitFor("Server 3 listed", () -> first(settings, JTable.class, t -> t.getRowCount() == 1) != null);
		ClientTestSupport.press(settings, "Cancel");
		done.get(60, TimeUnit.SECONDS);
		assertEquals("Server 3", ((SaWindowsServer) hyperV.getApiObject()).getManualScServerList(ConnectionManager.getService())[0].getName());
	}

	/** SA-WIN-1: the settings dialog of a Windows server registered just now, which has no space-recovery schedule yet, opens. */
	@Test
	void opensTheSettingsOfAWindowsServerJustRegistered() throws Exception {
		reload();
		SaWindowsServer.SaWindowsServerAddMethod add = new SaWindowsServer.SaWindowsServerAddMethod(ConnectionManager.getService(), "");
		add.setHostOrIpAddress("winhost17.example.com");
		add.setPort(27355);
		add.setFolder((SaFolder) manager.getRootFolder().getApiObject());
		long index = add.runMethod().getObjectReturnObj(SaServer.class).getIndex();
		reload();
		settle();
		CompletableFuture<Boolean> done = pick(manager.getWindowsServer(index), ClientCatalog.getMessage("GENERAL_EditSettings"));
		ClientTestSupport.press(ClientTestSupport.loaded(ClientTestSupport.showing(SaWindowsServerDialog.class)), "Cancel");
		done.get(60, TimeUnit.SECONDS);
		((SaWindowsServer) manager.getWindowsServer(index).getApiObject()).getDeleteMethod(ConnectionManager.getService()).runMethod();
	}

	/** MON-1, MON-2, MON-3, MON-4: the Events Viewer shows alerts, events and logs, and saves them to a file. */
	@Test
	void monitoringDataShownAndSaved() throws Exception {
		EventViewer viewer = Client.getPanel().getEventViewer();
		for (EventTypeEnum type : EventTypeEnum.values()) {
			SwingUtilities.invokeAndWait(() -> viewer.selectTab(type));
			ClientTestSupport.waitFor(type + " rows", () -> first(viewer.getMainComponent(), JTable.class, t -> t.getRowCount() > 0) != null);
		}
		// the Log Viewer, left selected, shows its logs newest first
		ClientTestSupport.waitFor("the logs newest first", () -> ClientTestSupport.onEdt(() -> first(viewer.getMainComponent(), JTable.class, ServerAgentJobsTest::newestLogFirst) != null));
		File file = File.createTempFile("monitoring", ".csv");
		file.delete();
		ClientTestSupport.pressOpening(Client.getFrame(), ClientCatalog.getMessage("MONITOR_SaveMonitoringData"));
		JDialog dialog = ClientTestSupport.showing(SaveEventDialog.class);
		ClientTestSupport.fill(dialog, "File", file.getPath());
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.waitFor("the saved file", () -> file.length() > 0 && !dialog.isShowing());
		String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.contains("Power supply 2 of enclosure 1 failed"));
		assertTrue(saved.contains("User Admin logged in"));
		assertTrue(saved.contains("answered slowly"));
		file.delete();
	}

	/**
	 * TA-6, TA-11: without a reporting licence, a Storage Center's Set Threshold Alert Definitions makes no definition (its
	 * Create Threshold Definition dialog shows the refusal) and links none (the definition chosen gives an error box).
	 */
	@Test
	void thresholdDefinitionsNeedAReportingLicence() throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ThresholdStorageCenterObjectSelectDialog.editObjectSettings(64702, ThresholdAlertObjectTypeEnum.StorageCenter, 64702, "Storage Center 64702"));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ThresholdStorageCenterObjectSelectDialog.class));
		selectRow(dialog, 5);
		ClientTestSupport.pressOpening(dialog, ClientCatalog.getMessage("TH_CreateThresholdDefinition"));
		JDialog create = ClientTestSupport.loaded(ClientTestSupport.showing(ThresholdDefinitionDialog.class));
		ClientTestSupport.fill(create, "Name", "Unlicensed");
		ClientTestSupport.fill(create, "Error Settings", "5000");
		ClientTestSupport.press(create, "OK");
		ClientTestSupport.waitFor("the refusal", () -> ClientTestSupport.showsLabel("reporting license"));
		ClientTestSupport.press(create, "Cancel");
		selectRow(dialog, 1);
		ClientTestSupport.press(ClientTestSupport.dialogTitled(CmlUiMessageCatalog.getMessage("Error")), "OK");
		ClientTestSupport.press(dialog, "OK");
		done.get(60, TimeUnit.SECONDS);
		assertEquals(2, TaDefinition.getList(ConnectionManager.getService(), null).length);
		assertEquals(0, TaDefinitionObjectLink.getList(ConnectionManager.getService(), null).length);
	}

	/** Whether the table holds logs, each no older than the one below it. */
	private static boolean newestLogFirst(JTable table) {
		List<Date> times = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			Object log = table.getModel().getValueAt(row, 0);
			if (!(log instanceof ScLogUi)) {
				return false;
			}
			times.add(((ScLogUi) log).getApiObject().getAttributeValue(ScLog.gTime));
		}
		List<Date> newestFirst = new ArrayList<>(times);
		newestFirst.sort(Collections.reverseOrder());
		return times.size() > 1 && times.equals(newestFirst);
	}

	/** Selects the first row of the dialog's table of the rows (the definition slots of an object, or the definitions available for one). */
	private static void selectRow(JDialog dialog, int rows) throws Exception {
		ClientTestSupport.waitFor(rows + " rows", () -> ClientTestSupport.onEdt(() -> first(dialog, JTable.class, t -> t.getRowCount() == rows) != null));
		SwingUtilities.invokeAndWait(() -> first(dialog, JTable.class, t -> t.getRowCount() == rows).setRowSelectionInterval(0, 0));
	}

	/** The enabled button with the text in the IPMI part of the page. */
	private static AbstractButton ipmiButton(Container page, String text) {
		Container ipmi = first(page, Container.class, c -> c.getClass().getSimpleName().equals("SaIpmiConfigurationPanel"));
		return ipmi == null ? null : first(ipmi, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
	}

	/** SA-WIN-7: a clustered volume created through the cluster's Create Volume dialog is among the cluster's volumes. */
	@Test
	void createsAClusteredVolume() throws Exception {
		reload();
		settle();
		CompletableFuture<Boolean> done = pick(manager.getWindowsCluster(4), ClientCatalog.getMessage("DIA_CreateVolume"));
		JDialog dialog = ClientTestSupport.showing(SaWindowsVolumeCreateDialog.class);
		ClientTestSupport.fill(dialog, SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel.getUiString(), "Quorum7");
		ClientTestSupport.fill(dialog, SaWindowsVolume.SaWindowsVolumeCreateMethod.gTotalSpace.getUiString(), "40");
		ok(done);
		reload();
		assertTrue(names(manager.getChildWindowsVolumesForCluster(4)).contains("Quorum7"));
	}

	/**
	 * SA-IPMI-7, SA-IPMI-1, SA-IPMI-4: a zNAS server's page in the Servers view shows its IPMI sensors, and its IPMI
	 * part updates the IPMI information and resets the power, the server staying on.
	 */
	@Test
	void ipmiSensorsAndActionsOnTheServersPage() throws Exception {
		reload();
		SaZnasServerUi znas = manager.getZNasServer(9);
		SaIpmiConfiguration configuration = ((SaZnasServer) znas.getApiObject()).getIpmiConfiguration(ConnectionManager.getService());
		Date updated = configuration.getIpmiStatus(ConnectionManager.getService()).getLastUpdate();
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getServersViewer().goToServersView(znas));
		Container page = Client.getPanel().getServersViewer().getMainComponent();
		ClientTestSupport.waitFor("the fan sensor", () -> first(page, JTable.class, t -> t.getRowCount() > 0 && String.valueOf(t.getValueAt(0, 0)).equals("FAN 1")) != null);
		for (String action : new String[] { "SA_UpdateServerAgentInformation", "SA_PowerReset" }) {
			settle();
			String text = ClientCatalog.getMessage(action);
			// the page is built again after each action: its IPMI part is looked up anew
			ClientTestSupport.waitFor(text, () -> ipmiButton(page, text) != null);
			AbstractButton button = ipmiButton(page, text);
			SwingUtilities.invokeLater(button::doClick);
			ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
			ClientTestSupport.waitFor(action + " done", () -> showingDialog() == null);
		}
		// SA-IPMI-1: the page built after the update lists the fan's reading taken then
		settle();
		ClientTestSupport.waitFor("the fan sensor read at the update", () -> first(page, JTable.class, t -> t.getRowCount() > 0 && String.valueOf(t.getValueAt(0, 0)).equals("FAN 1")) != null);
		assertEquals(IpmiPowerStateEnum.On, configuration.getIpmiStatus(ConnectionManager.getService()).getPowerState());
		assertTrue(configuration.getIpmiStatus(ConnectionManager.getService()).getLastUpdate().after(updated), "updated now");
	}

	/** The tree of the view showing (the Servers view's, once it is chosen). */
	private static CmlTreePanel tree() {
		return first(Client.getFrame(), CmlTreePanel.class, t -> true);
	}

	/** Whether the view's tree has the object selected. */
	private static boolean selected(CmlApiUiObject<?> object) {
		return tree() != null && tree().getSelected() != null && java.util.Objects.equals(tree().getSelected().getKeyHash(), object.getKeyHash());
	}

	/** SA-12: the Servers view's back and forward buttons go to the object shown before and after. */
	@Test
	void serversViewGoesBackAndForward() throws Exception {
		reload();
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getServersViewer().goToServersView(manager.getRootFolder()));
		ClientTestSupport.waitFor("the Servers view", () -> selected(manager.getRootFolder()));
		for (CmlApiUiObject<?> shown : Arrays.<CmlApiUiObject<?>> asList(manager.getWindowsServer(1), manager.getFolder(1))) {
			settle();
			// chosen in the tree, as a user does
			SwingUtilities.invokeAndWait(() -> tree().setSelected(shown.getKeyHash()));
			ClientTestSupport.waitFor(shown + " shown", () -> selected(shown));
		}
		settle();
		SwingUtilities.invokeAndWait(() -> tree().getBackBtn().doClick());
		ClientTestSupport.waitFor("Server 1 again", () -> selected(manager.getWindowsServer(1)));
		SwingUtilities.invokeAndWait(() -> tree().getForwardBtn().doClick());
		ClientTestSupport.waitFor("Lab again", () -> selected(manager.getFolder(1)));
	}
}
