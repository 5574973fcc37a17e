// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center volumes, replays and profiles.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.types.StorageSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** What the named methods of volumes, replays and profiles do (see MethodRunner.NamedMethod). */
final class VolumeMethods {

	private VolumeMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("ScVolume$ScVolumeCreateMethod", (id, args) -> createVolume(runner, args));
		runner.on("ScVolume$ScVolumeDeleteMethod", (id, args) -> deleteVolume(runner, id));
		runner.on("ScVolumeConfiguration$ScVolumeConfigurationModifyMethod", (id, args) -> countVolumes(runner, runner.modify("ScVolumeConfiguration", ScVolumeConfiguration.class, id, args)));
		runner.on("ScVolume$ScVolumeCreateReplayMethod", (id, args) -> {
			Map<String, Object> volume = runner.store().values("ScVolume", id);
			return volume == null ? MethodRunner.notAvailable("ScVolume", id) : MethodRunner.success(createReplay(runner, volume, null, args));
		});
		runner.on("ScVolume$ScVolumeMapToServerMethod", (id, args) -> mapToServer(runner, id, args));
		runner.on("ScMappingProfile$ScMappingProfileDeleteMethod", (id, args) -> removeMapping(runner, id));
		runner.on("ScVolume$ScVolumeRecycleMethod", (id, args) -> set(runner, "ScVolume", id, "InRecycleBin", Boolean.TRUE));
		runner.on("ScVolume$ScVolumeRestoreMethod", (id, args) -> set(runner, "ScVolume", id, "InRecycleBin", Boolean.FALSE));
		runner.on("ScVolume$ScVolumeExpandMethod", (id, args) -> expand(runner, id, (StorageSize) args.get("ExpandAmount")));
		runner.on("ScVolume$ScVolumeCreateBootFromSanCopyMethod", (id, args) -> copyVolume(runner, runner.store().values("ScVolume", id), id, args));
		runner.on("ScReplay$ScReplayCreateViewMethod", (id, args) -> {
			Map<String, Object> replay = runner.store().values("ScReplay", id);
			Object volume = replay == null ? null : replay.get("CreateVolume");
			return copyVolume(runner, volume == null ? null : runner.store().values("ScVolume", ((RallarelApiObjectInstance<?>) volume).getInstanceId()), id, args);
		});
		runner.on("ScReplay$ScReplayExpireMethod", (id, args) -> runner.store().remove("ScReplay", id) ? ApiAnswer.ofValue(Boolean.TRUE) : MethodRunner.notAvailable("ScReplay", id));
		runner.on("ScReplayProfileRule$ScReplayProfileRuleCreateMethod", (id, args) -> countRules(runner, runner.create("ScReplayProfileRule", ScReplayProfileRule.class, id, named(args))));
		runner.on("ScReplayProfileRule$ScReplayProfileRuleDeleteMethod", (id, args) -> {
			ApiValueRecord rule = runner.store().get("ScReplayProfileRule", id);
			if (rule == null || !runner.store().remove("ScReplayProfileRule", id)) {
				return MethodRunner.notAvailable("ScReplayProfileRule", id);
			}
			countRules(runner, MethodRunner.success(rule));
			return ApiAnswer.ofValue(Boolean.TRUE);
		});
		runner.on("ScStorageProfile$ScStorageProfileCreateMethod", (id, args) -> describe(runner, runner.create("ScStorageProfile", ScStorageProfile.class, id, args)));
		runner.on("ScStorageProfile$ScStorageProfileModifyMethod", (id, args) -> {
			boolean redescribed = redescribes(runner.store().values("ScStorageProfile", id), args);
			ApiAnswer answer = runner.modify("ScStorageProfile", ScStorageProfile.class, id, args);
			return redescribed ? describe(runner, answer) : answer;
		});
		runner.on("ScReplayProfile$ScReplayProfileCreateReplayMethod", (id, args) -> createProfileReplays(runner, id, args));
		runner.on("ScReplayProfileRule$ScReplayProfileRuleEditRemoteExpirationMethod", (id, args) -> editRemoteExpiration(runner, id, args));
		for (String type : new String[] { "Copy", "Mirror", "Migrate" }) {
			runner.on("ScCopyMirrorMigrate$ScCopyMirrorMigrate" + type + "Method", (id, args) -> createCopyMirrorMigrate(runner, type, args));
		}
		runner.on("ScCopyMirrorMigrate$ScCopyMirrorMigratePauseMethod", (id, args) -> set(runner, "ScCopyMirrorMigrate", id, "State", MethodRunner.parse("ScCopyMirrorMigrate", "State", "Paused")));
		runner.on("ScCopyMirrorMigrate$ScCopyMirrorMigrateResumeMethod", (id, args) -> set(runner, "ScCopyMirrorMigrate", id, "State", MethodRunner.parse("ScCopyMirrorMigrate", "State", "Running")));
		runner.on("ScCopyMirrorMigrate$ScCopyMirrorMigrateSwapToMirrorMethod", (id, args) -> set(runner, "ScCopyMirrorMigrate", id, "Type", MethodRunner.parse("ScCopyMirrorMigrate", "Type", "Mirror")));
		runner.on("ScCopyMirrorMigrate$ScCopyMirrorMigrateDeleteMethod", (id, args) -> deleteCopyMirrorMigrate(runner, id));
	}

	/** Sets one value of an object: the effect of a method that changes one state. */
	private static ApiAnswer set(MethodRunner runner, String type, String id, String attribute, Object value) {
		Map<String, Object> values = runner.store().values(type, id);
		if (values == null) {
			return MethodRunner.notAvailable(type, id);
		}
		values.put(attribute, value);
		return MethodRunner.success(runner.store().get(type, id));
	}

	/** The request of a replay-profile rule, named after its schedule ("Daily at 08:00") when it gives no name. */
	private static Map<String, Object> named(Map<String, Object> args) {
		if ((args.get("Name") == null || String.valueOf(args.get("Name")).isEmpty()) && args.get("Schedule") instanceof RallarelApiObject) {
			Map<String, Object> schedule = ((RallarelApiObject) args.get("Schedule")).getValues();
			Object type = schedule.get("ScheduleType");
			Map<String, Object> named = new LinkedHashMap<String, Object>(args);
			named.put("Name", (type instanceof RallarelApiBaseEnum ? ((RallarelApiBaseEnum) type).getUiString() : String.valueOf(type)) + " at " + schedule.get("StartTime"));
			return named;
		}
		return args;
	}

	/** The replay profile of the rule (the answer's object) counts its rules; the answer passes on. */
	private static ApiAnswer countRules(MethodRunner runner, ApiAnswer answer) {
		Object profile = answer.isError() ? null : answer.getObject().getValues().get("ReplayProfile");
		Map<String, Object> values = profile instanceof RallarelApiObjectInstance ? runner.store().values("ScReplayProfile", ((RallarelApiObjectInstance<?>) profile).getInstanceId()) : null;
		if (values != null) {
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put("ReplayProfile", profile);
			values.put("RuleCount", MethodRunner.parse("ScReplayProfile", "RuleCount", String.valueOf(runner.store().list("ScReplayProfileRule", filter).size())));
		}
		return answer;
	}

	/** Whether the request changes what a storage profile's descriptions tell (its RAID type or the tiers it uses); false for no profile. */
	private static boolean redescribes(Map<String, Object> profile, Map<String, Object> args) {
		for (String attribute : new String[] { "RaidTypeUsed", "UseTier1Storage", "UseTier2Storage", "UseTier3Storage" }) {
			if (profile != null && args.containsKey(attribute) && !Objects.equals(args.get(attribute), profile.get(attribute))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The storage profile describes the tiers it uses ("Tier 1, Tier 3") and its RAID type: as another profile of its
	 * Storage Center with the same RAID type and tiers does, else by the RAID type's name; the answer passes on.
	 */
	private static ApiAnswer describe(MethodRunner runner, ApiAnswer answer) {
		if (answer.isError()) {
			return answer;
		}
		Map<String, Object> profile = runner.store().values("ScStorageProfile", String.valueOf(answer.getObject().getValues().get("InstanceId")));
		List<String> tiers = new ArrayList<String>();
		for (int tier = 1; tier <= 3; tier++) {
			if (Boolean.TRUE.equals(profile.get("UseTier" + tier + "Storage"))) {
				tiers.add("Tier " + tier);
			}
		}
		profile.put("TiersUsedDescription", String.join(", ", tiers));
		Object raid = profile.get("RaidTypeUsed");
		profile.put("RaidTypeDescription", raid instanceof RallarelApiBaseEnum ? ((RallarelApiBaseEnum) raid).getUiString() : raid);
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", profile.get("ScSerialNumber"));
		for (ApiValueRecord like : runner.store().list("ScStorageProfile", filter)) {
			Map<String, Object> values = like.getValues();
			if (!Objects.equals(values.get("InstanceId"), profile.get("InstanceId")) && raid != null && raid.equals(values.get("RaidTypeUsed")) && profile.get("TiersUsedDescription").equals(values.get("TiersUsedDescription"))
					&& values.get("RaidTypeDescription") != null) {
				profile.put("RaidTypeDescription", values.get("RaidTypeDescription"));
			}
		}
		return MethodRunner.success(runner.store().get("ScStorageProfile", String.valueOf(profile.get("InstanceId"))));
	}

	/**
	 * A new volume (see MethodRunner.create, which gives it a first storage usage), up, unmapped, out of the recycle
	 * bin, neither host-cached nor on secure data, with a history of its own unless it is a view of another's
	 * (HistoryIndex), and with its configuration: the replay profiles, storage profile, caches, compression and
	 * notes sent, on the Storage Center's first controller, the one volume of its siblings, whose space is not limited.
	 */
	private static ApiAnswer createVolume(MethodRunner runner, Map<String, Object> args) {
		ApiAnswer answer = runner.create("ScVolume", ScVolume.class, null, args);
		if (answer.isError()) {
			return answer;
		}
		Map<String, Object> volume = runner.store().values("ScVolume", String.valueOf(answer.getObject().getValues().get("InstanceId")));
		volume.put("Status", MethodRunner.parse("ScVolume", "Status", "Up"));
		volume.put("Active", Boolean.TRUE);
		volume.put("Mapped", Boolean.FALSE);
		volume.put("InRecycleBin", Boolean.FALSE);
		volume.put("HostCacheEnabled", Boolean.FALSE);
		volume.put("SecureDataUsed", Boolean.FALSE);
		volume.put("HistoryIndex", args.get("HistoryIndex") == null ? volume.get("Index") : args.get("HistoryIndex"));
		Map<String, Object> configuration = new LinkedHashMap<String, Object>();
		configuration.put("InstanceId", volume.get("InstanceId"));
		configuration.put("InstanceName", volume.get("InstanceName"));
		configuration.put("ObjectType", "ScVolumeConfiguration");
		configuration.put("ScSerialNumber", volume.get("ScSerialNumber"));
		configuration.put("ScName", volume.get("ScName"));
		configuration.put("Volume", MethodRunner.instanceOf("ScVolume", volume));
		configuration.put("VolumeIndex", volume.get("Index"));
		configuration.put("StorageProfile", args.get("StorageProfile"));
		configuration.put("ReplayProfileList", args.get("ReplayProfileList"));
		Object storageType = volume.get("StorageType");
		configuration.put("StorageTypeIndex", storageType == null ? null : Long.valueOf(((RallarelApiObjectInstance<?>) storageType).getInstanceId().replaceAll(".*\\.", "")));
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", volume.get("ScSerialNumber"));
		List<ApiValueRecord> controllers = runner.store().list("ScController", filter);
		configuration.put("Controller", controllers.isEmpty() ? null : MethodRunner.instanceOf("ScController", controllers.get(0).getValues()));
		configuration.put("ReadCacheEnabled", Boolean.valueOf(!Boolean.FALSE.equals(args.get("ReadCache"))));
		configuration.put("WriteCacheEnabled", Boolean.valueOf(!Boolean.FALSE.equals(args.get("WriteCache"))));
		configuration.put("CompressionEnabled", Boolean.valueOf(Boolean.TRUE.equals(args.get("CompressionEnabled"))));
		configuration.put("Notes", args.get("Notes"));
		configuration.put("MaximumSiblingCount", Long.valueOf(100));
		configuration.put("MaximumSiblingConfiguredSpace", new StorageSize(0L));
		configuration.put("CurrentSiblingCount", Long.valueOf(1));
		configuration.put("CurrentSiblingConfiguredSize", volume.get("ConfiguredSize"));
		runner.store().put("ScVolumeConfiguration", configuration);
		return countVolumes(runner, MethodRunner.success(runner.store().get("ScVolume", String.valueOf(volume.get("InstanceId")))));
	}

	/** Deletes the volume and its configuration. */
	private static ApiAnswer deleteVolume(MethodRunner runner, String volumeId) {
		Map<String, Object> volume = runner.store().values("ScVolume", volumeId);
		if (volume == null) {
			return MethodRunner.notAvailable("ScVolume", volumeId);
		}
		runner.store().remove("ScVolume", volumeId);
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("Volume", MethodRunner.instanceOf("ScVolume", volume));
		for (ApiValueRecord configuration : runner.store().list("ScVolumeConfiguration", filter)) {
			runner.store().remove("ScVolumeConfiguration", String.valueOf(configuration.getValues().get("InstanceId")));
		}
		return countVolumes(runner, ApiAnswer.ofValue(Boolean.TRUE));
	}

	/** Gives each replay and storage profile the number of volume configurations that use it (its VolumeCount); the answer passes on. */
	private static ApiAnswer countVolumes(MethodRunner runner, ApiAnswer answer) {
		for (String type : new String[] { "ScReplayProfile", "ScStorageProfile" }) {
			for (ApiValueRecord profile : runner.store().list(type, null)) {
				Object ref = MethodRunner.instanceOf(type, profile.getValues());
				long count = 0;
				for (ApiValueRecord configuration : runner.store().list("ScVolumeConfiguration", null)) {
					Object used = configuration.getValues().get(type.equals("ScStorageProfile") ? "StorageProfile" : "ReplayProfileList");
					count += ref.equals(used) || (used instanceof List && ((List<?>) used).contains(ref)) ? 1 : 0;
				}
				runner.store().values(type, String.valueOf(profile.getValues().get("InstanceId"))).put("VolumeCount", Long.valueOf(count));
			}
		}
		return answer;
	}

	/**
	 * A new view volume of the source volume's size, storage type, storage profile and history, named and filed
	 * as sent (a boot-from-SAN copy of a volume, a view volume of a replay).
	 */
	private static ApiAnswer copyVolume(MethodRunner runner, Map<String, Object> source, String targetId, Map<String, Object> args) {
		if (source == null) {
			return MethodRunner.notAvailable("ScVolume", targetId);
		}
		Map<String, Object> create = new LinkedHashMap<String, Object>(args);
		create.remove("InstanceId");
		create.remove("InstanceName");
		create.put("ScSerialNumber", source.get("ScSerialNumber"));
		create.put("ConfiguredSize", source.get("ConfiguredSize"));
		create.put("StorageType", source.get("StorageType"));
		create.put("HistoryIndex", source.get("HistoryIndex"));
		Map<String, Object> configuration = runner.store().values("ScVolumeConfiguration", String.valueOf(source.get("InstanceId")));
		create.put("StorageProfile", configuration == null ? null : configuration.get("StorageProfile"));
		return createVolume(runner, create);
	}

	/** Adds "ExpandAmount" to the volume's size, and to the configured space of its latest storage usage. */
	private static ApiAnswer expand(MethodRunner runner, String volumeId, StorageSize amount) {
		Map<String, Object> volume = runner.store().values("ScVolume", volumeId);
		if (volume == null) {
			return MethodRunner.notAvailable("ScVolume", volumeId);
		}
		volume.put("ConfiguredSize", grown((StorageSize) volume.get("ConfiguredSize"), amount));
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", volume.get("ScSerialNumber"));
		filter.put("Index", volume.get("Index"));
		Map<String, Object> latest = null;
		for (ApiValueRecord usage : runner.store().list("ScVolumeStorageUsage", filter)) {
			if (latest == null || ((Date) usage.getValues().get("Time")).after((Date) latest.get("Time"))) {
				latest = runner.store().values("ScVolumeStorageUsage", String.valueOf(usage.getValues().get("InstanceId")));
			}
		}
		if (latest != null) {
			latest.put("ConfiguredSpace", grown((StorageSize) latest.get("ConfiguredSpace"), amount));
			latest.put("FreeSpace", grown((StorageSize) latest.get("FreeSpace"), amount));
		}
		return MethodRunner.success(runner.store().get("ScVolume", volumeId));
	}

	private static StorageSize grown(StorageSize size, StorageSize amount) {
		return new StorageSize((size == null ? 0L : size.getBlockSize()) + (amount == null ? 0L : amount.getBlockSize()));
	}

	/** A replay of each volume whose configuration uses the replay profile (see createReplay); the answer is the last one made. */
	private static ApiAnswer createProfileReplays(MethodRunner runner, String profileId, Map<String, Object> args) {
		Map<String, Object> profile = runner.store().values("ScReplayProfile", profileId);
		if (profile == null) {
			return MethodRunner.notAvailable("ScReplayProfile", profileId);
		}
		Object profileRef = MethodRunner.instanceOf("ScReplayProfile", profile);
		ApiValueRecord replay = null;
		for (ApiValueRecord configuration : runner.store().list("ScVolumeConfiguration", null)) {
			Object profiles = configuration.getValues().get("ReplayProfileList");
			Object volumeRef = configuration.getValues().get("Volume");
			Map<String, Object> volume = volumeRef == null ? null : runner.store().values("ScVolume", ((RallarelApiObjectInstance<?>) volumeRef).getInstanceId());
			if (profiles instanceof List && ((List<?>) profiles).contains(profileRef) && volume != null) {
				replay = createReplay(runner, volume, profileRef, args);
			}
		}
		return replay == null ? ApiAnswer.ofValue(Boolean.TRUE) : MethodRunner.success(replay);
	}

	/**
	 * A replay of the volume (of the replay profile, or null), frozen now, expiring after "ExpireTime" minutes
	 * unless "DoNotExpire".
	 */
	private static ApiValueRecord createReplay(MethodRunner runner, Map<String, Object> volume, Object profile, Map<String, Object> args) {
		Date now = new Date();
		Object minutes = args.get("ExpireTime");
		boolean expires = !Boolean.TRUE.equals(args.get("DoNotExpire")) && minutes instanceof Number && ((Number) minutes).longValue() > 0;
		Map<String, Object> replay = runner.storageCenterObject("ScReplay", volume, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		replay.put("CreateVolume", MethodRunner.instanceOf("ScVolume", volume));
		replay.put("Description", args.get("Description"));
		replay.put("FreezeTime", now);
		replay.put("Expires", Boolean.valueOf(expires));
		replay.put("ExpireTime", expires ? new Date(now.getTime() + ((Number) minutes).longValue() * 60000L) : null);
		replay.put("Source", MethodRunner.parse("ScReplay", "Source", "OnDemand"));
		replay.put("Size", MethodRunner.parse("ScReplay", "Size", "0"));
		replay.put("Active", Boolean.FALSE);
		replay.put("ReplayProfile", profile);
		runner.store().put("ScReplay", replay);
		return runner.store().get("ScReplay", String.valueOf(replay.get("InstanceId")));
	}

	/** Maps the volume to the server ("Server") on the server's next free LUN, through each of its HBAs. */
	private static ApiAnswer mapToServer(MethodRunner runner, String volumeId, Map<String, Object> args) {
		Map<String, Object> volume = runner.store().values("ScVolume", volumeId);
		RallarelApiObjectInstance<?> serverRef = (RallarelApiObjectInstance<?>) args.get("Server");
		Map<String, Object> server = serverRef == null ? null : runner.store().values("ScServer", serverRef.getInstanceId());
		if (volume == null || server == null) {
			return volume == null ? MethodRunner.notAvailable("ScVolume", volumeId) : MethodRunner.notAvailable("ScServer", serverRef == null ? null : serverRef.getInstanceId());
		}
		long lun = server.get("NextAvailableLun") instanceof Number ? ((Number) server.get("NextAvailableLun")).longValue() : 1L;
		Object volumeRef = MethodRunner.instanceOf("ScVolume", volume);
		Object serverInstance = MethodRunner.instanceOf(runner.store().get("ScServer", serverRef.getInstanceId()).getTypeName(), server);
		String name = volume.get("Name") + " to " + server.get("Name");
		Map<String, Object> profile = runner.storageCenterObject("ScMappingProfile", volume, name);
		profile.put("Index", Long.valueOf(String.valueOf(profile.get("InstanceId")).substring(String.valueOf(volume.get("ScSerialNumber")).length() + 1)));
		profile.put("Volume", volumeRef);
		profile.put("Server", serverInstance);
		profile.put("LunRequested", String.valueOf(lun));
		profile.put("LunUsed", String.valueOf(lun));
		profile.put("MappedVia", "Server");
		profile.put("Connectivity", MethodRunner.parse("ScMappingProfile", "Connectivity", "Up"));
		profile.put("ReadOnly", Boolean.FALSE);
		profile.put("AdvancedMapping", args.get("Advanced"));
		runner.store().put("ScMappingProfile", profile);
		Map<String, Object> hbaFilter = new LinkedHashMap<String, Object>();
		hbaFilter.put("Server", serverInstance);
		for (ApiValueRecord hba : runner.store().list("ScServerHba", hbaFilter)) {
			Map<String, Object> mapping = runner.storageCenterObject("ScMapping", volume, name + " (LUN " + lun + ")");
			mapping.put("Volume", volumeRef);
			mapping.put("Server", serverInstance);
			mapping.put("ServerHba", MethodRunner.instanceOf(hba.getTypeName(), hba.getValues()));
			mapping.put("Lun", Long.valueOf(lun));
			mapping.put("ReadOnly", Boolean.FALSE);
			runner.store().put("ScMapping", mapping);
		}
		volume.put("Mapped", Boolean.TRUE);
		server.put("Mapped", Boolean.TRUE);
		server.put("NextAvailableLun", Long.valueOf(lun + 1));
		server.put("VolumeCount", Long.valueOf((server.get("VolumeCount") instanceof Number ? ((Number) server.get("VolumeCount")).longValue() : 0L) + 1));
		return MethodRunner.success(runner.store().get("ScMappingProfile", String.valueOf(profile.get("InstanceId"))));
	}

	/**
	 * Removes the mapping profile and the mappings of its volume to its server; the volume and the server stay
	 * mapped only while another mapping profile maps them.
	 */
	private static ApiAnswer removeMapping(MethodRunner runner, String profileId) {
		Map<String, Object> profile = runner.store().values("ScMappingProfile", profileId);
		if (profile == null) {
			return MethodRunner.notAvailable("ScMappingProfile", profileId);
		}
		runner.store().remove("ScMappingProfile", profileId);
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("Volume", profile.get("Volume"));
		filter.put("Server", profile.get("Server"));
		for (ApiValueRecord mapping : runner.store().list("ScMapping", filter)) {
			runner.store().remove("ScMapping", String.valueOf(mapping.getValues().get("InstanceId")));
		}
		for (String side : new String[] { "Volume", "Server" }) {
			RallarelApiObjectInstance<?> ref = (RallarelApiObjectInstance<?>) profile.get(side);
			Map<String, Object> object = ref == null ? null : runner.store().values("Sc" + side, ref.getInstanceId());
			if (object != null) {
				object.put("Mapped", !runner.store().list("ScMappingProfile", Collections.singletonMap(side, (Object) ref)).isEmpty());
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * A copy, mirror or migrate of the source volume to the destination volume, running from its start, with
	 * the priority and options sent; the two volumes are marked as its source and destination.
	 */
	private static ApiAnswer createCopyMirrorMigrate(MethodRunner runner, String type, Map<String, Object> args) {
		Map<String, Object> source = args.get("SourceVolume") == null ? null : runner.store().values("ScVolume", ((RallarelApiObjectInstance<?>) args.get("SourceVolume")).getInstanceId());
		Map<String, Object> destination = args.get("DestinationVolume") == null ? null : runner.store().values("ScVolume", ((RallarelApiObjectInstance<?>) args.get("DestinationVolume")).getInstanceId());
		if (source == null || destination == null) {
			return MethodRunner.notAvailable("ScVolume", String.valueOf(source == null ? args.get("SourceVolume") : args.get("DestinationVolume")));
		}
		Map<String, Object> cmm = runner.storageCenterObject("ScCopyMirrorMigrate", source, source.get("Name") + " to " + destination.get("Name"));
		cmm.put("Type", MethodRunner.parse("ScCopyMirrorMigrate", "Type", type));
		cmm.put("SourceVolume", MethodRunner.instanceOf("ScVolume", source));
		cmm.put("DestinationVolume", MethodRunner.instanceOf("ScVolume", destination));
		for (String option : new String[] { "Priority", "CopyReplays", "DeleteSource", "ReverseMirror" }) {
			cmm.put(option, args.get(option));
		}
		cmm.put("State", MethodRunner.parse("ScCopyMirrorMigrate", "State", "Running"));
		cmm.put("PercentComplete", Integer.valueOf(0));
		cmm.put("AmountRemaining", source.get("ConfiguredSize"));
		runner.store().put("ScCopyMirrorMigrate", cmm);
		source.put("CmmSource", Boolean.TRUE);
		destination.put("CmmDestination", Boolean.TRUE);
		return MethodRunner.success(runner.store().get("ScCopyMirrorMigrate", String.valueOf(cmm.get("InstanceId"))));
	}

	/** Cancels the operation; its volumes stay marked while another operation still uses them. */
	private static ApiAnswer deleteCopyMirrorMigrate(MethodRunner runner, String cmmId) {
		Map<String, Object> cmm = runner.store().values("ScCopyMirrorMigrate", cmmId);
		if (cmm == null) {
			return MethodRunner.notAvailable("ScCopyMirrorMigrate", cmmId);
		}
		runner.store().remove("ScCopyMirrorMigrate", cmmId);
		String[][] roles = { { "SourceVolume", "CmmSource" }, { "DestinationVolume", "CmmDestination" } };
		for (String[] role : roles) {
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put(role[0], cmm.get(role[0]));
			Map<String, Object> volume = runner.store().values("ScVolume", ((RallarelApiObjectInstance<?>) cmm.get(role[0])).getInstanceId());
			if (volume != null && runner.store().list("ScCopyMirrorMigrate", filter).isEmpty()) {
				volume.put(role[1], Boolean.FALSE);
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * Gives the rule's replays the remote expiration sent on each Storage Center of "StorageCenterList": its
	 * remote expiration rule there is changed, or added.
	 */
	private static ApiAnswer editRemoteExpiration(MethodRunner runner, String ruleId, Map<String, Object> args) {
		Map<String, Object> rule = runner.store().values("ScReplayProfileRule", ruleId);
		if (rule == null) {
			return MethodRunner.notAvailable("ScReplayProfileRule", ruleId);
		}
		Object storageCenters = args.get("StorageCenterList");
		for (Object sc : storageCenters instanceof List ? (List<?>) storageCenters : new ArrayList<Object>()) {
			Map<String, Object> remote = runner.store().values("StorageCenter", ((RallarelApiObjectInstance<?>) sc).getInstanceId());
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put("ReplayProfile", rule.get("ReplayProfile"));
			filter.put("ReplayProfileRuleIndex", Long.valueOf(ruleId.replaceAll(".*\\.", "")));
			filter.put("RemoteStorageCenterName", remote == null ? ((RallarelApiObjectInstance<?>) sc).getInstanceName() : remote.get("Name"));
			List<ApiValueRecord> found = runner.store().list("ScReplayProfileRemoteExpirationRule", filter);
			Map<String, Object> remoteRule = found.isEmpty() ? runner.storageCenterObject("ScReplayProfileRemoteExpirationRule", rule, rule.get("Name") + " on " + filter.get("RemoteStorageCenterName")) : found.get(0).getValues();
			remoteRule.putAll(filter);
			remoteRule.put("Name", rule.get("Name"));
			remoteRule.put("LocalExpiration", rule.get("Expiration"));
			remoteRule.put("RemoteExpiration", args.get("RemoteExpiration"));
			runner.store().put("ScReplayProfileRemoteExpirationRule", remoteRule);
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}
}
