package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.storagecenter.ScIpFilter;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderModifyDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheClusterSubmitLicenseDialog;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSnapshotDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaFolderDialog;
import com.rallarel.client.serveragent.folder.SaFolderUi;
import com.rallarel.client.storage.StorageFolderDialog;
import com.rallarel.client.storage.StorageNodeUi;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScPhysicalServerDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScIpFilterDialog;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.ScIpFilterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the stand-in Data Collector leaves behind a Create or Modify, as the client's dialogs send them and its
 * views and services read them back: new objects keep the seed's, are filed under their parent, carry the type
 * their class names and the values of a user-made object, and renamed objects show their new name.
 */
class StandInEffectsJobsTest {

	/**
	 * Set once in start and shared by every test, so tests must not replace or close it.
	 */
	private static StorageCenterService scService;

	@BeforeAll
	static void start() throws Exception {
		// The client is pointed at the port this collector reports, so the collector has to be
		// started first.
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		// The panel, manager and service appear only after the client has connected, so the test
		// waits for them. The && order checks the panel and manager for null before getScService
		// is called on the manager.
		ClientTestSupport.waitFor("the seed's Storage Center", () -> Client.getPanel() != null && StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64702) != null);
		// Read only after the wait above has seen it non-null.
		scService = StorageCentersManager.get().getScService(64702);
	}

	@Test
	void newFoldersKeepTheSeedsAndAppearUnderTheirParent() throws Exception {
		StorageViewer viewer = Client.getPanel().getStorageViewer();
		// The seed's folder with key 1 must already be in the viewer's map before the first
		// create. Its name is checked after the new folder arrives.
		ClientTestSupport.waitFor("the seed's folder", () -> viewer.getScFolderNodeHash().containsKey(1L));
		// Created from the viewer's root node, so the new folder is expected at top level with
		// parent index 0.
		CompletableFuture<Boolean> created = ClientTestSupport.pick(viewer.getScNodeObject(), ClientCatalog.getMessage("SA_CreateFolder"));
		ok(StorageFolderDialog.class, "Name", "Lab Arrays");
		created.get(60, TimeUnit.SECONDS);
		StorageNodeUi lab = waitForFolder(viewer, "Lab Arrays");
		// Creating a sibling must leave the seed's folder with its own name.
		assertEquals("Production", viewer.getScFolderNodeHash().get(1L).getScFolder().getName());
		assertEquals(0, lab.getScFolder().getParentIndex());

		// The second folder is made from the new folder's node, so its parent index must equal the
		// first folder's index.
		created = ClientTestSupport.pick(lab, ClientCatalog.getMessage("SA_CreateFolder"));
		ok(StorageFolderDialog.class, "Name", "Lab Shelf");
		created.get(60, TimeUnit.SECONDS);
		assertEquals(lab.getScFolder().getIndex(), waitForFolder(viewer, "Lab Shelf").getScFolder().getParentIndex());

		ServerAgentManager agents = ServerAgentManager.get();
		// Fills the agent cache before the root folder is read.
		agents.load();
		SaFolderUi root = agents.getRootFolder();
		CompletableFuture<SaFolder> saFolder = ClientTestSupport.open(() -> SaFolderDialog.createFolder(root));
		ok(SaFolderDialog.class, "Name", "Folder A");
		assertNotNull(saFolder.get(60, TimeUnit.SECONDS));
		// Clears the cache and reloads, so the checks below read what the collector now holds and
		// not what the dialog left cached.
		agents.flushCache();
		agents.load();
		assertEquals("Servers", agents.getRootFolder().getApiObject().getName());
		assertTrue(names(agents.getChildFolderList(0)).contains("Folder A"));
	}

	@Test
	void renamedObjectsShowTheirNewName() throws Exception {
		// Takes the first enclosure. The check below expects exactly one name after the rename, so
		// the seed must hold a single enclosure.
		CmlApiUiObject<?> enclosure = scService.getScEnclosureList().iterator().next();
		// The list holds CmlApiUiObject<?>, so its API object is cast to the type the edit dialog
		// takes.
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> ScEnclosureDialog.editEnclosure((com.rallarel.api.objects.storagecenter.ScEnclosure) enclosure.getApiObject()));
		ok(ScEnclosureDialog.class, "Name", "Shelf-A");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		// Reloads the enclosures before the list is read, so the new name comes from the
		// collector.
		scService.loadHwEnclosuresNode();
		assertEquals(List.of("Shelf-A"), names(scService.getScEnclosureList()));
	}

	@Test
	void newServersAndFaultDomainsHaveTheTypeTheirClassNames() throws Exception {
		StorageCenter sc = (StorageCenter) scService.getSc().getApiObject();
		CompletableFuture<ScServer> created = ClientTestSupport.open(() -> ScPhysicalServerDialog.createServer(scService.getScServerFolder(0), sc));
		JDialog dialog = ok(ScPhysicalServerDialog.class, "Name", "BarSrvB");
		// After OK a second dialog shows. showing skips the server dialog itself, which may still
		// be open, and finds the other showing JDialog so its Yes can be pressed.
		ClientTestSupport.press(showing(JDialog.class, dialog), "Yes");
		assertNotNull(created.get(60, TimeUnit.SECONDS));
		// Flushes the server hash before reloading, so the new server is read back from the
		// collector.
		scService.flushScServerHash();
		scService.loadServersNode();
		ScServerUi server = named(scService.getScServerList(), "BarSrvB");
		assertEquals(ServerTypeEnum.Physical, server.getApiObject().getType());
		// A new server reports a total disk space whose block size is 0.
		assertEquals(0, server.getApiObject().getStorageUsage(ConnectionManager.getService()).getTotalDiskSpace().getBlockSize());

		// The dialog is opened for iSCSI, and the result is looked up under that same transport
		// type below.
		CompletableFuture<Boolean> domain = ClientTestSupport.open(() -> ScFaultDomainDialog.createFaultDomain(scService.getSc(), TransportTypeEnum.Iscsi));
		JDialog fd = showing(ScFaultDomainDialog.class, null);
		ClientTestSupport.fill(fd, "Target Ipv4 Address", "10.30.0.100");
		ClientTestSupport.fill(fd, "Gateway", "10.30.0.1");
		// The port table fills after the dialog shows, so the edits below wait until a showing
		// table has rows. Without the wait the loop could run over an empty table.
		ClientTestSupport.waitFor("the ports", () -> !tables(fd).isEmpty() && tables(fd).get(0).getRowCount() > 0);
		// invokeAndWait runs the table edits on the event thread and returns only when they are
		// done, so OK is pressed after they are in.
		SwingUtilities.invokeAndWait(() -> {
			// each port ticked for the domain gets its address in the table's address column
			JTable ports = tables(fd).get(0);
			for (int r = 0; r < ports.getRowCount(); r++) {
				for (int c = 0; c < ports.getColumnCount(); c++) {
					// Only editable cells that are not Boolean columns get text, which leaves the
					// tick boxes as they are.
					if (ports.isCellEditable(r, c) && ports.getColumnClass(c) != Boolean.class) {
						ports.setValueAt("10.30.0." + (11 + r), r, c);
					}
				}
			}
		});
		// Vlan Id is filled last because ok presses OK straight after filling it.
		ok(ScFaultDomainDialog.class, "Vlan Id", "200");
		assertTrue(domain.get(60, TimeUnit.SECONDS));
		scService.flushScFaultDomainHash();
		// Takes the first element of the loaded node, keyed by the iSCSI value as a long. No name
		// was typed, so the test expects the domain under the name "Fault Domain 2".
		assertTrue(names(scService.loadFaultDomainNode().get(0).get((long) TransportTypeEnum.Iscsi.getValue())).contains("Fault Domain 2"));
	}

	@Test
	void newObjectsHaveTheValuesOfAUserMadeOne() throws Exception {
		StorageCenter sc = (StorageCenter) scService.getSc().getApiObject();
		CompletableFuture<ScIpFilter> filter = ClientTestSupport.open(() -> ScIpFilterDialog.createFilter(ScIpFilter.getCreateMethod(ConnectionManager.getService(), sc), sc));
		JDialog dialog = showing(ScIpFilterDialog.class, null);
		// Presses the IP-range option so the dialog uses the range fields before they are filled.
		ClientTestSupport.press(dialog, ClientCatalog.getMessage("SC_IpFilterIpRange"));
		ClientTestSupport.fill(dialog, "Ip Range Start", "10.9.0.1");
		ok(ScIpFilterDialog.class, "Ip Range End", "10.9.0.50");
		assertNotNull(filter.get(60, TimeUnit.SECONDS));
		scService.flushScIpFilterHash();
		// Reads the first filter and expects it to be the one just made.
		ScIpFilterUi row = scService.getScIpFilterList().iterator().next();
		// No user was chosen in the dialog, so the filter shows for all users.
		assertEquals("All Users", row.getAttributeString(ScIpFilter.gUserNameDisplay));
		// The display joins the range's start and end with " - ".
		assertEquals("10.9.0.1 - 10.9.0.50", row.getAttributeString(ScIpFilter.gIpAddressDisplay));

		ScVolumeFolderUi volumes = scService.getScVolumeFolderList().iterator().next();
		CompletableFuture<Boolean> created = ClientTestSupport.pick(volumes, ClientCatalog.getMessage("SC_CreateVolumeFolder"));
		ok(com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog.class, "Name", "Scratch");
		created.get(60, TimeUnit.SECONDS);
		scService.flushScVolumeFolderHash();
		ScVolumeFolderUi scratch = named(scService.getScVolumeFolderList(), "Scratch");
		// A user-made folder can be deleted, so the Delete item must be enabled for the new folder
		// alone.
		assertTrue(ClientTestSupport.item(scratch, ClientCatalog.getMessage("SC_Delete")).isEnabledFor(Collections.singletonList(scratch)));

		// Opened directly on the Storage Center rather than through a menu.
		CompletableFuture<ScReplicationQosNode> qos = ClientTestSupport.open(() -> ScReplicationQosDialog.createQosNode(scService.getSc()));
		ok(ScReplicationQosDialog.class, "Name", "QoS New");
		assertNotNull(qos.get(60, TimeUnit.SECONDS));
		scService.flushScReplicationQosNodeHash();
		ScReplicationQosNodeUi node = named(scService.getScReplicationQosNodeList(), "QoS New");
		// As with the folder, Delete must be enabled for the new QoS node.
		assertTrue(ClientTestSupport.item(node, ClientCatalog.getMessage("Delete")).isEnabledFor(Collections.singletonList(node)));
	}

	@Test
	void aNameSentAsSnapshotNameNamesTheSnapshot() throws Exception {
		// The FluidFS service appears after the client connects, so the test waits for it before
		// the volume is read.
		ClientTestSupport.waitFor("the FluidFS cluster", () -> FluidFsManager.get().getFluidFsService("57100") != null);
		FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService("57100").getFluidFsNasVolumeList().iterator().next();
		CompletableFuture<Boolean> created = ClientTestSupport.open(() -> FluidFsNasVolumeCreateSnapshotDialog.createSnapshot(volume));
		ok(FluidFsNasVolumeCreateSnapshotDialog.class, "Name", "SnapA");
		assertTrue(created.get(60, TimeUnit.SECONDS));
		List<String> names = new ArrayList<String>();
		// Reads the snapshots straight from the API object with the live connection, not from a UI
		// cache, so no flush is needed.
		for (FluidFsSnapshot snapshot : ((FluidFsNasVolume) volume.getApiObject()).getSnapshotList(ConnectionManager.getService())) {
			names.add(snapshot.toString());
		}
		// Passes the names as the message, so a failure shows what came back.
		assertTrue(names.contains("SnapA"), names.toString());
	}

	@Test
	void aNewNasVolumeFolderIsFiledUnderItsParentAndEdited() throws Exception {
		ClientTestSupport.waitFor("the FluidFS cluster", () -> FluidFsManager.get().getFluidFsService("57100") != null);
		FluidFsService fs = FluidFsManager.get().getFluidFsService("57100");
		// The root folder is held under key 0 in the hash.
		FluidFsNasVolumeFolderUi root = fs.getFluidFsNasVolumeFolderHash().get(0L);
		CompletableFuture<Boolean> created = ClientTestSupport.open(() -> FluidFsNasVolumeFolderCreateDialog.createNasVolumeFolder(fs.getFluidFs(), root));
		ok(FluidFsNasVolumeFolderCreateDialog.class, "Name", "FolderA");
		assertTrue(created.get(60, TimeUnit.SECONDS));
		fs.flushNasVolumeFolderHash();
		FluidFsNasVolumeFolderUi folder = named(fs.getFluidFsNasVolumeFolderList(), "FolderA");
		// The new folder gets a non-zero id and parent id 0, which files it under the root.
		assertNotEquals(0, folder.getApiObject().getFolderId());
		assertEquals(0, folder.getApiObject().getParentId());
		// The root read before the flush must still equal the entry under key 0 after it.
		assertEquals(root, fs.getFluidFsNasVolumeFolderHash().get(0L));

		CompletableFuture<Boolean> edited = ClientTestSupport.pick(folder, ClientCatalog.getMessage("GENERAL_EditSettings"));
		ok(FluidFsNasVolumeFolderModifyDialog.class, "Name", "FolderB");
		edited.get(60, TimeUnit.SECONDS);
		fs.flushNasVolumeFolderHash();
		// Looks the folder up by the id it had before the edit, so this also checks that the
		// rename keeps the id.
		assertEquals("FolderB", fs.getFluidFsNasVolumeFolderHash().get(folder.getApiObject().getFolderId()).toString());
	}

	@Test
	void aSubmittedLicenceIsRefused() throws Exception {
		// The temporary file is removed when the JVM exits.
		File licence = File.createTempFile("licence", ".xml");
		licence.deleteOnExit();
		// Writes a minimal XML body so the dialog has a real file to send.
		Files.write(licence.toPath(), "<License/>".getBytes(StandardCharsets.UTF_8));
		FluidCacheClusterUi cluster = FluidCacheManager.get().getFluidCacheClusterUiList().iterator().next();
		CompletableFuture<Boolean> submitted = ClientTestSupport.open(() -> FluidCacheClusterSubmitLicenseDialog.submitLicense(
				cluster.getApiObject().getSubmitLicenseMethod(ConnectionManager.getService())));
		JDialog dialog = ok(FluidCacheClusterSubmitLicenseDialog.class, ClientCatalog.getMessage("CACHE_LicenseFile"), licence.getPath());
		// Waits for a label with this text before pressing Cancel. Pressing it earlier could close
		// the dialog before the refusal is shown.
		ClientTestSupport.waitFor("the refusal", () -> ClientTestSupport.showsLabel("accepts no license"));
		ClientTestSupport.press(dialog, "Cancel");
		// After a refusal and Cancel the future completes with false.
		assertFalse(submitted.get(60, TimeUnit.SECONDS));
	}

	private static StorageNodeUi waitForFolder(StorageViewer viewer, String name) throws InterruptedException {
		// A one-element array lets the lambda hand its result back, since a lambda cannot assign a
		// local variable.
		StorageNodeUi[] found = new StorageNodeUi[1];
		ClientTestSupport.waitFor("the folder " + name, () -> {
			// the viewer's refresh clears and fills the map while it is read here: a copy may hold a null
			for (StorageNodeUi node : new ArrayList<StorageNodeUi>(viewer.getScFolderNodeHash().values())) {
				// The null check covers the gaps in the copied values. When two folders share the
				// name, the last one met wins.
				if (node != null && name.equals(node.toString())) {
					found[0] = node;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Returns the first object whose toString equals the name. If none matches it throws an
	 * AssertionError that lists every name found.
	 */
	private static <U extends CmlApiUiObject<?>> U named(Iterable<U> objects, String name) {
		for (U o : objects) {
			if (name.equals(o.toString())) {
				return o;
			}
		}
		throw new AssertionError(name + " not in " + names(objects));
	}

	/**
	 * Collects toString values in the iterable's own order.
	 */
	private static List<String> names(Iterable<? extends CmlApiUiObject<?>> objects) {
		List<String> names = new ArrayList<String>();
		for (CmlApiUiObject<?> o : objects) {
			names.add(o.toString());
		}
		return names;
	}

	private static List<JTable> tables(JDialog dialog) {
		List<JTable> tables = new ArrayList<JTable>();
		// ClientTestSupport.components fills the list it is given, and only tables that are
		// showing are kept.
		for (java.awt.Component c : ClientTestSupport.components(dialog, new ArrayList<java.awt.Component>())) {
			if (c instanceof JTable && c.isShowing()) {
				tables.add((JTable) c);
			}
		}
		return tables;
	}

	/** Fills the field after the label in the showing dialog of the class, then presses its OK. */
	private static JDialog ok(Class<? extends JDialog> type, String label, String text) throws Exception {
		// The null argument means no dialog is excluded.
		JDialog dialog = showing(type, null);
		ClientTestSupport.fill(dialog, label, text);
		ClientTestSupport.press(dialog, "OK");
		return dialog;
	}

	/** The showing dialog of the class (other than the one given), once it shows. */
	private static JDialog showing(Class<? extends JDialog> type, JDialog other) throws InterruptedException {
		JDialog[] found = new JDialog[1];
		ClientTestSupport.waitFor("a " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) {
				// When several windows match, the last one in getWindows order wins. Hidden
				// windows are skipped by the isShowing test.
				if (type.isInstance(w) && w != other && w.isShowing()) {
					found[0] = (JDialog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
