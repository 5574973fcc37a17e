// Stand-in for the Data Collector server (not rebuilt): runs the methods the API service sends it.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a method from its request alone. A method class "Outer$OuterCreateMethod" adds an object of type
 * Outer with the method's values that are Outer's attributes and a new instance id; "...ModifyMethod" sets
 * them on the target object; "...DeleteMethod" removes it. A method about a licence is refused: the
 * stand-in grants none. Any other method is recorded and succeeds.
 */
public class MethodRunner {

	private final ObjectStore store;
	private final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	public MethodRunner(ObjectStore store) {
		this.store = store;
	}

	public List<String> getRecordedCalls() {
		return new ArrayList<String>(recorded);
	}

	public ApiAnswer run(String methodClass, String instanceId, Map<String, Object> args) {
		int dollar = methodClass.indexOf('$');
		String outer = dollar < 0 ? methodClass : methodClass.substring(0, dollar);
		String method = methodClass.substring(dollar + 1);
		Class<? extends RallarelApiObject> type = RallarelApiTypeRegistry.getType(outer);
		if (method.toLowerCase().contains("licen")) {
			return ApiAnswer.error("MethodError", "The license is not valid: this Data Collector accepts no license", null);
		}
		if (type != null && method.equals(outer + "CreateMethod")) {
			return create(outer, type, instanceId, args);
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
		recorded.add(methodClass + " " + instanceId + " " + args);
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	private ApiAnswer create(String outer, Class<? extends RallarelApiObject> type, String targetId, Map<String, Object> args) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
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
