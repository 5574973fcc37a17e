package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.fail;

import com.rallarel.standin.datacollector.StandInDataCollector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;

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
}
