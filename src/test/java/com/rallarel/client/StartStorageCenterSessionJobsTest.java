package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.StorageCenterAddWizard;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** START-6: a direct Storage Center session whose user's password has expired (its seed read on top). */
class StartStorageCenterSessionJobsTest {

	@Test
	void theExpiredPasswordIsChangedBeforeTheSessionOpens() throws Exception {
		// a home of its own: the settings this login leaves (its language, its session) stay out of the other tests' client
		System.setProperty("user.home", java.nio.file.Files.createTempDirectory("start-home").toString());
		StandInDataCollector dc = ClientTestSupport.startDataCollector("start-storage-center-seed.txt");
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		JDialog dialog = ClientTestSupport.showing(StorageCenterAddWizard.ChangePasswordDialog.class);
		ClientTestSupport.fill(dialog, "Expired", "Admin-Changed-8");
		ClientTestSupport.fill(dialog, "Reenter Password", "Admin-Changed-8");
		ClientTestSupport.press(dialog, "OK");
		ClientTestSupport.waitFor("the Storage Center's session", () -> Client.getPanel() != null && StorageCentersManager.get() != null
				&& StorageCentersManager.get().getScService(64702) != null);
		for (StorageCenter sc : StorageCenter.getList(ConnectionManager.getService(), null)) {
			assertFalse(sc.isUserPasswordExpired());
		}
	}
}
