/*
 * Runs FluidFS jobs on NAS volume snapshots and their schedules, NDMP settings, antivirus hosts,
 * client sessions and open files. It starts a data collector from a seed file and logs in once for
 * all tests. Each test picks an action from a UI row's menu through ClientTestSupport and
 * completes the dialog it opens: it checks the refusals, presses OK or Yes, and waits on the job's
 * future. The result is then checked through API queries on the cluster. select and selectTab move
 * through the trees and tabs of the main window, and other test classes call them too. selectRow
 * and row find table rows by the text in the first column.
 */
package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.methodobjects.FluidFsHosts;
import com.rallarel.api.objects.fluidfs.FluidFsActiveProtocolSession;
import com.rallarel.api.objects.fluidfs.FluidFsAntiVirusHostConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsOpenProtocolFile;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotSchedule;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsantivirus.FluidFsAntiVirusHostAddDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsantivirus.FluidFsAntiVirusHostDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbSessionDisconnectDialog;
import com.rallarel.client.fluidfs.dialogs.FluidFsOpenFileCloseDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeSnapshotsRestoreDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsndmpconfiguration.FluidFsNdmpConfigurationChangePasswordDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsndmpconfiguration.FluidFsNdmpConfigurationModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotCreateCloneDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotRollbackDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshotschedule.FluidFsSnapshotScheduleDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshotschedule.FluidFsSnapshotScheduleModifyDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsActiveProtocolSessionUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAntiVirusHostUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNdmpConfigurationUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotScheduleUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsOpenFileUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsAntiVirusHostsNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FluidFS jobs on a NAS volume's snapshots and schedules, the NDMP backup settings, the antivirus hosts, and the
 * client sessions and open files, run from the menus and dialogs a user opens, against the stand-in.
 */
class FluidFsVolumeServicesJobsTest {

	/**
	 * The client's service for the cluster, set once after login; the tests get NAS volume UI
	 * objects from it.
	 */
	private static FluidFsService fs;
	/**
	 * API object of the cluster; the tests query volumes, NDMP, antivirus, sessions and open files
	 * through it.
	 */
	private static FluidFsCluster cluster;

	@BeforeAll
	static void start() throws Exception {
		// Started once for the class, so every test reads and changes the same collector data, and
		// the snapshots made by one test stay for the next.
		StandInDataCollector dc = ClientTestSupport.startDataCollector("fluidfs-open-files-seed.txt");
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		// Waits until the main panel, the manager and the service for "57100" all exist; before
		// that the lookups below would return null.
		ClientTestSupport.waitFor("the FluidFS cluster", () -> Client.getPanel() != null && FluidFsManager.get() != null
				&& FluidFsManager.get().getFluidFsService("57100") != null);
		fs = FluidFsManager.get().getFluidFsService("57100");
		cluster = fs.getFluidFs().getApiObject();
	}

	@Test
	void volumeRolledBackToASnapshotDropsTheLaterOnes() throws Exception {
		// Takes the first volume of the service's list; the three snapshot tests use the same
		// volume, so their snapshots accumulate.
		FluidFsNasVolumeUi volume = fs.getFluidFsNasVolumeList().iterator().next();
		// Two snapshots in order; rolling back to the first must drop the second.
		FluidFsSnapshot base = snapshotMade(volume, "rollbackBase");
		snapshotMade(volume, "rollbackLater");
		CompletableFuture<Boolean> rolledBack = ClientTestSupport.pick(new FluidFsSnapshotUi(base), "Restore NAS Vol");
		// The rollback needs confirmation in its dialog before the job runs.
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsSnapshotRollbackDialog.class), "OK");
		assertTrue(rolledBack.get(30, TimeUnit.SECONDS));
		assertNotNull(snapshot(volume, "rollbackBase"));
		assertNull(snapshot(volume, "rollbackLater"));
		// "Before upgrade" is older than the base, so a rollback must keep it.
		assertNotNull(snapshot(volume, "Before upgrade"));
	}

	@Test
	void cloneMadeFromASnapshot() throws Exception {
		FluidFsNasVolumeUi volume = fs.getFluidFsNasVolumeList().iterator().next();
		// The clone is made from the "Before upgrade" snapshot of the first volume.
		CompletableFuture<Boolean> cloned = ClientTestSupport.pick(new FluidFsSnapshotUi(snapshot(volume, "Before upgrade")), "Create NAS Vol Clone");
		JDialog dialog = ClientTestSupport.showing(FluidFsSnapshotCreateCloneDialog.class);
		// the new volume needs a name: a name typed and cleared again is refused
		ClientTestSupport.fill(dialog, "Name", "c");
		ClientTestSupport.fill(dialog, "Name", "");
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.waitFor("the name asked for", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("NAS_YouMustEnterName")));
		ClientTestSupport.fill(dialog, "Name", "cloneA");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(cloned.get(30, TimeUnit.SECONDS));
		// Finds the new volume by name among the cluster's volumes; get throws if the clone was
		// not created.
		FluidFsNasVolume clone = Arrays.stream(cluster.getNasVolumeList(ConnectionManager.getService())).filter(v -> "cloneA".equals(v.getName())).findFirst().get();
		assertTrue(clone.isClone());
		// The clone must record its base volume's id and start with the same used space as the
		// base.
		assertEquals(volume.getApiObject().getNasVolumeId(), clone.getCloneBaseVolumeId());
		assertEquals(volume.getApiObject().getNasVolumeStatus(ConnectionManager.getService()).getUsedSpace(), clone.getNasVolumeStatus(ConnectionManager.getService()).getUsedSpace());
		// The client's own volume list updates later than the API, so it is polled.
		ClientTestSupport.waitFor("the clone listed", () -> fs.getFluidFsNasVolumeList().stream().anyMatch(v -> "cloneA".equals(v.getApiObject().getName())));
	}

	@Test
	void volumeRestoredFromTheSnapshotChosenInItsList() throws Exception {
		FluidFsNasVolumeUi volume = fs.getFluidFsNasVolumeList().iterator().next();
		snapshotMade(volume, "restoreBase");
		snapshotMade(volume, "restoreLater");
		CompletableFuture<Boolean> restored = ClientTestSupport.pick(volume, "Snapshots Restore");
		JDialog dialog = ClientTestSupport.showing(FluidFsNasVolumeSnapshotsRestoreDialog.class);
		// a snapshot must be chosen
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.waitFor("a snapshot asked for", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("NAS_MustSelectSnapshot")));
		// The snapshot is chosen by the text in its row's first column.
		selectRow(dialog, "restoreBase");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(restored.get(30, TimeUnit.SECONDS));
		assertNotNull(snapshot(volume, "restoreBase"));
		// Restoring to the base drops the snapshot taken after it, just as the rollback from the
		// snapshot's menu does.
		assertNull(snapshot(volume, "restoreLater"));
	}

	@Test
	void snapshotScheduleEditedThenDeleted() throws Exception {
		FluidFsNasVolume volume = fs.getFluidFsNasVolumeList().iterator().next().getApiObject();
		// The schedule is made through the API: periodic every 60, with retention on for 86400
		// seconds.
		FluidFsNasVolume.FluidFsNasVolumeCreateSnapshotScheduleMethod create = volume.getCreateSnapshotScheduleMethod(ConnectionManager.getService(), "hourly");
		create.setScheduleType(com.rallarel.api.enums.FluidFsTimerScheduleEnum.Periodic);
		create.setPeriod(60);
		create.setRetentionEnabled(true);
		create.setRetentionPeriodSeconds(86400);
		create.runMethod();
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsSnapshotScheduleUi(schedule(volume, "hourly")), "Edit Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsSnapshotScheduleModifyDialog.class);
		// without retention the user is asked first; No keeps the schedule as it is
		ClientTestSupport.press(dialog, "Retain Each Snapshot For");
		ClientTestSupport.pressOpening(dialog, "OK");
		// No leaves the edit dialog open and sends nothing; the next press turns retention back
		// on.
		ClientTestSupport.press(ClientTestSupport.dialogTitled(CmlUiMessageCatalog.getMessage("Question")), "No");
		ClientTestSupport.press(dialog, "Retain Each Snapshot For");
		// The period is still 60, so the No answer changed nothing on the server.
		assertEquals(60, schedule(volume, "hourly").getPeriod());
		// The period field is the first editable, enabled text field of the dialog, found once
		// retention shows again.
		ClientTestSupport.waitFor("the period field", () -> ClientTestSupport.first(dialog, javax.swing.text.JTextComponent.class, f -> f.isEditable() && f.isEnabled()) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(dialog, javax.swing.text.JTextComponent.class, f -> f.isEditable() && f.isEnabled()).setText("2"));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		// The field's 2 becomes a period of 120: 2 × 60, so the field counts in units of 60 of the
		// stored period.
		assertEquals(120, schedule(volume, "hourly").getPeriod());
		// Retention was switched back on before OK, so the one-day value is kept.
		assertEquals(86400, schedule(volume, "hourly").getRetentionPeriod());
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(new FluidFsSnapshotScheduleUi(schedule(volume, "hourly")), "Delete");
		// Deleting needs confirmation in its dialog; afterwards the lookup by name returns null.
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsSnapshotScheduleDeleteDialog.class), "OK");
		assertTrue(deleted.get(30, TimeUnit.SECONDS));
		assertNull(schedule(volume, "hourly"));
	}

	@Test
	void ndmpSettingsEditedAndPasswordChanged() throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsNdmpConfigurationUi(cluster.getNdmpConfiguration(ConnectionManager.getService())), "Edit Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsNdmpConfigurationModifyDialog.class);
		ClientTestSupport.fill(dialog, "Username", "backupop");
		// The address is typed and then added with Add; the assert expects the existing server
		// first and the added one after it.
		ClientTestSupport.fill(dialog, "Dma Servers", "127.0.0.1");
		ClientTestSupport.press(dialog, "Add");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		FluidFsNdmpConfiguration ndmp = cluster.getNdmpConfiguration(ConnectionManager.getService());
		assertEquals("backupop", ndmp.getUsername());
		assertEquals("10.30.0.40 127.0.0.1", String.join(" ", ndmp.getDmaServersIpAddresses()));
		CompletableFuture<Boolean> changed = ClientTestSupport.pick(new FluidFsNdmpConfigurationUi(ndmp), "Change Password");
		JDialog password = ClientTestSupport.showing(FluidFsNdmpConfigurationChangePasswordDialog.class);
		ClientTestSupport.loaded(password);
		// Collects the password fields in component order: the first is the new password and the
		// second its re-entry.
		javax.swing.JPasswordField[] fields = ClientTestSupport.components(password, new java.util.ArrayList<java.awt.Component>()).stream()
				.filter(c -> c instanceof javax.swing.JPasswordField).toArray(javax.swing.JPasswordField[]::new);
		// a re-entry that differs is refused in the dialog
		SwingUtilities.invokeAndWait(() -> {
			fields[0].setText("Ndmp-Pass-2");
			fields[1].setText("Ndmp-Pass-3");
		});
		ClientTestSupport.press(password, "OK");
		ClientTestSupport.waitFor("the mismatch shown", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("DIA_PasswordsNoMatch")));
		// After the mismatch the dialog must still be showing, so nothing was sent.
		assertTrue(password.isShowing());
		// Matching re-entry; OK now closes the dialog and the job must succeed.
		SwingUtilities.invokeAndWait(() -> fields[1].setText("Ndmp-Pass-2"));
		ClientTestSupport.press(password, "OK");
		assertTrue(changed.get(30, TimeUnit.SECONDS));
	}

	@Test
	void antivirusHostAddedThenRemoved() throws Exception {
		// Two hosts are added one after the other through the hosts node's menu, each job awaited
		// before the next starts.
		for (String name : new String[] { "av1.example.com", "av2.example.com" }) {
			CompletableFuture<Boolean> added = ClientTestSupport.pick(new FluidFsAntiVirusHostsNodeUi(fs.getFluidFs()), "Fluid Fs Anti Virus Scanner Add");
			JDialog dialog = ClientTestSupport.showing(FluidFsAntiVirusHostAddDialog.class);
			ClientTestSupport.fill(dialog, "Name", name);
			ClientTestSupport.press(dialog, "OK");
			assertTrue(added.get(30, TimeUnit.SECONDS));
		}
		FluidFsAntiVirusHostConfiguration config = cluster.getAntiVirusHostConfiguration(ConnectionManager.getService());
		// Both hosts are listed in the order added; the first is checked and then removed.
		assertEquals(2, config.getAntiVirusServers().length);
		FluidFsHosts host = config.getAntiVirusServers()[0];
		assertEquals("av1.example.com", host.getName());
		// The port was not typed in the dialog, so 1344 is the value the add applied by default.
		assertEquals(1344, host.getPort());
		FluidFsAntiVirusHostUi row = new FluidFsAntiVirusHostUi(config, host);
		// Column 0 shows the host name and column 1 the port as text.
		assertEquals("av1.example.com", FluidFsAntiVirusHostUi.getColumns().get(0).getStringValue(row));
		assertEquals("1344", FluidFsAntiVirusHostUi.getColumns().get(1).getStringValue(row));
		CompletableFuture<Boolean> removed = ClientTestSupport.pick(row, "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsAntiVirusHostDeleteDialog.class), "OK");
		assertTrue(removed.get(30, TimeUnit.SECONDS));
		FluidFsHosts[] left = cluster.getAntiVirusHostConfiguration(ConnectionManager.getService()).getAntiVirusServers();
		// Only the second host remains after the first is deleted.
		assertEquals("av2.example.com", String.join(" ", Arrays.stream(left).map(FluidFsHosts::getName).toArray(String[]::new)));
	}

	@Test
	void clientSessionDisconnected() throws Exception {
		// Opens the sessions view until the session's row shows, so the client has loaded it
		// before the menu is used.
		showSystemNode("Connections", "SMBNFS Sessions", "alice on WS-ALICE");
		FluidFsActiveProtocolSession[] sessions = cluster.getSearchActiveProtocolSessionsMethod(ConnectionManager.getService()).runMethod();
		// The search must find exactly one session, the one the test disconnects.
		assertEquals(1, sessions.length);
		CompletableFuture<Boolean> disconnected = ClientTestSupport.pick(new FluidFsActiveProtocolSessionUi(sessions[0]), "Disconnect");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsSmbSessionDisconnectDialog.class), "OK");
		// The result is not asserted; the session search returning none afterwards is the check.
		disconnected.get(30, TimeUnit.SECONDS);
		assertEquals(0, cluster.getSearchActiveProtocolSessionsMethod(ConnectionManager.getService()).runMethod().length);
	}

	@Test
	void openFilesClosedOneByPathAndByUser() throws Exception {
		// The open files view has no sub-tab, so null keeps the first tab.
		showSystemNode("Open File Header", null, "/projects/plan.docx");
		assertEquals("/home/carol/a.txt /home/carol/b.txt /projects/plan.docx /shared/report.pdf", openFiles());
		// Closes one file through its dialog; the other three stay open.
		CompletableFuture<Boolean> closed = ClientTestSupport.pick(new FluidFsOpenFileUi(openFile("/projects/plan.docx")), "Close Menu");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsOpenFileCloseDialog.class), "OK");
		closed.get(30, TimeUnit.SECONDS);
		assertEquals("/home/carol/a.txt /home/carol/b.txt /shared/report.pdf", openFiles());
		// Close By Path asks a question instead of opening a dialog class. Its future is not kept,
		// so the list is polled until the file is gone.
		ClientTestSupport.pick(new FluidFsOpenFileUi(openFile("/shared/report.pdf")), "Close By Path Menu");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Close By Path Menu"), "Yes");
		ClientTestSupport.waitFor("the file closed by its path", () -> openFiles().equals("/home/carol/a.txt /home/carol/b.txt"));
		// Closing by user also closes the other file of the same user, so the list ends empty.
		ClientTestSupport.pick(new FluidFsOpenFileUi(openFile("/home/carol/a.txt")), "Close By User Menu");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Close By User Menu"), "Yes");
		ClientTestSupport.waitFor("the user's files closed", () -> openFiles().isEmpty());
	}

	/** Shows the node of the cluster's System tab, and its tab (null: the first), as a user opens it: until the row shows. */
	private static void showSystemNode(String node, String tab, String row) throws Exception {
		// The System tab must be showing before the node under the cluster can be found in the
		// tree.
		select("FluidFS 1");
		selectTab("System");
		select("FluidFS 1", node);
		if (tab != null) {
			selectTab(tab);
		}
		// Waits until some table in the main window lists the row by its first-column text.
		ClientTestSupport.waitFor("the row " + row, () -> ClientTestSupport.first(CmlUiUtil.getFrame(), JTable.class, t -> row(t, row) >= 0) != null);
	}

	/** Selects the node whose path ends with the names in the showing trees of the main window, once it is listed. */
	static void select(String... names) throws Exception {
		// Polls until a showing tree in the main window has a row whose path ends with the names;
		// that row is then selected.
		ClientTestSupport.waitFor("the node " + String.join(" > ", names), () -> {
			// An array, so the event thread lambda can report the match back to this thread.
			boolean[] found = new boolean[1];
			try {
				// Runs on the event thread because it reads and expands the trees.
				SwingUtilities.invokeAndWait(() -> {
					for (JTree tree : ClientTestSupport.components(CmlUiUtil.getFrame(), new java.util.ArrayList<java.awt.Component>()).stream()
							.filter(c -> c instanceof JTree && c.isShowing()).map(c -> (JTree) c).toArray(JTree[]::new)) {
						// Expanding each row as the loop reaches it adds its children as the next
						// rows, so deeper nodes are walked in the same pass. The found flag also
						// stops the loops of the later trees.
						for (int r = 0; r < tree.getRowCount() && !found[0]; r++) {
							tree.expandRow(r);
							Object[] path = tree.getPathForRow(r).getPath();
							// Compares the last names.length path nodes by their text. For
							// example, names ("Nas Volumes", "Home Directories") match any path
							// ending in those two nodes.
							found[0] = path.length >= names.length && Arrays.equals(names,
									Arrays.stream(path, path.length - names.length, path.length).map(String::valueOf).toArray());
							if (found[0]) {
								tree.setSelectionRow(r);
							}
						}
					}
				});
			} catch (Exception e) {
				// Rethrown unchecked, because the polled condition cannot throw the checked
				// exceptions of invokeAndWait.
				throw new IllegalStateException(e);
			}
			return found[0];
		});
	}

	/**
	 * Finds the first tabbed pane of the main window that has a tab with the title.
	 */
	static void selectTab(String title) throws Exception {
		ClientTestSupport.waitFor("the tab " + title, () -> {
			JTabbedPane tabs = ClientTestSupport.first(CmlUiUtil.getFrame(), JTabbedPane.class, p -> p.indexOfTab(title) >= 0);
			if (tabs != null) {
				// invokeLater only queues the selection, so this returns once the pane is found.
				// The steps after it wait for their own conditions.
				SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
			}
			return tabs != null;
		});
	}

	/** The paths of the cluster's open files, sorted. */
	private static String openFiles() {
		// Sorted and joined by single spaces, so the tests compare the whole list as one string.
		// With no open files the result is the empty string.
		try {
			return Arrays.stream(cluster.getSearchOpenProtocolFileListMethod(ConnectionManager.getService()).runMethod()).map(FluidFsOpenProtocolFile::getPath)
					.sorted().collect(java.util.stream.Collectors.joining(" "));
		} catch (Exception e) {
			// Unchecked, so this can be used inside waitFor conditions.
			throw new IllegalStateException(e);
		}
	}

	private static FluidFsOpenProtocolFile openFile(String path) throws Exception {
		// get throws NoSuchElementException when no open file has the path.
		return Arrays.stream(cluster.getSearchOpenProtocolFileListMethod(ConnectionManager.getService()).runMethod()).filter(f -> path.equals(f.getPath())).findFirst().get();
	}

	/** A snapshot of the volume taken now under the name. */
	private static FluidFsSnapshot snapshotMade(FluidFsNasVolumeUi volume, String name) throws Exception {
		FluidFsNasVolume.FluidFsNasVolumeCreateSnapshotMethod create = volume.getApiObject().getCreateSnapshotMethod(ConnectionManager.getService());
		// The snapshot name is set as an attribute of the create method before it runs.
		create.setAttributeValue(FluidFsNasVolume.FluidFsNasVolumeCreateSnapshotMethod.gSnapshotName, name);
		create.runMethod();
		// Read back from the volume's list, so the caller gets the snapshot as the server holds
		// it.
		return snapshot(volume, name);
	}

	private static FluidFsSnapshot snapshot(FluidFsNasVolumeUi volume, String name) throws Exception {
		// Returns the first snapshot with the name, or null when the volume has none by that name.
		return Arrays.stream(volume.getApiObject().getSnapshotList(ConnectionManager.getService())).filter(s -> name.equals(s.getName())).findFirst().orElse(null);
	}

	private static FluidFsSnapshotSchedule schedule(FluidFsNasVolume volume, String name) throws Exception {
		// Returns the first schedule with the name, or null when there is none.
		return Arrays.stream(volume.getSnapshotScheduleList(ConnectionManager.getService())).filter(s -> name.equals(s.getName())).findFirst().orElse(null);
	}

	/** Selects the dialog's table row that shows the text, once it is listed. */
	private static void selectRow(JDialog dialog, String text) throws Exception {
		// Waits for the table to list the row, because the dialog fills its table after it shows.
		ClientTestSupport.waitFor("the row " + text, () -> ClientTestSupport.first(dialog, JTable.class, t -> row(t, text) >= 0) != null);
		JTable table = ClientTestSupport.first(dialog, JTable.class, t -> row(t, text) >= 0);
		// Selects on the event thread, with the same row as both ends, so exactly one row is
		// selected.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row(table, text), row(table, text)));
	}

	private static int row(JTable table, String text) {
		for (int r = 0; r < table.getRowCount(); r++) {
			// Only column 0 is compared, through String.valueOf, so a null cell reads as "null".
			if (text.equals(String.valueOf(table.getValueAt(r, 0)))) {
				return r;
			}
		}
		// -1 means the text is in no row; callers test for a result of 0 or more.
		return -1;
	}
}
