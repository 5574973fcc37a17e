package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.rallarel.standin.datacollector.StandInDataCollector;

import org.junit.jupiter.api.Test;

/** A wrong password leaves the client at its login window, with the Data Collector's refusal on the error line. */
class ClientWrongPasswordTest {

	@Test
	void showsTheRefusal() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "not-the-password");
		ClientTestSupport.waitFor("the refusal", () -> ClientTestSupport.showsLabel("password is not valid"));
		assertNull(Client.getPanel());
	}
}
