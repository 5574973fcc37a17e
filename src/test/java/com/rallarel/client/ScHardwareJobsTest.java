package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.MutedEnum;
import com.rallarel.api.enums.RedundancyEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply;
import com.rallarel.api.objects.storagecenter.ScStorageTypeTier;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskDialog;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskFolderDialog;
import com.rallarel.client.storagecenter.dialogs.disk.ScStorageTypeDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Storage Center disk, hardware and port jobs as the client's dialogs run them against the stand-in: on 64703
 * (unmanaged, released, failed and spare disks, an enclosure with a muted-able alarm and a power supply reporting
 * undervoltage, a storage type tier) and on 64702 (iSCSI ports to ping, a free Fibre Channel port).
 */
class ScHardwareJobsTest {

	private static StorageCenterService sc2;
	private static StorageCenterService sc3;

	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("both Storage Centers", () -> StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64702) != null && StorageCentersManager.get().getScService(64703) != null);
		sc2 = StorageCentersManager.get().getScService(64702);
		sc3 = StorageCentersManager.get().getScService(64703);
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
		CompletableFuture<ScDiskFolder> created = ClientTestSupport.onEventThread(() -> ScDiskFolderDialog.createFolder(sc3.getSc()));
		JTextComponent name = ClientTestSupport.await("Create Disk Folder", JTextComponent.class, f -> f.getText().startsWith("New Disk Folder"));
		SwingUtilities.invokeAndWait(() -> name.setText("Fast Folder"));
		ClientTestSupport.press("Create Disk Folder", "OK");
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
		CompletableFuture<Boolean> restored = ClientTestSupport.onEventThread(() -> ScDiskDialog.restoreDisk(disk(211), api(sc3)));
		ClientTestSupport.press("", "OK");
		assertTrue(restored.get(60, TimeUnit.SECONDS));
		assertEquals(StatusEnum.Up, disk(211).getApiObject().getStatus());
	}

	private static boolean release(ScDiskUi disk, boolean release) throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.onEventThread(() -> release
				? ScDiskDialog.releaseDisks(Collections.singletonList(disk), api(sc3)) : ScDiskDialog.cancelReleaseDisks(Collections.singletonList(disk), api(sc3)));
		ClientTestSupport.press("", "OK");
		return done.get(60, TimeUnit.SECONDS);
	}

	@Test
	void theOnlySpareOfAFolderIsNotReleased() throws Exception {
		CompletableFuture<Boolean> done = ClientTestSupport.onEventThread(
				() -> ScDiskDialog.releaseDisks(Collections.singletonList(disk(205)), api(sc3)));
		ClientTestSupport.waitFor("the sparing rule", () -> ClientTestSupport.showsLabel("01-05"));
		ClientTestSupport.press("Release", "Cancel");
		assertFalse(done.get(60, TimeUnit.SECONDS));
		assertFalse(disk(205).getApiObject().isMarkedForRemoval());
	}

	@Test
	void aTierTakesTheRedundancyChosen() throws Exception {
		// SC-DSK-14
		sc3.flushScStorageTypeHash();
		CompletableFuture<Boolean> done = ClientTestSupport.onEventThread(() -> ScStorageTypeDialog.modifyTierRedundancy(api(sc3), sc3.getScStorageType(71)));
		JComboBox<?> tier1 = ClientTestSupport.await("Modify Tier Redundancy", JComboBox.class, c -> true);
		SwingUtilities.invokeAndWait(() -> tier1.setSelectedItem(RedundancyEnum.DualRedundant));
		ClientTestSupport.press("Modify Tier Redundancy", "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		ScStorageTypeTier[] tiers = sc3.getScStorageType(71).getApiObject().getStorageTypeTierList(ConnectionManager.getService());
		assertEquals(RedundancyEnum.DualRedundant, tiers[0].getRedundancy());
	}

	@Test
	void enclosureAlarmIsMutedAndPowerSupplyUndervoltageCleared() throws Exception {
		// SC-HW-13 and 14
		ScEnclosureAudibleAlarm alarm = sc3.getScEnclosureAudibleAlarmList().iterator().next().getApiObject();
		assertTrue(ClientTestSupport.onEventThread(() -> ScEnclosureDialog.requestMute(api(sc3), alarm, true)).get(60, TimeUnit.SECONDS));
		sc3.flushScEnclosureAudibleAlarmHash();
		assertEquals(MutedEnum.Muted, sc3.getScEnclosureAudibleAlarmList().iterator().next().getApiObject().getAttributeValue(ScEnclosureAudibleAlarm.gMuted));
		ScEnclosurePowerSupply supply = sc3.getScEnclosurePowerSupplyList().stream().map(p -> p.getApiObject()).filter(p -> "true".equals(p.getAttributeValue(ScEnclosurePowerSupply.gDcUndervoltage))).findFirst().get();
		assertTrue(ClientTestSupport.onEventThread(() -> ScEnclosureDialog.requestDcUndervoltage(api(sc3), supply)).get(60, TimeUnit.SECONDS));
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
		CompletableFuture<Boolean> done = ClientTestSupport.onEventThread(() -> ScControllerPortDialog.portPingAddress(sc2.getScControllerPort(104L)));
		JTextComponent field = ClientTestSupport.await("Ping Address", JTextComponent.class, f -> f.isEditable());
		SwingUtilities.invokeAndWait(() -> field.setText(address));
		ClientTestSupport.press("Ping Address", "OK");
		if (answers) {
			ClientTestSupport.press("Successful Address Ping", "OK");
		} else {
			ClientTestSupport.waitFor("no ARP entry", () -> ClientTestSupport.showsLabel("No Arp Entry"));
			ClientTestSupport.press("Ping Address", "Cancel");
		}
		return done.get(60, TimeUnit.SECONDS);
	}

	@Test
	void aFreePortJoinsAFaultDomain() throws Exception {
		// SC-PORT-8
		ScFaultDomainUi domain = sc2.getScFaultDomain(31);
		CompletableFuture<Boolean> done = ClientTestSupport.onEventThread(() -> ScFaultDomainDialog.addPortsToFaultDomain(api(sc2), domain));
		JTable ports = ClientTestSupport.await("Add Ports To Fault Domain", JTable.class, t -> t.getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> ports.setValueAt(Boolean.TRUE, 0, 0));
		ClientTestSupport.press("Add Ports To Fault Domain", "OK");
		assertTrue(done.get(60, TimeUnit.SECONDS));
		sc2.flushScFaultDomainHash();
		assertNotNull(Arrays.stream(sc2.getScFaultDomain(31).getApiObject().getPhysicalPortList(ConnectionManager.getService()))
				.filter(p -> p.getIndex() == 109).findFirst().orElse(null));
	}
}
