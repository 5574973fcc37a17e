// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.export;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A wrapper around one API object, as tables, trees and exports show it. The static helpers build wrappers
 * of a given class for API objects, and keep maps of wrappers up to date.
 */
public class CmlApiObject<A extends RallarelEmApiObject> {

	protected A object;

	private final Map<String, RallarelEmApiObject> secondaryObjects = new ConcurrentHashMap<String, RallarelEmApiObject>();

	protected CmlApiObject() {
	}

	public CmlApiObject(A object) {
		this.object = object;
	}

	public A getApiObject() {
		return object;
	}

	public void setApiObject(A object) {
		this.object = object;
	}

	/** Keeps another API object shown with this one (its usage, its configuration, ...) under a key; null removes it. */
	public void addSecondaryObject(String key, RallarelEmApiObject secondary) {
		if (secondary == null) {
			secondaryObjects.remove(key);
		} else {
			secondaryObjects.put(key, secondary);
		}
	}

	/** The object kept under the key, or null. */
	public RallarelEmApiObject getSecondaryObject(String key) {
		return key == null ? null : secondaryObjects.get(key);
	}

	/** The key of the wrapped object in maps of wrappers: the hash of its instance id. */
	public Long getKeyHash() {
		return getKeyHash(object);
	}

	/** The display text of an attribute of the wrapped object. */
	public String getAttributeString(RallarelApiAttribute<?> attr) {
		return object == null ? "" : object.getAttributeString(attr);
	}

	@Override
	public String toString() {
		return object == null ? "" : object.toString();
	}

	// ---- keys

	/** The key of an instance id: a 64-bit hash of the text (FNV-1a); null for null. */
	public static Long getKeyHash(String instanceId) {
		if (instanceId == null) {
			return null;
		}
		long hash = 0xcbf29ce484222325L;
		for (int i = 0; i < instanceId.length(); i++) {
			hash ^= instanceId.charAt(i);
			hash *= 0x100000001b3L;
		}
		return Long.valueOf(hash);
	}

	/** The key of the object an instance refers to. */
	public static Long getKeyHash(RallarelApiObjectInstance<?> instance) {
		return instance == null ? null : getKeyHash(instance.getInstanceId());
	}

	/** The key of an API object. */
	public static Long getKeyHash(RallarelApiObject object) {
		return object == null ? null : getKeyHash(object.getInstanceId());
	}

	// ---- building wrappers

	/**
	 * A new wrapper of the given class around the object: the class's constructor taking the object is used,
	 * else its constructor without arguments followed by setApiObject.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <W extends CmlApiObject<?>> W createInstance(Class<W> type, RallarelEmApiObject object) {
		try {
			for (Constructor<?> c : type.getDeclaredConstructors()) {
				Class<?>[] params = c.getParameterTypes();
				if (params.length == 1 && (object == null || params[0].isInstance(object)) && RallarelApiObject.class.isAssignableFrom(params[0])) {
					c.setAccessible(true);
					return (W) c.newInstance(object);
				}
			}
			Constructor<W> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			W wrapper = c.newInstance();
			((CmlApiObject) wrapper).setApiObject(object);
			return wrapper;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type.getName() + " for " + object + ": " + e, e);
		}
	}

	/** The same for an object typed only as an API object; it must be a RallarelEmApiObject. */
	public static <W extends CmlApiObject<?>> W createInstance(Class<W> type, RallarelApiObject object) {
		if (object != null && !(object instanceof RallarelEmApiObject)) {
			throw new IllegalArgumentException(type.getName() + " cannot wrap " + object.getClass().getName());
		}
		return createInstance(type, (RallarelEmApiObject) object);
	}

	/** New wrappers of the given class around each object, in the same order. */
	public static <T extends RallarelEmApiObject, W extends CmlApiObject<?>> List<W> createList(Class<W> type, T[] objects) {
		return createList(type, objects == null ? null : Arrays.asList(objects));
	}

	/** New wrappers of the given class around each object, in the same order. */
	public static <T extends RallarelEmApiObject, W extends CmlApiObject<?>> List<W> createList(Class<W> type, Collection<? extends T> objects) {
		List<W> list = new ArrayList<W>();
		if (objects != null) {
			for (T o : objects) {
				list.add(createInstance(type, o));
			}
		}
		return list;
	}

	/**
	 * Brings the map of wrappers up to date with the objects, keyed by each object's value of the attribute:
	 * a wrapper already in the map under an object's key gets the new object, other objects get new wrappers
	 * of the given class, and wrappers whose key no object has any longer leave the map.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <W extends CmlApiObject<?>, B> void createAttributeHashmap(Class<? extends W> type, Map<B, W> map, RallarelEmApiObject[] objects, RallarelApiAttribute<B> attr) {
		Set<B> keys = new HashSet<B>();
		if (objects != null) {
			for (RallarelEmApiObject o : objects) {
				if (o == null) {
					continue;
				}
				B key = o.getAttributeValue(attr);
				keys.add(key);
				W wrapper = map.get(key);
				if (wrapper != null && type.isInstance(wrapper)) {
					((CmlApiObject) wrapper).setApiObject(o);
				} else {
					map.put(key, createInstance(type, o));
				}
			}
		}
		map.keySet().retainAll(keys);
	}

	/** A new map of new wrappers of the given class around the objects, keyed by each object's value of the attribute. */
	public static <W extends CmlApiObject<?>, B> Map<B, W> createAttributeHashmap(Class<? extends W> type, RallarelEmApiObject[] objects, RallarelApiAttribute<B> attr) {
		Map<B, W> map = new HashMap<B, W>();
		createAttributeHashmap(type, map, objects, attr);
		return map;
	}

	/** The same, keyed by instance id. */
	public static <W extends CmlApiObject<?>> void createAttributeHashmap(Class<? extends W> type, Map<String, W> map, RallarelEmApiObject[] objects) {
		createAttributeHashmap(type, map, objects, RallarelApiObject.gInstanceId);
	}
}
