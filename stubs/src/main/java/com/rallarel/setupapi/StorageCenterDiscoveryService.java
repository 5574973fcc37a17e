// Stand-in for the discovery of unconfigured arrays through the native host-setup library; it reports what it can reach.
package com.rallarel.setupapi;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.methodobjects.EmDiscoveredScDisk;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStatus;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStep;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.common.util.LoggingInterface;

import java.util.List;
import java.util.Locale;

/**
 * Discovers unconfigured arrays and runs their initial configuration through the host's set-up
 * library, logging each request. Errors are reported in the locale given.
 */
public class StorageCenterDiscoveryService {

	private static final int LOG_LEVEL = 2;

	private final RSWLibInterface rswLib;
	private final LoggingInterface logger;
	private final Locale locale;

	public StorageCenterDiscoveryService(RSWLibInterface rswLib, LoggingInterface logger, Locale locale) {
		this.rswLib = rswLib;
		this.logger = logger;
		this.locale = locale;
	}

	public List<EmDiscoveredStorageCenter> discoverStorageCenters() throws RallarelApiMethodException {
		List<EmDiscoveredStorageCenter> list = rswLib.discoverStorageCenters();
		log("Discovered Storage Centers [Count: " + list.size() + "]");
		return list;
	}

	public EmDiscoveredStorageCenter discoverStorageCenterByMac(
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterGetByMacAddressMethod method) throws RallarelApiMethodException {
		String mac = method.getMacAddress();
		EmDiscoveredStorageCenter sc = rswLib.discoverStorageCenterByMac(mac);
		log("Discover Storage Center by MAC address [MAC: " + mac + "] [Found: " + (sc != null) + "]");
		if (sc == null) {
			throw new RallarelApiMethodException(SetupApiMessageCatalog.getMessage(locale, "Discovery_NotFoundByMac", mac),
					ErrorStateEnum.ObjectNotAvailable, SetupApiMessageCatalog.getMessage(Locale.ENGLISH, "Discovery_NotFoundByMac", mac));
		}
		return sc;
	}

	public void startBlink(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException {
		log("Turn indicator on [SN: " + sc.getScSerialNumber() + "]");
		rswLib.setIndicator(sc, true);
	}

	public void stopBlink(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException {
		log("Turn indicator off [SN: " + sc.getScSerialNumber() + "]");
		rswLib.setIndicator(sc, false);
	}

	public List<EmDiscoveredScDisk> getDisks(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException {
		log("Get disks [SN: " + sc.getScSerialNumber() + "]");
		return rswLib.getDisks(sc);
	}

	public List<EmDiscoveredScInitialConfigStep> getInitialConfigTasks(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException {
		log("Get initial configuration steps [SN: " + sc.getScSerialNumber() + "]");
		return rswLib.getInitialConfigSteps(sc);
	}

	public EmDiscoveredScInitialConfigStatus getInitialConfigStatus(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException {
		log("Get initial configuration status [SN: " + sc.getScSerialNumber() + "]");
		return rswLib.getInitialConfigStatus(sc);
	}

	public void initialize(EmDiscoveredStorageCenter sc,
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method) throws RallarelApiMethodException {
		log("Run initial configuration [SN: " + sc.getScSerialNumber() + "]");
		rswLib.initialize(sc, method);
	}

	public void testInitialize(EmDiscoveredStorageCenter sc,
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterTestConfigurationMethod method) throws RallarelApiMethodException {
		log("Test initial configuration [SN: " + sc.getScSerialNumber() + "]");
		rswLib.testInitialize(sc, method);
	}

	private void log(String message) {
		if (logger != null) {
			logger.logMessage("StorageCenterDiscoveryService: " + message, LOG_LEVEL);
		}
	}
}
