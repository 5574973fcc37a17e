/*
 * Drives the client's disk, folder, storage type, enclosure, controller, UPS, port and
 * fault-domain dialogs end to end against three Storage Center services, and then reads back what
 * the server holds. The usual cycle is: ClientTestSupport.open runs a dialog entry point and
 * returns a future. The test finds the showing window and changes fields or table cells on the
 * Swing event thread. It presses a button and waits up to 60 seconds for the future. Before each
 * check, the service's hashes are flushed and its lists read again. Several tests change shared
 * server objects such as folder 51, enclosure 41, the rebalance state and fault domain 32, so the
 * state a test finds depends on which tests have already run.
 */
package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.MutedEnum;
import com.rallarel.api.enums.RedundancyEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.RaidRebalanceStateEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScRemoteChapInitiator;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerIOPortsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllersNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorsNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDiskNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureIoModulesNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSuppliesNodeUi;
import javax.swing.JCheckBox;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.objects.storagecenter.ScEnclosureCoolingFanSensor;
import com.rallarel.api.objects.storagecenter.ScEnclosureTemperatureSensor;
import com.rallarel.api.objects.storagecenter.ScUps;
import com.rallarel.client.storagecenter.dialogs.hardware.ScControllerConfigureDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.ScControllerRestartDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.ScUpsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.ScInitialBackEndConfigurationDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.ScInitialFibreChannelConfigurationDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure.ScEnclosureRemoveDialog;
import com.rallarel.client.storagecenter.objects.hardware.ScUpsUi;
import com.rallarel.ui.object.CmlApiUiObject;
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
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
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
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScDisksNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScExternalDevicesNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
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

	/**
	 * Service for Storage Center 64702, set once in start() and shared by every test that works on
	 * its ports, fault domains, controllers, UPS list and Summary page.
	 */
	private static StorageCenterService sc2;
	/**
	 * Service for Storage Center 64703, set once in start() and shared by the disk, folder,
	 * enclosure and rebalance tests.
	 */
	private static StorageCenterService sc3;
	/**
	 * Service for Storage Center 64705, set once in start() and shared by the tests that configure
	 * ports one by one and delete a down enclosure.
	 */
	private static StorageCenterService sc5;

	/**
	 * Runs once before any test. It starts the data collector, starts the client against its port,
	 * then polls until the manager holds a service for each of the three ids, so the static fields
	 * are read only after all three exist.
	 */
	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		// The manager is checked for null before each getScService call, so the poll returns false
		// instead of throwing while the client is still logging in.
		ClientTestSupport.waitFor("the Storage Centers", () -> StorageCentersManager.get() != null && StorageCentersManager.get().getScService(64702) != null
				&& StorageCentersManager.get().getScService(64703) != null && StorageCentersManager.get().getScService(64705) != null);
		sc2 = StorageCentersManager.get().getScService(64702);
		sc3 = StorageCentersManager.get().getScService(64703);
		sc5 = StorageCentersManager.get().getScService(64705);
	}

	/**
	 * Turns a service into the API StorageCenter that most static dialog entry points take as
	 * their first argument. The cast assumes the Storage Center UI object's API object is a
	 * StorageCenter.
	 */
	private static StorageCenter api(StorageCenterService service) {
		return (StorageCenter) service.getSc().getApiObject();
	}

	/**
	 * Flushes the disk hash of 64703 before every lookup, so each call returns the disk as the
	 * server holds it after the last dialog. Two calls in one assertion fetch it twice.
	 */
	private static ScDiskUi disk(long index) {
		sc3.flushScDiskHash();
		return sc3.getScDisk(index);
	}

	@Test
	void disksJoinANewFolderAndAreReleasedRestoredAndKept() throws Exception {
		// SC-DSK-1: the unmanaged disks that are up make the new folder (not without a name)
		CompletableFuture<ScDiskFolder> created = ClientTestSupport.open(() -> ScDiskFolderDialog.createFolder(sc3.getSc()));
		JDialog dialog = ClientTestSupport.showing(ScDiskFolderDialog.class);
		// The empty-name check runs before a name is typed, while the Name field is still empty.
		ClientTestSupport.emptyNameRefused(dialog);
		ClientTestSupport.fill(dialog, "Name", "Fast Folder");
		ClientTestSupport.press(dialog, "OK");
		created.get(60, TimeUnit.SECONDS);
		// The new folder exists only on the server until the folder hash is flushed, so the lookup
		// below could not find it otherwise.
		sc3.flushScDiskFolderHash();
		// findFirst().get() throws if no folder named Fast Folder came back, which fails the test
		// at this line instead of at the disk checks.
		long folderIndex = sc3.getScDiskFolderList().stream().filter(f -> "Fast Folder".equals(f.getApiObject().getName())).findFirst().get().getApiObject().getIndex();
		// Disks 209, 210 and 212 are expected in the new folder. Disk 211 is expected to stay in
		// folder 1 because it is failed until it is restored further down.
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

		// SC-DSK-4: the restored disk joins the new folder (as its spare: no rebalance asked)
		sc3.flushScDiskFolderHash();
		CompletableFuture<Boolean> managed = ClientTestSupport.open(() -> ScDiskFolderDialog.manageUnassignedDisks(api(sc3), sc3.getScDiskFolder(folderIndex)));
		JDialog manage = ClientTestSupport.showing(ScDiskFolderDialog.class);
		// The manage dialog is only pressed once its showing table lists exactly one row. The
		// restored disk 211 is then the only unassigned disk on offer.
		ClientTestSupport.waitFor("the restored disk", () -> first(manage, JTable.class) != null && first(manage, JTable.class).getRowCount() == 1);
		ClientTestSupport.press(manage, "OK");
		assertTrue(managed.get(60, TimeUnit.SECONDS));
		// Disk 211 now carries the new folder's index, not folder 1.
		assertEquals(folderIndex, disk(211).getApiObject().getDiskFolderIndex());
	}

	@Test
	void theControllersIoPortsTabRefreshedAgainStillShowsItsPorts() throws Exception {
		// SC-HW-21: 64702's Controllers page, its IO Ports tab, refreshed again (as its page refreshes the tab it shows) keeps its
		// three port tables and their ports
		String node = ClientCatalog.getMessage("STORE_Controllers");
		String title = ClientCatalog.getMessage("STORE_IOPorts");
		// The callable navigates to the page and returns null. It is given with the node UI class
		// and the tab title, and it yields two row counts: rows[0] before the second refresh and
		// rows[1] after it.
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> {
			// Selecting the Storage Center on its Hardware tab with key -1 opens the root page
			// first. The Controllers node is then chosen in the tree.
			SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(sc2.getSc(), StorageCenterPanel.StorageCenterPanelTabEnum.Hardware, -1L));
			// One-element arrays let the polling lambdas hand the component they found back out,
			// since locals captured by a lambda must be effectively final.
			JTree[] tree = new JTree[1];
			ClientTestSupport.waitFor("the Hardware tab's tree, its root chosen", () -> ClientTestSupport.onEdt(() -> {
				// The tree wanted is the one that has a row matching the Controllers text, has a
				// selection, and shows 64702's name at row 0. That excludes trees of other tabs or
				// Storage Centers.
				tree[0] = ClientTestSupport.first(Client.getFrame(), JTree.class, t -> t.getNextMatch(node, 0, Position.Bias.Forward) != null && t.getSelectionPath() != null
						&& sc2.getSc().toString().equals(String.valueOf(t.getPathForRow(0).getLastPathComponent())));
				return tree[0] != null;
			}));
			ClientTestSupport.settle();
			// getNextMatch searches forward from row 0 for the first row whose text starts with
			// the node text. That row's path becomes the selection.
			SwingUtilities.invokeAndWait(() -> tree[0].setSelectionPath(tree[0].getNextMatch(node, 0, Position.Bias.Forward)));
			JTabbedPane[] tabs = new JTabbedPane[1];
			ClientTestSupport.waitFor("the IO Ports tab", () -> ClientTestSupport.onEdt(() -> {
				// The IO Ports tab is looked for in any tabbed pane of the frame that has a tab
				// with that title, because the pane only exists once the Controllers page has been
				// built.
				tabs[0] = ClientTestSupport.first(Client.getFrame(), JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
				return tabs[0] != null;
			}));
			SwingUtilities.invokeAndWait(() -> tabs[0].setSelectedIndex(tabs[0].indexOfTab(title)));
			return null;
		}, ScControllersNodeUi.class, title);
		assertEquals(rows[0], rows[1]);
		// Counts the JTables that are showing inside the IO Ports tab found by tab name. After the
		// refresh there must still be three, so a refresh that drops or hides a table fails here.
		assertEquals(3L, (long) ClientTestSupport.onEdt(() -> ClientTestSupport.components(ClientTestSupport.first(Client.getFrame(), CmlTab.class, t -> title.equals(t.getTabName())),
				new ArrayList<Component>()).stream().filter(c -> c instanceof JTable && c.isShowing()).count()));
	}

	/** The first showing component of the class in the dialog, or null. */
	private static <C extends Component> C first(JDialog dialog, Class<C> type) {
		// Components are walked in the order ClientTestSupport.components collects them. Hidden
		// ones are skipped, so tables or combos on cards not in view are never returned. Callers
		// poll on the null result.
		for (Component c : ClientTestSupport.components(dialog, new ArrayList<Component>())) {
			if (type.isInstance(c) && c.isShowing()) {
				return type.cast(c);
			}
		}
		return null;
	}

	/**
	 * Chooses releaseDisks when release is true and cancelReleaseDisks when it is false, each on a
	 * one-disk list of 64703, then confirms with OK. It returns the dialog's result, or throws a
	 * TimeoutException after 60 seconds.
	 */
	private static boolean release(ScDiskUi disk, boolean release) throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> release
				? ScDiskDialog.releaseDisks(Collections.singletonList(disk), api(sc3)) : ScDiskDialog.cancelReleaseDisks(Collections.singletonList(disk), api(sc3)));
		ClientTestSupport.press(ClientTestSupport.showing(ScDiskDialog.class), "OK");
		return done.get(60, TimeUnit.SECONDS);
	}

	/** SC-DSK-8: the refusal to release a folder's only spare leaves Cancel alone to press. */
	@Test
	void theOnlySpareOfAFolderIsNotReleased() throws Exception {
		// Disk 205 is the only spare of its folder, so the release dialog is expected to refuse
		// it.
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScDiskDialog.releaseDisks(Collections.singletonList(disk(205)), api(sc3)));
		// The dialog is inspected only once a label with the text 01-05 shows, so the OK state
		// below is read after the dialog has loaded the disk.
		ClientTestSupport.waitFor("the sparing rule", () -> ClientTestSupport.showsLabel("01-05"));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(ScDiskDialog.class));
		// The dialog is cast to CmlDialog to reach its OK button. OK must stay disabled after the
		// refusal.
		assertFalse(ClientTestSupport.onEdt(() -> ((CmlDialog) dialog).getOkBtn().isEnabled()), "OK after the refusal");
		ClientTestSupport.press(dialog, "Cancel");
		// Cancel completes the future with false, and the disk is left without its removal mark.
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
		// The combo is set on the event thread. It is the first showing combo in the dialog, which
		// is assumed to be the tier's redundancy.
		SwingUtilities.invokeAndWait(() -> first(dialog, JComboBox.class).setSelectedItem(RedundancyEnum.DualRedundant));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		// The tiers are read again from the server through the API object. Only the first tier's
		// redundancy is checked.
		ScStorageTypeTier[] tiers = sc3.getScStorageType(71).getApiObject().getStorageTypeTierList(ConnectionManager.getService());
		assertEquals(RedundancyEnum.DualRedundant, tiers[0].getRedundancy());
	}

	@Test
	void aNonRedundantStorageTypeIsMadeForTheFolder() throws Exception {
		// SC-DSK-13: from the folder's defaults, non-redundant chosen
		sc3.flushScDiskFolderHash();
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScStorageTypeDialog.createStorageType(api(sc3), null));
		JDialog dialog = ClientTestSupport.showing(ScStorageTypeDialog.class);
		// The dialog is only driven once exactly two radio buttons exist, so skip(1) below cannot
		// land on a missing button.
		ClientTestSupport.waitFor("the redundancy choices", () -> ClientTestSupport.components(dialog, new ArrayList<Component>()).stream().filter(c -> c instanceof JRadioButton).count() == 2);
		// skip(1) clicks the second radio button in component order, the choice this test treats
		// as non-redundant.
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.components(dialog, new ArrayList<Component>()).stream().filter(c -> c instanceof JRadioButton)
				.skip(1).map(c -> (JRadioButton) c).findFirst().get().doClick());
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		sc3.flushScStorageTypeHash();
		// The new type is matched by redundancy and by a name that starts with the folder's name
		// and its redundancy. The message lists every type when no match is found.
		assertTrue(sc3.getScStorageTypeList().stream().anyMatch(t -> t.getApiObject().getRedundancy() == RedundancyEnum.NonRedundant
				&& t.getApiObject().getName().startsWith("Assigned - Non Redundant")), String.valueOf(sc3.getScStorageTypeList()));
	}

	/** SC-DSK-13 on 64705, whose only folder holds no disk: the dialog says it, OK stays off. */
	@Test
	void noStorageTypeIsMadeWhereNoFolderHoldsADisk() throws Exception {
		// 64705 is the Storage Center whose only folder holds no disk. The dialog is opened with
		// no folder given.
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScStorageTypeDialog.createStorageType(api(sc5), null));
		JDialog dialog = ClientTestSupport.showing(ScStorageTypeDialog.class);
		// The refusal is recognised by the catalog's error text for creating a storage type
		// showing in a label.
		ClientTestSupport.waitFor("the refusal", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_ErrorCreatingStorageType")));
		assertFalse(ClientTestSupport.onEdt(() -> ((CmlDialog) dialog).getOkBtn().isEnabled()), "OK after the refusal");
		ClientTestSupport.press(dialog, "Cancel");
		// Cancel ends the dialog with false, so no type was made.
		assertFalse(done.get(60, TimeUnit.SECONDS));
	}

	@Test
	void enclosureAlarmIsMutedAndPowerSupplyUndervoltageCleared() throws Exception {
		// SC-HW-13 and 14
		ScEnclosureAudibleAlarm alarm = sc3.getScEnclosureAudibleAlarmList().iterator().next().getApiObject();
		// The mute job runs through open() and is waited on in one expression. No window is
		// pressed, so the dialog is not expected to ask anything.
		assertTrue(ClientTestSupport.open(() -> ScEnclosureDialog.requestMute(api(sc3), alarm, true)).get(60, TimeUnit.SECONDS));
		sc3.flushScEnclosureAudibleAlarmHash();
		assertEquals(MutedEnum.Muted, sc3.getScEnclosureAudibleAlarmList().iterator().next().getApiObject().getAttributeValue(ScEnclosureAudibleAlarm.gMuted));
		// The supply chosen is the first whose DC undervoltage attribute is the string true. get()
		// fails the test if no supply reports it.
		ScEnclosurePowerSupply supply = sc3.getScEnclosurePowerSupplyList().stream().map(p -> p.getApiObject()).filter(p -> "true".equals(p.getAttributeValue(ScEnclosurePowerSupply.gDcUndervoltage))).findFirst().get();
		assertTrue(ClientTestSupport.open(() -> ScEnclosureDialog.requestDcUndervoltage(api(sc3), supply)).get(60, TimeUnit.SECONDS));
		sc3.flushScEnclosurePowerSupplyHash();
		// After the clear no supply may still report undervoltage, so the check covers every
		// supply, not only the one cleared.
		assertTrue(sc3.getScEnclosurePowerSupplyList().stream().noneMatch(p -> "true".equals(p.getApiObject().getAttributeValue(ScEnclosurePowerSupply.gDcUndervoltage))));
	}

	@Test
	void anIscsiPortPingsAnAddressItsSubnetHolds() throws Exception {
		// SC-PORT-5: an address a port of the subnet holds answers; an address nothing holds has no ARP entry
		assertTrue(ping("10.20.2.11", true));
		assertFalse(ping("10.20.2.99", false));
	}

	private static boolean ping(String address, boolean answers) throws Exception {
		// Always pings from port 104 of 64702. The address is typed into the dialog's Ipv4 Address
		// field, not passed in.
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScControllerPortDialog.portPingAddress(sc2.getScControllerPort(104L)));
		JDialog dialog = ClientTestSupport.showing(ScControllerPortDialog.class);
		ClientTestSupport.fill(dialog, "Ipv4 Address", address);
		ClientTestSupport.press(dialog, "OK");
		// Waits for whichever of the two result texts is expected. A wrong outcome ends in
		// waitFor's timeout, not in a wrong return value.
		ClientTestSupport.waitFor("the ping's answer", () -> ClientTestSupport.showsLabel(answers ? "Ping Successful" : "No Arp Entry"));
		if (answers) {
			// On success the ping's result shows in its own dialog. Every showing dialog with a
			// label containing Ping Successful gets OK, and the dialog's future completes.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ClientTestSupport.components((JDialog) w, new ArrayList<Component>()).stream()
						.anyMatch(c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains("Ping Successful"))) {
					ClientTestSupport.press((JDialog) w, "OK");
				}
			}
		} else {
			// With no answer the ping dialog is left open, so Cancel ends it. That path's future
			// is expected to be false.
			ClientTestSupport.press(dialog, "Cancel");
		}
		return done.get(60, TimeUnit.SECONDS);
	}

	@Test
	void aFreePortJoinsAFaultDomain() throws Exception {
		// SC-PORT-8
		ScFaultDomainUi domain = sc2.getScFaultDomain(31);
		// Fault domain 31 of 64702 has one free port to offer. The dialog is expected to list only
		// that port.
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScFaultDomainDialog.addPortsToFaultDomain(api(sc2), domain));
		JDialog dialog = ClientTestSupport.showing(ScFaultDomainDialog.class);
		ClientTestSupport.waitFor("the free port", () -> first(dialog, JTable.class) != null && first(dialog, JTable.class).getRowCount() == 1);
		// Column 0 holds the tick box. Setting it to TRUE on the event thread selects the only row
		// before OK.
		SwingUtilities.invokeAndWait(() -> first(dialog, JTable.class).setValueAt(Boolean.TRUE, 0, 0));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		sc2.flushScFaultDomainHash();
		// The port with index 109 must now be among the domain's physical ports as read from the
		// server.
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
		// The expected volume name comes from the catalog message filled with 1 and the device
		// name External Device 1. The one import must name that volume.
		assertEquals(ClientCatalog.getMessage("SC_ExternalDeviceImportVolumeName", 1, "External Device 1"),
				imports[0].getAttributeValue(ScExternalDeviceImport.gVolume).getInstanceName());
	}

	@Test
	void theStorageCentersStatusLinkRebalancesItsPorts() throws Exception {
		// SC-PORT-15: the Summary header of 64705 links to the rebalance, once the storage tree lists it (as a user waits for it)
		String name = sc5.getSc().toString();
		// The Summary is opened only once some tree has a row starting with 64705's name. Before
		// that, selecting the Storage Center may not show its page.
		ClientTestSupport.waitFor("the storage tree", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JTree.class, t -> t.getNextMatch(name, 0, Position.Bias.Forward) != null) != null));
		ClientTestSupport.settle();
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(sc5.getSc(), StorageCenterPanel.StorageCenterPanelTabEnum.Summary, -1L));
		String text = ClientCatalog.getMessage("SC_RebalancePorts");
		ClientTestSupport.waitFor("the status link", () -> ClientTestSupport.showsLabel(text));
		// Every window is searched and the first label containing the rebalance text is kept.
		// Later windows cannot replace it.
		JLabel link = null;
		for (Window w : Window.getWindows()) {
			link = link != null ? link : ClientTestSupport.first(w, JLabel.class, l -> String.valueOf(l.getText()).contains(text));
		}
		// The found label is copied to an effectively final local so the lambda below can use it.
		JLabel clicked = link;
		ClientTestSupport.open(() -> {
			for (MouseListener listener : clicked.getMouseListeners()) {
				// The link reacts to a mouse release, so a release of button 1 at (1,1) is sent
				// straight to each of the label's listeners. That runs inside open(), whose future
				// is waited on.
				listener.mouseReleased(new MouseEvent(clicked, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		}).get(60, TimeUnit.SECONDS);
		// The configuration is read again from the server. Rebalance must no longer be needed and
		// the status link message must be gone.
		sc5.updateConfiguration();
		assertFalse(sc5.getConfiguration().isPortRebalanceNeeded());
		assertNull(sc5.getSc().getStatusLinkMessage());
	}

	@Test
	void portsAreConfiguredOneByOneWithoutFaultDomainManagement() throws Exception {
		// SC-PORT-4: the down iSCSI port is unconfigured; SC-PORT-3: configured again at another address
		ScControllerPortUi iscsi = sc5.getScControllerPort(103L);
		ScControllerPortConfiguration config = sc5.getScControllerPortConfiguration(iscsi.getApiObject().getInstanceId());
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScControllerPortDialog.unconfigurePort(iscsi, config));
		ClientTestSupport.press(ClientTestSupport.showing(ScControllerPortDialog.class), "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		// After unconfiguring, the port's purpose reads Unknown. port() flushes the hash first, so
		// this is the server's value.
		assertEquals(ControllerPortPurposeEnum.Unknown, port(103).getPurpose());
		// The same configuration object is reused and cast to the iSCSI type. That cast throws if
		// port 103's configuration is not an iSCSI one.
		done = ClientTestSupport.open(() -> ScControllerPortDialog.configureIscsiPort(iscsi, (ScControllerPortIscsiConfiguration) config));
		JDialog dialog = ClientTestSupport.showing(ScControllerPortDialog.class);
		ClientTestSupport.fill(dialog, "Ipv4 Address", "10.50.1.20");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		// Configured again, the port serves the front end at the address typed in.
		assertEquals(ControllerPortPurposeEnum.FrontEnd, port(103).getPurpose());
		assertEquals("10.50.1.20", port(103).getIscsiIpAddress());
	}

	@Test
	void aFreePortIsConfiguredFromItsOwnNodeInTheHardwareTree() throws Exception {
		// SC-PORT-3: 64705's free Fibre Channel port selected straight in the Hardware tab's tree (no controller node opened),
		// Config Port once its panel shows the port's configuration
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Hardware, sc5.getScControllerPort(101L)));
		// Config Port is pressed only once the page shows the port's label 50A5C3D0FCC10065 and
		// the Front-end port text, so it acts on the loaded page.
		ClientTestSupport.waitFor("the port's panel", () -> ClientTestSupport.showsLabel("50A5C3D0FCC10065") && ClientTestSupport.showsLabel("Front-end port"));
		ClientTestSupport.pressOpening(Client.getFrame(), ClientCatalog.getMessage("SC_ConfigPort"));
		// The outcome is polled because the button does not return a future. port() flushes the
		// port hash on each poll.
		ClientTestSupport.waitFor("the configured port", () -> port(101).getPurpose() == ControllerPortPurposeEnum.FrontEnd);
	}

	@Test
	void theStorageCenterHardwarePageListsItsHardwareAlertAndScrollsToEachSection() throws Exception {
		// MAIN-7: 64702's page in the Hardware tab lists its Hardware alert (Power supply failed); short of room its content
		// scrolls, so that the serial number and every section can be brought into view
		ClientTestSupport.settle();
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Hardware, sc2.getSc()));
		// The page counts as loaded when some table in the frame has exactly one row whose first
		// cell reads Power supply failed.
		ClientTestSupport.waitFor("the page's Hardware alert", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JTable.class,
				t -> t.getRowCount() == 1 && "Power supply failed".equals(String.valueOf(t.getValueAt(0, 0)))) != null));
		// each table section as high as its heading, rows and item count: at the starting size Controllers and Enclosure start in view
		for (String section : new String[] { ClientCatalog.getMessage("SC_Controllers"), ClientCatalog.getMessage("SC_Enclosure") }) {
			ClientTestSupport.waitFor(section + " in the first view", () -> ClientTestSupport.onEdt(() -> {
				JLabel label = ClientTestSupport.first(Client.getFrame(), JLabel.class, l -> l.isShowing() && section.equals(l.getText()));
				javax.swing.JViewport view = (javax.swing.JViewport) SwingUtilities.getAncestorOfClass(javax.swing.JViewport.class, label);
				// convertPoint maps the label's bottom-left corner into the viewport view's
				// coordinates, so the y compared is measured from the top of the scrolled content.
				return SwingUtilities.convertPoint(label, 0, label.getHeight(), view.getView()).y <= view.getHeight();
			}));
		}
		// Each heading, including the Serial Number label, is scrolled to in turn. A non-empty
		// visible rectangle afterwards shows the scroll pane can bring it into view.
		for (String section : new String[] { "Serial Number:", ClientCatalog.getMessage("SC_HardwareAlertsSummary"), ClientCatalog.getMessage("SC_HardwareAlerts"),
				ClientCatalog.getMessage("SC_Controllers"), ClientCatalog.getMessage("SC_Enclosure") }) {
			assertTrue(ClientTestSupport.onEdt(() -> {
				JLabel label = ClientTestSupport.first(Client.getFrame(), JLabel.class, l -> l.isShowing() && section.equals(l.getText()));
				label.scrollRectToVisible(new java.awt.Rectangle(label.getSize()));
				return !label.getVisibleRect().isEmpty();
			}), section);
		}
	}

	@Test
	void theControllerPageKeepsItsValuesSizesAndScrollsToEach() throws Exception {
		// SC-HW-21: at the starting size 64702's Top Controller page lays its values at their sizes, past the right edge and
		// the bottom too, and scrolls to each
		ClientTestSupport.settle();
		// Controller 11 of 64702 is selected on the Hardware tab. reachable() then checks a label
		// near the top, the address value and the notes label.
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Hardware, sc2.getScController(11L)));
		reachable("Name:", "10.10.1.11", "Notes:");
	}

	@Test
	void aControllersIoPortsPageRefreshedStillShowsItsPorts() throws Exception {
		// SC-HW-21: 64702's Top Controller's IO Ports page (key 111) refreshed again (as its tab's refresh does) keeps its port tables
		ClientTestSupport.settle();
		// Key 111 selects the Top Controller's IO Ports node of 64702 on its Hardware tab.
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(sc2.getSc(), StorageCenterPanel.StorageCenterPanelTabEnum.Hardware, 111L));
		CmlApiObjectPanel<?, ?>[] page = new CmlApiObjectPanel<?, ?>[1];
		ClientTestSupport.waitFor("the IO Ports page's ports", () -> ClientTestSupport.onEdt(() -> {
			// The page is found as the panel whose UI object is the IO ports node. It is used only
			// once one of its tables has rows.
			page[0] = ClientTestSupport.first(Client.getFrame(), CmlApiObjectPanel.class, p -> p.getApiUiObj() instanceof ScControllerIOPortsNodeUi);
			return page[0] != null && ClientTestSupport.first(page[0], JTable.class, t -> t.getRowCount() > 0) != null;
		}));
		// refreshUi takes a callback, and completing a future from it lets the test thread wait
		// for the refresh to end before counting rows.
		CompletableFuture<Boolean> refreshed = new CompletableFuture<Boolean>();
		page[0].refreshUi(() -> refreshed.complete(true));
		refreshed.get(60, TimeUnit.SECONDS);
		// At least one table of the page must still have rows after the refresh.
		assertTrue(ClientTestSupport.onEdt(() -> ClientTestSupport.components(page[0], new ArrayList<Component>()).stream()
				.anyMatch(c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)));
	}

	@Test
	void theSummaryKeepsItsBoxesSizesAndScrollsToEach() throws Exception {
		// MAIN-7: 64702's Summary lays its alert, threshold alert, object count and action boxes at their sizes and scrolls to each
		ClientTestSupport.settle();
		// The Summary of 64702 is selected with key -1. reachable() then checks a label from each
		// of the four boxes.
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(sc2.getSc(), StorageCenterPanel.StorageCenterPanelTabEnum.Summary, -1L));
		reachable("Current Alerts", "Num Connectivity", "Threshold Alerts", "Common Actions");
	}

	/** Waits until each label with the text is laid at its size and, scrolled to, shows whole. */
	static void reachable(String... texts) throws InterruptedException {
		// Every text is checked on the event thread. The label is found by exact text, whether
		// showing or not, and scrolled to, then it must be at least its preferred width with a
		// visible part equal to its whole size. For example, a 120x16 label with preferred width
		// 120 passes only when all 120x16 is in view.
		for (String text : texts) {
			ClientTestSupport.waitFor(text + " whole in view", () -> ClientTestSupport.onEdt(() -> {
				JLabel label = ClientTestSupport.first(Client.getFrame(), JLabel.class, l -> text.equals(l.getText()));
				if (label != null) {
					label.scrollRectToVisible(new java.awt.Rectangle(label.getSize()));
				}
				return label != null && label.getWidth() >= label.getPreferredSize().width && label.getVisibleRect().getSize().equals(label.getSize());
			}));
		}
	}

	private static ScControllerPort port(long index) {
		// The port hash of 64705 is flushed on every call so that polls and assertions see the
		// port as the server holds it.
		sc5.flushScControllerPortHash();
		return sc5.getScControllerPort(index).getApiObject();
	}

	@Test
	void aDownEnclosureIsDeletedWhereNoGuidedWizardReplacesIt() throws Exception {
		// SC-HW-10
		ScEnclosure enclosure = sc5.getScEnclosure(41).getApiObject();
		ClientTestSupport.open(() -> ScEnclosureDialog.deleteEnclosure(api(sc5), enclosure)).get(60, TimeUnit.SECONDS);
		// No enclosure may be left, which means 41 was the only one on 64705.
		assertEquals(0, api(sc5).getEnclosureList(ConnectionManager.getService()).length);
	}

	@Test
	void theChangedIoCardsPortsAreGivenTheirUse() throws Exception {
		// SC-HW-5: each changed port location takes the option its cell's combo offers to use it, then Yes to the restart question
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> HardwareSwapWizard.configureIoCardChange(sc3.getScController(11), false));
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_ConfigureIOCardChanges"));
		// Two rows are expected, one for each changed port location.
		ClientTestSupport.waitFor("the changed ports", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() == 2) != null);
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : ClientTestSupport.components(wizard, new ArrayList<Component>())) {
				if (c instanceof JTable) {
					JTable table = (JTable) c;
					// The use of each port is set in the last column. Its cell editor is a combo,
					// and the last item is written back into the row on the event thread.
					int column = table.getColumnCount() - 1;
					for (int row = 0; row < table.getRowCount(); row++) {
						JComboBox<?> box = (JComboBox<?>) table.getCellEditor(row, column).getTableCellEditorComponent(table, null, true, row, column);
						table.setValueAt(box.getItemAt(box.getItemCount() - 1), row, column);
					}
				}
			}
		});
		// Finish leads to a question dialog, which is found by its title and answered Yes.
		ClientTestSupport.pressOpening(wizard, CmlUiMessageCatalog.getMessage("Finish"));
		ClientTestSupport.press(ClientTestSupport.dialogTitled(CmlUiMessageCatalog.getMessage("Question")), "Yes");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		sc3.flushScControllerHash();
		// Once the change is applied, the controller no longer reports an IO card change.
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
		// The transport mode is part of the configuration, so it is read again before checking
		// that iSCSI now runs in virtual port mode.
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
		// Exactly one target entry may exist on 64702 after OK. The first initiator entry must
		// carry the mask typed in.
		assertEquals(1, ScControllerPortIscsiNatTargetConfig.getListByStorageCenter(ConnectionManager.getService(), 64702).length);
		assertEquals("255.255.255.0", ScControllerPortIscsiNatInitiatorConfig.getListByStorageCenter(ConnectionManager.getService(), 64702)[0]
				.getAttributeValue(ScControllerPortIscsiNatInitiatorConfig.gSubnetMask));
	}

	@Test
	void aNatTargetIsListedThoughAVlanCopyOfItsDomainHoldsItsPortToo() throws Exception {
		// SC-PORT-11 after SC-PORT-10: a target entry of 64703's p103, which its domain and a VLAN copy of it hold
		ScControllerPort port = sc3.getScControllerPort(103L).getApiObject();
		// A VLAN copy of the domain holding port 103 is made through the API, outside any dialog,
		// so port 103 belongs to two domains.
		ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod copy = new ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod(ConnectionManager.getService(), "VLAN Copy 3", api(sc3));
		copy.setControllerPortList(new ScControllerPort[] { port });
		ScIscsiFaultDomain vlan = ConnectionManager.getService().runMethod(copy).getObjectReturnObj(ScIscsiFaultDomain.class);
		// A NAT target entry for port 103 is created through the API too. The dialog must list
		// that entry once even though two domains hold its port.
		ScControllerPortIscsiNatTargetConfig target = ConnectionManager.getService().runMethod(ScControllerPortIscsiNatTargetConfig.getCreateMethod(ConnectionManager.getService(),
				port, "203.0.113.30", 3260, api(sc3))).getObjectReturnObj(ScControllerPortIscsiNatTargetConfig.class);
		// The finally block deletes the target entry and then the VLAN copy, and flushes both
		// hashes, so later tests see 64703 without them even when an assertion fails.
		try {
			// The NAT target hash is flushed so the dialog reads the entry just created through
			// the API.
			sc3.flushScControllerPortIscsiNatTargetConfigHash();
			CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScFaultDomainDialog.configureNatForFaultDomain(api(sc3), sc3.getScFaultDomain(32)));
			JDialog nat = ClientTestSupport.showing(ScFaultDomainDialog.class);
			// A single row shows the entry is listed once, not once for each domain holding the
			// port.
			ClientTestSupport.waitFor("the target entry", () -> first(nat, JTable.class) != null && first(nat, JTable.class).getRowCount() == 1);
			ClientTestSupport.press(nat, "OK");
			assertTrue(done.get(60, TimeUnit.SECONDS));
		} finally {
			target.getDeleteMethod(ConnectionManager.getService()).runMethod();
			vlan.getDeleteMethod(ConnectionManager.getService()).runMethod();
			sc3.flushScControllerPortIscsiNatTargetConfigHash();
			sc3.flushScFaultDomainHash();
		}
	}

	/** Clicks the n-th Add link of the NAT dialog and fills the entry's public address and its other field. */
	private static void addNatEntry(JDialog nat, int n, String label, String value) throws Exception {
		// The dialog is driven only when exactly two Add links are showing, one for targets and
		// one for initiators. skip(n) then picks between them.
		ClientTestSupport.waitFor("the Add links", () -> ClientTestSupport.components(nat, new ArrayList<Component>()).stream()
				.filter(c -> c instanceof JLabel && "Add".equals(((JLabel) c).getText()) && c.isShowing()).count() == 2);
		JLabel add = (JLabel) ClientTestSupport.components(nat, new ArrayList<Component>()).stream()
				.filter(c -> c instanceof JLabel && "Add".equals(((JLabel) c).getText())).skip(n).findFirst().get();
		// The release is sent later on the event thread, so the test thread goes straight on to
		// find the entry dialog instead of waiting on the listeners.
		SwingUtilities.invokeLater(() -> {
			for (MouseListener listener : add.getMouseListeners()) {
				listener.mouseReleased(new MouseEvent(add, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
		});
		JDialog entry = ClientTestSupport.showing(ConfigureNatDialog.class);
		// Every entry gets the public address 203.0.113.10. The second field is the target's
		// public port or the initiator's subnet mask.
		ClientTestSupport.fill(entry, "Public Ipv4 Address", "203.0.113.10");
		ClientTestSupport.fill(entry, label, value);
		ClientTestSupport.press(entry, "OK");
		// The method returns only after the entry dialog has closed, so the next Add count is made
		// on the NAT dialog alone.
		ClientTestSupport.waitFor("the entry dialog to close", () -> !entry.isShowing());
	}

	@Test
	void aStorageTypesPressureReportShowsItsTierSamples() throws Exception {
		// SC-DSK-18: 64702's storage type in the Storage tab, its Pressure Report: tier 1 of the latest sample, two RAID levels
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, sc2.getScStorageType(71)));
		String title = ClientCatalog.getMessage("SC_PressureReport");
		JTabbedPane[] tabs = new JTabbedPane[1];
		// Every window is searched for a showing tabbed pane with the report's tab. The first pane
		// found is kept across windows.
		ClientTestSupport.waitFor("the Pressure Report tab", () -> {
			for (Window w : Window.getWindows()) {
				tabs[0] = tabs[0] != null ? tabs[0] : ClientTestSupport.first(w, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab(title) >= 0);
			}
			return tabs[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> tabs[0].setSelectedIndex(tabs[0].indexOfTab(title)));
		// Two rows in a showing table of the pane are the two RAID levels of tier 1's latest
		// sample.
		ClientTestSupport.waitFor("tier 1's samples", () -> ClientTestSupport.first(tabs[0], JTable.class, t -> t.isShowing() && t.getRowCount() == 2) != null);
	}

	@Test
	void aStorageTypesPressureReportRefreshedShowsEachSampleOnce() throws Exception {
		// SC-DSK-18: the Pressure Report refreshed again (as its page refreshes the tab it shows) lists tier 1's two samples, not
		// four; the Storage tab is then left on the Storage Center's page, as the test above expects to find it
		aStorageTypesPressureReportShowsItsTierSamples();
		String title = ClientCatalog.getMessage("SC_PressureReport");
		// The report's CmlTab is found by its tab name. refreshUi on it completes a future from
		// its callback.
		CmlTab report = ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), CmlTab.class, t -> title.equals(t.getTabName())));
		CompletableFuture<Boolean> refreshed = new CompletableFuture<Boolean>();
		report.refreshUi(() -> refreshed.complete(true));
		refreshed.get(60, TimeUnit.SECONDS);
		// Only the first JTable of the tab is counted. It must hold 2 rows, not 4, after the
		// second refresh. If no table is found the count is 0 and the check fails.
		assertEquals(2, ClientTestSupport.onEdt(() -> ClientTestSupport.components(report, new ArrayList<Component>()).stream().filter(c -> c instanceof JTable)
				.map(c -> ((JTable) c).getRowCount()).findFirst().orElse(0)));
		// The Storage tab is put back on 64702's own page once the check is done.
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, sc2.getSc()));
	}

	@Test
	void aDiskFoldersAndADisksUsageHistoryIsCharted() throws Exception {
		// SC-DSK-18: the Historical Usage tab of 64702's disk folder and of its disk 01-01 charts their samples
		for (CmlApiUiObject<?> object : new CmlApiUiObject<?>[] { sc2.getScDiskFolder(51), sc2.getScDisk(201) }) {
			SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, object));
			ClientTestSupport.waitFor("the usage chart of " + object, () -> {
				boolean charted = false;
				for (Window w : Window.getWindows()) {
					// A tabbed pane with a Historical Usage tab not yet selected has that tab
					// selected later on the event thread. The poll repeats until the chart shows.
					JTabbedPane history = ClientTestSupport.first(w, JTabbedPane.class, t -> t.indexOfTab("Historical Usage") >= 0 && t.getSelectedIndex() != t.indexOfTab("Historical Usage"));
					if (history != null) {
						SwingUtilities.invokeLater(() -> history.setSelectedIndex(history.indexOfTab("Historical Usage")));
					}
					// The chart counts when its title equals the object's name, its plot is an
					// XYPlot and series 0 of its dataset holds at least one item.
					charted |= ClientTestSupport.first(w, ChartPanel.class, c -> object.toString().equals(c.getChart().getTitle().getText())
							&& c.getChart().getPlot() instanceof XYPlot && c.getChart().getXYPlot().getDataset().getItemCount(0) > 0) != null;
				}
				return charted;
			});
		}
	}

	@Test
	void aDiskFolderIsRenamedConvertedToSecureDataAndAnEmptyOneDeleted() throws Exception {
		// SC-DSK-2
		sc3.flushScDiskFolderHash();
		// Folder 51 of 64703 is renamed through rename(), which fills the Name field and requires
		// the dialog's future to be true.
		rename(() -> ScDiskFolderDialog.editFolder(sc3.getScDiskFolder(51), api(sc3)), ScDiskFolderDialog.class, "Assigned Fast");
		sc3.flushScDiskFolderHash();
		assertEquals("Assigned Fast", sc3.getScDiskFolder(51).toString());
		// its storage type and its disk name it by its new name
		sc3.flushScStorageTypeHash();
		// The storage type takes its name from the folder, so after the rename it reads as the
		// folder name followed by its redundancy and page size.
		assertEquals("Assigned Fast - Redundant - 2 MB", sc3.getScStorageType(71).toString());
		assertEquals("Assigned Fast", sc3.getScStorageType(71).getApiObject().getDiskFolder().getInstanceName());
		assertEquals("Assigned Fast", disk(201).getApiObject().getDiskFolder().getInstanceName());
		// SC-DSK-7
		CompletableFuture<Boolean> converted = ClientTestSupport.pick(sc3.getScDiskFolder(51), ClientCatalog.getMessage("DIA_ConvertToSecureDataFolder"));
		ClientTestSupport.press(ClientTestSupport.showing(ScDiskFolderDialog.class), "OK");
		assertTrue(converted.get(60, TimeUnit.SECONDS));
		sc3.flushScDiskFolderHash();
		assertEquals(SecureDataStateEnum.Secured, sc3.getScDiskFolder(51).getApiObject().getSecureDataState());
		// the folder's menu no longer offers the conversion
		assertFalse(ClientTestSupport.item(sc3.getScDiskFolder(51), ClientCatalog.getMessage("DIA_ConvertToSecureDataFolder")).isEnabledFor(Collections.singletonList(sc3.getScDiskFolder(51))));
		// The folder's page must show both the Secure Data State attribute label and the Secured
		// value.
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, sc3.getScDiskFolder(51)));
		ClientTestSupport.waitFor("the folder's Secure Data State", () -> ClientTestSupport.showsLabel(ScDiskFolder.gSecureDataState.getUiString())
				&& ClientTestSupport.showsLabel(SecureDataStateEnum.Secured.getUiString()));
		// SC-DSK-3
		CompletableFuture<Boolean> deleted = ClientTestSupport.open(() -> ScDiskFolderDialog.deleteFolders(Collections.singletonList(sc3.getScDiskFolder(53)), api(sc3)));
		ClientTestSupport.press(ClientTestSupport.showing(ScDiskFolderDialog.class), "OK");
		assertTrue(deleted.get(60, TimeUnit.SECONDS));
		sc3.flushScDiskFolderHash();
		assertTrue(sc3.getScDiskFolderList().stream().noneMatch(f -> f.getApiObject().getIndex() == 53));
	}

	/** Opens the dialog of the entry, gives its Name field the name and presses OK, which ends the dialog. */
	private static void rename(java.util.concurrent.Callable<Boolean> entry, Class<? extends JDialog> type, String name) throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.open(entry);
		JDialog dialog = ClientTestSupport.showing(type);
		ClientTestSupport.fill(dialog, "Name", name);
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
	}

	@Test
	void aFailedDiskADeletableStorageTypeAndADownExternalDeviceAreDeleted() throws Exception {
		// SC-DSK-10, SC-DSK-15, SC-DSK-17: each through its Delete menu item and the confirmation's OK
		for (CmlApiUiObject<?> object : new CmlApiUiObject<?>[] { disk(207), sc3.getScStorageType(73), sc3.getScExternalDevice(92) }) {
			CompletableFuture<Boolean> done = ClientTestSupport.pick(object, ClientCatalog.getMessage("Delete"));
			ClientTestSupport.press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_Delete")), "OK");
			// Each job's result is not checked. The server lists read below show whether the
			// delete took place.
			done.get(60, TimeUnit.SECONDS);
		}
		assertTrue(Arrays.stream(api(sc3).getDiskList(ConnectionManager.getService())).noneMatch(d -> d.getIndex() == 207));
		// its folder counts the disks it has left
		sc3.flushScDiskFolderHash();
		// Folder 51's disk count must equal the number of 64703's disks whose folder index is 51,
		// read from the same server after the delete.
		assertEquals(Arrays.stream(api(sc3).getDiskList(ConnectionManager.getService())).filter(d -> d.getDiskFolderIndex() == 51).count(),
				sc3.getScDiskFolder(51).getApiObject().getDiskCount());
		sc3.flushScStorageTypeHash();
		assertTrue(sc3.getScStorageTypeList().stream().noneMatch(t -> t.getApiObject().getIndex() == 73));
		// Exactly one external device is left after device 92 goes.
		assertEquals(1, api(sc3).getExternalDeviceList(ConnectionManager.getService()).length);
	}

	@Test
	void aControllerIsRenamedAndRestarted() throws Exception {
		// SC-HW-2
		rename(() -> ScControllerConfigureDialog.editController(sc2.getSc(), sc2.getScController(11).getApiObject()), ScControllerConfigureDialog.class, "Top Controller A");
		sc2.flushScControllerHash();
		assertEquals("Top Controller A", sc2.getScController(11).toString());
		// SC-HW-4: Restart is the first choice
		CompletableFuture<Boolean> restarted = ClientTestSupport.open(() -> ScControllerRestartDialog.shutdownRestartController(api(sc2), sc2.getScController(12).getApiObject()));
		ClientTestSupport.press(ClientTestSupport.showing(ScControllerRestartDialog.class), "OK");
		// The success message is built from the catalog with the controller's name. Its
		// Information box must be closed with OK before the future completes.
		ClientTestSupport.waitFor("the restart's message", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_SuccessfullyRestartedSC", "Bottom Controller")));
		ClientTestSupport.press(ClientTestSupport.dialogTitled(CmlUiMessageCatalog.getMessage("Information")), "OK");
		assertTrue(restarted.get(60, TimeUnit.SECONDS));
	}

	@Test
	void aUpsIsAddedEditedAndRemoved() throws Exception {
		// SC-HW-18, 19, 20
		CompletableFuture<ScUps> created = ClientTestSupport.open(() -> ScUpsDialog.createUps(sc2.getSc()));
		JDialog dialog = ClientTestSupport.showing(ScUpsDialog.class);
		ClientTestSupport.fill(dialog, ScUps.gIpAddress.getUiString(), "10.10.5.50");
		ClientTestSupport.fill(dialog, ScUps.gCommunityString.getUiString(), "public1");
		ClientTestSupport.press(dialog, "OK");
		assertEquals("10.10.5.50", created.get(60, TimeUnit.SECONDS).getIpAddress());
		sc2.flushUpsHash();
		// The UPS list ends empty after the one delete below, so the first entry here is the UPS
		// just created.
		ScUpsUi ups = sc2.getUpsList().iterator().next();
		// The same UPS UI object is used for the edit and for the delete.
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> ScUpsDialog.editUps(ups, sc2.getSc()));
		dialog = ClientTestSupport.showing(ScUpsDialog.class);
		ClientTestSupport.fill(dialog, ScUps.gCommunityString.getUiString(), "private2");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		sc2.flushUpsHash();
		assertEquals("private2", sc2.getUpsList().iterator().next().getApiObject().getCommunityString());
		CompletableFuture<Boolean> removed = ClientTestSupport.open(() -> ScUpsDialog.deleteUps(Collections.singletonList(ups), sc2.getSc()));
		ClientTestSupport.press(ClientTestSupport.showing(ScUpsDialog.class), "OK");
		assertTrue(removed.get(60, TimeUnit.SECONDS));
		sc2.flushUpsHash();
		assertTrue(sc2.getUpsList().isEmpty());
	}

	@Test
	void indicatorsLightAndSensorsAreCleared() throws Exception {
		// SC-HW-11: the enclosure's and a disk's indicator
		ScEnclosure enclosure = sc3.getScEnclosure(41).getApiObject();
		assertTrue(ClientTestSupport.open(() -> ScEnclosureDialog.requestIndicator(api(sc3), enclosure, true)).get(60, TimeUnit.SECONDS));
		sc3.flushScEnclosureHash();
		assertEquals(Boolean.TRUE, sc3.getScEnclosure(41).getApiObject().getAttributeValue(ScEnclosure.gIndicatorOn));
		assertTrue(ClientTestSupport.open(() -> ScEnclosureDialog.requestIndicator(api(sc3), disk(203).getConfiguration(), true)).get(60, TimeUnit.SECONDS));
		assertTrue(disk(203).getConfiguration().isIndicatorOn());
		// SC-HW-12: a cooling fan's swap clear; SC-HW-15: the temperature sensor's minimum and maximum
		ScEnclosureCoolingFanSensor fan = sc3.getScEnclosureCoolingFanSensorList().stream().map(f -> f.getApiObject()).filter(f -> f.getInstanceId().endsWith(".4111")).findFirst().get();
		assertTrue(ClientTestSupport.open(() -> ScEnclosureDialog.requestSwapClear(api(sc3), fan)).get(60, TimeUnit.SECONDS));
		sc3.flushScEnclosureCoolingFanSensorHash();
		assertTrue(sc3.getScEnclosureCoolingFanSensorList().stream().noneMatch(f -> "true".equals(f.getApiObject().getAttributeValue(ScEnclosureCoolingFanSensor.gSwapDetected))));
		ScEnclosureTemperatureSensor sensor = sc3.getScEnclosureTemperatureSensorList().iterator().next().getApiObject();
		// Clearing the first temperature sensor's minimum and maximum is checked by its maximum
		// detected temperature now equalling its current temperature.
		assertTrue(ClientTestSupport.open(() -> ScEnclosureDialog.requestMinMaxTempsClear(api(sc3), sensor)).get(60, TimeUnit.SECONDS));
		sc3.flushScEnclosureTemperatureSensorHash();
		ScEnclosureTemperatureSensor cleared = sc3.getScEnclosureTemperatureSensorList().iterator().next().getApiObject();
		assertEquals(cleared.getAttributeValue(ScEnclosureTemperatureSensor.gCurrentTemperature), cleared.getAttributeValue(ScEnclosureTemperatureSensor.gMaxDetectedTemperature));
	}

	@Test
	void faultDomainsAreRenamedCopiedConfiguredAndDeleted() throws Exception {
		// SC-PORT-7: the Fibre Channel domain renamed
		rename(() -> ScFaultDomainDialog.editFaultDomain(api(sc2), sc2.getScFaultDomain(31)), ScFaultDomainDialog.class, "FC Domain A");
		sc2.flushScFaultDomainHash();
		assertEquals("FC Domain A", sc2.getScFaultDomain(31).getApiObject().getName());
		// SC-PORT-9: two of its ports leave it
		CompletableFuture<Boolean> removed = ClientTestSupport.open(() -> ScFaultDomainDialog.removePortsFromFaultDomain(api(sc2), sc2.getScFaultDomain(31)));
		JDialog ports = ClientTestSupport.showing(ScFaultDomainDialog.class);
		// The removal dialog is driven only once its table lists at least four ports.
		ClientTestSupport.waitFor("the domain's ports", () -> first(ports, JTable.class) != null && first(ports, JTable.class).getRowCount() >= 4);
		// Ports whose names end in 0069 and 006A are ticked. The check below shows these are
		// indices 105 and 106.
		tickPortEnding(ports, "0069");
		tickPortEnding(ports, "006A");
		ClientTestSupport.press(ports, "OK");
		assertTrue(removed.get(60, TimeUnit.SECONDS));
		sc2.flushScFaultDomainHash();
		assertTrue(Arrays.stream(sc2.getScFaultDomain(31).getApiObject().getPhysicalPortList(ConnectionManager.getService())).noneMatch(p -> p.getIndex() == 105 || p.getIndex() == 106));
		// their Fault Domain column as the Hardware tab shows it before the next domain
		sc2.getScControllerPort(105L).getFaultDomainList();
		sc2.getScControllerPort(106L).getFaultDomainList();
		// SC-PORT-6: a new Fibre Channel domain (not without a name) of the two ports that left, which serve the front end again and name it
		CompletableFuture<Boolean> made = ClientTestSupport.open(() -> ScFaultDomainDialog.createFaultDomain(sc2.getSc(), TransportTypeEnum.FibreChannel));
		JDialog create = ClientTestSupport.showing(ScFaultDomainDialog.class);
		// The create dialog refuses an empty name before FC Domain B is typed.
		ClientTestSupport.emptyNameRefused(create);
		ClientTestSupport.fill(create, "Name", "FC Domain B");
		tickPortEnding(create, "0069");
		tickPortEnding(create, "006A");
		ClientTestSupport.press(create, "OK");
		assertTrue(made.get(60, TimeUnit.SECONDS));
		sc2.flushScFaultDomainHash();
		ScFaultDomainUi fcB = sc2.getScFaultDomainList().stream().filter(d -> "FC Domain B".equals(d.getApiObject().getName())).findFirst().get();
		ScControllerPort[] fcPorts = fcB.getApiObject().getPhysicalPortList(ConnectionManager.getService());
		// Both ticked ports, and only they, make up the new domain. Each must serve the front end,
		// and its UI object's fault domain list must print as [FC Domain B], exactly one domain.
		assertEquals(2, fcPorts.length);
		for (ScControllerPort fcPort : fcPorts) {
			assertEquals(ControllerPortPurposeEnum.FrontEnd, fcPort.getPurpose());
			assertEquals("[FC Domain B]", String.valueOf(sc2.getScControllerPort(fcPort.getIndex()).getFaultDomainList()));
		}
		// SC-PORT-10: a VLAN copy of the iSCSI domain (not without a name), each of its ports at an address of the VLAN
		CompletableFuture<Boolean> copied = ClientTestSupport.open(() -> ScFaultDomainDialog.createVlanCopy(api(sc2), sc2.getScFaultDomain(32)));
		JDialog copy = ClientTestSupport.showing(ScFaultDomainDialog.class);
		ClientTestSupport.emptyNameRefused(copy);
		ClientTestSupport.fill(copy, "Name", "VLAN Copy 1");
		ClientTestSupport.fill(copy, "Target Ipv4 Address", "10.40.0.100");
		ClientTestSupport.fill(copy, "Gateway", "10.40.0.1");
		ClientTestSupport.fill(copy, "Vlan Id", "100");
		int[] entryCount = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			JTable entries = first(copy, JTable.class);
			entryCount[0] = entries.getRowCount();
			for (int r = 0; r < entries.getRowCount(); r++) {
				for (int c = 0; c < entries.getColumnCount(); c++) {
					if (entries.isCellEditable(r, c) && entries.getColumnClass(c) != Boolean.class) {
						entries.setValueAt("10.40.0." + (11 + r), r, c);
					}
				}
			}
		});
		ClientTestSupport.press(copy, "OK");
		assertTrue(copied.get(60, TimeUnit.SECONDS));
		sc2.flushScFaultDomainHash();
		ScFaultDomainUi vlanCopy = sc2.getScFaultDomainList().stream().filter(d -> "VLAN Copy 1".equals(d.getApiObject().getName())).findFirst().orElse(null);
		assertNotNull(vlanCopy, String.valueOf(sc2.getScFaultDomainList()));
		// The VLAN id is stored as a Long, so it is compared with Long.valueOf(100).
		assertEquals(Long.valueOf(100), vlanCopy.getApiObject().getAttributeValue(ScIscsiFaultDomain.gVlanId));
		assertEquals(entryCount[0], vlanCopy.getApiObject().getPhysicalPortList(ConnectionManager.getService()).length, "the copy holds the ports of its entries");
		// SC-PORT-8: the free iSCSI port joins the VLAN copy at an address of the VLAN
		CompletableFuture<Boolean> added = ClientTestSupport.open(() -> ScFaultDomainDialog.addPortsToFaultDomain(api(sc2), vlanCopy));
		JDialog add = ClientTestSupport.showing(ScFaultDomainDialog.class);
		assertTrue(ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_SelectPortsToAddAndVlanIp")), "the copy is a VLAN domain");
		ClientTestSupport.waitFor("the free port's entry", () -> first(add, JTable.class) != null && first(add, JTable.class).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> {
			JTable entries = first(add, JTable.class);
			entries.setValueAt(Boolean.TRUE, 0, 0);
			entries.setValueAt("10.40.0.20", 0, entries.getColumnCount() - 1);
		});
		ClientTestSupport.press(add, "OK");
		assertTrue(added.get(60, TimeUnit.SECONDS));
		// The copy now holds one port more than the entries it was made with.
		assertEquals(entryCount[0] + 1, vlanCopy.getApiObject().getPhysicalPortList(ConnectionManager.getService()).length);
		// SC-PORT-12: CHAP on, with a remote initiator added through its Add link
		CompletableFuture<Boolean> chap = ClientTestSupport.open(() -> ScFaultDomainDialog.configureChap(api(sc2), sc2.getScFaultDomain(32)));
		JDialog chapDialog = ClientTestSupport.showing(ScFaultDomainDialog.class);
		// The first check box of the CHAP dialog is clicked once. The check below expects CHAP
		// enabled afterwards, so it starts cleared.
		ClientTestSupport.waitFor("the CHAP check box", () -> ClientTestSupport.first(chapDialog, JCheckBox.class, b -> true) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(chapDialog, JCheckBox.class, b -> true).doClick());
		clickLink(chapDialog, "Add", 0);
		JDialog[] opened = new JDialog[1];
		// The initiator dialog is another showing ScFaultDomainDialog than the CHAP dialog, so
		// windows are scanned for one of that class that is not chapDialog.
		ClientTestSupport.waitFor("the initiator dialog", () -> {
			for (Window w : Window.getWindows()) {
				opened[0] = w instanceof ScFaultDomainDialog && w.isShowing() && w != chapDialog ? (JDialog) w : opened[0];
			}
			return opened[0] != null;
		});
		JDialog initiator = opened[0];
		ClientTestSupport.fill(initiator, ScRemoteChapInitiator.gRemoteIscsiName.getUiString(), "iqn.2026-01.com.example:host9");
		ClientTestSupport.fill(initiator, ScRemoteChapInitiator.gRemoteChapName.getUiString(), "host9");
		ClientTestSupport.fill(initiator, ScRemoteChapInitiator.gRemoteChapSecret.getUiString(), "secret-host-9");
		ClientTestSupport.press(initiator, "OK");
		// The CHAP dialog's OK is pressed only once the initiator dialog has closed.
		ClientTestSupport.waitFor("the initiator dialog to close", () -> !initiator.isShowing());
		ClientTestSupport.press(chapDialog, "OK");
		assertTrue(chap.get(60, TimeUnit.SECONDS));
		sc2.flushScFaultDomainHash();
		assertTrue(((ScIscsiFaultDomain) sc2.getScFaultDomain(32).getApiObject()).isChapEnabled());
		// The first remote CHAP initiator on 64702 must carry the CHAP name host9.
		assertEquals("host9", ScRemoteChapInitiator.getListByStorageCenter(ConnectionManager.getService(), 64702)[0].getRemoteChapName());
		// SC-PORT-13: the domain without ports deleted through its menu
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(sc2.getScFaultDomain(33), ClientCatalog.getMessage("SC_Delete"));
		ClientTestSupport.press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_Delete")), "OK");
		deleted.get(60, TimeUnit.SECONDS);
		sc2.flushScFaultDomainHash();
		assertTrue(sc2.getScFaultDomainList().stream().noneMatch(d -> d.getApiObject().getIndex() == 33));
	}

	/** Ticks the rows of the dialog's port table whose port name ends so, once the table shows them. */
	private static void tickPortEnding(JDialog dialog, String end) throws Exception {
		// Waits until the table has any row, then ticks on the event thread every row whose second
		// column ends with the text. More than one row can be ticked, and none if nothing matches.
		ClientTestSupport.waitFor("the port " + end, () -> first(dialog, JTable.class) != null && first(dialog, JTable.class).getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> {
			JTable table = first(dialog, JTable.class);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (String.valueOf(table.getValueAt(row, 1)).endsWith(end)) {
					table.setValueAt(Boolean.TRUE, row, 0);
				}
			}
		});
	}

	/** Clicks the n-th showing link label with the text in the dialog. */
	private static void clickLink(JDialog dialog, String text, int n) throws Exception {
		// Waits until more than n showing labels carry the text, so skip(n) finds a label.
		ClientTestSupport.waitFor("the " + text + " links", () -> ClientTestSupport.components(dialog, new ArrayList<Component>()).stream()
				.filter(c -> c instanceof JLabel && text.equals(((JLabel) c).getText()) && c.isShowing()).count() > n);
		JLabel link = (JLabel) ClientTestSupport.components(dialog, new ArrayList<Component>()).stream()
				.filter(c -> c instanceof JLabel && text.equals(((JLabel) c).getText())).skip(n).findFirst().get();
		// The release is sent later on the event thread, so the caller can go on to find the
		// dialog the link opens.
		SwingUtilities.invokeLater(() -> {
			for (MouseListener listener : link.getMouseListeners()) {
				listener.mouseReleased(new MouseEvent(link, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	@Test
	void portsAreRenamedAndTheIscsiPortsOfAControllerAddressedInTurn() throws Exception {
		// SC-PORT-1
		rename(() -> ScControllerPortDialog.editIoPort(sc2.getScControllerPort(103L)), ScControllerPortDialog.class, "iSCSI-P103");
		sc2.flushScControllerPortHash();
		assertEquals("iSCSI-P103", sc2.getScControllerPort(103L).getApiObject().getName());
		// SC-PORT-2: 64703's iSCSI port type, Auto Fill from a starting address
		ScControllerPortTypeUi iscsi = sc3.getScControllerPortTypeList().stream()
				.filter(t -> ClientCatalog.getMessage("SC_Iscsi").equals(t.toString()) || "iSCSI".equals(t.toString())).findFirst().get();
		CompletableFuture<Boolean> addressed = ClientTestSupport.open(() -> ScControllerPortDialog.editIscsiIoPorts(iscsi));
		JDialog ports = ClientTestSupport.showing(ScControllerPortDialog.class);
		ClientTestSupport.fill(ports, ClientCatalog.getMessage("SC_StartingIpAddress"), "10.30.5.10");
		ClientTestSupport.fill(ports, ScControllerPort.gIscsiSubnetMask.getUiString(), "255.255.255.0");
		ClientTestSupport.fill(ports, ScControllerPort.gIscsiGateway.getUiString(), "10.30.5.1");
		ClientTestSupport.press(ports, ClientCatalog.getMessage("GENERAL_AutoFill"));
		ClientTestSupport.press(ports, "OK");
		assertTrue(addressed.get(60, TimeUnit.SECONDS));
		sc3.flushScControllerPortHash();
		assertEquals(Arrays.asList("10.30.5.10", "10.30.5.11"), Arrays.asList(sc3.getScControllerPort(103L).getApiObject().getIscsiIpAddress(),
				sc3.getScControllerPort(104L).getApiObject().getIscsiIpAddress()));
	}

	@Test
	void disksAreScannedForAndTheRaidRebalancedThenStopped() throws Exception {
		// SC-DSK-5
		CompletableFuture<Boolean> scanned = ClientTestSupport.open(() -> ScDiskDialog.scanForDisks(api(sc3)));
		// The scan's success shows in an Information box, which must be closed before the scan's
		// future completes.
		ClientTestSupport.waitFor("the scan's message", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_SuccessfulScan")));
		ClientTestSupport.press(ClientTestSupport.dialogTitled(CmlUiMessageCatalog.getMessage("Information")), "OK");
		assertTrue(scanned.get(60, TimeUnit.SECONDS));
		// SC-DSK-6: from 64703's Storage tab, Perform RAID Rebalance, then its progress and Stop Rebalancing (a rebalance
		// other jobs of this class started is stopped first)
		ScDiskFolder.runStopRebalanceAsync(ConnectionManager.getService(), api(sc3));
		ClientTestSupport.waitFor("no rebalance running", () -> rebalanceState() == RaidRebalanceStateEnum.RebalanceNeeded);
		// Storage type 71 of 64703 is selected so the Storage Center's storage manager gets
		// loaded. The wait below makes sure it exists before it is passed to the dialog.
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, sc3.getScStorageType(71)));
		ClientTestSupport.waitFor("the storage manager", () -> sc3.getSc().getStorageManager() != null);
		CompletableFuture<Boolean> started = ClientTestSupport.open(() -> ScDiskFolderDialog.rebalanceRAID(sc3.getSc(), sc3.getSc().getStorageManager()));
		JDialog dialog = ClientTestSupport.showing(ScDiskFolderDialog.class);
		ClientTestSupport.waitFor("the rebalance choice", () -> first(dialog, JRadioButton.class) != null);
		// The first radio button is the immediate rebalance. It is clicked before OK.
		SwingUtilities.invokeAndWait(() -> first(dialog, JRadioButton.class).doClick());
		ClientTestSupport.press(dialog, "OK");
		assertTrue(started.get(60, TimeUnit.SECONDS));
		assertEquals(RaidRebalanceStateEnum.InProgress, rebalanceState());
		// The same entry point is opened again while the rebalance runs. This time it offers Stop
		// Rebalancing, which is pressed through pressOpening.
		CompletableFuture<Boolean> stopped = ClientTestSupport.open(() -> ScDiskFolderDialog.rebalanceRAID(sc3.getSc(), sc3.getSc().getStorageManager()));
		ClientTestSupport.pressOpening(ClientTestSupport.showing(ScDiskFolderDialog.class), ClientCatalog.getMessage("SC_StopRebalancing"));
		// Two messages follow the stop, in this order. Each is found in any showing dialog by its
		// exact catalog text and closed with OK.
		for (String message : new String[] { "SC_RaidRebalanceStoppedUponFinalPass", "SC_RaidRebalanceStopped" }) {
			JDialog[] shown = new JDialog[1];
			ClientTestSupport.waitFor(message, () -> {
				for (Window w : Window.getWindows()) {
					shown[0] = w instanceof JDialog && w.isShowing() && ClientTestSupport.first(w, JLabel.class, l -> ClientCatalog.getMessage(message).equals(l.getText())) != null ? (JDialog) w : shown[0];
				}
				return shown[0] != null;
			});
			ClientTestSupport.press(shown[0], "OK");
		}
		stopped.get(60, TimeUnit.SECONDS);
		// The state returns to RebalanceNeeded once the stop is done.
		assertEquals(RaidRebalanceStateEnum.RebalanceNeeded, rebalanceState());
	}

	/** SC-DSK-6: a RAID rebalance scheduled for tomorrow stays scheduled when the pointer passes over Rebalance Now before OK. */
	@Test
	void aScheduledRaidRebalanceIsNotStartedByPassingOverRebalanceNow() throws Exception {
		// Any running rebalance is stopped first, so the dialog offers a start and a schedule.
		ScDiskFolder.runStopRebalanceAsync(ConnectionManager.getService(), api(sc3));
		ClientTestSupport.waitFor("no rebalance running", () -> rebalanceState() == RaidRebalanceStateEnum.RebalanceNeeded);
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, sc3.getScStorageType(71)));
		ClientTestSupport.waitFor("the storage manager", () -> sc3.getSc().getStorageManager() != null);
		CompletableFuture<Boolean> scheduled = ClientTestSupport.open(() -> ScDiskFolderDialog.rebalanceRAID(sc3.getSc(), sc3.getSc().getStorageManager()));
		JDialog dialog = ClientTestSupport.showing(ScDiskFolderDialog.class);
		ClientTestSupport.waitFor("the rebalance choice", () -> first(dialog, JRadioButton.class) != null);
		Date tomorrow = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
		SwingUtilities.invokeAndWait(() -> {
			// The immediate choice is the first radio button. The other showing one is the
			// schedule, and the showing spinner takes tomorrow's date.
			JRadioButton now = first(dialog, JRadioButton.class);
			ClientTestSupport.first(dialog, JRadioButton.class, b -> b != now && b.isShowing()).doClick();
			ClientTestSupport.first(dialog, JSpinner.class, Component::isShowing).setValue(tomorrow);
			// Setting rollover on the immediate button's model gives the state the pointer passing
			// over it would leave. OK must still schedule instead of starting.
			now.getModel().setRollover(true);
		});
		ClientTestSupport.press(dialog, "OK");
		assertTrue(scheduled.get(60, TimeUnit.SECONDS));
		assertEquals(RaidRebalanceStateEnum.RebalanceNeeded, rebalanceState());
		// Both times are divided by 60000 and compared as whole minutes, so seconds make no
		// difference: 12:00:05 and 12:00:55 both count as the same minute.
		assertEquals(tomorrow.getTime() / 60000, ScDiskFolder.runGenerateRaidRebalanceStatus(ConnectionManager.getService(), api(sc3)).getRebalanceSchedule().getTime() / 60000);
	}

	/**
	 * Reads 64703's rebalance state from the server. The checked exception is wrapped in
	 * IllegalStateException so the method can be called from the waitFor lambdas and from
	 * assertions.
	 */
	private static RaidRebalanceStateEnum rebalanceState() {
		try {
			return ScDiskFolder.runGenerateRaidRebalanceStatus(ConnectionManager.getService(), api(sc3)).getStatus();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void aDownEnclosureIsRemovedThroughItsGuidedWizard() throws Exception {
		// SC-HW-9: 64703's down enclosure, its four steps (cabling checked, located, cables out: the enclosure deleted, status)
		CompletableFuture<Boolean> done = ClientTestSupport.pick(sc3.getScEnclosure(42), ClientCatalog.getMessage("SC_RemoveEnclosure"));
		JDialog wizard = ClientTestSupport.showing(ScEnclosureRemoveDialog.class);
		// Next is pressed three times. Before the third press the test waits for the cables-out
		// step's instruction, so that step has been shown.
		for (int step = 0; step < 3; step++) {
			if (step == 2) {
				// the cables-out step shows what to do
				ClientTestSupport.waitFor("the cables-out step's instruction", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("PAN_EnclRemove_DisconnectAllCables_Instruction1")));
			}
			ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		}
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Finish"));
		// Removal waits up to 120 seconds. Enclosure 41 is then the only one left on 64703.
		done.get(120, TimeUnit.SECONDS);
		assertEquals(1, api(sc3).getEnclosureList(ConnectionManager.getService()).length);
	}

	@Test
	void aSecondControllerIsAddedToAOneControllerStorageCenter() throws Exception {
		// SC-HW-1: 64705's one Sc4020 controller, the second added with OK; the task is then finished
		assertTrue(addController(sc5, "SC_AddControllerBySelectingOk"));
		sc5.flushScControllerHash();
		// Two controllers are now listed after the controller hash is flushed.
		assertEquals(2, sc5.getScControllerList().size());
	}

	@Test
	void theDefaultBackEndAndFibreChannelFrontEndAreSetUp() throws Exception {
		// SC-PORT-17: 64703's SAS ports reviewed and made back-end ports
		CompletableFuture<Boolean> backEnd = ClientTestSupport.open(() -> ScInitialBackEndConfigurationDialog.configureBackEnd(sc3.getSc()));
		JDialog review = ClientTestSupport.showing(ScInitialBackEndConfigurationDialog.class);
		// The review table must list SAS ports before Finish, so Finish acts on the loaded review.
		ClientTestSupport.waitFor("the SAS ports", () -> first(review, JTable.class) != null && first(review, JTable.class).getRowCount() > 0);
		ClientTestSupport.press(review, CmlUiMessageCatalog.getMessage("Finish"));
		assertTrue(backEnd.get(60, TimeUnit.SECONDS));
		sc3.flushScControllerPortHash();
		// Port 105 of 64703 becomes a back-end port. The configuration is read again to check that
		// back-end setup is recorded.
		assertEquals(ControllerPortPurposeEnum.BackEnd, sc3.getScControllerPort(105L).getApiObject().getPurpose());
		sc3.updateConfiguration();
		assertTrue(sc3.getConfiguration().isBackEndConfigured(), "the menu no longer offers the back-end configuration");
		// SC-PORT-16: virtual port mode, then the fault domain of each Fibre Channel port the wizard proposes
		CompletableFuture<Boolean> frontEnd = ClientTestSupport.open(() -> ScInitialFibreChannelConfigurationDialog.configureFC(sc3.getSc()));
		JDialog wizard = ClientTestSupport.showing(ScInitialFibreChannelConfigurationDialog.class);
		// The first Next sets virtual port mode. The second Next is pressed once the proposed
		// fault domains table has rows, and it ends the wizard.
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		ClientTestSupport.waitFor("the proposed fault domains", () -> first(wizard, JTable.class) != null && first(wizard, JTable.class).getRowCount() > 0);
		ClientTestSupport.press(wizard, CmlUiMessageCatalog.getMessage("Next"));
		assertTrue(frontEnd.get(60, TimeUnit.SECONDS));
		sc3.updateConfiguration();
		assertTrue(sc3.getConfiguration().isFibreChannelFrontEndConfigured());
		sc3.flushScFaultDomainHash();
		// At least one of 64703's fault domains must use Fibre Channel. The message lists the
		// domains when none does.
		assertTrue(sc3.getScFaultDomainList().stream().anyMatch(d -> d.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel), String.valueOf(sc3.getScFaultDomainList()));
	}

	@Test
	void anEnclosureWhoseDisksAreUpIsNotRemoved() throws Exception {
		// Enclosure 41 of 64703 still has disks up, so its removal is expected to stop with an
		// error and return ERROR.
		CompletableFuture<CmlDialog.CmlDialogReturn> done = ClientTestSupport.open(() -> ScEnclosureRemoveDialog.removeEnclosure(sc3.getScEnclosure(41), api(sc3)));
		// the error box that tells this refusal (not another error box that may show beside it)
		String refusal = ClientCatalog.getMessage("PAN_EnclosureDisksNotDown");
		JDialog[] box = new JDialog[1];
		// Every showing dialog is searched for the exact refusal text, so only the box that states
		// it is closed.
		ClientTestSupport.waitFor("the refusal", () -> {
			for (Window w : Window.getWindows()) {
				box[0] = w instanceof JDialog && w.isShowing() && ClientTestSupport.first(w, JLabel.class, l -> refusal.equals(l.getText())) != null ? (JDialog) w : box[0];
			}
			return box[0] != null;
		});
		ClientTestSupport.press(box[0], "OK");
		assertEquals(CmlDialog.CmlDialogReturn.ERROR, done.get(60, TimeUnit.SECONDS));
		assertTrue(Arrays.stream(api(sc3).getEnclosureList(ConnectionManager.getService())).anyMatch(e -> e.getIndex() == 41));
	}

	@Test
	void noPortLeavesAFaultDomainUntilOneIsTicked() throws Exception {
		// The port count of domain 32 is taken before the dialog so it can be compared after
		// Cancel.
		int ports = sc2.getScFaultDomain(32).getApiObject().getPhysicalPortList(ConnectionManager.getService()).length;
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScFaultDomainDialog.removePortsFromFaultDomain(api(sc2), sc2.getScFaultDomain(32)));
		JDialog dialog = ClientTestSupport.showing(ScFaultDomainDialog.class);
		// OK with nothing ticked only shows the selection error, and the dialog stays open, so
		// Cancel is pressed on the same dialog.
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.waitFor("the selection error", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_MustSelectPortToRemove")));
		ClientTestSupport.press(dialog, "Cancel");
		assertFalse(done.get(60, TimeUnit.SECONDS));
		assertEquals(ports, sc2.getScFaultDomain(32).getApiObject().getPhysicalPortList(ConnectionManager.getService()).length);
	}

	@Test
	void aStorageCenterWithTwoControllersHasNoneAdded() throws Exception {
		// 64702 already has two controllers, so the dialog only tells that. The add controller
		// task stays unfinished, and addController returns false.
		assertFalse(addController(sc2, "SC_ScHas2Controllers"));
	}

	/** Add Controller on the Storage Center, OK once its dialog shows the message; whether the add controller task is then finished. */
	private static boolean addController(StorageCenterService service, String message) throws Exception {
		// The dialog's future must be true in both cases. Whether a controller was added is read
		// from the finished initial configuration tasks.
		CompletableFuture<Boolean> done = ClientTestSupport.open(() -> ScControllerConfigureDialog.addController(service.getSc()));
		JDialog dialog = ClientTestSupport.showing(ScControllerConfigureDialog.class);
		ClientTestSupport.waitFor(message, () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage(message)));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		// The configuration is read again first, so the finished task list reflects the server
		// after OK.
		service.updateConfiguration();
		ScInitialConfigurationTasksEnum[] finished = service.getConfiguration().runGetFinishedInitialConfigurationTasks(ConnectionManager.getService());
		// A null task list counts as not finished.
		return finished != null && Arrays.asList(finished).contains(ScInitialConfigurationTasksEnum.AddController);
	}

	/** SC-DSK-2: 64702's disk folder's Disks tab refreshed again (as its page refreshes the tab it shows) lists its class and disks once. */
	@Test
	void aDiskFoldersDisksTabRefreshedListsEachDiskOnce() throws Exception {
		// Folder 51 of 64702 is selected on the Storage tab. Its Disks tab must have as many rows
		// after the second refresh as before.
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> { ClientTestSupport.selectInStorageTab(sc2.getScDiskFolder(51)); return null; }, ScDiskFolderUi.class,
				ClientCatalog.getMessage("SC_Disks"));
		assertEquals(rows[0], rows[1]);
	}

	/** SC-DSK-1: 64702's Disks node's Disks tab refreshed again lists each folder and class once. */
	@Test
	void theDisksNodesDisksTabRefreshedListsEachFolderOnce() throws Exception {
		// The Disks node of 64702 is selected in the storage tree. Its Disks tab must keep its row
		// count across the refresh.
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> { ClientTestSupport.selectInStorageTree(sc2, "Disks"); return null; }, ScDisksNodeUi.class,
				ClientCatalog.getMessage("SC_Disks"));
		assertEquals(rows[0], rows[1]);
	}

	/** SC-DSK-17: 64703's External Devices tab refreshed again still shows its devices. */
	@Test
	void theExternalDevicesTabRefreshedStillShowsItsDevices() throws Exception {
		// The External Devices node of 64703 is selected in the storage tree. Its tab of the same
		// name must keep its rows across the refresh.
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> { ClientTestSupport.selectInStorageTree(sc3, "External Devices"); return null; }, ScExternalDevicesNodeUi.class,
				"External Devices");
		assertEquals(rows[0], rows[1]);
	}

	/** PV-2: the disks tab of a new baseline node (its state Unassigned, so its only tab) refreshed again still shows its disk. */
	@Test
	void anUnassignedPortableVolumeNodesDisksTabRefreshedStillShowsItsDisk() throws Exception {
		// A portable volume node is created through the API from 64702's disk 2602, with the API
		// objects of both 64703 and 64702 passed. The instance id it returns is used to select it.
		String node = ((RallarelApiMethodReturnObject) ScPortableVolumeNode.getCreateMethod(ConnectionManager.getService(), api(sc3),
				new ScPortableVolumeDisk[] { sc2.getScPortableVolumeDisk(2602).getApiObject() }, api(sc2)).runMethod())
				.getObjectReturnObj().getInstanceId();
		// The node and disk hashes of 64702 are flushed so getScPortableVolumeNode finds the node
		// just created.
		sc2.flushScPortableVolumeNodeHash();
		sc2.flushScPortableVolumeDiskHash();
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> { ClientTestSupport.selectInStorageTab(sc2.getScPortableVolumeNode(node)); return null; }, ScPortableVolumeNodeUi.class,
				ClientCatalog.getMessage("SC_PortableVolumeDisks"));
		// The tab lists exactly one row, the node's one disk, before and after the refresh.
		assertEquals(1, rows[0]);
		assertEquals(rows[0], rows[1]);
	}

	/** SC-HW-21: 64703's Enclosure - 1 Cooling Fan Sensor tab refreshed again (as its page refreshes the tab it shows): a click on a fan shows its page once. */
	@Test
	void anEnclosuresFanTabRefreshedShowsAClickedFansPageOnce() throws Exception {
		// Key 413 is Enclosure 1's cooling fan node on 64703. One page must be added below the
		// table for the click.
		assertEquals(1, pagesShownByAClickAfterARefresh(413L, ScEnclosureCoolingFanSensorsNodeUi.class, ClientCatalog.getMessage("SC_CoolingFans")));
	}

	/** SC-HW-21: 64703's Enclosure - 1 Io Modules tab refreshed again: a click on its IO module shows the module's page once. */
	@Test
	void anEnclosuresIoModuleTabRefreshedShowsAClickedModulesPageOnce() throws Exception {
		// Key 414 is Enclosure 1's IO modules node on 64703.
		assertEquals(1, pagesShownByAClickAfterARefresh(414L, ScEnclosureIoModulesNodeUi.class, ClientCatalog.getMessage("SC_IoModules")));
	}

	/** SC-HW-21: 64703's Enclosure - 1 Power Supplies tab refreshed again: a click on a power supply shows its page once. */
	@Test
	void anEnclosuresPowerSupplyTabRefreshedShowsAClickedSupplysPageOnce() throws Exception {
		// Key 415 is Enclosure 1's power supplies node on 64703.
		assertEquals(1, pagesShownByAClickAfterARefresh(415L, ScEnclosurePowerSuppliesNodeUi.class, ClientCatalog.getMessage("SC_PowerSupplies")));
	}

	/** SC-HW-21: 64703's Enclosure - 1 Disks tab refreshed again: a click on a disk shows its page once. */
	@Test
	void anEnclosuresDiskTabRefreshedShowsAClickedDisksPageOnce() throws Exception {
		// Key 416 is Enclosure 1's disks node on 64703.
		assertEquals(1, pagesShownByAClickAfterARefresh(416L, ScEnclosureDiskNodeUi.class, ClientCatalog.getMessage("SC_Disks")));
	}

	/**
	 * Shows the node of the key in 64703's Hardware tab, refreshes its tab of the name again (its rows kept), then clicks the
	 * first row of the table anew; the pages the click put in the pane under the table.
	 */
	private static int pagesShownByAClickAfterARefresh(long key, Class<?> type, String tabName) throws Exception {
		// The node is selected by key on 64703's Hardware tab. The tab's row count must match
		// before and after the second refresh.
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> {
			SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(sc3.getSc(), StorageCenterPanel.StorageCenterPanelTabEnum.Hardware, key));
			return null;
		}, type, tabName);
		assertEquals(rows[0], rows[1]);
		// The split pane is found inside the tab of that name, inside the panel whose UI object is
		// of the given type. Its top holds the table and its bottom holds the page of the row
		// clicked.
		JSplitPane split = ClientTestSupport.onEdt(() -> ClientTestSupport.first(ClientTestSupport.first(ClientTestSupport.first(Client.getFrame(), CmlApiObjectPanel.class,
				p -> type.isInstance(p.getApiUiObj())), CmlTab.class, t -> tabName.equals(t.getTabName())), JSplitPane.class, s -> true));
		JTable table = ClientTestSupport.onEdt(() -> ClientTestSupport.first((Container) split.getTopComponent(), JTable.class, t -> true));
		// The selection is cleared and left to settle first, so selecting row 0 below is a new
		// change and not the row already selected.
		SwingUtilities.invokeAndWait(() -> table.clearSelection());
		ClientTestSupport.settle();
		// A one-element array lets the anonymous listener count each component added to the bottom
		// pane. One click should add one page, so a second page from a duplicated listener shows
		// as 2.
		int[] shown = new int[1];
		SwingUtilities.invokeAndWait(() -> ((Container) split.getBottomComponent()).addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				shown[0]++;
			}
		}));
		// Selecting row 0 on the event thread stands for the click.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		ClientTestSupport.settle();
		// An empty onEdt call comes after settle and before the count is read.
		ClientTestSupport.onEdt(() -> null);
		return shown[0];
	}
}
