// Stand-in for the Data Collector server (not rebuilt): the named methods of Fluid Cache, replications, live volumes, portable volumes and disaster recovery.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiObjectInstance;

import java.util.ArrayList;
import java.util.HashMap;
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
		runner.on("FluidCacheCluster$FluidCacheClusterReconnectMethod", (id, args) -> reconnectCluster(runner, id, args));
		runner.on("FluidCacheCluster$FluidCacheClusterRemoveMethod", (id, args) -> removeCluster(runner, removedClusters, id, false));
		runner.on("FluidCacheCluster$FluidCacheClusterDeleteMethod", (id, args) -> removeCluster(runner, removedClusters, id, true));
		runner.on("FluidCacheVolume$FluidCacheVolumeDeleteMethod", (id, args) -> deleteCachedVolume(runner, id, args));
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
		values.put("ClusterId", cluster == null ? null : cluster.get("ClusterId"));
		if (type.equals("FluidCacheDevice")) {
			values.put("InUse", Boolean.valueOf(cluster != null));
			values.put("UsedByCache", Boolean.valueOf(cluster != null));
		} else if (cluster != null) {
			List<Object> addresses = new ArrayList<Object>(listOf(cluster.get("AllIpAddresses")));
			addresses.addAll(listOf(values.get("IpAddresses")));
			cluster.put("AllIpAddresses", addresses);
		}
		return MethodRunner.success(runner.store().get(type, memberId));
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
