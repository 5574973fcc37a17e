// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center system, users, settings and alerts.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.storagecenter.ScUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the named methods of Storage Center system, users, settings and alerts do (see MethodRunner.NamedMethod). */
final class SystemMethods {

	/** When the Data Collector started to count the IO of the objects (the raw IO counters count from it). */
	static final long STARTED = System.currentTimeMillis();

	private SystemMethods() {
	}

	static void register(final MethodRunner runner) {
		// the Storage Centers the Data Collector knows but the user removed, which the user may add again
		final Map<String, Map<String, Object>> removed = new LinkedHashMap<String, Map<String, Object>>();
		runner.on("StorageCenter$StorageCenterAddMethod", (id, args) -> addStorageCenter(runner, removed, args));
		runner.on("EmUser$EmUserRemoveStorageCenterMethod", (id, args) -> removeStorageCenter(runner, removed, (RallarelApiObjectInstance<?>) args.get("StorageCenter")));
		runner.on("EmUser$EmUserGetAvailableStorageCenterListMethod", (id, args) -> available(removed));
		runner.onList("ScRawIoUsageValues", filter -> rawIoValues(runner.store(), filter));
		runner.on("StorageCenter$StorageCenterShutdownMethod", (id, args) -> connect(runner, id, null, "Down", Boolean.FALSE));
		runner.on("StorageCenter$StorageCenterReconnectMethod", (id, args) -> connect(runner, id, args, "Up", Boolean.TRUE));
		for (String[] flag : new String[][] { { "ScSnmpSettings", "StartAgent", "AgentRunning", "true" }, { "ScSnmpSettings", "StopAgent", "AgentRunning", "false" },
				{ "ScSnmpSettings", "StartTrap", "TrapRunning", "true" }, { "ScSnmpSettings", "StopTrap", "TrapRunning", "false" },
				{ "ScAlert", "Acknowledge", "Acknowledged", "true" }, { "ScUser", "Unlock", "Locked", "false" }, { "ScUser", "Delete", "Deleted", "true" },
				{ "StorageCenter", "SecureDataUnlock", "SecureDataLocked", "false" } }) {
			runner.on(flag[0] + "$" + flag[0] + flag[1] + "Method", (id, args) -> set(runner, flag[0], id, flag[2], Boolean.valueOf(flag[3])));
		}
		runner.on("ScDirectoryService$ScDirectoryServiceUploadCertAuthorityPemMethod", (id, args) -> set(runner, "ScDirectoryService", id, "CertAuthorityPemUploaded", Boolean.TRUE));
		runner.on("ScDirectoryService$ScDirectoryServiceJoinMethod", (id, args) -> set(runner, "ScDirectoryService", id, "ServiceStatus", MethodRunner.parse("ScDirectoryService", "ServiceStatus", "Joined")));
		runner.on("ScUpdate$ScUpdateCheckUpdateMethod", (id, args) -> update(runner, id, null));
		runner.on("ScUpdate$ScUpdateDownloadUpdateMethod", (id, args) -> update(runner, id, "ReadyForInstall"));
		runner.on("ScUpdate$ScUpdateInstallUpdateMethod", (id, args) -> update(runner, id, "InstallCompleted"));
		runner.on("ScUpdate$ScUpdateDownloadAndInstallUpdateMethod", (id, args) -> update(runner, id, "InstallCompleted"));
		runner.on("ScFruTicket$ScFruTicketCloseMethod", (id, args) -> set(runner, "ScFruTicket", id, "TicketStatus", MethodRunner.parse("ScFruTicket", "TicketStatus", "Closed")));
		String defaults = "ScUserPreferences$ScUserPreferences";
		runner.on(defaults + "GetScUserPreferencesDefaultsMethod", (id, args) -> kept(runner, "ScUserPreferencesDefaults", String.valueOf(args.get("ScSerialNumber")), null));
		runner.on(defaults + "ModifyUserPreferencesDefaultMethod", (id, args) -> kept(runner, "ScUserPreferencesDefaults", String.valueOf(args.get("ScSerialNumber")), args.get("UserPreferencesDefaults")));
		runner.on("ScDirectoryService$ScDirectoryServiceGetDiscoveredSettingsMethod", (id, args) -> kept(runner, "DiscoveredDirectoryServiceSettings", id, null));
		runner.on("ScUser$ScUserGrantAccessToDirectoryUserMethod", (id, args) -> grantAccess(runner, id, args));
		runner.on("ScUser$ScUserRestoreMethod", (id, args) -> restoreUser(runner, id, String.valueOf(args.get("Name"))));
		runner.on("ScUser$ScUserAddToGroupMethod", (id, args) -> member(runner, "ScUserGroup", args.get("UserGroup"), "Users", runner.store().get("ScUser", id), true));
		runner.on("ScUser$ScUserRemoveFromGroupMethod", (id, args) -> member(runner, "ScUserGroup", args.get("UserGroup"), "Users", runner.store().get("ScUser", id), false));
		for (String member : new String[] { "User", "VolumeFolder", "ServerFolder", "DiskFolder" }) {
			String add = member.equals("User") ? "AddUserToGroup" : "Add" + member;
			String remove = member.equals("User") ? "RemoveUserFromGroup" : "Remove" + member;
			runner.on("ScUserGroup$ScUserGroup" + add + "Method", (id, args) -> member(runner, "ScUserGroup", id, member + "s", reference(runner, args.get(member)), true));
			runner.on("ScUserGroup$ScUserGroup" + remove + "Method", (id, args) -> member(runner, "ScUserGroup", id, member + "s", reference(runner, args.get(member)), false));
		}
		runner.on("ScUserGroup$ScUserGroupDeleteMethod", (id, args) -> deleteUserGroup(runner, id));
		String directory = "ScDirectoryUserGroup$ScDirectoryUserGroup";
		runner.on(directory + "AssociateUserGroupMethod", (id, args) -> member(runner, "ScDirectoryUserGroup", id, "UserGroups", reference(runner, args.get("UserGroup")), true));
		runner.on(directory + "DissociateUserGroupMethod", (id, args) -> member(runner, "ScDirectoryUserGroup", id, "UserGroups", reference(runner, args.get("UserGroup")), false));
	}

	/**
	 * Adds the Storage Center that answers at "HostOrIpAddress" to the user's, when "UserName" and "UserPassword"
	 * are a user's: one the user has already, else one the user removed, else one the seed's "[@StorageCenter]"
	 * blocks put on the network (its objects are in the seed); it goes into the folder sent ("Folder").
	 */
	private static ApiAnswer addStorageCenter(MethodRunner runner, Map<String, Map<String, Object>> removed, Map<String, Object> args) {
		String address = String.valueOf(args.get("HostOrIpAddress"));
		if (!knownUser(runner, args)) {
			return ApiAnswer.error("MethodError", "The user name or password is not valid", null);
		}
		Map<String, Object> sc = null;
		for (ApiValueRecord added : runner.store().list("StorageCenter", null)) {
			if (address.equals(added.getValues().get("HostOrIpAddress")) || address.equals(added.getValues().get("ManagementIp"))) {
				return MethodRunner.success(added);
			}
		}
		for (Map<String, Object> values : removed.values()) {
			if (address.equals(values.get("HostOrIpAddress")) || address.equals(values.get("ManagementIp"))) {
				sc = values;
			}
		}
		for (Map<String, String> block : runner.store().getSettings("StorageCenter")) {
			if (sc == null && (address.equals(block.get("HostOrIpAddress")) || address.equals(block.get("ManagementIp")))
					&& runner.store().get("StorageCenter", block.get("InstanceId")) == null) {
				sc = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, String> e : block.entrySet()) {
					if (!e.getKey().equals("@")) {
						sc.put(e.getKey(), MethodRunner.parse("StorageCenter", e.getKey(), e.getValue()));
					}
				}
			}
		}
		if (sc == null) {
			return ApiAnswer.error("MethodError", "No Storage Center answers at " + address, null);
		}
		removed.remove(String.valueOf(sc.get("InstanceId")));
		sc.put("Folder", args.get("Folder"));
		runner.store().put("StorageCenter", sc);
		return MethodRunner.success(runner.store().get("StorageCenter", String.valueOf(sc.get("InstanceId"))));
	}

	private static boolean knownUser(MethodRunner runner, Map<String, Object> args) {
		boolean known = false;
		for (Map<String, String> user : runner.store().getSettings("User")) {
			known |= user.get("Name").equals(args.get("UserName")) && user.get("Password").equals(args.get("UserPassword"));
		}
		return known;
	}

	/**
	 * The Data Collector's connection to the Storage Center goes to the status: a shut down Storage Center is down; a
	 * reconnect (args) needs a known user and the Storage Center's address, and brings it up.
	 */
	private static ApiAnswer connect(MethodRunner runner, String instanceId, Map<String, Object> args, String status, Boolean connected) {
		Map<String, Object> sc = runner.store().values("StorageCenter", instanceId);
		if (sc == null) {
			return MethodRunner.notAvailable("StorageCenter", instanceId);
		}
		if (args != null && !knownUser(runner, args)) {
			return ApiAnswer.error("MethodError", "The user name or password is not valid", null);
		}
		if (args != null && !args.get("HostOrIpAddress").equals(sc.get("HostOrIpAddress")) && !args.get("HostOrIpAddress").equals(sc.get("ManagementIp"))) {
			return ApiAnswer.error("MethodError", "No Storage Center answers at " + args.get("HostOrIpAddress"), null);
		}
		sc.put("Status", MethodRunner.parse("StorageCenter", "Status", status));
		sc.put("Connected", connected);
		return MethodRunner.success(runner.store().get("StorageCenter", instanceId));
	}

	/** The user no longer sees the Storage Center; the Data Collector keeps it, to be added again. */
	private static ApiAnswer removeStorageCenter(MethodRunner runner, Map<String, Map<String, Object>> removed, RallarelApiObjectInstance<?> scRef) {
		Map<String, Object> sc = scRef == null ? null : runner.store().values("StorageCenter", scRef.getInstanceId());
		if (sc == null) {
			return MethodRunner.notAvailable("StorageCenter", scRef == null ? null : scRef.getInstanceId());
		}
		runner.store().remove("StorageCenter", scRef.getInstanceId());
		removed.put(scRef.getInstanceId(), sc);
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	private static ApiAnswer available(Map<String, Map<String, Object>> removed) {
		List<ApiValueRecord> list = new ArrayList<ApiValueRecord>();
		for (Map<String, Object> sc : removed.values()) {
			list.add(new ApiValueRecord("StorageCenter", sc));
		}
		return ApiAnswer.ofObjects(list);
	}

	/** Sets one value of the object. */
	private static ApiAnswer set(MethodRunner runner, String type, String instanceId, String attribute, Object value) {
		Map<String, Object> values = runner.store().values(type, instanceId);
		if (values == null) {
			return MethodRunner.notAvailable(type, instanceId);
		}
		values.put(attribute, value);
		return MethodRunner.success(runner.store().get(type, instanceId));
	}

	/**
	 * The Storage Center's update (its ScUpdate and StorageCenter) goes to the status: a check through an Update Utility
	 * server fails when its host is no update server on the network; a check finds the seed's
	 * AvailableUpdateVersion ready for download when it is not the current version; an install completed makes it
	 * the current version. The update's components go to its status, and each way to install it lists them.
	 */
	private static ApiAnswer update(MethodRunner runner, String scId, String status) {
		Map<String, Object> update = runner.store().values("ScUpdate", scId);
		Map<String, Object> sc = runner.store().values("StorageCenter", scId);
		if (update == null || sc == null) {
			return MethodRunner.notAvailable(update == null ? "ScUpdate" : "StorageCenter", scId);
		}
		Object available = update.get("AvailableUpdateVersion");
		if (status == null && Boolean.TRUE.equals(update.get("UpdateUtilityEnabled")) && !updateServer(runner, update.get("UpdateUtilityHostname"))) {
			return ApiAnswer.error("StorageCenterUpdateServerConnectionError", "The update server " + update.get("UpdateUtilityHostname") + " cannot be reached", null);
		}
		if (status == null) {
			boolean newer = available != null && !String.valueOf(available).isEmpty() && !available.equals(update.get("CurrentVersion"));
			status = newer ? "ReadyForDownload" : "NoUpdateAvailable";
		} else if (status.equals("InstallCompleted")) {
			update.put("CurrentVersion", available);
			sc.put("Version", MethodRunner.parse("StorageCenter", "Version", String.valueOf(available)));
		}
		update.put("UpdateStatus", MethodRunner.parse("ScUpdate", "UpdateStatus", status));
		sc.put("UpdateStatus", MethodRunner.parse("StorageCenter", "UpdateStatus", status));
		List<Object> components = new ArrayList<Object>(update.get("UpdatableComponents") instanceof List ? (List<?>) update.get("UpdatableComponents") : new ArrayList<Object>());
		for (Object component : components) {
			((RallarelApiObject) component).getValues().put("Status", update.get("UpdateStatus"));
		}
		for (Object installType : update.get("InstallServiceImpactTypes") instanceof List ? (List<?>) update.get("InstallServiceImpactTypes") : new ArrayList<Object>()) {
			((RallarelApiObject) installType).getValues().put("UpdatableComponents", components);
		}
		return MethodRunner.success(runner.store().get("ScUpdate", scId));
	}

	/** Whether the host is one of the update servers on the network (the seed's "[@UpdateServer]" blocks). */
	private static boolean updateServer(MethodRunner runner, Object host) {
		for (Map<String, String> server : runner.store().getSettings("UpdateServer")) {
			if (server.get("Host").equals(host)) {
				return true;
			}
		}
		return false;
	}

	/** The values a Storage Center keeps of the value object's type (the seed's, with its serial number as instance id), changed to those of "changed" when sent. */
	private static ApiAnswer kept(MethodRunner runner, String type, String serial, Object changed) {
		Map<String, Object> values = runner.store().values(type, serial);
		if (values == null) {
			return MethodRunner.notAvailable(type, serial);
		}
		if (changed instanceof RallarelApiObject) {
			values.putAll(((RallarelApiObject) changed).getValues());
			values.put("InstanceId", serial);
		}
		return ApiAnswer.ofObject(runner.store().get(type, serial));
	}

	/** A user of the Storage Center for the directory user sent: the method's values of a user, enabled, not locked. */
	private static ApiAnswer grantAccess(MethodRunner runner, String scId, Map<String, Object> args) {
		Map<String, Object> sc = runner.store().values("StorageCenter", scId);
		if (sc == null) {
			return MethodRunner.notAvailable("StorageCenter", scId);
		}
		Map<String, Object> owner = new LinkedHashMap<String, Object>();
		owner.put("ScSerialNumber", Long.valueOf(scId));
		owner.put("ScName", sc.get("Name"));
		Map<String, Object> user = runner.storageCenterObject("ScUser", owner, String.valueOf(args.get("Name")));
		for (Map.Entry<String, Object> e : args.entrySet()) {
			if (!e.getKey().equals("InstanceId") && RallarelApiAttribute.findAttribute(ScUser.class, e.getKey()) != null) {
				user.put(e.getKey(), e.getValue());
			}
		}
		String id = String.valueOf(user.get("InstanceId"));
		user.put("Index", Long.valueOf(id.substring(id.indexOf('.') + 1)));
		user.put("DirectoryUser", Boolean.TRUE);
		user.put("Enabled", Boolean.TRUE);
		user.put("Locked", Boolean.FALSE);
		user.put("Deleted", Boolean.FALSE);
		runner.store().put("ScUser", user);
		return MethodRunner.success(runner.store().get("ScUser", id));
	}

	/** The deleted user of the name on the Storage Center is a user again. */
	private static ApiAnswer restoreUser(MethodRunner runner, String scId, String name) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", Long.valueOf(scId));
		filter.put("Name", name);
		filter.put("Deleted", Boolean.TRUE);
		for (ApiValueRecord user : runner.store().list("ScUser", filter)) {
			return set(runner, "ScUser", String.valueOf(user.getValues().get("InstanceId")), "Deleted", Boolean.FALSE);
		}
		return ApiAnswer.error("MethodError", "No deleted user " + name, null);
	}

	private static ApiValueRecord reference(MethodRunner runner, Object ref) {
		return ref instanceof RallarelApiObjectInstance ? runner.store().get("RallarelApiObject", ((RallarelApiObjectInstance<?>) ref).getInstanceId()) : null;
	}

	/** Deletes the local user group: the directory user groups associated with it no longer name it. */
	private static ApiAnswer deleteUserGroup(MethodRunner runner, String groupId) {
		ApiValueRecord group = runner.store().get("ScUserGroup", groupId);
		if (group == null) {
			return MethodRunner.notAvailable("ScUserGroup", groupId);
		}
		for (ApiValueRecord directoryGroup : runner.store().list("ScDirectoryUserGroup", null)) {
			member(runner, "ScDirectoryUserGroup", String.valueOf(directoryGroup.getValues().get("InstanceId")), "UserGroups", group, false);
		}
		runner.store().remove("ScUserGroup", groupId);
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** Adds the member to (or takes it from) the list "list" (Users, VolumeFolders, UserGroups...) of the group (an id or a reference). */
	@SuppressWarnings("unchecked")
	private static ApiAnswer member(MethodRunner runner, String type, Object group, String list, ApiValueRecord member, boolean add) {
		String groupId = group instanceof RallarelApiObjectInstance ? ((RallarelApiObjectInstance<?>) group).getInstanceId() : (String) group;
		Map<String, Object> values = groupId == null ? null : runner.store().values(type, groupId);
		if (values == null || member == null) {
			return values == null ? MethodRunner.notAvailable(type, groupId) : ApiAnswer.error("ObjectNotAvailable", "No such member of " + list, null);
		}
		List<Object> members = values.get(list) instanceof List ? new ArrayList<Object>((List<Object>) values.get(list)) : new ArrayList<Object>();
		Object ref = MethodRunner.instanceOf(member.getTypeName(), member.getValues());
		members.remove(ref);
		if (add) {
			members.add(ref);
		}
		values.put(list, members);
		return MethodRunner.success(runner.store().get(type, groupId));
	}

	/**
	 * The raw IO counters of the objects of the type ("IoObjectType") on the Storage Center ("ScSerialNumber"), as they
	 * stand now: each object's latest IO usage in the store ("Sc" + type + "IoUsage" of its Index) run at its rates
	 * since the Data Collector started (PlatformTime, in seconds); a latency counter adds up the average latency of
	 * each IO (read latency over reads, write and transfer latency over writes).
	 */
	@SuppressWarnings("unchecked")
	private static List<ApiValueRecord> rawIoValues(ObjectStore store, Map<String, Object> filter) {
		long seconds = (System.currentTimeMillis() - STARTED) / 1000;
		String type = String.valueOf(((Enum<?>) filter.get("IoObjectType")).name());
		Map<String, Object> onSc = new LinkedHashMap<String, Object>();
		onSc.put("ScSerialNumber", filter.get("ScSerialNumber"));
		Map<Object, Map<String, Object>> latest = new LinkedHashMap<Object, Map<String, Object>>();
		for (ApiValueRecord usage : store.list("Sc" + type + "IoUsage", onSc)) {
			Map<String, Object> last = latest.get(usage.getValues().get("Index"));
			if (last == null || ((Comparable<Object>) usage.getValues().get("Time")).compareTo(last.get("Time")) > 0) {
				latest.put(usage.getValues().get("Index"), usage.getValues());
			}
		}
		List<ApiValueRecord> list = new ArrayList<ApiValueRecord>();
		for (Map<String, Object> usage : latest.values()) {
			Map<String, Object> raw = new LinkedHashMap<String, Object>(onSc);
			raw.put("InstanceId", filter.get("ScSerialNumber") + "." + type + "." + usage.get("Index"));
			raw.put("IoObjectType", filter.get("IoObjectType"));
			raw.put("ObjectIndex", usage.get("Index"));
			Map<String, Object> object = new LinkedHashMap<String, Object>(onSc);
			object.put("Index", usage.get("Index"));
			for (ApiValueRecord o : store.list("Sc" + type, object)) {
				raw.put("ObjectName", o.getValues().get("Name"));
			}
			raw.put("PlatformTime", Long.valueOf(seconds));
			long reads = count(usage, "ReadIops") * seconds;
			long writes = count(usage, "WriteIops") * seconds;
			raw.put("ReadIos", Long.valueOf(reads));
			raw.put("WriteIos", Long.valueOf(writes));
			raw.put("ReadKBs", Long.valueOf(count(usage, "ReadKbPerSecond") * seconds));
			raw.put("WriteKBs", Long.valueOf(count(usage, "WriteKbPerSecond") * seconds));
			raw.put("ReadLatency", Long.valueOf(count(usage, "ReadLatency") * reads));
			raw.put("WriteLatency", Long.valueOf(count(usage, "WriteLatency") * writes));
			raw.put("XferLatency", Long.valueOf(count(usage, "XferLatency") * writes));
			raw.put("IoPending", Long.valueOf(count(usage, "IoPending")));
			raw.put("Cpu", Long.valueOf(count(usage, "CpuPercentUsage")));
			raw.put("Memory", Long.valueOf(count(usage, "MemoryPercentUsage")));
			list.add(new ApiValueRecord("ScRawIoUsageValues", raw));
		}
		return list;
	}

	static long count(Map<String, Object> values, String attribute) {
		return values.get(attribute) instanceof Number ? ((Number) values.get(attribute)).longValue() : 0L;
	}
}
