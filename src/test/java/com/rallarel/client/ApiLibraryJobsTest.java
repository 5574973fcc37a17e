package com.rallarel.client;

import static com.rallarel.client.ClientTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs that rest on the API library's values, run as a user runs them in the client's windows against the
 * stand-in Data Collector: enums the client compares with numbers, enum lists it changes, the unset instance
 * id, null values sent, the own-password maximum, the password-state check boxes and the licence record.
 */
class ApiLibraryJobsTest {

	private static final StringBuffer printed = new StringBuffer();
	private static PrintStream stdout;
	private static StandInDataCollector dc;

	@BeforeAll
	static void start() throws Exception {
		stdout = System.out;
		// the stand-in prints each call it receives ("run: Type$Method id {args}"): kept to read them back
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				stdout.write(b);
				printed.append((char) b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				stdout.write(b, off, len);
				printed.append(new String(b, off, len));
			}
		}, true));
		dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the main window", () -> Client.getFrame() != null && Client.getFrame().isShowing() && Client.getPanel() != null);
		ClientTestSupport.waitFor("the Storage Centers", () -> StorageCentersManager.get() != null && StorageCentersManager.get().getScService(64702) != null);
	}

	@AfterAll
	static void stop() throws Exception {
		System.setOut(stdout);
		dc.stop();
	}

	@AfterEach
	void closeDialogs() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					w.dispose();
				}
			}
			return null;
		});
	}

	/** SC-HW-21: the Fibre Channel node of a controller's IO ports shows its ports' table (transport type 1). */
	@Test
	void hardwareTabShowsTheFibreChannelPortTable() throws Exception {
		openStorageCenterTab("Hardware");
		selectNode("Top Controller", "IO Ports", "Fibre Channel");
		ClientTestSupport.waitFor("the Fibre Channel port table", () -> onEdt(() -> {
			for (JTable t : find(Client.getFrame(), JTable.class)) {
				if (t.isShowing() && t.getRowCount() > 0 && String.valueOf(t.getValueAt(0, 0)).contains("50A5C3D0FCBE00")) {
					return true;
				}
			}
			return false;
		}));
	}

	/** SC-SRV-16: the map-volume wizard opens from a server (its Fluid Cache policy list drops None). */
	@Test
	void mapVolumeWizardOpensFromAServer() throws Exception {
		openStorageCenterTab("Storage Usage");
		rightClickNode("Servers", "Server 1");
		pick("Map Volume To Server");
		waitForDialog("Map Volume To Server");
	}

	/** SC-SRV-1: a new server with a manually entered HBA gets that HBA added. */
	@Test
	void newServerWithAManuallyEnteredHba() throws Exception {
		openStorageCenterTab("Summary");
		click("Create Server");
		waitForDialog("Create Server");
		field("Name", "ApiSrvA");
		link("Manually");
		waitForDialog("Manually");
		combo("FibreChannel");
		field("Wwn", "2100AAAABBBB0001");
		click("OK");
		ClientTestSupport.waitFor("the HBA in the server's table", () -> onEdt(() -> !isDialogShowing("Manually")));
		click("OK");
		String call = awaitCall("ScPhysicalServerAddHbaMethod", "WwnOrIscsiName=2100AAAABBBB0001");
		assertTrue(call.contains("HbaPortType=FibreChannel"), call);
	}

	/** MAIN-14: moving a Storage Center to the root sends Folder=null, and the Storage Center leaves its folder. */
	@Test
	void movingAStorageCenterToTheRootClearsItsFolder() throws Exception {
		rightClickNode("Storage Centers", "Production", "Storage Center 64702");
		pick("Move");
		waitForDialog("Select Folder");
		ClientTestSupport.waitFor("the current folder selected", () -> onEdt(() -> {
			for (JTree tree : find(top(), JTree.class)) {
				if (tree.isShowing() && tree.getSelectionPath() != null) {
					return true;
				}
			}
			return false;
		}));
		selectNode("Storage Centers");
		click("OK");
		awaitCall("StorageCenterModifyMethod", "Folder=null");
		StorageCenter sc = ConnectionManager.getService().getObject(StorageCenter.class, "64702");
		assertNull(sc.getAttributeValue(StorageCenter.gFolder));
	}

	/** DC-9: a new own password within the policy is sent (its maximum is not 0). */
	@Test
	void ownPasswordChangeIsSent() throws Exception {
		click("Edit User Settings");
		waitForDialog("Edit User Settings");
		link("Change Password");
		waitForDialog("Change Password");
		field("New Password", "Admin-NewPass-2");
		field("Reenter Password", "Admin-NewPass-2");
		click("OK");
		awaitCall("EmUserChangePasswordMethod", "NewPassword=Admin-NewPass-2");
	}

	/** DC-9: a new own password whose first entry alone ends in a space does not match its re-entry and is not sent. */
	@Test
	void ownPasswordEnteredDifferentlyIsRefused() throws Exception {
		click("Edit User Settings");
		waitForDialog("Edit User Settings");
		link("Change Password");
		waitForDialog("Change Password");
		field("New Password", "Admin-NewPass-3 ");
		field("Reenter Password", "Admin-NewPass-3");
		click("OK");
		ClientTestSupport.waitFor("the refusal", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("DIA_PasswordsNoMatch")));
		assertFalse(printed.toString().contains("NewPassword=Admin-NewPass-3"));
	}

	/** SC-USR-21: the password-state check box sends ResetAgingClock as a Boolean. */
	@Test
	void passwordAgingClockResetIsSent() throws Exception {
		openStorageCenterTab("Summary");
		click("Edit Settings");
		waitForDialog("Storage Center 64702");
		onEdt(() -> {
			for (JTabbedPane p : find(top(), JTabbedPane.class)) {
				for (int i = 0; i < p.getTabCount(); i++) {
					if (p.getTitleAt(i).contains("Password Configuration")) {
						p.setSelectedIndex(i);
					}
				}
			}
			return null;
		});
		field("Expiration Warning Time", "7");
		onEdt(() -> {
			for (AbstractButton b : find(top(), AbstractButton.class)) {
				if (b.isShowing() && "Reset Aging Clock".equals(b.getText()) && !b.isSelected()) {
					b.doClick(0);
				}
			}
			return null;
		});
		click("OK");
		String call = awaitCall("ScPasswordConfigurationUpdateUserPasswordStateMethod");
		assertTrue(call.contains("ResetAgingClock=true"), call);
	}

	/**
	 * DC-1: the Data Collector settings open on its licence record, not licensed, while no licence is installed:
	 * threshold alerts, reports and chargeback stay hidden.
	 */
	@Test
	void dataCollectorSettingsShowTheLicenceRecordNotLicensed() throws Exception {
		assertFalse(Client.isEmReportingLicenseEnabled());
		assertFalse(Client.getEmLicense().isChargeback());
		ClientPanel panel = Client.getPanel();
		assertTrue(panel.getViewerList().contains(panel.getEventViewer()));
		assertFalse(panel.getViewerList().contains(panel.getThresholdAlertViewer()));
		assertFalse(panel.getViewerList().contains(panel.getReportViewer()));
		assertFalse(panel.getViewerList().contains(panel.getChargebackViewer()));
		click("Edit Data Collector Settings");
		waitForDialog("Edit Data Collector Settings");
		ClientTestSupport.waitFor("Not Licensed", () -> ClientTestSupport.showsLabel("Not Licensed"));
	}

	// ---- a user's steps

	private static void openStorageCenterTab(String title) throws Exception {
		selectNode("Storage Centers", "Storage Center 64702");
		// the Storage Center's panel builds its tabs and then selects the one it had: the tab is chosen once that has ended
		ClientTestSupport.waitFor("the tab " + title, () -> onEdt(() -> tabbedPane(title) != null));
		ClientTestSupport.settle();
		onEdt(() -> {
			tabbedPane(title).setSelectedIndex(tabbedPane(title).indexOfTab(title));
			return null;
		});
	}

	/** The tabbed pane of the main window that shows a tab with the title; null while there is none. */
	private static JTabbedPane tabbedPane(String title) {
		for (JTabbedPane p : find(Client.getFrame(), JTabbedPane.class)) {
			if (p.isShowing() && p.indexOfTab(title) >= 0) {
				return p;
			}
		}
		return null;
	}

	/** Selects the first node, in the top window's trees, whose path holds the names in order (each a part of a node's text). */
	private static Rectangle selectNode(String... names) throws Exception {
		Rectangle[] bounds = new Rectangle[1];
		ClientTestSupport.waitFor("the node " + String.join(" > ", names), () -> onEdt(() -> {
			for (JTree tree : find(top(), JTree.class)) {
				TreePath path = tree.isShowing() ? findPath(tree.getModel(), new TreePath(tree.getModel().getRoot()), names, 0) : null;
				if (path != null) {
					tree.setSelectionPath(path);
					tree.scrollPathToVisible(path);
					bounds[0] = tree.getPathBounds(path);
					return bounds[0] != null;
				}
			}
			return false;
		}));
		return bounds[0];
	}

	private static TreePath findPath(TreeModel model, TreePath path, String[] names, int matched) {
		int now = String.valueOf(path.getLastPathComponent()).contains(names[matched]) ? matched + 1 : matched;
		if (now == names.length) {
			return path;
		}
		for (int i = 0; i < model.getChildCount(path.getLastPathComponent()); i++) {
			TreePath found = findPath(model, path.pathByAddingChild(model.getChild(path.getLastPathComponent(), i)), names, now);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void rightClickNode(String... names) throws Exception {
		Rectangle r = selectNode(names);
		onEdt(() -> {
			for (JTree tree : find(top(), JTree.class)) {
				if (tree.isShowing() && tree.getSelectionPath() != null && r.equals(tree.getPathBounds(tree.getSelectionPath()))) {
					long when = System.currentTimeMillis();
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, when, 0, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
					return null;
				}
			}
			return null;
		});
	}

	/** Clicks the popup menu's item with the text. */
	private static void pick(String text) throws Exception {
		JMenuItem[] item = new JMenuItem[1];
		ClientTestSupport.waitFor("the menu item " + text, () -> onEdt(() -> {
			for (Window w : Window.getWindows()) {
				for (JPopupMenu menu : w.isShowing() ? find(w, JPopupMenu.class) : new ArrayList<JPopupMenu>()) {
					for (MenuElement e : menu.isVisible() ? menu.getSubElements() : new MenuElement[0]) {
						if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
							item[0] = (JMenuItem) e;
						}
					}
				}
			}
			return item[0] != null;
		}));
		SwingUtilities.invokeLater(() -> item[0].doClick(0));
	}

	/** Clicks the enabled button with the text in the top window (which may open a modal dialog). */
	private static void click(String text) throws Exception {
		AbstractButton[] button = new AbstractButton[1];
		ClientTestSupport.waitFor("the button " + text, () -> onEdt(() -> {
			for (AbstractButton b : find(top(), AbstractButton.class)) {
				if (b.isShowing() && b.isEnabled() && text.equals(b.getText()) && !(b instanceof JMenuItem)) {
					button[0] = b;
				}
			}
			return button[0] != null;
		}));
		SwingUtilities.invokeLater(() -> button[0].doClick(0));
	}

	/** Types into the first editable text field after the label holding the text. */
	private static void field(String label, String value) throws Exception {
		ClientTestSupport.waitFor("the field " + label, () -> onEdt(() -> {
			boolean seen = false;
			for (Component c : find(top(), Component.class)) {
				if (c.isShowing() && c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(label)) {
					seen = true;
				} else if (seen && c.isShowing() && c instanceof JTextComponent && ((JTextComponent) c).isEditable()) {
					((JTextComponent) c).setText(value);
					return true;
				}
			}
			return false;
		}));
	}

	private static void combo(String item) throws Exception {
		onEdt(() -> {
			for (JComboBox<?> box : find(top(), JComboBox.class)) {
				for (int i = 0; box.isShowing() && i < box.getItemCount(); i++) {
					if (String.valueOf(box.getItemAt(i)).contains(item)) {
						box.setSelectedIndex(i);
						return null;
					}
				}
			}
			return null;
		});
	}

	/** Clicks the link label holding the text. */
	private static void link(String text) throws Exception {
		JLabel[] label = new JLabel[1];
		ClientTestSupport.waitFor("the link " + text, () -> onEdt(() -> {
			for (JLabel l : find(top(), JLabel.class)) {
				if (l.isShowing() && l.getText() != null && l.getText().contains(text)) {
					label[0] = l;
				}
			}
			return label[0] != null;
		}));
		SwingUtilities.invokeLater(() -> {
			long when = System.currentTimeMillis();
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				label[0].dispatchEvent(new MouseEvent(label[0], id, when, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 3, 3, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Waits for the dialog, then for its setup to end (a setup that ends after a choice made in the dialog puts back its own). */
	private static void waitForDialog(String title) throws InterruptedException {
		ClientTestSupport.waitFor("the dialog " + title, () -> onEdt(() -> isDialogShowing(title)));
		if (top() instanceof JDialog) {
			ClientTestSupport.loaded((JDialog) top());
		}
	}

	private static boolean isDialogShowing(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog) w).getTitle()).contains(title)) {
				return true;
			}
		}
		return false;
	}

	/** The line of the call the stand-in received whose text holds every part. */
	private static String awaitCall(String... parts) throws InterruptedException {
		String[] line = new String[1];
		ClientTestSupport.waitFor("the call " + String.join(" ", parts), () -> {
			for (String l : printed.toString().split("\n")) {
				boolean all = l.startsWith("run: ");
				for (String part : parts) {
					all &= l.contains(part);
				}
				if (all) {
					line[0] = l;
					return true;
				}
			}
			return false;
		});
		return line[0];
	}

	// ---- windows

	/** The last opened dialog that shows, else the main window. */
	private static Window top() {
		Window top = Client.getFrame();
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing()) {
				top = w;
			}
		}
		return top;
	}

	private static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
