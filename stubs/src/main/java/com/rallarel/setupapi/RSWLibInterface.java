// Stand-in for the discovery of unconfigured arrays through the native host-setup library; it reports what it can reach.
package com.rallarel.setupapi;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.EmDiscoveredScDisk;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStatus;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStep;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;

import java.util.List;

/** What the discovery service asks of the host's set-up library about unconfigured arrays. */
public interface RSWLibInterface {

	/** The unconfigured arrays that answer on this host's networks. */
	List<EmDiscoveredStorageCenter> discoverStorageCenters() throws RallarelApiMethodException;

	/** The unconfigured array with the MAC address, or null when none answers. */
	EmDiscoveredStorageCenter discoverStorageCenterByMac(String macAddress) throws RallarelApiMethodException;

	void setIndicator(EmDiscoveredStorageCenter sc, boolean on) throws RallarelApiMethodException;

	List<EmDiscoveredScDisk> getDisks(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException;

	List<EmDiscoveredScInitialConfigStep> getInitialConfigSteps(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException;

	EmDiscoveredScInitialConfigStatus getInitialConfigStatus(EmDiscoveredStorageCenter sc) throws RallarelApiMethodException;

	void initialize(EmDiscoveredStorageCenter sc, EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method)
			throws RallarelApiMethodException;

	void testInitialize(EmDiscoveredStorageCenter sc, EmDiscoveredStorageCenter.EmDiscoveredStorageCenterTestConfigurationMethod method)
			throws RallarelApiMethodException;
}
