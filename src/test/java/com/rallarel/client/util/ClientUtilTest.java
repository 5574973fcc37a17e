/*
 * Unit checks of ClientUtil: unique names built from a base and the names already taken, cut to a
 * length limit; indexes read from dotted instance ids; and an empty task run. The message catalog
 * is loaded once before all tests. The server helper wraps an API object made from a map holding
 * only an instance id and a name.
 */
package com.rallarel.client.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The names the create dialogs offer, the indexes read from instance ids, and the tasks run and waited for. */
class ClientUtilTest {

	@BeforeAll
	static void catalog() {
		ClientCatalog.initializeMessageCatalog();
	}

	private static ScServerUi server(String name) {
		return new ScServerUi(RallarelApiObject.create(ScServer.class, Map.<String, Object>of("InstanceId", "64702." + name.length(), "Name", name), null));
	}

	@Test
	void uniqueNamesSkipTakenOnesAndKeepToTheLimit() {
		List<ScServerUi> servers = new ArrayList<ScServerUi>(List.of(server("New Server 1"), server("New Server 2")));
		// Names 1 and 2 are taken, so the next free number, 3, is appended.
		assertEquals("New Server 3", ClientUtil.generateUniqueName("New Server ", servers, ScServer.gName));

		String longName = "x".repeat(70);
		// A 70-character base comes back at 64 characters, the limit taken from
		// ScVolumeCreateAttributes.gName.
		assertEquals(64, ClientUtil.generateUniqueName(longName, servers, ScVolumeCreateAttributes.gName).length());
	}

	@Test
	void uniqueNamesCutToTheLimitKeepTheirNumber() {
		String longName = "x".repeat(70);
		List<ScServerUi> servers = List.of(server("x".repeat(64)), server("x".repeat(62) + " 1"));
		// The base is cut to 62 characters and gets " 1" to make 64, but that name is taken, so "
		// 2" gives the 64-character result.
		assertEquals("x".repeat(62) + " 2", ClientUtil.generateUniqueName(longName, servers, ScVolumeCreateAttributes.gName));
	}

	@Test
	void indexesComeFromTheAskedPartOfTheInstanceId() {
		assertEquals(101, ClientUtil.parseIndexFromInstanceId("64702.101", 1));
		// "64702" has no part 1 after a dot, so the result is -1.
		assertEquals(-1, ClientUtil.parseIndexFromInstanceId("64702", 1));
	}

	@Test
	void noTasksAreWaitedForAtOnce() {
		// An empty task list returns without throwing.
		assertDoesNotThrow(() -> ClientUtil.startAndFinishTasks(new ArrayList<Runnable>(), "NoTasks"));
	}
}
