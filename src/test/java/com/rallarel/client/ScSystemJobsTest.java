package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.client.enterprisemanager.dialogs.EmUserDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScFruTicketDialog;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsWizard;
import com.rallarel.client.storagecenter.dialogs.save.SaveStorageUsageDialog;
import com.rallarel.client.storagecenter.dialogs.save.SaveIoUsageDialog;
import com.rallarel.client.storagecenter.objects.sc.ScAlertUi;
import javax.swing.JTextField;
import com.rallarel.api.enums.DirectoryServiceStatusEnum;
import com.rallarel.api.objects.storagecenter.ScDirectoryService;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScDirectoryServiceDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.DirectoryServiceWizard;
import com.rallarel.client.enterprisemanager.dialogs.EmDataCollectorDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistSettingsDialog;
import javax.swing.JTable;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.client.storagecenter.objects.sc.ScDirectoryUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.storagecenter.objects.sc.ScUiCache;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScDirectoryUserGroupDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserDialog;
import com.rallarel.api.objects.storagecenter.ScDirectoryUserGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import com.rallarel.client.storagecenter.objects.sc.ScSyslogServerUi;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSshSettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSmtpSettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScIpFilterViolationsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScIpFilterDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSyslogServerDialog;
import com.rallarel.api.objects.storagecenter.ScSmtpSettings;
import com.rallarel.api.objects.storagecenter.ScIpFilterAccessFailure;
import com.rallarel.api.objects.storagecenter.ScIpFilter;
import com.rallarel.api.objects.storagecenter.ScSyslogServer;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.FruTicketStatusEnum;
import com.rallarel.api.enums.InstallServiceImpactEnum;
import com.rallarel.api.enums.ReportFrequencyEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.UpdateStatusEnum;
import com.rallarel.api.objects.enterprisemanager.EmScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager;
import com.rallarel.api.objects.storagecenter.ScSnmpSettings;
import com.rallarel.api.objects.storagecenter.ScUpdate;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.ScUserGroup;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.StorageCenterRestartDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure.ScEnclosureRemoveDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSecureDataDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSnmpSettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistProxySettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserGroupDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.SslCertificateDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.SecureConsolePanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.StorageCenterDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserGroupUi;
import com.rallarel.client.storagecenter.dialogs.update.ScUpdateUtilityDialog;
import com.rallarel.client.storagecenter.dialogs.update.StorageCenterUpdateDialog;
import com.rallarel.client.storagecenter.objects.update.UpdatableComponentUi;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterTopTenVolumesPanel;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.menu.CmlMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Storage Center system, user, settings, alert and IO jobs (SC-SYS, SC-USR, SC-SET, SC-ALR, SC-IO) as the client's
 * dialogs and views run them against the stand-in: the method a dialog starts, then what the view reads back.
 */
class ScSystemJobsTest {

	private static RallarelApiService api;
	private static StorageCenter sc;

	@BeforeAll
	static void startClient() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the Storage Center's service", () -> StorageCentersManager.get() != null && StorageCentersManager.get().getScService(64702) != null);
		api = ConnectionManager.getService();
		sc = (StorageCenter) StorageCentersManager.get().getScService(64702).getSc().getApiObject();
	}

	private static String ids(StorageCenter[] list) {
		StringBuilder ids = new StringBuilder();
		for (StorageCenter s : list) {
			ids.append(ids.length() > 0 ? " " : "").append(s.getInstanceId());
		}
		return ids.toString();
	}

	private static ScUser user(String name) throws Exception {
		for (ScUser user : sc.getUserList(api)) {
			if (user.getName().equals(name)) {
				return user;
			}
		}
		return null;
	}

	private static ScUserGroup operators() throws Exception {
		return sc.getUserGroupList(api)[0];
	}

	private static ScAlert fruAlert() throws Exception {
		for (ScAlert alert : sc.getActiveAlertList(api)) {
			if (alert.getBoolean(ScAlert.gFruAlert)) {
				return alert;
			}
		}
		return null;
	}

	private static ArrayList<String> names(ScUser[] users) {
		ArrayList<String> names = new ArrayList<String>();
		for (ScUser user : users) {
			names.add(user.getName());
		}
		return names;
	}

	/**
	 * SC-SYS-1, SC-SYS-2: the Add Storage Center wizard's add refuses a wrong password, adds the Storage Center that
	 * answers at the address; removed from the user, it is offered as available and added again by its address.
	 */
	@Test
	void storageCenterAddedRemovedAndAddedAgain() throws Exception {
		assertThrows(RallarelApiMethodException.class, () -> StorageCenter.getAddMethod(api, "sc64704.example.com", "Admin", "wrong").runMethodAsync());
		StorageCenter added = StorageCenter.getAddMethod(api, "sc64704.example.com", "Admin", "Admin-StandIn-1").runMethodAsync();
		assertEquals(64704L, added.getSerialNumber());
		assertTrue(ids(StorageCenter.getList(api, null)).contains("64704"));
		CmlMethodDialogPanel.handleAsyncTask(api, Client.getEmUser().getRemoveStorageCenterMethod(api, added).startMethodAsync(), null);
		assertFalse(ids(StorageCenter.getList(api, null)).contains("64704"));
		assertEquals("64704", ids(Client.getEmUser().getAvailableStorageCenterList(api)));
		assertEquals(64704L, StorageCenter.getAddMethod(api, "10.20.30.40", "Admin", "Admin-StandIn-1").runMethodAsync().getSerialNumber());
		assertEquals("", ids(Client.getEmUser().getAvailableStorageCenterList(api)));
	}

	/** SC-SET-15: the SNMP tab's Start Trap and Stop Agent links run their method, and the tab reads the new state back. */
	@Test
	void snmpTrapStartedAndAgentStopped() throws Exception {
		ScSnmpSettings snmp = sc.getSnmpSettings(api);
		assertFalse(snmp.isTrapRunning());
		assertTrue(ClientTestSupport.open(() -> ScSnmpSettingsDialog.startTrap(snmp.getModifyMethod(api), snmp.getStartTrapMethod(api))).get(60, TimeUnit.SECONDS));
		assertTrue(ClientTestSupport.open(() -> ScSnmpSettingsDialog.stopAgent(snmp.getModifyMethod(api), snmp.getStopAgentMethod(api))).get(60, TimeUnit.SECONDS));
		assertTrue(sc.getSnmpSettings(api).isTrapRunning());
		assertFalse(sc.getSnmpSettings(api).isAgentRunning());
	}

	/**
	 * SC-ALR-3, SC-ALR-5, SC-ALR-6: the FRU alert's Acknowledge acknowledges it; View Fru Ticket shows its ticket, open;
	 * Close Fru Ticket closes the ticket.
	 */
	@Test
	void alertAcknowledgedAndFruTicketClosed() throws Exception {
		cache().flushScAlertHash();
		ScAlertUi fru = cache().getScAlertHash().get(fruAlert().getInstanceId());
		CompletableFuture<Boolean> acknowledged = ClientTestSupport.pick(fru, "Acknowledge");
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		acknowledged.get(60, TimeUnit.SECONDS);
		assertTrue(fruAlert().isAcknowledged());
		CompletableFuture<Boolean> viewed = ClientTestSupport.pick(fru, "View Fru Ticket");
		JDialog ticket = ClientTestSupport.loaded(ClientTestSupport.showing(ScFruTicketDialog.class));
		ClientTestSupport.waitFor("the open ticket", () -> ClientTestSupport.first(ticket, JLabel.class, l -> FruTicketStatusEnum.Open.getUiString().equals(l.getText())) != null);
		ClientTestSupport.press(ticket, "OK");
		viewed.get(60, TimeUnit.SECONDS);
		CompletableFuture<Boolean> closed = ClientTestSupport.pick(fru, "Close Fru Ticket");
		ClientTestSupport.press(ClientTestSupport.showing(ScFruTicketDialog.class), "OK");
		closed.get(60, TimeUnit.SECONDS);
		assertEquals(FruTicketStatusEnum.Closed, fruAlert().getFruTicket(api).getTicketStatus());
	}

	/**
	 * SC-USR-5, SC-USR-4, SC-USR-6: Unlock of the locked user Auditor unlocks it; its Delete deletes it; Restore Deleted
	 * User, Auditor picked, a new password typed and Operators chosen, restores it.
	 */
	@Test
	void userUnlockedDeletedAndRestored() throws Exception {
		cache().flushScUserHash();
		ScUserUi auditor = cache().getScUserHash().get(user("Auditor").getInstanceId());
		assertTrue(auditor.getApiObject().isLocked());
		CompletableFuture<Boolean> unlocked = ClientTestSupport.pick(auditor, "Unlock");
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		unlocked.get(60, TimeUnit.SECONDS);
		assertFalse(user("Auditor").isLocked());
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(auditor, "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		deleted.get(60, TimeUnit.SECONDS);
		assertEquals(null, user("Auditor"));
		CompletableFuture<ScUser> restored = ClientTestSupport.open(() -> ScUserDialog.restoreScUser(sc));
		JDialog wizard = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserDialog.class));
		selectRow(wizard, "Auditor");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.fill(wizard, "New Password", "New-Pass-3344");
		ClientTestSupport.fill(wizard, "Reenter Password", "New-Pass-3344");
		selectOperators(wizard);
		ClientTestSupport.press(wizard, "OK");
		assertEquals(auditor.getApiObject().getInstanceId(), restored.get(60, TimeUnit.SECONDS).getInstanceId());
		assertEquals(auditor.getApiObject().getInstanceId(), user("Auditor").getInstanceId());
	}

	/** SC-USR-6: Restore Deleted User, Former picked and made Administrator, which greys out its groups, restores it with no group. */
	@Test
	void userRestoredAsAdministrator() throws Exception {
		CompletableFuture<ScUser> restored = ClientTestSupport.open(() -> ScUserDialog.restoreScUser(sc));
		JDialog wizard = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserDialog.class));
		selectRow(wizard, "Former");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.fill(wizard, "New Password", "New-Pass-3344");
		ClientTestSupport.fill(wizard, "Reenter Password", "New-Pass-3344");
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(wizard, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) == UserPrivilegeEnum.Admin).setSelectedItem(UserPrivilegeEnum.Admin));
		ClientTestSupport.press(wizard, "OK");
		assertEquals("Former", restored.get(60, TimeUnit.SECONDS).getName());
		assertEquals(UserPrivilegeEnum.Admin, user("Former").getPrivilege());
		cache().flushDeletedScUserHash();
	}

	/** SC-USR-13, SC-USR-9: Manage Users of Operators adds the new user Tester to it (Add Users); Remove Local User Groups of Tester takes it out again. */
	@Test
	void groupGainsAndLosesUsers() throws Exception {
		new ScUser.ScUserCreateMethod(api, "Tester", "New-Pass-3344", UserPrivilegeEnum.Reporter, sc).runMethod();
		cache().flushScUserHash();
		cache().flushScUserGroupHash();
		ScUserGroupUi group = cache().getScUserGroupHash().get(operators().getInstanceId());
		CompletableFuture<Boolean> managed = ClientTestSupport.open(() -> ScUserGroupDialog.editUsers(group));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserGroupDialog.class));
		selectRow(dialog, "Tester");
		ClientTestSupport.press(dialog, "Add Users");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(managed.get(60, TimeUnit.SECONDS));
		assertTrue(names(operators().getUserList(api)).contains("Tester"));
		cache().flushScUserHash();
		ScUserUi tester = cache().getScUserHash().get(user("Tester").getInstanceId());
		CompletableFuture<Boolean> removed = ClientTestSupport.open(() -> ScUserDialog.removeUserGroups(tester, Collections.singletonList(group)));
		ClientTestSupport.press(ClientTestSupport.showing(ScUserDialog.class), "OK");
		assertTrue(removed.get(60, TimeUnit.SECONDS));
		assertFalse(names(operators().getUserList(api)).contains("Tester"));
	}

	/** SC-USR-7: Configure Default User Prefs shows the defaults new users start with (500 GB volumes) and keeps the volume size typed. */
	@Test
	void newUserDefaultsReadAndChanged() throws Exception {
		CompletableFuture<Boolean> configured = ClientTestSupport.open(() -> ScUserDialog.configureNewUserPrefs(sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserDialog.class));
		ClientTestSupport.waitFor("the default volume size", () -> ClientTestSupport.first(dialog, JTextField.class, f -> "500.00".equals(f.getText())) != null);
		ClientTestSupport.fill(dialog, "Volume Size", "250");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(configured.get(60, TimeUnit.SECONDS));
		assertEquals(StorageSize.parse("250 GB"), ScUserPreferences.runGetScUserPreferencesDefaults(api, sc).getVolumeSize());
	}

	/**
	 * SC-SYS-5, SC-SYS-6, SC-SYS-7: with the Update Utility server set in Configure Update Utility (SC-SET-33; a host typed and emptied
	 * is asked for with the dialog's own message), Check For Update shows the update 1.1.0.0 ready for download, its package's
	 * components listed; OK downloads it; installed, it becomes the Storage Center's version.
	 */
	@Test
	void updateCheckedDownloadedAndInstalled() throws Exception {
		ScUpdate update = sc.getUpdate(api);
		CompletableFuture<Boolean> configured = ClientTestSupport.open(() -> ScUpdateUtilityDialog.showScUpdateUtility(update));
		JDialog utility = ClientTestSupport.loaded(ClientTestSupport.showing(ScUpdateUtilityDialog.class));
		ClientTestSupport.fill(utility, "Update Utility Hostname", "x");
		ClientTestSupport.fill(utility, "Update Utility Hostname", "");
		ClientTestSupport.press(utility, "OK");
		ClientTestSupport.waitFor("the host asked for", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_MustEnterUpdateUtilityHostname")));
		ClientTestSupport.fill(utility, "Update Utility Hostname", "updates.example.com");
		ClientTestSupport.press(utility, "OK");
		assertTrue(configured.get(60, TimeUnit.SECONDS));
		ClientTestSupport.open(() -> StorageCenterUpdateDialog.checkUpdate(StorageCentersManager.get().getScService(64702).getSc(), true));
		ClientTestSupport.waitFor("the update offered", () -> ClientTestSupport.showsLabel("1.1.0.0") && ClientTestSupport.showsLabel(UpdateStatusEnum.ReadyForDownload.getUiString()));
		listsComponent(ClientTestSupport.showing(StorageCenterUpdateDialog.class), "Storage Center OS");
		ClientTestSupport.press(ClientTestSupport.showing(StorageCenterUpdateDialog.class), "OK");
		ClientTestSupport.waitFor("the update downloaded", () -> ClientTestSupport.showsLabel(UpdateStatusEnum.ReadyForInstall.getUiString()));
		ClientTestSupport.press(ClientTestSupport.showing(StorageCenterUpdateDialog.class), "Cancel");
		assertEquals(UpdateStatusEnum.ReadyForInstall, sc.get(api).getUpdateStatus());
		CmlMethodDialogPanel.handleAsyncTask(api, sc.getUpdate(api).getInstallUpdateMethod(api, InstallServiceImpactEnum.NonServiceAffecting).startMethodAsync(), null);
		assertEquals("1.1.0.0", sc.getUpdate(api).getCurrentVersion());
		assertEquals(UpdateStatusEnum.InstallCompleted, sc.get(api).getUpdateStatus());
	}

	/**
	 * SC-SET-32: a check through an Update Utility server that is not on the network cannot reach it; the dialog then
	 * offers Edit Proxy Configuration, whose web proxy the Storage Center keeps.
	 */
	@Test
	void updateServerUnreachableAndProxyEdited() throws Exception {
		ScUpdate.ScUpdateModifyMethod utility = sc.getUpdate(api).getModifyMethod(api);
		utility.setAttributeValue(ScUpdate.ScUpdateModifyMethod.gUpdateUtilityEnabled, Boolean.TRUE);
		utility.setAttributeValue(ScUpdate.ScUpdateModifyMethod.gUpdateUtilityHostname, "updates.unknown.example.com");
		CmlMethodDialogPanel.handleAsyncTask(api, utility.startMethodAsync(), null);
		ClientTestSupport.open(() -> StorageCenterUpdateDialog.checkUpdate(StorageCentersManager.get().getScService(64702).getSc(), true));
		JDialog update = ClientTestSupport.loaded(ClientTestSupport.showing(StorageCenterUpdateDialog.class));
		ClientTestSupport.waitFor("the update server not reached", () -> ClientTestSupport.showsLabel("Update Server Not Avail"));
		ClientTestSupport.pressOpening(update, "Edit Proxy Configuration");
		JDialog proxy = ClientTestSupport.loaded(ClientTestSupport.showing(ScSupportAssistProxySettingsDialog.class));
		ClientTestSupport.press(proxy, "Enabled");
		ClientTestSupport.fill(proxy, "Ip Address", "10.5.5.5");
		ClientTestSupport.fill(proxy, "Port", "8080");
		ClientTestSupport.press(proxy, "OK");
		ClientTestSupport.waitFor("the proxy kept", () -> {
			try {
				return "10.5.5.5".equals(sc.getSupportAssistSettings(api).getProxySettings().getIpAddress()) && sc.getSupportAssistSettings(api).getProxySettings().getPort() == 8080;
			} catch (RallarelApiMethodException e) {
				throw new AssertionError(e);
			}
		});
		ClientTestSupport.press(update, "Cancel");
	}

	/**
	 * SC-SYS-10: the Storage Center 64706 added is locked by Secure Data; Unlock Storage Center's OK sets the key server
	 * typed in it and unlocks it.
	 */
	@Test
	void storageCenterUnlocked() throws Exception {
		StorageCenter locked = StorageCenter.getAddMethod(api, "sc64706.example.com", "Admin", "Admin-StandIn-1").runMethodAsync();
		assertTrue(locked.isSecureDataLocked());
		StorageCentersManager.get().loadStorageCenters();
		ClientTestSupport.waitFor("the Storage Center 64706", () -> StorageCentersManager.get().getScService(64706) != null);
		CompletableFuture<Boolean> unlocked = ClientTestSupport.open(() -> ScSecureDataDialog.unlockStorageCenter(locked));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScSecureDataDialog.class));
		ClientTestSupport.fill(dialog, "Hostname", "kms9.example.com");
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Information"), "OK");
		assertTrue(unlocked.get(60, TimeUnit.SECONDS));
		assertFalse(locked.get(api).isSecureDataLocked());
		assertEquals("kms9.example.com", ScSecureDataKeyManager.get(api, "64706").getHostname());
	}

	/**
	 * SC-SET-21: Configure Key Server takes the root certificate and each controller's certificate chosen with its Select
	 * button, and OK imports them.
	 */
	@Test
	void keyServerCertificatesImported() throws Exception {
		File pem = File.createTempFile("cert", ".pem");
		Files.write(pem.toPath(), "-----BEGIN CERTIFICATE-----\nTUlJQ2Fr\n-----END CERTIFICATE-----\n".getBytes(StandardCharsets.US_ASCII));
		CompletableFuture<Boolean> configured = ClientTestSupport.open(() -> ScSecureDataDialog.configureKeyServer(ScSecureDataKeyManager.get(api, "64702"), sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScSecureDataDialog.class));
		ClientTestSupport.waitFor("the controllers' Select buttons", () -> selects(dialog).size() == 3);
		for (AbstractButton select : selects(dialog)) {
			SwingUtilities.invokeLater(select::doClick);
			JFileChooser chooser = ClientTestSupport.first(ClientTestSupport.dialogTitled("Select"), JFileChooser.class, c -> true);
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(pem);
				chooser.approveSelection();
			});
		}
		ClientTestSupport.press(dialog, "OK");
		assertTrue(configured.get(60, TimeUnit.SECONDS));
	}

	private static List<AbstractButton> selects(Container dialog) {
		List<AbstractButton> selects = new ArrayList<AbstractButton>();
		for (Component c : ClientTestSupport.components(dialog, new ArrayList<Component>())) {
			if (c instanceof AbstractButton && "Select".equals(((AbstractButton) c).getText())) {
				selects.add((AbstractButton) c);
			}
		}
		return selects;
	}

	/** Waits for the dialog's Update Package Components table to list the component. */
	private static void listsComponent(JDialog dialog, String name) throws Exception {
		ClientTestSupport.waitFor("the component " + name, () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(dialog, JTable.class, t -> t.isShowing()
				&& IntStream.range(0, t.getRowCount()).anyMatch(r -> t.getValueAt(r, 0) instanceof UpdatableComponentUi && ((UpdatableComponentUi) t.getValueAt(r, 0)).getUpdatableComponent().getName().equals(name))) != null));
	}

	/** SC-SYS-8: Update Progress Details, among the Actions of the Storage Center 64704 added, whose update is downloading, shows the download's progress and the package's components. */
	@Test
	void updateProgressFollowed() throws Exception {
		StorageCenter.getAddMethod(api, "sc64704.example.com", "Admin", "Admin-StandIn-1").runMethodAsync();
		StorageCentersManager.get().loadStorageCenters();
		ClientTestSupport.waitFor("the Storage Center 64704", () -> StorageCentersManager.get().getScService(64704) != null);
		StorageCenterUi added = StorageCentersManager.get().getScService(64704).getSc();
		assertTrue(ClientTestSupport.item(added, ClientCatalog.getMessage("Actions")).isVisibleFor(Collections.singletonList(added)), "the Actions of the Storage Center added");
		ClientTestSupport.pick(added, ClientCatalog.getMessage("SC_UpdateProgressDetails"));
		ClientTestSupport.waitFor("the download's progress", () -> ClientTestSupport.showsLabel(UpdateStatusEnum.DownloadInProgress.getUiString()) && ClientTestSupport.showsLabel("Downloading 1.1.0.0"));
		listsComponent(ClientTestSupport.showing(StorageCenterUpdateDialog.class), "Storage Center OS");
		ClientTestSupport.press(ClientTestSupport.showing(StorageCenterUpdateDialog.class), "Cancel");
	}

	/**
	 * SC-IO-1, SC-IO-2: the IO Usage tab of the Storage Center draws the chart of the object selected in it; in its
	 * comparison view, the two controllers ticked in the objects tree are charted side by side on Update.
	 */
	@Test
	void ioUsageTabDrawsTheStorageCenterChartAndComparesControllers() throws Exception {
		// from the test thread: while the viewer loads at start it holds the selection lock and waits on the event thread
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, StorageCentersManager.get().getScService(64702).getSc()));
		ClientTestSupport.waitFor("the IO Usage tab", () -> Client.getPanel().getStorageViewer().getStorageCenterPanel(64702) != null
				&& Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getIoUsageTab() != null);
		Container tab = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getIoUsageTab();
		ClientTestSupport.waitFor("a chart in the IO Usage tab", () -> ClientTestSupport.first(tab, ChartPanel.class, c -> true) != null);
		ScAbstractIoPanel io = ClientTestSupport.first(tab, ScAbstractIoPanel.class, c -> true);
		ClientTestSupport.open(() -> {
			for (CmlMenuItem<?, ?> item : io.getTaskMenu().getMenuItems()) {
				for (CmlMenuItem<?, ?> view : item.getSubMenu() == null ? Collections.<CmlMenuItem<?, ?>> emptyList() : item.getSubMenu().getMenuItems()) {
					if ("Comparison View".equals(view.getText())) {
						view.run(Collections.emptyList());
					}
				}
			}
			return null;
		}).get(60, TimeUnit.SECONDS);
		ClientTestSupport.waitFor("the comparison view", () -> ClientTestSupport.showsLabel("Select Objects To Compare") && row(tab, "Controllers") >= 0);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(tab, JTree.class, t -> true).expandRow(row(tab, "Controllers")));
		tick(tab, "Top Controller");
		tick(tab, "Bottom Controller");
		ClientTestSupport.press(tab, "Update");
		ClientTestSupport.waitFor("the controllers compared", () -> !ClientTestSupport.showsLabel("Select Objects To Compare") && ClientTestSupport.first(tab, ChartPanel.class, c -> true) != null);
	}

	/**
	 * SC-IO-1: the Storage Center chosen in the IO Usage tab's tree shows its tool bar once and its chart in view at once,
	 * as wide as the view (not as its row of series check boxes).
	 */
	@Test
	void ioUsageTabShowsTheObjectsToolBarOnceAndItsChartInView() throws Exception {
		ClientTestSupport.settle();
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, StorageCentersManager.get().getScService(64702).getSc()));
		ClientTestSupport.waitFor("the IO Usage tab", () -> Client.getPanel().getStorageViewer().getStorageCenterPanel(64702) != null
				&& Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getIoUsageTab() != null);
		Container tab = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getIoUsageTab();
		ClientTestSupport.waitFor("the Storage Center in the objects tree", () -> row(tab, "Storage Center 64702") >= 0);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(tab, JTree.class, t -> true).setSelectionRow(row(tab, "Storage Center 64702")));
		ClientTestSupport.waitFor("its chart in view", () -> ClientTestSupport.onEdt(() -> {
			ChartPanel chart = ClientTestSupport.first(tab, ChartPanel.class, c -> true);
			return chart != null && chart.getVisibleRect().height >= 200 && chart.getVisibleRect().width == chart.getWidth();
		}));
		assertEquals(1, (long) ClientTestSupport.onEdt(() -> ClientTestSupport.components(tab, new ArrayList<Component>()).stream()
				.filter(c -> c instanceof AbstractButton && c.isShowing() && "Edit Settings".equals(((AbstractButton) c).getText())).count()));
	}

	/**
	 * MAIN-7: with the three other plugins chosen in Select Summary Plugins, the Summary keeps each box whole and scrolls to it;
	 * its Top 10 Fastest Growing Volumes, refreshed off the event thread, lists the largest actual growth first.
	 */
	@Test
	void summaryWithEveryPluginKeepsItsBoxesWhole() throws Exception {
		StorageCenterUi sc = StorageCentersManager.get().getScUi(64702);
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> EmUserDialog.editPlugins(sc));
		JDialog dialog = ClientTestSupport.showing(EmUserDialog.class);
		ClientTestSupport.waitFor("the plugins", () -> ClientTestSupport.first(dialog, JCheckBox.class, b -> b.isShowing()) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.components(dialog, new ArrayList<Component>()).stream()
				.filter(c -> c instanceof JCheckBox && c.isShowing() && !((JCheckBox) c).isSelected()).forEach(c -> ((JCheckBox) c).doClick()));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(sc, StorageCenterPanel.StorageCenterPanelTabEnum.Summary, -1L));
		ScHardwareJobsTest.reachable("Number Live Volumes", "Number Replays", "Current Threshold Alerts");
		ClientTestSupport.waitFor("the fastest growing volumes in order", () -> Arrays.asList("Volume 2", "Volume 1", "Volume Swap", "Archive", "Archive Mirror", "Volume Down")
				.equals(ClientTestSupport.onEdt(() -> {
					StorageCenterTopTenVolumesPanel topTen = ClientTestSupport.first(Client.getFrame(), StorageCenterTopTenVolumesPanel.class, p -> p.isShowing());
					JTable table = topTen == null ? null : ClientTestSupport.first(topTen, JTable.class, t -> true);
					return table == null ? null : IntStream.range(0, table.getRowCount()).mapToObj(r -> String.valueOf(table.getValueAt(r, 0))).collect(Collectors.toList());
				})));
	}

	/** SC-IO-3: the Charting Viewer, the Storage Center selected in it, gathers its IO as it runs and charts it (above 0). */
	@Test
	void chartingViewerChartsTheStorageCenterIoAsItRuns() throws Exception {
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Charting, StorageCentersManager.get().getScService(64702).getSc()));
		ClientTestSupport.waitFor("the Charting Viewer tab", () -> Client.getPanel().getStorageViewer().getStorageCenterPanel(64702) != null
				&& Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getChartingTab() != null);
		Container tab = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getChartingTab();
		ClientTestSupport.waitFor("the Storage Center in the charting tree", () -> row(tab, "Storage Center 64702") >= 0);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(tab, JTree.class, t -> true).setSelectionRow(row(tab, "Storage Center 64702")));
		ClientTestSupport.waitFor("the IO charted above 0", () -> ClientTestSupport.first(tab, ChartPanel.class, c -> above0(c)) != null);
	}

	private static boolean above0(ChartPanel chart) {
		XYDataset data = chart.getChart().getPlot() instanceof XYPlot ? ((XYPlot) chart.getChart().getPlot()).getDataset() : null;
		for (int series = 0; data != null && series < data.getSeriesCount(); series++) {
			for (int item = 0; item < data.getItemCount(series); item++) {
				if (data.getYValue(series, item) > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** SC-IO-5: Show In Storage Usage Tab of Server 1, then of Volume 1: its Historical Usage tab charts its storage usage history. */
	@Test
	void storageUsageTabChartsTheHistoryOfAServerAndAVolume() throws Exception {
		StorageCenterService service = StorageCentersManager.get().getScService(64702);
		for (CmlApiUiObject<?> object : new CmlApiUiObject<?>[] { service.getScServer(301), service.getScVolume(1) }) {
			SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, object));
			ClientTestSupport.waitFor("the storage usage history of " + object, () -> {
				Container panel = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702);
				for (Component c : panel == null ? Collections.<Component> emptyList() : ClientTestSupport.components(panel, new ArrayList<Component>())) {
					if (c instanceof JTabbedPane && c.isShowing() && ((JTabbedPane) c).indexOfTab("Historical Usage") >= 0) {
						SwingUtilities.invokeLater(() -> ((JTabbedPane) c).setSelectedIndex(((JTabbedPane) c).indexOfTab("Historical Usage")));
					}
				}
				return panel != null && ClientTestSupport.first(panel, ChartPanel.class,
						c -> c.getChart().getTitle() != null && object.toString().equals(c.getChart().getTitle().getText()) && above0(c)) != null;
			});
		}
	}

	/**
	 * SC-SYS-9, SC-SYS-3: Shutdown in the Shutdown Restart dialog takes the Storage Center 64703 down; Reconnect to
	 * Storage Center with the user's name and password brings it up again.
	 */
	@Test
	void storageCenterShutDownAndReconnected() throws Exception {
		StorageCenterUi scUi = StorageCentersManager.get().getScService(64703).getSc();
		ClientTestSupport.open(() -> StorageCenterRestartDialog.shutdownRestartStorageCenter(scUi.getApiObject()));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(StorageCenterRestartDialog.class));
		ClientTestSupport.waitFor("the shutdown or restart choice", () -> ClientTestSupport.first(dialog, JComboBox.class, c -> true) != null);
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> mode = ClientTestSupport.first(dialog, JComboBox.class, c -> true);
			for (int i = 0; i < mode.getItemCount(); i++) {
				if (String.valueOf(mode.getItemAt(i)).equals("Shutdown")) {
					mode.setSelectedIndex(i);
				}
			}
		});
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Information"), "OK");
		assertEquals(StatusEnum.Down, scUi.getApiObject().get(api).getStatus());
		CompletableFuture<Boolean> reconnected = ClientTestSupport.open(() -> StorageCenterDialog.reconnectStorageCenter(scUi));
		JDialog reconnect = ClientTestSupport.loaded(ClientTestSupport.showing(StorageCenterDialog.class));
		ClientTestSupport.fill(reconnect, "User Name", "Admin");
		ClientTestSupport.fill(reconnect, "Password", "Admin-StandIn-1");
		ClientTestSupport.press(reconnect, "OK");
		assertTrue(reconnected.get(60, TimeUnit.SECONDS));
		assertEquals(StatusEnum.Up, scUi.getApiObject().get(api).getStatus());
	}

	/**
	 * SC-HW-9: Remove Enclosure of 64703's down enclosure; its cables-out step deletes it, and Back then Next again asks the
	 * Storage Center to delete an enclosure it no longer has: the wizard stays on that step with the Storage Center's error.
	 */
	@Test
	void enclosureRemovedAndItsDeleteAgainRefused() throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.pick(StorageCentersManager.get().getScService(64703).getScEnclosure(42), ClientCatalog.getMessage("SC_RemoveEnclosure"));
		JDialog wizard = ClientTestSupport.showing(ScEnclosureRemoveDialog.class);
		for (int step = 0; step < 3; step++) {
			ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		}
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Back"));
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		ClientTestSupport.waitFor("the delete refused", () -> ClientTestSupport.showsLabel("ScEnclosure 64703.42 is not available"));
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Cancel"));
		done.get(60, TimeUnit.SECONDS);
	}

	/** SC-SET-2: Generate Or Import, Generate A Cert for the addresses and host names given, generates it (the dialog's OK closes it). */
	@Test
	void sslCertificateGenerated() throws Exception {
		CompletableFuture<Boolean> generated = ClientTestSupport.open(() -> SslCertificateDialog.generateOrImportSslCertificate(StorageCentersManager.get().getScService(64702).getSc()));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(SslCertificateDialog.class));
		ClientTestSupport.press(dialog, "Generate A Cert");
		ClientTestSupport.fill(dialog, "Ip Addresses And Host Names", "127.0.0.1,sc64702.example.com");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(generated.get(60, TimeUnit.SECONDS));
	}

	/** Ticks the check box of the tree row with the text as a user's click on it does. */
	private static void tick(Container dialog, String text) throws Exception {
		ClientTestSupport.waitFor("a tree row " + text, () -> row(dialog, text) >= 0);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = ClientTestSupport.first(dialog, JTree.class, t -> true);
			Rectangle box = tree.getRowBounds(row(dialog, text));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, box.x + 5, box.y + box.height / 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The last row of the tree with the text; -1 while there is none. */
	private static int row(Container dialog, String text) {
		JTree tree = ClientTestSupport.first(dialog, JTree.class, t -> true);
		int row = -1;
		for (int r = 0; tree != null && r < tree.getRowCount(); r++) {
			row = tree.getPathForRow(r).getLastPathComponent().toString().equals(text) ? r : row;
		}
		return row;
	}

	private static ArrayList<String> folders(Object[] folders) {
		ArrayList<String> names = new ArrayList<String>();
		for (Object folder : folders) {
			names.add(((com.rallarel.api.config.RallarelApiObject) folder).getInstanceName());
		}
		return names;
	}

	/**
	 * SC-USR-12, SC-USR-15: Create Local User Group with a volume, a server and a disk folder ticked in its trees; its
	 * Manage Folders shows them ticked, and a folder made since and ticked there is added to the group.
	 */
	@Test
	void localUserGroupCreatedWithFoldersAndFolderAdded() throws Exception {
		CompletableFuture<ScUserGroupUi> created = ClientTestSupport.open(() -> ScUserGroupDialog.createUserGroup(sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserGroupDialog.class));
		for (String folder : new String[] { "Databases", "Hosts", "Assigned" }) {
			tick(dialog, folder);
			ClientTestSupport.press(dialog, "Next >");
		}
		ClientTestSupport.fill(dialog, "Name", "Backup Operators");
		ClientTestSupport.press(dialog, "OK");
		ScUserGroupUi group = created.get(60, TimeUnit.SECONDS);
		assertEquals("Backup Operators", group.getApiObject().getName());
		assertEquals("[Databases]", folders(group.getApiObject().getVolumeFolderList(api)).toString());
		assertEquals("[Hosts]", folders(group.getApiObject().getServerFolderList(api)).toString());
		assertEquals("[Assigned]", folders(group.getApiObject().getDiskFolderList(api)).toString());
		new ScVolumeFolder.ScVolumeFolderCreateMethod(api, "Archive", sc).runMethod();
		StorageCentersManager.get().getScService(64702).flushScVolumeFolderHash();
		CompletableFuture<Boolean> managed = ClientTestSupport.open(() -> ScUserGroupDialog.editFolders(group));
		JDialog manage = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserGroupDialog.class));
		ClientTestSupport.waitFor("the volume folders", () -> row(manage, "Databases") >= 0);
		tick(manage, "Archive");
		for (int card = 0; card < 3; card++) {
			ClientTestSupport.press(manage, "Next >");
		}
		assertTrue(managed.get(60, TimeUnit.SECONDS));
		ScUserGroup read = sc.getUserGroupList(api)[1];
		assertEquals("[Databases, Archive]", folders(read.getVolumeFolderList(api)).toString());
		assertEquals("[Hosts]", folders(read.getServerFolderList(api)).toString());
	}

	/**
	 * SC-SET-1, 4, 5, 6, 7, 11, 12, 14, 20, 22, 27, 34, SC-USR-21: Edit Settings, opened on its Secure Console page as the
	 * Summary's Enable Secure Console link opens it (OK and Apply wait for a change), a value changed on each of its pages,
	 * and one OK; the Storage Center keeps each page's value. An emptied name is refused on Apply.
	 */
	@Test
	void settingsPagesChangedWithOneOk() throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> StorageCenterDialog.editStorageCenter(StorageCentersManager.get().getScService(64702).getSc(), sc,
				SecureConsolePanel.EDITCARD_SecureConsole));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(StorageCenterDialog.class));
		ClientTestSupport.waitFor("the Secure Console page", () -> ClientTestSupport.first(dialog, AbstractButton.class, b -> "Enable Secure Console".equals(b.getText())) != null);
		assertFalse(ClientTestSupport.onEdt(() -> ((CmlDialog) dialog).getOkBtn().isEnabled() || ((CmlDialog) dialog).getApplyBtn().isEnabled()), "OK or Apply before a change");
		String name = sc.get(api).getName();
		ClientTestSupport.fill(page(dialog, "General"), "Name", "");
		ClientTestSupport.press(dialog, "Apply");
		ClientTestSupport.waitFor("the empty name refused", () -> ClientTestSupport.showsLabel("Name: a value is required."));
		ClientTestSupport.fill(page(dialog, "General"), "Name", name);
		ClientTestSupport.fill(page(dialog, "General"), "Notes", "note-sys-1");
		ClientTestSupport.fill(page(dialog, "Preferences"), "Base Volume Name", "VolPref");
		check(page(dialog, "Storage"), "Compression Paused", true);
		Container reports = page(dialog, "Automated Reports");
		check(reports, "Use Global Settings", false);
		// the Storage Center summary monthly as well as weekly (its first Monthly box)
		check(reports, "Monthly", true);
		check(page(dialog, "Alerts And Logs"), "Send Alerts To Data Collector", false);
		ClientTestSupport.fill(page(dialog, "Time Settings"), "Server Host Or Ip Address", "pool.ntp.org");
		ClientTestSupport.fill(page(dialog, "Smtp Server"), "Backup Mail Server", "smtp2.example.org");
		ClientTestSupport.fill(page(dialog, "Snmp Server"), "Trap Destination", "10.1.1.1");
		ClientTestSupport.fill(page(dialog, "Secure Data"), "Hostname", "kms2.example.com");
		ClientTestSupport.fill(page(dialog, "Password Configuration"), "Min Length", "10");
		ClientTestSupport.fill(page(dialog, "Directory Service"), "Connection Timeout", "45");
		Container phoneHome = page(dialog, "Phone Home");
		check(phoneHome, "Update Utility Enabled", false);
		check(phoneHome, "Enabled", true);
		ClientTestSupport.fill(phoneHome, "Ip Address", "10.6.6.6");
		Container console = page(dialog, "Secure Console");
		check(console, "Enable Secure Console", true);
		ClientTestSupport.fill(console, "Host Or Ip Address", "support.example.com");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		assertEquals("note-sys-1", sc.get(api).getNotes());
		assertEquals("VolPref", sc.getUserPreferences(api).getBaseVolumeName());
		assertTrue(sc.getStorageSettings(api).isCompressionPaused());
		assertFalse(sc.getAutomatedReportSettings(api).isUseGlobalSettings());
		assertEquals(Arrays.asList(ReportFrequencyEnum.Weekly, ReportFrequencyEnum.Monthly), sc.getAutomatedReportSettings(api).getStorageCenterSummaryFrequency());
		assertFalse(sc.getConfiguration(api).isSendAlertsToDataCollector());
		assertEquals("pool.ntp.org", sc.getNtpSettings(api).getServerHostOrIpAddress());
		assertEquals("smtp2.example.org", sc.getSmtpSettings(api).getBackupMailServer());
		assertEquals("10.1.1.1", sc.getSnmpSettings(api).getTrapDestination());
		assertEquals("kms2.example.com", ScSecureDataKeyManager.get(api, "64702").getHostname());
		assertEquals(10, sc.getPasswordConfiguration(api).getMinLength());
		assertEquals(45, sc.getDirectoryService(api).getConnectionTimeout());
		assertEquals("10.6.6.6", sc.getSupportAssistSettings(api).getProxySettings().getIpAddress());
		assertTrue(sc.getSshSettings(api).isEnabled());
		assertEquals("support.example.com", sc.getSshSettings(api).getHostOrIpAddress());
	}

	/** SC-SET-7: 64703, which sends its logs to a syslog server, switched to the Data Collector on Alerts And Logs sends them there alone. */
	@Test
	void logsTurnedFromASyslogServerToTheDataCollector() throws Exception {
		StorageCenterService service = StorageCentersManager.get().getScService(64703);
		StorageCenter sc64703 = (StorageCenter) service.getSc().getApiObject();
		ScConfiguration.ScConfigurationModifyMethod syslog = sc64703.getConfiguration(api).getModifyMethod(api);
		syslog.setSendLogsToDataCollector(false);
		syslog.setSendLogsToSyslogServer(true);
		syslog.setSyslogHostOrIpAddress("10.4.4.4");
		CmlMethodDialogPanel.handleAsyncTask(api, syslog.startMethodAsync(), null);
		service.updateConfiguration();
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> StorageCenterDialog.editStorageCenter(service.getSc(), sc64703));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(StorageCenterDialog.class));
		Container logs = page(dialog, "Alerts And Logs");
		ClientTestSupport.waitFor("the Data Collector choice", () -> ClientTestSupport.first(logs, JRadioButton.class, b -> b.isShowing()) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(logs, JRadioButton.class, b -> true).doClick());
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		assertTrue(sc64703.getConfiguration(api).isSendLogsToDataCollector());
		assertFalse(sc64703.getConfiguration(api).isSendLogsToSyslogServer());
	}

	/** SC-SET-1: the Storage Center renamed on the General page (Apply, OK); its update dialog is titled with the new name (given back after). */
	@Test
	void renamedStorageCenterTitlesItsUpdateDialog() throws Exception {
		StorageCenterUi scUi = StorageCentersManager.get().getScService(64702).getSc();
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> StorageCenterDialog.editStorageCenter(scUi, sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(StorageCenterDialog.class));
		ClientTestSupport.fill(page(dialog, "General"), "Name", "Array Two North");
		ClientTestSupport.press(dialog, "Apply");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		try {
			ClientTestSupport.open(() -> StorageCenterUpdateDialog.checkUpdate(scUi, false));
			JDialog update = ClientTestSupport.loaded(ClientTestSupport.showing(StorageCenterUpdateDialog.class));
			assertEquals(ClientCatalog.getMessage("SC_UpdateStorageCenterTitle", "Array Two North"), update.getTitle());
			ClientTestSupport.press(update, "Cancel");
		} finally {
			StorageCenter.StorageCenterModifyMethod back = sc.getModifyMethod(api);
			back.setAttributeValue(StorageCenter.StorageCenterModifyMethod.gName, "Storage Center 64702");
			CmlMethodDialogPanel.handleAsyncTask(api, back.startMethodAsync(), null);
			StorageCentersManager.get().getScService(64702).updateSc();
		}
	}

	/** Sets the check box with the text as a user's click does, once it shows, when it is not set so already. */
	private static void check(Container page, String text, boolean on) throws Exception {
		ClientTestSupport.waitFor("the check box " + text, () -> ClientTestSupport.first(page, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled()) != null);
		SwingUtilities.invokeAndWait(() -> {
			AbstractButton box = ClientTestSupport.first(page, AbstractButton.class, b -> text.equals(b.getText()));
			if (box.isSelected() != on) {
				box.doClick();
			}
		});
	}

	/** Selects the tab whose title holds the text, as a user's click on it does; the page it shows. */
	private static Container page(Container dialog, String title) throws Exception {
		Container[] page = new Container[1];
		ClientTestSupport.waitFor("the page " + title, () -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					JTabbedPane tabs = ClientTestSupport.first(dialog, JTabbedPane.class, t -> true);
					for (int i = 0; tabs != null && page[0] == null && i < tabs.getTabCount(); i++) {
						if (tabs.getTitleAt(i).contains(title)) {
							tabs.setSelectedIndex(i);
							page[0] = (Container) tabs.getComponentAt(i);
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return page[0] != null;
		});
		return page[0];
	}

	/** SC-SET-8, SC-SET-10, SC-SET-9: Add Server adds a syslog server; its Send Test Message sends it one; Remove Server removes it. */
	@Test
	void syslogServerAddedTestedAndRemoved() throws Exception {
		CompletableFuture<ScSyslogServer> created = ClientTestSupport.open(() -> ScSyslogServerDialog.createSyslogServer(sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScSyslogServerDialog.class));
		ClientTestSupport.fill(dialog, "Host Name", "10.3.3.3");
		ClientTestSupport.press(dialog, "OK");
		ScSyslogServer server = created.get(60, TimeUnit.SECONDS);
		assertEquals("10.3.3.3", sc.getSyslogServerList(api)[0].getHostName());
		StorageCentersManager.get().getScService(64702).getScCache().flushScSyslogServerHash();
		ScSyslogServerUi ui = StorageCentersManager.get().getScService(64702).getScCache().getScSyslogServerHash().get(server.getInstanceId());
		CompletableFuture<Boolean> tested = ClientTestSupport.open(() -> ScSyslogServerDialog.testSyslogServers(Collections.singletonList(ui)));
		assertEquals("Sent Test Sys Log", information());
		assertTrue(tested.get(60, TimeUnit.SECONDS));
		CompletableFuture<Boolean> removed = ClientTestSupport.open(() -> ScSyslogServerDialog.deleteSyslogServers(Collections.singletonList(ui)));
		ClientTestSupport.press(ClientTestSupport.showing(ScSyslogServerDialog.class), "OK");
		assertTrue(removed.get(60, TimeUnit.SECONDS));
		assertEquals(0, sc.getSyslogServerList(api).length);
	}

	/** The text of the Information message, once it shows; its OK closes it. */
	private static String information() throws Exception {
		JDialog info = ClientTestSupport.dialogTitled("Information");
		String text = String.valueOf(ClientTestSupport.first(info, JOptionPane.class, p -> true).getMessage());
		ClientTestSupport.press(info, "OK");
		return text;
	}

	/**
	 * SC-SET-16, SC-SET-17, SC-SET-18, SC-SET-19: Create Filter for one address, Modify Filter to another, Delete Filter;
	 * Show Access Violations deletes the violation selected in it.
	 */
	@Test
	void ipFilterCreatedModifiedDeletedAndViolationDeleted() throws Exception {
		CompletableFuture<ScIpFilter> created = ClientTestSupport.open(() -> ScIpFilterDialog.createFilter(ScIpFilter.getCreateMethod(api, sc), sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScIpFilterDialog.class));
		ClientTestSupport.press(dialog, "Ip Filter Single Ip Address");
		ClientTestSupport.fill(dialog, "Ip Address", "192.168.5.5");
		ClientTestSupport.press(dialog, "OK");
		ScIpFilter filter = created.get(60, TimeUnit.SECONDS);
		assertEquals("192.168.5.5", ScIpFilter.getListByStorageCenter(api, 64702)[0].getAttributeValue(ScIpFilter.gIpAddressDisplay));
		CompletableFuture<Boolean> modified = ClientTestSupport.open(() -> ScIpFilterDialog.modifyFilter(filter.getModifyMethod(api), sc, filter));
		ClientTestSupport.fill(ClientTestSupport.showing(ScIpFilterDialog.class), "Ip Address", "192.168.5.6");
		ClientTestSupport.press(ClientTestSupport.showing(ScIpFilterDialog.class), "OK");
		assertTrue(modified.get(60, TimeUnit.SECONDS));
		assertEquals("192.168.5.6", ScIpFilter.getListByStorageCenter(api, 64702)[0].getIpAddress1());
		CompletableFuture<Boolean> deleted = ClientTestSupport.open(() -> ScIpFilterDialog.deleteFilter(filter.getDeleteMethod(api), sc, filter));
		ClientTestSupport.press(ClientTestSupport.showing(ScIpFilterDialog.class), "OK");
		assertTrue(deleted.get(60, TimeUnit.SECONDS));
		assertEquals(0, ScIpFilter.getListByStorageCenter(api, 64702).length);
		CompletableFuture<Boolean> violations = ClientTestSupport.open(() -> ScIpFilterViolationsDialog.showViolations(sc));
		JDialog shown = ClientTestSupport.loaded(ClientTestSupport.showing(ScIpFilterViolationsDialog.class));
		link(shown, "Select All");
		link(shown, "Ip Filter Delete Selected Violations");
		JDialog delete = ClientTestSupport.dialogTitled("Ip Filter Delete Violations");
		ClientTestSupport.press(delete, "OK");
		ClientTestSupport.waitFor("the violation deleted", () -> !delete.isShowing());
		ClientTestSupport.press(shown, "Cancel");
		violations.get(60, TimeUnit.SECONDS);
		assertEquals(0, ScIpFilterAccessFailure.getListByStorageCenter(api, 64702).length);
	}

	/** Clicks the link (a label) with the text, once it shows, as a user's click does; a dialog it opens is not waited for. */
	private static void link(Container window, String text) throws Exception {
		ClientTestSupport.waitFor("the link " + text, () -> ClientTestSupport.first(window, JLabel.class, l -> text.equals(l.getText())) != null);
		JLabel label = ClientTestSupport.first(window, JLabel.class, l -> text.equals(l.getText()));
		SwingUtilities.invokeLater(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				label.dispatchEvent(new MouseEvent(label, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 3, 3, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** SC-SET-13: Smtp Test Server tests the mail server typed, then the backup mail server, and tells that each was reached. */
	@Test
	void smtpServersTested() throws Exception {
		ScSmtpSettings smtp = sc.getSmtpSettings(api);
		ScSmtpSettings.ScSmtpSettingsTestMailServerMethod test = smtp.getTestMailServerMethod(api);
		test.setMailServer("smtp1.example.org");
		CompletableFuture<Boolean> tested = ClientTestSupport.open(() -> ScSmtpSettingsDialog.testMailServer(smtp.getModifyMethod(api), test));
		assertEquals("Connected To SMTP Mail Server", information());
		assertTrue(tested.get(60, TimeUnit.SECONDS));
		ScSmtpSettings.ScSmtpSettingsTestBackupMailServerMethod backup = smtp.getTestBackupMailServerMethod(api);
		CompletableFuture<Boolean> backupTested = ClientTestSupport.open(() -> ScSmtpSettingsDialog.testBackupMailServer(smtp.getModifyMethod(api), backup));
		assertEquals("Connected To Backup SMTP Mail Server", information());
		assertTrue(backupTested.get(60, TimeUnit.SECONDS));
	}

	/** SC-SET-35: Restart of the secure console's SSH server enables it and restarts it. */
	@Test
	void secureConsoleServerRestarted() throws Exception {
		CompletableFuture<Boolean> restarted = ClientTestSupport.open(() -> ScSshSettingsDialog.restartSshServer(sc.getSshSettings(api)));
		assertEquals("Ssh Service Restarted", information());
		assertTrue(restarted.get(60, TimeUnit.SECONDS));
		assertTrue(sc.getSshSettings(api).isEnabled());
	}

	private static ScUiCache cache() {
		return StorageCentersManager.get().getScService(64702).getScCache();
	}

	/** SC-USR-1: Create Local User with a name, a password typed twice and Operators chosen with Change creates the user in Operators. */
	@Test
	void localUserCreatedInAGroup() throws Exception {
		CompletableFuture<ScUser> created = ClientTestSupport.open(() -> ScUserDialog.createScUser(sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserDialog.class));
		ClientTestSupport.fill(dialog, "Name", "jdoe");
		ClientTestSupport.fill(dialog, "Password", "New-Pass-3344");
		ClientTestSupport.fill(dialog, "Reenter Password", "New-Pass-3344");
		selectOperators(dialog);
		ClientTestSupport.press(dialog, "OK");
		assertEquals("jdoe", created.get(60, TimeUnit.SECONDS).getName());
		assertTrue(names(operators().getUserList(api)).contains("jdoe"));
	}

	/**
	 * SC-USR-2, SC-USR-3, SC-USR-8: the user Operator's Edit Settings keeps the real name typed, Change Password takes
	 * the new password typed twice, and Configure User Prefs keeps the user's base volume name.
	 */
	@Test
	void userEditedPasswordChangedAndPreferencesConfigured() throws Exception {
		cache().flushScUserHash();
		ScUserUi operator = cache().getScUserHash().get(user("Operator").getInstanceId());
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> ScUserDialog.editScUser(operator));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserDialog.class));
		ClientTestSupport.fill(dialog, "Real Name", "Op Renamed");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		assertEquals("Op Renamed", user("Operator").getRealName());
		CompletableFuture<Boolean> changed = ClientTestSupport.open(() -> ScUserDialog.changePassword(operator));
		JDialog password = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserDialog.class));
		ClientTestSupport.fill(password, "Password", "New-Pass-3344");
		ClientTestSupport.fill(password, "Reenter Password", "New-Pass-3344");
		ClientTestSupport.press(password, "OK");
		assertTrue(changed.get(60, TimeUnit.SECONDS));
		CompletableFuture<Boolean> configured = ClientTestSupport.open(() -> ScUserDialog.configureUserPrefs(operator));
		JDialog prefs = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserDialog.class));
		ClientTestSupport.fill(prefs, "Base Volume Name", "OpVol");
		ClientTestSupport.press(prefs, "OK");
		assertTrue(configured.get(60, TimeUnit.SECONDS));
		assertEquals("OpVol", user("Operator").getUserPreferences(api).getBaseVolumeName());
	}

	/**
	 * SC-USR-10, SC-USR-11: Grant Access To Directory User: Email Test sends a test mail to the address typed; the
	 * directory user, put into Operators with Change, is granted access.
	 */
	@Test
	void directoryUserGrantedAccessAfterAnEmailTest() throws Exception {
		CompletableFuture<ScUser> granted = ClientTestSupport.open(() -> ScUserDialog.grantAccessToDirUser(sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserDialog.class));
		ClientTestSupport.fill(dialog, "Name", "jsmith");
		ClientTestSupport.fill(dialog, "Distinguished Name", "CN=jsmith,DC=example,DC=com");
		ClientTestSupport.fill(dialog, "Email Address", "jsmith@example.com");
		link(dialog, "Email Test");
		assertEquals("Test Email Sent To: jsmith@example.com", information());
		selectOperators(dialog);
		ClientTestSupport.press(dialog, "OK");
		ScUser user = granted.get(60, TimeUnit.SECONDS);
		assertEquals("CN=jsmith,DC=example,DC=com", user("jsmith").getDistinguishedName());
		assertEquals("Operators", user.getGroupList(api)[0].getName());
	}

	/** Change (a link or a link button) beside the local user groups, Operators ticked and OK in Select Local User Groups; back once the dialog shows Operators. */
	private static void selectOperators(JDialog dialog) throws Exception {
		ClientTestSupport.waitFor("Change", () -> ClientTestSupport.first(dialog, Component.class, c -> c instanceof JLabel && "Change".equals(((JLabel) c).getText())
				|| c instanceof AbstractButton && "Change".equals(((AbstractButton) c).getText())) != null);
		if (ClientTestSupport.first(dialog, AbstractButton.class, b -> "Change".equals(b.getText())) != null) {
			ClientTestSupport.pressOpening(dialog, "Change");
		} else {
			link(dialog, "Change");
		}
		JDialog select = ClientTestSupport.dialogTitled("Select Local User Groups");
		tickRow(select, "Operators");
		ClientTestSupport.press(select, "OK");
		ClientTestSupport.waitFor("Operators chosen", () -> !select.isShowing() && ClientTestSupport.first(dialog, JLabel.class, l -> "Operators".equals(l.getText())) != null);
	}

	/** The local groups of the directory group as the Storage Center has them now. */
	private static ScUserGroup[] associated(ScDirectoryUserGroup group) throws Exception {
		for (ScDirectoryUserGroup read : ScDirectoryUserGroup.getListByStorageCenter(api, 64702)) {
			if (read.getInstanceId().equals(group.getInstanceId())) {
				return read.getAssociatedUserGroupList(api);
			}
		}
		return null;
	}

	/**
	 * SC-USR-17, SC-USR-19, SC-USR-18, SC-USR-20: a directory group granted access with Operators as its local group;
	 * Remove Local User Groups takes Operators from it, its Edit Settings gives it back; Delete deletes it.
	 */
	@Test
	void directoryGroupGrantedEditedAndDeleted() throws Exception {
		CompletableFuture<ScDirectoryUserGroup> granted = ClientTestSupport.open(() -> ScDirectoryUserGroupDialog.grantAccessToDirUserGroup(sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScDirectoryUserGroupDialog.class));
		ClientTestSupport.fill(dialog, "Directory Entity", "CN=Backup Admins,OU=Groups,DC=example,DC=com");
		ClientTestSupport.fill(dialog, "Group Context", "OU=Groups,DC=example,DC=com");
		selectOperators(dialog);
		ClientTestSupport.press(dialog, "OK");
		ScDirectoryUserGroup group = granted.get(60, TimeUnit.SECONDS);
		assertEquals("Operators", associated(group)[0].getName());
		cache().flushScDirectoryUserGroupHash();
		ScDirectoryUserGroupUi ui = cache().getScDirectoryUserGroupHash().get(group.getInstanceId());
		CompletableFuture<Boolean> removed = ClientTestSupport.open(() -> ScDirectoryUserGroupDialog.removeLocalUserGroups(ui, cache().getScUserGroupHash().values()));
		ClientTestSupport.press(ClientTestSupport.showing(ScDirectoryUserGroupDialog.class), "OK");
		assertTrue(removed.get(60, TimeUnit.SECONDS));
		assertEquals(0, associated(group).length);
		cache().flushScDirectoryUserGroupHash();
		ScDirectoryUserGroupUi read = cache().getScDirectoryUserGroupHash().get(group.getInstanceId());
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> ScDirectoryUserGroupDialog.editDirUserGroup(read));
		JDialog edit = ClientTestSupport.loaded(ClientTestSupport.showing(ScDirectoryUserGroupDialog.class));
		selectOperators(edit);
		ClientTestSupport.press(edit, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		assertEquals("Operators", associated(group)[0].getName());
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(read, "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		deleted.get(60, TimeUnit.SECONDS);
		assertEquals(1, ScDirectoryUserGroup.getListByStorageCenter(api, 64702).length);
	}

	/**
	 * SC-SET-28, SC-SET-30, SC-SET-31, SC-SET-29: Accept Support Assist (agreement, then contact page, Finish) turns
	 * SupportAssist on; Edit Support Assist Contact Info keeps the phone number typed; Send Support Assist Data sends
	 * the Storage Center's data; Turn Off Support Assist, answered Yes, turns it off.
	 */
	@Test
	void supportAssistAcceptedContactEditedDataSentAndTurnedOff() throws Exception {
		StorageCenterUi scUi = StorageCentersManager.get().getScService(64702).getSc();
		CompletableFuture<Boolean> accepted = ClientTestSupport.open(() -> ScSupportAssistSettingsDialog.showSupportAssistAgreement(scUi));
		JDialog agreement = ClientTestSupport.loaded(ClientTestSupport.showing(ScSupportAssistSettingsDialog.class));
		ClientTestSupport.press(agreement, "Next >");
		ClientTestSupport.press(agreement, "Finish");
		assertTrue(accepted.get(60, TimeUnit.SECONDS));
		assertTrue(sc.getSupportAssistSettings(api).isEnabled());
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> ScSupportAssistSettingsDialog.editContactInformation(scUi));
		JDialog contact = ClientTestSupport.loaded(ClientTestSupport.showing(ScSupportAssistSettingsDialog.class));
		ClientTestSupport.fill(contact, "Phone Number", "+1 555 0199");
		ClientTestSupport.press(contact, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		assertEquals("+1 555 0199", sc.getSupportAssistContactInformation(api).getPhoneNumber());
		CompletableFuture<Boolean> sent = ClientTestSupport.open(() -> EmDataCollectorDialog.phoneHome(sc, true));
		ClientTestSupport.press(ClientTestSupport.showing(EmDataCollectorDialog.class), "OK");
		ClientTestSupport.waitFor("the data sent", () -> ClientTestSupport.showsLabel("Send Support Assist Data Complete"));
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w.isShowing() && ClientTestSupport.first(w, JOptionPane.class, p -> true) != null) {
					ClientTestSupport.first(w, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
				}
			}
		});
		assertTrue(sent.get(60, TimeUnit.SECONDS));
		CompletableFuture<Boolean> turnedOff = ClientTestSupport.open(() -> ScSupportAssistSettingsDialog.showSupportAssistWarning(true, scUi));
		ClientTestSupport.press(ClientTestSupport.showing(ScSupportAssistSettingsDialog.class), "Yes");
		assertTrue(turnedOff.get(60, TimeUnit.SECONDS));
		assertFalse(sc.getSupportAssistSettings(api).isEnabled());
	}

	/**
	 * SC-SET-23, SC-SET-26, SC-SET-25, SC-SET-24: Configure Automatic Discovery of 64703 takes the discovered settings
	 * ticked on its first page, whose Test Server tests them and Upload Ca Pem uploads the certificate chosen; its Join
	 * Domain page's administrator joins the domain on Finish.
	 */
	@Test
	void directoryServiceDiscoveredTestedGivenItsCertificateAndJoined() throws Exception {
		StorageCenter sc64703 = (StorageCenter) StorageCentersManager.get().getScService(64703).getSc().getApiObject();
		CompletableFuture<Boolean> configured = ClientTestSupport.open(() -> DirectoryServiceWizard.configureAutomaticDiscovery(sc64703));
		JDialog wizard = ClientTestSupport.dialogTitled("Configure Directory Service Auto Discovery");
		ClientTestSupport.waitFor("the discovered settings", () -> ClientTestSupport.first(wizard, JLabel.class, l -> "Test Server".equals(l.getText())) != null);
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : ClientTestSupport.components(wizard, new ArrayList<Component>())) {
				if (c instanceof AbstractButton && "".equals(((AbstractButton) c).getText()) && c.isShowing() && !((AbstractButton) c).isSelected()) {
					((AbstractButton) c).doClick();
				}
			}
		});
		ClientTestSupport.waitFor("the discovered domain", () -> ClientTestSupport.first(wizard, JTextField.class, f -> "example.com".equals(f.getText())) != null);
		link(wizard, "Test Server");
		assertEquals("Successfully Tested Directory Servers", information());
		File pem = File.createTempFile("cacert", ".pem");
		Files.write(pem.toPath(), "-----BEGIN CERTIFICATE-----\nTUlJQ2Fr\n-----END CERTIFICATE-----\n".getBytes(StandardCharsets.US_ASCII));
		link(wizard, "Upload Ca Pem");
		JFileChooser chooser = ClientTestSupport.first(ClientTestSupport.dialogTitled("Select"), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(pem);
			chooser.approveSelection();
		});
		JDialog upload = ClientTestSupport.loaded(ClientTestSupport.showing(ScDirectoryServiceDialog.class));
		ClientTestSupport.press(upload, "OK");
		ClientTestSupport.waitFor("the certificate uploaded", () -> !upload.isShowing());
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.fill(wizard, "Domain Admin User Name", "administrator");
		ClientTestSupport.fill(wizard, "Domain Admin Password", "Domain-Pass-1");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(wizard, "Finish");
		assertTrue(configured.get(60, TimeUnit.SECONDS));
		ScDirectoryService read = sc64703.getDirectoryService(api);
		assertEquals("ldap://dc1.example.com", read.getUri());
		assertTrue(read.isCertAuthorityPemUploaded());
		assertEquals(DirectoryServiceStatusEnum.Joined, read.getServiceStatus());
	}

	/** Whether a showing table of the container has a row that starts with the text. */
	private static boolean listed(Container container, String text) {
		boolean[] found = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (Component c : ClientTestSupport.components(container, new ArrayList<Component>())) {
					for (int r = 0; c instanceof JTable && c.isShowing() && r < ((JTable) c).getRowCount(); r++) {
						found[0] |= String.valueOf(((JTable) c).getValueAt(r, 0)).equals(text);
					}
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return found[0];
	}

	/**
	 * SC-ALR-1, SC-ALR-4, SC-ALR-2: the Alerts tab lists the alerts and the indication, which Show Indications off hides;
	 * the indication deleted is gone; the Log Viewer tab lists the last day's logs.
	 */
	@Test
	void alertsListedIndicationDeletedAndLogsListed() throws Exception {
		StorageCenterUi scUi = StorageCentersManager.get().getScService(64702).getSc();
		Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Alert, scUi);
		ClientTestSupport.waitFor("the Alerts tab", () -> Client.getPanel().getStorageViewer().getStorageCenterPanel(64702) != null
				&& Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getAlertTab() != null);
		Container alerts = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getAlertTab();
		ClientTestSupport.waitFor("the alerts and the indication", () -> listed(alerts, "Port is down") && listed(alerts, "Disk 01-12 is a spare"));
		check(alerts, "Show Indications", false);
		ClientTestSupport.waitFor("the indication hidden", () -> listed(alerts, "Port is down") && !listed(alerts, "Disk 01-12 is a spare"));
		check(alerts, "Show Indications", true);
		cache().flushScAlertHash();
		ScAlertUi indication = null;
		for (ScAlertUi ui : cache().getScAlertIndicationHash().values()) {
			indication = ui.getApiObject().getInstanceName().equals("Disk 01-12 is a spare") ? ui : indication;
		}
		List<ScAlertUi> selected = Collections.singletonList(indication);
		// of the alert's two Delete items (alerts, indications) the one enabled for an indication
		CompletableFuture<Boolean> deleted = ClientTestSupport.open(() -> {
			for (Object each : selected.get(0).getContextMenu(null).getMenuItems()) {
				@SuppressWarnings("unchecked")
				CmlMenuItem<ScAlert, ScAlertUi> item = (CmlMenuItem<ScAlert, ScAlertUi>) each;
				if ("Delete".equals(item.getText()) && item.isEnabledFor(selected)) {
					return item.run(selected);
				}
			}
			return false;
		});
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		deleted.get(60, TimeUnit.SECONDS);
		assertEquals(0, sc.getIndicationAlertList(api).length);
		Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Log, scUi);
		ClientTestSupport.waitFor("the Log Viewer tab", () -> Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getLogTab() != null);
		ClientTestSupport.waitFor("the logs", () -> listed(Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getLogTab(), "Log 2"));
	}

	/**
	 * SC-IO-4, SC-IO-6: Save Io Usage Data of the IO Usage tab and Save Storage Usage Data of the Storage Usage tab
	 * write the data they show to the CSV file named in them.
	 */
	@Test
	void ioAndStorageUsageSavedToFiles() throws Exception {
		StorageCenterUi scUi = StorageCentersManager.get().getScService(64702).getSc();
		Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, scUi);
		ClientTestSupport.waitFor("the IO Usage tab", () -> Client.getPanel().getStorageViewer().getStorageCenterPanel(64702) != null
				&& Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getIoUsageTab() != null
				&& ClientTestSupport.first(Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getIoUsageTab(), ChartPanel.class, c -> true) != null);
		ScAbstractIoPanel io = ClientTestSupport.first(Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getIoUsageTab(), ScAbstractIoPanel.class, c -> true);
		File ioFile = File.createTempFile("iousage", ".csv");
		CompletableFuture<?> ioSaved = ClientTestSupport.open(() -> SaveIoUsageDialog.saveIoUsage(io, io.getManager()));
		ClientTestSupport.fill(ClientTestSupport.showing(SaveIoUsageDialog.class), "File:", ioFile.getPath());
		ClientTestSupport.press(ClientTestSupport.showing(SaveIoUsageDialog.class), "OK");
		ioSaved.get(60, TimeUnit.SECONDS);
		assertTrue(new String(Files.readAllBytes(ioFile.toPath()), StandardCharsets.UTF_8).contains("Volume 1"));
		Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scUi);
		ClientTestSupport.waitFor("the Storage Usage tab", () -> Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getStorageTab() != null);
		File storageFile = File.createTempFile("storageusage", ".csv");
		CompletableFuture<?> storageSaved = ClientTestSupport.open(() -> SaveStorageUsageDialog.saveStorageUsage(scUi.getStorageManager(),
				Client.getPanel().getStorageViewer().getStorageCenterPanel(64702).getStorageTab()));
		ClientTestSupport.fill(ClientTestSupport.showing(SaveStorageUsageDialog.class), "File:", storageFile.getPath());
		ClientTestSupport.press(ClientTestSupport.showing(SaveStorageUsageDialog.class), "OK");
		storageSaved.get(60, TimeUnit.SECONDS);
		assertTrue(new String(Files.readAllBytes(storageFile.toPath()), StandardCharsets.UTF_8).contains("Disk Class Usage"));
	}

	/**
	 * SC-SYS-4: Inherit Settings of 64702 and 64705, 64703 selected as the one to inherit from and its SMTP, reporting phone home,
	 * cache and QoS node settings ticked: both take them on Finish.
	 */
	@Test
	void smtpSettingsInheritedFromAnotherStorageCenter() throws Exception {
		CompletableFuture<Boolean> inherited = ClientTestSupport.open(() -> InheritSettingsWizard.inheritStorageCenterSettings(
				Arrays.asList(StorageCentersManager.get().getScService(64702).getSc(), StorageCentersManager.get().getScService(64705).getSc())));
		JDialog wizard = ClientTestSupport.dialogTitled("Inherit Settings");
		selectRow(wizard, "Storage Center 64703");
		ClientTestSupport.press(wizard, "Next >");
		for (String settings : new String[] { "Smtp Server Settings", "Reporting Phone Home Settings", "Cache Settings", "All User Created Qos Nodes" }) {
			check(wizard, settings, true);
		}
		ClientTestSupport.press(wizard, "Next >");
		assertTrue(inherited.get(60, TimeUnit.SECONDS));
		for (long serial : new long[] { 64702, 64705 }) {
			assertEquals("Storage Center 64703", ((StorageCenter) StorageCentersManager.get().getScService(serial).getSc().getApiObject()).getSmtpSettings(api).getCommonSubjectLine());
			assertFalse(EmScSupportAssistSettings.get(api, Long.toString(serial)).isSendReplicationUsage());
		}
	}

	/** SC-SYS-4 with a QoS node made by Create QoS Node on 64702: 64702's QoS nodes inherited into 64705, then again. */
	@Test
	void qosNodeMadeInTheClientInheritedTwice() throws Exception {
		CompletableFuture<ScReplicationQosNode> made = ClientTestSupport.open(() -> ScReplicationQosDialog.createQosNode(StorageCentersManager.get().getScService(64702).getSc()));
		JDialog create = ClientTestSupport.loaded(ClientTestSupport.showing(ScReplicationQosDialog.class));
		ClientTestSupport.fill(create, "Name", "QoS Made");
		check(create, "Bandwidth Limited", false);
		ClientTestSupport.press(create, "OK");
		assertEquals("QoS Made", made.get(60, TimeUnit.SECONDS).getName());
		for (int run = 1; run <= 2; run++) {
			CompletableFuture<Boolean> inherited = ClientTestSupport.open(() -> InheritSettingsWizard.inheritStorageCenterSettings(
					Arrays.asList(StorageCentersManager.get().getScService(64705).getSc())));
			JDialog wizard = ClientTestSupport.dialogTitled("Inherit Settings");
			selectRow(wizard, "Storage Center 64702");
			ClientTestSupport.press(wizard, "Next >");
			check(wizard, "All User Created Qos Nodes", true);
			ClientTestSupport.press(wizard, "Next >");
			assertTrue(inherited.get(60, TimeUnit.SECONDS), "inherit " + run);
		}
		StorageCenter sc64705 = (StorageCenter) StorageCentersManager.get().getScService(64705).getSc().getApiObject();
		assertTrue(Arrays.stream(sc64705.getReplicationQosNodeList(api)).anyMatch(q -> q.getName().equals("QoS Made")));
	}

	/** Ticks the check box cell of the showing table's row that names the text (second column), as a user's click on it does. */
	private static void tickRow(Container window, String text) throws Exception {
		onRow(window, 1, text, (table, r) -> table.setValueAt(Boolean.TRUE, r, 0));
	}

	/** Selects the row of a showing table of the window whose first column holds the text, as a user's click on it does. */
	private static void selectRow(Container window, String text) throws Exception {
		onRow(window, 0, text, (table, r) -> table.setRowSelectionInterval(r, r));
	}

	/** Does the action on the event thread with the showing table and its row whose column holds the text, once there is one. */
	private static void onRow(Container window, int column, String text, java.util.function.ObjIntConsumer<JTable> action) throws Exception {
		ClientTestSupport.waitFor("a row " + text, () -> {
			boolean[] found = new boolean[1];
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (Component c : ClientTestSupport.components(window, new ArrayList<Component>())) {
						for (int r = 0; c instanceof JTable && c.isShowing() && r < ((JTable) c).getRowCount(); r++) {
							if (String.valueOf(((JTable) c).getValueAt(r, column)).equals(text)) {
								action.accept((JTable) c, r);
								found[0] = true;
							}
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return found[0];
		});
	}

	/** SC-SET-36: SMTP settings changed with Apply Settings To Other Storage Centers ticked; 64703 and 64705, ticked in the list OK opens, take them too. */
	@Test
	void smtpSettingsAppliedToAnotherStorageCenter() throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> StorageCenterDialog.editStorageCenter(StorageCentersManager.get().getScService(64702).getSc(), sc));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(StorageCenterDialog.class));
		Container smtp = page(dialog, "Smtp Server");
		ClientTestSupport.fill(smtp, "Backup Mail Server", "smtp9.example.org");
		check(smtp, "Apply Settings To Other Storage Centers", true);
		ClientTestSupport.pressOpening(dialog, "OK");
		JDialog others = ClientTestSupport.dialogTitled("Select Storage Center");
		tickRow(others, "Storage Center 64703");
		tickRow(others, "Storage Center 64705");
		ClientTestSupport.press(others, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		assertEquals("smtp9.example.org", sc.getSmtpSettings(api).getBackupMailServer());
		for (long other : new long[] { 64703, 64705 }) {
			assertEquals("smtp9.example.org", ((StorageCenter) StorageCentersManager.get().getScService(other).getSc().getApiObject()).getSmtpSettings(api).getBackupMailServer());
		}
	}

	/**
	 * SC-USR-14, SC-USR-16: Manage Dir Groups of Operators takes the directory group Storage Admins out of it; a local
	 * group deleted with its Delete is gone, also from the directory group it was associated with.
	 */
	@Test
	void directoryGroupTakenFromALocalGroupAndLocalGroupDeleted() throws Exception {
		cache().flushScUserGroupHash();
		ScUserGroupUi operators = cache().getScUserGroupHash().get(operators().getInstanceId());
		CompletableFuture<Boolean> managed = ClientTestSupport.open(() -> ScUserGroupDialog.editDirectoryUserGroups(operators));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScUserGroupDialog.class));
		selectRow(dialog, "Storage Admins");
		ClientTestSupport.press(dialog, "Remove Dir Groups");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(managed.get(60, TimeUnit.SECONDS));
		assertEquals(0, ScDirectoryUserGroup.getListByStorageCenter(api, 64702)[0].getAssociatedUserGroupList(api).length);
		new ScUserGroup.ScUserGroupCreateMethod(api, "Auditors", sc).runMethod();
		cache().flushScUserGroupHash();
		ScUserGroupUi auditors = null;
		for (ScUserGroupUi group : cache().getScUserGroupHash().values()) {
			auditors = group.getApiObject().getName().equals("Auditors") ? group : auditors;
		}
		ScDirectoryUserGroup.getListByStorageCenter(api, 64702)[0].runAssociateUserGroup(api, auditors.getApiObject());
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(auditors, "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		deleted.get(60, TimeUnit.SECONDS);
		for (ScUserGroup group : sc.getUserGroupList(api)) {
			assertFalse(group.getName().equals("Auditors"));
		}
		assertEquals(0, ScDirectoryUserGroup.getListByStorageCenter(api, 64702)[0].getAssociatedUserGroupList(api).length);
	}
}
