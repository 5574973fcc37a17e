package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.RestorePointFrequencyEnum;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.enterprisemanager.EmSchedules;
import com.rallarel.api.objects.enterprisemanager.EmSmtpServer;
import com.rallarel.api.objects.enterprisemanager.EmSupportAssistSettings;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.enterprisemanager.dialogs.EmDataCollectorDialog;
import com.rallarel.client.enterprisemanager.dialogs.EmUserDialog;
import com.rallarel.client.enterprisemanager.objects.EmEventRegistrationUi;
import com.rallarel.client.storage.StorageFolderDialog;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client logs in to the stand-in Data Collector with the seed's admin; the main window's and the Data Collector settings' jobs from there. */
class ClientLoginTest {

	/**
	 * Runs once before all tests, so every test after it finds the client logged in.
	 */
	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the main window", () -> Client.getFrame() != null && Client.getFrame().isShowing() && Client.getPanel() != null);
		// The tests read the services of 64702 and 64703 without null checks, so both must be
		// loaded before any test runs.
		ClientTestSupport.waitFor("the seed's Storage Centers", () -> StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64702) != null && StorageCentersManager.get().getScService(64703) != null);
	}

	@Test
	void logsInAndOpensTheMainWindow() throws Exception {
		assertNotNull(Client.getPanel().getStorageViewer());
		assertEquals("Admin", Client.getEmUser().getName());
		assertEquals(7, StorageCentersManager.get().getScService(64702).getScVolumeList().size());
	}

	/** MAIN-5: the tool bar's About shows the client's version. */
	@Test
	void aboutShowsTheVersion() throws Exception {
		// About opens a modal dialog, and a click made through invokeAndWait would not return
		// until that dialog closed; pressOpening clicks with invokeLater so this thread can go on
		// and press OK itself.
		ClientTestSupport.pressOpening(Client.getFrame(), "About");
		ClientTestSupport.waitFor("the version", () -> ClientTestSupport.showsLabel("Version 1.0.0.0"));
		// dialogTitled matches any showing dialog whose title contains the text, so part of the
		// title is enough here.
		JDialog about = ClientTestSupport.dialogTitled("Storage");
		ClientTestSupport.press(about, "OK");
	}

	/** DC-1, DC-2, DC-6, DC-7: the settings' tabs show the Data Collector, and one OK sends the SMTP server, schedules and replication settings edited. */
	@Test
	void dataCollectorSettingsSendEachTabsValues() throws Exception {
		// The future holds editEmDataCollector's answer once the dialog has closed; the assertion
		// below expects true after OK.
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> EmDataCollectorDialog.editEmDataCollector());
		JDialog dialog = ClientTestSupport.showing(EmDataCollectorDialog.class);
		// The dialog has loaded the Data Collector's data only once this label shows.
		ClientTestSupport.waitFor("the Data Collector's version", () -> ClientTestSupport.showsLabel("3f2a9c4e-6d1b-4b8e-9a57-0c1d2e3f4a5b"));
		tab(dialog, "Smtp Server");
		ClientTestSupport.fill(dialog, "Host Or Ip Address", "smtp2.example.com");
		tab(dialog, "Schedules");
		ClientTestSupport.waitFor("the schedules", () -> ClientTestSupport.showsLabel("Restore Point Frequency"));
		// first skips components that are not showing, so the combo boxes on hidden tabs are
		// passed over and the first one on the Schedules tab is set.
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(dialog, JComboBox.class, b -> true).setSelectedItem(RestorePointFrequencyEnum.Daily));
		tab(dialog, "Replication Settings");
		ClientTestSupport.waitFor("the replication settings", () -> checkBox(dialog, "Live Volume Create") != null);
		// doClick toggles the box, so the true read back below also requires the box to start
		// unchecked.
		SwingUtilities.invokeAndWait(() -> checkBox(dialog, "Live Volume Create").doClick());
		ClientTestSupport.press(dialog, "OK");
		// Waiting on the future makes sure the dialog has closed and its values have been sent
		// before the server is read.
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		assertEquals("smtp2.example.com", EmSmtpServer.get(ConnectionManager.getService()).getHostOrIpAddress());
		assertEquals(RestorePointFrequencyEnum.Daily, EmSchedules.get(ConnectionManager.getService()).getRestorePointFrequency());
		assertTrue(EmReplicationSettings.get(ConnectionManager.getService()).isAllowSelectToLowestTierOnLiveVolumeCreate());
	}

	/** DC-4, DC-5: the SupportAssist agreement accepted on the settings' tab enables SupportAssist, and its data is sent for a Storage Center ticked there. */
	@Test
	void supportAssistIsAcceptedThenSent() throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> EmDataCollectorDialog.editEmDataCollector());
		JDialog dialog = ClientTestSupport.showing(EmDataCollectorDialog.class);
		tab(dialog, "Phone Home");
		// The button opens a modal agreement dialog, so it is clicked without waiting, and the
		// dialog's OK is pressed from this thread.
		ClientTestSupport.pressOpening(dialog, "Accept Support Assist");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Accept Support Assist"), "OK");
		// The SupportAssist check boxes appear only after the agreement is accepted, so their
		// presence shows the tab has been rebuilt.
		ClientTestSupport.waitFor("the SupportAssist settings", () -> checkBox(dialog, "Send Io Usage") != null);
		assertTrue(EmSupportAssistSettings.get(ConnectionManager.getService()).isEnabled());
		ClientTestSupport.pressOpening(dialog, "Send Support Assist Data");
		JDialog send = ClientTestSupport.dialogTitled("Send Support Assist Data");
		// The list has been filled, and its Loading label is gone, before its rows are read.
		ClientTestSupport.waitFor("the Storage Centers", () -> ClientTestSupport.first(send, JList.class, l -> l.getModel().getSize() > 0) != null
				&& !ClientTestSupport.showsLabel(CmlUiMessageCatalog.getMessage("Loading")));
		// Lets refresh threads end, so the list panel is not read while it is being reloaded.
		ClientTestSupport.settle();
		CmlListPanel<?, ?> storageCenters = ClientTestSupport.first(send, CmlListPanel.class, p -> true);
		// the Storage Centers handed over from the tab start ticked; with the ticks taken off, a click on the first
		// Storage Center's name selects it; sent without a tick, it is refused
		assertEquals(storageCenters.getObjectList(), storageCenters.getCheckedList());
		SwingUtilities.invokeAndWait(storageCenters::uncheckAll);
		clickFirstRow(storageCenters, 60);
		ClientTestSupport.press(send, "OK");
		ClientTestSupport.waitFor("the refusal", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SC_ErrorMustSelectSc")));
		assertTrue(send.isShowing());
		// The assertion after this expects a click 5 pixels from the row's left edge to tick the
		// row, whereas the click at 60 pixels only selected it.
		clickFirstRow(storageCenters, 5);
		// The names are compared after distinct, so an entry repeated in the checked list still
		// counts as the one Storage Center 64702.
		assertEquals(java.util.List.of("Storage Center 64702"), storageCenters.getCheckedList().stream().map(String::valueOf).distinct().toList());
		ClientTestSupport.press(send, "OK");
		ClientTestSupport.waitFor("the data sent", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("SendSupportAssistDataComplete")));
		// The exact class check skips JDialog subclasses, so the settings dialog and the send
		// dialog are not pressed; only the plain message boxes are closed.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w.getClass() == JDialog.class && w.isShowing()) {
				ClientTestSupport.press(w, "OK");
			}
		}
		ClientTestSupport.waitFor("the send dialog closed", () -> !send.isShowing());
		ClientTestSupport.press(dialog, "Cancel");
		// Waiting on the cancelled entry keeps its dialog from staying open into the next test;
		// its answer is not checked.
		edited.get(60, TimeUnit.SECONDS);
	}

	/**
	 * DC-8, DC-10, DC-11: the user's e-mail address is edited and tested; of the events offered (Threshold Alerts is not:
	 * no reporting licence), the one e-mailed is no longer, the other is.
	 */
	@Test
	void userSettingsKeepTheAddressAndTheEventsChosen() throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> EmUserDialog.editEmUser());
		JDialog dialog = ClientTestSupport.showing(EmUserDialog.class);
		ClientTestSupport.fill(dialog, "Email Address", "ops@example.com");
		tab(dialog, "Manage Events");
		// Two rows are expected because Threshold Alerts is not offered.
		ClientTestSupport.waitFor("the events", () -> ClientTestSupport.first(dialog, CmlTablePanel.class, t -> t.getObjectCount() == 2) != null);
		SwingUtilities.invokeAndWait(() -> {
			JTable events = ClientTestSupport.first(dialog, CmlTablePanel.class, t -> true).getTable();
			for (int r = 0; r < events.getRowCount(); r++) {
				// Flips each row's tick: TRUE becomes false, and false or null becomes true. If
				// Replication Failed starts unticked and the other event ticked, the two swap,
				// which is what the loop below checks.
				events.setValueAt(!Boolean.TRUE.equals(events.getValueAt(r, 0)), r, 0);
			}
		});
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(60, TimeUnit.SECONDS));
		EmUser admin = EmUser.runGetCurrentUser(ConnectionManager.getService());
		assertEquals("ops@example.com", admin.getEmailAddress());
		// Flushing the cache makes the list below come from the server rather than from the copy
		// held before OK.
		EnterpriseManagerService.getInstance().flushEmEventRegistrationCache();
		for (EmEventRegistrationUi event : EnterpriseManagerService.getInstance().getEmEventRegistrationList()) {
			// For each event, sending e-mail must be true exactly when its name is Replication
			// Failed.
			assertEquals("Replication Failed".equals(event.getApiObject().getName()), event.getApiObject().isSendEmail(), event.toString());
		}
		// testEmail opens an information box naming the address. It is run through open so that
		// this thread can wait for that box and press its OK.
		CompletableFuture<Boolean> tested = ClientTestSupport.open(() -> EmUserDialog.testEmail(admin));
		ClientTestSupport.waitFor("the test e-mail's answer", () -> ClientTestSupport.showsLabel("ops@example.com"));
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Information"), "OK");
		tested.get(60, TimeUnit.SECONDS);
	}

	/** DC-8: the chart colours' Reset Defaults, cancelled, leaves the charts in the user's colours (a black crosshair). */
	@Test
	void chartColoursResetThenCancelledStayTheUsers() throws Exception {
		// The user's own colours give a black crosshair before the dialog opens; the same check
		// after Cancel shows that Reset Defaults was not kept.
		assertEquals(Color.BLACK.getRGB(), CmlUiConstants.COLOR_CHART_CROSSHAIR.getRGB());
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> EmUserDialog.editEmUser());
		// The Reset Defaults label exists only once the dialog's setup has ended, so the dialog is
		// waited for before it is searched.
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(EmUserDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			JLabel reset = ClientTestSupport.first(dialog, JLabel.class, l -> ClientCatalog.getMessage("ResetDefaults").equals(l.getText()));
			// Reset Defaults is a label, which press cannot find because press only looks for
			// buttons; instead a left-button release is dispatched at a point inside the label.
			reset.dispatchEvent(new MouseEvent(reset, MouseEvent.MOUSE_RELEASED, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
		});
		ClientTestSupport.press(dialog, "Cancel");
		edited.get(60, TimeUnit.SECONDS);
		assertEquals(Color.BLACK.getRGB(), CmlUiConstants.COLOR_CHART_CROSSHAIR.getRGB());
	}

	/** MAIN-14: a Storage Center moved into a folder is filed there. */
	@Test
	void aStorageCenterMovesIntoAFolder() throws Exception {
		CompletableFuture<Boolean> moved = ClientTestSupport.open(() -> StorageFolderDialog.moveStorageCenter(StorageCentersManager.get().getScUi(64703)));
		JDialog dialog = ClientTestSupport.showing(StorageFolderDialog.class);
		// More than one row means at least one folder is listed under the tree's first row.
		ClientTestSupport.waitFor("the folder tree", () -> ClientTestSupport.first(dialog, JTree.class, t -> t.getRowCount() > 1) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(dialog, JTree.class, t -> true).setSelectionRow(1));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(moved.get(60, TimeUnit.SECONDS));
		// The list is read fresh from the server, so the folder checked is the one the move saved
		// there.
		for (StorageCenter sc : StorageCenter.getList(ConnectionManager.getService(), null)) {
			if (sc.getScSerialNumber() == 64703) {
				// the folder Production, where 64702 is filed
				assertEquals(StorageCentersManager.get().getScUi(64702).getApiObject().getFolderIndex(), sc.getFolderIndex());
			}
		}
	}

	/** Clicks the list's first row at x pixels from its left, as a user does. */
	private static void clickFirstRow(Container listPanel, int x) throws Exception {
		// The find and the events run on the event thread, where the list's rows and bounds are
		// safe to read.
		SwingUtilities.invokeAndWait(() -> {
			JList<?> list = ClientTestSupport.first(listPanel, JList.class, l -> true);
			java.awt.Rectangle row = list.getCellBounds(0, 0);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				// Press, release and click are sent in that order at the row's vertical middle,
				// the same sequence a real left click produces.
				list.dispatchEvent(new MouseEvent(list, id, 0, InputEvent.BUTTON1_DOWN_MASK, row.x + x, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Waits until a showing tabbed pane has the tab, then selects it on the event thread. The pane
	 * is searched again there because it may have been rebuilt in between.
	 */
	private static void tab(Container window, String title) throws Exception {
		ClientTestSupport.waitFor("the tab " + title, () -> ClientTestSupport.first(window, JTabbedPane.class, t -> index(t, title) >= 0) != null);
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = ClientTestSupport.first(window, JTabbedPane.class, t -> index(t, title) >= 0);
			tabs.setSelectedIndex(index(tabs, title));
		});
	}

	/**
	 * Gives the first tab whose title contains the text, or -1 if none does; -1 is what keeps tab
	 * waiting.
	 */
	private static int index(JTabbedPane tabs, String title) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tabs.getTitleAt(i).contains(title)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gives null while no showing check box contains the text, which lets callers use it as a wait
	 * condition.
	 */
	private static CmlCheckBox checkBox(Container window, String text) {
		return ClientTestSupport.first(window, CmlCheckBox.class, b -> b.getText().contains(text));
	}
}
