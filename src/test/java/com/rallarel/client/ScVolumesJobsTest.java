package com.rallarel.client;

import static com.rallarel.client.ClientTestSupport.fill;
import static com.rallarel.client.ClientTestSupport.ok;
import static com.rallarel.client.ClientTestSupport.open;
import static com.rallarel.client.ClientTestSupport.pick;
import static com.rallarel.client.ClientTestSupport.press;
import static com.rallarel.client.ClientTestSupport.settle;
import static com.rallarel.client.ClientTestSupport.showingDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.enums.CmmPriorityEnum;
import com.rallarel.api.enums.CmmStateEnum;
import com.rallarel.api.enums.CmmTypeEnum;
import com.rallarel.api.enums.ReplayProfileTypeEnum;
import com.rallarel.api.objects.storagecenter.ScCopyMirrorMigrate;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRemoteExpirationRule;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.enterprisemanager.dialogs.EmUserDialog;
import com.rallarel.client.schedule.StorageCenterConnectionMonitor;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScRecycleBinDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileRuleDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScStorageProfileDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.dialogs.volume.cmm.ScVolumeCmmDialog;
import com.rallarel.client.storagecenter.dialogs.volume.guided.ScVolumeCreateGuidedWizard;
import com.rallarel.client.storagecenter.dialogs.volume.guided.ScVolumeCreateMultipleGuidedWizard;
import com.rallarel.client.storagecenter.dialogs.volume.guided.VolumeCreateMultipleSummaryPanel;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScCopyMirrorMigrateUi;
import com.rallarel.client.storagecenter.objects.volume.ScRecycleBinUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileRemoteExpirationRuleUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfilesNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Storage Center volume, replay and profile jobs (SC-VOL, SC-RPL, SC-PRF) through the client's own dialogs and menus
 * against the stand-in: each dialog filled as a user fills it, its OK pressed, and the Storage Center's objects read back
 * as the views read them after the dialog's refresh.
 */
class ScVolumesJobsTest {

	private static StorageCenterUi scUi;
	private static StorageCenter sc;
	private static StorageCenterService service;

	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the seed's Storage Center", () -> Client.getPanel() != null && StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64702) != null);
		scUi = StorageCentersManager.get().getScUi(64702);
		sc = (StorageCenter) scUi.getApiObject();
		service = scUi.getService();
		// the Storage Center opened in the storage view, as a user opens it to reach its volumes
		String name = scUi.toString();
		ClientTestSupport.waitFor("the storage tree", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(CmlUiUtil.getFrame(), JTree.class, t -> t.getNextMatch(name, 0, Position.Bias.Forward) != null) != null));
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = ClientTestSupport.first(CmlUiUtil.getFrame(), JTree.class, t -> t.getNextMatch(name, 0, Position.Bias.Forward) != null);
			tree.setSelectionPath(tree.getNextMatch(name, 0, Position.Bias.Forward));
		});
	}

	/** SC-VOL-3, 4, 6, 11, 12: a volume renamed (not without a name) and given an OpenVMS disk id in its advanced settings, expanded, moved to a folder, given one more replay profile and another storage profile. */
	@Test
	void editsExpandsMovesAndSetsTheProfilesOfAVolume() throws Exception {
		CompletableFuture<Boolean> done = open(() -> ScVolumeDialog.editVolume(service.getScVolume(2), sc));
		JDialog edit = loaded(ScVolumeDialog.class);
		ClientTestSupport.emptyNameRefused(edit);
		fill(edit, "Name", "Volume 2 Renamed");
		clickLabel(edit, ClientCatalog.getMessage("SC_EditAdvancedVolumeSettings"));
		JDialog advanced = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_EditAdvancedVolumeSettings"));
		fill(advanced, "Open Vms Unique Disk Id", "42");
		press(advanced, "OK");
		ClientTestSupport.waitFor("the advanced settings taken", () -> !advanced.isShowing());
		ok(done);
		assertEquals("Volume 2 Renamed", service.getScVolume(2).toString());
		assertEquals(42L, service.getScVolume(2).getApiObject().getVolumeConfiguration(ConnectionManager.getService()).getOpenVmsUniqueDiskId());

		done = open(() -> ScVolumeDialog.expandVolume(service.getScVolume(2), sc));
		fill(loaded(ScVolumeDialog.class), "New Volume Size", "1.5");
		ok(done);
		assertEquals(new StorageSize(1.5, StorageSize.StorageSizeType.TB).getBlockSize(), service.getScVolume(2).getApiObject().getConfiguredSize().getBlockSize());

		done = open(() -> ScVolumeDialog.moveToFolder(Collections.singletonList(service.getScVolume(2)), sc));
		select(loaded(ScVolumeDialog.class), "Databases");
		ok(done);
		assertEquals(82L, service.getScVolume(2).getApiObject().getVolumeFolderIndex());

		done = open(() -> ScVolumeDialog.setReplayProfiles(Collections.singletonList(service.getScVolume(2)), sc));
		tick(loaded(ScVolumeDialog.class), "Sample");
		ok(done);
		assertEquals(Arrays.asList("Daily", "Sample"), names(service.getScVolume(2).getApiObject().getReplayProfileList(ConnectionManager.getService())));

		done = open(() -> ScVolumeDialog.setStorageProfiles(Collections.singletonList(service.getScVolume(2)), sc));
		choose(loaded(ScVolumeDialog.class), "High Priority (Tier 1)");
		ok(done);
		assertEquals("High Priority (Tier 1)", service.getScVolume(2).getApiObject().getVolumeConfiguration(ConnectionManager.getService()).getStorageProfile().getInstanceName());
	}

	/**
	 * SC-VOL-11: with Replace Existing off, the profile ticked for two new volumes and the seed's Volume Swap joins each volume's own
	 * profiles, and only its own.
	 */
	@Test
	void aReplayProfileJoinsTheOwnProfilesOfEachVolume() throws Exception {
		long[] index = new long[2];
		for (int i = 0; i < 2; i++) {
			ScVolume.ScVolumeCreateMethod create = ScVolume.getCreateMethod(ConnectionManager.getService(), "Profiles " + i, new StorageSize(10, StorageSize.StorageSizeType.GB), sc);
			create.setReplayProfileList(i == 0 ? new ScReplayProfile[] { service.getScReplayProfile(701).getApiObject() } : new ScReplayProfile[0]);
			index[i] = ((RallarelApiMethodReturnObject) create.runMethod()).getObjectReturnObj(ScVolume.class).getIndex();
		}
		refresh();
		CompletableFuture<Boolean> done = open(() -> ScVolumeDialog.setReplayProfiles(Arrays.asList(service.getScVolume(index[0]), service.getScVolume(index[1]), service.getScVolume(2501)), sc));
		JDialog dialog = loaded(ScVolumeDialog.class);
		press(dialog, ClientCatalog.getMessage("SC_ReplaceExisitingReplayProfiles"));
		tick(dialog, "Sample");
		ok(done);
		assertEquals(Arrays.asList("Sample", "Daily"), names(service.getScVolume(index[0]).getApiObject().getReplayProfileList(ConnectionManager.getService())));
		for (long own : new long[] { index[1], 2501 }) {
			assertEquals(Arrays.asList("Sample"), names(service.getScVolume(own).getApiObject().getReplayProfileList(ConnectionManager.getService())));
		}
	}

	/**
	 * SC-VOL-1: with Unguided chosen as the user's wizard style, Create Volume in a folder is the single-step dialog, which makes
	 * the volume there (not without a name); the Volumes table shows its size with nothing used yet, its page its flags.
	 */
	@Test
	void aVolumeIsMadeInTheSingleStepDialogTheUserPrefers() throws Exception {
		wizardStyle("Unguided");
		try {
			CompletableFuture<ScVolume> created = open(() -> ScVolumeCreateDialog.createVolume(service.getScVolumeFolder(82), sc));
			JDialog dialog = loaded(ScVolumeCreateDialog.class);
			ClientTestSupport.emptyNameRefused(dialog);
			fill(dialog, "Name", "Single Step");
			fill(dialog, "Configured Size", "30");
			press(dialog, "OK");
			ScVolume volume = created.get(60, TimeUnit.SECONDS);
			assertEquals("Single Step", volume.getName());
			assertEquals(new StorageSize(30, StorageSize.StorageSizeType.GB).getBlockSize(), volume.getConfiguredSize().getBlockSize());
			assertEquals(82L, volume.getVolumeFolderIndex());
			assertEquals(Arrays.asList(Boolean.FALSE, Boolean.FALSE), Arrays.asList(volume.getAttributeValue(ScVolume.gHostCacheEnabled), volume.getAttributeValue(ScVolume.gSecureDataUsed)));
			refresh();
			scUi.getStorageManager().getVolumeStorageUsage();
			ScVolumeStorageUsage usage = service.getScVolume(volume.getIndex()).getStorage();
			assertEquals(volume.getConfiguredSize().getBlockSize(), usage.getAttributeValue(ScVolumeStorageUsage.gConfiguredSpace).getBlockSize());
			assertEquals(0L, usage.getAttributeValue(ScVolumeStorageUsage.gActiveSpace).getBlockSize());
		} finally {
			wizardStyle("Default");
		}
	}

	/**
	 * SC-VOL-2: three volumes made at once for a server through the guided wizard with the High Priority storage profile, a
	 * fourth added on its summary with the attributes of the first (the summary's row menu), each mapped to it and made with
	 * that profile.
	 */
	@Test
	void severalVolumesAreMadeAtOnceForAServer() throws Exception {
		CompletableFuture<Boolean> done = openMultipleWizardForServer1("3", "Multi");
		JDialog wizard = ClientTestSupport.showing(ScVolumeCreateMultipleGuidedWizard.class);
		String next = CmlUiMessageCatalog.getMessage("Next");
		String high = "High Priority (Tier 1)";
		// each card's step ends with its buttons enabled again
		for (int i = 0; i < 8; i++) {
			ClientTestSupport.waitFor("the next card", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(wizard, AbstractButton.class, b -> next.equals(b.getText()) && b.isEnabled()) != null));
			if (summary(wizard) != null) {
				break;
			}
			if (ClientTestSupport.onEdt(() -> combo(wizard, high) != null && combo(wizard, high).isShowing())) {
				choose(wizard, high);
			}
			ClientTestSupport.press(wizard, next);
		}
		ClientTestSupport.waitFor("the summary's three volumes", () -> summaryRows(wizard) == 3);
		ClientTestSupport.pickFromRow(summary(wizard), 0, ClientCatalog.getMessage("SC_AddVolumeWithAttributesOfSelected"));
		ClientTestSupport.waitFor("the summary's fourth volume", () -> summaryRows(wizard) == 4);
		for (int i = 0; i < 8 && !done.isDone(); i++) {
			ClientTestSupport.waitFor("the next card", () -> done.isDone() || ClientTestSupport.first(wizard, AbstractButton.class, b -> next.equals(b.getText()) && b.isEnabled() && b.isShowing()) != null);
			SwingUtilities.invokeAndWait(() -> {
				AbstractButton button = ClientTestSupport.first(wizard, AbstractButton.class, b -> next.equals(b.getText()) && b.isEnabled() && b.isShowing());
				if (button != null && !done.isDone()) {
					button.doClick();
				}
			});
		}
		assertTrue(done.get(60, TimeUnit.SECONDS));
		refresh();
		List<String> multi = new ArrayList<String>();
		for (ScVolumeUi volume : service.getScVolumeList()) {
			if (volume.toString().startsWith("Multi ")) {
				multi.add(volume.toString());
				assertTrue(volume.getApiObject().isMapped(), volume.toString());
				assertEquals(high, volume.getApiObject().getVolumeConfiguration(ConnectionManager.getService()).getStorageProfile().getInstanceName(), volume.toString());
			}
		}
		assertEquals(4, multi.size(), multi.toString());
	}

	/**
	 * SC-VOL-2: a volume of the multiple-volume wizard's summary edited (its row menu) to take the Sample replay profile
	 * too, then copied with "Add Volume With Attributes Of Selected": the volume and its copy are both made with Daily and
	 * Sample.
	 */
	@Test
	void aCopyOfAnEditedVolumeOnTheMultipleSummaryHasTheProfilesTheEditChose() throws Exception {
		CompletableFuture<Boolean> done = openMultipleWizardForServer1("1", "Edited");
		JDialog wizard = ClientTestSupport.showing(ScVolumeCreateMultipleGuidedWizard.class);
		nextUntil(wizard, () -> summary(wizard) != null);
		ClientTestSupport.waitFor("the summary's volume", () -> summaryRows(wizard) == 1);
		ClientTestSupport.pickFromRow(summary(wizard), 0, ClientCatalog.getMessage("SC_EditVolume"));
		JDialog edit = ClientTestSupport.showing(ScVolumeCreateGuidedWizard.class);
		String sample = "Sample";
		nextUntil(edit, () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(edit, JTable.class, t -> t.isShowing()
				&& IntStream.range(0, t.getRowCount()).anyMatch(r -> sample.equals(String.valueOf(t.getValueAt(r, t.getColumnCount() - 1))))) != null));
		Object[] profile = row(edit, sample);
		SwingUtilities.invokeAndWait(() -> ((JTable) profile[0]).setValueAt(Boolean.TRUE, (Integer) profile[1], 0));
		String finish = CmlUiMessageCatalog.getMessage("Finish");
		nextUntil(edit, () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(edit, AbstractButton.class, b -> finish.equals(b.getText()) && b.isEnabled() && b.isShowing()) != null));
		press(edit, finish);
		ClientTestSupport.waitFor("the edit closed", () -> !edit.isShowing() && summaryRows(wizard) == 1);
		ClientTestSupport.pickFromRow(summary(wizard), 0, ClientCatalog.getMessage("SC_AddVolumeWithAttributesOfSelected"));
		ClientTestSupport.waitFor("the summary's copy", () -> summaryRows(wizard) == 2);
		press(wizard, finish);
		assertTrue(done.get(60, TimeUnit.SECONDS));
		refresh();
		List<String> edited = new ArrayList<String>();
		for (ScVolumeUi volume : service.getScVolumeList()) {
			if (volume.toString().startsWith("Edited ")) {
				edited.add(volume.toString());
				assertEquals(Arrays.asList("Daily", sample), names(volume.getApiObject().getReplayProfileList(ConnectionManager.getService())), volume.toString());
			}
		}
		assertEquals(2, edited.size(), edited.toString());
	}

	/** Opens the multiple-volume wizard for Server 1 and fills its volume count and base name; the wizard's answer. */
	private static CompletableFuture<Boolean> openMultipleWizardForServer1(String count, String baseName) throws Exception {
		ScServerUi server = null;
		for (ScServerUi s : service.getScServerList()) {
			server = "Server 1".equals(s.toString()) ? s : server;
		}
		ScServerUi mapTo = server;
		CompletableFuture<Boolean> done = open(() -> ScVolumeCreateMultipleGuidedWizard.createVolumes(mapTo, scUi));
		JDialog wizard = ClientTestSupport.showing(ScVolumeCreateMultipleGuidedWizard.class);
		fill(wizard, "Volume Count", count);
		fill(wizard, "Base Volume Name", baseName);
		select(wizard, "Volumes");
		return done;
	}

	/** Presses the wizard's Next until the card that the test waits for shows (the test reads it on the event thread). */
	private static void nextUntil(JDialog wizard, BooleanSupplier shown) throws Exception {
		String next = CmlUiMessageCatalog.getMessage("Next");
		for (int i = 0; i < 8; i++) {
			ClientTestSupport.waitFor("the next card", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(wizard, AbstractButton.class, b -> next.equals(b.getText()) && b.isEnabled()) != null));
			if (shown.getAsBoolean()) {
				return;
			}
			ClientTestSupport.press(wizard, next);
		}
	}

	/** The table of the multiple-volume wizard's summary, once it shows. */
	private static JTable summary(JDialog wizard) {
		return ClientTestSupport.onEdt(() -> ClientTestSupport.first(wizard, JTable.class, t -> SwingUtilities.getAncestorOfClass(VolumeCreateMultipleSummaryPanel.class, t) != null));
	}

	private static int summaryRows(JDialog wizard) {
		JTable summary = summary(wizard);
		return summary == null ? -1 : summary.getRowCount();
	}

	/**
	 * SC-VOL-1 (the volume a create makes has its configuration), SC-VOL-7, 8, 9, 10: a volume deleted to the recycle bin,
	 * restored, deleted to it again and deleted for good; the seed's recycled volume goes when the bin is emptied.
	 */
	@Test
	void volumesGoThroughTheRecycleBin() throws Exception {
		ScVolume.ScVolumeCreateMethod create = ScVolume.getCreateMethod(ConnectionManager.getService(), "Bin Volume", new StorageSize(10, StorageSize.StorageSizeType.GB), sc);
		create.setReplayProfileList(new ScReplayProfile[] { service.getScReplayProfile(701).getApiObject() });
		ScVolume created = ((RallarelApiMethodReturnObject) create.runMethod()).getObjectReturnObj(ScVolume.class);
		assertEquals(Arrays.asList("Daily"), names(created.getReplayProfileList(ConnectionManager.getService())));
		long index = created.getIndex();

		for (String menuItem : new String[] { "SC_Delete", "SC_RestoreVolume", "SC_Delete" }) {
			refresh();
			CompletableFuture<Boolean> done = pick(service.getScVolume(index), ClientCatalog.getMessage(menuItem));
			if (!menuItem.equals("SC_RestoreVolume")) {
				press(loaded(ScVolumeDialog.class), "OK");
			}
			done.get(60, TimeUnit.SECONDS);
			refresh();
			assertEquals(!menuItem.equals("SC_RestoreVolume"), service.getScVolume(index).getApiObject().isInRecycleBin(), menuItem);
		}
		CompletableFuture<Boolean> done = pick(service.getScVolume(index), ClientCatalog.getMessage("SC_Delete"));
		press(loaded(ScVolumeDialog.class), "OK");
		done.get(60, TimeUnit.SECONDS);
		refresh();
		assertNull(service.getScVolumeHash().get(index));

		assertTrue(service.getScVolume(3).getApiObject().isInRecycleBin());
		done = open(() -> ScRecycleBinDialog.emptyRecycleBin(new ScRecycleBinUi(scUi)));
		ok(done);
		refresh();
		assertNull(service.getScVolumeHash().get(3L));
	}

	/** SC-VOL-5, SC-RPL-4: a boot-from-SAN copy of a volume and a view volume of a replay are new volumes the dialogs answer with. */
	@Test
	void aBootCopyAndAReplayViewAreNewVolumes() throws Exception {
		CompletableFuture<ScVolume> copy = open(() -> ScVolumeDialog.createBootFromSanCopy(service.getScVolume(1), sc));
		fill(loaded(ScVolumeDialog.class), "Name", "Boot Copy");
		press(loaded(ScVolumeDialog.class), "OK");
		ScVolume bootCopy = copy.get(60, TimeUnit.SECONDS);
		assertEquals("Boot Copy", bootCopy.getName());
		assertEquals(service.getScVolume(1).getApiObject().getConfiguredSize().getBlockSize(), bootCopy.getConfiguredSize().getBlockSize());

		ScReplayUi replay = replays(service.getScVolume(1)).get(1);
		CompletableFuture<ScVolume> view = open(() -> ScReplayDialog.createView(replay, sc));
		fill(loaded(ScReplayDialog.class), "Name", "Replay View");
		press(loaded(ScReplayDialog.class), "OK");
		assertEquals("Replay View", view.get(60, TimeUnit.SECONDS).getName());
		assertNotNull(view.get().getVolumeConfiguration(ConnectionManager.getService()).getController());
		assertEquals(1L, view.get().getHistoryIndex(), "in Volume 1's history, as its replay tree lists it");
	}

	/**
	 * SC-VOL-24, SC-RPL-5: Volume 1's tabs show its summary, its mapping to Server 1 and its storage class distribution; its
	 * replays, in tree view, under the volumes of its own history alone, named by the display field chosen.
	 */
	@Test
	void aVolumesTabsShowItsSummaryMappingsDistributionAndReplayTree() throws Exception {
		assertNotNull(onTab(service.getScVolume(1), "Summary", p -> ClientTestSupport.first(p, JLabel.class, l -> "0000fcba-00000001".equals(l.getText()))));
		assertNotNull(onTab(service.getScVolume(2), "Summary", p -> "false".equals(shownValue(p, ScVolume.gHostCacheEnabled.getUiString()))
				&& "false".equals(shownValue(p, ScVolume.gSecureDataUsed.getUiString())) ? p : null), "Volume 2's host cache and Secure Data use");
		assertNotNull(onTab(service.getScVolume(1), "Mappings", p -> ClientTestSupport.first(p, JTable.class, t -> t.getRowCount() > 0 && "Volume 1 to Server 1".equals(String.valueOf(t.getValueAt(0, 0))))));
		assertNotNull(onTab(service.getScVolume(1), "Statistics", p -> ClientTestSupport.first(p, ChartPanel.class,
				c -> c.getChart().getPlot() instanceof PiePlot && ((PiePlot<?>) c.getChart().getPlot()).getDataset().getKeys().contains("Tier 1 - 10K - RAID 10"))));

		// the tree view and its display field last while the views are not reloaded (the Storage Centers' reload every 30 s rebuilds them)
		StorageCenterConnectionMonitor.get().pause();
		try {
			chooseOnTab("Select View", ClientCatalog.getMessage("TreeView"));
			JTree tree = onTab(service.getScVolume(1), "Replays", p -> ClientTestSupport.first(p, JTree.class, t -> t.isShowing() && t.getRowCount() > 0));
			List<String> volumes = new ArrayList<String>();
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < tree.getRowCount(); r++) {
					Object node = ((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
					if (node instanceof ScVolumeUi) {
						volumes.add(node.toString());
					}
				}
			});
			assertTrue(volumes.contains("Volume 1"), volumes.toString());
			assertFalse(volumes.contains("Archive"), "a volume of another history: " + volumes);
			chooseOnTab("Select Display Field", ScReplay.gDescription.getUiString());
			int replay = tree.getRowForPath(tree.getNextMatch("Volume 1", 0, Position.Bias.Forward)) + 1;
			ClientTestSupport.waitFor("the replays named by their description", () -> {
				Component row = tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(replay).getLastPathComponent(), false, true, true, replay, false);
				return "Daily".equals(((JLabel) row).getText());
			});
		} finally {
			StorageCenterConnectionMonitor.get().resume();
		}
	}

	/** SC-RPL-1, 2, 3: a replay of a volume, replays of every volume of a replay profile, and a replay expired. */
	@Test
	void replaysAreCreatedAndExpired() throws Exception {
		int volume1 = replays(service.getScVolume(1)).size();
		CompletableFuture<Boolean> done = open(() -> ScVolumeDialog.createReplay(Collections.singletonList(service.getScVolume(1)), sc));
		fill(loaded(ScVolumeDialog.class), "Description", "Before upgrade");
		ok(done);
		List<ScReplayUi> replays = replays(service.getScVolume(1));
		assertEquals("Before upgrade", replays.get(replays.size() - 1).getApiObject().getAttributeValue(ScReplay.gDescription));

		int archive = replays(service.getScVolume(4)).size();
		done = open(() -> ScReplayProfileDialog.createReplay(service.getScReplayProfile(702), sc));
		fill(loaded(ScReplayProfileDialog.class), "Description", "Sample now");
		ok(done);
		assertEquals(archive + 1, replays(service.getScVolume(4)).size());
		assertEquals(volume1 + 1, replays(service.getScVolume(1)).size(), "Volume 1 does not use the Sample profile");

		ScReplayUi first = replays(service.getScVolume(1)).get(0);
		done = open(() -> ScReplayDialog.expire(Collections.singletonList(first), sc));
		ok(done);
		assertTrue(replays(service.getScVolume(1)).stream().noneMatch(r -> r.getApiObject().getInstanceId().equals(first.getApiObject().getInstanceId())), "the expired replay is gone");
	}

	/** SC-RPL-1 for a consistency group: a replay of a volume whose replay profile is consistent, taken for the group, is one of each of the profile's volumes. */
	@Test
	void aReplayOfAVolumeInAConsistentProfileIsTakenForTheGroup() throws Exception {
		ScReplayProfile.ScReplayProfileCreateMethod group = ScReplayProfile.getCreateMethod(ConnectionManager.getService(), "Group", sc);
		group.setType(ReplayProfileTypeEnum.Consistent);
		ScReplayProfile profile = ((RallarelApiMethodReturnObject) group.runMethod()).getObjectReturnObj(ScReplayProfile.class);
		List<Long> indexes = new ArrayList<Long>();
		for (String name : new String[] { "Group A", "Group B" }) {
			ScVolume.ScVolumeCreateMethod create = ScVolume.getCreateMethod(ConnectionManager.getService(), name, new StorageSize(10, StorageSize.StorageSizeType.GB), sc);
			create.setReplayProfileList(new ScReplayProfile[] { profile });
			indexes.add(((RallarelApiMethodReturnObject) create.runMethod()).getObjectReturnObj(ScVolume.class).getIndex());
		}
		refresh();
		List<ScVolumeUi> volumes = Arrays.asList(service.getScVolume(indexes.get(0)), service.getScVolume(indexes.get(1)));

		CompletableFuture<Boolean> done = open(() -> ScVolumeDialog.createReplay(volumes.subList(0, 1), sc));
		press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_CreateReplay") + " [Group]"), "Yes");
		fill(loaded(ScVolumeDialog.class), "Description", "Group now");
		ok(done);
		for (ScVolumeUi volume : volumes) {
			assertEquals("Group now", replays(volume).get(0).getApiObject().getAttributeValue(ScReplay.gDescription), volume.toString());
		}
	}

	/** SC-RPL-1 for two volumes of one consistent profile taken for the group: each gets the group's replay and no second one. */
	@Test
	void twoVolumesOfOneConsistentProfileGetOnlyTheGroupsReplay() throws Exception {
		ScReplayProfile.ScReplayProfileCreateMethod group = ScReplayProfile.getCreateMethod(ConnectionManager.getService(), "Pair", sc);
		group.setType(ReplayProfileTypeEnum.Consistent);
		ScReplayProfile profile = ((RallarelApiMethodReturnObject) group.runMethod()).getObjectReturnObj(ScReplayProfile.class);
		List<Long> indexes = new ArrayList<Long>();
		for (String name : new String[] { "Pair A", "Pair B" }) {
			ScVolume.ScVolumeCreateMethod create = ScVolume.getCreateMethod(ConnectionManager.getService(), name, new StorageSize(10, StorageSize.StorageSizeType.GB), sc);
			create.setReplayProfileList(new ScReplayProfile[] { profile });
			indexes.add(((RallarelApiMethodReturnObject) create.runMethod()).getObjectReturnObj(ScVolume.class).getIndex());
		}
		refresh();
		List<ScVolumeUi> volumes = Arrays.asList(service.getScVolume(indexes.get(0)), service.getScVolume(indexes.get(1)));

		CompletableFuture<Boolean> done = open(() -> ScVolumeDialog.createReplay(volumes, sc));
		press(ClientTestSupport.dialogTitled(ClientCatalog.getMessage("SC_CreateReplay") + " [Pair]"), "Yes");
		fill(loaded(ScVolumeDialog.class), "Description", "Pair now");
		ok(done);
		for (ScVolumeUi volume : volumes) {
			assertEquals(1, replays(volume).size(), volume.toString());
		}
	}

	/**
	 * SC-VOL-13, 14, 15, 16, 17, 18, 19, 20: a volume copied to another and migrated to a third is listed with both, another mirrored to a fourth; the seed's mirror paused, resumed,
	 * given a higher priority, turned into a mirror and cancelled through its menu.
	 */
	@Test
	void copiesAndMirrorsAreListedAndControlled() throws Exception {
		ScCopyMirrorMigrate copy = toDestination(open(() -> ScVolumeCmmDialog.copyVolume(service.getScVolume(1), scUi)), service.getScVolume(1), "Archive Mirror");
		assertEquals(CmmTypeEnum.Copy, copy.getType());
		assertEquals("Archive Mirror", copy.getDestinationVolume().getInstanceName());
		ScCopyMirrorMigrate migrate = toDestination(open(() -> ScVolumeCmmDialog.migrateVolume(service.getScVolume(1), scUi)), service.getScVolume(1), "Volume Down");
		assertEquals(CmmTypeEnum.Migrate, migrate.getType());
		assertEquals("Volume Down", migrate.getDestinationVolume().getInstanceName());
		ScCopyMirrorMigrate mirror = toDestination(open(() -> ScVolumeCmmDialog.mirrorVolume(service.getScVolume(2), scUi)), service.getScVolume(2), "Volume Swap");
		assertEquals(CmmTypeEnum.Mirror, mirror.getType());
		assertEquals("Volume Swap", mirror.getDestinationVolume().getInstanceName());

		runOnMirror("REP_Pause");
		assertEquals(CmmStateEnum.Paused, mirror().getApiObject().getState());
		runOnMirror("REP_Resume");
		assertEquals(CmmStateEnum.Running, mirror().getApiObject().getState());
		CompletableFuture<Boolean> done = pick(mirror(), ClientCatalog.getMessage("SC_CmmSetPriority"));
		choose(loaded(ScVolumeCmmDialog.class), "High");
		press(loaded(ScVolumeCmmDialog.class), "OK");
		done.get(60, TimeUnit.SECONDS);
		assertEquals(CmmPriorityEnum.High, mirror().getApiObject().getPriority());
		runOnMirror("SC_CmmMigrateToMirror");
		assertEquals(CmmTypeEnum.Mirror, mirror().getApiObject().getType());
		runOnMirror("SC_Delete");
		assertEquals(0, service.getScVolume(4).getApiObject().getCopyMirrorMigrateList(ConnectionManager.getService()).length);
		refresh();
		assertFalse(service.getScVolume(4).getApiObject().isCmmSource());
		assertTrue(service.getScVolume(5).getApiObject().isCmmDestination(), "still the destination of the copy");
	}

	/** A replay profile's page: its Schedule Rules section, opened, gives the rules table the room to show them. */
	@Test
	void aReplayProfilesPageShowsItsRulesOnceTheirSectionIsOpened() throws Exception {
		ScReplayProfileUi daily = service.getScReplayProfile(701);
		ClientTestSupport.waitFor("Daily's page", () -> {
			Container storage = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702);
			boolean shown = storage != null && ClientTestSupport.first(storage, CmlApiObjectPanel.class, p -> p.isShowing() && daily.equals(p.getApiUiObj())) != null;
			if (!shown) {
				SwingUtilities.invokeLater(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, daily));
			}
			return shown;
		});
		Container page = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702);
		String rules = ClientCatalog.getMessage("SC_ScheduleRules");
		// opened on the page in sight, as a user does: the Storage tab's refreshes the selections began rebuild the page, the section closed
		ClientTestSupport.waitFor("the rule's row in sight", () -> ClientTestSupport.onEdt(() -> {
			JLabel closed = ClientTestSupport.first(page, JLabel.class,
					l -> rules.equals(l.getText()) && !((CmlHeaderPanel) SwingUtilities.getAncestorOfClass(CmlHeaderPanel.class, l)).isExpanded());
			if (closed != null) {
				closed.dispatchEvent(new MouseEvent(closed, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1));
			}
			return ClientTestSupport.first(page, JTable.class, t -> t.getRowCount() == 1 && t.getVisibleRect().height >= t.getRowHeight()) != null;
		}));
	}

	/** MAIN-7: a storage profile's page shows its attributes and its Volumes tab, which lists the volumes using the profile. */
	@Test
	void aStorageProfilesPageListsItsVolumesInItsVolumesTab() throws Exception {
		ScStorageProfileUi profile = service.getScStorageProfile(service.getScVolume(1).getApiObject().getVolumeConfiguration(ConnectionManager.getService())
				.getStorageProfile().getInstanceId());
		// MAIN-7: at the starting size its last value is laid at its size (scrolled to)
		ClientTestSupport.waitFor("the page's Volume Count and Volume 1 in its Volumes tab", () -> {
			boolean shown = ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JLabel.class, l -> "Volume Count:".equals(l.getText())
					&& valueLaidWhole(l)) != null
					&& ClientTestSupport.first(Client.getFrame(), JTable.class, t -> IntStream.range(0, t.getRowCount()).anyMatch(r -> "Volume 1".equals(String.valueOf(t.getValueAt(r, 0))))) != null);
			if (!shown) {
				SwingUtilities.invokeLater(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, profile));
			}
			return shown;
		});
		// its attributes as high as they need, at the starting size and enlarged: the tabs take the rest
		java.awt.Dimension start = ClientTestSupport.onEdt(() -> Client.getFrame().getSize());
		try {
			for (int grown : new int[] { 0, 300 }) {
				SwingUtilities.invokeAndWait(() -> Client.getFrame().setSize(start.width, start.height + grown));
				ClientTestSupport.waitFor("the attributes at their height", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JLabel.class,
						l -> "Volume Count:".equals(l.getText()) && l.getParent().getHeight() == l.getParent().getPreferredSize().height) != null));
			}
		} finally {
			SwingUtilities.invokeAndWait(() -> Client.getFrame().setSize(start));
		}
	}

	/** Whether the value after the attribute's label is laid at its size. */
	private static boolean valueLaidWhole(JLabel label) {
		java.awt.Container row = label.getParent();
		java.util.List<java.awt.Component> cells = java.util.Arrays.asList(row.getComponents());
		java.awt.Component value = cells.indexOf(label) + 1 < cells.size() ? cells.get(cells.indexOf(label) + 1) : null;
		return value != null && value.getWidth() > 0 && value.getWidth() >= value.getPreferredSize().width;
	}

	/**
	 * SC-PRF-1, 2, 3, 4, 5: a replay profile made with a rule, its rule edited (neither without a name), applied to a volume and to a server's volumes; while
	 * volumes use it, it cannot be deleted, and an unused one is deleted.
	 */
	@Test
	void replayProfilesAreMadeEditedAppliedAndDeleted() throws Exception {
		CompletableFuture<ScReplayProfile> made = open(() -> ScReplayProfileDialog.createReplayProfile(sc));
		JDialog dialog = loaded(ScReplayProfileDialog.class);
		clickLabel(dialog, ClientCatalog.getMessage("SC_AddRule"));
		press(loaded(ScReplayProfileRuleDialog.class), "OK");
		ClientTestSupport.waitFor("the rule added", () -> ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 1) != null);
		ClientTestSupport.emptyNameRefused(dialog);
		fill(dialog, "Name", "Nightly");
		press(dialog, "OK");
		ScReplayProfileUi profile = new ScReplayProfileUi(made.get(60, TimeUnit.SECONDS));
		assertTrue(profile.getApiObject().isUserCreated());
		assertEquals(1, profile.getApiObject().getRuleList(ConnectionManager.getService()).length);
		assertFalse(profile.getApiObject().getRuleList(ConnectionManager.getService())[0].getName().isEmpty(), "a rule given no name is named after its schedule");
		StorageCenterUtil.refreshReplayProfiles(64702);
		assertEquals(1, service.getScReplayProfile(profile.getApiObject().getIndex()).getApiObject().getRuleCount(), "the profiles list counts its rule");

		CompletableFuture<Boolean> done = pick(profile, ClientCatalog.getMessage("GENERAL_EditSettings"));
		JDialog edit = loaded(ScReplayProfileDialog.class);
		ClientTestSupport.waitFor("the rule listed", () -> ClientTestSupport.first(edit, JTable.class, t -> t.getRowCount() == 1) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(edit, JTable.class, t -> t.getRowCount() == 1).setRowSelectionInterval(0, 0));
		clickLabel(edit, ClientCatalog.getMessage("SC_EditRule"));
		JDialog rule = loaded(ScReplayProfileRuleDialog.class);
		fill(rule, ClientCatalog.getMessage("NAS_ExpirationLabel"), "3");
		choose(rule, "Days");
		press(rule, "OK");
		ClientTestSupport.waitFor("the rule edited", () -> !rule.isShowing());
		assertTrue(ClientTestSupport.onEdt(() -> ((CmlDialog) edit).getOkBtn().isEnabled()), "the rule edited alone enables OK");
		ClientTestSupport.emptyNameRefused(edit);
		fill(edit, "Name", "Nightly");
		ok(done);
		assertEquals(3 * 24 * 60L, profile.getApiObject().getRuleList(ConnectionManager.getService())[0].getExpiration());

		done = open(() -> ScReplayProfileDialog.applyToVolumes(profile, sc));
		tick(loaded(ScReplayProfileDialog.class), "Archive Mirror");
		ok(done);
		assertEquals(Arrays.asList("Nightly"), names(service.getScVolume(5).getApiObject().getReplayProfileList(ConnectionManager.getService())));
		done = open(() -> ScReplayProfileDialog.applyToServer(profile, sc));
		select(loaded(ScReplayProfileDialog.class), "Server 1");
		ok(done);
		assertEquals(Arrays.asList("Daily", "Nightly"), names(service.getScVolume(1).getApiObject().getReplayProfileList(ConnectionManager.getService())));

		StorageCenterUtil.refreshReplayProfiles(64702);
		done = pick(service.getScReplayProfile(profile.getApiObject().getIndex()), ClientCatalog.getMessage("SC_Delete"));
		JDialog refused = loaded(ScReplayProfileDialog.class);
		assertTrue(ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_CannotDeleteInUseReplayProfile")), "a profile two volumes use");
		assertFalse(ClientTestSupport.onEdt(() -> ((CmlDialog) refused).getOkBtn().isEnabled()), "OK after the refusal");
		press(refused, "Cancel");
		done.get(60, TimeUnit.SECONDS);
		done = pick(service.getScReplayProfile(703), ClientCatalog.getMessage("SC_Delete"));
		ok(done);
		assertNull(service.getScReplayProfile(703));
	}

	/** SC-PRF-6, 7: a rule's replays given a remote expiration on the other Storage Center, the seed's remote rule edited and deleted. */
	@Test
	void remoteExpirationRulesAreEditedAndDeleted() throws Exception {
		CompletableFuture<Boolean> done = open(() -> ScReplayProfileRuleDialog.editRemoteReplayExpiration(service.getScReplayProfileRule("64702.712"), sc));
		JDialog dialog = loaded(ScReplayProfileRuleDialog.class);
		tick(dialog, "Storage Center 64703");
		ok(done);
		ScReplayProfileRemoteExpirationRule[] remote = service.getScReplayProfile(702).getApiObject().getRemoteExpirationRuleList(ConnectionManager.getService());
		assertEquals(2, remote.length);
		assertEquals(712L, remote[1].getReplayProfileRuleIndex());
		assertEquals(1440L, remote[1].getRemoteExpiration());

		ScReplayProfileRemoteExpirationRuleUi weekly = CmlApiUiObject.createUiList(ScReplayProfileRemoteExpirationRuleUi.class, remote).get(0);
		done = open(() -> ScReplayProfileRuleDialog.editRemoteReplayExpiration(weekly, sc));
		fill(loaded(ScReplayProfileRuleDialog.class), "Remote Expiration", "3");
		ok(done);
		assertEquals(3 * 7 * 24 * 60L, service.getScReplayProfile(702).getApiObject().getRemoteExpirationRuleList(ConnectionManager.getService())[0].getRemoteExpiration());

		done = open(() -> ScReplayProfileRuleDialog.deleteRemoteReplayExpirationRules(Collections.singletonList(weekly), sc));
		ok(done);
		assertEquals(1, service.getScReplayProfile(702).getApiObject().getRemoteExpirationRuleList(ConnectionManager.getService()).length);
	}

	/**
	 * SC-PRF-8, 9, 10, 11, 12: a storage profile made, listed, edited (neither without a name), applied to a volume and to a server's volumes, then kept
	 * from deletion; an unused one deleted. Made, then edited, to the RAID type and tiers of a seed profile, it is described as that one.
	 */
	@Test
	void storageProfilesAreMadeEditedAppliedAndDeleted() throws Exception {
		CompletableFuture<ScStorageProfile> made = open(() -> ScStorageProfileDialog.createStorageProfile(sc));
		ClientTestSupport.emptyNameRefused(loaded(ScStorageProfileDialog.class));
		fill(loaded(ScStorageProfileDialog.class), "Name", "Fast");
		choose(loaded(ScStorageProfileDialog.class), "Standard");
		press(loaded(ScStorageProfileDialog.class), "OK");
		long index = made.get(60, TimeUnit.SECONDS).getIndex();
		ScStorageProfileUi profile = service.getScStorageProfile(index);
		assertNotNull(profile, "listed for the Storage Center");
		assertEquals("Tier 1, Tier 2, Tier 3", profile.getApiObject().getAttributeValue(ScStorageProfile.gTiersUsedDescription));
		assertEquals("RAID 10 Active, RAID 5 Replay", profile.getApiObject().getAttributeValue(ScStorageProfile.gRaidTypeDescription), "as Recommended (All Tiers)");

		CompletableFuture<Boolean> done = pick(profile, ClientCatalog.getMessage("GENERAL_EditSettings"));
		ClientTestSupport.emptyNameRefused(loaded(ScStorageProfileDialog.class));
		fill(loaded(ScStorageProfileDialog.class), "Name", "Fast");
		fill(loaded(ScStorageProfileDialog.class), "Notes", "tier 1 first");
		press(loaded(ScStorageProfileDialog.class), "Use Tier2 Storage");
		press(loaded(ScStorageProfileDialog.class), "Use Tier3 Storage");
		ok(done);
		assertEquals("tier 1 first", service.getScStorageProfile(index).getApiObject().getAttributeValue(ScStorageProfile.gNotes));
		assertEquals("RAID 10 Active, RAID 10 Replay", service.getScStorageProfile(index).getApiObject().getAttributeValue(ScStorageProfile.gRaidTypeDescription), "as High Priority (Tier 1)");

		done = open(() -> ScStorageProfileDialog.applyToVolumes(profile, sc));
		tick(loaded(ScStorageProfileDialog.class), "Archive");
		ok(done);
		assertEquals("Fast", service.getScVolume(4).getApiObject().getVolumeConfiguration(ConnectionManager.getService()).getStorageProfile().getInstanceName());
		done = open(() -> ScStorageProfileDialog.applyToServer(profile, sc));
		select(loaded(ScStorageProfileDialog.class), "Server 1");
		ok(done);
		assertEquals("Fast", service.getScVolume(1).getApiObject().getVolumeConfiguration(ConnectionManager.getService()).getStorageProfile().getInstanceName());

		StorageCenterUtil.refreshStorageProfiles(64702);
		done = pick(service.getScStorageProfile(index), ClientCatalog.getMessage("SC_Delete"));
		JDialog refused = loaded(ScStorageProfileDialog.class);
		assertTrue(ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_CannotDeleteInUseStorageProfile")), "a profile two volumes use");
		assertFalse(ClientTestSupport.onEdt(() -> ((CmlDialog) refused).getOkBtn().isEnabled()), "OK after the refusal");
		press(refused, "Cancel");
		done.get(60, TimeUnit.SECONDS);
		// Low Priority's notes alone edited: its RAID type description stays
		done = pick(service.getScStorageProfile(903), ClientCatalog.getMessage("GENERAL_EditSettings"));
		fill(loaded(ScStorageProfileDialog.class), "Notes", "low notes");
		ok(done);
		assertEquals("RAID 5 Active, RAID 5 Replay", service.getScStorageProfile(903).getApiObject().getAttributeValue(ScStorageProfile.gRaidTypeDescription));
		done = pick(service.getScStorageProfile(903), ClientCatalog.getMessage("SC_Delete"));
		ok(done);
		assertNull(service.getScStorageProfile(903));
	}

	/** SC-VOL-21, 22, 23: a volume folder made and renamed (neither without a name; its volume's Volume Folder Path follows), then deleted. */
	@Test
	void volumeFoldersAreMadeRenamedAndDeleted() throws Exception {
		CompletableFuture<ScVolumeFolder> made = open(() -> ScVolumeFolderDialog.createFolder(service.getScVolumeFolder(0), sc));
		ClientTestSupport.emptyNameRefused(loaded(ScVolumeFolderDialog.class));
		fill(loaded(ScVolumeFolderDialog.class), "Name", "Projects");
		press(loaded(ScVolumeFolderDialog.class), "OK");
		long index = made.get(60, TimeUnit.SECONDS).getIndex();
		refresh();
		assertEquals(0L, service.getScVolumeFolder(index).getApiObject().getParentIndex());
		ScVolume.ScVolumeCreateMethod create = ScVolume.getCreateMethod(ConnectionManager.getService(), "Plans", new StorageSize(10, StorageSize.StorageSizeType.GB), sc);
		create.setVolumeFolder(service.getScVolumeFolder(index).getApiObject());
		ScVolume plans = ((RallarelApiMethodReturnObject) create.runMethod()).getObjectReturnObj(ScVolume.class);

		CompletableFuture<Boolean> done = open(() -> ScVolumeFolderDialog.editFolder(service.getScVolumeFolder(index), sc));
		ClientTestSupport.emptyNameRefused(loaded(ScVolumeFolderDialog.class));
		fill(loaded(ScVolumeFolderDialog.class), "Name", "Projects 2017");
		ok(done);
		refresh();
		ScVolumeFolderUi renamed = service.getScVolumeFolder(index);
		assertEquals("Projects 2017", renamed.toString());
		assertEquals("Projects 2017/", service.getScVolume(plans.getIndex()).getApiObject().getVolumeFolderPath());
		plans.getDeleteMethod(ConnectionManager.getService()).runMethod();

		done = pick(renamed, ClientCatalog.getMessage("SC_Delete"));
		press(loaded(CmlApiObjectRunMultipleDialog.class), "OK");
		done.get(60, TimeUnit.SECONDS);
		refresh();
		assertNull(service.getScVolumeFolderHash(true).get(index));
	}

	/** MAIN-7: the recycle bin's Volumes tab refreshed again (as its page refreshes the tab it shows) still shows a volume deleted to it. */
	@Test
	void theRecycleBinsVolumesTabRefreshedStillShowsItsVolumes() throws Exception {
		ScVolume recycled = ((RallarelApiMethodReturnObject) ScVolume.getCreateMethod(ConnectionManager.getService(), "Recycled Volume", new StorageSize(10, StorageSize.StorageSizeType.GB), sc)
				.runMethod()).getObjectReturnObj(ScVolume.class);
		recycled.getRecycleMethod(ConnectionManager.getService()).runMethod();
		refresh();
		String volumes = ClientCatalog.getMessage("SC_Volumes");
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> {
			// the bin's node, under the Volumes node opened, clicked as a user does, again when a reload of the tree took it away
			ClientTestSupport.selectInStorageTree(service, volumes);
			String bin = ClientCatalog.getMessage("SC_RecycleBin");
			ClientTestSupport.waitFor("the recycle bin's volumes", () -> ClientTestSupport.onEdt(() -> {
				JTree tree = ClientTestSupport.first(Client.getFrame(), JTree.class, t -> t.getRowCount() > 0 && service.getSc().toString().equals(String.valueOf(t.getPathForRow(0).getLastPathComponent())));
				if (tree != null && tree.getNextMatch(volumes, 0, Position.Bias.Forward) != null) {
					tree.expandPath(tree.getNextMatch(volumes, 0, Position.Bias.Forward));
				}
				if (tree != null && tree.getNextMatch(bin, 0, Position.Bias.Forward) != null && !tree.getNextMatch(bin, 0, Position.Bias.Forward).equals(tree.getSelectionPath())) {
					tree.setSelectionPath(tree.getNextMatch(bin, 0, Position.Bias.Forward));
				}
				CmlApiObjectPanel<?, ?> page = ClientTestSupport.first(Client.getFrame(), CmlApiObjectPanel.class, p -> p.getApiUiObj() instanceof ScRecycleBinUi);
				return page != null && ClientTestSupport.first(page, CmlTab.class, t -> volumes.equals(t.getTabName()) && ClientTestSupport.shownRows(t) > 0) != null;
			}));
			return null;
		}, ScRecycleBinUi.class, volumes);
		assertEquals(rows[0], rows[1]);
		recycled.getDeleteMethod(ConnectionManager.getService()).runMethod();
		refresh();
	}

	/** MAIN-7: the Replay Profiles node's tab refreshed again still shows the profiles. */
	@Test
	void theReplayProfilesNodesTabRefreshedStillShowsItsProfiles() throws Exception {
		String profiles = ClientCatalog.getMessage("SC_ReplayProfiles");
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> { ClientTestSupport.selectInStorageTree(service, profiles); return null; }, ScReplayProfilesNodeUi.class, profiles);
		assertEquals(rows[0], rows[1]);
	}

	/** MAIN-7: the Volumes tab of the storage profile Volume 1 uses, refreshed again, still shows its volumes. */
	@Test
	void aStorageProfilesVolumesTabRefreshedStillShowsItsVolumes() throws Exception {
		ScStorageProfileUi profile = service.getScStorageProfile(service.getScVolume(1).getApiObject().getVolumeConfiguration(ConnectionManager.getService())
				.getStorageProfile().getInstanceId());
		int[] rows = ClientTestSupport.rowsBeforeAndAfterARefresh(() -> { ClientTestSupport.selectInStorageTab(profile); return null; }, ScStorageProfileUi.class,
				ClientCatalog.getMessage("SC_Volumes"));
		assertEquals(rows[0], rows[1]);
	}

	/** Closes what a failed test left open, so that the next test finds its own dialogs. */
	@AfterEach
	void closeDialogs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
	}

	/** Flushes the Storage Center's cached volumes, folders and profiles, as the dialogs' refreshes do. */
	private static void refresh() throws InterruptedException {
		settle();
		StorageCenterUtil.refreshVolumes(64702, -1, true, true, true);
		settle();
	}

	/**
	 * What the find gives in the volume's panel of the storage tab once the tab shows there; the volume is selected as
	 * the client's own links select it, again when a reload of the views took it away.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T onTab(ScVolumeUi volume, String tab, java.util.function.Function<Container, T> find) throws InterruptedException {
		Object[] found = new Object[1];
		long[] reselect = new long[1];
		ClientTestSupport.waitFor(volume + "'s tab " + tab, () -> {
			Container storage = Client.getPanel().getStorageViewer().getStorageCenterPanel(64702);
			CmlApiObjectPanel<?, ?> panel = storage == null ? null : ClientTestSupport.first(storage, CmlApiObjectPanel.class, p -> p.isShowing() && volume.equals(p.getApiUiObj()));
			JTabbedPane tabs = panel == null ? null : ClientTestSupport.first(panel, JTabbedPane.class, t -> t.indexOfTab(tab) >= 0);
			if (tabs == null && System.currentTimeMillis() > reselect[0]) {
				// a selection restarts the page's load, so a slow load is given time before the volume is selected again
				reselect[0] = System.currentTimeMillis() + 5000;
				SwingUtilities.invokeLater(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, volume));
			} else if (tabs == null) {
				return false;
			} else if (tabs.getSelectedIndex() != tabs.indexOfTab(tab)) {
				SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
			} else {
				found[0] = find.apply(tabs.getSelectedComponent() instanceof Container ? (Container) tabs.getSelectedComponent() : tabs);
			}
			return found[0] != null;
		});
		return (T) found[0];
	}

	/** The text of the label that follows the label of the attribute in the panel, if there is one. */
	private static String shownValue(Container panel, String attribute) {
		List<Component> all = ClientTestSupport.components(panel, new ArrayList<Component>());
		for (int i = 0; i + 1 < all.size(); i++) {
			if (all.get(i) instanceof JLabel && String.valueOf(((JLabel) all.get(i)).getText()).startsWith(attribute) && all.get(i + 1) instanceof JLabel) {
				return ((JLabel) all.get(i + 1)).getText();
			}
		}
		return null;
	}

	/** Clicks Volume 1's Replays tab's button and the item of the menu it opens. */
	private static void chooseOnTab(String button, String item) throws Exception {
		AbstractButton opens = onTab(service.getScVolume(1), "Replays", p -> ClientTestSupport.first(p, AbstractButton.class, b -> b.isShowing() && button.equals(b.getText())));
		SwingUtilities.invokeAndWait(opens::doClick);
		ClientTestSupport.waitFor("the item " + item, () -> menuItem(item) != null);
		SwingUtilities.invokeAndWait(() -> {
			menuItem(item).doClick();
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
	}

	private static JMenuItem menuItem(String text) {
		for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
			JMenuItem item = e instanceof JPopupMenu ? ClientTestSupport.first((JPopupMenu) e, JMenuItem.class, i -> text.equals(i.getText())) : null;
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/** The showing dialog of the class once its setup has ended (its progress message gone). */
	private static JDialog loaded(Class<? extends JDialog> type) throws InterruptedException {
		return ClientTestSupport.loaded(ClientTestSupport.showing(type));
	}

	/** Chooses the user's preferred wizard style in Edit User Settings. */
	private static void wizardStyle(String style) throws Exception {
		CompletableFuture<Boolean> edited = open(() -> EmUserDialog.editEmUser());
		JDialog dialog = loaded(EmUserDialog.class);
		choose(dialog, style);
		ok(edited);
	}

	/** Picks the destination in the copy, mirror or migrate dialog the entry opened and presses OK: the source's operation made last. */
	private static ScCopyMirrorMigrate toDestination(CompletableFuture<ScVolume> entry, ScVolumeUi source, String destination) throws Exception {
		JDialog dialog = loaded(ScVolumeCmmDialog.class);
		select(dialog, destination);
		press(dialog, "OK");
		entry.get(60, TimeUnit.SECONDS);
		ScCopyMirrorMigrate[] copies = source.getApiObject().getCopyMirrorMigrateList(ConnectionManager.getService());
		return copies[copies.length - 1];
	}

	/** Runs the item of the seed mirror's menu and confirms its dialog. */
	private static void runOnMirror(String item) throws Exception {
		settle();
		CompletableFuture<Boolean> done = pick(mirror(), ClientCatalog.getMessage(item));
		press(loaded(CmlApiObjectRunMultipleDialog.class), "OK");
		done.get(60, TimeUnit.SECONDS);
		ClientTestSupport.waitFor(item + " done", () -> showingDialog() == null);
	}

	private static ScCopyMirrorMigrateUi mirror() throws Exception {
		return new ScCopyMirrorMigrateUi(service.getScVolume(4).getApiObject().getCopyMirrorMigrateList(ConnectionManager.getService())[0]);
	}

	private static List<ScReplayUi> replays(ScVolumeUi volume) throws Exception {
		List<ScReplayUi> list = new ArrayList<ScReplayUi>();
		for (ScReplay replay : volume.getApiObject().getReplayList(ConnectionManager.getService())) {
			list.add(new ScReplayUi(replay));
		}
		return list;
	}

	private static List<String> names(ScReplayProfile[] profiles) {
		List<String> names = new ArrayList<String>();
		for (ScReplayProfile p : profiles) {
			names.add(p.getName());
		}
		return names;
	}

	/** The row showing exactly the text in a tree, table or list of the window, once it shows. */
	private static Object[] row(Container window, String text) throws InterruptedException {
		Object[] found = new Object[2];
		// read on the event thread: the dialogs fill their trees and tables while they show
		ClientTestSupport.waitFor("a row " + text, () -> ClientTestSupport.onEdt(() -> {
			for (Component c : ClientTestSupport.components(window, new ArrayList<Component>())) {
				for (int r = 0; c.isShowing() && r < count(c); r++) {
					Object value = c instanceof JTree ? ((JTree) c).getPathForRow(r).getLastPathComponent()
							: c instanceof JList ? ((JList<?>) c).getModel().getElementAt(r) : ((JTable) c).getValueAt(r, ((JTable) c).getColumnCount() - 1);
					if (text.equals(String.valueOf(value))) {
						found[0] = c;
						found[1] = Integer.valueOf(r);
						return true;
					}
				}
			}
			return false;
		}));
		return found;
	}

	private static int count(Component c) {
		return c instanceof JTree ? ((JTree) c).getRowCount() : c instanceof JList ? ((JList<?>) c).getModel().getSize() : c instanceof JTable ? ((JTable) c).getRowCount() : 0;
	}

	/** Selects the row as a user's click does. */
	private static void select(Container window, String text) throws Exception {
		Object[] r = row(window, text);
		SwingUtilities.invokeAndWait(() -> {
			if (r[0] instanceof JTree) {
				((JTree) r[0]).setSelectionRow((Integer) r[1]);
			} else {
				((JTable) r[0]).setRowSelectionInterval((Integer) r[1], (Integer) r[1]);
			}
		});
	}

	/** Ticks the row's check box as a user's click on it does. */
	private static void tick(Container window, String text) throws Exception {
		Object[] r = row(window, text);
		SwingUtilities.invokeAndWait(() -> {
			Component c = (Component) r[0];
			int i = (Integer) r[1];
			if (c instanceof JTable) {
				((JTable) c).setValueAt(Boolean.TRUE, i, 0);
				return;
			}
			Rectangle bounds = c instanceof JTree ? ((JTree) c).getRowBounds(i) : ((JList<?>) c).getCellBounds(i, i);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						bounds.x + 5, bounds.y + bounds.height / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Chooses the item of the first combo box of the window that offers it. */
	private static void choose(Container window, String item) throws Exception {
		ClientTestSupport.waitFor("a choice " + item, () -> combo(window, item) != null);
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> combo = combo(window, item);
			for (int i = 0; i < combo.getItemCount(); i++) {
				if (item.equals(String.valueOf(combo.getItemAt(i)))) {
					combo.setSelectedIndex(i);
				}
			}
		});
	}

	private static JComboBox<?> combo(Container window, String item) {
		return ClientTestSupport.first(window, JComboBox.class, c -> {
			for (int i = 0; i < c.getItemCount(); i++) {
				if (item.equals(String.valueOf(c.getItemAt(i)))) {
					return true;
				}
			}
			return false;
		});
	}

	/** Clicks the link label as a user does (its listeners hear the click). */
	private static void clickLabel(Container window, String text) throws Exception {
		ClientTestSupport.waitFor("the link " + text, () -> ClientTestSupport.first(window, JLabel.class, l -> text.equals(l.getText())) != null);
		JLabel label = ClientTestSupport.first(window, JLabel.class, l -> text.equals(l.getText()));
		SwingUtilities.invokeLater(() -> {
			MouseEvent click = new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1);
			for (java.awt.event.MouseListener l : label.getMouseListeners()) {
				l.mousePressed(click);
				l.mouseReleased(click);
				l.mouseClicked(click);
			}
		});
	}
}
