// Stand-in for the Data Collector server (not rebuilt): the named methods of FluidFS clusters.
package com.rallarel.standin.datacollector;

import com.rallarel.api.InetAddressHelper;
import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.methodobjects.FluidFsGroupMembership;
import com.rallarel.api.methodobjects.FluidFsUsers;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the named methods of FluidFS clusters do (see MethodRunner.NamedMethod). */
final class FluidFsMethods {

	private FluidFsMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("FluidFsCluster$FluidFsClusterGetConfiguredNasPoolSizeMethod", (id, args) -> ApiAnswer.ofValue(poolCapacity(runner, id)));
		runner.on("FluidFsCluster$FluidFsClusterGetMinNasPoolExpansionMethod", (id, args) -> ApiAnswer.ofValue(poolCapacity(runner, id)));
		runner.on("FluidFsCluster$FluidFsClusterGetMaxNasPoolExpansionMethod", (id, args) -> ApiAnswer.ofValue(maxPoolSize(runner, id)));
		runner.on("FluidFsCluster$FluidFsClusterProvisionStorageMethod", (id, args) -> provision(runner, id, args));
		runner.on("FluidFsTime$FluidFsTimeGetCurrentTimeMethod", (id, args) -> ApiAnswer.ofValue(new Date()));
		runner.on("FluidFsCluster$FluidFsClusterCheckForUpgradeMethod", (id, args) -> ApiAnswer.ofValue(availableUpgrade(runner, id)));
		runner.on("FluidFsCluster$FluidFsClusterDeliverUpgradePackageToFluidFsClusterMethod", (id, args) -> deliverUpgrade(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterApplyUpgradeMethod", (id, args) -> applyUpgrade(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterServicePackValidateMethod", (id, args) -> servicePack(runner, id, args.get("FileName"), false));
		runner.on("FluidFsCluster$FluidFsClusterServicePackRunMethod", (id, args) -> servicePack(runner, id, args.get("Filename"), true));
		runner.on("FluidFsCluster$FluidFsClusterCreateLocalGroupMethod", (id, args) -> createLocalGroup(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterCreateLocalUserMethod", (id, args) -> createLocalUser(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterFluidFsRestoreSystemConfigMethod", (id, args) -> restoreConfiguration(runner, id, args));
		runner.on("FluidFsLocalGroup$FluidFsLocalGroupModifyMethod", (id, args) -> {
			ApiAnswer answer = runner.modify("FluidFsLocalGroup", RallarelApiTypeRegistry.getType("FluidFsLocalGroup"), id, args);
			Map<String, Object> group = runner.store().values("FluidFsLocalGroup", id);
			if (group != null) {
				keepExternalMembers(group, args);
			}
			return answer;
		});
		runner.on("FluidFsLocalUser$FluidFsLocalUserModifyMethod", (id, args) -> modifyLocalUser(runner, id, args));
		runner.on("FluidFsLocalUser$FluidFsLocalUserDeleteMethod", (id, args) -> deleteLocalUser(runner, id));
		runner.on("FluidFsLocalGroup$FluidFsLocalGroupDeleteMethod", (id, args) -> deleteLocalGroup(runner, id));
		runner.onList("FluidFsGroupAccountInfo", filter -> groupAccountInfo(runner, filter));
		runner.on("FluidFsUser$FluidFsUserCreateUserQuotaRuleMethod", (id, args) -> createQuotaRule(runner, "FluidFsUser", id, args));
		runner.on("FluidFsGroup$FluidFsGroupCreateGroupQuotaRuleMethod", (id, args) -> createQuotaRule(runner, "FluidFsGroup", id, args));
		runner.on("FluidFsCluster$FluidFsClusterCreateRemoteClusterMethod", (id, args) -> createRemoteCluster(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterReconnectMethod", (id, args) -> reconnect(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterAddMethod", (id, args) -> addCluster(runner, args));
		runner.on("FluidFsActiveDirectory$FluidFsActiveDirectoryJoinMethod", (id, args) -> setDomain(runner, id, args.get("Domain")));
		runner.on("FluidFsActiveDirectory$FluidFsActiveDirectoryModifySettingsMethod", (id, args) -> {
			// the domain controllers given are the ones the cluster prefers: the directory lists them
			Map<String, Object> directory = runner.store().values("FluidFsActiveDirectory", id);
			if (directory == null) {
				return MethodRunner.notAvailable("FluidFsActiveDirectory", id);
			}
			StringBuilder controllers = new StringBuilder();
			for (Object controller : args.get("InputDomainControllers") instanceof List ? (List<?>) args.get("InputDomainControllers") : new ArrayList<Object>()) {
				controllers.append(controllers.length() > 0 ? "|" : "").append("DomainController=").append(controller).append(";Preferred=true");
			}
			directory.put("DomainControllers", MethodRunner.parse("FluidFsActiveDirectory", "DomainControllers", controllers.toString()));
			return ApiAnswer.ofValue(Boolean.TRUE);
		});
		runner.on("FluidFsActiveDirectory$FluidFsActiveDirectoryLeaveMethod", (id, args) -> setDomain(runner, id, null));
		runner.on("FluidFsUserDomain$FluidFsUserDomainSearchUsersMethod", (id, args) -> searchDomain(runner, "FluidFsUser", id, args));
		runner.on("FluidFsUserDomain$FluidFsUserDomainSearchGroupsMethod", (id, args) -> searchDomain(runner, "FluidFsGroup", id, args));
		runner.on("FluidFsUserDomain$FluidFsUserDomainSearchAccountsMethod", (id, args) -> searchDomain(runner, "FluidFsAccount", id, args));
		runner.on("FluidFsCluster$FluidFsClusterAssignStorageCentersMethod", (id, args) -> assignStorageCenters(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterSearchActiveProtocolSessionsMethod", (id, args) -> search(runner, "FluidFsActiveProtocolSession", id, args));
		runner.on("FluidFsCluster$FluidFsClusterSearchClientLoadBalancingListMethod", (id, args) -> search(runner, "FluidFsClientLoadBalancing", id, args));
		runner.on("FluidFsCluster$FluidFsClusterSearchOpenProtocolFileListMethod", (id, args) -> search(runner, "FluidFsOpenProtocolFile", id, args));
		runner.on("FluidFsSnapshot$FluidFsSnapshotCreateNasVolumeCloneMethod", (id, args) -> createClone(runner, id, args));
		runner.on("FluidFsSnapshot$FluidFsSnapshotRestoreNasVolumeMethod", (id, args) -> restoreFromSnapshot(runner, runner.store().values("FluidFsSnapshot", id), null));
		runner.on("FluidFsNasVolume$FluidFsNasVolumeCreateSnapshotScheduleMethod", (id, args) -> {
			// the retention sent in seconds is the schedule's retention period
			ApiAnswer answer = runner.create("FluidFsSnapshotSchedule", RallarelApiTypeRegistry.getType("FluidFsSnapshotSchedule"), id, args);
			String scheduleId = String.valueOf(answer.getObject().getValues().get("InstanceId"));
			runner.store().values("FluidFsSnapshotSchedule", scheduleId).put("RetentionPeriod", args.get("RetentionPeriodSeconds"));
			return MethodRunner.success(runner.store().get("FluidFsSnapshotSchedule", scheduleId));
		});
		runner.on("FluidFsNasVolume$FluidFsNasVolumeCreateSnapshotMethod", (id, args) -> {
			// a snapshot taken now: its status tells when, and that it has written nothing yet
			ApiAnswer answer = runner.create("FluidFsSnapshot", RallarelApiTypeRegistry.getType("FluidFsSnapshot"), id, args);
			Map<String, Object> snapshot = answer.getObject().getValues();
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			for (String copied : new String[] { "NasVolumeId", "SnapshotId", "Name" }) {
				status.put(copied, snapshot.get(copied));
			}
			status.put("CreationTime", new Date());
			status.put("NumberOfClones", Long.valueOf(0));
			status.put("SizeWritten", MethodRunner.parse("FluidFsSnapshotStatus", "SizeWritten", "0 GB"));
			stored(runner, "FluidFsSnapshotStatus", String.valueOf(snapshot.get("InstanceId")), snapshot.get("Name"), snapshot.get("ClusterId"), status);
			return answer;
		});
		runner.on("FluidFsNasVolume$FluidFsNasVolumeCreateNfsExportMethod", (id, args) -> {
			// an NFS export is named by its folder path (the method's Name names the request)
			ApiAnswer answer = runner.create("FluidFsNfsExport", RallarelApiTypeRegistry.getType("FluidFsNfsExport"), id, args);
			String exportId = String.valueOf(answer.getObject().getValues().get("InstanceId"));
			runner.store().values("FluidFsNfsExport", exportId).put("InstanceName", args.get("FolderPath"));
			return MethodRunner.success(runner.store().get("FluidFsNfsExport", exportId));
		});
		runner.on("FluidFsNasVolume$FluidFsNasVolumeFluidFsRestoreVolumeConfigMethod", (id, args) -> restoreVolumeConfig(runner, id, args.get("ConfigurationTypes")));
		runner.on("FluidFsNasVolume$FluidFsNasVolumeSnapshotsRestoreMethod", (id, args) -> restoreFromSnapshot(runner, runner.store().values("FluidFsNasVolume", id), args.get("SnapshotId")));
		runner.on("FluidFsActiveProtocolSession$FluidFsActiveProtocolSessionDisconnectMethod", (id, args) -> removeOne(runner, "FluidFsActiveProtocolSession", id));
		runner.on("FluidFsOpenProtocolFile$FluidFsOpenProtocolFileCloseMethod", (id, args) -> removeOne(runner, "FluidFsOpenProtocolFile", id));
		runner.on("FluidFsOpenProtocolFile$FluidFsOpenProtocolFileCloseFileByPathMethod", (id, args) -> closeFiles(runner, args, "Path"));
		runner.on("FluidFsOpenProtocolFile$FluidFsOpenProtocolFileCloseFileByUserMethod", (id, args) -> closeFiles(runner, args, "Username"));
		runner.on("FluidFsCluster$FluidFsClusterMoveClientMethod", (id, args) -> placeClient(runner, id, args, args.get("ControllerId"), null));
		runner.on("FluidFsCluster$FluidFsClusterPinClientMethod", (id, args) -> placeClient(runner, id, args,
				args.get("PinnedControllerId"), Boolean.FALSE.equals(args.get("Pin")) ? "" : args.get("NetworkInterface")));
		runner.on("FluidFsCluster$FluidFsClusterCreateFabricIscsiMethod", (id, args) -> runner.create("FluidFsFabricIscsiV4",
				RallarelApiTypeRegistry.getType("FluidFsFabricIscsiV4"), id, args));
		runner.on("FluidFsCluster$FluidFsClusterCreateNasVolumeMethod", (id, args) -> createNasVolume(runner, id, args));
		runner.on("FluidFsNasVolume$FluidFsNasVolumeModifyMethod", (id, args) -> {
			// a new size is its status's size too, and the unused space what the used space leaves of it; the pool counts it
			ApiAnswer answer = runner.modify("FluidFsNasVolume", RallarelApiTypeRegistry.getType("FluidFsNasVolume"), id, args);
			Map<String, Object> status = runner.store().values("FluidFsNasVolumeStatus", id + ".Status");
			if (status != null && args.get("Size") instanceof StorageSize && status.get("UsedSpace") instanceof StorageSize) {
				status.put("Size", args.get("Size"));
				status.put("UnusedSpace", new StorageSize(((StorageSize) args.get("Size")).getBlockSize() - ((StorageSize) status.get("UsedSpace")).getBlockSize()));
			}
			Map<String, Object> volume = runner.store().values("FluidFsNasVolume", id);
			if (volume != null) {
				poolVolumes(runner, volume.get("ClusterId"));
			}
			return answer;
		});
		runner.onList("FluidFsAccount", filter -> shareAccounts(runner, filter));
		runner.on("FluidFsNasVolume$FluidFsNasVolumeDeleteMethod", (id, args) -> {
			Map<String, Object> volume = runner.store().values("FluidFsNasVolume", id);
			runner.store().remove("FluidFsNasVolumeStatus", id + ".Status");
			ApiAnswer answer = removeOne(runner, "FluidFsNasVolume", id);
			if (volume != null) {
				poolVolumes(runner, volume.get("ClusterId"));
			}
			return answer;
		});
		runner.on("FluidFsNasVolume$FluidFsNasVolumeAttachReplicationMethod", (id, args) -> attachReplication(runner, id, args));
		runner.on("FluidFsRemoteCluster$FluidFsRemoteClusterModifyMethod", (id, args) -> {
			// replication with the partner goes through the address chosen: its status shows it
			Map<String, Object> status = runner.store().values("FluidFsRemoteClusterStatus", id);
			if (status == null) {
				return MethodRunner.notAvailable("FluidFsRemoteCluster", id);
			}
			status.put("RemoteClusterIpAddress", args.get("ClusterIpAddress"));
			return ApiAnswer.ofValue(Boolean.TRUE);
		});
		runner.on("FluidFsRemoteCluster$FluidFsRemoteClusterDeleteMethod", (id, args) -> removeWithStatus(runner, "FluidFsRemoteCluster", id));
		runner.on("FluidFsAppliance$FluidFsApplianceDeleteMethod", (id, args) -> {
			// its controllers leave the cluster with it
			Map<String, Object> appliance = runner.store().values("FluidFsAppliance", id);
			if (appliance != null) {
				Map<String, Object> filter = clusterFilter(String.valueOf(appliance.get("ClusterId")));
				filter.put("ApplianceId", appliance.get("Id"));
				for (ApiValueRecord controller : runner.store().list("FluidFsController", filter)) {
					String controllerId = String.valueOf(controller.getValues().get("InstanceId"));
					// its ports, as the Storage Centers see them too
					Map<String, Object> ofController = clusterFilter(String.valueOf(appliance.get("ClusterId")));
					ofController.put("ControllerId", controller.getValues().get("ControllerId"));
					for (ApiValueRecord port : runner.store().list("FluidFsControllerHba", ofController)) {
						Map<String, Object> seen = new LinkedHashMap<String, Object>();
						seen.put("Name", port.getValues().get("PortName"));
						for (ApiValueRecord scPort : runner.store().list("ScServerHba", seen)) {
							runner.store().remove("ScServerHba", String.valueOf(scPort.getValues().get("InstanceId")));
						}
						runner.store().remove("FluidFsControllerHba", String.valueOf(port.getValues().get("InstanceId")));
					}
					removeWithStatus(runner, "FluidFsController", controllerId);
				}
			}
			return removeWithStatus(runner, "FluidFsAppliance", id);
		});
		runner.on("FluidFsCluster$FluidFsClusterAddAppliancesMethod", (id, args) -> addAppliances(runner, id, args));
		runner.on("FluidFsController$FluidFsControllerAttachDetachMethod", (id, args) -> attachController(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterEulaApproveMethod", (id, args) -> {
			Map<String, Object> cluster = runner.store().values("FluidFsCluster", id);
			if (cluster == null) {
				return MethodRunner.notAvailable("FluidFsCluster", id);
			}
			cluster.put("EulaApproved", Boolean.TRUE);
			return ApiAnswer.ofValue(Boolean.TRUE);
		});
		runner.on("FluidFsNasVolume$FluidFsNasVolumeFolderCreateMethod", (id, args) -> createFolder(runner, id, args));
		runner.on("FluidFsReplication$FluidFsReplicationDetachMethod", (id, args) -> {
			// the volumes it joined stand alone again, and its schedules are gone with it
			Map<String, Object> replication = runner.store().values("FluidFsReplication", id);
			if (replication != null) {
				volumeReplicationStatus(runner, replication.get("ClusterId"), replication.get("NasVolumeId"), "StandAlone");
				volumeReplicationStatus(runner, replication.get("RemoteClusterId"), replication.get("RemoteVolumeId"), "StandAlone");
				for (ApiValueRecord schedule : runner.store().list("FluidFsReplicationSchedule", volumeFilter(replication))) {
					runner.store().remove("FluidFsReplicationSchedule", String.valueOf(schedule.getValues().get("InstanceId")));
				}
			}
			return removeOne(runner, "FluidFsReplication", id);
		});
		runner.on("FluidFsReplication$FluidFsReplicationPauseMethod", (id, args) -> replicationStatus(runner, id, "Paused"));
		runner.on("FluidFsReplication$FluidFsReplicationResumeMethod", (id, args) -> replicationStatus(runner, id, "Idle"));
		runner.on("FluidFsReplication$FluidFsReplicationStartMethod", (id, args) -> {
			// a manual replication sends the volume as it is now: that is the point the destination has reached
			Map<String, Object> achieved = new LinkedHashMap<String, Object>();
			achieved.put("AchievedRecoveryPoint", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return runner.modify("FluidFsReplication", RallarelApiTypeRegistry.getType("FluidFsReplication"), id, achieved);
		});
		runner.on("FluidFsReplication$FluidFsReplicationPromoteMethod", (id, args) -> destinationVolume(runner, id, "Promoted"));
		runner.on("FluidFsReplication$FluidFsReplicationDemoteMethod", (id, args) -> destinationVolume(runner, id, "Destination"));
		runner.on("FluidFsCluster$FluidFsClusterCreateAdministratorMethod", (id, args) -> createAdministrator(runner, id, args));
		runner.on("FluidFsManualMapping$FluidFsManualMappingCreateMethod", (id, args) -> createManualMapping(runner, args));
		runner.on("FluidFsCluster$FluidFsClusterCreateRouteRuleMethod", (id, args) -> createRouteRule(runner, id, args));
		runner.on("FluidFsUserDatabase$FluidFsUserDatabaseModifyMethod", (id, args) -> {
			ApiAnswer answer = runner.modify("FluidFsUserDatabase", RallarelApiTypeRegistry.getType("FluidFsUserDatabase"), id, args);
			Map<String, Object> database = runner.store().values("FluidFsUserDatabase", id);
			if (database != null) {
				serverStates(runner, database, "NisServers", "Nis");
				serverStates(runner, database, "LdapServers", "Ldap");
			}
			return answer;
		});
		runner.on("FluidFsCluster$FluidFsClusterControllerLoadBalancingStatisticsRateByTimePeriodMethod", (id, args) -> ApiAnswer.ofObjects(
				latestOfControllers(runner, "FluidFsControllerLoadBalancingStatistics", id)));
		runner.on("FluidFsCluster$FluidFsClusterControllerTrafficStatisticsRateByTimePeriodMethod", (id, args) -> ApiAnswer.ofObjects(
				latestOfControllers(runner, "FluidFsControllerTrafficStatisticsRate", id)));
		runner.on("FluidFsControllerStatus$FluidFsControllerStatusGetHistoricalControllerLoadBalancingStatisticsListMethod", (id, args) ->
				controllerSamples(runner, "FluidFsControllerLoadBalancingStatistics", id, args.get("Filter")));
		runner.on("FluidFsControllerStatus$FluidFsControllerStatusGetHistoricalControllerTrafficStatisticsRateListMethod", (id, args) ->
				controllerSamples(runner, "FluidFsControllerTrafficStatisticsRate", id, args.get("Filter")));
		runner.on("FluidFsCluster$FluidFsClusterGetEmEventsMethod", (id, args) -> ApiAnswer.ofObjects(events(runner, id, null, args)));
		runner.on("FluidFsCluster$FluidFsClusterGetEmEventsByCategoryMethod", (id, args) -> ApiAnswer.ofObjects(events(runner, id, args.get("Category"), args)));
		runner.on("FluidFsCluster$FluidFsClusterGetHistoricalClusterTrafficStatisticsRateListMethod", (id, args) -> ApiAnswer.ofObjects(
				inPeriod(runner, "FluidFsClusterTrafficStatisticsRate", clusterFilter(id), "Timestamp", args.get("Filter"))));
		runner.on("FluidFsCluster$FluidFsClusterClusterTrafficStatisticsRateByTimePeriodMethod", (id, args) -> {
			// the rates now: the cluster's latest
			List<ApiValueRecord> rates = inPeriod(runner, "FluidFsClusterTrafficStatisticsRate", clusterFilter(id), "Timestamp", null);
			return ApiAnswer.ofObjects(rates.isEmpty() ? rates : rates.subList(rates.size() - 1, rates.size()));
		});
		runner.on("FluidFsNasPoolStatus$FluidFsNasPoolStatusGetHistoricalClusterCapacityStatisticsListMethod", (id, args) -> {
			// the capacity samples of the pool's cluster
			Map<String, Object> pool = runner.store().values("FluidFsNasPoolStatus", id);
			return pool == null ? MethodRunner.notAvailable("FluidFsNasPoolStatus", id) : ApiAnswer.ofObjects(inPeriod(runner,
					"FluidFsClusterCapacityStatistics", clusterFilter(String.valueOf(pool.get("ClusterId"))), "Timestamp", args.get("Filter")));
		});
		runner.on("FluidFsNasVolumeStatus$FluidFsNasVolumeStatusGetHistoricalNasVolumeStatisticsMethod", (id, args) -> {
			// the capacity samples of the status's NAS volume: those of its cluster whose instance id begins with the volume's
			Map<String, Object> status = runner.store().values("FluidFsNasVolumeStatus", id);
			if (status == null) {
				return MethodRunner.notAvailable("FluidFsNasVolumeStatus", id);
			}
			List<ApiValueRecord> samples = new ArrayList<ApiValueRecord>();
			for (ApiValueRecord volume : runner.store().list("FluidFsNasVolume", volumeFilter(status))) {
				samples.addAll(owned(inPeriod(runner, "FluidFsVolumesCapacity", clusterFilter(String.valueOf(status.get("ClusterId"))), "Timestamp",
						args.get("Filter")), volume.getValues().get("InstanceId")));
			}
			return ApiAnswer.ofObjects(samples);
		});
		runner.on("FluidFsClientNetwork$FluidFsClientNetworkCreateMethod", (id, args) -> {
			// a network made without an access type serves clients; its netmask and prefix say the same, and its
			// id, when none is sent, is the network its first controller address lies in
			ApiAnswer answer = runner.create("FluidFsClientNetwork", RallarelApiTypeRegistry.getType("FluidFsClientNetwork"), id, args);
			String networkId = String.valueOf(answer.getObject().getValues().get("InstanceId"));
			Map<String, Object> network = runner.store().values("FluidFsClientNetwork", networkId);
			network.putIfAbsent("SubnetAccess", MethodRunner.parse("FluidFsClientNetwork", "SubnetAccess", "ClientAccess"));
			if (network.get("Prefix") != null && network.get("Netmask") == null) {
				network.put("Netmask", InetAddressHelper.convertPrefixToNetmask(((Number) network.get("Prefix")).longValue()));
			} else if (network.get("Netmask") != null && network.get("Prefix") == null) {
				network.put("Prefix", Long.valueOf(InetAddressHelper.convertNetmaskToFsPrefix(String.valueOf(network.get("Netmask")))));
			}
			Object controllers = network.get("ControllerIpAddresses");
			if ((network.get("NetworkId") == null || "".equals(network.get("NetworkId"))) && network.get("Prefix") instanceof Number
					&& controllers instanceof List && !((List<?>) controllers).isEmpty()) {
				network.put("NetworkId", networkOf(String.valueOf(((List<?>) controllers).get(0)), ((Number) network.get("Prefix")).intValue()));
			}
			return MethodRunner.success(runner.store().get("FluidFsClientNetwork", networkId));
		});
		String[][] diagnostics = { { "GeneralSystem", "General" }, { "FileSystem", "FileSystem" }, { "Network", "Network" },
				{ "Performance", "Performance" }, { "ClientConnectivity", "ClientConnectivity" }, { "NfsFileAccessibility", "FileAccessibility" },
				{ "SmbFileAccessibility", "FileAccessibility" }, { "ProtocolsLogs", "ProtocolsLogs" } };
		for (final String[] diagnostic : diagnostics) {
			runner.on("FluidFsCluster$FluidFsClusterRun" + diagnostic[0] + "DiagnosticMethod", (id, args) -> ranDiagnostic(runner, id, diagnostic[1]));
		}
	}

	/** Stores the values as the object of the type with the id, name and cluster given; the answer is that object. */
	private static ApiAnswer stored(MethodRunner runner, String type, String id, Object name, Object clusterId, Map<String, Object> values) {
		values.put("InstanceId", id);
		values.put("InstanceName", name);
		values.put("ObjectType", type);
		values.put("ClusterId", clusterId);
		runner.store().put(type, values);
		return MethodRunner.success(runner.store().get(type, id));
	}

	/**
	 * A NAS volume of the cluster with the values sent and the settings a new volume starts with, its id begun
	 * with the cluster's as the seed's are; and its status: its size, nothing used yet, not replicated.
	 */
	private static ApiAnswer createNasVolume(MethodRunner runner, String clusterId, Map<String, Object> args) {
		ApiAnswer answer = runner.create("FluidFsNasVolume", RallarelApiTypeRegistry.getType("FluidFsNasVolume"), clusterId, args);
		String madeId = String.valueOf(answer.getObject().getValues().get("InstanceId"));
		Map<String, Object> volume = runner.store().values("FluidFsNasVolume", madeId);
		runner.store().remove("FluidFsNasVolume", madeId);
		String id = clusterId + ".V" + volume.get("NasVolumeId");
		volume.put("InstanceId", id);
		for (String setting : new String[] { "SpaceProvisioning=Thin", "InteroperabilityPolicy=Ntfs", "AccessTimeGranularity=Daily",
				"ReservedSpace=0 GB", "Clone=false", "DataReductionEnabled=false", "DataReductionMethod=Dedup", "DataReductionFilterMode=ByFilterTime",
				"EnableExcludeFilesByAccessTime=false", "ExcludeFilesByAccessTime=30", "EnableExcludeFilesByModifyTime=false",
				"ExcludeFilesByModificationTime=30", "RehydrateOnRead=false", "UserDefaultSoftQuota=0 GB", "UserDefaultHardQuota=0 GB",
				"UserDefaultIsQuotaLimited=false", "UserDefaultQuotaIsRequiredAlert=false", "GroupDefaultSoftQuota=0 GB", "GroupDefaultHardQuota=0 GB",
				"GroupDefaultIsQuotaLimited=false", "GroupDefaultQuotaIsRequiredAlert=false", "UsedSpaceAlertThresholdPercentage=95",
				"EnableUsedSpaceAlertThresholdPercent=false", "SnapshotSpaceConsumptionThresholdPercentage=50",
				"EnableSnapshotSpaceConsumptionThresholdPercentage=false", "DefaultUnixFilePermissions=0744", "DefaultUnixFolderPermissions=0755" }) {
			String[] pair = setting.split("=", 2);
			volume.putIfAbsent(pair[0], MethodRunner.parse("FluidFsNasVolume", pair[0], pair[1]));
		}
		runner.store().put("FluidFsNasVolume", volume);
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		status.put("NasVolumeId", volume.get("NasVolumeId"));
		status.put("Size", args.get("Size"));
		for (String space : new String[] { "UsedSpace", "SnapshotSpace", "UnusedReservedSpace", "OverCommittedSpace", "DataReductionSaving" }) {
			status.put(space, MethodRunner.parse("FluidFsNasVolumeStatus", space, "0 GB"));
		}
		status.put("UnusedSpace", args.get("Size"));
		status.put("ReplicationStatus", MethodRunner.parse("FluidFsNasVolumeStatus", "ReplicationStatus", "StandAlone"));
		status.put("CreationTime", new Date());
		stored(runner, "FluidFsNasVolumeStatus", id + ".Status", args.get("Name") + " status", clusterId, status);
		poolVolumes(runner, clusterId);
		return MethodRunner.success(runner.store().get("FluidFsNasVolume", id));
	}

	/** The accounts that the permissions of the SMB share "ShareName" name, each listed with the share; without a share, the accounts stored. */
	private static List<ApiValueRecord> shareAccounts(MethodRunner runner, Map<String, Object> filter) {
		if (filter == null || filter.get("ShareName") == null) {
			return runner.store().list("FluidFsAccount", filter);
		}
		Map<String, Object> ofShare = clusterFilter(String.valueOf(filter.get("ClusterId")));
		ofShare.put("ShareName", filter.get("ShareName"));
		List<Object> sids = new ArrayList<Object>();
		for (ApiValueRecord share : runner.store().list("FluidFsSmbShare", ofShare)) {
			Object permissions = share.getValues().get("ShareLevelPermission");
			for (Object permission : permissions instanceof List ? (List<?>) permissions : new ArrayList<Object>()) {
				sids.add(((RallarelApiObject) permission).getValues().get("Sid"));
			}
		}
		List<ApiValueRecord> accounts = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord account : runner.store().list("FluidFsAccount", clusterFilter(String.valueOf(filter.get("ClusterId"))))) {
			if (sids.contains(account.getValues().get("Id"))) {
				Map<String, Object> values = new LinkedHashMap<String, Object>(account.getValues());
				values.put("ShareName", filter.get("ShareName"));
				accounts.add(new ApiValueRecord(account.getTypeName(), values));
			}
		}
		return accounts;
	}

	/**
	 * The NAS volume replicates to the volume "RemoteVolumeName" of the remote cluster "RemoteClusterId", with the retention
	 * sent, without an error yet: the volume is a replication's source from now on, the remote volume its destination.
	 */
	private static ApiAnswer attachReplication(MethodRunner runner, String volumeId, Map<String, Object> args) {
		Map<String, Object> volume = runner.store().values("FluidFsNasVolume", volumeId);
		if (volume == null) {
			return MethodRunner.notAvailable("FluidFsNasVolume", volumeId);
		}
		String remoteId = String.valueOf(args.get("RemoteClusterId"));
		Map<String, Object> remote = runner.store().values("FluidFsCluster", remoteId);
		Map<String, Object> remoteFilter = clusterFilter(remoteId);
		remoteFilter.put("Name", args.get("RemoteVolumeName"));
		List<ApiValueRecord> remoteVolumes = runner.store().list("FluidFsNasVolume", remoteFilter);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("NasVolumeId", volume.get("NasVolumeId"));
		values.put("RemoteClusterId", remoteId);
		values.put("RemoteClusterName", remote == null ? null : remote.get("Name"));
		values.put("RemoteVolumeId", remoteVolumes.isEmpty() ? null : remoteVolumes.get(0).getValues().get("NasVolumeId"));
		values.put("RemoteVolumeName", args.get("RemoteVolumeName"));
		values.put("Role", MethodRunner.parse("FluidFsReplication", "Role", "Source"));
		values.put("Status", MethodRunner.parse("FluidFsReplication", "Status", "Idle"));
		values.put("SnapshotRetentionPolicy", args.get("SnapshotRetentionPolicy"));
		values.put("SnapshotRetentionPeriodInDays", args.get("SnapshotRetentionPeriodInDays"));
		values.put("Error", MethodRunner.parse("FluidFsReplication", "Error", "None"));
		volumeReplicationStatus(runner, volume.get("ClusterId"), volume.get("NasVolumeId"), "Source");
		volumeReplicationStatus(runner, remoteId, values.get("RemoteVolumeId"), "Destination");
		return stored(runner, "FluidFsReplication", volumeId + ".R" + remoteId,
				volume.get("Name") + " to " + (remote == null ? remoteId : remote.get("Name")), volume.get("ClusterId"), values);
	}

	/**
	 * Each discovered appliance sent joins the cluster under the next appliance id, with its status: not a file system
	 * member yet (the wizard makes it one), its hardware read as that of the cluster's appliances of its model, and no
	 * longer found by discovery. Its controllers join under the next controller ids, their hardware read as that of the
	 * cluster's controllers, up, their networks optimal, each with a Fibre Channel port that every Storage Center sees:
	 * as a port of the cluster's server there, where the cluster has one.
	 */
	private static ApiAnswer addAppliances(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Object sent = args.get("Appliances");
		for (Object found : sent instanceof List ? (List<?>) sent : new ArrayList<Object>()) {
			String discoveryId = ((RallarelApiObjectInstance<?>) found).getInstanceId();
			Map<String, Object> discovery = runner.store().values("FluidFsNasApplianceDiscovery", discoveryId);
			if (discovery == null) {
				return MethodRunner.notAvailable("FluidFsNasApplianceDiscovery", discoveryId);
			}
			long number = 1;
			for (ApiValueRecord appliance : runner.store().list("FluidFsAppliance", clusterFilter(clusterId))) {
				number = Math.max(number, ((Number) appliance.getValues().get("Id")).longValue() + 1);
			}
			Map<String, Object> appliance = new LinkedHashMap<String, Object>();
			appliance.put("Id", number);
			appliance.put("ApplianceServiceTag", discovery.get("Id"));
			appliance.put("FileSystemMember", Boolean.FALSE);
			stored(runner, "FluidFsAppliance", clusterId + ".A" + number, "Appliance " + number, clusterId, appliance);
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			Map<String, Object> sameModel = clusterFilter(clusterId);
			sameModel.put("Model", discovery.get("Model"));
			for (ApiValueRecord like : runner.store().list("FluidFsApplianceStatus", sameModel)) {
				status.putAll(like.getValues());
			}
			status.put("ApplianceId", number);
			status.put("Model", discovery.get("Model"));
			status.put("ServiceTag", discovery.get("Id"));
			status.put("Status", MethodRunner.parse("FluidFsApplianceStatus", "Status", "Optimal"));
			stored(runner, "FluidFsApplianceStatus", clusterId + ".A" + number, "Appliance " + number + " status", clusterId, status);
			long controllerId = 0;
			for (ApiValueRecord controller : runner.store().list("FluidFsController", clusterFilter(clusterId))) {
				controllerId = Math.max(controllerId, ((Number) controller.getValues().get("ControllerId")).longValue());
			}
			Object controllers = discovery.get("Controllers");
			for (int c = 0; c < (controllers instanceof List ? ((List<?>) controllers).size() : 0); c++) {
				controllerId++;
				String controllerKey = clusterId + ".C" + controllerId;
				Map<String, Object> controller = new LinkedHashMap<String, Object>();
				controller.put("ApplianceId", number);
				controller.put("ControllerId", controllerId);
				stored(runner, "FluidFsController", controllerKey, "Controller " + controllerId, clusterId, controller);
				Map<String, Object> controllerStatus = new LinkedHashMap<String, Object>();
				for (ApiValueRecord like : runner.store().list("FluidFsControllerStatus", clusterFilter(clusterId))) {
					controllerStatus.putAll(like.getValues());
				}
				controllerStatus.put("ControllerId", controllerId);
				for (String setting : new String[] { "State=Up", "Status=Optimal", "Location=" + (c % 2 == 0 ? "First" : "Second"), "ClientNetworkStatus=Optimal",
						"InternalNetworkStatus=Optimal", "BackplaneNetworkStatus=Optimal", "SanNetworkStatus=Optimal" }) {
					String[] pair = setting.split("=", 2);
					controllerStatus.put(pair[0], MethodRunner.parse("FluidFsControllerStatus", pair[0], pair[1]));
				}
				controllerStatus.put("UniqueName", "Controller " + controllerId);
				stored(runner, "FluidFsControllerStatus", controllerKey, "Controller " + controllerId + " status", clusterId, controllerStatus);
				String wwn = String.format("5000D310%08X", Long.parseLong(clusterId) * 100 + controllerId);
				Map<String, Object> port = new LinkedHashMap<String, Object>();
				port.put("ControllerId", controllerId);
				port.put("Description", "Controller " + controllerId + " SAN port 1");
				port.put("PortName", wwn);
				port.put("PortType", MethodRunner.parse("FluidFsControllerHba", "PortType", "FibreChannel"));
				port.put("Status", "Up");
				stored(runner, "FluidFsControllerHba", controllerKey + ".P1", wwn, clusterId, port);
				for (ApiValueRecord storageCenter : runner.store().list("StorageCenter", null)) {
					Map<String, Object> ofServer = new LinkedHashMap<String, Object>();
					ofServer.put("ScSerialNumber", storageCenter.getValues().get("ScSerialNumber"));
					ofServer.put("ClusterId", clusterId);
					List<ApiValueRecord> servers = runner.store().list("ScServerCluster", ofServer);
					Map<String, Object> seen = runner.storageCenterObject("ScServerHba", storageCenter.getValues(), wwn);
					String seenId = String.valueOf(seen.get("InstanceId"));
					seen.put("Name", wwn);
					seen.put("Index", Long.valueOf(seenId.substring(seenId.indexOf('.') + 1)));
					seen.put("HashIndex", seen.get("Index"));
					seen.put("Server", servers.isEmpty() ? null : MethodRunner.instanceOf("ScServerCluster", servers.get(0).getValues()));
					seen.put("PortType", MethodRunner.parse("ScServerHba", "PortType", "FibreChannel"));
					seen.put("PortWwnList", MethodRunner.parse("ScServerHba", "PortWwnList", wwn));
					seen.put("Connectivity", MethodRunner.parse("ScServerHba", "Connectivity", "Up"));
					seen.put("RemoteStorageCenter", Boolean.FALSE);
					runner.store().put("ScServerHba", seen);
				}
			}
			runner.store().remove("FluidFsNasApplianceDiscovery", discoveryId);
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The controller is attached (its state Up) or detached (Detached), as "AttachController" says. */
	private static ApiAnswer attachController(MethodRunner runner, String controllerId, Map<String, Object> args) {
		Map<String, Object> status = runner.store().values("FluidFsControllerStatus", controllerId);
		if (status == null) {
			return MethodRunner.notAvailable("FluidFsControllerStatus", controllerId);
		}
		status.put("State", MethodRunner.parse("FluidFsControllerStatus", "State", Boolean.TRUE.equals(args.get("AttachController")) ? "Up" : "Detached"));
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** A directory "FolderName" in the folder "ParentFolder" of the NAS volume: the folder browser lists it there. */
	private static ApiAnswer createFolder(MethodRunner runner, String volumeId, Map<String, Object> args) {
		Map<String, Object> volume = runner.store().values("FluidFsNasVolume", volumeId);
		if (volume == null) {
			return MethodRunner.notAvailable("FluidFsNasVolume", volumeId);
		}
		// repeated slashes name the same folder ("//a" is "/a")
		String parent = String.valueOf(args.get("ParentFolder")).replaceAll("/+", "/");
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("NasVolumeId", volume.get("NasVolumeId"));
		values.put("Name", args.get("FolderName"));
		values.put("ParentFolder", parent);
		String path = parent + (parent.endsWith("/") ? "" : "/") + args.get("FolderName");
		values.put("Path", path);
		return stored(runner, "FluidFsFolderBrowse", volumeId + ":" + path, args.get("FolderName"), volume.get("ClusterId"), values);
	}

	/** An administrator of the cluster: the user "UserName" with the scope and e-mail sent, named by the user. */
	private static ApiAnswer createAdministrator(MethodRunner runner, String clusterId, Map<String, Object> args) {
		if (runner.store().get("FluidFsCluster", clusterId) == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		return stored(runner, "FluidFsAdministrator", clusterId + "." + args.get("UserName"), args.get("UserName"), clusterId,
				new LinkedHashMap<String, Object>(args));
	}

	/** A route of the cluster to the destination network sent (its netmask, or its prefix), through the gateway sent. */
	private static ApiAnswer createRouteRule(MethodRunner runner, String clusterId, Map<String, Object> args) {
		if (runner.store().get("FluidFsCluster", clusterId) == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		Object netmask = args.get("DestinationNetworkIpNetmask");
		Object prefix = args.get("TargetNetworkPrefix");
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("RouteName", args.get("RouteName") == null ? "" : args.get("RouteName"));
		values.put("TargetNetworkIpSubnet", args.get("DestinationNetworkIpSubnet"));
		values.put("TargetSubnetIpNetmask", netmask != null ? netmask : InetAddressHelper.convertPrefixToNetmask(((Number) prefix).longValue()));
		values.put("TargetNetworkPrefix", prefix != null ? prefix : Long.valueOf(InetAddressHelper.convertNetmaskToFsPrefix(String.valueOf(netmask))));
		values.put("GatewayIpAddress", args.get("GatewayIpAddress"));
		Object name = "".equals(values.get("RouteName")) ? args.get("DestinationNetworkIpSubnet") : values.get("RouteName");
		Map<String, Object> route = add(runner, "FluidFsRouteRule", clusterId, String.valueOf(name), values);
		return MethodRunner.success(runner.store().get("FluidFsRouteRule", String.valueOf(route.get("InstanceId"))));
	}

	/** A mapping rule of the cluster "ClusterId" between the users whose ids are sent, named by their names and the Windows user's domain. */
	private static ApiAnswer createManualMapping(MethodRunner runner, Map<String, Object> args) {
		String clusterId = String.valueOf(args.get("ClusterId"));
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (String side : new String[] { "Unix", "Windows" }) {
			Map<String, Object> filter = clusterFilter(clusterId);
			filter.put("Sid", args.get(side + "UserId"));
			List<ApiValueRecord> users = runner.store().list("FluidFsUser", filter);
			if (users.isEmpty()) {
				return MethodRunner.notAvailable("FluidFsUser", String.valueOf(args.get(side + "UserId")));
			}
			values.put(side + "UserName", users.get(0).getValues().get("Name"));
			values.put("WindowsDomain", users.get(0).getValues().get("Domain"));
		}
		values.put("EnableUnixToWindowsMapping", args.get("EnableUnixToWindowsMapping"));
		values.put("EnableWindowsToUnixMapping", args.get("EnableWindowsToUnixMapping"));
		Map<String, Object> mapping = add(runner, "FluidFsManualMapping", clusterId, String.valueOf(values.get("WindowsUserName")), values);
		return MethodRunner.success(runner.store().get("FluidFsManualMapping", String.valueOf(mapping.get("InstanceId"))));
	}

	/** The cluster's diagnostic of the name given has run now: its last run time and status show it. */
	private static ApiAnswer ranDiagnostic(MethodRunner runner, String clusterId, String name) {
		Map<String, Object> filter = clusterFilter(clusterId);
		filter.put("DiagnosticName", MethodRunner.parse("FluidFsDiagnostic", "DiagnosticName", name));
		for (ApiValueRecord diagnostic : runner.store().list("FluidFsDiagnostic", filter)) {
			Map<String, Object> values = runner.store().values("FluidFsDiagnostic", String.valueOf(diagnostic.getValues().get("InstanceId")));
			values.put("LastRun", new Date());
			values.put("Status", "Completed");
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** Ends a session or closes an open file: it is gone from the cluster's lists. */
	private static ApiAnswer removeOne(MethodRunner runner, String type, String instanceId) {
		return runner.store().remove(type, instanceId) ? ApiAnswer.ofValue(Boolean.TRUE) : MethodRunner.notAvailable(type, instanceId);
	}

	/** The replication's status becomes the one named. */
	private static ApiAnswer replicationStatus(MethodRunner runner, String replicationId, String status) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("Status", MethodRunner.parse("FluidFsReplication", "Status", status));
		return runner.modify("FluidFsReplication", RallarelApiTypeRegistry.getType("FluidFsReplication"), replicationId, values);
	}

	/** The NAS volume that the replication writes to on this cluster is promoted (open to clients) or demoted again: its status says which. */
	private static ApiAnswer destinationVolume(MethodRunner runner, String replicationId, String replicationStatus) {
		Map<String, Object> replication = runner.store().values("FluidFsReplication", replicationId);
		if (replication == null) {
			return MethodRunner.notAvailable("FluidFsReplication", replicationId);
		}
		volumeReplicationStatus(runner, replication.get("ClusterId"), replication.get("NasVolumeId"), replicationStatus);
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The replication status of the cluster's NAS volume (its status's) becomes the one named. */
	private static void volumeReplicationStatus(MethodRunner runner, Object clusterId, Object nasVolumeId, String replicationStatus) {
		Map<String, Object> filter = clusterFilter(String.valueOf(clusterId));
		filter.put("NasVolumeId", nasVolumeId);
		for (ApiValueRecord status : runner.store().list("FluidFsNasVolumeStatus", filter)) {
			runner.store().values("FluidFsNasVolumeStatus", String.valueOf(status.getValues().get("InstanceId")))
					.put("ReplicationStatus", MethodRunner.parse("FluidFsNasVolumeStatus", "ReplicationStatus", replicationStatus));
		}
	}

	/** Removes the object of the type and its status (the "...Status" object with the same id) that the views list. */
	private static ApiAnswer removeWithStatus(MethodRunner runner, String type, String instanceId) {
		return runner.store().remove(type + "Status", instanceId) ? removeOne(runner, type, instanceId) : MethodRunner.notAvailable(type, instanceId);
	}

	/** Closes the open files of the cluster "ClusterId" whose attribute (Path or Username) has the value sent. */
	private static ApiAnswer closeFiles(MethodRunner runner, Map<String, Object> args, String attribute) {
		Map<String, Object> filter = clusterFilter(String.valueOf(args.get("ClusterId")));
		filter.put(attribute, args.get(attribute));
		for (ApiValueRecord file : runner.store().list("FluidFsOpenProtocolFile", filter)) {
			runner.store().remove("FluidFsOpenProtocolFile", String.valueOf(file.getValues().get("InstanceId")));
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * Moves the client connection (client and access address sent) to the controller sent; pinning
	 * (an interface, "" to unpin) also keeps it there on that interface.
	 */
	private static ApiAnswer placeClient(MethodRunner runner, String clusterId, Map<String, Object> args, Object controllerId, Object pinnedInterface) {
		Map<String, Object> filter = clusterFilter(clusterId);
		filter.put("ClientIpAddress", args.get("ClientIpAddress"));
		filter.put("AccessIpAddress", args.get("AccessIpAddress"));
		for (ApiValueRecord client : runner.store().list("FluidFsClientLoadBalancing", filter)) {
			Map<String, Object> values = runner.store().values("FluidFsClientLoadBalancing", String.valueOf(client.getValues().get("InstanceId")));
			if (pinnedInterface == null || !"".equals(pinnedInterface)) {
				values.put("CurrentControllerId", controllerId);
			}
			if (pinnedInterface != null) {
				boolean pinned = !"".equals(pinnedInterface);
				values.put("PinnedControllerId", pinned ? controllerId : Long.valueOf(0));
				values.put("PinnedInterfaceId", pinnedInterface);
				if (pinned) {
					values.put("CurrentInterfaceId", pinnedInterface);
				}
			}
			return MethodRunner.success(runner.store().get("FluidFsClientLoadBalancing", String.valueOf(values.get("InstanceId"))));
		}
		return MethodRunner.notAvailable("FluidFsClientLoadBalancing", String.valueOf(args.get("ClientIpAddress")));
	}

	/**
	 * Restores a NAS volume to one of its snapshots (the snapshot's values, or the volume's and the SnapshotId sent):
	 * the volume's snapshots taken after it (higher SnapshotId) are gone with their status.
	 */
	private static ApiAnswer restoreFromSnapshot(MethodRunner runner, Map<String, Object> of, Object snapshotId) {
		if (of == null || (snapshotId == null && of.get("SnapshotId") == null)) {
			return MethodRunner.notAvailable("FluidFsSnapshot", String.valueOf(snapshotId));
		}
		long restored = ((Number) (snapshotId != null ? snapshotId : of.get("SnapshotId"))).longValue();
		Map<String, Object> filter = clusterFilter(String.valueOf(of.get("ClusterId")));
		filter.put("NasVolumeId", of.get("NasVolumeId"));
		for (ApiValueRecord snapshot : runner.store().list("FluidFsSnapshot", filter)) {
			if (((Number) snapshot.getValues().get("SnapshotId")).longValue() > restored) {
				runner.store().remove("FluidFsSnapshotStatus", String.valueOf(snapshot.getValues().get("InstanceId")));
				runner.store().remove("FluidFsSnapshot", String.valueOf(snapshot.getValues().get("InstanceId")));
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * Puts back what the volume's backup (the first, as the client shows it) holds of the configuration types
	 * sent ("CifsShare" its SMB shares, "NfsExport", "SnapshotSchedule", "QuotaRule"): each object whose id
	 * begins with the backup's, as it was, under its id in the cluster.
	 */
	private static ApiAnswer restoreVolumeConfig(MethodRunner runner, String volumeId, Object types) {
		Map<String, Object> volume = runner.store().values("FluidFsNasVolume", volumeId);
		if (volume == null) {
			return MethodRunner.notAvailable("FluidFsNasVolume", volumeId);
		}
		List<ApiValueRecord> backups = runner.store().list("FluidFsAvailableNasVolumeBackup", volumeFilter(volume));
		if (backups.isEmpty()) {
			return ApiAnswer.error("MethodError", "NAS volume " + volume.get("Name") + " has no backup", null);
		}
		String backupId = backups.get(0).getValues().get("InstanceId") + ".";
		Map<String, Object> ofVolume = new LinkedHashMap<String, Object>();
		ofVolume.put("NasVolumeId", volume.get("NasVolumeId"));
		for (ApiValueRecord held : runner.store().list("RallarelApiObject", ofVolume)) {
			String heldId = String.valueOf(held.getValues().get("InstanceId"));
			for (Object type : types instanceof List ? (List<?>) types : new ArrayList<Object>()) {
				if (heldId.startsWith(backupId) && held.getTypeName().endsWith("CifsShare".equals(type) ? "SmbShare" : String.valueOf(type))) {
					Map<String, Object> restored = new LinkedHashMap<String, Object>(held.getValues());
					restored.put("InstanceId", volume.get("ClusterId") + "." + heldId.substring(backupId.length()));
					restored.put("ClusterId", volume.get("ClusterId"));
					runner.store().put(held.getTypeName(), restored);
				}
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** A NAS volume "Name" cloned from the snapshot: the snapshot's volume's settings and status, in the folder sent (else the root). */
	private static ApiAnswer createClone(MethodRunner runner, String snapshotId, Map<String, Object> args) {
		Map<String, Object> snapshot = runner.store().values("FluidFsSnapshot", snapshotId);
		if (snapshot == null) {
			return MethodRunner.notAvailable("FluidFsSnapshot", snapshotId);
		}
		Map<String, Object> filter = clusterFilter(String.valueOf(snapshot.get("ClusterId")));
		filter.put("NasVolumeId", snapshot.get("NasVolumeId"));
		Map<String, Object> clone = new LinkedHashMap<String, Object>();
		for (ApiValueRecord base : runner.store().list("FluidFsNasVolume", filter)) {
			clone.putAll(base.getValues());
		}
		String id = runner.store().newInstanceId("FluidFsNasVolume", null, "NasVolumeId");
		Object folder = args.get("Folder");
		Map<String, Object> folderValues = folder instanceof RallarelApiObjectInstance
				? runner.store().values("FluidFsNasVolumeFolder", ((RallarelApiObjectInstance<?>) folder).getInstanceId()) : null;
		clone.put("InstanceId", id);
		clone.put("InstanceName", args.get("Name"));
		clone.put("ObjectType", "FluidFsNasVolume");
		clone.put("Name", args.get("Name"));
		clone.put("NasVolumeId", Long.valueOf(id.substring(id.lastIndexOf('.') + 1)));
		clone.put("NasVolumeFolderId", folderValues == null ? Long.valueOf(0) : folderValues.get("FolderId"));
		clone.put("Clone", Boolean.TRUE);
		clone.put("CloneBaseVolumeId", snapshot.get("NasVolumeId"));
		clone.put("CloneBaseSnapshotId", snapshot.get("SnapshotId"));
		runner.store().put("FluidFsNasVolume", clone);
		poolVolumes(runner, snapshot.get("ClusterId"));
		// its status starts as the base volume's: the same data, made now
		for (ApiValueRecord base : runner.store().list("FluidFsNasVolumeStatus", filter)) {
			Map<String, Object> status = new LinkedHashMap<String, Object>(base.getValues());
			status.put("NasVolumeId", clone.get("NasVolumeId"));
			status.put("CreationTime", new Date());
			stored(runner, "FluidFsNasVolumeStatus", id + ".Status", args.get("Name") + " status", snapshot.get("ClusterId"), status);
		}
		return MethodRunner.success(runner.store().get("FluidFsNasVolume", id));
	}

	/** The values of the one object of a type that the cluster has (its NAS pool status, its time...), or null. */
	private static Map<String, Object> ofCluster(MethodRunner runner, String type, String clusterId) {
		for (ApiValueRecord record : runner.store().list(type, clusterFilter(clusterId))) {
			return runner.store().values(type, String.valueOf(record.getValues().get("InstanceId")));
		}
		return null;
	}

	private static Map<String, Object> clusterFilter(String clusterId) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ClusterId", clusterId);
		return filter;
	}

	/** The filter of the objects of the cluster and NAS volume that the object's ClusterId and NasVolumeId name. */
	private static Map<String, Object> volumeFilter(Map<String, Object> of) {
		Map<String, Object> filter = clusterFilter(String.valueOf(of.get("ClusterId")));
		filter.put("NasVolumeId", of.get("NasVolumeId"));
		return filter;
	}

	/** The configured size of the cluster's NAS pool (its status's capacity). */
	private static StorageSize poolCapacity(MethodRunner runner, String clusterId) {
		Map<String, Object> status = ofCluster(runner, "FluidFsNasPoolStatus", clusterId);
		return status == null ? null : (StorageSize) status.get("NasPoolCapacity");
	}

	/** The largest size the NAS pool can grow to: its capacity and the free space of its Storage Centers now. */
	private static StorageSize maxPoolSize(MethodRunner runner, String clusterId) {
		StorageSize capacity = poolCapacity(runner, clusterId);
		long blocks = capacity == null ? 0L : capacity.getBlockSize();
		for (ApiValueRecord config : runner.store().list("FluidFsStorageCenterConfiguration", clusterFilter(clusterId))) {
			Object sc = config.getValues().get("StorageCenter");
			if (!(sc instanceof RallarelApiObjectInstance)) {
				continue;
			}
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put("ScSerialNumber", Long.valueOf(((RallarelApiObjectInstance<?>) sc).getInstanceId()));
			Map<String, Object> latest = null;
			for (ApiValueRecord usage : runner.store().list("StorageCenterStorageUsage", filter)) {
				Date time = (Date) usage.getValues().get("Time");
				if (latest == null || (time != null && time.after((Date) latest.get("Time")))) {
					latest = usage.getValues();
				}
			}
			if (latest != null && latest.get("FreeSpace") instanceof StorageSize) {
				blocks += ((StorageSize) latest.get("FreeSpace")).getBlockSize();
			}
		}
		return new StorageSize(blocks);
	}

	/** Grows the NAS pool to the target size the method names. */
	private static ApiAnswer provision(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Map<String, Object> status = ofCluster(runner, "FluidFsNasPoolStatus", clusterId);
		if (status == null) {
			return MethodRunner.notAvailable("FluidFsNasPoolStatus", clusterId);
		}
		if (args.get("TargetSize") instanceof StorageSize) {
			// the space added is unused space of the pool
			long added = ((StorageSize) args.get("TargetSize")).getBlockSize() - ((StorageSize) status.get("NasPoolCapacity")).getBlockSize();
			for (String unused : new String[] { "UnusedSpace", "UnusedUnreservedSpace" }) {
				if (status.get(unused) instanceof StorageSize) {
					status.put(unused, new StorageSize(((StorageSize) status.get(unused)).getBlockSize() + added));
				}
			}
			status.put("NasPoolCapacity", args.get("TargetSize"));
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The cluster's NAS pool counts the NAS volumes the cluster has now (its clones among them) and their space. */
	private static void poolVolumes(MethodRunner runner, Object clusterId) {
		Map<String, Object> pool = ofCluster(runner, "FluidFsNasPoolStatus", String.valueOf(clusterId));
		if (pool != null) {
			long volumes = 0;
			long clones = 0;
			long space = 0;
			for (ApiValueRecord volume : runner.store().list("FluidFsNasVolume", clusterFilter(String.valueOf(clusterId)))) {
				volumes++;
				clones += Boolean.TRUE.equals(volume.getValues().get("Clone")) ? 1 : 0;
				space += volume.getValues().get("Size") instanceof StorageSize ? ((StorageSize) volume.getValues().get("Size")).getBlockSize() : 0;
			}
			pool.put("NumberOfNasVolumes", Long.valueOf(volumes));
			pool.put("NumberOfClonedVolumes", Long.valueOf(clones));
			pool.put("TotalVolumeSpace", new StorageSize(space));
		}
	}

	/** Gives the cluster the Storage Centers the method names ("StorageCenters") that it does not have yet. */
	private static ApiAnswer assignStorageCenters(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Map<String, Object> cluster = runner.store().values("FluidFsCluster", clusterId);
		if (cluster == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		Object sent = args.get("StorageCenters");
		for (Object sc : sent instanceof List ? (List<?>) sent : new ArrayList<Object>()) {
			String scId = ((RallarelApiObjectInstance<?>) sc).getInstanceId();
			if (runner.store().get("FluidFsStorageCenterConfiguration", clusterId + ".SC" + scId) == null) {
				Map<String, Object> config = new LinkedHashMap<String, Object>();
				config.put("InstanceId", clusterId + ".SC" + scId);
				config.put("InstanceName", ((RallarelApiObjectInstance<?>) sc).getInstanceName());
				config.put("ObjectType", "FluidFsStorageCenterConfiguration");
				config.put("ClusterId", clusterId);
				config.put("StorageCenter", sc);
				config.put("ImportToLowestTier", Boolean.FALSE);
				runner.store().put("FluidFsStorageCenterConfiguration", config);
				// the Storage Center serves the cluster as a server cluster of its name: the cluster's Summary lists it
				Map<String, Object> server = runner.storageCenterObject("ScServerCluster", runner.store().values("StorageCenter", scId), String.valueOf(cluster.get("Name")));
				String serverId = String.valueOf(server.get("InstanceId"));
				server.put("Name", cluster.get("Name"));
				server.put("Index", Long.valueOf(serverId.substring(serverId.indexOf('.') + 1)));
				server.put("ClusterId", clusterId);
				for (String setting : new String[] { "Type=Cluster", "Status=Up", "Connectivity=Up", "PortType=FibreChannel" }) {
					String[] pair = setting.split("=", 2);
					server.put(pair[0], MethodRunner.parse("ScServerCluster", pair[0], pair[1]));
				}
				runner.store().put("ScServerCluster", server);
				runner.addStorageUsage("ScServerCluster", server);
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The version of a software update of the cluster that is not installed yet, or "" for none. */
	private static String availableUpgrade(MethodRunner runner, String clusterId) {
		for (ApiValueRecord update : runner.store().list("FluidFsSoftwareUpdate", clusterFilter(clusterId))) {
			if (String.valueOf(update.getValues().get("Status")).equals("NotInstalled")) {
				return String.valueOf(update.getValues().get("Version"));
			}
		}
		return "";
	}

	/** Delivers the update of the version named to the cluster's controllers: a finished delivery task. */
	private static ApiAnswer deliverUpgrade(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Object version = args.get("Version");
		if (version == null || !version.equals(availableUpgrade(runner, clusterId))) {
			return ApiAnswer.error("MethodError", "No upgrade to version " + version + " is available", null);
		}
		Map<String, Object> task = new LinkedHashMap<String, Object>();
		task.put("InstanceId", clusterId + ".Upgrade." + version);
		task.put("InstanceName", "Upgrade to " + version);
		task.put("ObjectType", "FluidFsUpgradeDeliveryTask");
		task.put("ClusterId", clusterId);
		task.put("CurrentUpgradeStep", MethodRunner.parse("FluidFsUpgradeDeliveryTask", "CurrentUpgradeStep", "DistributePackageToControllers"));
		task.put("CurrentUpgradeStepPercentComplete", Long.valueOf(100));
		task.put("OkayToCancel", Boolean.FALSE);
		task.put("State", MethodRunner.parse("FluidFsUpgradeDeliveryTask", "State", "Finished"));
		task.put("StepMessage", "");
		runner.store().put("FluidFsUpgradeDeliveryTask", task);
		return MethodRunner.success(runner.store().get("FluidFsUpgradeDeliveryTask", String.valueOf(task.get("InstanceId"))));
	}

	/** Installs the software update of the version named: the cluster runs that version. */
	private static ApiAnswer applyUpgrade(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Map<String, Object> cluster = runner.store().values("FluidFsCluster", clusterId);
		if (cluster == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		for (ApiValueRecord update : runner.store().list("FluidFsSoftwareUpdate", clusterFilter(clusterId))) {
			if (update.getValues().get("Version").equals(args.get("Version"))) {
				Map<String, Object> values = runner.store().values("FluidFsSoftwareUpdate", String.valueOf(update.getValues().get("InstanceId")));
				values.put("Status", MethodRunner.parse("FluidFsSoftwareUpdate", "Status", "Installed"));
				values.put("InstallationDate", new Date());
				cluster.put("Version", args.get("Version"));
				return ApiAnswer.ofValue(Boolean.TRUE);
			}
		}
		return ApiAnswer.error("MethodError", "No upgrade to version " + args.get("Version") + " was delivered", null);
	}

	/** Validates the cluster's software update held in the file named, or installs it (its version then runs on the cluster). */
	private static ApiAnswer servicePack(MethodRunner runner, String clusterId, Object fileName, boolean install) {
		for (ApiValueRecord update : runner.store().list("FluidFsSoftwareUpdate", clusterFilter(clusterId))) {
			if (update.getValues().get("FileName").equals(fileName)) {
				if (install) {
					Map<String, Object> version = new LinkedHashMap<String, Object>();
					version.put("Version", update.getValues().get("Version"));
					return applyUpgrade(runner, clusterId, version);
				}
				Map<String, Object> values = runner.store().values("FluidFsSoftwareUpdate", String.valueOf(update.getValues().get("InstanceId")));
				values.put("ValidationStatus", "Valid");
				values.put("ValidationDate", new Date());
				return ApiAnswer.ofValue(Boolean.TRUE);
			}
		}
		return ApiAnswer.error("MethodError", "No software update file " + fileName, null);
	}

	/** Makes the cluster "RemoteClusterId" a partner of this one, reached at "ClusterIpAddress": the remote cluster and its status. */
	private static ApiAnswer createRemoteCluster(MethodRunner runner, String clusterId, Map<String, Object> args) {
		if (runner.store().get("FluidFsCluster", clusterId) == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		String remoteId = String.valueOf(args.get("RemoteClusterId"));
		Map<String, Object> remote = runner.store().values("FluidFsCluster", remoteId);
		String name = remote == null ? remoteId : String.valueOf(remote.get("Name"));
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("InstanceId", clusterId + ".R" + remoteId);
		values.put("InstanceName", name);
		values.put("ObjectType", "FluidFsRemoteClusterStatus");
		values.put("ClusterId", clusterId);
		values.put("RemoteClusterId", remoteId);
		values.put("RemoteClusterName", name);
		values.put("RemoteClusterIpAddress", args.get("ClusterIpAddress"));
		values.put("Status", MethodRunner.parse("FluidFsRemoteClusterStatus", "Status", "Online"));
		runner.store().put("FluidFsRemoteClusterStatus", values);
		Map<String, Object> partner = new LinkedHashMap<String, Object>();
		partner.put("InstanceId", clusterId + ".R" + remoteId);
		partner.put("InstanceName", name);
		partner.put("ObjectType", "FluidFsRemoteCluster");
		partner.put("ClusterId", clusterId);
		partner.put("RemoteClusterId", remoteId);
		runner.store().put("FluidFsRemoteCluster", partner);
		return MethodRunner.success(runner.store().get("FluidFsRemoteCluster", clusterId + ".R" + remoteId));
	}

	/**
	 * Registers the cluster that answers at the host (one of its client networks' virtual IPs) in the folder sent, as the
	 * user sent, at the version it runs; a cluster registered already is answered as it is.
	 */
	private static ApiAnswer addCluster(MethodRunner runner, Map<String, Object> args) {
		Object host = args.get("HostOrIpAddress");
		for (ApiValueRecord network : runner.store().list("FluidFsClientNetwork", new LinkedHashMap<String, Object>())) {
			Object addresses = network.getValues().get("VirtualIpAddresses");
			if (addresses instanceof List && ((List<?>) addresses).contains(host)) {
				String clusterId = String.valueOf(network.getValues().get("ClusterId"));
				if (runner.store().get("FluidFsCluster", clusterId) == null) {
					Map<String, Object> cluster = new LinkedHashMap<String, Object>();
					cluster.put("ClusterId", clusterId);
					cluster.put("Name", host);
					cluster.put("HostOrIpAddress", host);
					cluster.put("UserName", args.get("UserName"));
					for (String flag : new String[] { "Connected", "Managed", "PrimaryDataCollector", "ReceivesEvents" }) {
						cluster.put(flag, Boolean.TRUE);
					}
					cluster.put("EulaApproved", Boolean.FALSE);
					// it runs the version of the software update it installed last
					Date installed = null;
					for (ApiValueRecord update : runner.store().list("FluidFsSoftwareUpdate", clusterFilter(clusterId))) {
						Date date = (Date) update.getValues().get("InstallationDate");
						if (String.valueOf(update.getValues().get("Status")).equals("Installed") && (installed == null || date.after(installed))) {
							installed = date;
							cluster.put("Version", update.getValues().get("Version"));
						}
					}
					Map<String, Object> folder = args.get("EmFolder") instanceof RallarelApiObjectInstance
							? runner.store().values("EmFluidFsFolder", ((RallarelApiObjectInstance<?>) args.get("EmFolder")).getInstanceId()) : null;
					cluster.put("FolderIndex", folder == null ? Long.valueOf(0) : folder.get("Index"));
					stored(runner, "FluidFsCluster", clusterId, host, clusterId, cluster);
				}
				return MethodRunner.success(runner.store().get("FluidFsCluster", clusterId));
			}
		}
		return ApiAnswer.error("MethodError", "Connection timeout attempting to connect to NAS cluster at " + host, null);
	}

	/** Connects to the cluster again at the host and as the user the method names. */
	private static ApiAnswer reconnect(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Map<String, Object> cluster = runner.store().values("FluidFsCluster", clusterId);
		if (cluster == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		cluster.put("HostOrIpAddress", args.get("HostOrIpAddress"));
		cluster.put("UserName", args.get("UserName"));
		cluster.put("Connected", Boolean.TRUE);
		cluster.put("ConnectionErrorString", "");
		return MethodRunner.success(runner.store().get("FluidFsCluster", clusterId));
	}

	/** Joins the cluster's Active Directory to the domain named, or (null) leaves the domain it is in. */
	private static ApiAnswer setDomain(MethodRunner runner, String directoryId, Object domain) {
		Map<String, Object> directory = runner.store().values("FluidFsActiveDirectory", directoryId);
		if (directory == null) {
			return MethodRunner.notAvailable("FluidFsActiveDirectory", directoryId);
		}
		boolean joined = domain != null && !"".equals(domain);
		directory.put("Domain", joined ? domain : "");
		directory.put("Configured", Boolean.valueOf(joined));
		directory.put("Status", Boolean.valueOf(joined));
		directory.put("StatusAdvanced", MethodRunner.parse("FluidFsActiveDirectory", "StatusAdvanced", joined ? "Optimal" : "NotJoined"));
		return MethodRunner.success(runner.store().get("FluidFsActiveDirectory", directoryId));
	}

	/** The address of the network of the prefix's length that the address (IPv4 or IPv6) lies in. */
	private static String networkOf(String address, int prefix) {
		try {
			byte[] bytes = java.net.InetAddress.getByName(address).getAddress();
			for (int bit = prefix; bit < bytes.length * 8; bit++) {
				bytes[bit / 8] &= (byte) ~(0x80 >> (bit % 8));
			}
			return java.net.InetAddress.getByAddress(bytes).getHostAddress();
		} catch (java.net.UnknownHostException e) {
			return address;
		}
	}

	/**
	 * The cluster's state of each host of the user database's servers (the attribute) of the type: where it has none yet,
	 * the state the network gives the host (its state without a cluster), else Unavailable (nothing answers there).
	 */
	private static void serverStates(MethodRunner runner, Map<String, Object> database, String servers, String type) {
		Object hosts = database.get(servers);
		for (Object host : hosts instanceof List ? (List<?>) hosts : new ArrayList<Object>()) {
			Map<String, Object> state = clusterFilter(String.valueOf(database.get("ClusterId")));
			state.put("Host", host);
			state.put("Type", MethodRunner.parse("FluidFsExternalServerState", "Type", type));
			if (runner.store().list("FluidFsExternalServerState", state).isEmpty()) {
				Map<String, Object> onNetwork = new LinkedHashMap<String, Object>();
				onNetwork.put("ClusterId", null);
				onNetwork.put("Host", host);
				List<ApiValueRecord> known = runner.store().list("FluidFsExternalServerState", onNetwork);
				state.put("State", known.isEmpty() ? MethodRunner.parse("FluidFsExternalServerState", "State", "Unavailable") : known.get(0).getValues().get("State"));
				stored(runner, "FluidFsExternalServerState", database.get("ClusterId") + "." + type + "." + host, host, database.get("ClusterId"), state);
			}
		}
	}

	/**
	 * The cluster's events (those whose IndexStringOne is its id) of the category if one is named, of at least the
	 * "Severity" sent, in the period of the "Filter" sent.
	 */
	private static List<ApiValueRecord> events(MethodRunner runner, String clusterId, Object category, Map<String, Object> args) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("IndexStringOne", clusterId);
		if (category != null) {
			filter.put("Category", category);
		}
		List<ApiValueRecord> events = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord event : inPeriod(runner, "EmEvent", filter, "LastOccurrence", args.get("Filter"))) {
			Object severity = event.getValues().get("Severity");
			if (!(args.get("Severity") instanceof EmEventSeverityEnum) || (severity instanceof EmEventSeverityEnum
					&& ((EmEventSeverityEnum) severity).getValue() >= ((EmEventSeverityEnum) args.get("Severity")).getValue())) {
				events.add(event);
			}
		}
		return events;
	}

	/** The rates now: each controller's latest sample of the type (its Controller is the controller's id) of the cluster. */
	private static List<ApiValueRecord> latestOfControllers(MethodRunner runner, String type, String clusterId) {
		Map<Object, ApiValueRecord> latest = new LinkedHashMap<Object, ApiValueRecord>();
		for (ApiValueRecord sample : inPeriod(runner, type, clusterFilter(clusterId), "Timestamp", null)) {
			latest.put(sample.getValues().get("Controller"), sample);
		}
		return new ArrayList<ApiValueRecord>(latest.values());
	}

	/** The samples of the type of the controller whose status has the id (those of its cluster whose Controller is its id) in the period. */
	private static ApiAnswer controllerSamples(MethodRunner runner, String type, String statusId, Object period) {
		Map<String, Object> status = runner.store().values("FluidFsControllerStatus", statusId);
		if (status == null) {
			return MethodRunner.notAvailable("FluidFsControllerStatus", statusId);
		}
		Map<String, Object> filter = clusterFilter(String.valueOf(status.get("ClusterId")));
		filter.put("Controller", status.get("ControllerId"));
		return ApiAnswer.ofObjects(inPeriod(runner, type, filter, "Timestamp", period));
	}

	/**
	 * The objects of the type that the filter selects whose time (the attribute) lies in the historical filter's period
	 * (all when it is none), oldest first; the newest of them that its maximum count allows when that is above 0.
	 */
	private static List<ApiValueRecord> inPeriod(MethodRunner runner, String type, Map<String, Object> filter, String time, Object period) {
		List<ApiValueRecord> found = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord record : runner.store().list(type, filter)) {
			Object at = record.getValues().get(time);
			if (at instanceof Date && (!(period instanceof HistoricalFilter) || ((HistoricalFilter) period).contains((Date) at))) {
				found.add(record);
			}
		}
		found.sort((a, b) -> ((Date) a.getValues().get(time)).compareTo((Date) b.getValues().get(time)));
		long max = period instanceof HistoricalFilter ? ((HistoricalFilter) period).getMaxCountReturn() : 0L;
		return max > 0 && found.size() > max ? found.subList(found.size() - (int) max, found.size()) : found;
	}

	/** Of the objects, those whose instance id begins with the owner's id and a dot (as the seed ties a NAS volume's samples to it). */
	private static List<ApiValueRecord> owned(List<ApiValueRecord> records, Object ownerId) {
		List<ApiValueRecord> owned = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord record : records) {
			if (String.valueOf(record.getValues().get("InstanceId")).startsWith(ownerId + ".")) {
				owned.add(record);
			}
		}
		return owned;
	}

	/** Adds an object of a type to the cluster, under an instance id that begins with the cluster's; its values without the ids. */
	private static Map<String, Object> add(MethodRunner runner, String type, String clusterId, String name, Map<String, Object> values) {
		Map<String, Object> object = new LinkedHashMap<String, Object>();
		object.put("InstanceId", runner.store().newInstanceId(type, clusterId + "." + type));
		object.put("InstanceName", name);
		object.put("ObjectType", type);
		object.put("ClusterId", clusterId);
		object.putAll(values);
		runner.store().put(type, object);
		return object;
	}

	/** The name of the cluster's local accounts domain (its local user domain other than BUILTIN), else the cluster's name. */
	private static String localDomain(MethodRunner runner, String clusterId) {
		Map<String, Object> filter = clusterFilter(clusterId);
		filter.put("Type", MethodRunner.parse("FluidFsUserDomain", "Type", "Local"));
		for (ApiValueRecord domain : runner.store().list("FluidFsUserDomain", filter)) {
			if (!"BUILTIN".equals(domain.getValues().get("Domain"))) {
				return String.valueOf(domain.getValues().get("Domain"));
			}
		}
		Map<String, Object> cluster = runner.store().values("FluidFsCluster", clusterId);
		return cluster == null ? clusterId : String.valueOf(cluster.get("Name"));
	}

	/** A new security id in the cluster's local domain: above every one its users and groups have. */
	private static String newSid(MethodRunner runner, String clusterId) {
		String prefix = "S-1-5-21-" + clusterId + "-";
		long max = 1000;
		for (String type : new String[] { "FluidFsUser", "FluidFsGroup" }) {
			for (ApiValueRecord account : runner.store().list(type, clusterFilter(clusterId))) {
				Object sid = account.getValues().get(type.equals("FluidFsUser") ? "Sid" : "GroupId");
				if (sid != null && String.valueOf(sid).startsWith(prefix) && String.valueOf(sid).substring(prefix.length()).matches("\\d+")) {
					max = Math.max(max, Long.parseLong(String.valueOf(sid).substring(prefix.length())));
				}
			}
		}
		return prefix + (max + 1);
	}

	/** A local group named "GroupName", with its group account (a new security id) in the cluster's local domain. */
	private static ApiAnswer createLocalGroup(MethodRunner runner, String clusterId, Map<String, Object> args) {
		if (runner.store().get("FluidFsCluster", clusterId) == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		Map<String, Object> group = createLocalGroup(runner, clusterId, String.valueOf(args.get("GroupName")), newSid(runner, clusterId));
		keepExternalMembers(group, args);
		return MethodRunner.success(runner.store().get("FluidFsLocalGroup", String.valueOf(group.get("InstanceId"))));
	}

	/** The external users and groups sent (their security ids) kept on the local group, which its account info lists. */
	private static void keepExternalMembers(Map<String, Object> group, Map<String, Object> args) {
		for (String members : new String[] { "ExternalUsers", "ExternalGroups" }) {
			if (args.get(members) != null) {
				group.put(members, args.get(members));
			}
		}
	}

	/** A local group with the name and its group account of the security id in the cluster's local domain. */
	private static Map<String, Object> createLocalGroup(MethodRunner runner, String clusterId, String name, Object sid) {
		Map<String, Object> account = new LinkedHashMap<String, Object>();
		account.put("Name", name);
		account.put("Domain", localDomain(runner, clusterId));
		account.put("GroupId", sid);
		account.put("Source", "Local");
		add(runner, "FluidFsGroup", clusterId, name, account);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("GroupName", name);
		values.put("DomainType", MethodRunner.parse("FluidFsLocalGroup", "DomainType", "Local"));
		return add(runner, "FluidFsLocalGroup", clusterId, name, values);
	}

	/** A local user "UserName" in the primary group whose id "PrimaryGroup" names, with its user account in the local domain. */
	private static ApiAnswer createLocalUser(MethodRunner runner, String clusterId, Map<String, Object> args) {
		if (runner.store().get("FluidFsCluster", clusterId) == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		String name = String.valueOf(args.get("UserName"));
		Map<String, Object> groupFilter = clusterFilter(clusterId);
		groupFilter.put("GroupId", args.get("PrimaryGroup"));
		List<ApiValueRecord> groups = runner.store().list("FluidFsGroup", groupFilter);
		Map<String, Object> account = new LinkedHashMap<String, Object>();
		account.put("Name", name);
		account.put("Domain", localDomain(runner, clusterId));
		account.put("Sid", newSid(runner, clusterId));
		account.put("PrimaryGroupId", args.get("PrimaryGroup"));
		account.put("AccountSource", MethodRunner.parse("FluidFsUser", "AccountSource", "User"));
		account.put("SourceType", "Local");
		add(runner, "FluidFsUser", clusterId, name, account);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("UserName", name);
		values.put("PrimaryGroup", args.get("PrimaryGroup"));
		values.put("PrimaryGroupName", groups.isEmpty() ? null : groups.get(0).getValues().get("Name"));
		values.put("AdditionalGroups", args.get("AdditionalGroups"));
		values.put("Enabled", args.get("Enabled"));
		values.put("PasswordNeverExpires", Boolean.FALSE);
		Map<String, Object> user = add(runner, "FluidFsLocalUser", clusterId, name, values);
		userAccountInfo(runner, user);
		return MethodRunner.success(runner.store().get("FluidFsLocalUser", String.valueOf(user.get("InstanceId"))));
	}

	/**
	 * Restores the "ConfigurationTypes" LocalGroups and LocalUsers from the cluster's backup of the "ConfigurationOwner"
	 * cluster: the groups (with their security ids) and users the backup keeps (its objects, whose ClusterId is the
	 * backup's id) that the cluster has no more.
	 */
	private static ApiAnswer restoreConfiguration(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Map<String, Object> filter = clusterFilter(clusterId);
		filter.put("ClusterName", args.get("ConfigurationOwner"));
		List<ApiValueRecord> backups = runner.store().list("FluidFsAvailableSystemBackup", filter);
		if (backups.isEmpty()) {
			return ApiAnswer.error("MethodError", "No backup of " + args.get("ConfigurationOwner") + " is available", null);
		}
		String backupId = String.valueOf(backups.get(0).getValues().get("InstanceId"));
		List<?> types = args.get("ConfigurationTypes") instanceof List ? (List<?>) args.get("ConfigurationTypes") : new ArrayList<Object>();
		if (types.contains("LocalGroups")) {
			for (ApiValueRecord group : runner.store().list("FluidFsGroup", clusterFilter(backupId))) {
				Map<String, Object> byName = clusterFilter(clusterId);
				byName.put("GroupName", group.getValues().get("Name"));
				if (runner.store().list("FluidFsLocalGroup", byName).isEmpty()) {
					createLocalGroup(runner, clusterId, String.valueOf(group.getValues().get("Name")), group.getValues().get("GroupId"));
				}
			}
		}
		if (types.contains("LocalUsers")) {
			for (ApiValueRecord user : runner.store().list("FluidFsLocalUser", clusterFilter(backupId))) {
				Map<String, Object> byName = clusterFilter(clusterId);
				byName.put("UserName", user.getValues().get("UserName"));
				if (runner.store().list("FluidFsLocalUser", byName).isEmpty()) {
					createLocalUser(runner, clusterId, user.getValues());
				}
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The values sent set on the local user; its primary group's name and its account info follow its groups. */
	private static ApiAnswer modifyLocalUser(MethodRunner runner, String id, Map<String, Object> args) {
		ApiAnswer answer = runner.modify("FluidFsLocalUser", RallarelApiTypeRegistry.getType("FluidFsLocalUser"), id, args);
		Map<String, Object> user = runner.store().values("FluidFsLocalUser", id);
		if (user == null) {
			return answer;
		}
		user.put("PrimaryGroupName", groupName(runner, String.valueOf(user.get("ClusterId")), user.get("PrimaryGroup")));
		userAccountInfo(runner, user);
		return MethodRunner.success(runner.store().get("FluidFsLocalUser", id));
	}

	/** The local user removed with its user account and account info. */
	private static ApiAnswer deleteLocalUser(MethodRunner runner, String id) {
		Map<String, Object> user = runner.store().values("FluidFsLocalUser", id);
		if (user == null) {
			return MethodRunner.notAvailable("FluidFsLocalUser", id);
		}
		for (ApiValueRecord account : accountsOf(runner, user)) {
			runner.store().remove("FluidFsUser", String.valueOf(account.getValues().get("InstanceId")));
		}
		runner.store().remove("FluidFsUserAccountInfo", user.get("ClusterId") + "." + user.get("UserName"));
		runner.store().remove("FluidFsLocalUser", id);
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The local group removed with its group account. */
	private static ApiAnswer deleteLocalGroup(MethodRunner runner, String id) {
		Map<String, Object> group = runner.store().values("FluidFsLocalGroup", id);
		if (group == null) {
			return MethodRunner.notAvailable("FluidFsLocalGroup", id);
		}
		Map<String, Object> filter = clusterFilter(String.valueOf(group.get("ClusterId")));
		filter.put("Name", group.get("GroupName"));
		filter.put("Source", "Local");
		for (ApiValueRecord account : runner.store().list("FluidFsGroup", filter)) {
			runner.store().remove("FluidFsGroup", String.valueOf(account.getValues().get("InstanceId")));
		}
		runner.store().remove("FluidFsLocalGroup", id);
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The name of the cluster's group with the security id, or null. */
	private static Object groupName(MethodRunner runner, String clusterId, Object sid) {
		Map<String, Object> filter = clusterFilter(clusterId);
		filter.put("GroupId", sid);
		List<ApiValueRecord> groups = runner.store().list("FluidFsGroup", filter);
		return groups.isEmpty() ? null : groups.get(0).getValues().get("Name");
	}

	/** The security ids of the local user's groups: its primary group first, then its additional groups. */
	private static List<Object> groupsOf(Map<String, Object> user) {
		List<Object> sids = new ArrayList<Object>();
		sids.add(user.get("PrimaryGroup"));
		if (user.get("AdditionalGroups") instanceof List) {
			sids.addAll((List<?>) user.get("AdditionalGroups"));
		}
		return sids;
	}

	/** The account info of the local user ("cluster.user"): the groups it is a member of. */
	private static void userAccountInfo(MethodRunner runner, Map<String, Object> user) {
		String clusterId = String.valueOf(user.get("ClusterId"));
		List<FluidFsGroupMembership> memberships = new ArrayList<FluidFsGroupMembership>();
		for (Object sid : groupsOf(user)) {
			FluidFsGroupMembership membership = new FluidFsGroupMembership();
			membership.setGroupName(String.valueOf(groupName(runner, clusterId, sid)));
			membership.setSid(String.valueOf(sid));
			memberships.add(membership);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("InstanceId", clusterId + "." + user.get("UserName"));
		info.put("InstanceName", user.get("UserName"));
		info.put("ObjectType", "FluidFsUserAccountInfo");
		info.put("ClusterId", clusterId);
		info.put("PrimaryGroup", memberships);
		runner.store().put("FluidFsUserAccountInfo", info);
	}

	/**
	 * The account info of the cluster's local group that the filter names (ClusterId, GroupName): its id, the local users
	 * in it and its external users and groups.
	 */
	private static List<ApiValueRecord> groupAccountInfo(MethodRunner runner, Map<String, Object> filter) {
		List<ApiValueRecord> infos = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord local : runner.store().list("FluidFsLocalGroup", filter)) {
			String clusterId = String.valueOf(local.getValues().get("ClusterId"));
			Map<String, Object> byName = clusterFilter(clusterId);
			byName.put("Name", local.getValues().get("GroupName"));
			List<ApiValueRecord> accounts = runner.store().list("FluidFsGroup", byName);
			Object sid = accounts.isEmpty() ? null : accounts.get(0).getValues().get("GroupId");
			List<FluidFsUsers> users = new ArrayList<FluidFsUsers>();
			for (ApiValueRecord user : runner.store().list("FluidFsLocalUser", clusterFilter(clusterId))) {
				if (groupsOf(user.getValues()).contains(sid)) {
					users.addAll(members(accountsOf(runner, user.getValues()), "Sid"));
				}
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("InstanceId", local.getValues().get("InstanceId"));
			info.put("InstanceName", local.getValues().get("GroupName"));
			info.put("ClusterId", clusterId);
			info.put("GroupName", local.getValues().get("GroupName"));
			info.put("Sid", sid);
			info.put("LocalUsers", users);
			info.put("DomainUsers", members(externals(runner, clusterId, "FluidFsUser", "Sid", local.getValues().get("ExternalUsers")), "Sid"));
			info.put("DomainGroups", members(externals(runner, clusterId, "FluidFsGroup", "GroupId", local.getValues().get("ExternalGroups")), "GroupId"));
			infos.add(new ApiValueRecord("FluidFsGroupAccountInfo", info));
		}
		return infos;
	}

	/** The cluster's accounts of the type whose security id (the attribute) is one of those listed. */
	private static List<ApiValueRecord> externals(MethodRunner runner, String clusterId, String type, String sidAttribute, Object sids) {
		List<ApiValueRecord> accounts = new ArrayList<ApiValueRecord>();
		for (Object sid : sids instanceof List ? (List<?>) sids : new ArrayList<Object>()) {
			Map<String, Object> filter = clusterFilter(clusterId);
			filter.put(sidAttribute, sid);
			accounts.addAll(runner.store().list(type, filter));
		}
		return accounts;
	}

	/** The accounts as a group's members: name, domain and security id (the attribute). */
	private static List<FluidFsUsers> members(List<ApiValueRecord> accounts, String sidAttribute) {
		List<FluidFsUsers> members = new ArrayList<FluidFsUsers>();
		for (ApiValueRecord account : accounts) {
			FluidFsUsers member = new FluidFsUsers();
			member.setMemberAccountName(String.valueOf(account.getValues().get("Name")));
			member.setMemberAccountDomain(String.valueOf(account.getValues().get("Domain")));
			member.setMemberSid(String.valueOf(account.getValues().get(sidAttribute)));
			members.add(member);
		}
		return members;
	}

	/** The user account of the local user (in its cluster's local domain). */
	private static List<ApiValueRecord> accountsOf(MethodRunner runner, Map<String, Object> user) {
		Map<String, Object> filter = clusterFilter(String.valueOf(user.get("ClusterId")));
		filter.put("Name", user.get("UserName"));
		filter.put("SourceType", "Local");
		return runner.store().list("FluidFsUser", filter);
	}

	/** A quota rule of the user or group on the NAS volume "NasVolumeId", with the limits and alerts sent. */
	private static ApiAnswer createQuotaRule(MethodRunner runner, String accountType, String accountId, Map<String, Object> args) {
		Map<String, Object> account = runner.store().values(accountType, accountId);
		if (account == null) {
			return MethodRunner.notAvailable(accountType, accountId);
		}
		boolean user = accountType.equals("FluidFsUser");
		String type = user ? "FluidFsUserQuotaRule" : "FluidFsGroupQuotaRule";
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("NasVolumeId", args.get("NasVolumeId"));
		values.put(user ? "UserName" : "GroupName", account.get("Name"));
		values.put(user ? "UserDomain" : "GroupDomain", account.get("Domain"));
		values.put(user ? "UserSid" : "GroupId", account.get(user ? "Sid" : "GroupId"));
		values.put("SoftQuota", user ? args.get("SoftLimit") : args.get("SoftQuota"));
		values.put("HardQuota", user ? args.get("HardLimit") : args.get("HardQuota"));
		values.put("QuotaLimited", args.get("QuotaLimited"));
		values.put("AlertRequired", user ? args.get("RequiredAlert") : args.get("AlertRequired"));
		if (!user) {
			values.put("QuotaType", args.get("QuotaType"));
		}
		Map<String, Object> rule = add(runner, type, String.valueOf(account.get("ClusterId")), String.valueOf(account.get("Name")), values);
		return MethodRunner.success(runner.store().get(type, String.valueOf(rule.get("InstanceId"))));
	}

	/**
	 * The accounts (users, groups or both) of the domain whose name contains the method's "Query" (any
	 * case; "*" or none: all), of the "SourceType" it names if any, at most "MaxRecords" when that is above 0.
	 */
	private static ApiAnswer searchDomain(MethodRunner runner, String type, String domainId, Map<String, Object> args) {
		Map<String, Object> domain = runner.store().values("FluidFsUserDomain", domainId);
		if (domain == null) {
			return MethodRunner.notAvailable("FluidFsUserDomain", domainId);
		}
		Map<String, Object> filter = clusterFilter(String.valueOf(domain.get("ClusterId")));
		filter.put("Domain", domain.get("Domain"));
		if (args.get("SourceType") != null) {
			filter.put("AccountSourceType", args.get("SourceType"));
		}
		String query = args.get("Query") == null ? "" : String.valueOf(args.get("Query")).replace("*", "").toLowerCase();
		long max = args.get("MaxRecords") instanceof Number ? ((Number) args.get("MaxRecords")).longValue() : 0L;
		List<ApiValueRecord> found = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord account : runner.store().list(type, filter)) {
			if (String.valueOf(account.getValues().get("Name")).toLowerCase().contains(query) && (max <= 0 || found.size() < max)) {
				found.add(account);
			}
		}
		return ApiAnswer.ofObjects(found);
	}

	/**
	 * The cluster's objects of the type whose values equal the method's arguments that the type has (empty
	 * ones left out, text read as the type's value), at most "MaxRecords" of them when that is above 0.
	 */
	private static ApiAnswer search(MethodRunner runner, String type, String clusterId, Map<String, Object> args) {
		Map<String, Object> filter = clusterFilter(clusterId);
		for (Map.Entry<String, Object> e : args.entrySet()) {
			Object value = e.getValue();
			RallarelApiAttribute<?> attr = RallarelApiAttribute.findAttribute(RallarelApiTypeRegistry.getType(type), e.getKey());
			if (!e.getKey().equals("InstanceId") && value != null && !"".equals(value) && attr != null) {
				filter.put(e.getKey(), value instanceof String ? attr.parse((String) value) : value);
			}
		}
		List<ApiValueRecord> found = new ArrayList<ApiValueRecord>(runner.store().list(type, filter));
		long max = args.get("MaxRecords") instanceof Number ? ((Number) args.get("MaxRecords")).longValue() : 0L;
		if (max > 0 && found.size() > max) {
			found = found.subList(0, (int) max);
		}
		return ApiAnswer.ofObjects(found);
	}
}
