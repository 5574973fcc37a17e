// Stand-in for the Data Collector server (not rebuilt): runs the methods the API service sends it.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs a method from its request alone. A method class "Outer$OuterCreateMethod" adds an object of type
 * Outer with the method's values that are Outer's attributes and a new instance id; "...ModifyMethod" sets
 * them on the target object; "...DeleteMethod" removes it; a parent's "Outer$OuterCreateXxxMethod" adds an
 * Xxx that keeps the parent's ids. A method about a licence is refused: the
 * stand-in grants none. The named methods whose effect or answer the client reads back are registered by
 * the area classes (VolumeMethods, ServerMethods, ...) and do it from the store and the request. Any other
 * method is recorded and succeeds. Every call is printed.
 */
public class MethodRunner {

	/** What a named method does: its effect on the store and its answer, from the target and the arguments. */
	interface NamedMethod {
		ApiAnswer run(String instanceId, Map<String, Object> args);
	}

	private final ObjectStore store;
	private final Map<String, NamedMethod> named = new HashMap<String, NamedMethod>();

	public MethodRunner(ObjectStore store) {
		this.store = store;
		DataCollectorMethods.register(this);
		VolumeMethods.register(this);
		ServerMethods.register(this);
		HardwareMethods.register(this);
		SystemMethods.register(this);
		FluidFsMethods.register(this);
		ReplicationMethods.register(this);
		ServerAgentMethods.register(this);
	}

	/** Registers what the named method "Outer$Method" does. */
	void on(String methodClass, NamedMethod method) {
		named.put(methodClass, method);
	}

	ObjectStore store() {
		return store;
	}

	public ApiAnswer run(String methodClass, String instanceId, Map<String, Object> args) {
		System.out.println("run: " + methodClass + " " + instanceId + " " + args);
		int dollar = methodClass.indexOf('$');
		String outer = dollar < 0 ? methodClass : methodClass.substring(0, dollar);
		String method = methodClass.substring(dollar + 1);
		Class<? extends RallarelApiObject> type = RallarelApiTypeRegistry.getType(outer);
		if (method.toLowerCase().contains("licen")) {
			return ApiAnswer.error("MethodError", "The license is not valid: this Data Collector accepts no license", null);
		}
		NamedMethod namedMethod = named.get(methodClass);
		if (namedMethod != null) {
			synchronized (store) {
				return namedMethod.run(instanceId, args);
			}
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

	/** A new object of a Storage Center object type, on the Storage Center of the owner's values. */
	Map<String, Object> storageCenterObject(String type, Map<String, Object> owner, String name) {
		Object serial = owner.get("ScSerialNumber");
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("InstanceId", store.newInstanceId(type, String.valueOf(serial)));
		values.put("InstanceName", name);
		values.put("ObjectType", type);
		values.put("ScSerialNumber", serial);
		values.put("ScName", owner.get("ScName"));
		return values;
	}

	static RallarelApiObjectInstance<RallarelApiObject> instanceOf(String type, Map<String, Object> values) {
		return new RallarelApiObjectInstance<RallarelApiObject>(String.valueOf(values.get("InstanceId")), (String) values.get("InstanceName"), type);
	}

	static Object parse(String type, String attribute, String text) {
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

	static ApiAnswer success(ApiValueRecord object) {
		ApiAnswer answer = ApiAnswer.ofObject(object);
		answer.setValue(Boolean.TRUE);
		return answer;
	}

	static ApiAnswer notAvailable(String type, String instanceId) {
		return ApiAnswer.error("ObjectNotAvailable", type + " " + instanceId + " is not available", null);
	}
}
