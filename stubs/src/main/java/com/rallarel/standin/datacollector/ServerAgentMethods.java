// Stand-in for the Data Collector server (not rebuilt): the named methods of server agents and monitoring.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the named methods of server agents and monitoring do (see MethodRunner.NamedMethod). */
final class ServerAgentMethods {

	private ServerAgentMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("SaFolder$SaFolderCreateMethod", (id, args) -> createFolder(runner, args));
		runner.on("SaWindowsServer$SaWindowsServerAddMethod", (id, args) -> addServer(runner, "SaWindowsServer", "Windows", args));
		runner.on("SaVmWareVCenterServer$SaVmWareVCenterServerAddMethod", (id, args) -> addServer(runner, "SaVmWareVCenterServer", "VmWareVCenter", args));
		runner.on("SaVmWareEsxServer$SaVmWareEsxServerAddMethod", (id, args) -> addServer(runner, "SaVmWareEsxServer", "VmWareEsx", args));
		runner.on("SaZnasServer$SaZnasServerAddMethod", (id, args) -> addServer(runner, "SaZnasServer", "zNas", args));
		for (String type : new String[] { "SaWindowsServer", "SaVmWareVCenterServer", "SaVmWareEsxServer", "SaZnasServer" }) {
			runner.on(type + "$" + type + "ReconnectMethod", (id, args) -> reconnect(runner, type, id, args));
		}
		for (String type : new String[] { "SaWindowsServer", "SaWindowsCluster", "SaVmWareVCenterServer", "SaVmWareEsxServer", "SaZnasServer" }) {
			runner.on(type + "$" + type + "UpdateInformationMethod", (id, args) -> setValue(runner, type, id, "LastUpdate", new Date()));
		}
		runner.on("SaSettings$SaSettingsUpdateInformationOnAllServersMethod", (id, args) -> updateAllServers(runner));
		runner.on("SaIpmiConfiguration$SaIpmiConfigurationUpdateInformationMethod", (id, args) -> ipmiUpdate(runner, id, args));
		runner.on("SaIpmiConfiguration$SaIpmiConfigurationReconnectMethod", (id, args) -> ipmiStatus(runner, id, args, "Connected", Boolean.TRUE));
		runner.on("SaIpmiConfiguration$SaIpmiConfigurationPowerOnMethod", (id, args) -> ipmiStatus(runner, id, args, "PowerState", "On"));
		runner.on("SaIpmiConfiguration$SaIpmiConfigurationPowerOffMethod", (id, args) -> ipmiStatus(runner, id, args, "PowerState", "Off"));
		runner.on("SaIpmiConfiguration$SaIpmiConfigurationClearSelMethod", (id, args) -> clearSel(runner, id));
		for (String type : new String[] { "SaWindowsServer", "SaWindowsCluster", "SaVmWareEsxServer", "SaVmWareCluster", "SaVmWareVirtualMachine" }) {
			runner.on(type + "$" + type + "GetRecommendedStorageCenterMethod", (id, args) -> recommendedStorageCenter(runner, type, id));
		}
		runner.on("SaWindowsServer$SaWindowsServerGetAvailableDriveListMethod", (id, args) -> ApiAnswer.ofValue(String.join(", ", freeDrives(runner, id))));
		runner.on("SaWindowsServer$SaWindowsServerCheckIfMountPointAvailableMethod", (id, args) -> ApiAnswer.ofValue(Boolean.valueOf(!usedDrives(runner, id).contains(args.get("MountPoint")))));
		runner.on("SaWindowsVolume$SaWindowsVolumeCreateMethod", (id, args) -> createWindowsVolume(runner, args));
		runner.on("SaWindowsClusterVolume$SaWindowsClusterVolumeCreateMethod", (id, args) -> createClusterVolume(runner, args));
		runner.on("SaWindowsVolume$SaWindowsVolumeSpaceRecoveryMethod", (id, args) -> spaceRecovery(runner, id));
		for (String type : new String[] { "SaWindowsVolume", "SaVmWareDatastore" }) {
			runner.on(type + "$" + type + "DeleteMethod", (id, args) -> deleteVolume(runner, type, id, args));
		}
		runner.on("SaVmWareDatastore$SaVmWareDatastoreCreateMethod", (id, args) -> createDatastore(runner, args));
		runner.on("SaVmWareVirtualMachine$SaVmWareVirtualMachineCreateRdmVolumeMethod", (id, args) -> createRdmVolume(runner, id, args));
		runner.on("SaVirtualMachine$SaVirtualMachineAssignScVirtualServerMethod", (id, args) -> assignScServer(runner, id, args.get("ScVirtualServer")));
		runner.on("SaVirtualMachine$SaVirtualMachineCreateScVirtualServerMethod", (id, args) -> createScVirtualServer(runner, id, args));
		runner.on("SaWindowsServer$SaWindowsServerAddManualScServerMethod", (id, args) -> manualScServer(runner, id, args.get("ScServer"), true));
		runner.on("SaWindowsServer$SaWindowsServerRemoveManualScServerMethod", (id, args) -> manualScServer(runner, id, args.get("ScServer"), false));
		runner.on("SaVmWareDatastore$SaVmWareDatastoreExpandMethod", (id, args) -> expandDatastore(runner, id, (StorageSize) args.get("NewSize")));
	}

	/** The next free index of the objects of the type (and of its subtypes). */
	private static long nextIndex(ObjectStore store, String type) {
		long index = 1;
		for (ApiValueRecord object : store.list(type, null)) {
			Object used = object.getValues().get("Index");
			if (used instanceof Number) {
				index = Math.max(index, ((Number) used).longValue() + 1);
			}
		}
		return index;
	}

	private static ApiAnswer setValue(MethodRunner runner, String type, String id, String attribute, Object value) {
		Map<String, Object> values = runner.store().values(type, id);
		if (values == null) {
			return MethodRunner.notAvailable(type, id);
		}
		values.put(attribute, value);
		return MethodRunner.success(runner.store().get(type, id));
	}

	/** Updates the information of every server agent: each was updated now. */
	private static ApiAnswer updateAllServers(MethodRunner runner) {
		Date now = new Date();
		for (ApiValueRecord server : runner.store().list("SaServer", null)) {
			runner.store().values(server.getTypeName(), String.valueOf(server.getValues().get("InstanceId"))).put("LastUpdate", now);
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The Storage Center of the object's first Storage Center server ("serial.index"), else the first Storage Center. */
	private static ApiAnswer recommendedStorageCenter(MethodRunner runner, String type, String id) {
		Map<String, Object> object = runner.store().values(type, id);
		if (object == null) {
			return MethodRunner.notAvailable(type, id);
		}
		Object servers = object.get("ScServerInstances");
		if (servers instanceof List && !((List<?>) servers).isEmpty()) {
			String first = String.valueOf(((List<?>) servers).get(0));
			ApiValueRecord sc = runner.store().get("StorageCenter", first.substring(0, first.indexOf('.') < 0 ? first.length() : first.indexOf('.')));
			if (sc != null) {
				return MethodRunner.success(sc);
			}
		}
		List<ApiValueRecord> all = runner.store().list("StorageCenter", null);
		return all.isEmpty() ? ApiAnswer.ofValue(null) : MethodRunner.success(all.get(0));
	}

	/** The drives and mount points of the server's volumes. */
	private static List<Object> usedDrives(MethodRunner runner, String serverId) {
		Map<String, Object> server = runner.store().values("SaWindowsServer", serverId);
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ServerIndex", server == null ? null : server.get("Index"));
		List<Object> used = new ArrayList<Object>();
		for (ApiValueRecord volume : runner.store().list("SaWindowsVolume", filter)) {
			used.add(volume.getValues().get("Name"));
		}
		return used;
	}

	/** The drive letters D: to Z: that no volume of the server uses, as "F:\". */
	private static List<String> freeDrives(MethodRunner runner, String serverId) {
		List<Object> used = usedDrives(runner, serverId);
		List<String> free = new ArrayList<String>();
		for (char letter = 'D'; letter <= 'Z'; letter++) {
			if (!used.contains(letter + ":\\")) {
				free.add(letter + ":\\");
			}
		}
		return free;
	}

	/**
	 * Creates, formats and mounts a volume on a Windows server: a new Windows volume of the server (Server) with
	 * the label and size sent, on the drive or mount point sent or else the server's first free drive, empty,
	 * using the server's space-recovery schedule.
	 */
	private static ApiAnswer createWindowsVolume(MethodRunner runner, Map<String, Object> args) {
		RallarelApiObjectInstance<?> serverRef = (RallarelApiObjectInstance<?>) args.get("Server");
		Map<String, Object> server = serverRef == null ? null : runner.store().values("SaWindowsServer", serverRef.getInstanceId());
		if (server == null) {
			return MethodRunner.notAvailable("SaWindowsServer", serverRef == null ? null : serverRef.getInstanceId());
		}
		Object drive = args.get("DriveOrMountPoint");
		if (drive == null || String.valueOf(drive).isEmpty()) {
			List<String> free = freeDrives(runner, serverRef.getInstanceId());
			drive = free.isEmpty() ? "" : free.get(0);
		}
		long index = nextIndex(runner.store(), "SaVolume");
		Map<String, Object> volume = new LinkedHashMap<String, Object>();
		volume.put("InstanceId", "SaWindowsVolume." + index);
		volume.put("InstanceName", drive);
		volume.put("ObjectType", "SaWindowsVolume");
		volume.put("Index", Long.valueOf(index));
		volume.put("Name", drive);
		volume.put("Label", args.get("Label"));
		volume.put("ServerIndex", server.get("Index"));
		volume.put("Server", MethodRunner.instanceOf("SaWindowsServer", server));
		volume.put("Status", MethodRunner.parse("SaWindowsVolume", "Status", "Up"));
		volume.put("TotalSpace", args.get("TotalSpace"));
		volume.put("UsedSpace", MethodRunner.parse("SaWindowsVolume", "UsedSpace", "0"));
		volume.put("LastUpdate", new Date());
		volume.put("SupportsSpaceRecovery", server.get("SupportsSpaceRecovery"));
		volume.put("UseServerSpaceRecoverySchedule", Boolean.TRUE);
		volume.put("SpaceRecoverySchedule", server.get("SpaceRecoverySchedule"));
		onScVolume(runner, volume, args.get("StorageCenter"), args.get("Label"), args.get("TotalSpace"));
		runner.store().put("SaWindowsVolume", volume);
		return MethodRunner.success(runner.store().get("SaWindowsVolume", "SaWindowsVolume." + index));
	}

	/**
	 * Puts a server-agent volume on a new Storage Center volume of the name and size, on the Storage Center given
	 * (the agent's volumes name the Storage Center volumes under them); with no Storage Center given, on none.
	 */
	private static void onScVolume(MethodRunner runner, Map<String, Object> volume, Object storageCenter, Object name, Object size) {
		if (!(storageCenter instanceof RallarelApiObjectInstance)) {
			return;
		}
		Map<String, Object> create = new LinkedHashMap<String, Object>();
		create.put("StorageCenter", storageCenter);
		create.put("Name", name);
		create.put("ConfiguredSize", size);
		ApiAnswer created = runner.run("ScVolume$ScVolumeCreateMethod", null, create);
		if (!created.isError() && created.getObject() != null) {
			Map<String, Object> scVolume = created.getObject().getValues();
			volume.put("ScVolumes", new ArrayList<Object>(Collections.singletonList(MethodRunner.instanceOf("ScVolume", scVolume))));
			volume.put("ScVolumeInstances", new ArrayList<Object>(Collections.singletonList(String.valueOf(scVolume.get("InstanceId")))));
		}
	}

	/** Expands a datastore, and the Storage Center volumes under it, to the new size. */
	private static ApiAnswer expandDatastore(MethodRunner runner, String id, StorageSize newSize) {
		Map<String, Object> datastore = runner.store().values("SaVmWareDatastore", id);
		if (datastore == null || newSize == null) {
			return MethodRunner.notAvailable("SaVmWareDatastore", id);
		}
		Object scVolumes = datastore.get("ScVolumeInstances");
		for (Object scVolume : scVolumes instanceof List ? (List<?>) scVolumes : new ArrayList<Object>()) {
			Map<String, Object> volume = runner.store().values("ScVolume", String.valueOf(scVolume));
			StorageSize size = volume == null ? null : (StorageSize) volume.get("ConfiguredSize");
			Map<String, Object> expand = new LinkedHashMap<String, Object>();
			expand.put("ExpandAmount", new StorageSize(newSize.getBlockSize() - (size == null ? 0L : size.getBlockSize())));
			runner.run("ScVolume$ScVolumeExpandMethod", String.valueOf(scVolume), expand);
		}
		return setValue(runner, "SaVmWareDatastore", id, "TotalSpace", newSize);
	}

	/**
	 * Deletes a Windows volume or datastore (it is unmounted and gone); the Storage Center volumes under it are
	 * deleted, or put in the recycle bin, when the method asks for it.
	 */
	private static ApiAnswer deleteVolume(MethodRunner runner, String type, String id, Map<String, Object> args) {
		Map<String, Object> volume = runner.store().values(type, id);
		if (volume == null) {
			return MethodRunner.notAvailable(type, id);
		}
		Object scVolumes = volume.get("ScVolumeInstances");
		for (Object scVolume : scVolumes instanceof List ? (List<?>) scVolumes : new ArrayList<Object>()) {
			if (Boolean.TRUE.equals(args.get("DeleteScVolume"))) {
				runner.run("ScVolume$ScVolumeDeleteMethod", String.valueOf(scVolume), new LinkedHashMap<String, Object>());
			} else if (Boolean.TRUE.equals(args.get("PutScVolumeInRecycleBin"))) {
				runner.run("ScVolume$ScVolumeRecycleMethod", String.valueOf(scVolume), new LinkedHashMap<String, Object>());
			}
		}
		runner.store().remove(type, id);
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** Creates a clustered volume on a Windows cluster (Cluster): a new cluster volume named by its label, empty. */
	private static ApiAnswer createClusterVolume(MethodRunner runner, Map<String, Object> args) {
		RallarelApiObjectInstance<?> clusterRef = (RallarelApiObjectInstance<?>) args.get("Cluster");
		Map<String, Object> cluster = clusterRef == null ? null : runner.store().values("SaWindowsCluster", clusterRef.getInstanceId());
		if (cluster == null) {
			return MethodRunner.notAvailable("SaWindowsCluster", clusterRef == null ? null : clusterRef.getInstanceId());
		}
		long index = nextIndex(runner.store(), "SaVolume");
		Map<String, Object> volume = new LinkedHashMap<String, Object>();
		volume.put("InstanceId", "SaWindowsClusterVolume." + index);
		volume.put("InstanceName", args.get("Label"));
		volume.put("ObjectType", "SaWindowsClusterVolume");
		volume.put("Index", Long.valueOf(index));
		volume.put("Name", args.get("Label"));
		volume.put("Cluster", cluster.get("Name"));
		volume.put("ClusterIndex", cluster.get("Index"));
		volume.put("Status", MethodRunner.parse("SaWindowsClusterVolume", "Status", "Up"));
		volume.put("TotalSpace", args.get("TotalSpace"));
		volume.put("UsedSpace", MethodRunner.parse("SaWindowsClusterVolume", "UsedSpace", "0"));
		volume.put("LastUpdate", new Date());
		onScVolume(runner, volume, args.get("StorageCenter"), args.get("Label"), args.get("TotalSpace"));
		runner.store().put("SaWindowsClusterVolume", volume);
		return MethodRunner.success(runner.store().get("SaWindowsClusterVolume", "SaWindowsClusterVolume." + index));
	}

	/** Assigns a Storage Center server to a virtual machine: the machine's Storage Center servers include it. */
	private static ApiAnswer assignScServer(MethodRunner runner, String vmId, Object scServer) {
		Map<String, Object> vm = runner.store().values("SaVirtualMachine", vmId);
		if (vm == null || !(scServer instanceof RallarelApiObjectInstance)) {
			return MethodRunner.notAvailable("SaVirtualMachine", vmId);
		}
		List<Object> servers = vm.get("ScServers") instanceof List ? new ArrayList<Object>((List<?>) vm.get("ScServers")) : new ArrayList<Object>();
		servers.add(scServer);
		vm.put("ScServers", servers);
		List<Object> ids = vm.get("ScServerInstances") instanceof List ? new ArrayList<Object>((List<?>) vm.get("ScServerInstances")) : new ArrayList<Object>();
		ids.add(((RallarelApiObjectInstance<?>) scServer).getInstanceId());
		vm.put("ScServerInstances", ids);
		return MethodRunner.success(runner.store().get("SaVirtualMachine", vmId));
	}

	/** Links a Storage Center server to a Windows server by hand (add), or undoes such a link: the server's manual Storage Center servers. */
	private static ApiAnswer manualScServer(MethodRunner runner, String serverId, Object scServer, boolean add) {
		Map<String, Object> server = runner.store().values("SaWindowsServer", serverId);
		if (server == null || !(scServer instanceof RallarelApiObjectInstance)) {
			return MethodRunner.notAvailable("SaWindowsServer", serverId);
		}
		String scServerId = ((RallarelApiObjectInstance<?>) scServer).getInstanceId();
		List<Object> manual = server.get("ManualScServers") instanceof List ? new ArrayList<Object>((List<?>) server.get("ManualScServers")) : new ArrayList<Object>();
		manual.removeIf(linked -> ((RallarelApiObjectInstance<?>) linked).getInstanceId().equals(scServerId));
		if (add) {
			manual.add(scServer);
		}
		server.put("ManualScServers", manual);
		return MethodRunner.success(runner.store().get("SaWindowsServer", serverId));
	}

	/**
	 * Creates a Storage Center virtual server for a virtual machine, with the name and operating system sent, on
	 * the Storage Center sent, under its host's server there, and assigns it to the machine.
	 */
	private static ApiAnswer createScVirtualServer(MethodRunner runner, String vmId, Map<String, Object> args) {
		Map<String, Object> vm = runner.store().values("SaVirtualMachine", vmId);
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("Index", vm == null ? null : vm.get("ServerIndex"));
		List<ApiValueRecord> hosts = runner.store().list("SaServer", filter);
		Object sc = args.get("StorageCenter");
		if (hosts.isEmpty() || !(sc instanceof RallarelApiObjectInstance)) {
			return MethodRunner.notAvailable("SaVirtualMachine", vmId);
		}
		Map<String, Object> create = new LinkedHashMap<String, Object>();
		create.put("StorageCenter", sc);
		create.put("Name", args.get("ServerName"));
		create.put("OperatingSystem", args.get("ServerOperatingSystem"));
		Object parents = hosts.get(0).getValues().get("ScServers");
		for (Object parent : parents instanceof List ? (List<?>) parents : new ArrayList<Object>()) {
			String parentId = ((RallarelApiObjectInstance<?>) parent).getInstanceId();
			if (parentId.startsWith(((RallarelApiObjectInstance<?>) sc).getInstanceId() + ".")) {
				create.put("Parent", parent);
				Map<String, Object> parentServer = runner.store().values("ScServer", parentId);
				create.put("ServerFolder", parentServer == null ? null : parentServer.get("ServerFolder"));
			}
		}
		ApiAnswer created = runner.run("ScVirtualServer$ScVirtualServerCreateMethod", null, create);
		if (created.isError() || created.getObject() == null) {
			return created;
		}
		ApiValueRecord server = created.getObject();
		assignScServer(runner, vmId, MethodRunner.instanceOf(server.getTypeName(), server.getValues()));
		return created;
	}

	/** Runs space recovery on a Windows volume now: a manual run of the volume's server, done. */
	private static ApiAnswer spaceRecovery(MethodRunner runner, String volumeId) {
		Map<String, Object> volume = runner.store().values("SaWindowsVolume", volumeId);
		if (volume == null) {
			return MethodRunner.notAvailable("SaWindowsVolume", volumeId);
		}
		Date now = new Date();
		Object server = volume.get("Server");
		Map<String, Object> run = new LinkedHashMap<String, Object>();
		run.put("InstanceId", volumeId + ".R" + now.getTime());
		run.put("InstanceName", volume.get("Name"));
		run.put("ObjectType", "SaSpaceRecoveryRun");
		run.put("Server", server instanceof RallarelApiObjectInstance ? ((RallarelApiObjectInstance<?>) server).getInstanceName() : null);
		run.put("ServerIndex", volume.get("ServerIndex"));
		run.put("Volume", volume.get("Name"));
		run.put("VolumeIndex", volume.get("Index"));
		run.put("Scheduled", Boolean.FALSE);
		run.put("StartTime", now);
		run.put("EndTime", now);
		run.put("Successful", Boolean.TRUE);
		runner.store().put("SaSpaceRecoveryRun", run);
		volume.put("LastSpaceRecovery", now);
		return MethodRunner.success(runner.store().get("SaWindowsVolume", volumeId));
	}

	/**
	 * Creates a datastore with the name and size sent on an ESX host (Server) or on every host of a VMware
	 * cluster (Cluster), in the hosts' vCenter, empty.
	 */
	private static ApiAnswer createDatastore(MethodRunner runner, Map<String, Object> args) {
		List<Map<String, Object>> hosts = new ArrayList<Map<String, Object>>();
		if (args.get("Server") instanceof RallarelApiObjectInstance) {
			Map<String, Object> host = runner.store().values("SaVmWareEsxServer", ((RallarelApiObjectInstance<?>) args.get("Server")).getInstanceId());
			if (host != null) {
				hosts.add(host);
			}
		} else if (args.get("Cluster") instanceof RallarelApiObjectInstance) {
			Map<String, Object> cluster = runner.store().values("SaVmWareCluster", ((RallarelApiObjectInstance<?>) args.get("Cluster")).getInstanceId());
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put("ClusterIndex", cluster == null ? null : cluster.get("Index"));
			for (ApiValueRecord host : runner.store().list("SaVmWareEsxServer", filter)) {
				hosts.add(host.getValues());
			}
		}
		if (hosts.isEmpty()) {
			return ApiAnswer.error("MethodError", "No ESX host to create the datastore on", null);
		}
		return MethodRunner.success(newDatastore(runner, hosts, args.get("StorageCenter"), args.get("Name"), args.get("TotalSpace"), Boolean.FALSE));
	}

	/** A new, empty datastore of the ESX hosts, in their vCenter, on a new volume of the Storage Center given. */
	private static ApiValueRecord newDatastore(MethodRunner runner, List<Map<String, Object>> hosts, Object storageCenter, Object name, Object totalSpace,
			Boolean rawDeviceMapping) {
		long index = nextIndex(runner.store(), "SaVolume");
		List<String> indexes = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> host : hosts) {
			indexes.add(String.valueOf(host.get("Index")));
			names.add(String.valueOf(host.get("Name")));
		}
		Map<String, Object> datastore = new LinkedHashMap<String, Object>();
		datastore.put("InstanceId", "SaVmWareDatastore." + index);
		datastore.put("InstanceName", name);
		datastore.put("ObjectType", "SaVmWareDatastore");
		datastore.put("Index", Long.valueOf(index));
		datastore.put("Name", name);
		datastore.put("ServerIndex", hosts.get(0).get("Index"));
		datastore.put("ServerIndexes", indexes);
		datastore.put("Servers", String.join(", ", names));
		datastore.put("VCenter", hosts.get(0).get("VCenter"));
		datastore.put("RawDeviceMapping", rawDeviceMapping);
		datastore.put("Status", MethodRunner.parse("SaVmWareDatastore", "Status", "Up"));
		datastore.put("TotalSpace", totalSpace);
		datastore.put("UsedSpace", MethodRunner.parse("SaVmWareDatastore", "UsedSpace", "0"));
		datastore.put("LastUpdate", new Date());
		onScVolume(runner, datastore, storageCenter, name, totalSpace);
		runner.store().put("SaVmWareDatastore", datastore);
		return runner.store().get("SaVmWareDatastore", "SaVmWareDatastore." + index);
	}

	/**
	 * Creates an RDM volume for a virtual machine: a raw-device-mapping datastore of the machine's ESX host,
	 * with the name and size sent, used by the machine.
	 */
	private static ApiAnswer createRdmVolume(MethodRunner runner, String vmId, Map<String, Object> args) {
		Map<String, Object> vm = runner.store().values("SaVmWareVirtualMachine", vmId);
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("Index", vm == null ? null : vm.get("ServerIndex"));
		List<ApiValueRecord> hosts = runner.store().list("SaVmWareEsxServer", filter);
		if (vm == null || hosts.isEmpty()) {
			return MethodRunner.notAvailable("SaVmWareVirtualMachine", vmId);
		}
		ApiValueRecord rdm = newDatastore(runner, Collections.singletonList(hosts.get(0).getValues()), args.get("StorageCenter"), args.get("VolumeName"),
				args.get("TotalSpace"), Boolean.TRUE);
		Map<String, Object> values = runner.store().values("SaVmWareDatastore", String.valueOf(rdm.getValues().get("InstanceId")));
		values.put("VirtualMachines", new ArrayList<Object>(Collections.singletonList(MethodRunner.instanceOf("SaVmWareVirtualMachine", vm))));
		List<Object> datastores = vm.get("Datastores") instanceof List ? new ArrayList<Object>((List<?>) vm.get("Datastores")) : new ArrayList<Object>();
		datastores.add(MethodRunner.instanceOf("SaVmWareDatastore", values));
		vm.put("Datastores", datastores);
		return MethodRunner.success(runner.store().get("SaVmWareDatastore", String.valueOf(values.get("InstanceId"))));
	}

	/**
	 * Creates a servers folder named as sent in the parent folder sent (else the root): empty, with the next
	 * free index and the parent's space-recovery settings and schedule.
	 */
	private static ApiAnswer createFolder(MethodRunner runner, Map<String, Object> args) {
		Map<String, Object> parent = args.get("Parent") instanceof RallarelApiObjectInstance
				? runner.store().values("SaFolder", ((RallarelApiObjectInstance<?>) args.get("Parent")).getInstanceId()) : null;
		if (parent == null) {
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put("Root", Boolean.TRUE);
			List<ApiValueRecord> roots = runner.store().list("SaFolder", filter);
			parent = roots.isEmpty() ? null : runner.store().values("SaFolder", String.valueOf(roots.get(0).getValues().get("InstanceId")));
		}
		if (parent == null) {
			return MethodRunner.notAvailable("SaFolder", null);
		}
		long index = nextIndex(runner.store(), "SaFolder");
		Map<String, Object> folder = new LinkedHashMap<String, Object>();
		folder.put("InstanceId", "SaFolder." + index);
		folder.put("InstanceName", args.get("Name"));
		folder.put("ObjectType", "SaFolder");
		folder.put("Index", Long.valueOf(index));
		folder.put("Name", args.get("Name"));
		folder.put("Parent", MethodRunner.instanceOf("SaFolder", parent));
		folder.put("ParentIndex", parent.get("Index"));
		folder.put("Root", Boolean.FALSE);
		folder.put("Empty", Boolean.TRUE);
		folder.put("AllowAutomatedSpaceRecovery", parent.get("AllowAutomatedSpaceRecovery"));
		folder.put("VolumesUseDefaultSpaceRecoverySchedule", Boolean.TRUE);
		folder.put("SpaceRecoverySchedule", parent.get("SpaceRecoverySchedule"));
		runner.store().put("SaFolder", folder);
		parent.put("Empty", Boolean.FALSE);
		return MethodRunner.success(runner.store().get("SaFolder", "SaFolder." + index));
	}

	/** Reconnects a server agent with the host (and port or user) given: it is Up again. */
	private static ApiAnswer reconnect(MethodRunner runner, String type, String serverId, Map<String, Object> args) {
		Map<String, Object> server = runner.store().values(type, serverId);
		if (server == null) {
			return MethodRunner.notAvailable(type, serverId);
		}
		for (Map.Entry<String, Object> e : args.entrySet()) {
			if (!e.getKey().startsWith("Instance") && server.containsKey(e.getKey())) {
				server.put(e.getKey(), e.getValue());
			}
		}
		server.put("Status", MethodRunner.parse(type, "Status", "Up"));
		server.put("StatusMessage", "");
		server.put("LastUpdate", new Date());
		return MethodRunner.success(runner.store().get(type, serverId));
	}

	/**
	 * Sets a value of the IPMI status of the configuration's server (connected after a reconnect with the host
	 * and user given, the power state after power on or off, the time of its last update).
	 */
	private static ApiAnswer ipmiStatus(MethodRunner runner, String ipmiId, Map<String, Object> args, String attribute, Object value) {
		Map<String, Object> ipmi = runner.store().values("SaIpmiConfiguration", ipmiId);
		if (ipmi == null) {
			return MethodRunner.notAvailable("SaIpmiConfiguration", ipmiId);
		}
		for (Map.Entry<String, Object> e : args.entrySet()) {
			if (!e.getKey().startsWith("Instance") && ipmi.containsKey(e.getKey())) {
				ipmi.put(e.getKey(), e.getValue());
			}
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ServerIndex", ipmi.get("ServerIndex"));
		for (ApiValueRecord status : runner.store().list("SaIpmiStatus", filter)) {
			Map<String, Object> values = runner.store().values("SaIpmiStatus", String.valueOf(status.getValues().get("InstanceId")));
			values.put(attribute, value instanceof String ? MethodRunner.parse("SaIpmiStatus", attribute, (String) value) : value);
		}
		return MethodRunner.success(runner.store().get("SaIpmiConfiguration", ipmiId));
	}

	/**
	 * Updates the IPMI information of the configuration's server: its last update is now, and each of its sensors
	 * (temperature, fan, voltage) has a reading taken then, of the value of its latest reading.
	 */
	private static ApiAnswer ipmiUpdate(MethodRunner runner, String ipmiId, Map<String, Object> args) {
		Date now = new Date();
		ApiAnswer answer = ipmiStatus(runner, ipmiId, args, "LastUpdate", now);
		if (answer.isError()) {
			return answer;
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ServerIndex", runner.store().values("SaIpmiConfiguration", ipmiId).get("ServerIndex"));
		for (String type : new String[] { "SaIpmiTemperature", "SaIpmiFan", "SaIpmiVoltage" }) {
			Map<Object, Map<String, Object>> latest = new LinkedHashMap<Object, Map<String, Object>>();
			for (ApiValueRecord reading : runner.store().list(type, filter)) {
				Map<String, Object> last = latest.get(reading.getValues().get("Index"));
				if (last == null || !((Date) last.get("Time")).after((Date) reading.getValues().get("Time"))) {
					latest.put(reading.getValues().get("Index"), reading.getValues());
				}
			}
			for (Map<String, Object> last : latest.values()) {
				Map<String, Object> reading = new LinkedHashMap<String, Object>(last);
				String id = String.valueOf(last.get("InstanceId"));
				reading.put("InstanceId", id.substring(0, id.lastIndexOf('.') + 1) + now.getTime());
				reading.put("Time", now);
				runner.store().put(type, reading);
			}
		}
		return answer;
	}

	/** Clears the IPMI system event log of the configuration's server: its IPMI alerts are gone. */
	private static ApiAnswer clearSel(MethodRunner runner, String ipmiId) {
		Map<String, Object> ipmi = runner.store().values("SaIpmiConfiguration", ipmiId);
		if (ipmi == null) {
			return MethodRunner.notAvailable("SaIpmiConfiguration", ipmiId);
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ServerIndex", ipmi.get("ServerIndex"));
		for (ApiValueRecord alert : runner.store().list("SaIpmiAlert", filter)) {
			runner.store().remove("SaIpmiAlert", String.valueOf(alert.getValues().get("InstanceId")));
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * Registers a server agent: a new server of the type with the method's values, the next free server index
	 * (which is also its instance id), the host as its name, in the folder the method names, status Up; an ESX host
	 * registered so is managed by the Data Collector. A zNAS
	 * server also gets the IPMI configuration and status of the IPMI host it was given.
	 */
	private static ApiAnswer addServer(MethodRunner runner, String type, String serverType, Map<String, Object> args) {
		ObjectStore store = runner.store();
		long index = nextIndex(store, "SaServer");
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : args.entrySet()) {
			if (!e.getKey().startsWith("Instance") && RallarelApiAttribute.findAttribute(RallarelApiTypeRegistry.getType(type), e.getKey()) != null) {
				values.put(e.getKey(), e.getValue());
			}
		}
		Object host = args.get("HostOrIpAddress");
		values.put("InstanceId", String.valueOf(index));
		values.put("InstanceName", host);
		values.put("ObjectType", type);
		values.put("Index", Long.valueOf(index));
		values.put("Name", host);
		values.put("Type", MethodRunner.parse(type, "Type", serverType));
		values.put("Status", MethodRunner.parse(type, "Status", "Up"));
		values.put("LastUpdate", new Date());
		if (type.equals("SaVmWareEsxServer")) {
			values.put("Managed", Boolean.TRUE);
		}
		Map<String, Object> folder = args.get("Folder") instanceof RallarelApiObjectInstance
				? store.values("SaFolder", ((RallarelApiObjectInstance<?>) args.get("Folder")).getInstanceId()) : null;
		if (folder != null) {
			values.put("FolderIndex", folder.get("Index"));
			folder.put("Empty", Boolean.FALSE);
		}
		store.put(type, values);
		if (type.equals("SaZnasServer")) {
			Object ipmiHost = args.get("IpmiHostOrIpAddress");
			boolean enabled = ipmiHost != null && !String.valueOf(ipmiHost).isEmpty();
			Map<String, Object> ipmi = new LinkedHashMap<String, Object>();
			ipmi.put("InstanceId", "SaIpmiConfiguration." + index);
			ipmi.put("InstanceName", ipmiHost);
			ipmi.put("ServerIndex", Long.valueOf(index));
			ipmi.put("Enabled", Boolean.valueOf(enabled));
			ipmi.put("IpAddressOrHostName", ipmiHost);
			ipmi.put("IpmiUser", args.get("IpmiUserName"));
			store.put("SaIpmiConfiguration", ipmi);
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			status.put("InstanceId", "SaIpmiStatus." + index);
			status.put("InstanceName", ipmiHost);
			status.put("ServerIndex", Long.valueOf(index));
			status.put("Connected", Boolean.valueOf(enabled));
			status.put("LastUpdate", values.get("LastUpdate"));
			store.put("SaIpmiStatus", status);
		}
		return MethodRunner.success(store.get(type, String.valueOf(index)));
	}
}
