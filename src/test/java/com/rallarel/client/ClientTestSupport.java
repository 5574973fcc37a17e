package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.fail;

import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.standin.datacollector.StandInDataCollector;

import com.rallarel.ui.menu.CmlMenuItem;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/** Starts the stand-in Data Collector and the client as a user does, and watches its windows. */
final class ClientTestSupport {

	private ClientTestSupport() {
	}

	/** The stand-in with its seed, and the seeds named (resources of standin/) read on top of it. */
	static StandInDataCollector startDataCollector(String... onTop) throws Exception {
		java.io.InputStream seed = StandInDataCollector.class.getClassLoader().getResourceAsStream(StandInDataCollector.SEED);
		for (String more : onTop) {
			seed = new java.io.SequenceInputStream(seed, new java.io.SequenceInputStream(new java.io.ByteArrayInputStream("\n".getBytes()),
					StandInDataCollector.class.getClassLoader().getResourceAsStream("standin/" + more)));
		}
		StandInDataCollector dc = new StandInDataCollector(seed);
		dc.start(0);
		return dc;
	}

	/** Client.main with the options of a command line that logs in at once. */
	static void startClient(int port, String user, String password) {
		Client.main(new String[] { "-host", "localhost", "-port", String.valueOf(port), "-user", user, "-password", password,
				"-login", "-HideWelcome" });
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(200);
		}
	}

	/** Whether a window that is showing holds a label with the text. */
	static boolean showsLabel(String text) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && holdsLabel(w, text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean holdsLabel(Component c, String text) {
		if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().contains(text)) {
			return true;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				if (holdsLabel(child, text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The task's answer, the task run on the event thread (a window read off it may change under the reader). */
	static <T> T onEdt(Callable<T> task) {
		List<T> result = new ArrayList<T>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.add(task.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return result.get(0);
	}

	/** Runs a dialog's entry on the event thread, as a menu item does; its answer once the dialog has closed. */
	static <T> CompletableFuture<T> open(Callable<T> entry) {
		CompletableFuture<T> answer = new CompletableFuture<T>();
		SwingUtilities.invokeLater(() -> {
			try {
				answer.complete(entry.call());
			} catch (Throwable t) {
				answer.completeExceptionally(t);
			}
		});
		return answer;
	}

	/** The showing dialog of the class, once it shows. */
	static JDialog showing(Class<? extends JDialog> type) throws InterruptedException {
		JDialog[] found = new JDialog[1];
		waitFor("a " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = (JDialog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Sets the first text field after the label, once the window shows it (a dialog's, once its setup has ended: it sets its fields). */
	static void fill(Container window, String label, String text) throws Exception {
		setUpEnded(window);
		onEventThread("a field after " + label, () -> field(window, label), f -> f.setText(text));
	}

	/** Empties the dialog's Name field and presses OK: the dialog answers that a name is required and stays open. */
	static void emptyNameRefused(Container dialog) throws Exception {
		fill(dialog, "Name", "");
		press(dialog, "OK");
		waitFor("the empty name refused", () -> showsLabel("Name: a value is required."));
	}

	private static JTextComponent field(Container window, String label) {
		boolean after = false;
		for (Component c : components(window, new ArrayList<Component>())) {
			if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().contains(label)) {
				after = true;
			} else if (after && c instanceof JTextComponent && c.isEnabled() && c.isShowing()) {
				return (JTextComponent) c;
			}
		}
		return null;
	}

	/** Clicks the button with the text, once it is enabled (in a dialog, once its setup has ended). */
	static void press(Container window, String text) throws Exception {
		setUpEnded(window);
		onEventThread(text + " enabled", () -> button(window, text), b -> b.doClick());
	}

	/** Does the action on the event thread with the component found there, once it is found (a window rebuilt in between is searched again). */
	private static <T> void onEventThread(String what, java.util.function.Supplier<T> find, java.util.function.Consumer<T> action) throws InterruptedException {
		waitFor(what, () -> {
			boolean[] done = new boolean[1];
			try {
				SwingUtilities.invokeAndWait(() -> {
					T found = find.get();
					if (found != null) {
						action.accept(found);
						done[0] = true;
					}
				});
			} catch (java.lang.reflect.InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return done[0];
		});
	}

	private static AbstractButton button(Container window, String text) {
		for (Component c : components(window, new ArrayList<Component>())) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isEnabled() && c.isShowing()) {
				return (AbstractButton) c;
			}
		}
		return null;
	}

	/** The components of the container, at every depth, in order. */
	static List<Component> components(Container c, List<Component> list) {
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container) {
				components((Container) child, list);
			}
		}
		return list;
	}

	/** The item of the object's context menu with the text, in its submenus too. */
	@SuppressWarnings("rawtypes")
	static CmlMenuItem item(CmlApiUiObject<?> object, String text) {
		List<CmlMenuItem> items = new ArrayList<CmlMenuItem>(object.getContextMenu(null).getMenuItems());
		for (int i = 0; i < items.size(); i++) {
			if (text.equals(items.get(i).getText())) {
				return items.get(i);
			}
			if (items.get(i).getSubMenu() != null) {
				items.addAll(items.get(i).getSubMenu().getMenuItems());
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Picks the item of the object's menu as a user does; done when its dialogs have closed. */
	@SuppressWarnings("unchecked")
	static CompletableFuture<Boolean> pick(CmlApiUiObject<?> object, String text) {
		return open(() -> item(object, text).run(Collections.singletonList(object)));
	}

	/**
	 * Right-clicks the table's row and clicks the item of the menu it opens, as a user does (the table's panel asks the
	 * row's object for its menu); does not wait for a modal window the item opens.
	 */
	static void pickFromRow(javax.swing.JTable table, int row, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			java.awt.Rectangle cell = table.getCellRect(row, 0, true);
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
					cell.x + 5, cell.y + cell.height / 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
		});
		java.util.function.Supplier<javax.swing.JMenuItem> item = () -> {
			for (Window w : Window.getWindows()) {
				javax.swing.JMenuItem found = w.isShowing() ? first(w, javax.swing.JMenuItem.class, m -> text.equals(m.getText()) && m.isEnabled()) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		};
		waitFor("the menu item " + text, () -> onEdt(() -> item.get() != null));
		SwingUtilities.invokeLater(() -> {
			javax.swing.JMenuItem picked = item.get();
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			picked.doClick();
		});
	}

	/** Clicks the button with the text, once it is enabled, without waiting for the modal window the click opens. */
	static void pressOpening(Container window, String text) throws Exception {
		waitFor(text + " enabled", () -> button(window, text) != null);
		AbstractButton button = button(window, text);
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** The showing window with an enabled button of the text (the login window before the main one), once it shows. */
	static Window windowWithButton(String text) throws InterruptedException {
		Window[] found = new Window[1];
		waitFor("a window with " + text, () -> {
			for (Window w : Window.getWindows()) {
				found[0] = w.isShowing() && button(w, text) != null ? w : found[0];
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The showing dialog whose title holds the text, once it shows. */
	static JDialog dialogTitled(String title) throws InterruptedException {
		JDialog[] found = new JDialog[1];
		waitFor("the dialog " + title, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && String.valueOf(((JDialog) w).getTitle()).contains(title)) {
					found[0] = (JDialog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The first showing component of the type that passes the test. */
	static <T extends Component> T first(Container c, Class<T> type, java.util.function.Predicate<T> test) {
		for (Component x : components(c, new ArrayList<Component>())) {
			if (type.isInstance(x) && x.isShowing() && test.test(type.cast(x))) {
				return type.cast(x);
			}
		}
		return null;
	}

	/**
	 * Waits, ten seconds at most, until no view is loading and no refresh runs, as a user lets the views settle before the
	 * next step (refreshes that overlap race in the servers view).
	 */
	static void settle() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && busy();) {
			Thread.sleep(50);
		}
	}

	static boolean busy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey().getName().startsWith("Refresh")) {
				return true;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals("com.rallarel.ui.panels.CmlPanel") && frame.getMethodName().equals("loadData")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Presses OK in the dialog the entry opened, and waits for the entry to return. */
	static <T> T ok(CompletableFuture<T> entry) throws Exception {
		waitFor("a dialog", () -> showingDialog() != null);
		press(loaded(showingDialog()), "OK");
		return entry.get(60, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Waits until the setup of the client's dialog has ended: its Loading message is gone. */
	private static void setUpEnded(Container window) throws InterruptedException {
		if (window instanceof com.rallarel.ui.dialog.CmlDialog) {
			String loading = com.rallarel.ui.util.CmlUiMessageCatalog.getMessage("Loading");
			waitFor("the dialog set up", () -> first(window, JLabel.class, l -> loading.equals(l.getText())) == null);
		}
	}

	/** The dialog once its setup (off the event thread) has ended and the views have settled. */
	static JDialog loaded(JDialog dialog) throws InterruptedException {
		setUpEnded(dialog);
		settle();
		return dialog;
	}

	/** The client's dialog opened last of those showing (an error message box is none). */
	static JDialog showingDialog() {
		JDialog last = null;
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof com.rallarel.ui.dialog.CmlDialog && w.isShowing()) {
				last = (JDialog) w;
			}
		}
		return last;
	}

	/** Selects the object in the Storage tab. */
	static void selectInStorageTab(CmlApiUiObject<?> object) throws Exception {
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, object));
	}

	/** Shows the Storage Center in the Storage tab and clicks the node of its tree whose text starts so. */
	static void selectInStorageTree(StorageCenterService service, String node) throws Exception {
		selectInStorageTab(service.getSc());
		String name = service.getSc().toString();
		JTree[] tree = new JTree[1];
		waitFor("the node " + node + " of " + name, () -> onEdt(() -> {
			tree[0] = first(Client.getFrame(), JTree.class, t -> t.getRowCount() > 0 && name.equals(String.valueOf(t.getPathForRow(0).getLastPathComponent()))
					&& t.getNextMatch(node, 0, Position.Bias.Forward) != null);
			return tree[0] != null;
		}));
		settle();
		SwingUtilities.invokeAndWait(() -> tree[0].setSelectionPath(tree[0].getNextMatch(node, 0, Position.Bias.Forward)));
	}

	/**
	 * Selects (the step given) an object whose page is of the type, waits for the page's tab of the name to list rows, refreshes
	 * that tab again (as its page refreshes the tab it shows); the rows the tab showed before and after.
	 */
	static int[] rowsBeforeAndAfterARefresh(Callable<?> select, Class<?> type, String tabName) throws Exception {
		settle();
		select.call();
		CmlTab[] tab = new CmlTab[1];
		waitFor("the " + tabName + " tab of the " + type.getSimpleName(), () -> onEdt(() -> {
			CmlApiObjectPanel<?, ?> page = first(Client.getFrame(), CmlApiObjectPanel.class, p -> type.isInstance(p.getApiUiObj()));
			tab[0] = page == null ? null : first(page, CmlTab.class, t -> tabName.equals(t.getTabName()));
			return tab[0] != null && shownRows(tab[0]) > 0;
		}));
		settle();
		int before = onEdt(() -> shownRows(tab[0]));
		CompletableFuture<Boolean> refreshed = new CompletableFuture<Boolean>();
		tab[0].refreshUi(() -> refreshed.complete(true));
		refreshed.get(60, TimeUnit.SECONDS);
		settle();
		return new int[] { before, onEdt(() -> shownRows(tab[0])) };
	}

	/** The rows of the tables the tab shows. */
	static int shownRows(CmlTab tab) {
		return components(tab, new ArrayList<Component>()).stream().filter(c -> c instanceof JTable && c.isShowing()).mapToInt(c -> ((JTable) c).getRowCount()).sum();
	}
}
