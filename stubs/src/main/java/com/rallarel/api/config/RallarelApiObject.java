// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.types.StorageSize;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.types.GetListFilter;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of the API: its values sit in one map keyed by attribute name, which the typed getters of the
 * subclasses read. Its identity is its instance id, instance name and object type (the class's type name).
 * The service it came from is kept (not serialized) so that its methods and look-ups can use it.
 */
public class RallarelApiObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gInstanceId = new StringApiAttribute("InstanceId");
	public static final StringApiAttribute gInstanceName = new StringApiAttribute("InstanceName");
	public static final StringApiAttribute gObjectType = new StringApiAttribute("ObjectType");

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	private transient RallarelApiService service;

	public RallarelApiObject() {
	}

	// ---- values

	@SuppressWarnings("unchecked")
	public <T> T getAttributeValue(RallarelApiAttribute<T> attr) {
		synchronized (values) {
			return (T) values.get(attr.getName());
		}
	}

	/**
	 * Sets the value of the attribute; null is kept as the value (a method sends it, to clear what it names). A
	 * value the attribute refuses throws RallarelApiException. A value object is kept with its values as they
	 * are now (a copy): the caller may change its object afterwards and set it on another method.
	 */
	@SuppressWarnings("unchecked")
	public <T> void setAttributeValue(RallarelApiAttribute<T> attr, T value) {
		if (value != null) {
			attr.checkValue(value);
		}
		if (value instanceof RallarelApiBaseMethodObject && attr instanceof MethodObjectApiAttribute) {
			RallarelApiObject given = (RallarelApiObject) value;
			value = (T) create(given.getClass(), given.getValues(), given.getService());
		}
		synchronized (values) {
			values.put(attr.getName(), value);
		}
	}

	/** Whether the object holds a value for the attribute. */
	public boolean hasAttributeValue(RallarelApiAttribute<?> attr) {
		synchronized (values) {
			return values.containsKey(attr.getName());
		}
	}

	/** The attribute's value (as getAttributeValue). */
	public <T> T getAttributeObject(RallarelApiAttribute<T> attr) {
		return getAttributeValue(attr);
	}

	/**
	 * One CSV line of the attributes' values in their text forms (empty for none); a value holding a comma,
	 * quote or line break is quoted.
	 */
	public String createCsvData(RallarelApiAttribute<?>[] attrs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < attrs.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			String text = getStringDirect(attrs[i].getName());
			if (text != null) {
				if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
					text = '"' + text.replace("\"", "\"\"") + '"';
				}
				sb.append(text);
			}
		}
		return sb.toString();
	}

	/** Sets the attributes' values from one CSV line as createCsvData writes it. */
	public void parseAttributesCsv(RallarelApiAttribute<?>[] attrs, String line) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		for (int i = 0; i < attrs.length && i < fields.size(); i++) {
			String text = fields.get(i);
			putStringDirect(attrs[i].getName(), text.isEmpty() ? null : text);
		}
	}

	/** Whether a value was set for the attribute (a method's argument given). */
	public boolean isAttributeSet(RallarelApiAttribute<?> attr) {
		return hasAttributeValue(attr);
	}

	/** The display text of the attribute's value (empty when it has none). */
	public String getAttributeString(RallarelApiAttribute<?> attr) {
		return attr.toUiString(getAttributeValue(attr));
	}

	/** The display text of the attribute's value (as getAttributeString). */
	public String getAttributeDisplayString(RallarelApiAttribute<?> attr) {
		return getAttributeString(attr);
	}

	/**
	 * The value under the attribute name in its text form (as the class's attribute of that name writes it),
	 * null when there is none.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String getStringDirect(String attributeName) {
		Object value;
		synchronized (values) {
			value = values.get(attributeName);
		}
		if (value == null) {
			return null;
		}
		RallarelApiAttribute attr = RallarelApiAttribute.findAttribute(getClass(), attributeName);
		return attr != null && attr.getValueType().isInstance(value) ? attr.toString(value) : value.toString();
	}

	/**
	 * Sets the value under the attribute name from its text form, read by the class's attribute of that name
	 * (kept as text when the class has none); null removes it.
	 */
	public void putStringDirect(String attributeName, String text) {
		RallarelApiAttribute<?> attr = RallarelApiAttribute.findAttribute(getClass(), attributeName);
		Object value = text == null ? null : (attr != null ? attr.parse(text) : text);
		synchronized (values) {
			if (value == null) {
				values.remove(attributeName);
			} else {
				values.put(attributeName, value);
			}
		}
	}

	/** Sets the value under the attribute name from its text form (as putStringDirect). */
	public void putAttribute(String attributeName, String text) {
		putStringDirect(attributeName, text);
	}

	/** The value map itself, keyed by attribute name. */
	public Map<String, Object> getValues() {
		return values;
	}

	/** Sets every size the class declares to zero: a new total that sizes are added to starts there. */
	protected void startSizesAtZero() {
		for (RallarelApiAttribute<?> attr : RallarelApiAttribute.getAttributes(getClass())) {
			if (attr instanceof SizeApiAttribute) {
				setAttributeValue((SizeApiAttribute) attr, new StorageSize(0));
			}
		}
	}

	/** Replaces all values with a copy of the given ones. */
	public void setValues(Map<String, Object> newValues) {
		synchronized (values) {
			values.clear();
			if (newValues != null) {
				values.putAll(newValues);
			}
		}
	}

	/** Copies every value of the other object into this one (the other's values win). */
	public void cloneAttributes(RallarelApiObject other) {
		if (other != null && other != this) {
			Map<String, Object> copy;
			synchronized (other.values) {
				copy = new LinkedHashMap<String, Object>(other.values);
			}
			synchronized (values) {
				values.putAll(copy);
			}
			if (service == null) {
				service = other.service;
			}
		}
	}

	public int getInt(RallarelApiAttribute<? extends Number> attr) {
		Number n = getAttributeValue(attr);
		return n == null ? 0 : n.intValue();
	}

	public long getLong(RallarelApiAttribute<? extends Number> attr) {
		Number n = getAttributeValue(attr);
		return n == null ? 0L : n.longValue();
	}

	public double getDouble(RallarelApiAttribute<? extends Number> attr) {
		Number n = getAttributeValue(attr);
		return n == null ? 0.0 : n.doubleValue();
	}

	public boolean getBoolean(RallarelApiAttribute<Boolean> attr) {
		Boolean b = getAttributeValue(attr);
		return b != null && b.booleanValue();
	}

	// ---- identity

	/** The instance id; "" while unset, for an object the client builds itself. */
	public String getInstanceId() {
		String id = getAttributeValue(gInstanceId);
		return id == null ? "" : id;
	}

	public void setInstanceId(String instanceId) {
		setAttributeValue(gInstanceId, instanceId);
	}

	public String getInstanceName() {
		return getAttributeValue(gInstanceName);
	}

	public void setInstanceName(String instanceName) {
		setAttributeValue(gInstanceName, instanceName);
	}

	/** The attributes of the object's class (its own and its superclasses' public static ones). */
	public RallarelApiAttribute<?>[] getAttributeList() {
		List<RallarelApiAttribute<?>> list = RallarelApiAttribute.getAttributes(getClass());
		return list.toArray(new RallarelApiAttribute<?>[list.size()]);
	}

	/** The name the object is shown with: its instance name. */
	public String getObjectName() {
		return getInstanceName();
	}

	/** The object's type name: the one it was sent with, else its class's type name. */
	public String getObjectType() {
		String type = getAttributeValue(gObjectType);
		return type != null ? type : RallarelApiTypeRegistry.getTypeName(getClass());
	}

	public void setObjectType(String objectType) {
		setAttributeValue(gObjectType, objectType);
	}

	/** A reference to this object. */
	@SuppressWarnings("unchecked")
	public <T extends RallarelApiObject> RallarelApiObjectInstance<T> getInstance() {
		return new RallarelApiObjectInstance<T>(getInstanceId(), getInstanceName(), getObjectType());
	}

	/** A reference to this object, typed only as an API object. */
	public RallarelApiObjectInstance<? extends RallarelApiObject> getAbstractInstance() {
		return new RallarelApiObjectInstance<RallarelApiObject>(getInstanceId(), getInstanceName(), getObjectType());
	}

	public RallarelApiService getService() {
		return service;
	}

	public void setService(RallarelApiService service) {
		this.service = service;
	}

	// ---- look-ups for the object classes

	/** The objects of a type that pass the filter (null: all of them). */
	protected static <T extends RallarelApiObject> List<T> listObjects(RallarelApiService service, Class<T> type, GetListFilter filter) throws RallarelApiMethodException {
		return service.getList(type, filter);
	}

	/** The objects of a type that pass the filter, as an array. */
	protected static <T extends RallarelApiObject> T[] listArray(RallarelApiService service, Class<T> type, GetListFilter filter) throws RallarelApiMethodException {
		return toArray(type, listObjects(service, type, filter));
	}

	/** The object of a type with the instance id; a RallarelApiMethodException (ObjectNotAvailable) when there is none. */
	protected static <T extends RallarelApiObject> T getObject(RallarelApiService service, Class<T> type, String instanceId) throws RallarelApiMethodException {
		return service.getObject(type, instanceId);
	}

	/** The first object of a type that passes the filter, or null. */
	protected static <T extends RallarelApiObject> T getFirstObject(RallarelApiService service, Class<T> type, GetListFilter filter) throws RallarelApiMethodException {
		List<T> list = listObjects(service, type, filter);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Class<T> type, Collection<? extends T> list) {
		T[] array = (T[]) Array.newInstance(type, list == null ? 0 : list.size());
		return list == null ? array : list.toArray(array);
	}

	/** A new object of the given class holding a copy of the values (a value or method object as well). */
	public static <T extends RallarelApiObject> T create(Class<T> type, Map<String, Object> values, RallarelApiService service) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T object = constructor.newInstance();
			object.setValues(values);
			object.setService(service);
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type.getName() + ": " + e, e);
		}
	}

	// ---- showing

	/** One line per value: "Name: value". */
	public String toShowList() {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(getObjectType()).append("]\r\n");
		Map<String, Object> copy;
		synchronized (values) {
			copy = new LinkedHashMap<String, Object>(values);
		}
		for (Map.Entry<String, Object> e : copy.entrySet()) {
			sb.append("    ").append(e.getKey()).append(": ").append(showValue(e.getValue())).append("\r\n");
		}
		return sb.toString();
	}

	private static String showValue(Object value) {
		if (value instanceof Date) {
			return ((Date) value).toString();
		}
		if (value instanceof RallarelApiObject) {
			return "{" + ((RallarelApiObject) value).toShowList().trim() + "}";
		}
		return String.valueOf(value);
	}

	/** The values of every object of the array, one object after the other. */
	public static String toShowList(Object[] objects) {
		return objects == null ? "null" : toShowList(Arrays.asList(objects));
	}

	/** The values of every object of the collection, one object after the other. */
	public static String toShowList(Collection<?> objects) {
		if (objects == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : new ArrayList<Object>(objects)) {
			if (o instanceof RallarelApiObject) {
				sb.append(((RallarelApiObject) o).toShowList());
			} else if (o instanceof CmlApiObject && ((CmlApiObject<?>) o).getApiObject() != null) {
				sb.append(((CmlApiObject<?>) o).getApiObject().toShowList());
			} else {
				sb.append(o).append("\r\n");
			}
		}
		return sb.toString();
	}

	/** The values of every object of the map's values. */
	public static String toShowList(Map<?, ?> objects) {
		return objects == null ? "null" : toShowList(objects.values());
	}

	@Override
	public String toString() {
		String name = getInstanceName();
		return name != null ? name : getObjectType() + " " + getInstanceId();
	}

	/** Two objects are equal when their types and instance ids are (or, without an id, when their values are). */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		RallarelApiObject o = (RallarelApiObject) other;
		String id = getAttributeValue(gInstanceId);
		String otherId = o.getAttributeValue(gInstanceId);
		if (id != null || otherId != null) {
			return id != null && id.equals(otherId) && getObjectType().equals(o.getObjectType());
		}
		return getValues().equals(o.getValues());
	}

	@Override
	public int hashCode() {
		String id = getAttributeValue(gInstanceId);
		return id != null ? id.hashCode() : getClass().hashCode();
	}
}
