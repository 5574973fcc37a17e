package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.PrivateRallarelApiService;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.client.enterprisemanager.dialogs.EmUserDialog;
import com.rallarel.standin.datacollector.StandInDataCollector;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** START-4, START-5: from a Data Collector with a login banner whose admin must change the password (its seed read on top). */
class StartBannerPasswordJobsTest {

	@Test
	void theBannerIsAcknowledgedAndTheRequiredPasswordChanged() throws Exception {
		// the client shows a banner once, until it changes: a home of its own, where it has seen none
		System.setProperty("user.home", java.nio.file.Files.createTempDirectory("banner-home").toString());
		StandInDataCollector dc = ClientTestSupport.startDataCollector("start-banner-password-seed.txt");
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Information"), "OK");
		ClientTestSupport.waitFor("the banner", () -> ClientTestSupport.showsLabel("This system is for authorized users only."));
		ClientTestSupport.press(ClientTestSupport.windowWithButton("Log In"), "Log In");
		JDialog dialog = ClientTestSupport.showing(EmUserDialog.class);
		ClientTestSupport.fill(dialog, "New Password", "Admin-Changed-7");
		ClientTestSupport.fill(dialog, "Reenter Password", "Admin-Changed-7");
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.waitFor("the main window", () -> Client.getPanel() != null);
		assertTrue(PrivateRallarelApiService.makeConnection("key", "localhost", dc.getPort(), "Admin", "Admin-Changed-7", "test", "1.0.0.0",
				LanguageLocaleEnum.en_US).isConnected());
	}
}
