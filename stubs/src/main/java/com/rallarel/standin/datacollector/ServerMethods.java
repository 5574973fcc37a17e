// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center servers, host setup and initial configuration.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;
import com.rallarel.api.methodobjects.DiscoveredScControllerPort;
import com.rallarel.api.methodobjects.DiscoveredScFaultDomain;
import com.rallarel.api.methodobjects.ScAdvancedMapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the named methods of servers, host setup and initial configuration do (see MethodRunner.NamedMethod). */
final class ServerMethods {

	private ServerMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("ScPhysicalServer$ScPhysicalServerAddToClusterMethod", (id, args) -> setServerParent(runner, id, args.get("ServerCluster")));
		runner.on("ScPhysicalServer$ScPhysicalServerRemoveFromClusterMethod", (id, args) -> setServerParent(runner, id, null));
		for (String server : new String[] { "ScPhysicalServer", "ScVirtualServer" }) {
			runner.on(server + "$" + server + "CreateMethod", (id, args) -> createServer(runner, server, id, args));
			runner.on(server + "$" + server + "AddHbaMethod", (id, args) -> addHba(runner, id, args));
			runner.on(server + "$" + server + "AddScServerHbaMethod", (id, args) -> assignHba(runner, id, (RallarelApiObjectInstance<?>) args.get("ServerHba"), true));
		}
		for (String server : new String[] { "ScPhysicalServer", "ScVirtualServer", "ScRemoteStorageCenter" }) {
			runner.on(server + "$" + server + "RemoveHbaMethod", (id, args) -> assignHba(runner, id, (RallarelApiObjectInstance<?>) args.get("ServerHba"), false));
		}
		runner.on("ScPhysicalServer$ScPhysicalServerConvertToVirtualMethod", (id, args) -> convert(runner, id, "ScPhysicalServer", "ScVirtualServer", args.get("Parent")));
		runner.on("ScVirtualServer$ScVirtualServerConvertToPhysicalMethod", (id, args) -> convert(runner, id, "ScVirtualServer", "ScPhysicalServer", null));
		runner.on("ScMappingProfile$ScMappingProfilePromoteToClusterMethod", (id, args) -> promote(runner, id));
		runner.on("ScMappingProfile$ScMappingProfileDemoteToClusterNodesMethod", (id, args) -> demote(runner, id));
		runner.on("ScMappingProfile$ScMappingProfileModifyAdvancedMethod", (id, args) -> setAdvancedMapping(runner, id, args.get("AdvancedMapping")));
		runner.on("ScHostCache$ScHostCacheCreateServerClusterMethod", (id, args) -> createHostCacheCluster(runner, id, args));
		runner.on("IscsiTargetLogin", (id, args) -> iscsiLogin(runner, String.valueOf(args.get("InitiatorName")), args.get("TargetAddress")));
		String discovered = "EmDiscoveredStorageCenter$EmDiscoveredStorageCenter";
		runner.on(discovered + "DiscoverStorageCentersMethod", (id, args) -> ApiAnswer.ofObjects(discovered(runner)));
		runner.on(discovered + "GetByMacAddressMethod", (id, args) -> byMacAddress(runner, String.valueOf(args.get("MacAddress"))));
		runner.on(discovered + "RequestIndicatorOnMethod", (id, args) -> setDiscovered(runner, id, "IndicatorOn", Boolean.TRUE));
		runner.on(discovered + "RequestIndicatorOffMethod", (id, args) -> setDiscovered(runner, id, "IndicatorOn", Boolean.FALSE));
		runner.on(discovered + "GetDiskListMethod", (id, args) -> ApiAnswer.ofObjects(partsOf(runner, "EmDiscoveredScDisk", id)));
		runner.on(discovered + "GetInitialConfigStepsMethod", (id, args) -> ApiAnswer.ofObjects(partsOf(runner, "EmDiscoveredScInitialConfigStep", id)));
		runner.on(discovered + "GetInitialConfigStatusMethod", (id, args) -> initialConfigStatus(runner, id));
		runner.on(discovered + "InitializeConfigurationMethod", (id, args) -> initialize(runner, id, args));
		runner.on("EmUser$EmUserAddStorageCenterMethod", (id, args) -> addStorageCenter(runner, String.valueOf(args.get("HostOrIpAddress"))));
		runner.on("ScConfiguration$ScConfigurationAddFinishedInitialConfigurationTasksMethod", (id, args) -> finishInitialConfigurationTasks(runner, id, args.get("Tasks")));
	}

	/** Sets (or, with null, clears) the server cluster a physical server belongs to. */
	private static ApiAnswer setServerParent(MethodRunner runner, String serverId, Object cluster) {
		Map<String, Object> server = runner.store().values("ScPhysicalServer", serverId);
		if (server == null) {
			return MethodRunner.notAvailable("ScPhysicalServer", serverId);
		}
		server.put("Parent", cluster);
		return MethodRunner.success(runner.store().get("ScPhysicalServer", serverId));
	}

	/**
	 * Creates a server as any object is made (MethodRunner.create): Up, with the connectivity of its HBAs (it has none yet);
	 * until it has HBAs, one with a "Parent" (a virtual server's host, a node's cluster) has its parent's connectivity and
	 * port types, and, sent none, its parent's folder.
	 */
	private static ApiAnswer createServer(MethodRunner runner, String type, String targetId, Map<String, Object> args) {
		ApiAnswer created = runner.create(type, RallarelApiTypeRegistry.getType(type), targetId, args);
		if (created.isError() || created.getObject() == null) {
			return created;
		}
		String id = String.valueOf(created.getObject().getValues().get("InstanceId"));
		Map<String, Object> server = runner.store().values(type, id);
		server.put("Status", MethodRunner.parse(type, "Status", "Up"));
		server.put("StatusMessage", "");
		setConnectivity(runner, id, server);
		Map<String, Object> parent = args.get("Parent") instanceof RallarelApiObjectInstance
				? runner.store().values("ScServer", ((RallarelApiObjectInstance<?>) args.get("Parent")).getInstanceId()) : null;
		if (parent != null) {
			server.put("Connectivity", parent.get("Connectivity"));
			server.put("PortType", parent.get("PortType") instanceof List ? new ArrayList<Object>((List<?>) parent.get("PortType")) : null);
			if (server.get("ServerFolder") == null) {
				server.put("ServerFolder", parent.get("ServerFolder"));
			}
		}
		return MethodRunner.success(runner.store().get(type, id));
	}

	/**
	 * Gives the server the HBA named "WwnOrIscsiName": the Storage Center's HBA of that name that no server
	 * holds, or a new one of the port type "HbaPortType" that no port has seen yet (Down); a new iSCSI one has that
	 * name as its iSCSI name, and the "IscsiIpAddress" sent (none: "").
	 */
	private static ApiAnswer addHba(MethodRunner runner, String serverId, Map<String, Object> args) {
		Map<String, Object> server = runner.store().values("ScServer", serverId);
		if (server == null) {
			return MethodRunner.notAvailable("ScServer", serverId);
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", server.get("ScSerialNumber"));
		filter.put("Name", args.get("WwnOrIscsiName"));
		filter.put("Server", null);
		List<ApiValueRecord> known = runner.store().list("ScServerHba", filter);
		if (!known.isEmpty()) {
			return assignHba(runner, serverId, MethodRunner.instanceOf("ScServerHba", known.get(0).getValues()), true);
		}
		String name = String.valueOf(args.get("WwnOrIscsiName"));
		Map<String, Object> hba = runner.storageCenterObject("ScServerHba", server, name);
		long index = Long.parseLong(String.valueOf(hba.get("InstanceId")).substring(String.valueOf(server.get("ScSerialNumber")).length() + 1));
		hba.put("Name", name);
		hba.put("Index", Long.valueOf(index));
		hba.put("HashIndex", Long.valueOf(index));
		hba.put("Server", MethodRunner.instanceOf(runner.store().get("ScServer", serverId).getTypeName(), server));
		hba.put("PortType", args.get("HbaPortType"));
		hba.put("PortWwnList", MethodRunner.parse("ScServerHba", "PortWwnList", name));
		if (String.valueOf(args.get("HbaPortType")).equals("Iscsi")) {
			hba.put("IscsiName", name);
			hba.put("IscsiIpAddress", args.get("IscsiIpAddress") == null ? "" : args.get("IscsiIpAddress"));
		} else {
			hba.put("IscsiIpAddress", args.get("IscsiIpAddress"));
		}
		hba.put("Connectivity", MethodRunner.parse("ScServerHba", "Connectivity", "Down"));
		hba.put("RemoteStorageCenter", Boolean.FALSE);
		runner.store().put("ScServerHba", hba);
		setConnectivity(runner, serverId, server);
		return MethodRunner.success(runner.store().get("ScServerHba", String.valueOf(hba.get("InstanceId"))));
	}

	/**
	 * A host's iSCSI initiator logged in to the target address (sent by the host stand-ins): the Storage Center
	 * whose iSCSI fault domain has that target sees the initiator as an HBA that is up (the one of its name, or a
	 * new one that no server holds), with an up path to each port of that fault domain.
	 */
	private static ApiAnswer iscsiLogin(MethodRunner runner, String initiator, Object targetAddress) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("TargetIpv4Address", targetAddress);
		List<ApiValueRecord> domains = runner.store().list("ScIscsiFaultDomain", filter);
		if (domains.isEmpty()) {
			return ApiAnswer.error("MethodError", "No iSCSI target answers at " + targetAddress, null);
		}
		Map<String, Object> hba = null;
		for (ApiValueRecord domain : domains) {
			Map<String, Object> fd = domain.getValues();
			filter.clear();
			filter.put("ScSerialNumber", fd.get("ScSerialNumber"));
			filter.put("IscsiName", initiator);
			List<ApiValueRecord> known = runner.store().list("ScServerHba", filter);
			if (known.isEmpty()) {
				hba = runner.storageCenterObject("ScServerHba", fd, initiator);
				long index = Long.parseLong(String.valueOf(hba.get("InstanceId")).substring(String.valueOf(fd.get("ScSerialNumber")).length() + 1));
				hba.put("Name", initiator);
				hba.put("IscsiName", initiator);
				hba.put("IscsiIpAddress", "");
				hba.put("Index", Long.valueOf(index));
				hba.put("HashIndex", Long.valueOf(index));
				hba.put("PortType", MethodRunner.parse("ScServerHba", "PortType", "Iscsi"));
				hba.put("RemoteStorageCenter", Boolean.FALSE);
				runner.store().put("ScServerHba", hba);
			} else {
				hba = runner.store().values("ScServerHba", String.valueOf(known.get(0).getValues().get("InstanceId")));
			}
			hba.put("Connectivity", MethodRunner.parse("ScServerHba", "Connectivity", "Up"));
			Object ports = fd.get("PhysicalPorts");
			for (Object port : ports instanceof List ? (List<?>) ports : new ArrayList<Object>()) {
				Map<String, Object> portValues = runner.store().values("ScControllerPort", ((RallarelApiObjectInstance<?>) port).getInstanceId());
				filter.clear();
				filter.put("ServerHba", MethodRunner.instanceOf("ScServerHba", hba));
				filter.put("ControllerPort", port);
				if (portValues != null && runner.store().list("ScServerHbaPath", filter).isEmpty()) {
					Map<String, Object> path = runner.storageCenterObject("ScServerHbaPath", fd, initiator + " to " + portValues.get("Name"));
					path.put("ServerHba", MethodRunner.instanceOf("ScServerHba", hba));
					path.put("ControllerPort", port);
					path.put("Controller", portValues.get("Controller"));
					path.put("PathStatus", MethodRunner.parse("ScServerHbaPath", "PathStatus", "Up"));
					runner.store().put("ScServerHbaPath", path);
				}
			}
		}
		return MethodRunner.success(runner.store().get("ScServerHba", String.valueOf(hba.get("InstanceId"))));
	}

	/** Gives the HBA to the server, or takes it from the server (the Storage Center still knows it). */
	private static ApiAnswer assignHba(MethodRunner runner, String serverId, RallarelApiObjectInstance<?> hbaRef, boolean add) {
		Map<String, Object> server = runner.store().values("ScServer", serverId);
		Map<String, Object> hba = hbaRef == null ? null : runner.store().values("ScServerHba", hbaRef.getInstanceId());
		if (server == null || hba == null) {
			return server == null ? MethodRunner.notAvailable("ScServer", serverId) : MethodRunner.notAvailable("ScServerHba", hbaRef == null ? null : hbaRef.getInstanceId());
		}
		hba.put("Server", add ? MethodRunner.instanceOf(runner.store().get("ScServer", serverId).getTypeName(), server) : null);
		setConnectivity(runner, serverId, server);
		return MethodRunner.success(runner.store().get("ScServerHba", hbaRef.getInstanceId()));
	}

	/**
	 * A server's connectivity follows its HBAs': Up when all are up, Down when none is (or it has none), else Partial; so do
	 * its port types, those of its HBAs (kept while it has none).
	 */
	private static void setConnectivity(MethodRunner runner, String serverId, Map<String, Object> server) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("Server", MethodRunner.instanceOf(runner.store().get("ScServer", serverId).getTypeName(), server));
		int up = 0;
		List<Object> portTypes = new ArrayList<Object>();
		List<ApiValueRecord> hbas = runner.store().list("ScServerHba", filter);
		for (ApiValueRecord hba : hbas) {
			up += String.valueOf(hba.getValues().get("Connectivity")).equals("Up") ? 1 : 0;
			if (hba.getValues().get("PortType") != null && !portTypes.contains(hba.getValues().get("PortType"))) {
				portTypes.add(hba.getValues().get("PortType"));
			}
		}
		server.put("Connectivity", MethodRunner.parse("ScServer", "Connectivity", up == 0 ? "Down" : up == hbas.size() ? "Up" : "Partial"));
		if (!portTypes.isEmpty()) {
			server.put("PortType", portTypes);
		}
	}

	/**
	 * Makes the server one of the other kind, with the same instance id: a virtual server of the host
	 * "Parent", or a physical server in the folder of the host it ran on.
	 */
	private static ApiAnswer convert(MethodRunner runner, String serverId, String from, String to, Object parent) {
		Map<String, Object> server = runner.store().values(from, serverId);
		if (server == null) {
			return MethodRunner.notAvailable(from, serverId);
		}
		if (parent == null) {
			Object host = server.get("Parent");
			Map<String, Object> hostValues = host instanceof RallarelApiObjectInstance ? runner.store().values("ScServer", ((RallarelApiObjectInstance<?>) host).getInstanceId()) : null;
			server.put("ServerFolder", hostValues == null ? null : hostValues.get("ServerFolder"));
		} else {
			server.remove("ServerFolder");
		}
		server.put("Parent", parent);
		server.put("Type", MethodRunner.parse(to, "Type", to.equals("ScVirtualServer") ? "Virtual" : "Physical"));
		server.put("ObjectType", to);
		runner.store().remove(from, serverId);
		runner.store().put(to, server);
		return MethodRunner.success(runner.store().get(to, serverId));
	}

	/** A server cluster of the host cache, with its OS, named as sent; the servers of "ServerList" join it. */
	private static ApiAnswer createHostCacheCluster(MethodRunner runner, String hostCacheId, Map<String, Object> args) {
		Map<String, Object> hostCache = runner.store().values("ScHostCache", hostCacheId);
		if (hostCache == null) {
			return MethodRunner.notAvailable("ScHostCache", hostCacheId);
		}
		Map<String, Object> cluster = runner.storageCenterObject("ScServerCluster", hostCache, String.valueOf(args.get("Name")));
		String id = String.valueOf(cluster.get("InstanceId"));
		for (String name : new String[] { "Name", "Notes", "AlertOnConnectivity" }) {
			cluster.put(name, args.get(name));
		}
		for (String name : new String[] { "OperatingSystem", "Status", "Connectivity", "PortType" }) {
			cluster.put(name, hostCache.get(name));
		}
		cluster.put("Index", Long.valueOf(id.substring(id.indexOf('.') + 1)));
		cluster.put("Type", MethodRunner.parse("ScServerCluster", "Type", "Cluster"));
		cluster.put("Parent", MethodRunner.instanceOf("ScHostCache", hostCache));
		cluster.put("HostCacheIndex", hostCache.get("Index"));
		cluster.put("DeleteAllowed", Boolean.TRUE);
		runner.store().put("ScServerCluster", cluster);
		runner.addStorageUsage("ScServerCluster", cluster);
		Object servers = args.get("ServerList");
		for (Object server : servers instanceof List ? (List<?>) servers : new ArrayList<Object>()) {
			Map<String, Object> values = runner.store().values("ScServer", ((RallarelApiObjectInstance<?>) server).getInstanceId());
			if (values != null) {
				values.put("Parent", MethodRunner.instanceOf("ScServerCluster", cluster));
			}
		}
		return MethodRunner.success(runner.store().get("ScServerCluster", id));
	}

	/**
	 * The mapping's advanced settings (LUN, paths, read-only...) become the ones sent; the LUN sent is the one requested and
	 * used, also by each of its paths (the per-path mappings of the volume to the server, named by their LUN).
	 */
	private static ApiAnswer setAdvancedMapping(MethodRunner runner, String profileId, Object advanced) {
		Map<String, Object> profile = runner.store().values("ScMappingProfile", profileId);
		if (profile == null) {
			return MethodRunner.notAvailable("ScMappingProfile", profileId);
		}
		profile.put("AdvancedMapping", advanced);
		Object lun = advanced instanceof ScAdvancedMapping ? ((ScAdvancedMapping) advanced).getAttributeValue(ScAdvancedMapping.gPreferredLun) : null;
		if (lun != null) {
			profile.put("LunRequested", String.valueOf(lun));
			profile.put("LunUsed", String.valueOf(lun));
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put("Volume", profile.get("Volume"));
			filter.put("Server", profile.get("Server"));
			for (ApiValueRecord path : runner.store().list("ScMapping", filter)) {
				Map<String, Object> mapping = runner.store().values("ScMapping", String.valueOf(path.getValues().get("InstanceId")));
				mapping.put("Lun", lun);
				mapping.put("InstanceName", String.valueOf(mapping.get("InstanceName")).replaceAll("\\(LUN \\d+\\)$", "(LUN " + lun + ")"));
			}
		}
		return MethodRunner.success(runner.store().get("ScMappingProfile", profileId));
	}

	/** The mapping of a volume to a cluster node becomes the mapping of the volume to the node's cluster. */
	private static ApiAnswer promote(MethodRunner runner, String profileId) {
		Map<String, Object> profile = runner.store().values("ScMappingProfile", profileId);
		Map<String, Object> server = profile == null ? null : serverOf(runner, profile);
		if (server == null || !(server.get("Parent") instanceof RallarelApiObjectInstance)) {
			return MethodRunner.notAvailable("ScMappingProfile", profileId);
		}
		RallarelApiObjectInstance<?> cluster = (RallarelApiObjectInstance<?>) server.get("Parent");
		profile.put("Server", cluster);
		profile.put("InstanceName", ((RallarelApiObjectInstance<?>) profile.get("Volume")).getInstanceName() + " to " + cluster.getInstanceName());
		profile.put("PromoteAllowed", Boolean.FALSE);
		profile.put("DemoteAllowed", Boolean.TRUE);
		Map<String, Object> clusterValues = runner.store().values("ScServer", cluster.getInstanceId());
		if (clusterValues != null) {
			clusterValues.put("Mapped", Boolean.TRUE);
		}
		return MethodRunner.success(runner.store().get("ScMappingProfile", profileId));
	}

	/** The mapping of a volume to a cluster becomes one mapping of the volume to each node of the cluster. */
	private static ApiAnswer demote(MethodRunner runner, String profileId) {
		Map<String, Object> profile = runner.store().values("ScMappingProfile", profileId);
		Map<String, Object> cluster = profile == null ? null : serverOf(runner, profile);
		if (cluster == null) {
			return MethodRunner.notAvailable("ScMappingProfile", profileId);
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("Parent", profile.get("Server"));
		Map<String, Object> mapping = profile;
		for (ApiValueRecord node : runner.store().list("ScServer", filter)) {
			if (mapping == null) {
				mapping = runner.storageCenterObject("ScMappingProfile", profile, null);
				String id = String.valueOf(mapping.get("InstanceId"));
				mapping.putAll(profile);
				mapping.put("InstanceId", id);
				mapping.put("Index", Long.valueOf(id.substring(id.indexOf('.') + 1)));
			}
			mapping.put("Server", MethodRunner.instanceOf(node.getTypeName(), node.getValues()));
			mapping.put("InstanceName", ((RallarelApiObjectInstance<?>) profile.get("Volume")).getInstanceName() + " to " + node.getValues().get("Name"));
			mapping.put("PromoteAllowed", Boolean.TRUE);
			mapping.put("DemoteAllowed", Boolean.FALSE);
			runner.store().put("ScMappingProfile", mapping);
			mapping = null;
		}
		cluster.put("Mapped", Boolean.FALSE);
		return MethodRunner.success(runner.store().get("ScMappingProfile", profileId));
	}

	/** The discovered Storage Center one of whose MAC addresses is the one asked for (in any case); none when no such one answers. */
	private static ApiAnswer byMacAddress(MethodRunner runner, String macAddress) {
		for (ApiValueRecord sc : discovered(runner)) {
			for (String mac : String.valueOf(sc.getValues().get("MacAddresses")).split("[,; ]+")) {
				if (mac.equalsIgnoreCase(macAddress.trim())) {
					return MethodRunner.success(sc);
				}
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * The discovered Storage Centers, each with its fault domains: unless it has them already, the DiscoveredScFaultDomain
	 * parts of it ("serial.n"), each with its DiscoveredScControllerPort parts ("serial.n.m").
	 */
	private static List<ApiValueRecord> discovered(MethodRunner runner) {
		for (ApiValueRecord sc : runner.store().list("EmDiscoveredStorageCenter", null)) {
			if (sc.getValues().get("FaultDomains") == null) {
				String id = String.valueOf(sc.getValues().get("InstanceId"));
				List<DiscoveredScFaultDomain> domains = new ArrayList<DiscoveredScFaultDomain>();
				for (ApiValueRecord part : partsOf(runner, "DiscoveredScFaultDomain", id)) {
					Map<String, Object> values = new LinkedHashMap<String, Object>(part.getValues());
					List<DiscoveredScControllerPort> ports = new ArrayList<DiscoveredScControllerPort>();
					for (ApiValueRecord port : partsOf(runner, "DiscoveredScControllerPort", String.valueOf(values.get("InstanceId")))) {
						ports.add(RallarelApiObject.create(DiscoveredScControllerPort.class, new LinkedHashMap<String, Object>(port.getValues()), null));
					}
					values.put("Ports", ports);
					domains.add(RallarelApiObject.create(DiscoveredScFaultDomain.class, values, null));
				}
				runner.store().values("EmDiscoveredStorageCenter", id).put("FaultDomains", domains);
			}
		}
		return runner.store().list("EmDiscoveredStorageCenter", null);
	}

	private static ApiAnswer setDiscovered(MethodRunner runner, String id, String attribute, Object value) {
		Map<String, Object> sc = runner.store().values("EmDiscoveredStorageCenter", id);
		if (sc == null) {
			return MethodRunner.notAvailable("EmDiscoveredStorageCenter", id);
		}
		sc.put(attribute, value);
		return MethodRunner.success(runner.store().get("EmDiscoveredStorageCenter", id));
	}

	/** The objects of the type that belong to the discovered Storage Center: their ids are its id, a dot and a number. */
	private static List<ApiValueRecord> partsOf(MethodRunner runner, String type, String id) {
		List<ApiValueRecord> parts = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord part : runner.store().list(type, null)) {
			if (String.valueOf(part.getValues().get("InstanceId")).startsWith(id + ".")) {
				parts.add(part);
			}
		}
		return parts;
	}

	/** Where the initial configuration of the discovered Storage Center stands: its steps, and Idle unless one is running or failed. */
	private static ApiAnswer initialConfigStatus(MethodRunner runner, String id) {
		if (runner.store().get("EmDiscoveredStorageCenter", id) == null) {
			return MethodRunner.notAvailable("EmDiscoveredStorageCenter", id);
		}
		List<ApiValueRecord> steps = partsOf(runner, "EmDiscoveredScInitialConfigStep", id);
		List<Object> stepObjects = new ArrayList<Object>();
		String status = "Idle";
		for (ApiValueRecord step : steps) {
			stepObjects.add(RallarelApiObject.create(RallarelApiTypeRegistry.getType(step.getTypeName()), step.getValues(), null));
			String stepStatus = String.valueOf(step.getValues().get("Status"));
			status = stepStatus.equals("Failed") || stepStatus.equals("InProgress") && !status.equals("Failed") ? stepStatus : status;
		}
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("InstanceId", id);
		values.put("Status", MethodRunner.parse("EmDiscoveredScInitialConfigStatus", "Status", status));
		values.put("Steps", stepObjects);
		return ApiAnswer.ofObject(new ApiValueRecord("EmDiscoveredScInitialConfigStatus", values));
	}

	/**
	 * Initializes the discovered Storage Center with the method's settings: its management address (and the fault
	 * domains set up, where sent) is set and each of its initial configuration steps is done.
	 */
	private static ApiAnswer initialize(MethodRunner runner, String id, Map<String, Object> args) {
		Map<String, Object> sc = runner.store().values("EmDiscoveredStorageCenter", id);
		if (sc == null) {
			return MethodRunner.notAvailable("EmDiscoveredStorageCenter", id);
		}
		sc.put("ManagementIpv4Address", args.get("ManagementIpv4Address"));
		sc.put("InstanceName", args.get("StorageCenterName"));
		if (args.get("FaultDomains") != null) {
			sc.put("FaultDomains", args.get("FaultDomains"));
		}
		sc.put("Status", MethodRunner.parse("EmDiscoveredStorageCenter", "Status", "InitializationInProgress"));
		for (ApiValueRecord step : partsOf(runner, "EmDiscoveredScInitialConfigStep", id)) {
			runner.store().values("EmDiscoveredScInitialConfigStep", String.valueOf(step.getValues().get("InstanceId")))
					.put("Status", MethodRunner.parse("EmDiscoveredScInitialConfigStep", "Status", "Complete"));
		}
		return MethodRunner.success(runner.store().get("EmDiscoveredStorageCenter", id));
	}

	/**
	 * The Data Collector takes on the Storage Center that answers at the address: one it already has, or a discovered
	 * one initialized with that management address, which then is no longer unconfigured.
	 */
	private static ApiAnswer addStorageCenter(MethodRunner runner, String address) {
		for (ApiValueRecord sc : runner.store().list("StorageCenter", null)) {
			if (address.equals(sc.getValues().get("HostOrIpAddress")) || address.equals(sc.getValues().get("ManagementIp"))) {
				return MethodRunner.success(sc);
			}
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ManagementIpv4Address", address);
		for (ApiValueRecord discovered : runner.store().list("EmDiscoveredStorageCenter", filter)) {
			Map<String, Object> found = discovered.getValues();
			String serial = String.valueOf(found.get("ScSerialNumber"));
			Map<String, Object> sc = new LinkedHashMap<String, Object>();
			for (String[] value : new String[][] { { "InstanceId", serial }, { "SerialNumber", serial }, { "ScSerialNumber", serial },
					{ "HostOrIpAddress", address }, { "ManagementIp", address }, { "Status", "Up" }, { "Connected", "true" },
					{ "UserConnected", "true" }, { "OperationMode", "Normal" }, { "StatusMessage", "" }, { "ConnectionError", "" },
					{ "RemoteDataCollectorConnectionError", "" }, { "RemoteDataCollectorHostOrIpAddress", "" }, { "LoginBannerMessage", "" },
					{ "RequiresInitialConfiguration", "true" } }) {
				sc.put(value[0], MethodRunner.parse("StorageCenter", value[0], value[1]));
			}
			for (String name : new String[] { "InstanceName", "Name", "ScName" }) {
				sc.put(name, found.get("InstanceName"));
			}
			runner.store().put("StorageCenter", sc);
			runner.store().remove("EmDiscoveredStorageCenter", serial);
			return MethodRunner.success(runner.store().get("StorageCenter", serial));
		}
		return ApiAnswer.error("MethodError", "No Storage Center answers at " + address, null);
	}

	/**
	 * The tasks sent join the Storage Center's finished initial configuration tasks; once Update Storage Center, the last
	 * task of an initial configuration, is among them, the Storage Center no longer requires initial configuration.
	 */
	private static ApiAnswer finishInitialConfigurationTasks(MethodRunner runner, String id, Object tasks) {
		Map<String, Object> configuration = runner.store().values("ScConfiguration", id);
		if (configuration == null) {
			return MethodRunner.notAvailable("ScConfiguration", id);
		}
		List<Object> finished = new ArrayList<Object>();
		if (configuration.get("FinishedInitialConfigurationTasks") instanceof List) {
			finished.addAll((List<?>) configuration.get("FinishedInitialConfigurationTasks"));
		}
		boolean updated = false;
		for (Object task : tasks instanceof List ? (List<?>) tasks : new ArrayList<Object>()) {
			if (!finished.contains(task)) {
				finished.add(task);
			}
		}
		for (Object task : finished) {
			updated |= String.valueOf(task).equals("UpdateStorageCenter");
		}
		configuration.put("FinishedInitialConfigurationTasks", finished);
		Map<String, Object> sc = runner.store().values("StorageCenter", String.valueOf(configuration.get("ScSerialNumber")));
		if (sc != null && updated) {
			sc.put("RequiresInitialConfiguration", Boolean.FALSE);
		}
		return MethodRunner.success(runner.store().get("ScConfiguration", id));
	}

	private static Map<String, Object> serverOf(MethodRunner runner, Map<String, Object> profile) {
		Object server = profile.get("Server");
		return server instanceof RallarelApiObjectInstance ? runner.store().values("ScServer", ((RallarelApiObjectInstance<?>) server).getInstanceId()) : null;
	}
}
