package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.fail;

import com.rallarel.standin.datacollector.StandInDataCollector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Starts the stand-in Data Collector and the client as a user does, and watches its windows. */
final class ClientTestSupport {

	private ClientTestSupport() {
	}

	static StandInDataCollector startDataCollector() throws Exception {
		StandInDataCollector dc = new StandInDataCollector(
				StandInDataCollector.class.getClassLoader().getResourceAsStream(StandInDataCollector.SEED));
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

	/** Runs a dialog's entry on the event thread, as a menu item does; what it answers once its dialog has closed. */
	static <T> CompletableFuture<T> onEventThread(Callable<T> entry) {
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

	/** The first showing, enabled component of the class in a showing dialog whose title contains the text, once there is one. */
	static <C extends Component> C await(String title, Class<C> type, Predicate<C> which) throws InterruptedException {
		List<C> found = new ArrayList<C>();
		waitFor("a " + type.getSimpleName() + " in " + title, () -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : null;
				if (found.isEmpty() && w.isShowing() && t != null && t.contains(title)) {
					collect(w, type, which, found);
				}
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static <C extends Component> void collect(Component c, Class<C> type, Predicate<C> which, List<C> found) {
		if (type.isInstance(c) && c.isShowing() && c.isEnabled() && which.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, which, found);
			}
		}
	}

	/** Presses the enabled button with the text in the dialog whose title contains the title. */
	static void press(String title, String button) throws Exception {
		AbstractButton b = await(title, AbstractButton.class, x -> button.equals(x.getText()));
		SwingUtilities.invokeAndWait(b::doClick);
	}
}
