// Stand-in for the Data Collector server (not rebuilt): its objects in memory, loaded from a seed file.
package com.rallarel.standin.datacollector;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The Data Collector's objects, held by type name and instance id, each as its value map. The seed is a
 * text file of blocks: a line "[TypeName]" starts an object and "Attribute = text" lines give its values,
 * read by the attribute's own parse (RallarelApiAttribute.findAttribute on the type's class). Blocks whose
 * name starts with "@" are the stand-in's own settings ("[@User]": Name, Password, SingleSignOn, and ScUser: the Storage Center user it works as;
 * "[@Clock]": Now, the moment the seed's dates are written for, which they move by to the moment the seed is read; a date of 0, none, stays 0).
 * Lines starting with "#" are comments. A block naming an object already loaded (a seed read on top of
 * another) changes only the values it gives.
 */
public class ObjectStore {

	/** type name -> instance id -> values */
	private final Map<String, Map<String, Map<String, Object>>> objects = new LinkedHashMap<String, Map<String, Map<String, Object>>>();
	/** the "[@Name]" blocks of the seed, as text */
	private final List<Map<String, String>> settings = new ArrayList<Map<String, String>>();
	/** how far the seed's dates move: from its "[@Clock]" Now to the time it is read */
	private long shift;

	public synchronized void load(Reader seed) throws IOException {
		BufferedReader in = new BufferedReader(seed);
		String type = null;
		Map<String, String> block = null;
		String line;
		int lineNo = 0;
		while ((line = in.readLine()) != null) {
			lineNo++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				addBlock(type, block);
				type = line.substring(1, line.length() - 1).trim();
				block = new LinkedHashMap<String, String>();
			} else if (block != null && line.indexOf('=') > 0) {
				int eq = line.indexOf('=');
				block.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			} else {
				throw new IOException("seed line " + lineNo + " is neither a [Type] nor an Attribute = value line: " + line);
			}
		}
		addBlock(type, block);
	}

	private void addBlock(String type, Map<String, String> block) throws IOException {
		if (type == null) {
			return;
		}
		if (type.startsWith("@")) {
			block.put("@", type.substring(1));
			settings.add(block);
			if (block.containsKey("Now")) {
				shift = System.currentTimeMillis() - new DateTimeApiAttribute("Now").parse(block.get("Now")).getTime();
			}
			return;
		}
		Class<? extends RallarelApiObject> cls = RallarelApiTypeRegistry.getType(type);
		if (cls == null) {
			throw new IOException("seed names an unknown type: " + type);
		}
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String> e : block.entrySet()) {
			RallarelApiAttribute<?> attr = RallarelApiAttribute.findAttribute(cls, e.getKey());
			if (attr == null) {
				throw new IOException("seed: " + type + " has no attribute " + e.getKey());
			}
			Object value = attr.parse(e.getValue());
			values.put(e.getKey(), value instanceof Date && ((Date) value).getTime() != 0 ? new Date(((Date) value).getTime() + shift) : value);
		}
		if (values.get("InstanceId") == null) {
			throw new IOException("seed: a " + type + " without InstanceId");
		}
		Map<String, Object> loaded = objects.containsKey(type) ? objects.get(type).get(String.valueOf(values.get("InstanceId"))) : null;
		if (loaded != null) {
			loaded.putAll(values);
		} else {
			put(type, values);
		}
	}

	/** The seed's "[@name]" blocks. */
	public synchronized List<Map<String, String>> getSettings(String name) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> block : settings) {
			if (name.equals(block.get("@"))) {
				list.add(block);
			}
		}
		return list;
	}

	public synchronized void put(String type, Map<String, Object> values) {
		Map<String, Map<String, Object>> ofType = objects.get(type);
		if (ofType == null) {
			ofType = new LinkedHashMap<String, Map<String, Object>>();
			objects.put(type, ofType);
		}
		ofType.put(String.valueOf(values.get("InstanceId")), values);
	}

	/** The objects of a type, or of one of its subclasses, whose values equal every entry of the filter. */
	public synchronized List<ApiValueRecord> list(String typeName, Map<String, Object> filter) {
		List<ApiValueRecord> list = new ArrayList<ApiValueRecord>();
		for (String type : typesOf(typeName)) {
			for (Map<String, Object> values : objects.get(type).values()) {
				if (matches(values, filter)) {
					list.add(new ApiValueRecord(type, values));
				}
			}
		}
		return list;
	}

	/** The object of a type (or of a subclass) with the instance id, or null. */
	public synchronized ApiValueRecord get(String typeName, String instanceId) {
		for (String type : typesOf(typeName)) {
			Map<String, Object> values = objects.get(type).get(instanceId);
			if (values != null) {
				return new ApiValueRecord(type, values);
			}
		}
		return null;
	}

	/** The live value map of an object of a type (or of a subclass), or null. */
	public synchronized Map<String, Object> values(String typeName, String instanceId) {
		ApiValueRecord record = get(typeName, instanceId);
		return record == null ? null : objects.get(record.getTypeName()).get(instanceId);
	}

	public synchronized boolean remove(String typeName, String instanceId) {
		for (String type : typesOf(typeName)) {
			if (objects.get(type).remove(instanceId) != null) {
				return true;
			}
		}
		return false;
	}

	/** A new instance id for an object of the type (see the three-argument form), its number free as an Index. */
	public synchronized String newInstanceId(String type, String owner) {
		return newInstanceId(type, owner, "Index");
	}

	/**
	 * A new instance id for an object of the type: "owner.N" for an object of a Storage Center (owner: its
	 * serial number), else "Family.N", or plain "N" where the family's ids are plain numbers. The family is the
	 * type's topmost API object class (ScServer for ScPhysicalServer), whose types share ids and numbers: N is
	 * above every id of that form and every value of the number attribute (Index, FolderId...) in the family,
	 * and the first such that no object of any type holds the id (the seed numbers several families of an owner in
	 * one range, as 64703's portable volume nodes and disks).
	 */
	public synchronized String newInstanceId(String type, String owner, String numberAttribute) {
		String family = family(type);
		List<String> types = typesOf(family);
		boolean plain = owner == null && !types.isEmpty();
		for (String t : types) {
			for (String id : objects.get(t).keySet()) {
				plain &= id.matches("\\d+");
			}
		}
		String prefix = plain ? "" : (owner != null ? owner : family) + ".";
		long max = 0;
		for (String t : types) {
			for (Map<String, Object> values : objects.get(t).values()) {
				String id = String.valueOf(values.get("InstanceId"));
				if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
					max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
				}
				if (values.get(numberAttribute) instanceof Number && (owner == null || owner.equals(String.valueOf(values.get("ScSerialNumber"))))) {
					max = Math.max(max, ((Number) values.get(numberAttribute)).longValue());
				}
			}
		}
		long n = max + 1;
		while (held(prefix + n)) {
			n++;
		}
		return prefix + n;
	}

	/** Whether an object of any type has the instance id. */
	private boolean held(String instanceId) {
		for (Map<String, Map<String, Object>> ofType : objects.values()) {
			if (ofType.containsKey(instanceId)) {
				return true;
			}
		}
		return false;
	}

	/** Gives every stored reference to the object of the type (by its id, of a type the object is one of) the object's name. */
	public synchronized void renameReferences(Class<?> type, String instanceId, String name) {
		for (Map<String, Map<String, Object>> ofType : objects.values()) {
			for (Map<String, Object> values : ofType.values()) {
				for (Object value : values.values()) {
					for (Object item : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
						if (item instanceof RallarelApiObjectInstance && instanceId.equals(((RallarelApiObjectInstance<?>) item).getInstanceId())) {
							Class<?> refType = RallarelApiTypeRegistry.getType(((RallarelApiObjectInstance<?>) item).getObjectType());
							if (refType == null || refType.isAssignableFrom(type)) {
								((RallarelApiObjectInstance<?>) item).setInstanceName(name);
							}
						}
					}
				}
			}
		}
	}

	/** Gives the objects of the Storage Center (those of its serial number whose type has an ScName) its name as their ScName. */
	public synchronized void renameStorageCenterObjects(String serialNumber, String name) {
		for (Map.Entry<String, Map<String, Map<String, Object>>> ofType : objects.entrySet()) {
			Class<? extends RallarelApiObject> cls = RallarelApiTypeRegistry.getType(ofType.getKey());
			if (cls != null && RallarelApiAttribute.findAttribute(cls, "ScName") != null) {
				for (Map<String, Object> values : ofType.getValue().values()) {
					if (serialNumber.equals(String.valueOf(values.get("ScSerialNumber")))) {
						values.put("ScName", name);
					}
				}
			}
		}
	}

	/**
	 * Gives the object of the type the paths it derives from folders' names, and so the objects in it when it is a
	 * folder: a folder's FolderPath is its Parent's followed by its name and "/" (a root, without a parent, keeps its
	 * own), and an object's "XPath" is the FolderPath of the folder its reference "X" names (VolumeFolderPath).
	 */
	public synchronized void derivePaths(Class<? extends RallarelApiObject> type, Map<String, Object> values) {
		for (RallarelApiAttribute<?> attr : RallarelApiAttribute.getAttributes(type)) {
			String path = attr.getName().equals("Parent") ? "FolderPath" : attr.getName() + "Path";
			Object ref = values.get(attr.getName());
			if (attr instanceof InstanceApiAttribute && ref instanceof RallarelApiObjectInstance && RallarelApiAttribute.findAttribute(type, path) != null) {
				Map<String, Object> folder = values(RallarelApiTypeRegistry.getTypeName(((InstanceApiAttribute<?>) attr).getObjectType()), ((RallarelApiObjectInstance<?>) ref).getInstanceId());
				if (folder != null && folder.get("FolderPath") != null) {
					values.put(path, folder.get("FolderPath") + (attr.getName().equals("Parent") ? values.get("Name") + "/" : ""));
				}
			}
		}
		if (values.get("FolderPath") == null || values.get("InstanceId") == null) {
			return;
		}
		String id = String.valueOf(values.get("InstanceId"));
		for (Map.Entry<String, Map<String, Map<String, Object>>> ofType : objects.entrySet()) {
			Class<? extends RallarelApiObject> cls = RallarelApiTypeRegistry.getType(ofType.getKey());
			for (Map<String, Object> other : cls == null ? Collections.<Map<String, Object>>emptyList() : new ArrayList<Map<String, Object>>(ofType.getValue().values())) {
				for (RallarelApiAttribute<?> attr : RallarelApiAttribute.getAttributes(cls)) {
					Object ref = other.get(attr.getName());
					if (other != values && attr instanceof InstanceApiAttribute && ((InstanceApiAttribute<?>) attr).getObjectType().isAssignableFrom(type)
							&& ref instanceof RallarelApiObjectInstance && id.equals(((RallarelApiObjectInstance<?>) ref).getInstanceId())) {
						derivePaths(cls, other);
						break;
					}
				}
			}
		}
	}

	/** The type's family: the name of its topmost class among the API's object classes. */
	static String family(String type) {
		Class<?> cls = RallarelApiTypeRegistry.getType(type);
		if (cls == null) {
			return type;
		}
		while (cls.getSuperclass() != null && cls.getSuperclass().getName().startsWith("com.rallarel.api.objects.")) {
			cls = cls.getSuperclass();
		}
		return RallarelApiTypeRegistry.getTypeName(cls);
	}

	private List<String> typesOf(String typeName) {
		List<String> types = new ArrayList<String>();
		Class<? extends RallarelApiObject> requested = RallarelApiTypeRegistry.getType(typeName);
		for (String type : objects.keySet()) {
			Class<? extends RallarelApiObject> cls = RallarelApiTypeRegistry.getType(type);
			if (type.equals(typeName) || (requested != null && cls != null && requested.isAssignableFrom(cls))) {
				types.add(type);
			}
		}
		return types;
	}

	static boolean matches(Map<String, Object> values, Map<String, Object> filter) {
		if (filter == null) {
			return true;
		}
		for (Map.Entry<String, Object> e : filter.entrySet()) {
			Object have = values.get(e.getKey());
			Object want = e.getValue();
			if (have instanceof Number && want instanceof Number) {
				if (((Number) have).doubleValue() != ((Number) want).doubleValue()) {
					return false;
				}
			} else if (!Objects.equals(have, want)) {
				return false;
			}
		}
		return true;
	}
}
