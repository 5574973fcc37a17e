package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.MutedEnum;
import com.rallarel.api.enums.RedundancyEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply;
import com.rallarel.api.objects.storagecenter.ScExternalDeviceImport;
import com.rallarel.api.objects.storagecenter.ScStorageTypeTier;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskDialog;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskFolderDialog;
import com.rallarel.client.storagecenter.dialogs.disk.ScStorageTypeDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.dialogs.mapping.MappingWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.HardwareSwapWizard;
import com.rallarel.client.storagecenter.dialogs.port.ConfigureNatDialog;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Storage Center disk, hardware and port jobs as the client's dialogs run them against the stand-in: on 64703
 * (unmanaged, released, failed and spare disks, an enclosure with a muted-able alarm and a power supply reporting
 * undervoltage, a storage type tier, an external device), on 64702 (iSCSI ports to ping, a free Fibre Channel port) and on
 * 64705 (no fault-domain management and no enclosure guided wizards: ports configured one by one, a down enclosure,
 * unbalanced ports).
 */
class ScHardwareJobsTest {

	private static StorageCenterService sc2;
	private static StorageCenterService sc3;
	private static StorageCenterService sc5;

	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the Storage Centers", () -> StorageCentersManager.get() != null && StorageCentersManager.get().getScService(64702) != null
				&& StorageCentersManager.get().getScService(64703) != null && StorageCentersManager.get().getScService(64705) != null);
		sc2 = StorageCentersManager.get().getScService(64702);
		sc3 = StorageCentersManager.get().getScService(64703);
		sc5 = StorageCentersManager.get().getScService(64705);
	}

	private static StorageCenter api(StorageCenterService service) {
		return (StorageCenter) service.getSc().getApiObject();
	}

	private static ScDiskUi disk(long index) {
		sc3.flushScDiskHash();
		return sc3.getScDisk(index);
	}

	@Test
	void disksJoinANewFolderAndAreReleasedRestoredAndKept() throws Exception {
		// SC-DSK-1: the unmanaged disks that are up make the new folder
		CompletableFuture<ScDiskFolder> created = ClientTestSupport.open(() -> ScDiskFolderDialog.createFolder(sc3.getSc()));
		JDialog dialog = ClientTestSupport.showing(ScDiskFolderDialog.class);
		ClientTestSupport.fill(dialog, "Name", "Fast Folder");
		ClientTestSupport.press(dialog, "OK");
		created.get(60, TimeUnit.SECONDS);
		sc3.flushScDiskFolderHash();
		long folderIndex = sc3.getScDiskFolderList().stream().filter(f -> "Fast Folder".equals(f.getApiObject().getName())).findFirst().get().getApiObject().getIndex();
		for (long index : new long[] { 209, 210, 212 }) {
			assertEquals(folderIndex, disk(index).getApiObject().getDiskFolderIndex());
		}
		assertEquals(1, disk(211).getApiObject().getDiskFolderIndex());

		// SC-DSK-8 and 9: a disk holding no data is released, a released one kept after all
		assertTrue(release(disk(208), true));
		assertTrue(disk(208).getApiObject().isMarkedForRemoval());
		assertTrue(release(disk(206), false));
		assertFalse(disk(206).getApiObject().isMarkedForRemoval());

		// SC-DSK-11: the failed unassigned disk is restored
		CompletableFuture<Boolean> restored = ClientTestSupport.open(() -> ScDiskDialog.restoreDisk(disk(211), api(sc3)));
		ClientTestSupport.press(ClientTestSupport.showing(ScDiskDialog.class), "OK");
		assertTrue(restored.get(60, TimeUnit.SECONDS));
		assertEquals(StatusEnum.Up, disk(211).getApiObject().getStatus());
	}

	/** The first showing component of the class in the dialog, or null. */
	private static <C extends Component> C first(JDialog dialog, Class<C> type) {
		for (Component c : ClientTestSupport.components(dialog, new ArrayList<Component>())) {
			if (type.isInstance(c) && c.isShowing()) {
				return type.cast(c);
			}
		}
		return null;
	}

	private static boolean release(ScDiskUi disk, boolean release) throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> release
				? ScDiskDialog.releaseDisks(Collections.singletonList(disk), api(sc3)) : ScDiskDialog.cancelReleaseDisks(Collections.singletonList(disk), api(sc3)));
		ClientTestSupport.press(ClientTestSupport.showing(ScDiskDialog.class), "OK");
		return done.get(60, TimeUnit.SECONDS);
	}

	@Test
	void theOnlySpareOfAFolderIsNotReleased() throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScDiskDialog.releaseDisks(Collections.singletonList(disk(205)), api(sc3)));
		ClientTestSupport.waitFor("the sparing rule", () -> ClientTestSupport.showsLabel("01-05"));
		ClientTestSupport.press(ClientTestSupport.showing(ScDiskDialog.class), "Cancel");
		assertFalse(done.get(60, TimeUnit.SECONDS));
		assertFalse(disk(205).getApiObject().isMarkedForRemoval());
	}

	@Test
	void aTierTakesTheRedundancyChosen() throws Exception {
		// SC-DSK-14
		sc3.flushScStorageTypeHash();
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScStorageTypeDialog.modifyTierRedundancy(api(sc3), sc3.getScStorageType(71)));
		JDialog dialog = ClientTestSupport.showing(ScStorageTypeDialog.class);
		ClientTestSupport.waitFor("the tier combo", () -> first(dialog, JComboBox.class) != null);
		SwingUtilities.invokeAndWait(() -> first(dialog, JComboBox.class).setSelectedItem(RedundancyEnum.DualRedundant));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		ScStorageTypeTier[] tiers = sc3.getScStorageType(71).getApiObject().getStorageTypeTierList(ConnectionManager.getService());
		assertEquals(RedundancyEnum.DualRedundant, tiers[0].getRedundancy());
	}

	@Test
	void aNonRedundantStorageTypeIsMadeForTheFolder() throws Exception {
		// SC-DSK-13: from the folder's defaults, non-redundant chosen
		sc3.flushScDiskFolderHash();
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScStorageTypeDialog.createStorageType(api(sc3), null));
		JDialog dialog = ClientTestSupport.showing(ScStorageTypeDialog.class);
		ClientTestSupport.waitFor("the redundancy choices", () -> ClientTestSupport.components(dialog, new ArrayList<Component>()).stream().filter(c -> c instanceof JRadioButton).count() == 2);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.components(dialog, new ArrayList<Component>()).stream().filter(c -> c instanceof JRadioButton)
				.skip(1).map(c -> (JRadioButton) c).findFirst().get().doClick());
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		sc3.flushScStorageTypeHash();
		assertTrue(sc3.getScStorageTypeList().stream().anyMatch(t -> t.getApiObject().getRedundancy() == RedundancyEnum.NonRedundant
				&& t.getApiObject().getName().startsWith("Assigned - Non Redundant")), String.valueOf(sc3.getScStorageTypeList()));
	}

	@Test
	void enclosureAlarmIsMutedAndPowerSupplyUndervoltageCleared() throws Exception {
		// SC-HW-13 and 14
		ScEnclosureAudibleAlarm alarm = sc3.getScEnclosureAudibleAlarmList().iterator().next().getApiObject();
		assertTrue(ClientTestSupport.open(() -> ScEnclosureDialog.requestMute(api(sc3), alarm, true)).get(60, TimeUnit.SECONDS));
		sc3.flushScEnclosureAudibleAlarmHash();
		assertEquals(MutedEnum.Muted, sc3.getScEnclosureAudibleAlarmList().iterator().next().getApiObject().getAttributeValue(ScEnclosureAudibleAlarm.gMuted));
		ScEnclosurePowerSupply supply = sc3.getScEnclosurePowerSupplyList().stream().map(p -> p.getApiObject()).filter(p -> "true".equals(p.getAttributeValue(ScEnclosurePowerSupply.gDcUndervoltage))).findFirst().get();
		assertTrue(ClientTestSupport.open(() -> ScEnclosureDialog.requestDcUndervoltage(api(sc3), supply)).get(60, TimeUnit.SECONDS));
		sc3.flushScEnclosurePowerSupplyHash();
		assertTrue(sc3.getScEnclosurePowerSupplyList().stream().noneMatch(p -> "true".equals(p.getApiObject().getAttributeValue(ScEnclosurePowerSupply.gDcUndervoltage))));
	}

	@Test
	void anIscsiPortPingsAnAddressItsSubnetHolds() throws Exception {
		// SC-PORT-5: an address a port of the subnet holds answers; an address nothing holds has no ARP entry
		assertTrue(ping("10.20.2.11", true));
		assertFalse(ping("10.20.2.99", false));
	}

	private static boolean ping(String address, boolean answers) throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScControllerPortDialog.portPingAddress(sc2.getScControllerPort(104L)));
		JDialog dialog = ClientTestSupport.showing(ScControllerPortDialog.class);
		ClientTestSupport.fill(dialog, "Ipv4 Address", address);
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.waitFor("the ping's answer", () -> ClientTestSupport.showsLabel(answers ? "Ping Successful" : "No Arp Entry"));
		if (answers) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ClientTestSupport.components((JDialog) w, new ArrayList<Component>()).stream()
						.anyMatch(c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains("Ping Successful"))) {
					ClientTestSupport.press((JDialog) w, "OK");
				}
			}
		} else {
			ClientTestSupport.press(dialog, "Cancel");
		}
		return done.get(60, TimeUnit.SECONDS);
	}

	@Test
	void aFreePortJoinsAFaultDomain() throws Exception {
		// SC-PORT-8
		ScFaultDomainUi domain = sc2.getScFaultDomain(31);
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScFaultDomainDialog.addPortsToFaultDomain(api(sc2), domain));
		JDialog dialog = ClientTestSupport.showing(ScFaultDomainDialog.class);
		ClientTestSupport.waitFor("the free port", () -> first(dialog, JTable.class) != null && first(dialog, JTable.class).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> first(dialog, JTable.class).setValueAt(Boolean.TRUE, 0, 0));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		sc2.flushScFaultDomainHash();
		assertNotNull(Arrays.stream(sc2.getScFaultDomain(31).getApiObject().getPhysicalPortList(ConnectionManager.getService()))
				.filter(p -> p.getIndex() == 109).findFirst().orElse(null));
	}

	@Test
	void anExternalDeviceIsImportedIntoANewVolume() throws Exception {
		// SC-DSK-16: the one-card wizard ends with its OK
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> MappingWizard.thinImportFromExternalDevice(sc3.getScExternalDevice(91)));
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_ImportFromExternalDevice"));
		ClientTestSupport.press(wizard, ClientCatalog.getMessage("OK"));
		assertTrue(done.get(60, TimeUnit.SECONDS));
		ScExternalDeviceImport[] imports = sc3.getScExternalDevice(91).getApiObject().getImportList(ConnectionManager.getService());
		assertEquals(1, imports.length);
		assertEquals(ClientCatalog.getMessage("SC_ExternalDeviceImportVolumeName", 1, "External Device 1"),
				imports[0].getAttributeValue(ScExternalDeviceImport.gVolume).getInstanceName());
	}

	@Test
	void theStorageCentersStatusLinkRebalancesItsPorts() throws Exception {
		// SC-PORT-15: the Summary header of 64705 links to the rebalance
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(sc5.getSc(), StorageCenterPanel.StorageCenterPanelTabEnum.Summary, -1L));
		String text = ClientCatalog.getMessage("SC_RebalancePorts");
		ClientTestSupport.waitFor("the status link", () -> ClientTestSupport.showsLabel(text));
		JLabel link = null;
		for (Window w : Window.getWindows()) {
			link = link != null ? link : ClientTestSupport.first(w, JLabel.class, l -> String.valueOf(l.getText()).contains(text));
		}
		JLabel clicked = link;
		ClientTestSupport.open(() -> {
			for (MouseListener listener : clicked.getMouseListeners()) {
				listener.mouseReleased(new MouseEvent(clicked, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		}).get(60, TimeUnit.SECONDS);
		sc5.updateConfiguration();
		assertFalse(sc5.getConfiguration().isPortRebalanceNeeded());
		assertNull(sc5.getSc().getStatusLinkMessage());
	}

	@Test
	void portsAreConfiguredOneByOneWithoutFaultDomainManagement() throws Exception {
		// SC-PORT-4: the down iSCSI port is unconfigured; SC-PORT-3: configured again at another address, and the free
		// Fibre Channel port through its menu
		ScControllerPortUi iscsi = sc5.getScControllerPort(103L);
		ScControllerPortConfiguration config = sc5.getScControllerPortConfiguration(iscsi.getApiObject().getInstanceId());
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScControllerPortDialog.unconfigurePort(iscsi, config));
		ClientTestSupport.press(ClientTestSupport.showing(ScControllerPortDialog.class), "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		assertEquals(ControllerPortPurposeEnum.Unknown, port(103).getPurpose());
		done = ClientTestSupport.open(() -> ScControllerPortDialog.configureIscsiPort(iscsi, (ScControllerPortIscsiConfiguration) config));
		JDialog dialog = ClientTestSupport.showing(ScControllerPortDialog.class);
		ClientTestSupport.fill(dialog, "Ipv4 Address", "10.50.1.20");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		assertEquals(ControllerPortPurposeEnum.FrontEnd, port(103).getPurpose());
		assertEquals("10.50.1.20", port(103).getIscsiIpAddress());
		ScControllerPortUi fibreChannel = sc5.getScControllerPort(101L);
		fibreChannel.setConfiguration(sc5.getScControllerPortConfiguration(fibreChannel.getApiObject().getInstanceId()));
		ClientTestSupport.pick(fibreChannel, ClientCatalog.getMessage("SC_ConfigPort")).get(60, TimeUnit.SECONDS);
		ClientTestSupport.waitFor("the configured port", () -> port(101).getPurpose() == ControllerPortPurposeEnum.FrontEnd);
	}

	private static ScControllerPort port(long index) {
		sc5.flushScControllerPortHash();
		return sc5.getScControllerPort(index).getApiObject();
	}

	@Test
	void aDownEnclosureIsDeletedWhereNoGuidedWizardReplacesIt() throws Exception {
		// SC-HW-10
		ScEnclosure enclosure = sc5.getScEnclosure(41).getApiObject();
		ClientTestSupport.open(() -> ScEnclosureDialog.deleteEnclosure(api(sc5), enclosure)).get(60, TimeUnit.SECONDS);
		assertEquals(0, api(sc5).getEnclosureList(ConnectionManager.getService()).length);
	}

	@Test
	void theChangedIoCardsPortsAreGivenTheirUse() throws Exception {
		// SC-HW-5: each changed port location takes the option its cell's combo offers to use it, then Yes to the restart question
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> HardwareSwapWizard.configureIoCardChange(sc3.getScController(11), false));
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_ConfigureIOCardChanges"));
		ClientTestSupport.waitFor("the changed ports", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() == 2) != null);
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : ClientTestSupport.components(wizard, new ArrayList<Component>())) {
				if (c instanceof JTable) {
					JTable table = (JTable) c;
					int column = table.getColumnCount() - 1;
					for (int row = 0; row < table.getRowCount(); row++) {
						JComboBox<?> box = (JComboBox<?>) table.getCellEditor(row, column).getTableCellEditorComponent(table, null, true, row, column);
						table.setValueAt(box.getItemAt(box.getItemCount() - 1), row, column);
					}
				}
			}
		});
		ClientTestSupport.pressOpening(wizard, CmlUiMessageCatalog.getMessage("Finish"));
		ClientTestSupport.press(ClientTestSupport.dialogTitled(CmlUiMessageCatalog.getMessage("Question")), "Yes");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		sc3.flushScControllerHash();
		assertFalse(sc3.getScController(11).getApiObject().isIoCardChangeDetected());
	}

	@Test
	void legacyIscsiPortsTurnToVirtualPortsAtTheAddressesGiven() throws Exception {
		// SC-PORT-14: an address for each iSCSI fault domain of 64703
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScFaultDomainDialog.convertToVirtualPorts(sc3.getSc(), TransportTypeEnum.Iscsi));
		JDialog dialog = ClientTestSupport.showing(ScFaultDomainDialog.class);
		ClientTestSupport.fill(dialog, "iSCSI Fault Domain 1", "10.30.1.100");
		ClientTestSupport.fill(dialog, "iSCSI Fault Domain 2", "10.30.2.100");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		sc3.updateConfiguration();
		assertEquals(StorageCenterTransportModeEnum.VirtualPort, sc3.getConfiguration().getIscsiTransportMode());
	}

	@Test
	void aFaultDomainForwardsItsTargetAndInitiatorThroughNat() throws Exception {
		// SC-PORT-11: a target entry for the domain's first free port, an initiator entry, each through its Add link
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScFaultDomainDialog.configureNatForFaultDomain(api(sc2), sc2.getScFaultDomain(32)));
		JDialog nat = ClientTestSupport.showing(ScFaultDomainDialog.class);
		addNatEntry(nat, 0, "Public Port", "3260");
		addNatEntry(nat, 1, "Subnet Mask", "255.255.255.0");
		ClientTestSupport.press(nat, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		assertEquals(1, ScControllerPortIscsiNatTargetConfig.getListByStorageCenter(ConnectionManager.getService(), 64702).length);
		assertEquals("255.255.255.0", ScControllerPortIscsiNatInitiatorConfig.getListByStorageCenter(ConnectionManager.getService(), 64702)[0]
				.getAttributeValue(ScControllerPortIscsiNatInitiatorConfig.gSubnetMask));
	}

	/** Clicks the n-th Add link of the NAT dialog and fills the entry's public address and its other field. */
	private static void addNatEntry(JDialog nat, int n, String label, String value) throws Exception {
		ClientTestSupport.waitFor("the Add links", () -> ClientTestSupport.components(nat, new ArrayList<Component>()).stream()
				.filter(c -> c instanceof JLabel && "Add".equals(((JLabel) c).getText()) && c.isShowing()).count() == 2);
		JLabel add = (JLabel) ClientTestSupport.components(nat, new ArrayList<Component>()).stream()
				.filter(c -> c instanceof JLabel && "Add".equals(((JLabel) c).getText())).skip(n).findFirst().get();
		SwingUtilities.invokeLater(() -> {
			for (MouseListener listener : add.getMouseListeners()) {
				listener.mouseReleased(new MouseEvent(add, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
		});
		JDialog entry = ClientTestSupport.showing(ConfigureNatDialog.class);
		ClientTestSupport.fill(entry, "Public Ipv4 Address", "203.0.113.10");
		ClientTestSupport.fill(entry, label, value);
		ClientTestSupport.press(entry, "OK");
		ClientTestSupport.waitFor("the entry dialog to close", () -> !entry.isShowing());
	}

	@Test
	void aStorageTypesPressureReportShowsItsTierSamples() throws Exception {
		// SC-DSK-18: 64702's storage type in the Storage tab, its Pressure Report: tier 1 of the latest sample, two RAID levels
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, sc2.getScStorageType(71)));
		String title = ClientCatalog.getMessage("SC_PressureReport");
		JTabbedPane[] tabs = new JTabbedPane[1];
		ClientTestSupport.waitFor("the Pressure Report tab", () -> {
			for (Window w : Window.getWindows()) {
				tabs[0] = tabs[0] != null ? tabs[0] : ClientTestSupport.first(w, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab(title) >= 0);
			}
			return tabs[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> tabs[0].setSelectedIndex(tabs[0].indexOfTab(title)));
		ClientTestSupport.waitFor("tier 1's samples", () -> ClientTestSupport.first(tabs[0], JTable.class, t -> t.isShowing() && t.getRowCount() == 2) != null);
	}
}
