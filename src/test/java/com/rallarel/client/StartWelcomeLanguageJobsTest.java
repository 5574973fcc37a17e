package com.rallarel.client;

import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** START-2, START-7, START-9: the welcome window's login, in a language the Storage Centers lack, made the user's preferred one. */
class StartWelcomeLanguageJobsTest {

	@Test
	void aLoginFromTheWelcomeWindowInFrenchMakesFrenchPreferred() throws Exception {
		// a home of its own: the settings this login leaves (its language, its session) stay out of the other tests' client
		System.setProperty("user.home", java.nio.file.Files.createTempDirectory("start-home").toString());
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		Client.main(new String[] { "-host", "localhost", "-port", String.valueOf(dc.getPort()), "-ShowWelcome" });
		ClientTestSupport.press(ClientTestSupport.windowWithButton("Client Login"), "Client Login");
		Window login = ClientTestSupport.windowWithButton("Log In");
		ClientTestSupport.fill(login, "User Name", "Admin");
		ClientTestSupport.fill(login, "Password", "Admin-StandIn-1");
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> languages = ClientTestSupport.first(login, JComboBox.class, c -> true);
			for (int i = 0; i < languages.getItemCount(); i++) {
				if (String.valueOf(languages.getItemAt(i)).contains("France")) {
					languages.setSelectedIndex(i);
				}
			}
		});
		ClientTestSupport.press(login, "Log In");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Language Not Supported"), "Yes");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Preferred Language"), "Yes");
		ClientTestSupport.waitFor("the main window", () -> Client.getPanel() != null);
		ClientTestSupport.waitFor("French preferred", () -> {
			try {
				return LanguageLocaleEnum.fr_FR.equals(EmUser.runGetCurrentUser(ConnectionManager.getService()).getPreferredLanguage());
			} catch (Exception e) {
				return false;
			}
		});
	}
}
