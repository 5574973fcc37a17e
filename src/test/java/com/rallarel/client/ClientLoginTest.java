package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.standin.datacollector.StandInDataCollector;

import org.junit.jupiter.api.Test;

/** The client starts, logs in to the stand-in Data Collector with the seed's admin and opens its main window. */
class ClientLoginTest {

	@Test
	void logsInAndOpensTheMainWindow() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the main window", () -> Client.getFrame() != null && Client.getFrame().isShowing() && Client.getPanel() != null);
		assertNotNull(Client.getPanel().getStorageViewer());
		assertEquals("Admin", Client.getEmUser().getName());
		ClientTestSupport.waitFor("the seed's Storage Centers", () -> StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64702) != null && StorageCentersManager.get().getScService(64703) != null);
		assertEquals(7, StorageCentersManager.get().getScService(64702).getScVolumeList().size());
	}
}
