package com.rallarel.client;

import com.rallarel.client.util.ClientCatalog;
import com.rallarel.standin.datacollector.StandInDataCollector;

import org.junit.jupiter.api.Test;

/** With no Data Collector listening, the login window says it cannot connect to one. */
class ClientDataCollectorDownTest {

	@Test
	void saysItCannotConnect() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		int port = dc.getPort();
		dc.stop();
		ClientTestSupport.startClient(port, "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the message", () -> ClientCatalog.getCatalog() != null
				&& ClientTestSupport.showsLabel(ClientCatalog.getMessage("UnableToConnectToDataCollector")));
	}
}
