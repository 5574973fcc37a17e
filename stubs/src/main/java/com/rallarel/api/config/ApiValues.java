// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;

/**
 * Conversions the API objects share: list values to the arrays their getters return, and
 * references to the objects they name.
 */
public final class ApiValues {

	private ApiValues() {
	}

	public static <T> List<T> listOrEmpty(List<T> list) {
		return list == null ? Collections.<T>emptyList() : list;
	}

	public static <T> T[] toArray(Class<T> type, List<T> list) {
		return RallarelApiObject.toArray(type, listOrEmpty(list));
	}

	/** Numbers kept as a list of their decimal texts. */
	public static long[] toLongs(List<String> texts) {
		List<String> list = listOrEmpty(texts);
		long[] values = new long[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = Long.parseLong(list.get(i).trim());
		}
		return values;
	}

	public static List<String> fromLongs(long[] values) {
		if (values == null) {
			return null;
		}
		List<String> texts = new ArrayList<String>();
		for (long value : values) {
			texts.add(Long.toString(value));
		}
		return texts;
	}

	public static <T extends RallarelApiObject> List<RallarelApiObjectInstance<T>> toInstances(T[] objects) {
		if (objects == null) {
			return null;
		}
		List<RallarelApiObjectInstance<T>> list = new ArrayList<RallarelApiObjectInstance<T>>();
		for (T object : objects) {
			list.add(new RallarelApiObjectInstance<T>(object));
		}
		return list;
	}

	/** The objects the references name, fetched from the service. */
	public static <T extends RallarelApiObject> T[] fetch(RallarelApiService service, Class<T> type, List<RallarelApiObjectInstance<T>> refs) throws RallarelApiMethodException {
		List<T> objects = new ArrayList<T>();
		for (RallarelApiObjectInstance<T> ref : listOrEmpty(refs)) {
			T object = ref.getObject(service);
			if (object != null) {
				objects.add(object);
			}
		}
		return RallarelApiObject.toArray(type, objects);
	}

	/** The value objects of a method's answer, as an array of their type. */
	public static <T> T[] methodObjects(Class<T> type, List<?> values) {
		List<T> list = new ArrayList<T>();
		for (Object value : listOrEmpty(values)) {
			list.add(type.cast(value));
		}
		return RallarelApiObject.toArray(type, list);
	}

	/** The references of a list, as an array. */
	@SuppressWarnings("unchecked")
	public static <T extends RallarelApiObject> RallarelApiObjectInstance<T>[] instanceArray(List<RallarelApiObjectInstance<T>> refs) {
		return listOrEmpty(refs).toArray(new RallarelApiObjectInstance[0]);
	}
}
