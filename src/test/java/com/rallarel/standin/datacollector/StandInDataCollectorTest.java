package com.rallarel.standin.datacollector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.rallarel.api.PrivateRallarelApiService;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The stand-in Data Collector with its shipped seed, through the API library's own calls. */
class StandInDataCollectorTest {

	private static StandInDataCollector dc;

	@BeforeAll
	static void start() throws Exception {
		dc = new StandInDataCollector(StandInDataCollector.class.getClassLoader().getResourceAsStream(StandInDataCollector.SEED));
		dc.start(0);
	}

	@AfterAll
	static void stop() throws Exception {
		dc.stop();
	}

	private static RallarelApiService login(String user, String password) throws RallarelApiMethodException {
		return login(dc, user, password);
	}

	private static RallarelApiService login(StandInDataCollector to, String user, String password) throws RallarelApiMethodException {
		return PrivateRallarelApiService.makeConnection("key", "localhost", to.getPort(), user, password, "test", "1.0.0.0", LanguageLocaleEnum.en_US);
	}

	private static List<String> names(ScVolume[] volumes) {
		List<String> names = new ArrayList<String>();
		for (ScVolume v : volumes) {
			names.add(v.getName());
		}
		return names;
	}

	@Test
	void wrongPasswordIsRefused() {
		RallarelApiMethodException e = assertThrows(RallarelApiMethodException.class, () -> login("Admin", "wrong"));
		assertEquals(ErrorStateEnum.LoginError, e.getErrorState());
	}

	@Test
	void listsByOwnerAndCreatesObjects() throws Exception {
		RallarelApiService service = login("Admin", "Admin-StandIn-1");
		StorageCenter sc = StorageCenter.getList(service, null)[0];
		assertEquals(List.of("Volume 1", "Volume 2", "Volume Swap", "Volume Down"), names(sc.getVolumeList(service)));

		new ScVolume.ScVolumeCreateMethod(service, "Volume 3", StorageSize.parse("10 GB"), sc).runMethod();
		ScVolume[] after = sc.getVolumeList(service);
		assertEquals(List.of("Volume 1", "Volume 2", "Volume Swap", "Volume Down", "Volume 3"), names(after));
		assertEquals("64702.2503", after[4].getInstanceId());
	}

	@Test
	void refusesLicences() throws Exception {
		RallarelApiService service = login("Admin", "Admin-StandIn-1");
		StorageCenter sc = StorageCenter.getList(service, null)[0];
		RallarelApiMethodException e = assertThrows(RallarelApiMethodException.class,
				() -> sc.getSubmitLicenseMethod(service, "any licence text").runMethod());
		assertEquals(ErrorStateEnum.MethodError, e.getErrorState());
	}

	@Test
	void modifiesDeletesAndRunsNamedCreates() throws Exception {
		StandInDataCollector own = new StandInDataCollector(StandInDataCollector.class.getClassLoader().getResourceAsStream(StandInDataCollector.SEED));
		own.start(0);
		try {
			RallarelApiService service = login(own, "Admin", "Admin-StandIn-1");
			StorageCenter sc = StorageCenter.getList(service, null)[0];
			ScVolume volume = sc.getVolumeList(service)[0];
			int replays = volume.getReplayList(service).length;
			volume.getCreateReplayMethod(service, "before the upgrade", 60).runMethod();
			assertEquals(replays + 1, volume.getReplayList(service).length);

			ScVolume.ScVolumeModifyMethod modify = volume.getModifyMethod(service);
			modify.setAttributeValue(ScVolume.ScVolumeModifyMethod.gName, "Renamed");
			modify.runMethod();
			assertEquals(List.of("Renamed", "Volume 2", "Volume Swap", "Volume Down"), names(sc.getVolumeList(service)));

			volume.getDeleteMethod(service).runMethod();
			assertEquals(List.of("Volume 2", "Volume Swap", "Volume Down"), names(sc.getVolumeList(service)));

			FluidFsCluster cluster = FluidFsCluster.getList(service, null)[0];
			int nasVolumes = cluster.getNasVolumeList(service).length;
			FluidFsCluster.FluidFsClusterCreateNasVolumeMethod create = cluster.getCreateNasVolumeMethod(service);
			create.setAttributeValue(FluidFsCluster.FluidFsClusterCreateNasVolumeMethod.gName, "Projects");
			create.runMethod();
			assertEquals(nasVolumes + 1, cluster.getNasVolumeList(service).length);
		} finally {
			own.stop();
		}
	}
}
