/*
 * Drives the FluidFS file-system jobs end to end: each test starts a menu action on a UI object
 * with ClientTestSupport.pick, finds the dialog by its class, fills and presses its controls by
 * text, waits on the returned future, then reads the cluster's lists again through
 * ConnectionManager's service to check what changed. Setup reuses FluidFsJobsTest.start and keeps
 * the service and its cluster API object in static fields that every test and helper reads. The
 * name and path lookups return the last match or null, so asserting null after a delete shows the
 * object is gone. Several tests create objects through API methods directly and delete them again
 * at the end.
 */
package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.FluidFsOptimizationTypeEnumEnum;
import com.rallarel.api.methodobjects.FluidFsAccessDetails;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeFolder;
import com.rallarel.api.objects.fluidfs.FluidFsNfsExport;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSelectAccountPermissionsDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbHomeShareModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbShareDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbShareModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterCreateNasVolumeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateNfsExportDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeFluidFsRestoreVolumeConfigDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeModifyDataReductDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeModifySpaceDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport.FluidFsNfsExportDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport.FluidFsNfsExportModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport.FluidFsNfsExportPermissionsDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotCreateCloneDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNfsExportUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSmbShareUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsSmbSharesNodeUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsVolumesNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FluidFS jobs on NAS volumes, their folders, SMB shares and NFS exports, run from the menus of the File
 * System tab's objects through their dialogs against the stand-in.
 */
class FluidFsVolumesJobsTest {

	/**
	 * Looked up once in start; volumeUi flushes and queries this service's volume cache on every
	 * poll.
	 */
	private static FluidFsService fs;
	/**
	 * API object of the service's cluster, the source of every list, status and create method the
	 * tests read; null until start has run.
	 */
	private static FluidFsCluster cluster;

	@BeforeAll
	static void start() throws Exception {
		// Brings up the client and its connection; the lookup on the next line does not wait, so
		// it relies on this startup having already loaded the FluidFS service.
		FluidFsJobsTest.start();
		fs = FluidFsManager.get().getFluidFsService("57100");
		cluster = fs.getFluidFs().getApiObject();
	}

	@Test
	void nasVolumeCreatedRenamedAndDeleted() throws Exception {
		// Read before the create so it can be compared with exactly one more afterwards; the cast
		// to Long matters because assertEquals later boxes volumes + 1 as a Long.
		long volumes = (Long) cluster.getNasPoolStatus(ConnectionManager.getService()).getAttributeValue(FluidFsNasPoolStatus.gNumberOfNasVolumes);
		// pick starts the menu action and returns a future for its outcome at once; the future is
		// read only after the dialog has been driven.
		CompletableFuture<Boolean> created = ClientTestSupport.pick(new FluidFsVolumesNodeUi(fs.getFluidFs()), "Create Nas Volume");
		JDialog create = ClientTestSupport.showing(FluidFsClusterCreateNasVolumeDialog.class);
		ClientTestSupport.fill(create, "Name", "Lab");
		// The size is typed as a bare number and is read back as 100 GB by the assertion below.
		ClientTestSupport.fill(create, "Size", "100");
		ClientTestSupport.press(create, "OK");
		// get with a timeout throws TimeoutException after 30 seconds instead of hanging; true
		// means the job reported success.
		assertTrue(created.get(30, TimeUnit.SECONDS));
		// If no volume named Lab is listed this is null, and the next line fails with a
		// NullPointerException rather than an assertion.
		FluidFsNasVolume made = volume("Lab");
		assertEquals(StorageSize.parse("100 GB"), made.getSize());
		// the cluster's Summary counts it
		assertEquals(volumes + 1, cluster.getNasPoolStatus(ConnectionManager.getService()).getAttributeValue(FluidFsNasPoolStatus.gNumberOfNasVolumes));
		// Checks both the count and the summed space against the volumes actually listed, not just
		// the plus one.
		assertPoolCountsItsVolumes();
		// the volume's panel shows its status and settings
		assertEquals(StorageSize.parse("100 GB"), made.getNasVolumeStatus(ConnectionManager.getService()).getSize());
		// The instance id is the same key the service was looked up by, followed by ".V" and the
		// volume id; the rename check below compares this id.
		assertEquals("57100.V" + made.getNasVolumeId(), made.getInstanceId());
		CompletableFuture<Boolean> renamed = ClientTestSupport.pick(volumeUi(made), "Edit Settings");
		JDialog edit = ClientTestSupport.showing(FluidFsNasVolumeModifyDialog.class);
		ClientTestSupport.fill(edit, "Name", "Lab Archive");
		// pressOpening rather than press, since OK here opens the Question dialog that is answered
		// on the next line.
		ClientTestSupport.pressOpening(edit, "OK");
		// renaming asks first, since Unix clients mount the volume by its name
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Question"), "Yes");
		assertTrue(renamed.get(30, TimeUnit.SECONDS));
		// The same instance id found under the new name shows the volume was renamed rather than
		// replaced by a new one.
		assertEquals(made.getInstanceId(), volume("Lab Archive").getInstanceId());
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(volumeUi(made), "Delete");
		JDialog delete = ClientTestSupport.showing(FluidFsNasVolumeDeleteDialog.class);
		// OK is refused until the loss of the volume's data is acknowledged
		ClientTestSupport.press(delete, "OK");
		// Polls until the refusal text is shown; the label is matched exactly as the dialog spells
		// it.
		ClientTestSupport.waitFor("the refusal", () -> ClientTestSupport.showsLabel("Must Acknowlege To Continue"));
		// The volume is still listed after the refused OK, so that press deleted nothing.
		assertEquals(made.getInstanceId(), volume("Lab Archive").getInstanceId());
		// The acknowledgement control is found by its text; once it is pressed, the second OK goes
		// through.
		ClientTestSupport.press(delete, "Volume Delete Acknowlege All Data Lost");
		ClientTestSupport.press(delete, "OK");
		// The result is not asserted; only completion is awaited, and the two lookups below prove
		// the deletion.
		deleted.get(30, TimeUnit.SECONDS);
		assertNull(volume("Lab Archive"));
		// Also checks the status list, a separate read from the volume list, for any entry with
		// the deleted volume's id.
		assertTrue(java.util.Arrays.stream(cluster.getNasVolumeStatusList(ConnectionManager.getService())).noneMatch(s -> s.getNasVolumeId() == made.getNasVolumeId()));
	}

	/** Edit Settings of a NAS volume lists each volume folder once in its Folder tree. */
	@Test
	void nasVolumeEditListsEachFolderOnce() throws Exception {
		// The one folder made here is the only one the Folder tree is expected to list, which the
		// row count below relies on.
		CompletableFuture<Boolean> created = ClientTestSupport.pick(new FluidFsVolumesNodeUi(fs.getFluidFs()), "Create Volume Folder");
		JDialog create = ClientTestSupport.showing(FluidFsNasVolumeFolderCreateDialog.class);
		ClientTestSupport.fill(create, "Name", "Teams");
		ClientTestSupport.press(create, "OK");
		assertTrue(created.get(30, TimeUnit.SECONDS));
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(volumeUi(volume("NAS Volume 1")), "Edit Settings");
		// loaded waits for the dialog's setup to end; counting rows earlier could see a tree that
		// is not filled yet.
		JDialog edit = ClientTestSupport.loaded(ClientTestSupport.showing(FluidFsNasVolumeModifyDialog.class));
		// the tree's root and the one folder
		assertEquals(2, (int) ClientTestSupport.onEdt(() -> ClientTestSupport.first(edit, JTree.class, JTree::isShowing).getRowCount()));
		ClientTestSupport.press(edit, "Cancel");
		edited.get(30, TimeUnit.SECONDS);
		// Deletes Teams again, so no extra folder is left behind for the other tests' folder
		// trees.
		deleteThroughMenu(new FluidFsNasVolumeFolderUi(folder("Teams")), FluidFsNasVolumeFolderDeleteDialog.class);
	}

	@Test
	void nasVolumeDataReductionAndSpaceEdited() throws Exception {
		// Created through the API method rather than a dialog; only the two edit dialogs are
		// driven in this test.
		FluidFsCluster.FluidFsClusterCreateNasVolumeMethod create = cluster.getCreateNasVolumeMethod(ConnectionManager.getService());
		create.setAttributeValue(FluidFsCluster.FluidFsClusterCreateNasVolumeMethod.gName, "Scratch");
		create.setAttributeValue(FluidFsCluster.FluidFsClusterCreateNasVolumeMethod.gSize, StorageSize.parse("100 GB"));
		create.runMethod();
		CompletableFuture<Boolean> reduced = ClientTestSupport.pick(volumeUi(volume("Scratch")), "Edit Data Reduct");
		JDialog reduction = ClientTestSupport.showing(FluidFsNasVolumeModifyDataReductDialog.class);
		// Each press flips a control by its text; the assertions below expect reduction on and the
		// combined dedup and compression method afterwards.
		ClientTestSupport.press(reduction, "Enabled");
		ClientTestSupport.press(reduction, "Dedup Compression");
		// The typed 45 is expected back from getExcludeFilesByAccessTime.
		ClientTestSupport.fill(reduction, "Minimum Days Since Access", "45");
		ClientTestSupport.press(reduction, "OK");
		assertTrue(reduced.get(30, TimeUnit.SECONDS));
		// volume("Scratch") reads the list again on every call, so each assertion sees the
		// cluster's state after the job.
		assertTrue(volume("Scratch").isDataReductionEnabled());
		assertEquals(FluidFsOptimizationTypeEnumEnum.DedupAndCompression, volume("Scratch").getDataReductionMethod());
		assertEquals(45, volume("Scratch").getExcludeFilesByAccessTime());
		CompletableFuture<Boolean> resized = ClientTestSupport.pick(volumeUi(volume("Scratch")), "Edit Vol Space");
		JDialog space = ClientTestSupport.showing(FluidFsNasVolumeModifySpaceDialog.class);
		// Grows the volume from 100 to 150; the bare number is read as GB, as with the create.
		ClientTestSupport.fill(space, "Size", "150");
		ClientTestSupport.press(space, "OK");
		assertTrue(resized.get(30, TimeUnit.SECONDS));
		assertEquals(StorageSize.parse("150 GB"), volume("Scratch").getSize());
		// Unused space is expected to equal the whole new size, 150 GB.
		assertEquals(StorageSize.parse("150 GB"), volume("Scratch").getNasVolumeStatus(ConnectionManager.getService()).getUnusedSpace());
		// The pool's total now has to include Scratch at 150 GB, with Scratch still counted once.
		assertPoolCountsItsVolumes();
	}

	@Test
	void nasVolumeConfigurationRestoredFromItsBackup() throws Exception {
		CompletableFuture<Boolean> restored = ClientTestSupport.pick(volumeUi(volume("NAS Volume 1")), "Restore Volume Config");
		JDialog restore = ClientTestSupport.showing(FluidFsNasVolumeFluidFsRestoreVolumeConfigDialog.class);
		// The first available backup's time, formatted by toString, is the text the dialog is
		// expected to show once it has loaded.
		String date = volume("NAS Volume 1").getAvailableNasVolumeBackupList(ConnectionManager.getService())[0].getBackupTime().toString();
		ClientTestSupport.waitFor("the backup's date", () -> ClientTestSupport.showsLabel(date));
		// the backup holds a share and an export deleted since: only the export is chosen, and only it comes back
		ClientTestSupport.press(restore, "Restore");
		ClientTestSupport.press(restore, "OK");
		assertTrue(restored.get(30, TimeUnit.SECONDS));
		// The instance name is the export's path; the notes come back from the backup, so both are
		// compared in one string.
		assertEquals("/archive kept until 2027", export("/archive").getInstanceName() + " " + export("/archive").getNotes());
		// The deleted share is not among the chosen entries, so it is still missing after the
		// restore.
		assertNull(share("Archive"));
	}

	@Test
	void volumeFolderCreatedRenamedAndDeleted() throws Exception {
		CompletableFuture<Boolean> created = ClientTestSupport.pick(new FluidFsVolumesNodeUi(fs.getFluidFs()), "Create Volume Folder");
		JDialog create = ClientTestSupport.showing(FluidFsNasVolumeFolderCreateDialog.class);
		ClientTestSupport.fill(create, "Name", "Projects A");
		ClientTestSupport.press(create, "OK");
		assertTrue(created.get(30, TimeUnit.SECONDS));
		// Renamed through the shared helper, which opens Edit Settings and types the new Name.
		FluidFsJobsTest.editThroughMenu(new FluidFsNasVolumeFolderUi(folder("Projects A")), FluidFsNasVolumeFolderModifyDialog.class, "Name", "Projects B");
		FluidFsNasVolumeFolder renamed = folder("Projects B");
		// A folder created from the Volumes node with no parent chosen has parent id 0, and the
		// rename keeps it there.
		assertEquals(0, renamed.getParentId());
		// The renamed folder object is reused here; looking it up again after the delete must give
		// null.
		deleteThroughMenu(new FluidFsNasVolumeFolderUi(renamed), FluidFsNasVolumeFolderDeleteDialog.class);
		assertNull(folder("Projects B"));
	}

	/** A folder that is its own parent (its Edit Settings' folder tree offers it) stays listed, at the top of the File System tab's tree. */
	@Test
	void volumeFolderThatIsItsOwnParentStaysListed() throws Exception {
		FluidFsCluster.FluidFsClusterCreateNasVolumeFolderMethod create = cluster.getCreateNasVolumeFolderMethod(ConnectionManager.getService());
		create.setAttributeValue(FluidFsCluster.FluidFsClusterCreateNasVolumeFolderMethod.gName, "Loop");
		create.runMethod();
		FluidFsNasVolumeFolder.FluidFsNasVolumeFolderModifyMethod modify = folder("Loop").getModifyMethod(ConnectionManager.getService());
		// Sets the folder's parent id to its own id, a cycle of one folder.
		modify.setParentId(folder("Loop").getFolderId());
		modify.runMethod();
		FluidFsVolumeServicesJobsTest.select("FluidFS 1");
		FluidFsVolumeServicesJobsTest.selectTab("File System");
		// Refresh rebuilds the tab's tree from the changed folder list before the folder is
		// selected.
		ClientTestSupport.press(CmlUiUtil.getFrame(), "Refresh");
		// Selecting Loop under Nas Volumes after the refresh is the check that the self-parented
		// folder is still listed.
		FluidFsVolumeServicesJobsTest.select("Nas Volumes", "Loop");
		// Deleted through the API, which also removes the cycle.
		folder("Loop").getDeleteMethod(ConnectionManager.getService()).runMethod();
	}

	/** A volume folder's Summary tab, refreshed again (as its page refreshes the tab it shows), lists its subfolder once. */
	@Test
	void volumeFoldersSummaryRefreshedListsItsSubfolderOnce() throws Exception {
		// Outer must be created first: Inner's parent id is read from Outer's lookup, and Outer
		// itself gets parent 0.
		for (String name : new String[] { "Outer", "Inner" }) {
			FluidFsCluster.FluidFsClusterCreateNasVolumeFolderMethod create = cluster.getCreateNasVolumeFolderMethod(ConnectionManager.getService());
			create.setAttributeValue(FluidFsCluster.FluidFsClusterCreateNasVolumeFolderMethod.gName, name);
			create.setParentId("Inner".equals(name) ? folder("Outer").getFolderId() : 0);
			create.runMethod();
		}
		// Returns the Summary tab's row counts for the selected folder before and after one more
		// refresh; the lambda only navigates to Outer, and its null return carries no value.
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> {
			FluidFsVolumeServicesJobsTest.select("FluidFS 1");
			FluidFsVolumeServicesJobsTest.selectTab("File System");
			ClientTestSupport.press(CmlUiUtil.getFrame(), "Refresh");
			FluidFsVolumeServicesJobsTest.select("Nas Volumes", "Outer");
			return null;
		}, FluidFsNasVolumeFolderUi.class, ClientCatalog.getMessage("STORE_Summary"));
		// One row is Inner; the equality below shows the second refresh added no duplicate.
		assertEquals(1, rows[0]);
		assertEquals(rows[0], rows[1]);
		// The child is deleted before its parent.
		folder("Inner").getDeleteMethod(ConnectionManager.getService()).runMethod();
		folder("Outer").getDeleteMethod(ConnectionManager.getService()).runMethod();
	}

	@Test
	void smbShareEditedAndDeleted() throws Exception {
		FluidFsNasVolume volume = volume("NAS Volume 1");
		// Created through the API under the share name the share() lookup matches on.
		volume.getCreateSmbShareMethod(ConnectionManager.getService(), "labshare").runMethod();
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsSmbShareUi(share("labshare")), "Edit Settings");
		JDialog edit = ClientTestSupport.showing(FluidFsSmbShareModifyDialog.class);
		ClientTestSupport.fill(edit, "Notes", "lab notes");
		// Security tab: alice is given full control through the account search (chosen once the setup, which shows the first tab, has ended)
		ClientTestSupport.loaded(edit);
		javax.swing.JTabbedPane tabs = ClientTestSupport.first(edit, javax.swing.JTabbedPane.class, t -> true);
		// The tab is chosen on the event thread by its title; invokeAndWait makes sure it is
		// selected before Add is pressed.
		javax.swing.SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Section Security")));
		// pressOpening, since Add opens the account dialog found on the next line.
		ClientTestSupport.pressOpening(edit, "Add Ellipsis");
		JDialog account = ClientTestSupport.showing(FluidFsSelectAccountPermissionsDialog.class);
		// A partial account name is typed; the search fills a table, and the next wait polls until
		// it has rows.
		ClientTestSupport.fill(account, "Account Name", "ali");
		ClientTestSupport.press(account, "Search");
		ClientTestSupport.waitFor("an account found", () -> ClientTestSupport.first(account, JTable.class, t -> t.getRowCount() > 0) != null);
		// The first row of the found table is selected on the event thread before Allow sets full
		// control.
		javax.swing.SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(account, JTable.class, t -> t.getRowCount() > 0).setRowSelectionInterval(0, 0));
		ClientTestSupport.press(account, "Allow");
		ClientTestSupport.press(account, "OK");
		// The account dialog closing is taken as the sign that the account was added to the edit
		// dialog's list.
		ClientTestSupport.waitFor("the account added", () -> !account.isShowing());
		ClientTestSupport.press(edit, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		assertEquals("lab notes", share("labshare").getNotes());
		// Each permission is joined as SID, type and allow or deny, entries separated by comma and
		// space, so the single expected entry also proves there is exactly one.
		assertEquals("S-1-5-21-57100-1001 FullControl Allow", java.util.Arrays.stream(share("labshare").getShareLevelPermission())
				.map(p -> p.getSid() + " " + p.getPermissionType() + " " + p.getAllowDeny()).collect(java.util.stream.Collectors.joining(", ")));
		// the dialog lists the share's permissions by the accounts that hold them
		assertEquals("alice", share("labshare").getSharePermissionsAccountList(ConnectionManager.getService())[0].getName());
		// Deletes the share through its menu, as a user would.
		deleteThroughMenu(new FluidFsSmbShareUi(share("labshare")), FluidFsSmbShareDeleteDialog.class);
		assertNull(share("labshare"));
	}

	@Test
	void smbHomeShareEnabledWithFolderCreation() throws Exception {
		// The home share is edited from the SMB Shares node, not from one share.
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsSmbSharesNodeUi(fs.getFluidFs()), "Edit Smb Home Share Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsSmbHomeShareModifyDialog.class);
		// Each press flips one control; the assertions below expect both to be true afterwards.
		ClientTestSupport.press(dialog, "Enabled");
		ClientTestSupport.press(dialog, "Automatic Folder Creation Enabled");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		// Read back by the same key the service was looked up by, independent of the dialog's
		// state.
		FluidFsSmbHomeShare home = FluidFsSmbHomeShare.get(ConnectionManager.getService(), "57100");
		assertEquals(Boolean.TRUE, home.getAttributeValue(FluidFsSmbHomeShare.gEnabled));
		assertEquals(Boolean.TRUE, home.getAttributeValue(FluidFsSmbHomeShare.gAutomaticFolderCreationEnabled));
	}

	@Test
	void nfsExportCreatedWithItsFirstRule() throws Exception {
		CompletableFuture<Boolean> created = ClientTestSupport.pick(volumeUi(volume("NAS Volume 1")), "Create NFS Export");
		JDialog create = ClientTestSupport.showing(FluidFsNasVolumeCreateNfsExportDialog.class);
		ClientTestSupport.fill(create, "Folder Path", "/labdata");
		// Create Folder is pressed along with the path; the export is then found by that path.
		ClientTestSupport.press(create, "Create Folder");
		ClientTestSupport.press(create, "OK");
		assertTrue(created.get(30, TimeUnit.SECONDS));
		// listed by its path, with the rule a new export starts with
		FluidFsNfsExport made = export("/labdata");
		// The first access rule, the one a new export starts with.
		FluidFsAccessDetails rule = made.getAccessDetails()[0];
		// One string compares the path, the rule's target, its read-write flag and its trust-users
		// setting at once.
		assertEquals("/labdata AllClients true RootSquash", made.getInstanceName() + " " + rule.getExportTo() + " " + rule.isReadWrite() + " " + rule.getTrustUsers());
	}

	@Test
	void nfsExportEditedAndDeleted() throws Exception {
		FluidFsNasVolume volume = volume("NAS Volume 1");
		// Created through the API; the export is named lab but looked up by its folder path.
		FluidFsNasVolume.FluidFsNasVolumeCreateNfsExportMethod create = volume.getCreateNfsExportMethod(ConnectionManager.getService(), "lab");
		create.setAttributeValue(FluidFsNasVolume.FluidFsNasVolumeCreateNfsExportMethod.gFolderPath, "/lab");
		create.runMethod();
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsNfsExportUi(export("/lab")), "Edit Settings");
		JDialog edit = ClientTestSupport.showing(FluidFsNfsExportModifyDialog.class);
		ClientTestSupport.fill(edit, "Notes", "lab notes");
		// an access rule for the clients of a network: typing its address enables OK
		ClientTestSupport.pressOpening(edit, "Add");
		JDialog access = ClientTestSupport.showing(FluidFsNfsExportPermissionsDialog.class);
		// Chooses a network as the rule's target before the address is typed.
		ClientTestSupport.press(access, "Client Machines Network");
		ClientTestSupport.fill(access, "IP Address", "10.40.0.0");
		ClientTestSupport.press(access, "OK");
		// The permissions dialog closing marks the rule as added to the edit dialog.
		ClientTestSupport.waitFor("the access rule added", () -> !access.isShowing());
		ClientTestSupport.press(edit, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		assertEquals("lab notes", export("/lab").getNotes());
		FluidFsAccessDetails rule = export("/lab").getAccessDetails()[0];
		// Only the address was typed; the prefix of 24 is expected from the dialog itself.
		assertEquals("ClientsInNetwork 10.40.0.0/24", rule.getExportTo() + " " + rule.getExportToClients() + "/" + rule.getExportToPrefix());
		deleteThroughMenu(new FluidFsNfsExportUi(export("/lab")), FluidFsNfsExportDeleteDialog.class);
		assertNull(export("/lab"));
	}

	/** FS-VOL-22: a clone's summary names its parent volume under Parent Nas Volume Name, as a link that selects the parent. */
	@Test
	void cloneSummaryLinksItsParentVolume() throws Exception {
		// The last snapshot of NAS Volume 1 with that name; a null here would make the next line
		// fail.
		FluidFsSnapshot base = last(volume("NAS Volume 1").getSnapshotList(ConnectionManager.getService()), x -> "Before upgrade".equals(x.getName()));
		CompletableFuture<Boolean> cloned = ClientTestSupport.pick(new FluidFsSnapshotUi(base), "Create NAS Vol Clone");
		JDialog dialog = ClientTestSupport.showing(FluidFsSnapshotCreateCloneDialog.class);
		ClientTestSupport.fill(dialog, "Name", "cloneP");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(cloned.get(30, TimeUnit.SECONDS));
		// A clone counts as a volume too, with its size added to the pool total.
		assertPoolCountsItsVolumes();
		FluidFsVolumeServicesJobsTest.select("FluidFS 1");
		FluidFsVolumeServicesJobsTest.selectTab("File System");
		// The full path from the cluster through Nas Volumes selects the clone, which shows its
		// Summary.
		FluidFsVolumeServicesJobsTest.select("FluidFS 1", "Nas Volumes", "cloneP");
		// The label text is the catalog message followed by a colon, as the summary lays out its
		// rows.
		String label = ClientCatalog.getMessage("NAS_ParentNasVolumeName") + ":";
		// Polls until that label is showing, so the summary has been filled before the link is
		// read.
		ClientTestSupport.waitFor("the parent's row", () -> ClientTestSupport.first(CmlUiUtil.getFrame(), JLabel.class, l -> l.isShowing() && label.equals(l.getText())) != null);
		JLabel link = ClientTestSupport.onEdt(() -> {
			JLabel named = ClientTestSupport.first(CmlUiUtil.getFrame(), JLabel.class, l -> l.isShowing() && label.equals(l.getText()));
			// The link is taken to be the component right after the label in the same parent; the
			// cast fails if another kind of component sits there.
			return (JLabel) named.getParent().getComponent(Arrays.asList(named.getParent().getComponents()).indexOf(named) + 1);
		});
		assertEquals("NAS Volume 1", link.getText());
		// The label's own listeners are called directly on the event thread with a synthetic
		// single left click at (3, 3).
		SwingUtilities.invokeAndWait(() -> {
			for (MouseListener l : link.getMouseListeners()) {
				l.mouseClicked(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1));
			}
		});
		// Passes once a showing tree's selected node has the parent's name as its text.
		ClientTestSupport.waitFor("the parent selected", () -> ClientTestSupport.first(CmlUiUtil.getFrame(), JTree.class,
				t -> t.isShowing() && t.getSelectionPath() != null && "NAS Volume 1".equals(String.valueOf(t.getSelectionPath().getLastPathComponent()))) != null);
	}

	/** The NAS pool's Number Of Nas Volumes and Total Volume Space, as the cluster's Summary shows them, are those of the volumes listed. */
	private static void assertPoolCountsItsVolumes() throws Exception {
		// Both reads come from the same service, so they describe the same state of the cluster.
		FluidFsNasPoolStatus pool = cluster.getNasPoolStatus(ConnectionManager.getService());
		FluidFsNasVolume[] volumes = cluster.getNasVolumeList(ConnectionManager.getService());
		// The pool attribute is a Long, hence the Long.valueOf of the list length.
		assertEquals(Long.valueOf(volumes.length), pool.getAttributeValue(FluidFsNasPoolStatus.gNumberOfNasVolumes));
		// The block sizes of all listed volumes are summed as a long; for example, volumes of 100
		// GB and 150 GB must give the total of both.
		assertEquals(Arrays.stream(volumes).mapToLong(v -> v.getSize().getBlockSize()).sum(), pool.getAttributeValue(FluidFsNasPoolStatus.gTotalVolumeSpace).getBlockSize());
	}

	/** Delete from the object's menu, confirmed with OK in the dialog of the type. */
	private static void deleteThroughMenu(CmlApiUiObject<?> object, Class<? extends JDialog> type) throws Exception {
		// The future's result is not checked; callers check the object is gone with their own
		// lookup.
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(object, "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(type), "OK");
		deleted.get(30, TimeUnit.SECONDS);
	}

	/**
	 * The volume as the File System tab lists it (its cluster found, its status read), once listed: a shown page's refresh may
	 * still be reading the list from before the volume was made.
	 */
	private static FluidFsNasVolumeUi volumeUi(FluidFsNasVolume volume) throws InterruptedException {
		// A one-element array lets the lambda hand back the found UI object, since a lambda cannot
		// assign a local variable.
		FluidFsNasVolumeUi[] listed = new FluidFsNasVolumeUi[1];
		ClientTestSupport.waitFor("the volume listed", () -> {
			// The volume cache is flushed on every poll; otherwise a cache filled before the
			// volume existed would keep returning null.
			fs.flushScVolumeHash();
			// Stores the lookup and ends the wait as soon as it is non-null.
			return (listed[0] = fs.getFluidFsNasVolume(volume.getNasVolumeId())) != null;
		});
		return listed[0];
	}

	private static FluidFsNasVolume volume(String name) throws Exception {
		// Names may repeat; the last volume with the name is returned, or null if none has it.
		return last(cluster.getNasVolumeList(ConnectionManager.getService()), v -> name.equals(v.getName()));
	}

	private static FluidFsNasVolumeFolder folder(String name) throws Exception {
		return last(cluster.getNasVolumeFolderList(ConnectionManager.getService()), f -> name.equals(f.getName()));
	}

	private static FluidFsSmbShare share(String name) throws Exception {
		return last(cluster.getSmbShareList(ConnectionManager.getService()), x -> name.equals(x.getShareName()));
	}

	private static FluidFsNfsExport export(String path) throws Exception {
		return last(cluster.getNfsExportList(ConnectionManager.getService()), e -> path.equals(e.getFolderPath()));
	}

	/** The last of the objects that passes the test, or null. */
	private static <T> T last(T[] objects, java.util.function.Predicate<T> test) {
		// Stays null for an empty array or when nothing matches.
		T found = null;
		for (T object : objects) {
			// Each match replaces the earlier one, so the last match in array order is returned.
			found = test.test(object) ? object : found;
		}
		return found;
	}
}
