// Stand-in for the discovery of unconfigured arrays through the native host-setup library; it reports what it can reach.
package com.rallarel.setupapi;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.methodobjects.EmDiscoveredScDisk;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStatus;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStep;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The set-up library as Java can run it. The native library hears the announcements of
 * unconfigured arrays on the host's networks; Java has no way to receive them, so no array is
 * ever found here and requests about an array are refused as for one not discovered.
 */
public class RSWLibJavaImpl implements RSWLibInterface {

	public RSWLibJavaImpl() {
	}

	@Override
	public List<EmDiscoveredStorageCenter> discoverStorageCenters() {
		return new ArrayList<EmDiscoveredStorageCenter>();
	}

	@Override
	public EmDiscoveredStorageCenter discoverStorageCenterByMac(String macAddress) {
		return null;
	}

	@Override
	public void setIndicator(EmDiscoveredStorageCenter sc, boolean on) throws RallarelApiMethodException {
		throw notDiscovered(sc);
	}

	@Override
	public List<EmDiscoveredScDisk> getDisks(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException {
		throw notDiscovered(sc);
	}

	@Override
	public List<EmDiscoveredScInitialConfigStep> getInitialConfigSteps(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException {
		throw notDiscovered(sc);
	}

	@Override
	public EmDiscoveredScInitialConfigStatus getInitialConfigStatus(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException {
		throw notDiscovered(sc);
	}

	@Override
	public void initialize(EmDiscoveredStorageCenter sc,
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method) throws RallarelApiMethodException {
		throw notDiscovered(sc);
	}

	@Override
	public void testInitialize(EmDiscoveredStorageCenter sc,
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterTestConfigurationMethod method) throws RallarelApiMethodException {
		throw notDiscovered(sc);
	}

	private static RallarelApiMethodException notDiscovered(EmDiscoveredStorageCenter sc) {
		String serial = String.valueOf(sc.getScSerialNumber());
		return new RallarelApiMethodException(SetupApiMessageCatalog.getMessage(null, "Discovery_NotDiscovered", serial),
				ErrorStateEnum.ObjectNotAvailable, SetupApiMessageCatalog.getMessage(Locale.ENGLISH, "Discovery_NotDiscovered", serial));
	}
}
