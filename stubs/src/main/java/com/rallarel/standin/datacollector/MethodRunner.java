// Stand-in for the Data Collector server (not rebuilt): runs the methods the API service sends it.
package com.rallarel.standin.datacollector;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a method from its request alone. A method class "Outer$OuterCreateMethod" adds an object of type
 * Outer with the method's values that are Outer's attributes, a new instance id and number (Index), and what
 * the Data Collector gives every new object of its type (see create); "...ModifyMethod" sets them on the
 * target object (see derive); "...DeleteMethod" removes it; a parent's "Outer$OuterCreateXxxMethod" adds an
 * Xxx that keeps the parent's ids. A method about a licence is refused: the
 * stand-in grants none. The named methods whose effect or answer the client reads back are registered by
 * the area classes (VolumeMethods, ServerMethods, ...) and do it from the store and the request; so are the
 * named lists, whose records are made from the store when asked for (onList). Any other
 * method is recorded and succeeds. Every call is printed. A method of the threshold alerts is refused while no
 * reporting licence is installed.
 */
public class MethodRunner {

	/** What a named method does: its effect on the store and its answer, from the target and the arguments. */
	interface NamedMethod {
		ApiAnswer run(String instanceId, Map<String, Object> args);
	}

	/** What a named list answers: the records of its type that stand for the filter, from the store. */
	interface NamedList {
		List<ApiValueRecord> list(Map<String, Object> filter);
	}

	private final ObjectStore store;
	private final Map<String, NamedMethod> named = new HashMap<String, NamedMethod>();
	private final Map<String, NamedList> namedLists = new HashMap<String, NamedList>();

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

	/** Registers what the list of the type answers (the records it has in the store stand as they are when asked for). */
	void onList(String typeName, NamedList list) {
		namedLists.put(typeName, list);
	}

	/** The records a named list answers for the filter, or null where the type has no named list. */
	public List<ApiValueRecord> list(String typeName, Map<String, Object> filter) {
		NamedList list = namedLists.get(typeName);
		if (list == null) {
			return null;
		}
		synchronized (store) {
			return list.list(filter);
		}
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
		if (type != null && type.getPackage().getName().endsWith(".thresholdalert") && !reportingLicensed()) {
			return ApiAnswer.error("MethodError", "Threshold alerts need a reporting license: this Data Collector has none", null);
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
			return modify(outer, type, instanceId, args);
		}
		if (type != null && method.equals(outer + "DeleteMethod")) {
			return store.remove(outer, instanceId) ? ApiAnswer.ofValue(Boolean.TRUE) : notAvailable(outer, instanceId);
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** Whether the Data Collector's licence grants reporting: its licence record holds a key. */
	private boolean reportingLicensed() {
		for (ApiValueRecord license : store.list("EmLicense", null)) {
			Object key = license.getValues().get("LicenseKey");
			if (key != null && !String.valueOf(key).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** Sets the method's values on the object of the type, and what they derive (see derive). */
	ApiAnswer modify(String outer, Class<? extends RallarelApiObject> type, String instanceId, Map<String, Object> args) {
		Map<String, Object> values = store.values(outer, instanceId);
		if (values == null) {
			return notAvailable(outer, instanceId);
		}
		synchronized (store) {
			copyAttributes(type, args, values);
			derive(type, args, values);
		}
		return success(store.get(outer, instanceId));
	}

	/**
	 * Adds an object of the type: the parent's ids, the method's values, its Storage Center, a free number,
	 * its Name (also when sent as "XName"), the "...Type" its type's name names, the flags and counts of an
	 * object a user just made, the derived values (see derive), a UniqueName, and a first storage usage.
	 */
	ApiAnswer create(String outer, Class<? extends RallarelApiObject> type, String targetId, Map<String, Object> args) {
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
			ApiValueRecord sc = serial == null ? null : store.get("StorageCenter", serial);
			if (sc != null && RallarelApiAttribute.findAttribute(type, "ScName") != null) {
				values.put("ScName", sc.getValues().get("Name"));
			}
		}
		RallarelApiAttribute<?> numberAttr = numberAttribute(outer, type);
		String id = store.newInstanceId(outer, serial, numberAttr == null ? "Index" : numberAttr.getName());
		if (numberAttr != null && values.get(numberAttr.getName()) == null) {
			values.put(numberAttr.getName(), numberAttr.parse(id.substring(id.lastIndexOf('.') + 1)));
		}
		String name = values.get("Name") != null ? String.valueOf(values.get("Name")) : sentName(outer, args);
		if (name != null && values.get("Name") == null && RallarelApiAttribute.findAttribute(type, "Name") != null) {
			values.put("Name", name);
		}
		for (RallarelApiAttribute<?> attr : RallarelApiAttribute.getAttributes(type)) {
			String a = attr.getName();
			if (values.get(a) != null) {
				continue;
			}
			if (attr instanceof EnumApiAttribute && a.endsWith("Type")) {
				values.put(a, typeOf(outer, (EnumApiAttribute<?>) attr));
			} else if (attr.getValueType() == Boolean.class && (a.equals("UserCreated") || a.startsWith("OkTo") || a.startsWith("AllowedFor") || a.endsWith("Allowed"))) {
				// what its user may do with an object made by a user
				values.put(a, Boolean.TRUE);
			} else if (Number.class.isAssignableFrom(attr.getValueType()) && (a.endsWith("Count") || a.startsWith("Number")) && !a.startsWith("Max")) {
				// a new object holds nothing yet
				values.put(a, attr.parse("0"));
			} else if (attr.getValueType() == Boolean.class && a.equals("Empty")) {
				values.put(a, Boolean.TRUE);
			}
		}
		derive(type, args, values);
		if (values.get("UniqueName") == null && RallarelApiAttribute.findAttribute(type, "UniqueName") != null) {
			// unique among all objects, as a reference's unique name is
			values.put("UniqueName", new RallarelApiObjectInstance<RallarelApiObject>(id, name, outer).getUniqueName());
		}
		values.put("InstanceId", id);
		values.put("InstanceName", name != null ? name : id);
		values.put("ObjectType", outer);
		store.put(outer, values);
		addStorageUsage(outer, values);
		return success(store.get(outer, id));
	}

	/**
	 * The attribute of the type that numbers its objects: Index, else the number "...Id" that a trailing part
	 * of the type's name names (FolderId of a FluidFsNasVolumeFolder, NasVolumeId of a FluidFsNasVolume).
	 */
	private static RallarelApiAttribute<?> numberAttribute(String typeName, Class<? extends RallarelApiObject> type) {
		RallarelApiAttribute<?> index = RallarelApiAttribute.findAttribute(type, "Index");
		for (int i = 1; index == null && i < typeName.length(); i++) {
			if (Character.isUpperCase(typeName.charAt(i))) {
				RallarelApiAttribute<?> attr = RallarelApiAttribute.findAttribute(type, typeName.substring(i) + "Id");
				if (attr != null && Number.class.isAssignableFrom(attr.getValueType())) {
					return attr;
				}
			}
		}
		return index;
	}

	/** The name the method sends under its own attribute "XName", X a trailing part of the type's name (SnapshotName). */
	private static String sentName(String typeName, Map<String, Object> args) {
		for (int i = 1; i < typeName.length(); i++) {
			Object name = args.get(typeName.substring(i) + "Name");
			if (Character.isUpperCase(typeName.charAt(i)) && name != null && !String.valueOf(name).isEmpty()) {
				return String.valueOf(name);
			}
		}
		return null;
	}

	/**
	 * The constant of a "...Type" attribute of a new object: the one the type's name names (Iscsi for a
	 * ScIscsiFaultDomain, Physical for a ScPhysicalServer), else the one every object of the type has, else null.
	 */
	private Object typeOf(String typeName, EnumApiAttribute<?> attr) {
		Object found = null;
		for (RallarelApiBaseEnum constant : attr.getValues()) {
			String constantName = constant.getApiName();
			if (typeName.contains(constantName) && (found == null || constantName.length() > ((RallarelApiBaseEnum) found).getApiName().length())) {
				found = constant;
			}
		}
		if (found != null) {
			return found;
		}
		for (ApiValueRecord other : store.list(typeName, null)) {
			Object value = other.getValues().get(attr.getName());
			if (value == null || (found != null && !found.equals(value))) {
				return null;
			}
			found = value;
		}
		return found;
	}

	/**
	 * The values an object's type derives from others, after a Create or Modify: InstanceName follows a Name
	 * sent, and so do the stored references to a stored object and a Storage Center's objects' ScName; the paths of
	 * folders and of what lies in them follow their folders (see ObjectStore.derivePaths); "XIndex" ("XIndexes") is the index of the object
	 * X refers to when X is sent (0 when X is null); "XyDisplay" shows the values of the attributes starting with
	 * X, or the text of the one enum among them when they are empty ("All Hosts").
	 */
	private void derive(Class<? extends RallarelApiObject> type, Map<String, Object> args, Map<String, Object> values) {
		if (args.containsKey("Name") && values.get("Name") != null) {
			values.put("InstanceName", String.valueOf(values.get("Name")));
			if (values.get("InstanceId") != null) {
				store.renameReferences(type, String.valueOf(values.get("InstanceId")), String.valueOf(values.get("Name")));
				if (type == StorageCenter.class) {
					store.renameStorageCenterObjects(String.valueOf(values.get("InstanceId")), String.valueOf(values.get("Name")));
				}
			}
		}
		store.derivePaths(type, values);
		for (RallarelApiAttribute<?> attr : RallarelApiAttribute.getAttributes(type)) {
			String a = attr.getName();
			String ref = a.endsWith("Index") ? a.substring(0, a.length() - 5) : a.endsWith("Indexes") ? a.substring(0, a.length() - 7) : "";
			if (!ref.isEmpty() && args.containsKey(ref) && !args.containsKey(a)) {
				Long index = indexOf(args.get(ref));
				if (index != null || a.endsWith("Index")) {
					values.put(a, attr.parse(String.valueOf(index == null ? 0L : index)));
				}
			} else if (a.endsWith("Display") && attr.getValueType() == String.class) {
				values.put(a, display(type, a, values));
			}
		}
	}

	/** The index of the object a reference names: its Index, else its type's number attribute; null for no object. */
	private Long indexOf(Object reference) {
		if (!(reference instanceof RallarelApiObjectInstance)) {
			return null;
		}
		RallarelApiObjectInstance<?> ref = (RallarelApiObjectInstance<?>) reference;
		ApiValueRecord object = store.get(ref.getObjectType() != null ? ref.getObjectType() : "RallarelApiObject", ref.getInstanceId());
		if (object == null) {
			return null;
		}
		RallarelApiAttribute<?> number = numberAttribute(object.getTypeName(), RallarelApiTypeRegistry.getType(object.getTypeName()));
		Object value = number == null ? null : object.getValues().get(number.getName());
		return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : null;
	}

	private static String display(Class<? extends RallarelApiObject> type, String display, Map<String, Object> values) {
		int word = 1;
		while (word < display.length() && !Character.isUpperCase(display.charAt(word))) {
			word++;
		}
		StringBuilder text = new StringBuilder();
		String choice = "";
		for (RallarelApiAttribute<?> attr : RallarelApiAttribute.getAttributes(type)) {
			Object value = values.get(attr.getName());
			if (!attr.getName().startsWith(display.substring(0, word)) || attr.getName().equals(display) || value == null) {
				continue;
			}
			String shown = value instanceof RallarelApiObjectInstance ? ((RallarelApiObjectInstance<?>) value).getInstanceName() : attr.toUiString(value);
			if (attr instanceof EnumApiAttribute) {
				choice = shown;
			} else if (shown != null && !shown.isEmpty()) {
				text.append(text.length() > 0 ? " - " : "").append(shown);
			}
		}
		return text.length() > 0 ? text.toString() : choice;
	}

	/**
	 * A new object of a Storage Center's type "X" whose family has a storage usage type "XStorageUsage"
	 * (ScServer, ScVolume) gets its first usage record: no space used yet, its configured size all free.
	 */
	void addStorageUsage(String typeName, Map<String, Object> object) {
		String usageType = ObjectStore.family(typeName) + "StorageUsage";
		Class<? extends RallarelApiObject> usage = RallarelApiTypeRegistry.getType(usageType);
		if (usage == null || object.get("ScSerialNumber") == null || object.get("Index") == null) {
			return;
		}
		Map<String, Object> values = storageCenterObject(usageType, object, object.get("InstanceName") + " storage usage");
		values.put("Index", object.get("Index"));
		values.put("Time", new Date());
		for (RallarelApiAttribute<?> attr : RallarelApiAttribute.getAttributes(usage)) {
			if (attr.getValueType() == StorageSize.class) {
				values.put(attr.getName(), new StorageSize(0));
			}
		}
		if (object.get("ConfiguredSize") instanceof StorageSize) {
			values.put("ConfiguredSpace", object.get("ConfiguredSize"));
			values.put("FreeSpace", object.get("ConfiguredSize"));
		}
		store.put(usageType, values);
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
