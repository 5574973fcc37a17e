/*
 * Drives the client's Swing dialogs, menus and views in a running client that setup connects to a
 * freshly started data collector. Each test opens a dialog through open or pick, fills and presses
 * controls by their text, and then reads the future the dialog completes or the state of a JTree.
 * Setup waits until the Storage Center the tests use is registered and keeps its UI and API
 * objects in static fields. The private helpers find tree rows by their text and select them, tick
 * their check boxes or click link labels with synthetic mouse events. Tests that should create
 * nothing end with Cancel and assert a null result.
 */
package com.rallarel.client;

import static com.rallarel.client.ClientTestSupport.dialogTitled;
import static com.rallarel.client.ClientTestSupport.fill;
import static com.rallarel.client.ClientTestSupport.first;
import static com.rallarel.client.ClientTestSupport.open;
import static com.rallarel.client.ClientTestSupport.pick;
import static com.rallarel.client.ClientTestSupport.pressOpening;
import static com.rallarel.client.ClientTestSupport.press;
import static com.rallarel.client.ClientTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserGroupDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.dialogs.volume.guided.ScVolumeCreateGuidedWizard;
import com.rallarel.client.storagecenter.objects.sc.ScUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItem;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs that rest on the Swing framework, run through the client's own dialogs, menus and views against the
 * stand-in: guided wizards reach Finish, a wizard panel in a plain dialog steps, a step asked for during setup
 * runs, tree views get their tree menus, a vanished selection falls to what remains, schedules compare,
 * catalog texts take their callers' arguments, and a panel refreshed twice at once tells both requests.
 */
class FrameworkJobsTest {

	/**
	 * Set once in start; the tests use it to open dialogs and to select the Storage Center in the
	 * viewer.
	 */
	private static StorageCenterUi scUi;
	/**
	 * The API object behind scUi, passed to the static dialog openers.
	 */
	private static StorageCenter sc;

	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		// Logs the client in on the port of the collector just started.
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		// The conditions are checked in order, and the && stops before calling get() on a manager
		// that is still null.
		ClientTestSupport.waitFor("the seed's Storage Center", () -> Client.getPanel() != null && StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64702) != null);
		scUi = StorageCentersManager.get().getScUi(64702);
		sc = (StorageCenter) scUi.getApiObject();
		// the storage tree's first load selects its own node and shows its panel: the tests choose their views after it
		ClientTestSupport.waitFor("the storage tree", () -> storageTree(scUi.toString()) != null);
	}

	@Test
	void theCreateVolumeWizardStepsToFinishAndCreatesTheVolume() throws Exception {
		// named throws an AssertionError if no server has that name, so the test fails before the
		// wizard opens.
		ScServerUi server = named(scUi.getService().getScServerList(), "Server 1");
		// open runs the wizard and returns a future that completes with the created volume.
		CompletableFuture<ScVolume> created = open(() -> ScVolumeCreateGuidedWizard.createVolume(server, scUi));
		JDialog wizard = dialogTitled(ClientCatalog.getMessage("DIA_CreateVolume"));
		fill(wizard, "Name", "Wizard Volume");
		// Selects the Volumes row in the wizard's tree instead of ticking it.
		treeRow(wizard, "Volumes", false);
		String finish = CmlUiMessageCatalog.getMessage("Finish");
		String next = CmlUiMessageCatalog.getMessage("Next");
		// Presses Next at most eight times, stopping as soon as Finish is enabled; after each
		// press it waits for Next to be enabled again, the sign that the new card is ready.
		for (int i = 0; i < 8 && first(wizard, AbstractButton.class, b -> finish.equals(b.getText()) && b.isEnabled()) == null; i++) {
			press(wizard, next);
			waitFor("the next card", () -> first(wizard, AbstractButton.class, b -> next.equals(b.getText()) && b.isEnabled()) != null);
		}
		// Pressed even if the loop ended on its limit without Finish being enabled.
		press(wizard, finish);
		assertEquals("Wizard Volume", created.get(60, TimeUnit.SECONDS).getName());
	}

	@Test
	void aWizardPanelInAPlainDialogStepsToItsLastPageAndBack() throws Exception {
		CompletableFuture<ScUserGroupUi> created = open(() -> ScUserGroupDialog.createUserGroup(sc));
		JDialog dialog = dialogTitled(ClientCatalog.getMessage("SC_CreateLocalUserGroup"));
		// Ticks the Databases row's check box rather than selecting the row.
		treeRow(dialog, "Databases", true);
		// Three presses of Next reach the last page, where the Name field is filled.
		for (int i = 0; i < 3; i++) {
			press(dialog, CmlUiMessageCatalog.getMessage("Next"));
		}
		fill(dialog, "Name", "Wizard Group");
		// Back returns to the previous page, where the Assigned row has to be found again.
		press(dialog, CmlUiMessageCatalog.getMessage("Back"));
		treeRow(dialog, "Assigned", false);
		press(dialog, "Cancel");
		// Cancelled, so the future completes with null.
		assertNull(created.get(60, TimeUnit.SECONDS));
	}

	@Test
	void theOkAPanelFiresDuringItsSetupSendsTheTestEmail() throws Exception {
		CompletableFuture<?> user = open(() -> ScUserDialog.createScUser(sc));
		JDialog dialog = dialogTitled(ClientCatalog.getMessage("SC_CreateLocalUser"));
		fill(dialog, "Email Address", "fw@example.com");
		// Clicking the link sends the test email and opens an Information dialog.
		link(dialog, "Email Test");
		JDialog sent = dialogTitled(CmlUiMessageCatalog.getMessage("Information"));
		// The catalog text is formatted with the typed address as its argument.
		assertTrue(ClientTestSupport.showsLabel(ClientCatalog.getMessage("TestEmailSentTo", "fw@example.com")));
		press(sent, "OK");
		press(dialog, "Cancel");
		assertNull(user.get(60, TimeUnit.SECONDS));
	}

	@Test
	void treeViewsGetTheTreeMenusOfTheirObjects() throws Exception {
		ClientTestSupport.waitFor("the FluidFS cluster", () -> FluidFsManager.get().getFluidFsService("57100") != null);
		FluidFsService fs = FluidFsManager.get().getFluidFsService("57100");
		// A plain panel serves as the parent the tree menus are built for.
		CmlPanel tree = new CmlPanel();
		// List equality checks the first controller's four menu texts in this exact order and
		// count.
		assertEquals(List.of(ClientCatalog.getMessage("NAS_FluidFsController_Reboot"), ClientCatalog.getMessage("NAS_FluidFsController_Attach"),
				ClientCatalog.getMessage("NAS_FluidFsController_Detach"), ClientCatalog.getMessage("NAS_FluidFsController_Blink")),
				texts(fs.getFluidFsControllerList().iterator().next().getContextMenu(tree)));
		// For a volume only the size is checked: more than one item.
		assertTrue(texts(fs.getFluidFsNasVolumeList().iterator().next().getContextMenu(tree)).size() > 1);
	}

	@Test
	void deletingTheSelectedObjectSelectsWhatRemainsOfItsPath() throws Exception {
		ClientTestSupport.waitFor("the Fluid Cache cluster", () -> !FluidCacheManager.get().getFluidCacheClusterUiList().isEmpty());
		FluidCacheClusterUi cluster = named(FluidCacheManager.get().getFluidCacheClusterUiList(), "Fluid Cache 1");
		// Row 0 of the storage tree is Storage.
		ClientTestSupport.waitFor("the storage tree", () -> first(CmlUiUtil.getFrame(), JTree.class, t -> rowOf(t, "Storage") == 0) != null);
		// Expands the tree's second row so that the cluster's node can be found by treeRow.
		SwingUtilities.invokeAndWait(() -> first(CmlUiUtil.getFrame(), JTree.class, t -> rowOf(t, "Storage") == 0).expandRow(1));
		treeRow(CmlUiUtil.getFrame(), cluster.toString(), false);
		// The tree is kept so that its selection can still be checked after the cluster's node is
		// gone.
		JTree tree = first(CmlUiUtil.getFrame(), JTree.class, t -> rowOf(t, cluster.toString()) >= 0);
		// The future is ignored; the Question and DeleteObjects dialogs are answered in the order
		// they appear.
		pick(cluster, ClientCatalog.getMessage("Delete"));
		press(dialogTitled("Question"), "Yes");
		press(dialogTitled(CmlUiMessageCatalog.getMessage("DeleteObjects")), "OK");
		// Passes once the cluster's row is gone and the tree still has some node selected.
		ClientTestSupport.waitFor("the cluster gone and a node selected", () -> tree.getSelectionPath() != null
				&& rowOf(tree, cluster.toString()) < 0);
	}

	@Test
	void aDuplicateDailyRuleIsWarnedOf() throws Exception {
		CompletableFuture<?> profile = open(() -> ScReplayProfileDialog.createReplayProfile(sc));
		JDialog dialog = dialogTitled(ClientCatalog.getMessage("SC_CreateReplay"));
		link(dialog, ClientCatalog.getMessage("SC_AddRule"));
		JDialog rule = dialogTitled(ClientCatalog.getMessage("SC_AddRule"));
		// OK with the dialog's defaults adds the first rule.
		press(rule, "OK");
		ClientTestSupport.waitFor("the first rule added", () -> !rule.isShowing());
		link(dialog, ClientCatalog.getMessage("SC_AddRule"));
		// A second rule with the same defaults; pressOpening since OK now opens the error dialog.
		pressOpening(dialogTitled(ClientCatalog.getMessage("SC_AddRule")), "OK");
		JDialog warning = dialogTitled(CmlUiMessageCatalog.getMessage("Error"));
		ClientTestSupport.waitFor("the duplicate warning", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_DupReplayProfileRuleWarning")));
		press(warning, "OK");
		// The rule dialog stays open after the warning, so it is found again by its title and
		// cancelled.
		press(dialogTitled(ClientCatalog.getMessage("SC_AddRule")), "Cancel");
		press(dialog, "Cancel");
		assertNull(profile.get(60, TimeUnit.SECONDS));
	}

	/** The Storage Center chosen again without a tab while its Log tab is being opened: the Log tab still opens. */
	@Test
	void aSelectionMadeWhileThePanelLoadsLosesNoEarlierRequest() throws Exception {
		StorageViewer viewer = Client.getPanel().getStorageViewer();
		// Both selections run on the event thread, one right after the other, before the Log tab
		// has had time to show.
		SwingUtilities.invokeAndWait(() -> viewer.setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Log, scUi));
		// The second selection names no tab (null) and passes -1L.
		SwingUtilities.invokeAndWait(() -> viewer.setSelectedStorageCenter(scUi, null, -1L));
		ClientTestSupport.waitFor("the Log tab", () -> viewer.getStorageCenterPanel(64702).getLogTab() != null
				&& viewer.getStorageCenterPanel(64702).getLogTab().isShowing());
	}

	/** A FluidFS tab's tree refilled after an edit (refreshLastSelected, as a dialog's OK calls it) keeps its node selected, and so its panel. */
	@Test
	void aTabTreeRefilledAfterAnEditKeepsItsNodeSelected() throws Exception {
		waitFor("the FluidFS cluster", () -> FluidFsManager.get().getFluidFsService("57100") != null);
		FluidFsService fs = FluidFsManager.get().getFluidFsService("57100");
		StorageViewer viewer = Client.getPanel().getStorageViewer();
		// chosen in the storage tree, as a user does (a later load of the tree selects again the node it had)
		waitFor("the cluster in the storage tree", () -> storageTree(fs.getFluidFs().toString()) != null);
		JTree storage = storageTree(fs.getFluidFs().toString());
		// Selected on the event thread by the cluster's row in the storage tree.
		SwingUtilities.invokeAndWait(() -> storage.setSelectionRow(rowOf(storage, fs.getFluidFs().toString())));
		// Waits until the FluidFS panel exists and its File System tab is available.
		waitFor("the File System tab", () -> viewer.getFluidFsPanel("57100") != null
				&& viewer.getFluidFsPanel("57100").isAvailable(viewer.getFluidFsPanel("57100").getFilesystemTab().getIdentifier()));
		FluidFsPanel panel = viewer.getFluidFsPanel("57100");
		FluidFsNasVolumeUi volume = named(fs.getFluidFsNasVolumeList(), "NAS Volume 1");
		panel.selectTab(FluidFsPanel.FluidFsPanelTabEnum.FileSystem, volume);
		waitFor("the tab's tree", () -> first(panel.getFilesystemTab(), JTree.class, t -> true) != null);
		JTree tree = first(panel.getFilesystemTab(), JTree.class, t -> true);
		waitFor("the volume selected", () -> tree.getSelectionPath() != null && volume.toString().equals(tree.getSelectionPath().getLastPathComponent().toString()));
		// The node object selected before the refresh, kept for the identity check below.
		Object before = tree.getSelectionPath().getLastPathComponent();
		SwingUtilities.invokeAndWait(() -> viewer.refreshLastSelected());
		// A different node object with the same text shows the tree was filled again and the
		// volume selected again, not just left as it was.
		waitFor("the refilled tree's volume selected", () -> tree.getSelectionPath() != null && tree.getSelectionPath().getLastPathComponent() != before
				&& volume.toString().equals(tree.getSelectionPath().getLastPathComponent().toString()));
	}

	@Test
	void catalogTextsTakeTheirCallersArguments() throws Exception {
		// The About dialog is opened from the frame's control with that text.
		pressOpening(CmlUiUtil.getFrame(), ClientCatalog.getMessage("DIA_About"));
		JDialog about = dialogTitled(CmlUiOemCatalog.getMessage("OEMCatalog.StorageTitle"));
		assertTrue(ClientTestSupport.showsLabel("Version 1.0.0.0"));
		press(about, "OK");
		// PhoneHome is formatted with two arguments, the company name's length from the OEM
		// catalog and the name itself.
		assertEquals("Phone Home: Rallarel", ClientCatalog.getMessage("PhoneHome", CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"),
				CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")));
	}

	/**
	 * Returns the first object whose toString equals the name; when none does, the AssertionError
	 * names what was missing.
	 */
	private static <U> U named(Iterable<U> objects, String name) {
		for (U o : objects) {
			if (name.equals(o.toString())) {
				return o;
			}
		}
		throw new AssertionError("no " + name);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static List<String> texts(CmlMenu menu) {
		List<String> texts = new ArrayList<String>();
		for (CmlMenuItem item : (List<CmlMenuItem>) menu.getMenuItems()) {
			texts.add(item.getText());
		}
		return texts;
	}

	/** The Storage view's tree (its root row is Storage) if it lists the text, else null. */
	private static JTree storageTree(String text) {
		// Only a tree whose row 0 is Storage and that lists the text at a later row counts;
		// otherwise null.
		return first(CmlUiUtil.getFrame(), JTree.class, t -> rowOf(t, "Storage") == 0 && rowOf(t, text) > 0);
	}

	/**
	 * Only rows currently shown are searched, since getRowCount leaves out collapsed children; -1
	 * when the text is not found.
	 */
	private static int rowOf(JTree tree, String text) {
		for (int r = 0; r < tree.getRowCount(); r++) {
			if (text.equals(String.valueOf(tree.getPathForRow(r).getLastPathComponent()))) {
				return r;
			}
		}
		return -1;
	}

	/** Selects the first tree row showing the text, or ticks its check box, as a user's click does. */
	private static void treeRow(Container c, String text, boolean tick) throws Exception {
		// Waits until some tree in the container shows the text, then searches it on the event
		// thread.
		ClientTestSupport.waitFor("the row " + text, () -> first(c, JTree.class, t -> rowOf(t, text) >= 0) != null);
		JTree tree = first(c, JTree.class, t -> rowOf(t, text) >= 0);
		SwingUtilities.invokeAndWait(() -> {
			int row = rowOf(tree, text);
			if (tick) {
				// The press lands 5 pixels into the row, halfway down it; only MOUSE_PRESSED is
				// dispatched.
				Rectangle r = tree.getRowBounds(row);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			} else {
				// Without a tick, the row is selected directly, with no mouse event.
				tree.setSelectionRow(row);
			}
		});
	}

	/** Clicks the link label with the text as a user does. */
	private static void link(Container c, String text) throws Exception {
		ClientTestSupport.waitFor("the link " + text, () -> first(c, JLabel.class, l -> text.equals(l.getText())) != null);
		JLabel label = first(c, JLabel.class, l -> text.equals(l.getText()));
		// invokeLater, not invokeAndWait, so a modal dialog that the click opens does not block
		// the test thread; the button mask is set only on the press.
		SwingUtilities.invokeLater(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				label.dispatchEvent(new MouseEvent(label, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						3, 3, 1, false, MouseEvent.BUTTON1));
			}
		});
	}
}
