package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.fail;

import com.rallarel.standin.datacollector.StandInDataCollector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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

	/** Runs a dialog's entry on the event thread, as a menu item does; its answer once the dialog has closed. */
	static <T> CompletableFuture<T> openOnEdt(Callable<T> entry) {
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

	/** The showing dialog whose title holds the text, once it shows. */
	static JDialog dialogTitled(String title) throws InterruptedException {
		JDialog[] found = new JDialog[1];
		waitFor("the dialog " + title, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().contains(title)) {
					found[0] = (JDialog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Presses the button with the text once it is enabled and showing (without waiting for a modal window it opens). */
	static void press(Container c, String text) throws Exception {
		waitFor(text + " enabled", () -> first(c, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled()) != null);
		AbstractButton button = first(c, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
		SwingUtilities.invokeLater(() -> button.doClick());
		Thread.sleep(300);
	}

	/** Types the text into the first editable field after the label holding the given text. */
	static void fill(Container c, String label, String text) throws Exception {
		waitFor("a field after " + label, () -> fieldAfter(c, label) != null);
		SwingUtilities.invokeAndWait(() -> fieldAfter(c, label).setText(text));
	}

	private static JTextComponent fieldAfter(Container c, String label) {
		boolean after = false;
		for (Component x : all(c, new ArrayList<Component>())) {
			after |= x instanceof JLabel && String.valueOf(((JLabel) x).getText()).contains(label);
			if (after && x instanceof JTextComponent && x.isShowing() && ((JTextComponent) x).isEditable()) {
				return (JTextComponent) x;
			}
		}
		return null;
	}

	/** The first showing component of the type that passes the test. */
	static <T extends Component> T first(Container c, Class<T> type, java.util.function.Predicate<T> test) {
		for (Component x : all(c, new ArrayList<Component>())) {
			if (type.isInstance(x) && x.isShowing() && test.test(type.cast(x))) {
				return type.cast(x);
			}
		}
		return null;
	}

	private static List<Component> all(Container c, List<Component> list) {
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container) {
				all((Container) child, list);
			}
		}
		return list;
	}
}
