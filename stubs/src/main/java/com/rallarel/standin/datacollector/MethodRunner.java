// Stand-in for the Data Collector server (not rebuilt): runs the methods the API service sends it.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs a method from its request alone. A method class "Outer$OuterCreateMethod" adds an object of type
 * Outer with the method's values that are Outer's attributes and a new instance id; "...ModifyMethod" sets
 * them on the target object; "...DeleteMethod" removes it; a parent's "Outer$OuterCreateXxxMethod" adds an
 * Xxx that keeps the parent's ids. A method about a licence is refused: the
 * stand-in grants none. The named methods whose effect the client reads back do it: a volume's replay, a
 * volume's mapping to a server, a server added to (or removed from) a cluster. Any other method is
 * recorded (printed) and succeeds.
 */
public class MethodRunner {

	private final ObjectStore store;

	public MethodRunner(ObjectStore store) {
		this.store = store;
	}

	public ApiAnswer run(String methodClass, String instanceId, Map<String, Object> args) {
		int dollar = methodClass.indexOf('$');
		String outer = dollar < 0 ? methodClass : methodClass.substring(0, dollar);
		String method = methodClass.substring(dollar + 1);
		Class<? extends RallarelApiObject> type = RallarelApiTypeRegistry.getType(outer);
		if (method.toLowerCase().contains("licen")) {
			return ApiAnswer.error("MethodError", "The license is not valid: this Data Collector accepts no license", null);
		}
		if (methodClass.equals("ScVolume$ScVolumeCreateReplayMethod")) {
			return createReplay(instanceId, args);
		}
		if (methodClass.equals("ScVolume$ScVolumeMapToServerMethod")) {
			return mapToServer(instanceId, args);
		}
		if (methodClass.equals("ScPhysicalServer$ScPhysicalServerAddToClusterMethod")) {
			return setServerParent(instanceId, args.get("ServerCluster"));
		}
		if (methodClass.equals("ScPhysicalServer$ScPhysicalServerRemoveFromClusterMethod")) {
			return setServerParent(instanceId, null);
		}
		if (type != null && method.equals(outer + "CreateMethod")) {
			return create(outer, type, instanceId, args);
		}
		String made = madeType(outer, method);
		if (made != null) {
			return create(made, RallarelApiTypeRegistry.getType(made), instanceId, args);
		}
		if (type != null && method.equals(outer + "ModifyMethod")) {
			Map<String, Object> values = store.values(outer, instanceId);
			if (values == null) {
				return notAvailable(outer, instanceId);
			}
			synchronized (store) {
				copyAttributes(type, args, values);
			}
			return success(store.get(outer, instanceId));
		}
		if (type != null && method.equals(outer + "DeleteMethod")) {
			return store.remove(outer, instanceId) ? ApiAnswer.ofValue(Boolean.TRUE) : notAvailable(outer, instanceId);
		}
		System.out.println("recorded: " + methodClass + " " + instanceId + " " + args);
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	private ApiAnswer create(String outer, Class<? extends RallarelApiObject> type, String targetId, Map<String, Object> args) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		ApiValueRecord target = targetId == null ? null : store.get("RallarelApiObject", targetId);
		if (target != null) {
			// the new object belongs where its parent does: the parent's ids that the new type also has
			for (Map.Entry<String, Object> e : target.getValues().entrySet()) {
				if (e.getKey().endsWith("Id") && !e.getKey().equals("InstanceId") && RallarelApiAttribute.findAttribute(type, e.getKey()) != null) {
					values.put(e.getKey(), e.getValue());
				}
			}
		}
		copyAttributes(type, args, values);
		String serial = null;
		RallarelApiAttribute<?> serialAttr = RallarelApiAttribute.findAttribute(type, "ScSerialNumber");
		if (serialAttr != null) {
			serial = storageCenterOf(args, targetId);
			if (serial != null) {
				values.put("ScSerialNumber", serialAttr.parse(serial));
			}
		}
		String id = store.newInstanceId(outer, serial);
		RallarelApiAttribute<?> indexAttr = RallarelApiAttribute.findAttribute(type, "Index");
		if (serial != null && indexAttr != null) {
			values.put("Index", indexAttr.parse(id.substring(serial.length() + 1)));
		}
		values.put("InstanceId", id);
		values.put("InstanceName", values.containsKey("Name") ? String.valueOf(values.get("Name")) : id);
		values.put("ObjectType", outer);
		store.put(outer, values);
		return success(store.get(outer, id));
	}

	/** A replay of the volume, frozen now, expiring after "ExpireTime" minutes unless "DoNotExpire". */
	private ApiAnswer createReplay(String volumeId, Map<String, Object> args) {
		synchronized (store) {
			Map<String, Object> volume = store.values("ScVolume", volumeId);
			if (volume == null) {
				return notAvailable("ScVolume", volumeId);
			}
			Date now = new Date();
			Object minutes = args.get("ExpireTime");
			boolean expires = !Boolean.TRUE.equals(args.get("DoNotExpire")) && minutes instanceof Number && ((Number) minutes).longValue() > 0;
			Map<String, Object> replay = storageCenterObject("ScReplay", volume, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
			replay.put("CreateVolume", instanceOf("ScVolume", volume));
			replay.put("Description", args.get("Description"));
			replay.put("FreezeTime", now);
			replay.put("Expires", Boolean.valueOf(expires));
			replay.put("ExpireTime", expires ? new Date(now.getTime() + ((Number) minutes).longValue() * 60000L) : null);
			replay.put("Source", parse("ScReplay", "Source", "OnDemand"));
			replay.put("Size", parse("ScReplay", "Size", "0"));
			replay.put("Active", Boolean.FALSE);
			store.put("ScReplay", replay);
			return success(store.get("ScReplay", String.valueOf(replay.get("InstanceId"))));
		}
	}

	/** Maps the volume to the server ("Server") on the server's next free LUN, through each of its HBAs. */
	private ApiAnswer mapToServer(String volumeId, Map<String, Object> args) {
		synchronized (store) {
			Map<String, Object> volume = store.values("ScVolume", volumeId);
			RallarelApiObjectInstance<?> serverRef = (RallarelApiObjectInstance<?>) args.get("Server");
			Map<String, Object> server = serverRef == null ? null : store.values("ScServer", serverRef.getInstanceId());
			if (volume == null || server == null) {
				return volume == null ? notAvailable("ScVolume", volumeId) : notAvailable("ScServer", serverRef == null ? null : serverRef.getInstanceId());
			}
			long lun = server.get("NextAvailableLun") instanceof Number ? ((Number) server.get("NextAvailableLun")).longValue() : 1L;
			Object volumeRef = instanceOf("ScVolume", volume);
			Object serverInstance = instanceOf(store.get("ScServer", serverRef.getInstanceId()).getTypeName(), server);
			String name = volume.get("Name") + " to " + server.get("Name");
			Map<String, Object> profile = storageCenterObject("ScMappingProfile", volume, name);
			profile.put("Index", Long.valueOf(String.valueOf(profile.get("InstanceId")).substring(String.valueOf(volume.get("ScSerialNumber")).length() + 1)));
			profile.put("Volume", volumeRef);
			profile.put("Server", serverInstance);
			profile.put("LunRequested", String.valueOf(lun));
			profile.put("LunUsed", String.valueOf(lun));
			profile.put("MappedVia", "Server");
			profile.put("Connectivity", parse("ScMappingProfile", "Connectivity", "Up"));
			profile.put("ReadOnly", Boolean.FALSE);
			profile.put("AdvancedMapping", args.get("Advanced"));
			store.put("ScMappingProfile", profile);
			Map<String, Object> hbaFilter = new LinkedHashMap<String, Object>();
			hbaFilter.put("Server", serverInstance);
			for (ApiValueRecord hba : store.list("ScServerHba", hbaFilter)) {
				Map<String, Object> mapping = storageCenterObject("ScMapping", volume, name + " (LUN " + lun + ")");
				mapping.put("Volume", volumeRef);
				mapping.put("Server", serverInstance);
				mapping.put("ServerHba", instanceOf(hba.getTypeName(), hba.getValues()));
				mapping.put("Lun", Long.valueOf(lun));
				mapping.put("ReadOnly", Boolean.FALSE);
				store.put("ScMapping", mapping);
			}
			volume.put("Mapped", Boolean.TRUE);
			server.put("Mapped", Boolean.TRUE);
			server.put("NextAvailableLun", Long.valueOf(lun + 1));
			server.put("VolumeCount", Long.valueOf((server.get("VolumeCount") instanceof Number ? ((Number) server.get("VolumeCount")).longValue() : 0L) + 1));
			return success(store.get("ScMappingProfile", String.valueOf(profile.get("InstanceId"))));
		}
	}

	/** Sets (or, with null, clears) the server cluster a physical server belongs to. */
	private ApiAnswer setServerParent(String serverId, Object cluster) {
		synchronized (store) {
			Map<String, Object> server = store.values("ScPhysicalServer", serverId);
			if (server == null) {
				return notAvailable("ScPhysicalServer", serverId);
			}
			server.put("Parent", cluster);
			return success(store.get("ScPhysicalServer", serverId));
		}
	}

	/** A new object of a Storage Center object type, on the Storage Center of the owner's values. */
	private Map<String, Object> storageCenterObject(String type, Map<String, Object> owner, String name) {
		Object serial = owner.get("ScSerialNumber");
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("InstanceId", store.newInstanceId(type, String.valueOf(serial)));
		values.put("InstanceName", name);
		values.put("ObjectType", type);
		values.put("ScSerialNumber", serial);
		values.put("ScName", owner.get("ScName"));
		return values;
	}

	private static RallarelApiObjectInstance<RallarelApiObject> instanceOf(String type, Map<String, Object> values) {
		return new RallarelApiObjectInstance<RallarelApiObject>(String.valueOf(values.get("InstanceId")), (String) values.get("InstanceName"), type);
	}

	private static Object parse(String type, String attribute, String text) {
		return RallarelApiAttribute.findAttribute(RallarelApiTypeRegistry.getType(type), attribute).parse(text);
	}

	/**
	 * The type a named create method of a parent makes: "FluidFsCluster$FluidFsClusterCreateNasVolumeMethod"
	 * makes a FluidFsNasVolume (the made type's name is the method's middle word after a leading part of
	 * the parent's name); null for a method of another form or naming no type.
	 */
	private static String madeType(String outer, String method) {
		String prefix = outer + "Create";
		if (!method.startsWith(prefix) || !method.endsWith("Method") || method.length() <= prefix.length() + 6) {
			return null;
		}
		String made = method.substring(prefix.length(), method.length() - 6);
		for (int i = outer.length(); i >= 0; i--) {
			if ((i == 0 || i == outer.length() || Character.isUpperCase(outer.charAt(i)))
					&& RallarelApiTypeRegistry.getType(outer.substring(0, i) + made) != null) {
				return outer.substring(0, i) + made;
			}
		}
		return null;
	}

	/** The serial number of the Storage Center a new object belongs to: named by the method, or the target's. */
	private String storageCenterOf(Map<String, Object> args, String targetId) {
		if (args.get("ScSerialNumber") != null) {
			return String.valueOf(args.get("ScSerialNumber"));
		}
		if (args.get("StorageCenter") instanceof RallarelApiObjectInstance) {
			return ((RallarelApiObjectInstance<?>) args.get("StorageCenter")).getInstanceId();
		}
		if (targetId != null) {
			ApiValueRecord target = store.get("RallarelApiObject", targetId);
			if (target != null && target.getValues().get("ScSerialNumber") != null) {
				return String.valueOf(target.getValues().get("ScSerialNumber"));
			}
			if (store.get("StorageCenter", targetId) != null) {
				return targetId;
			}
		}
		return null;
	}

	private static void copyAttributes(Class<? extends RallarelApiObject> type, Map<String, Object> args, Map<String, Object> values) {
		for (Map.Entry<String, Object> e : args.entrySet()) {
			String name = e.getKey();
			if (!name.equals("InstanceId") && !name.equals("InstanceName") && !name.equals("ObjectType")
					&& RallarelApiAttribute.findAttribute(type, name) != null) {
				values.put(name, e.getValue());
			}
		}
	}

	private static ApiAnswer success(ApiValueRecord object) {
		ApiAnswer answer = ApiAnswer.ofObject(object);
		answer.setValue(Boolean.TRUE);
		return answer;
	}

	private static ApiAnswer notAvailable(String type, String instanceId) {
		return ApiAnswer.error("ObjectNotAvailable", type + " " + instanceId + " is not available", null);
	}
}
