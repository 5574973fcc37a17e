/*
 * Drives the client's Swing windows against a Data Collector that is started once for the class,
 * with the client logged in as Operator. Each test starts a job through ClientTestSupport: it
 * opens a dialog, picks a menu item or fills fields, then presses a button and waits on the job's
 * future. It then checks the outcome through the API service rather than through the dialog. All
 * tests share the static Data Collector and the client's singletons, so any change a test makes,
 * such as the new password, folder or plugin choice, stays for the tests that run after it. The
 * private helpers find check boxes, trees and tree selections by walking component lists.
 */
package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.PrivateRallarelApiService;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.methodobjects.SummaryPlugin;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.enterprisemanager.dialogs.EmUserDialog;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.storage.StorageFolderDialog;
import com.rallarel.client.storage.StorageNodeUi;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.StorageCenterDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The main window's jobs and the user's own settings, from a client logged in to the stand-in as its operator (no administrator). */
class StartMainJobsTest {

	private static StandInDataCollector dc;

	@BeforeAll
	static void start() throws Exception {
		// Started with no seed name, unlike the start-up tests that pass their own seed file.
		dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Operator", "Operator-StandIn-1");
		// Polls until the main panel exists and the manager has loaded service 64702, since every
		// test looks that Storage Center up.
		ClientTestSupport.waitFor("the seed's Storage Center", () -> Client.getPanel() != null && StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64702) != null);
		// Folder key 1 must be in the tree before any test runs, because the folder dialogs and
		// the cluster, which starts in folder 1, rely on it.
		ClientTestSupport.waitFor("the storage tree", () -> Client.getPanel().getStorageViewer().getScFolderNodeHash().containsKey(1L));
	}

	@Test
	void theSummaryShowsTheUsersPluginsAndKeepsTheirChoice() throws Exception {
		// Read from the server before the edit, so the later comparison is with saved state and
		// not with what the dialog shows.
		SummaryPlugin[] before = EmUser.runGetCurrentUser(ConnectionManager.getService()).getSummaryPluginList(ConnectionManager.getService());
		// Precondition: the first plugin starts shown. A Data Collector that already had it hidden
		// would fail here.
		assertTrue(before[0].isShow());
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> EmUserDialog.editPlugins(StorageCentersManager.get().getScUi(64702)));
		JDialog dialog = ClientTestSupport.showing(EmUserDialog.class);
		ClientTestSupport.waitFor("the plugins", () -> !checkBoxes(dialog).isEmpty());
		// The click runs on the event thread and turns the first visible plugin from shown to
		// hidden.
		SwingUtilities.invokeAndWait(() -> checkBoxes(dialog).get(0).doClick());
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		SummaryPlugin[] after = EmUser.runGetCurrentUser(ConnectionManager.getService()).getSummaryPluginList(ConnectionManager.getService());
		// The same name at index 0 proves it is the same plugin, so the changed flag comes from
		// the click and not from a reordering.
		assertEquals(before[0].getName(), after[0].getName());
		assertFalse(after[0].isShow());
		// ticked again and cancelled: the dialog opens again with it unticked
		for (boolean tick : new boolean[] { true, false }) {
			CompletableFuture<Boolean> again = ClientTestSupport.open(() -> EmUserDialog.editPlugins(StorageCentersManager.get().getScUi(64702)));
			JDialog shown = ClientTestSupport.showing(EmUserDialog.class);
			ClientTestSupport.waitFor("the plugins", () -> !checkBoxes(shown).isEmpty());
			// Checked before any click. On the second pass this proves that the tick made and
			// cancelled in the first pass was not saved.
			assertFalse(ClientTestSupport.onEdt(() -> checkBoxes(shown).get(0).isSelected()));
			if (tick) {
				SwingUtilities.invokeAndWait(() -> checkBoxes(shown).get(0).doClick());
			}
			ClientTestSupport.press(shown, "Cancel");
			// Cancel completes the job with false.
			assertFalse(again.get(60, TimeUnit.SECONDS));
		}
	}

	@Test
	void showInIoUsageTabSelectsTheServerThere() throws Exception {
		// Keeps the last server whose text is "Server 1". It stays null when none matches.
		ScServerUi server = null;
		for (ScServerUi s : StorageCentersManager.get().getScService(64702).getScServerList()) {
			server = "Server 1".equals(s.toString()) ? s : server;
		}
		// The menu text comes from the catalog, so it matches the label the client shows in its
		// own language.
		ClientTestSupport.pick(server, ClientCatalog.getMessage("PAN_ShowInIOUsageTab"));
		ClientTestSupport.waitFor("Server 1 selected in the IO Usage tab", () -> selectedInATree("Servers", "Server 1"));
		// its charts as wide as the view, not as their row of series check boxes
		ClientTestSupport.waitFor("its charts as wide as the view", () -> ClientTestSupport.onEdt(() -> {
			// Takes the first chart that is showing and has a width. A visible rectangle narrower
			// than the chart means part of it has been scrolled out of view.
			ChartPanel chart = ClientTestSupport.first(Client.getFrame(), ChartPanel.class, c -> c.isShowing() && c.getWidth() > 0);
			return chart != null && chart.getVisibleRect().width == chart.getWidth();
		}));
	}

	@Test
	void aFluidFsClusterMovesToTheRootFolder() throws Exception {
		// Polls because the cluster may not be loaded yet when the test starts.
		ClientTestSupport.waitFor("the FluidFS cluster", () -> FluidFsManager.get().getFluidFsCluster("57100") != null);
		FluidFsClusterUi cluster = FluidFsManager.get().getFluidFsCluster("57100");
		// Precondition: the cluster starts in folder 1, so the later index of 0 can only come from
		// this move.
		assertEquals(1, cluster.getApiObject().getFolderIndex());
		CompletableFuture<Boolean> moved = ClientTestSupport.open(() -> StorageFolderDialog.moveFluidFs(cluster));
		JDialog dialog = ClientTestSupport.showing(StorageFolderDialog.class);
		// More than one row means the root and at least one child are loaded before row 0, the
		// root, is selected.
		ClientTestSupport.waitFor("the folder tree", () -> tree(dialog) != null && tree(dialog).getRowCount() > 1);
		SwingUtilities.invokeAndWait(() -> tree(dialog).setSelectionRow(0));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(moved.get(60, TimeUnit.SECONDS));
		// Read again through the API so the check covers the server's copy and not the UI object.
		assertEquals(0, FluidFsCluster.get(ConnectionManager.getService(), "57100").getFolderIndex());
	}

	@Test
	void aNewFolderIsEmptyAndCanBeDeleted() throws Exception {
		StorageViewer viewer = Client.getPanel().getStorageViewer();
		CompletableFuture<Boolean> created = ClientTestSupport.pick(viewer.getScNodeObject(), ClientCatalog.getMessage("SA_CreateFolder"));
		JDialog dialog = ClientTestSupport.showing(StorageFolderDialog.class);
		// MAIN-11: a folder needs a name
		ClientTestSupport.emptyNameRefused(dialog);
		ClientTestSupport.fill(dialog, "Name", "Spare Shelf");
		ClientTestSupport.press(dialog, "OK");
		created.get(60, TimeUnit.SECONDS);
		// A one-element array lets the polling lambda record the match, since the lambda can only
		// capture effectively final locals.
		StorageNodeUi[] folder = new StorageNodeUi[1];
		ClientTestSupport.waitFor("the new folder", () -> {
			// Iterates a copy of the map's values, so the loop does not walk the live map the
			// client fills.
			for (StorageNodeUi node : new ArrayList<StorageNodeUi>(viewer.getScFolderNodeHash().values())) {
				folder[0] = "Spare Shelf".equals(node.toString()) ? node : folder[0];
			}
			return folder[0] != null;
		});
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(folder[0], ClientCatalog.getMessage("Delete"));
		// Confirms the delete in the run-multiple dialog that the Delete item opens.
		ClientTestSupport.press(ClientTestSupport.showing(CmlApiObjectRunMultipleDialog.class), "OK");
		deleted.get(60, TimeUnit.SECONDS);
		// With null, every folder is listed. The check passes only if no folder named Spare Shelf
		// is left.
		for (EmStorageCenterFolder left : EmStorageCenterFolder.getList(ConnectionManager.getService(), null)) {
			assertFalse("Spare Shelf".equals(left.getName()));
		}
	}

	@Test
	void aChangedPasswordIsTheOneTheNextLoginTakes() throws Exception {
		EmUser operator = EmUser.runGetCurrentUser(ConnectionManager.getService());
		CompletableFuture<Boolean> changed = ClientTestSupport.open(() -> EmUserDialog.changePassword(operator));
		JDialog dialog = ClientTestSupport.showing(EmUserDialog.class);
		ClientTestSupport.fill(dialog, "New Password", "Operator-NewPass-2");
		ClientTestSupport.fill(dialog, "Reenter Password", "Operator-NewPass-2");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(changed.get(60, TimeUnit.SECONDS));
		// A separate connection with the new password proves that the server took it. From here on
		// the Operator's password in the shared Data Collector is the new one.
		assertTrue(PrivateRallarelApiService.makeConnection("key", "localhost", dc.getPort(), "Operator", "Operator-NewPass-2", "test", "1.0.0.0",
				LanguageLocaleEnum.en_US).isConnected());
	}

	@Test
	void aNonAdministratorEditsTheirOwnStorageCenterUser() throws Exception {
		StorageCenterService service = StorageCentersManager.get().getScService(64702);
		StorageCenterUi sc = StorageCentersManager.get().getScUi(64702);
		// Opens the Storage Center dialog on the tab named by the catalog's SC_Users text.
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> StorageCenterDialog.editStorageCenter(sc, sc.getApiObject(), ClientCatalog.getMessage("SC_Users")));
		JDialog dialog = ClientTestSupport.showing(StorageCenterDialog.class);
		// The Department label appearing shows that the user's details have been loaded.
		ClientTestSupport.waitFor("the user's details", () -> ClientTestSupport.showsLabel("Department"));
		ClientTestSupport.fill(dialog, "Department", "Storage Team");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		// the user the dialog shows when it opens again
		assertEquals("Operator", service.getScUser().getApiObject().getName());
		assertEquals("Storage Team", service.getScUser().getApiObject().getDepartment());
	}

	/** SC-SYS-9: the Storage Center's Shutdown Restart is not offered to the operator, who is no administrator of it. */
	@Test
	void theOperatorIsNotOfferedToShutDownTheStorageCenter() throws Exception {
		StorageCenterUi sc = StorageCentersManager.get().getScUi(64702);
		// Confirms that the session user is Operator, so the menu check is about a user who is not
		// an administrator.
		assertEquals("Operator", sc.getScUser().getName());
		// Asks whether the item would be offered when only this Storage Center is selected.
		assertFalse(ClientTestSupport.item(sc, ClientCatalog.getMessage("SC_ShutdownRestartStorageCenter")).isVisibleFor(Collections.singletonList(sc)));
	}

	/**
	 * Only showing boxes are collected, in the order components lists them, so index 0 is the
	 * first visible plugin.
	 */
	private static java.util.List<CmlCheckBox> checkBoxes(JDialog dialog) {
		java.util.List<CmlCheckBox> boxes = new ArrayList<CmlCheckBox>();
		for (Component c : ClientTestSupport.components(dialog, new ArrayList<Component>())) {
			if (c instanceof CmlCheckBox && c.isShowing()) {
				boxes.add((CmlCheckBox) c);
			}
		}
		return boxes;
	}

	/**
	 * Returns the first tree found, or null while the dialog has none yet. Callers check for null
	 * before using it.
	 */
	private static JTree tree(JDialog dialog) {
		for (Component c : ClientTestSupport.components(dialog, new ArrayList<Component>())) {
			if (c instanceof JTree) {
				return (JTree) c;
			}
		}
		return null;
	}

	/** Whether a showing tree has the node selected, under a node of the parent's name. */
	private static boolean selectedInATree(String parent, String node) {
		// Scans every window, because the tab may show in any of them. Example: the path [root,
		// Servers, Server 1] has a count of 3, its last node is "Server 1" and its parent is
		// "Servers", so the method returns true.
		for (Window w : Window.getWindows()) {
			for (Component c : ClientTestSupport.components(w, new ArrayList<Component>())) {
				TreePath path = c instanceof JTree && c.isShowing() ? ((JTree) c).getSelectionPath() : null;
				// The path count above 1 guarantees a parent path, so getParentPath is never null
				// here.
				if (path != null && path.getPathCount() > 1 && node.equals(String.valueOf(path.getLastPathComponent()))
						&& parent.equals(String.valueOf(path.getParentPath().getLastPathComponent()))) {
					return true;
				}
			}
		}
		return false;
	}
}
