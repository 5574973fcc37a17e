// Stand-in for the Data Collector server (not rebuilt): the named methods of Fluid Cache, replications, live volumes, portable volumes and disaster recovery.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the named methods of Fluid Cache, replications, live volumes, portable volumes and disaster recovery do (see MethodRunner.NamedMethod). */
final class ReplicationMethods {

	private ReplicationMethods() {
	}

	static void register(final MethodRunner runner) {
		// clusters removed from the Data Collector: they still run, and attaching to one of their servers brings them back
		final Map<String, Map<String, Object>> removedClusters = new HashMap<String, Map<String, Object>>();
		runner.on("FluidCacheServer$FluidCacheServerDiscoverAvailableServersMethod", (id, args) -> discoverServers(runner, removedClusters, args));
		runner.on("FluidCacheCluster$FluidCacheClusterDiscoverAvailableServersMethod", (id, args) -> ApiAnswer.ofObjects(clusterMembers(runner, "FluidCacheServer", null, null)));
		runner.on("FluidCacheCluster$FluidCacheClusterGetAllDeviceListWithScanMethod", (id, args) -> scanDevices(runner, id));
		// Every call gives this license error, whatever arguments are sent, so no cluster is ever
		// created in this stub; the server it imitates creates a cluster when it is given a valid
		// license.
		runner.on("FluidCacheCluster$FluidCacheClusterCreateMethod", (id, args) -> ApiAnswer.error("MethodError", "The license is not valid: this Data Collector accepts no license", null));
		runner.on("FluidCacheCluster$FluidCacheClusterAttachToExistingMethod", (id, args) -> attachCluster(runner, removedClusters, args));
		runner.on("FluidCacheCluster$FluidCacheClusterAddServerMethod", (id, args) -> joinCluster(runner, "FluidCacheServer", args.get("Server"), id));
		runner.on("FluidCacheCluster$FluidCacheClusterAddDeviceMethod", (id, args) -> joinCluster(runner, "FluidCacheDevice", args.get("Device"), id));
		runner.on("FluidCacheServer$FluidCacheServerDeleteMethod", (id, args) -> joinCluster(runner, "FluidCacheServer", id, null));
		runner.on("FluidCacheDevice$FluidCacheDeviceDeleteMethod", (id, args) -> joinCluster(runner, "FluidCacheDevice", id, null));
		runner.on("FluidCacheCluster$FluidCacheClusterAddStorageCenterMethod", (id, args) -> clusterStorageCenter(runner, id, args.get("StorageCenter"), true));
		runner.on("FluidCacheCluster$FluidCacheClusterRemoveStorageCenterMethod", (id, args) -> clusterStorageCenter(runner, id, args.get("StorageCenter"), false));
		runner.on("FluidCacheCluster$FluidCacheClusterEnterMaintenanceModeMethod", (id, args) -> setValue(runner, "FluidCacheCluster", id, "MaintenanceMode", Boolean.TRUE));
		runner.on("FluidCacheCluster$FluidCacheClusterExitMaintenanceModeMethod", (id, args) -> setValue(runner, "FluidCacheCluster", id, "MaintenanceMode", Boolean.FALSE));
		runner.on("FluidCacheCluster$FluidCacheClusterShutdownMethod", (id, args) -> setValue(runner, "FluidCacheCluster", id, "ClusterStatus", MethodRunner.parse("FluidCacheCluster", "ClusterStatus", "Down")));
		runner.on("FluidCacheCluster$FluidCacheClusterReconnectMethod", (id, args) -> reconnectCluster(runner, id, args));
		runner.on("FluidCacheCluster$FluidCacheClusterRemoveMethod", (id, args) -> removeCluster(runner, removedClusters, id, false));
		runner.on("FluidCacheCluster$FluidCacheClusterDeleteMethod", (id, args) -> removeCluster(runner, removedClusters, id, true));
		runner.on("FluidCacheVolume$FluidCacheVolumeDeleteMethod", (id, args) -> deleteCachedVolume(runner, id, args));
		runner.onList("FluidCacheIoStats", filter -> fluidCacheIoStats(runner.store(), filter));
		runner.on("ScReplication$ScReplicationCreateMethod", (id, args) -> createReplication(runner, args, false));
		runner.on("ScReplication$ScReplicationCreateSimulationMethod", (id, args) -> createReplication(runner, args, true));
		runner.on("ScReplication$ScReplicationConvertToReplicationMethod", (id, args) -> convertSimulation(runner, id, args));
		runner.on("ScReplication$ScReplicationPauseMethod", (id, args) -> setValue(runner, "ScReplication", id, "State", MethodRunner.parse("ScReplication", "State", "Paused")));
		runner.on("ScReplication$ScReplicationResumeMethod", (id, args) -> setValue(runner, "ScReplication", id, "State", MethodRunner.parse("ScReplication", "State", "Up")));
		runner.on("ScReplication$ScReplicationDeleteMethod", (id, args) -> deleteReplication(runner, id, args));
		runner.on("ScReplication$ScReplicationConvertToLiveVolumeMethod", (id, args) -> convertToLiveVolume(runner, id, args));
		runner.on("ScLiveVolume$ScLiveVolumeCreateMethod", (id, args) -> createLiveVolume(runner, args));
		runner.on("ScLiveVolume$ScLiveVolumePauseMethod", (id, args) -> setValue(runner, "ScLiveVolume", id, "ReplicationState", MethodRunner.parse("ScLiveVolume", "ReplicationState", "Paused")));
		runner.on("ScLiveVolume$ScLiveVolumeResumeMethod", (id, args) -> setValue(runner, "ScLiveVolume", id, "ReplicationState", MethodRunner.parse("ScLiveVolume", "ReplicationState", "Up")));
		runner.on("ScLiveVolume$ScLiveVolumeSwapRolesMethod", (id, args) -> swapRoles(runner, id));
		runner.on("ScLiveVolume$ScLiveVolumeCancelSwapRolesMethod", (id, args) -> cancelSwap(runner, id));
		runner.on("ScLiveVolume$ScLiveVolumeBringPrimaryCopyOnlineMethod", (id, args) -> bringPrimaryOnline(runner, id));
		runner.on("ScLiveVolume$ScLiveVolumeRevertToReplicationMethod", (id, args) -> revertToReplication(runner, id, false));
		runner.on("ScReplicationQosNode$ScReplicationQosNodeCreateMethod", (id, args) -> createQosNode(runner, id, args));
		runner.on("ScReplicationQosNode$ScReplicationQosNodeSetBandwidthLimitingScheduleMethod", (id, args) -> setValue(runner, "ScReplicationQosNode", id, "BandwidthLimitSchedules", args.get("BandwidthLimitSchedules")));
		runner.on("ScRemoteIscsiConnection$ScRemoteIscsiConnectionConnectMethod", (id, args) -> connectIscsi(runner, id, args));
		runner.on("StorageCenter$StorageCenterSaveRestorePointsMethod", (id, args) -> saveRestorePoints(runner, id));
		runner.on("StorageCenter$StorageCenterValidateRestorePointsMethod", (id, args) -> validateRestorePoints(runner, id));
		runner.on("DrScReplicationRestorePoint$DrScReplicationRestorePointSaveMethod", (id, args) -> saveRestorePoints(runner, null));
		runner.on("DrScReplicationRestorePoint$DrScReplicationRestorePointValidateMethod", (id, args) -> validateRestorePoints(runner, null));
		runner.on("DrScReplicationRestorePoint$DrScReplicationRestorePointGetDrActivateSettingsMethod", (id, args) -> activateSettings(runner, id));
		runner.on("DrScReplicationRestorePoint$DrScReplicationRestorePointGetRestoreSettingsMethod", (id, args) -> restoreSettings(runner, id));
		runner.on("DrScReplicationRestorePoint$DrScReplicationRestorePointPredefineDrActivateMethod", (id, args) -> setValue(runner, "DrScReplicationRestorePoint", id, "ActivateSettings", args.get("ActivateSettings")));
		runner.on("DrScReplicationRestorePoint$DrScReplicationRestorePointActivateDrMethod", (id, args) -> activate(runner, id, args));
		runner.on("DrScReplicationRestorePoint$DrScReplicationRestorePointRestoreMethod", (id, args) -> restore(runner, id, args));
		runner.on("DrTestActivatedScVolume$DrTestActivatedScVolumeDeleteMethod", (id, args) -> deleteTestActivation(runner, id));
		runner.on("DrReplicationAsyncTask$DrReplicationAsyncTaskDeactivateDestinationMethod", (id, args) -> deactivateDestination(runner, id));
		runner.on("EmRemoteDataCollector$EmRemoteDataCollectorRemoveSettingsMethod", (id, args) -> setValue(runner, "EmRemoteDataCollector", id, "Configured", Boolean.FALSE));
		runner.on("EmRemoteDataCollector$EmRemoteDataCollectorChangeIpAddressMethod", (id, args) -> connectRemote(runner, id, args));
		runner.on("EmRemoteDataCollector$EmRemoteDataCollectorReconnectMethod", (id, args) -> connectRemote(runner, id, args));
		runner.on("StorageCenter$StorageCenterSetRemoteDataCollectorHostOrIpAddressMethod", (id, args) -> connectRemoteStorageCenter(runner, id, args));
		runner.on("ScPortableVolumeNode$ScPortableVolumeNodeCreateMethod", (id, args) -> createPortableNode(runner, args));
		runner.on("ScPortableVolume$ScPortableVolumeCreateMethod", (id, args) -> createPortableVolume(runner, args));
		runner.on("ScPortableVolumeNode$ScPortableVolumeNodeAddPortableVolumeDisksMethod", (id, args) -> addPortableDisks(runner, id, args.get("PortableVolumeDiskList")));
		runner.on("ScPortableVolumeNode$ScPortableVolumeNodeModifySecurityKeyMethod", (id, args) -> setValue(runner, "ScPortableVolumeNode", id, "EncryptionSecurityKey", args.get("EncryptionSecurityKey")));
		runner.on("ScPortableVolumeDisk$ScPortableVolumeDiskEraseMethod", (id, args) -> setValue(runner, "ScPortableVolumeDisk", id, "State", MethodRunner.parse("ScPortableVolumeDisk", "State", "Erasing")));
		runner.on("ScPortableVolumeDisk$ScPortableVolumeDiskCancelEraseMethod", (id, args) -> setValue(runner, "ScPortableVolumeDisk", id, "State", MethodRunner.parse("ScPortableVolumeDisk", "State", "NotManaged")));
		runner.on("ScPortableVolume$ScPortableVolumeCancelReplicationBaselineMethod", (id, args) -> runner.store().remove("ScPortableVolume", id) ? ApiAnswer.ofValue(Boolean.TRUE) : MethodRunner.notAvailable("ScPortableVolume", id));
		runner.on("ScLiveVolume$ScLiveVolumeDeleteMethod", (id, args) -> revertToReplication(runner, id, !Boolean.TRUE.equals(args.get("ConvertToReplication"))));
	}

	/**
	 * The servers that a discovery through the host finds: the servers in no cluster, when the host is one of them;
	 * a host whose server belongs to a cluster (registered or removed from this Data Collector) is refused as one.
	 */
	private static ApiAnswer discoverServers(MethodRunner runner, Map<String, Map<String, Object>> removedClusters, Map<String, Object> args) {
		Map<String, Object> server = serverAt(runner, String.valueOf(args.get("HostOrIpAddress")));
		if (server == null) {
			return ApiAnswer.error("MethodError", "No Fluid Cache server answers at " + args.get("HostOrIpAddress"), null);
		}
		if (!isEmpty(server.get("ClusterId"))) {
			return ApiAnswer.error("FluidCacheAlreadyExists", server.get("Hostname") + " is already part of a Fluid Cache cluster", null);
		}
		return ApiAnswer.ofObjects(clusterMembers(runner, "FluidCacheServer", null, null));
	}

	/** The server whose host name or one of whose addresses is the host, or null. */
	private static Map<String, Object> serverAt(MethodRunner runner, String host) {
		for (ApiValueRecord server : runner.store().list("FluidCacheServer", null)) {
			Object addresses = server.getValues().get("IpAddresses");
			if (host.equals(server.getValues().get("Hostname")) || (addresses instanceof List && ((List<?>) addresses).contains(host))) {
				return runner.store().values("FluidCacheServer", String.valueOf(server.getValues().get("InstanceId")));
			}
		}
		return null;
	}

	/** The objects of the type in the cluster (null: in none), on one of the servers when serverIds is not null. */
	private static List<ApiValueRecord> clusterMembers(MethodRunner runner, String type, String clusterId, List<Object> serverIds) {
		List<ApiValueRecord> members = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord record : runner.store().list(type, null)) {
			Object cluster = record.getValues().get("ClusterId");
			if ((clusterId == null ? isEmpty(cluster) : clusterId.equals(cluster)) || (serverIds != null && serverIds.contains(record.getValues().get("ServerId")))) {
				members.add(record);
			}
		}
		return members;
	}

	/** A rescan of the cluster's servers: their devices, in the cluster or not. */
	private static ApiAnswer scanDevices(MethodRunner runner, String clusterId) {
		Map<String, Object> cluster = runner.store().values("FluidCacheCluster", clusterId);
		if (cluster == null) {
			return MethodRunner.notAvailable("FluidCacheCluster", clusterId);
		}
		List<Object> serverIds = new ArrayList<Object>();
		for (ApiValueRecord server : clusterMembers(runner, "FluidCacheServer", String.valueOf(cluster.get("ClusterId")), null)) {
			serverIds.add(server.getValues().get("ServerId"));
		}
		return ApiAnswer.ofObjects(clusterMembers(runner, "FluidCacheDevice", String.valueOf(cluster.get("ClusterId")), serverIds));
	}

	/** Puts the server or device (an instance or an instance id) into the cluster, or (null) out of its cluster. */
	private static ApiAnswer joinCluster(MethodRunner runner, String type, Object member, String clusterInstanceId) {
		String memberId = member instanceof RallarelApiObjectInstance ? ((RallarelApiObjectInstance<?>) member).getInstanceId() : String.valueOf(member);
		Map<String, Object> values = runner.store().values(type, memberId);
		Map<String, Object> cluster = clusterInstanceId == null ? null : runner.store().values("FluidCacheCluster", clusterInstanceId);
		if (values == null || (clusterInstanceId != null && cluster == null)) {
			return values == null ? MethodRunner.notAvailable(type, memberId) : MethodRunner.notAvailable("FluidCacheCluster", clusterInstanceId);
		}
		Object left = values.get("ClusterId");
		values.put("ClusterId", cluster == null ? null : cluster.get("ClusterId"));
		if (type.equals("FluidCacheDevice")) {
			values.put("InUse", Boolean.valueOf(cluster != null));
			values.put("UsedByCache", Boolean.valueOf(cluster != null));
			countDevices(runner, cluster == null ? left : cluster.get("ClusterId"));
		} else if (cluster != null) {
			List<Object> addresses = new ArrayList<Object>(listOf(cluster.get("AllIpAddresses")));
			addresses.addAll(listOf(values.get("IpAddresses")));
			cluster.put("AllIpAddresses", addresses);
		}
		return MethodRunner.success(runner.store().get(type, memberId));
	}

	/** The cluster's latest storage usage counts the devices it holds now: their capacities are its total device space, what of it is not used its free space. */
	private static void countDevices(MethodRunner runner, Object clusterId) {
		Map<String, Object> ofCluster = new LinkedHashMap<String, Object>();
		ofCluster.put("ClusterId", clusterId);
		long blocks = 0;
		for (ApiValueRecord device : runner.store().list("FluidCacheDevice", ofCluster)) {
			blocks += device.getValues().get("Capacity") instanceof StorageSize ? ((StorageSize) device.getValues().get("Capacity")).getBlockSize() : 0L;
		}
		Map<String, Object> latest = null;
		for (ApiValueRecord usage : runner.store().list("FluidCacheClusterStorageUsage", ofCluster)) {
			if (latest == null || ((Date) usage.getValues().get("Time")).after((Date) latest.get("Time"))) {
				latest = runner.store().values("FluidCacheClusterStorageUsage", String.valueOf(usage.getValues().get("InstanceId")));
			}
		}
		if (latest != null) {
			long used = latest.get("UsedSpace") instanceof StorageSize ? ((StorageSize) latest.get("UsedSpace")).getBlockSize() : 0L;
			latest.put("TotalDeviceSpace", new StorageSize(blocks));
			latest.put("FreeSpace", new StorageSize(Math.max(0L, blocks - used)));
		}
	}

	/** Adds the Storage Center to, or removes it from, the cluster's Storage Centers. */
	private static ApiAnswer clusterStorageCenter(MethodRunner runner, String clusterId, Object storageCenter, boolean add) {
		Map<String, Object> cluster = runner.store().values("FluidCacheCluster", clusterId);
		if (cluster == null || !(storageCenter instanceof RallarelApiObjectInstance)) {
			return MethodRunner.notAvailable("FluidCacheCluster", clusterId);
		}
		String serial = ((RallarelApiObjectInstance<?>) storageCenter).getInstanceId();
		List<Object> storageCenters = new ArrayList<Object>();
		for (Object sc : listOf(cluster.get("StorageCenters"))) {
			if (!serial.equals(((RallarelApiObjectInstance<?>) sc).getInstanceId())) {
				storageCenters.add(sc);
			}
		}
		if (add) {
			storageCenters.add(MethodRunner.instanceOf("StorageCenter", runner.store().values("StorageCenter", serial)));
		}
		cluster.put("StorageCenters", storageCenters);
		return MethodRunner.success(runner.store().get("FluidCacheCluster", clusterId));
	}

	/** Reconnects to the cluster through one of its servers' addresses. */
	private static ApiAnswer reconnectCluster(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Map<String, Object> cluster = runner.store().values("FluidCacheCluster", clusterId);
		if (cluster == null) {
			return MethodRunner.notAvailable("FluidCacheCluster", clusterId);
		}
		Map<String, Object> server = serverAt(runner, String.valueOf(args.get("HostOrIpAddress")));
		if (server == null || !cluster.get("ClusterId").equals(server.get("ClusterId"))) {
			return ApiAnswer.error("MethodError", "No server of " + cluster.get("Name") + " answers at " + args.get("HostOrIpAddress"), null);
		}
		cluster.put("Connected", Boolean.TRUE);
		cluster.put("ConnectionErrorString", "");
		cluster.put("ClusterStatus", MethodRunner.parse("FluidCacheCluster", "ClusterStatus", "Up"));
		cluster.put("ConfigurationManagerIpAddress", args.get("HostOrIpAddress"));
		return MethodRunner.success(runner.store().get("FluidCacheCluster", clusterId));
	}

	/** Attaches the Data Collector to the removed cluster that the host's server belongs to. */
	private static ApiAnswer attachCluster(MethodRunner runner, Map<String, Map<String, Object>> removedClusters, Map<String, Object> args) {
		Map<String, Object> server = serverAt(runner, String.valueOf(args.get("HostOrIpAddress")));
		Map<String, Object> cluster = server == null ? null : removedClusters.remove(String.valueOf(server.get("ClusterId")));
		if (cluster == null) {
			return ApiAnswer.error("MethodError", "No Fluid Cache cluster answers at " + args.get("HostOrIpAddress"), null);
		}
		runner.store().put("FluidCacheCluster", cluster);
		return MethodRunner.success(runner.store().get("FluidCacheCluster", String.valueOf(cluster.get("InstanceId"))));
	}

	/** Removes the cluster from the Data Collector; deleting it also frees its servers and devices. */
	private static ApiAnswer removeCluster(MethodRunner runner, Map<String, Map<String, Object>> removedClusters, String clusterId, boolean delete) {
		Map<String, Object> cluster = runner.store().values("FluidCacheCluster", clusterId);
		if (cluster == null) {
			return MethodRunner.notAvailable("FluidCacheCluster", clusterId);
		}
		runner.store().remove("FluidCacheCluster", clusterId);
		if (!delete) {
			removedClusters.put(String.valueOf(cluster.get("ClusterId")), cluster);
			return ApiAnswer.ofValue(Boolean.TRUE);
		}
		for (String type : new String[] { "FluidCacheServer", "FluidCacheDevice" }) {
			for (ApiValueRecord member : clusterMembers(runner, type, String.valueOf(cluster.get("ClusterId")), null)) {
				joinCluster(runner, type, String.valueOf(member.getValues().get("InstanceId")), null);
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** Stops caching the volume; with "DeleteScVolume" the Storage Center volume goes too. */
	private static ApiAnswer deleteCachedVolume(MethodRunner runner, String volumeId, Map<String, Object> args) {
		Map<String, Object> volume = runner.store().values("FluidCacheVolume", volumeId);
		if (volume == null) {
			return MethodRunner.notAvailable("FluidCacheVolume", volumeId);
		}
		runner.store().remove("FluidCacheVolume", volumeId);
		if (Boolean.TRUE.equals(args.get("DeleteScVolume")) && volume.get("ScVolume") instanceof RallarelApiObjectInstance) {
			runner.store().remove("ScVolume", ((RallarelApiObjectInstance<?>) volume.get("ScVolume")).getInstanceId());
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * The IO counters of a cluster's devices or volumes (the filter's ClusterId and StatsType) as they stand now, as the
	 * Storage Centers' raw IO counters do (SystemMethods.rawIoValues): each stored counter run on since the Data Collector
	 * started at the rates of the cluster's latest IO usage; hits at its hit percents, a latency counter adding its
	 * average latency for each IO.
	 */
	@SuppressWarnings("unchecked")
	static List<ApiValueRecord> fluidCacheIoStats(ObjectStore store, Map<String, Object> filter) {
		long now = System.currentTimeMillis();
		// In this stub the counters are not measured. They are the stored values plus the latest
		// usage record's rates multiplied by the seconds since start: for example, a ReadIops of
		// 50 after 10 seconds adds 500 reads. A real server reports the IO it has counted.
		double seconds = (now - SystemMethods.STARTED) / 1000.0;
		Map<String, Object> ofCluster = new LinkedHashMap<String, Object>();
		ofCluster.put("ClusterId", filter.get("ClusterId"));
		Map<String, Object> latest = null;
		for (ApiValueRecord usage : store.list("FluidCacheClusterIoUsage", ofCluster)) {
			if (latest == null || ((Comparable<Object>) usage.getValues().get("Time")).compareTo(latest.get("Time")) > 0) {
				latest = usage.getValues();
			}
		}
		Map<String, Object> rates = latest == null ? new HashMap<String, Object>() : latest;
		long reads = (long) (SystemMethods.count(rates, "ReadIops") * seconds);
		long writes = (long) (SystemMethods.count(rates, "WriteIops") * seconds);
		List<ApiValueRecord> list = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord stored : store.list("FluidCacheIoStats", filter)) {
			Map<String, Object> stats = new LinkedHashMap<String, Object>(stored.getValues());
			stats.put("Time", new Date(now));
			stats.put("ReadIos", Long.valueOf(SystemMethods.count(stats, "ReadIos") + reads));
			stats.put("WriteIos", Long.valueOf(SystemMethods.count(stats, "WriteIos") + writes));
			stats.put("ReadHits", Long.valueOf(SystemMethods.count(stats, "ReadHits") + SystemMethods.count(rates, "ReadHitPercent") * reads / 100));
			stats.put("WriteHits", Long.valueOf(SystemMethods.count(stats, "WriteHits") + SystemMethods.count(rates, "WriteHitPercent") * writes / 100));
			stats.put("ReadKb", Long.valueOf(SystemMethods.count(stats, "ReadKb") + (long) (SystemMethods.count(rates, "ReadKbPerSecond") * seconds)));
			stats.put("WriteKb", Long.valueOf(SystemMethods.count(stats, "WriteKb") + (long) (SystemMethods.count(rates, "WriteKbPerSecond") * seconds)));
			stats.put("ReadLatencyRaw", Long.valueOf(SystemMethods.count(stats, "ReadLatencyRaw") + SystemMethods.count(rates, "ReadLatency") * reads));
			stats.put("WriteLatencyRaw", Long.valueOf(SystemMethods.count(stats, "WriteLatencyRaw") + SystemMethods.count(rates, "WriteLatency") * writes));
			list.add(new ApiValueRecord(stored.getTypeName(), stats));
		}
		return list;
	}

	/**
	 * A replication of the source volume to the destination Storage Center (a simulation has no destination
	 * volume): an existing destination volume, or a new one named by the destination volume attributes; with
	 * its progress, which the replication viewer lists it by.
	 */
	private static ApiAnswer createReplication(MethodRunner runner, Map<String, Object> args, boolean simulation) {
		Map<String, Object> source = referenced(runner, "ScVolume", args.get("SourceVolume"));
		if (source == null) {
			return MethodRunner.notAvailable("ScVolume", String.valueOf(args.get("SourceVolume")));
		}
		Map<String, Object> replication = runner.storageCenterObject("ScReplication", source, "");
		replication.put("InstanceId", nextReplicationId(runner, source.get("ScSerialNumber")));
		copyValues(args, replication, "QosNode", "SecondaryQosNode", "Type", "SyncMode", "Dedup", "ReplicateActiveReplay", "ReplicateStorageToLowestTier", "TransportTypes", "ManagedByLiveVolume");
		replication.put("Index", indexOf(replication));
		replication.put("SourceVolume", MethodRunner.instanceOf("ScVolume", source));
		replication.put("SourceStorageCenter", MethodRunner.instanceOf("StorageCenter", runner.store().values("StorageCenter", String.valueOf(source.get("ScSerialNumber")))));
		replication.put("SyncStatus", MethodRunner.parse("ScReplication", "SyncStatus", "Current"));
		replication.put("State", MethodRunner.parse("ScReplication", "State", "Up"));
		replication.put("StateMessage", "");
		replication.put("PauseAllowed", Boolean.TRUE);
		replication.put("Simulation", Boolean.valueOf(simulation));
		if (Boolean.TRUE.equals(args.get("ManagedByLiveVolume"))) {
			for (ApiValueRecord liveVolume : runner.store().list("ScLiveVolume", null)) {
				if (liveVolume.getValues().get("PrimaryVolume").equals(replication.get("SourceVolume")) || liveVolume.getValues().get("SecondaryVolume").equals(replication.get("SourceVolume"))) {
					replication.put("ManagingLiveVolume", MethodRunner.instanceOf("ScLiveVolume", liveVolume.getValues()));
					Map<String, Object> managing = runner.store().values("ScLiveVolume", String.valueOf(liveVolume.getValues().get("InstanceId")));
					managing.put("ManagingReplications", Boolean.TRUE);
					List<Object> managed = new ArrayList<Object>(listOf(managing.get("ManagedReplications")));
					managed.add(MethodRunner.instanceOf("ScReplication", replication));
					managing.put("ManagedReplications", managed);
				}
			}
		}
		source.put("ReplicationSource", Boolean.TRUE);
		if (!simulation) {
			ApiAnswer destination = replicate(runner, replication, args.get("DestinationStorageCenter"), args.get("DestinationVolume"), args.get("DestinationVolumeAttributes"));
			if (destination != null) {
				return destination;
			}
		}
		if (simulation) {
			replication.put("InstanceName", source.get("Name") + " (simulated)");
		}
		return storeReplication(runner, replication);
	}

	/** Gives the replication its destination Storage Center and volume (an existing one, or a new one); an error answer, or null. */
	private static ApiAnswer replicate(MethodRunner runner, Map<String, Object> replication, Object storageCenter, Object existingVolume, Object volumeAttributes) {
		Map<String, Object> destination = referenced(runner, "StorageCenter", storageCenter);
		if (destination == null) {
			return MethodRunner.notAvailable("StorageCenter", String.valueOf(storageCenter));
		}
		Map<String, Object> source = referenced(runner, "ScVolume", replication.get("SourceVolume"));
		Map<String, Object> volume = referenced(runner, "ScVolume", existingVolume);
		if (volume == null) {
			Object name = volumeAttributes instanceof RallarelApiObject ? ((RallarelApiObject) volumeAttributes).getValues().get("Name") : null;
			volume = newVolume(runner, destination, isEmpty(name) ? "Repl of " + source.get("Name") : String.valueOf(name), source);
		}
		volume.put("ReplicationDestination", Boolean.TRUE);
		replication.put("DestinationStorageCenter", MethodRunner.instanceOf("StorageCenter", destination));
		replication.put("DestinationScSerialNumber", destination.get("ScSerialNumber"));
		replication.put("DestinationVolume", MethodRunner.instanceOf("ScVolume", volume));
		replication.put("DestVolumeIndex", volume.get("Index"));
		replication.put("InstanceName", source.get("Name") + " to " + destination.get("Name"));
		return null;
	}

	/** A new volume on the Storage Center, of the source volume's size, on the Storage Center's first storage type. */
	private static Map<String, Object> newVolume(MethodRunner runner, Map<String, Object> storageCenter, String name, Map<String, Object> source) {
		Map<String, Object> volume = runner.storageCenterObject("ScVolume", storageCenter, name);
		volume.put("Name", name);
		volume.put("Index", indexOf(volume));
		volume.put("ConfiguredSize", source.get("ConfiguredSize"));
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("ScSerialNumber", storageCenter.get("ScSerialNumber"));
		List<ApiValueRecord> storageTypes = runner.store().list("ScStorageType", filter);
		if (!storageTypes.isEmpty()) {
			volume.put("StorageType", MethodRunner.instanceOf("ScStorageType", storageTypes.get(0).getValues()));
		}
		filter.put("Root", Boolean.TRUE);
		for (ApiValueRecord folder : runner.store().list("ScVolumeFolder", filter)) {
			volume.put("VolumeFolder", MethodRunner.instanceOf("ScVolumeFolder", folder.getValues()));
		}
		volume.put("Status", MethodRunner.parse("ScVolume", "Status", "Up"));
		volume.put("StatusMessage", "");
		volume.put("Active", Boolean.TRUE);
		volume.put("Mapped", Boolean.FALSE);
		volume.put("InRecycleBin", Boolean.FALSE);
		volume.put("ReplayAllowed", Boolean.TRUE);
		volume.put("DeleteAllowed", Boolean.FALSE);
		runner.store().put("ScVolume", volume);
		return volume;
	}

	/** Stores the replication and its progress, and answers it. */
	private static ApiAnswer storeReplication(MethodRunner runner, Map<String, Object> replication) {
		runner.store().put("ScReplication", replication);
		storeProgress(runner, replication, replication.get("Index"), !Boolean.TRUE.equals(replication.get("Simulation")));
		return MethodRunner.success(runner.store().get("ScReplication", String.valueOf(replication.get("InstanceId"))));
	}

	/** A Storage Center's next replication id "serial.N": its replications and its live volumes' replications share the numbers (and their progress ids). */
	private static String nextReplicationId(MethodRunner runner, Object serial) {
		String replication = runner.store().newInstanceId("ScReplication", String.valueOf(serial));
		String liveVolume = runner.store().newInstanceId("ScLiveVolume", String.valueOf(serial), "CmmIndex");
		return serial + "." + Math.max(Long.parseLong(replication.substring(replication.lastIndexOf('.') + 1)), Long.parseLong(liveVolume.substring(liveVolume.lastIndexOf('.') + 1)));
	}

	/** The progress of a replication (or live volume), under its (the live volume's replication's) instance id and index. */
	private static void storeProgress(MethodRunner runner, Map<String, Object> owner, Object index, boolean synced) {
		Map<String, Object> progress = new LinkedHashMap<String, Object>();
		progress.put("InstanceId", owner.getOrDefault("ReplicationInstanceId", owner.get("InstanceId")));
		progress.put("InstanceName", "Progress of " + owner.get("InstanceName"));
		progress.put("ObjectType", "ScReplicationProgress");
		copyValues(owner, progress, "ScSerialNumber", "ScName");
		progress.put("Index", index);
		progress.put("Time", new Date());
		// In this stub a new non-simulated replication is reported as fully synced at once, at 100
		// percent with nothing remaining. On the server it imitates, a new replication starts with
		// its initial copy, and its progress climbs as that copy runs.
		progress.put("PercentComplete", Integer.valueOf(synced ? 100 : 0));
		progress.put("Synced", Boolean.valueOf(synced));
		progress.put("AmountRemaining", MethodRunner.parse("ScReplicationProgress", "AmountRemaining", "0 GB"));
		progress.put("AsyncBehind", MethodRunner.parse("ScReplicationProgress", "AsyncBehind", "0 GB"));
		runner.store().put("ScReplicationProgress", progress);
	}

	/** A simulated replication becomes a real one to the destination Storage Center. */
	private static ApiAnswer convertSimulation(MethodRunner runner, String replicationId, Map<String, Object> args) {
		Map<String, Object> replication = runner.store().values("ScReplication", replicationId);
		if (replication == null) {
			return MethodRunner.notAvailable("ScReplication", replicationId);
		}
		ApiAnswer error = replicate(runner, replication, args.get("DestinationStorageCenter"), args.get("DestinationVolume"), args.get("DestVolumeAttributes"));
		if (error != null) {
			return error;
		}
		copyValues(args, replication, "TransportTypes");
		replication.put("Simulation", Boolean.FALSE);
		return storeReplication(runner, replication);
	}

	/** Deletes the replication and its progress, and with "DeleteDestinationVolume" (or "RecycleDestinationVolume") its destination volume. */
	private static ApiAnswer deleteReplication(MethodRunner runner, String replicationId, Map<String, Object> args) {
		Map<String, Object> replication = runner.store().values("ScReplication", replicationId);
		if (replication == null) {
			return MethodRunner.notAvailable("ScReplication", replicationId);
		}
		dropReplication(runner, replication);
		Map<String, Object> destination = referenced(runner, "ScVolume", replication.get("DestinationVolume"));
		if (destination != null && Boolean.TRUE.equals(args.get("DeleteDestinationVolume"))) {
			runner.store().remove("ScVolume", String.valueOf(destination.get("InstanceId")));
		} else if (destination != null && Boolean.TRUE.equals(args.get("RecycleDestinationVolume"))) {
			destination.put("InRecycleBin", Boolean.TRUE);
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** Removes the replication and its progress; its source is a replication source no more when it has no other. */
	private static void dropReplication(MethodRunner runner, Map<String, Object> replication) {
		String id = String.valueOf(replication.get("InstanceId"));
		runner.store().remove("ScReplication", id);
		runner.store().remove("ScReplicationProgress", id);
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("SourceVolume", replication.get("SourceVolume"));
		Map<String, Object> source = referenced(runner, "ScVolume", replication.get("SourceVolume"));
		if (source != null && runner.store().list("ScReplication", filter).isEmpty()) {
			source.put("ReplicationSource", Boolean.FALSE);
		}
	}

	/** The replication becomes a live volume between its source and destination volumes, under the replication's id and number. */
	private static ApiAnswer convertToLiveVolume(MethodRunner runner, String replicationId, Map<String, Object> args) {
		Map<String, Object> replication = runner.store().values("ScReplication", replicationId);
		if (replication == null) {
			return MethodRunner.notAvailable("ScReplication", replicationId);
		}
		dropReplication(runner, replication);
		Map<String, Object> liveVolume = new LinkedHashMap<String, Object>(args);
		liveVolume.put("ReplicationInstanceId", replication.get("InstanceId"));
		liveVolume.put("PrimaryVolume", replication.get("SourceVolume"));
		liveVolume.put("PrimaryQosNode", replication.get("QosNode"));
		liveVolume.put("SecondaryVolume", replication.get("DestinationVolume"));
		liveVolume.put("SecondaryStorageCenter", replication.get("DestinationStorageCenter"));
		copyValues(replication, liveVolume, "Type", "SyncMode", "Dedup", "ReplicateActiveReplay", "ReplicateStorageToLowestTier", "TransportTypes");
		return createLiveVolume(runner, liveVolume);
	}

	/**
	 * A live volume of the primary volume on the secondary Storage Center (an existing secondary volume, or a new one); its
	 * replication is the one "ReplicationInstanceId" names (a converted replication's), else a new one.
	 */
	private static ApiAnswer createLiveVolume(MethodRunner runner, Map<String, Object> args) {
		Map<String, Object> primary = referenced(runner, "ScVolume", args.get("PrimaryVolume"));
		Map<String, Object> secondarySc = referenced(runner, "StorageCenter", args.get("SecondaryStorageCenter"));
		if (primary == null || secondarySc == null) {
			return primary == null ? MethodRunner.notAvailable("ScVolume", String.valueOf(args.get("PrimaryVolume"))) : MethodRunner.notAvailable("StorageCenter", String.valueOf(args.get("SecondaryStorageCenter")));
		}
		Map<String, Object> secondary = referenced(runner, "ScVolume", args.get("SecondaryVolume"));
		if (secondary == null) {
			Object name = args.get("SecondaryVolumeAttributes") instanceof RallarelApiObject ? ((RallarelApiObject) args.get("SecondaryVolumeAttributes")).getValues().get("Name") : null;
			secondary = newVolume(runner, secondarySc, isEmpty(name) ? "Live Volume of " + primary.get("Name") : String.valueOf(name), primary);
		}
		Map<String, Object> liveVolume = runner.storageCenterObject("ScLiveVolume", primary, "Live Volume of " + primary.get("Name"));
		copyValues(args, liveVolume, "PrimaryQosNode", "SecondaryQosNode", "Type", "SyncMode", "Dedup", "ReplicateActiveReplay", "ReplicateStorageToLowestTier", "TransportTypes",
				"AutomaticallySwapRoles", "MinAmountBeforeSwap", "MinSecondaryPercentBeforeSwap", "MinTimeAsPrimaryBeforeSwap");
		// its replication is "primary serial.CMM index"; the live volume "primary serial.CMM index.CMM index.secondary serial"
		String replicationId = args.get("ReplicationInstanceId") != null ? String.valueOf(args.get("ReplicationInstanceId")) : nextReplicationId(runner, primary.get("ScSerialNumber"));
		Long cmmIndex = Long.valueOf(replicationId.substring(replicationId.indexOf('.') + 1));
		liveVolume.put("InstanceId", replicationId + "." + cmmIndex + "." + secondarySc.get("ScSerialNumber"));
		liveVolume.put("ReplicationInstanceId", replicationId);
		liveVolume.put("CmmIndex", cmmIndex);
		liveVolume.put("PrimaryVolume", MethodRunner.instanceOf("ScVolume", primary));
		liveVolume.put("PrimaryStorageCenter", MethodRunner.instanceOf("StorageCenter", runner.store().values("StorageCenter", String.valueOf(primary.get("ScSerialNumber")))));
		liveVolume.put("SecondaryVolume", MethodRunner.instanceOf("ScVolume", secondary));
		liveVolume.put("SecondaryStorageCenter", MethodRunner.instanceOf("StorageCenter", secondarySc));
		liveVolume.put("SecondaryScSerialNumber", secondarySc.get("ScSerialNumber"));
		for (String state : new String[] { "Status", "ReplicationState" }) {
			liveVolume.put(state, MethodRunner.parse("ScLiveVolume", state, "Up"));
		}
		liveVolume.put("StatusMessage", "");
		liveVolume.put("ReplicationStateMessage", "");
		liveVolume.put("SyncStatus", MethodRunner.parse("ScLiveVolume", "SyncStatus", "Current"));
		for (String peer : new String[] { "PrimaryPeerState", "SecondaryPeerState" }) {
			liveVolume.put(peer, MethodRunner.parse("ScLiveVolume", peer, "Connected"));
		}
		cancelSwap(liveVolume);
		for (String flag : new String[] { "Activated", "PauseAllowed", "ManagedReplicationsAllowed" }) {
			liveVolume.put(flag, Boolean.TRUE);
		}
		liveVolume.put("DownByPolicy", Boolean.FALSE);
		liveVolume.put("Repairable", Boolean.FALSE);
		liveVolume.put("ManagingReplications", Boolean.FALSE);
		primary.put("LiveVolume", Boolean.TRUE);
		secondary.put("LiveVolume", Boolean.TRUE);
		runner.store().put("ScLiveVolume", liveVolume);
		storeProgress(runner, liveVolume, liveVolume.get("CmmIndex"), true);
		return MethodRunner.success(runner.store().get("ScLiveVolume", String.valueOf(liveVolume.get("InstanceId"))));
	}

	/** The live volume's primary and secondary exchange their roles. */
	private static ApiAnswer swapRoles(MethodRunner runner, String liveVolumeId) {
		Map<String, Object> liveVolume = runner.store().values("ScLiveVolume", liveVolumeId);
		if (liveVolume == null) {
			return MethodRunner.notAvailable("ScLiveVolume", liveVolumeId);
		}
		for (String role : new String[] { "Volume", "StorageCenter", "QosNode", "PeerState" }) {
			Object primary = liveVolume.get("Primary" + role);
			liveVolume.put("Primary" + role, liveVolume.get("Secondary" + role));
			liveVolume.put("Secondary" + role, primary);
		}
		Map<String, Object> primarySc = referenced(runner, "StorageCenter", liveVolume.get("PrimaryStorageCenter"));
		liveVolume.put("SecondaryScSerialNumber", liveVolume.get("ScSerialNumber"));
		liveVolume.put("ScSerialNumber", primarySc.get("ScSerialNumber"));
		liveVolume.put("ScName", primarySc.get("Name"));
		Map<String, Object> progress = runner.store().values("ScReplicationProgress", String.valueOf(liveVolume.get("ReplicationInstanceId")));
		if (progress != null) {
			copyValues(liveVolume, progress, "ScSerialNumber", "ScName");
		}
		return MethodRunner.success(runner.store().get("ScLiveVolume", liveVolumeId));
	}

	/** Ends a role swap that is under way: the roles stay as they are. */
	private static ApiAnswer cancelSwap(MethodRunner runner, String liveVolumeId) {
		Map<String, Object> liveVolume = runner.store().values("ScLiveVolume", liveVolumeId);
		if (liveVolume == null) {
			return MethodRunner.notAvailable("ScLiveVolume", liveVolumeId);
		}
		cancelSwap(liveVolume);
		return MethodRunner.success(runner.store().get("ScLiveVolume", liveVolumeId));
	}

	private static void cancelSwap(Map<String, Object> liveVolume) {
		liveVolume.put("SwappingRoles", Boolean.FALSE);
		for (String side : new String[] { "PrimarySwapRoleState", "SecondarySwapRoleState" }) {
			liveVolume.put(side, MethodRunner.parse("ScLiveVolume", side, "NotSwapping"));
		}
	}

	/** The primary copy of a live volume that is down by policy comes online again. */
	private static ApiAnswer bringPrimaryOnline(MethodRunner runner, String liveVolumeId) {
		Map<String, Object> liveVolume = runner.store().values("ScLiveVolume", liveVolumeId);
		if (liveVolume == null) {
			return MethodRunner.notAvailable("ScLiveVolume", liveVolumeId);
		}
		liveVolume.put("DownByPolicy", Boolean.FALSE);
		for (String state : new String[] { "Status", "ReplicationState" }) {
			liveVolume.put(state, MethodRunner.parse("ScLiveVolume", state, "Up"));
		}
		for (String peer : new String[] { "PrimaryPeerState", "SecondaryPeerState" }) {
			liveVolume.put(peer, MethodRunner.parse("ScLiveVolume", peer, "Connected"));
		}
		Map<String, Object> primary = referenced(runner, "ScVolume", liveVolume.get("PrimaryVolume"));
		if (primary != null) {
			primary.put("Status", MethodRunner.parse("ScVolume", "Status", "Up"));
		}
		return MethodRunner.success(runner.store().get("ScLiveVolume", liveVolumeId));
	}

	/** Ends the live volume; unless it is only deleted, a replication from its primary to its secondary volume takes its place. */
	private static ApiAnswer revertToReplication(MethodRunner runner, String liveVolumeId, boolean deleteOnly) {
		Map<String, Object> liveVolume = runner.store().values("ScLiveVolume", liveVolumeId);
		if (liveVolume == null) {
			return MethodRunner.notAvailable("ScLiveVolume", liveVolumeId);
		}
		runner.store().remove("ScLiveVolume", liveVolumeId);
		runner.store().remove("ScReplicationProgress", String.valueOf(liveVolume.get("ReplicationInstanceId")));
		Map<String, Object> primary = referenced(runner, "ScVolume", liveVolume.get("PrimaryVolume"));
		Map<String, Object> secondary = referenced(runner, "ScVolume", liveVolume.get("SecondaryVolume"));
		for (Map<String, Object> volume : new Map[] { primary, secondary }) {
			if (volume != null) {
				volume.put("LiveVolume", Boolean.FALSE);
			}
		}
		if (deleteOnly || primary == null) {
			return ApiAnswer.ofValue(Boolean.TRUE);
		}
		Map<String, Object> args = new LinkedHashMap<String, Object>();
		copyValues(liveVolume, args, "Type", "SyncMode", "Dedup", "ReplicateActiveReplay", "ReplicateStorageToLowestTier", "TransportTypes");
		args.put("SourceVolume", liveVolume.get("PrimaryVolume"));
		args.put("QosNode", liveVolume.get("PrimaryQosNode"));
		args.put("DestinationStorageCenter", liveVolume.get("SecondaryStorageCenter"));
		args.put("DestinationVolume", liveVolume.get("SecondaryVolume"));
		return createReplication(runner, args, false);
	}

	/** A new QoS node (see MethodRunner.create); made without advanced settings, it has those of a node of the store (the seed's). */
	private static ApiAnswer createQosNode(MethodRunner runner, String targetId, Map<String, Object> args) {
		ApiAnswer answer = runner.create("ScReplicationQosNode", ScReplicationQosNode.class, targetId, args);
		if (answer.isError() || answer.getObject().getValues().get("AdvancedSettings") != null) {
			return answer;
		}
		for (ApiValueRecord node : runner.store().list("ScReplicationQosNode", null)) {
			if (node.getValues().get("AdvancedSettings") != null) {
				return setValue(runner, "ScReplicationQosNode", String.valueOf(answer.getObject().getValues().get("InstanceId")), "AdvancedSettings",
						node.getValues().get("AdvancedSettings"));
			}
		}
		return answer;
	}

	/** Connects over the ports sent (their NAT values too); the connection's other ports are not used. */
	private static ApiAnswer connectIscsi(MethodRunner runner, String connectionId, Map<String, Object> args) {
		Map<String, Object> connection = runner.store().values("ScRemoteIscsiConnection", connectionId);
		if (connection == null) {
			return MethodRunner.notAvailable("ScRemoteIscsiConnection", connectionId);
		}
		for (String side : new String[] { "LocalIscsiPorts", "RemoteIscsiPorts" }) {
			List<Object> ports = new ArrayList<Object>();
			for (Object port : listOf(connection.get(side))) {
				RallarelApiObject used = null;
				for (Object sent : listOf(args.get(side))) {
					if (((RallarelApiObject) sent).getValues().get("ControllerPort").equals(((RallarelApiObject) port).getValues().get("ControllerPort"))) {
						used = (RallarelApiObject) sent;
					}
				}
				RallarelApiObject kept = used != null ? used : (RallarelApiObject) port;
				kept.getValues().put("Enabled", Boolean.valueOf(used != null));
				ports.add(kept);
			}
			connection.put(side, ports);
		}
		connection.put("NatEnabled", args.get("NatEnabled"));
		return MethodRunner.success(runner.store().get("ScRemoteIscsiConnection", connectionId));
	}

	/**
	 * Saves a restore point of each replication and live volume whose source is the Storage Center (all, with
	 * null): what each replicates from where to where, under "source.index", and counts them in the control of
	 * the Storage Center pair.
	 */
	private static ApiAnswer saveRestorePoints(MethodRunner runner, String serial) {
		Map<String, Object> filter = new HashMap<String, Object>();
		if (serial != null) {
			filter.put("ScSerialNumber", runner.store().values("StorageCenter", serial).get("ScSerialNumber"));
		}
		for (ApiValueRecord replication : runner.store().list("ScReplication", filter)) {
			Map<String, Object> r = replication.getValues();
			if (!Boolean.TRUE.equals(r.get("Simulation")) && r.get("DestinationVolume") != null) {
				saveRestorePoint(runner, r.get("ScSerialNumber"), r.get("DestinationStorageCenter"), r.get("Index"), r.get("SourceVolume"), r.get("DestinationVolume"), r, false);
			}
		}
		for (ApiValueRecord liveVolume : runner.store().list("ScLiveVolume", filter)) {
			Map<String, Object> l = liveVolume.getValues();
			saveRestorePoint(runner, l.get("ScSerialNumber"), l.get("SecondaryStorageCenter"), l.get("CmmIndex"), l.get("PrimaryVolume"), l.get("SecondaryVolume"), l, true);
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	private static void saveRestorePoint(MethodRunner runner, Object sourceSerial, Object destinationSc, Object index, Object sourceVolume, Object destinationVolume, Map<String, Object> replication, boolean liveVolume) {
		Map<String, Object> source = runner.store().values("StorageCenter", String.valueOf(sourceSerial));
		Map<String, Object> destination = referenced(runner, "StorageCenter", destinationSc);
		Map<String, Object> point = new LinkedHashMap<String, Object>();
		point.put("InstanceId", sourceSerial + "." + index);
		point.put("InstanceName", ((RallarelApiObjectInstance<?>) sourceVolume).getInstanceName() + " to " + destination.get("Name"));
		point.put("ObjectType", "DrScReplicationRestorePoint");
		point.put("Index", index);
		point.put("CmmIndex", index);
		point.put("SourceScSerialNumber", source.get("ScSerialNumber"));
		point.put("SourceStorageCenter", MethodRunner.instanceOf("StorageCenter", source));
		point.put("DestinationScSerialNumber", destination.get("ScSerialNumber"));
		point.put("DestinationStorageCenter", MethodRunner.instanceOf("StorageCenter", destination));
		Map<String, Object> volume = referenced(runner, "ScVolume", sourceVolume);
		point.put("SourceVolumeIndex", volume == null ? null : volume.get("Index"));
		point.put("SourceVolume", sourceVolume);
		point.put("DestinationVolume", destinationVolume);
		point.put("LiveVolume", Boolean.valueOf(liveVolume));
		point.put("DrActivated", Boolean.FALSE);
		point.put("DestinationAvailable", Boolean.TRUE);
		point.put("RecommendSyncDataCurrent", Boolean.FALSE);
		point.put("SyncMode", replication.get("SyncMode"));
		point.put("SyncDataStatus", replication.get("SyncStatus"));
		point.put("LastSyncTime", new Date());
		Map<String, Object> old = runner.store().values("DrScReplicationRestorePoint", String.valueOf(point.get("InstanceId")));
		if (old != null) {
			point.put("ActivateSettings", old.get("ActivateSettings"));
		}
		runner.store().put("DrScReplicationRestorePoint", point);
		validate(runner, point);
		String controlId = source.get("ScSerialNumber") + "-" + destination.get("ScSerialNumber");
		Map<String, Object> control = runner.store().values("DrScReplicationControl", controlId);
		if (control == null) {
			control = new LinkedHashMap<String, Object>();
			control.put("InstanceId", controlId);
			control.put("InstanceName", source.get("Name") + " to " + destination.get("Name"));
			control.put("ObjectType", "DrScReplicationControl");
			control.put("Index", Long.valueOf(runner.store().list("DrScReplicationControl", null).size() + 1));
			copyValues(point, control, "SourceScSerialNumber", "SourceStorageCenter", "DestinationScSerialNumber", "DestinationStorageCenter");
			runner.store().put("DrScReplicationControl", control);
		}
		Map<String, Object> pair = new HashMap<String, Object>();
		copyValues(point, pair, "SourceScSerialNumber", "DestinationScSerialNumber");
		control.put("NumberRestorePointsSaved", Long.valueOf(runner.store().list("DrScReplicationRestorePoint", pair).size()));
	}

	/** Checks the restore points whose source is the Storage Center (all, with null) against the replications and volumes. */
	private static ApiAnswer validateRestorePoints(MethodRunner runner, String serial) {
		for (ApiValueRecord point : runner.store().list("DrScReplicationRestorePoint", null)) {
			if (serial == null || serial.equals(String.valueOf(point.getValues().get("SourceScSerialNumber")))) {
				validate(runner, runner.store().values("DrScReplicationRestorePoint", String.valueOf(point.getValues().get("InstanceId"))));
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** A restore point's state: activated; or the volume, or the replication, that is gone; or running good. */
	private static void validate(MethodRunner runner, Map<String, Object> point) {
		String state = "RunningGood";
		if (Boolean.TRUE.equals(point.get("DrActivated"))) {
			state = "DrActivated";
		} else if (referenced(runner, "ScVolume", point.get("SourceVolume")) == null) {
			state = "NoSourceVolume";
		} else if (referenced(runner, "ScVolume", point.get("DestinationVolume")) == null) {
			state = "NoDestinationVolume";
		} else if (replicationOf(runner, point) == null) {
			state = "NoReplication";
		}
		point.put("State", MethodRunner.parse("DrScReplicationRestorePoint", "State", state));
		point.put("Status", MethodRunner.parse("DrScReplicationRestorePoint", "Status", state.equals("RunningGood") ? "Up" : "Degraded"));
		point.put("LastValidateTime", new Date());
	}

	/** The replication (or live volume) a restore point was saved from, or null. */
	private static Map<String, Object> replicationOf(MethodRunner runner, Map<String, Object> point) {
		String type = Boolean.TRUE.equals(point.get("LiveVolume")) ? "ScLiveVolume" : "ScReplication";
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("ScSerialNumber", point.get("SourceScSerialNumber"));
		filter.put(type.equals("ScLiveVolume") ? "CmmIndex" : "Index", point.get("CmmIndex"));
		List<ApiValueRecord> found = runner.store().list(type, filter);
		return found.isEmpty() ? null : found.get(0).getValues();
	}

	/** The activation settings of a restore point: those predefined for it, else its source volume's name in its destination's root folder. */
	private static ApiAnswer activateSettings(MethodRunner runner, String pointId) {
		Map<String, Object> point = runner.store().values("DrScReplicationRestorePoint", pointId);
		if (point == null) {
			return MethodRunner.notAvailable("DrScReplicationRestorePoint", pointId);
		}
		if (point.get("ActivateSettings") instanceof RallarelApiObject) {
			RallarelApiObject predefined = (RallarelApiObject) point.get("ActivateSettings");
			return ApiAnswer.ofObject(new ApiValueRecord(predefined.getClass().getName(), predefined.getValues()));
		}
		Map<String, Object> settings = new LinkedHashMap<String, Object>();
		settings.put("Name", ((RallarelApiObjectInstance<?>) point.get("SourceVolume")).getInstanceName());
		settings.put("UseActiveReplay", Boolean.FALSE);
		settings.put("PreserveLiveVolume", point.get("LiveVolume"));
		settings.put("UseOriginalVolumesFolder", Boolean.TRUE);
		settings.put("SyncReplicationBeforeActivate", Boolean.FALSE);
		return ApiAnswer.ofObject(new ApiValueRecord("com.rallarel.api.methodobjects.DrActivateSettings", settings));
	}

	/** The restore settings of a restore point, from its replication where it still runs. */
	private static ApiAnswer restoreSettings(MethodRunner runner, String pointId) {
		Map<String, Object> point = runner.store().values("DrScReplicationRestorePoint", pointId);
		if (point == null) {
			return MethodRunner.notAvailable("DrScReplicationRestorePoint", pointId);
		}
		Map<String, Object> replication = replicationOf(runner, point);
		Map<String, Object> settings = new LinkedHashMap<String, Object>();
		settings.put("ReplicateActiveReplay", replication == null ? Boolean.FALSE : replication.get("ReplicateActiveReplay"));
		settings.put("Dedup", replication == null ? Boolean.FALSE : replication.get("Dedup"));
		settings.put("RecoverLiveVolume", point.get("LiveVolume"));
		settings.put("MirrorBackOnly", Boolean.FALSE);
		settings.put("AutomaticallyDeactivateDestination", Boolean.FALSE);
		settings.put("ReplicationSyncMode", point.get("SyncMode"));
		settings.put("ReplicationType", replication == null ? MethodRunner.parse("ScReplication", "Type", "Asynchronous") : replication.get("Type"));
		return ApiAnswer.ofObject(new ApiValueRecord("com.rallarel.api.methodobjects.DrRestoreSettings", settings));
	}

	/**
	 * Activates the restore point's destination: a test makes a view volume of it named by the settings
	 * (and a test activation that lists it); a real activation brings the destination volume up under that name.
	 */
	private static ApiAnswer activate(MethodRunner runner, String pointId, Map<String, Object> args) {
		Map<String, Object> point = runner.store().values("DrScReplicationRestorePoint", pointId);
		Map<String, Object> destination = point == null ? null : referenced(runner, "ScVolume", point.get("DestinationVolume"));
		if (destination == null) {
			return point == null ? MethodRunner.notAvailable("DrScReplicationRestorePoint", pointId) : MethodRunner.notAvailable("ScVolume", String.valueOf(point.get("DestinationVolume")));
		}
		RallarelApiObject settings = (RallarelApiObject) args.get("DrActivateSettings");
		Object name = settings == null ? null : settings.getValues().get("Name");
		Map<String, Object> destinationSc = referenced(runner, "StorageCenter", point.get("DestinationStorageCenter"));
		if (Boolean.TRUE.equals(args.get("TestActivate"))) {
			Map<String, Object> view = newVolume(runner, destinationSc, (isEmpty(name) ? destination.get("Name") : name) + " (test)", destination);
			mapToServers(runner, view, settings);
			Map<String, Object> test = new LinkedHashMap<String, Object>();
			test.put("InstanceId", "DrTestActivatedScVolume." + view.get("InstanceId"));
			test.put("InstanceName", view.get("Name"));
			test.put("ObjectType", "DrTestActivatedScVolume");
			copyValues(point, test, "SourceScSerialNumber", "SourceStorageCenter", "DestinationScSerialNumber", "DestinationStorageCenter");
			test.put("TestDrActivatedVolume", MethodRunner.instanceOf("ScVolume", view));
			test.put("DateTested", new Date());
			runner.store().put("DrTestActivatedScVolume", test);
			return MethodRunner.success(runner.store().get("DrTestActivatedScVolume", String.valueOf(test.get("InstanceId"))));
		}
		if (!isEmpty(name)) {
			destination.put("Name", name);
			destination.put("InstanceName", name);
		}
		destination.put("ReplicationDestination", Boolean.FALSE);
		mapToServers(runner, destination, settings);
		point.put("DrActivated", Boolean.TRUE);
		point.put("ActivateSettings", settings);
		validate(runner, point);
		return MethodRunner.success(runner.store().get("DrScReplicationRestorePoint", pointId));
	}

	/** Maps the volume to each server of the activation settings, as a volume's map-to-server method does. */
	private static void mapToServers(MethodRunner runner, Map<String, Object> volume, RallarelApiObject settings) {
		for (Object server : listOf(settings == null ? null : settings.getValues().get("ServerList"))) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Server", server);
			runner.run("ScVolume$ScVolumeMapToServerMethod", String.valueOf(volume.get("InstanceId")), map);
		}
	}

	/**
	 * Restores the restore point's replication: the volume that is gone is made again (the source from the
	 * destination, or a new destination), the replication runs again, and a recovery task reports it; the
	 * task waits for its destination to be deactivated unless the settings deactivate it.
	 */
	private static ApiAnswer restore(MethodRunner runner, String pointId, Map<String, Object> args) {
		Map<String, Object> point = runner.store().values("DrScReplicationRestorePoint", pointId);
		if (point == null) {
			return MethodRunner.notAvailable("DrScReplicationRestorePoint", pointId);
		}
		RallarelApiObject settings = (RallarelApiObject) args.get("RestoreSettings");
		Map<String, Object> values = settings == null ? new HashMap<String, Object>() : settings.getValues();
		Map<String, Object> source = referenced(runner, "ScVolume", point.get("SourceVolume"));
		Map<String, Object> destination = referenced(runner, "ScVolume", point.get("DestinationVolume"));
		if (source == null && destination == null) {
			return ApiAnswer.error("MethodError", "Neither volume of " + point.get("InstanceName") + " is left to restore from", null);
		}
		if (source == null) {
			source = newVolume(runner, runner.store().values("StorageCenter", String.valueOf(point.get("SourceScSerialNumber"))), ((RallarelApiObjectInstance<?>) point.get("SourceVolume")).getInstanceName(), destination);
		}
		if (replicationOf(runner, point) == null) {
			Map<String, Object> create = new LinkedHashMap<String, Object>();
			create.put("SourceVolume", MethodRunner.instanceOf("ScVolume", source));
			create.put("DestinationStorageCenter", point.get("DestinationStorageCenter"));
			create.put("DestinationVolume", destination == null ? null : MethodRunner.instanceOf("ScVolume", destination));
			copyValues(values, create, "Dedup", "ReplicateActiveReplay");
			create.put("Type", values.get("ReplicationType"));
			create.put("SyncMode", values.get("ReplicationSyncMode"));
			ApiAnswer created = createReplication(runner, create, false);
			if (created.isError()) {
				return created;
			}
			Map<String, Object> replication = created.getObject().getValues();
			runner.store().remove("DrScReplicationRestorePoint", pointId);
			saveRestorePoint(runner, replication.get("ScSerialNumber"), replication.get("DestinationStorageCenter"), replication.get("Index"), replication.get("SourceVolume"), replication.get("DestinationVolume"), replication, false);
		}
		boolean deactivate = Boolean.TRUE.equals(point.get("DrActivated")) && !Boolean.TRUE.equals(values.get("AutomaticallyDeactivateDestination"));
		Map<String, Object> task = new LinkedHashMap<String, Object>();
		task.put("InstanceId", "DrReplicationAsyncTask." + (runner.store().list("DrReplicationAsyncTask", null).size() + 1));
		task.put("InstanceName", "Restore " + point.get("InstanceName"));
		task.put("ObjectType", "DrReplicationAsyncTask");
		task.put("TaskType", MethodRunner.parse("DrReplicationAsyncTask", "TaskType", "Recovery"));
		// In this stub the recovery task is finished at once, with its replication 100 percent
		// complete, unless it waits for the destination to be deactivated. On the server it
		// imitates, a restore stays running while the data is copied.
		task.put("State", MethodRunner.parse("DrReplicationAsyncTask", "State", deactivate ? "Running" : "Finished"));
		task.put("RestoreState", MethodRunner.parse("DrReplicationAsyncTask", "RestoreState", deactivate ? "Running" : "Finished"));
		copyValues(point, task, "SourceScSerialNumber", "SourceStorageCenter", "DestinationScSerialNumber", "DestinationStorageCenter");
		task.put("SourceVolumeName", source.get("Name"));
		task.put("TimeStarted", new Date());
		task.put("TimeFinished", new Date(deactivate ? 0L : System.currentTimeMillis()));
		task.put("AmountRemaining", MethodRunner.parse("DrReplicationAsyncTask", "AmountRemaining", "0 GB"));
		task.put("ReplicationComplete", Integer.valueOf(100));
		task.put("NeedToDeactivate", Boolean.valueOf(deactivate));
		task.put("StepMessage", "");
		runner.store().put("DrReplicationAsyncTask", task);
		return MethodRunner.success(runner.store().get("DrReplicationAsyncTask", String.valueOf(task.get("InstanceId"))));
	}

	/** Deactivates the destination a recovery waits for: the recovery finishes. */
	private static ApiAnswer deactivateDestination(MethodRunner runner, String taskId) {
		Map<String, Object> task = runner.store().values("DrReplicationAsyncTask", taskId);
		if (task == null) {
			return MethodRunner.notAvailable("DrReplicationAsyncTask", taskId);
		}
		task.put("NeedToDeactivate", Boolean.FALSE);
		task.put("State", MethodRunner.parse("DrReplicationAsyncTask", "State", "Finished"));
		task.put("RestoreState", MethodRunner.parse("DrReplicationAsyncTask", "RestoreState", "Finished"));
		task.put("TimeFinished", new Date());
		return MethodRunner.success(runner.store().get("DrReplicationAsyncTask", taskId));
	}

	/** Deletes a test activation and the view volume it made. */
	private static ApiAnswer deleteTestActivation(MethodRunner runner, String testId) {
		Map<String, Object> test = runner.store().values("DrTestActivatedScVolume", testId);
		if (test == null) {
			return MethodRunner.notAvailable("DrTestActivatedScVolume", testId);
		}
		runner.store().remove("DrTestActivatedScVolume", testId);
		Map<String, Object> view = referenced(runner, "ScVolume", test.get("TestDrActivatedVolume"));
		if (view != null) {
			runner.store().remove("ScVolume", String.valueOf(view.get("InstanceId")));
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The remote (or primary) Data Collector is reached at the address and port sent. */
	private static ApiAnswer connectRemote(MethodRunner runner, String id, Map<String, Object> args) {
		Map<String, Object> remote = runner.store().values("EmRemoteDataCollector", id);
		if (remote == null) {
			return MethodRunner.notAvailable("EmRemoteDataCollector", id);
		}
		copyValues(args, remote, "IpAddressOrHostName", "ClientListenerPort");
		remote.put("Configured", Boolean.TRUE);
		remote.put("ConnectionStatus", MethodRunner.parse("EmRemoteDataCollector", "ConnectionStatus", "Up"));
		remote.put("LastConnectionTime", new Date());
		return MethodRunner.success(runner.store().get("EmRemoteDataCollector", id));
	}

	/** The remote Data Collector reaches the Storage Center at the address sent. */
	private static ApiAnswer connectRemoteStorageCenter(MethodRunner runner, String serial, Map<String, Object> args) {
		Map<String, Object> sc = runner.store().values("StorageCenter", serial);
		if (sc == null) {
			return MethodRunner.notAvailable("StorageCenter", serial);
		}
		sc.put("RemoteDataCollectorHostOrIpAddress", args.get("RemoteDataCollectorHostOrIpAddress") != null ? args.get("RemoteDataCollectorHostOrIpAddress") : args.get("HostOrIpAddress"));
		sc.put("RemoteDataCollectorStatus", MethodRunner.parse("StorageCenter", "RemoteDataCollectorStatus", "Up"));
		sc.put("RemoteDataCollectorConnectionError", "");
		return MethodRunner.success(runner.store().get("StorageCenter", serial));
	}

	/** Moves the disks sent onto the portable volume node, where they are in use. */
	private static ApiAnswer addPortableDisks(MethodRunner runner, String nodeId, Object disks) {
		Map<String, Object> node = runner.store().values("ScPortableVolumeNode", nodeId);
		if (node == null) {
			return MethodRunner.notAvailable("ScPortableVolumeNode", nodeId);
		}
		for (Object disk : listOf(disks)) {
			Map<String, Object> values = referenced(runner, "ScPortableVolumeDisk", disk);
			if (values != null) {
				values.put("PortableVolumeNode", MethodRunner.instanceOf("ScPortableVolumeNode", node));
				values.put("State", MethodRunner.parse("ScPortableVolumeDisk", "State", "InUse"));
				values.put("ManagementType", MethodRunner.parse("ScPortableVolumeDisk", "ManagementType", "Managed"));
			}
		}
		return MethodRunner.success(runner.store().get("ScPortableVolumeNode", nodeId));
	}

	/**
	 * A replication baseline to the destination Storage Center: its node takes the disks sent, and its status
	 * counts their space (no volume on them yet).
	 */
	private static ApiAnswer createPortableNode(MethodRunner runner, Map<String, Object> args) {
		Map<String, Object> source = referenced(runner, "StorageCenter", args.get("StorageCenter"));
		Map<String, Object> destination = referenced(runner, "StorageCenter", args.get("DestinationStorageCenter"));
		if (source == null || destination == null) {
			return MethodRunner.notAvailable("StorageCenter", String.valueOf(args.get(source == null ? "StorageCenter" : "DestinationStorageCenter")));
		}
		Map<String, Object> node = runner.storageCenterObject("ScPortableVolumeNode", source, "Baseline to " + destination.get("Name"));
		node.put("Name", node.get("InstanceName"));
		node.put("Type", MethodRunner.parse("ScPortableVolumeNode", "Type", "ReplicationBaselineCopy"));
		copyValues(args, node, "EncryptionEnabled", "EncryptionSecurityKey");
		node.put("SourceScSerialNumber", source.get("ScSerialNumber"));
		node.put("SourceStorageCenter", MethodRunner.instanceOf("StorageCenter", source));
		node.put("DestinationScSerialNumber", destination.get("ScSerialNumber"));
		node.put("DestinationStorageCenter", MethodRunner.instanceOf("StorageCenter", destination));
		runner.store().put("ScPortableVolumeNode", node);
		String nodeId = String.valueOf(node.get("InstanceId"));
		addPortableDisks(runner, nodeId, args.get("PortableVolumeDiskList"));
		long blocks = 0;
		for (Object disk : listOf(args.get("PortableVolumeDiskList"))) {
			Map<String, Object> values = referenced(runner, "ScPortableVolumeDisk", disk);
			blocks += values != null && values.get("Size") instanceof StorageSize ? ((StorageSize) values.get("Size")).getBlockSize() : 0;
		}
		Map<String, Object> status = runner.storageCenterObject("ScPortableVolumeNodeStatus", source, String.valueOf(node.get("Name")));
		status.put("InstanceId", nodeId);
		status.put("PortableVolumeNode", MethodRunner.instanceOf("ScPortableVolumeNode", node));
		status.put("State", MethodRunner.parse("ScPortableVolumeNodeStatus", "State", "Unassigned"));
		status.put("TotalDiskSpace", new StorageSize(blocks));
		status.put("FreeDiskSpace", new StorageSize(blocks));
		for (String space : new String[] { "UsedDiskSpace", "TotalVolumeSpace", "CopiedVolumeSpace", "RemainingVolumeSpace", "RestoredVolumeSpace" }) {
			status.put(space, new StorageSize(0));
		}
		runner.store().put("ScPortableVolumeNodeStatus", status);
		return MethodRunner.success(runner.store().get("ScPortableVolumeNode", nodeId));
	}

	/** A volume put on a baseline's disks: pending its copy, its size counted in the node's status, which leaves Unassigned. */
	private static ApiAnswer createPortableVolume(MethodRunner runner, Map<String, Object> args) {
		Map<String, Object> volume = referenced(runner, "ScVolume", args.get("SourceVolume"));
		Map<String, Object> node = referenced(runner, "ScPortableVolumeNode", args.get("PortableVolumeNode"));
		if (volume == null || node == null) {
			return volume == null ? MethodRunner.notAvailable("ScVolume", String.valueOf(args.get("SourceVolume"))) : MethodRunner.notAvailable("ScPortableVolumeNode", String.valueOf(args.get("PortableVolumeNode")));
		}
		Map<String, Object> portable = runner.storageCenterObject("ScPortableVolume", node, String.valueOf(volume.get("Name")));
		portable.put("Name", volume.get("Name"));
		portable.put("PortableVolumeNode", MethodRunner.instanceOf("ScPortableVolumeNode", node));
		portable.put("Purpose", MethodRunner.parse("ScPortableVolume", "Purpose", "Copy"));
		portable.put("State", MethodRunner.parse("ScPortableVolume", "State", "Pending"));
		portable.put("Size", volume.get("ConfiguredSize"));
		portable.put("Position", new StorageSize(0));
		portable.put("SourceScSerialNumber", node.get("SourceScSerialNumber"));
		portable.put("SourceVolumeIndex", volume.get("Index"));
		portable.put("DestinationScSerialNumber", node.get("DestinationScSerialNumber"));
		runner.store().put("ScPortableVolume", portable);
		Map<String, Object> status = runner.store().values("ScPortableVolumeNodeStatus", String.valueOf(node.get("InstanceId")));
		if (status != null) {
			// a node that holds volumes lists them (the client shows no volumes of an Unassigned node)
			status.put("State", MethodRunner.parse("ScPortableVolumeNodeStatus", "State", "Finished"));
		}
		if (status != null && volume.get("ConfiguredSize") instanceof StorageSize) {
			for (String space : new String[] { "TotalVolumeSpace", "RemainingVolumeSpace" }) {
				long blocks = status.get(space) instanceof StorageSize ? ((StorageSize) status.get(space)).getBlockSize() : 0;
				status.put(space, new StorageSize(blocks + ((StorageSize) volume.get("ConfiguredSize")).getBlockSize()));
			}
		}
		return MethodRunner.success(runner.store().get("ScPortableVolume", String.valueOf(portable.get("InstanceId"))));
	}

	/** The values of the object that the reference (an instance or an instance id) names, or null. */
	private static Map<String, Object> referenced(MethodRunner runner, String type, Object reference) {
		if (reference == null) {
			return null;
		}
		String id = reference instanceof RallarelApiObjectInstance ? ((RallarelApiObjectInstance<?>) reference).getInstanceId() : String.valueOf(reference);
		return runner.store().values(type, id);
	}

	/** The index of a Storage Center object: its instance id's part after the serial number. */
	private static Long indexOf(Map<String, Object> values) {
		String id = String.valueOf(values.get("InstanceId"));
		return Long.valueOf(id.substring(id.indexOf('.') + 1));
	}

	private static void copyValues(Map<String, Object> from, Map<String, Object> to, String... names) {
		for (String name : names) {
			if (from.get(name) != null) {
				to.put(name, from.get(name));
			}
		}
	}

	private static ApiAnswer setValue(MethodRunner runner, String type, String instanceId, String attribute, Object value) {
		Map<String, Object> values = runner.store().values(type, instanceId);
		if (values == null) {
			return MethodRunner.notAvailable(type, instanceId);
		}
		values.put(attribute, value);
		return MethodRunner.success(runner.store().get(type, instanceId));
	}

	private static List<?> listOf(Object value) {
		return value instanceof List ? (List<?>) value : new ArrayList<Object>();
	}

	private static boolean isEmpty(Object value) {
		return value == null || String.valueOf(value).isEmpty();
	}
}
