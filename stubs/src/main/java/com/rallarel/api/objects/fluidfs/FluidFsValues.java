// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.types.GetListFilter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversions the Fluid FS objects share: list values to the arrays their getters return and back,
 * and the filter that keeps the objects of one cluster.
 */
final class FluidFsValues {

	private FluidFsValues() {
	}

	/** The list as an array (an empty array for null). */
	@SuppressWarnings("unchecked")
	static <T> T[] toArray(Class<? super T> type, List<? extends T> list) {
		T[] array = (T[]) Array.newInstance(type, list == null ? 0 : list.size());
		return list == null ? array : list.toArray(array);
	}

	/** The array as a list that can cross the wire (null for null). */
	static <T> ArrayList<T> toList(T[] values) {
		return values == null ? null : new ArrayList<T>(Arrays.asList(values));
	}

	/** References to the objects (null for null). */
	static <T extends RallarelApiObject> ArrayList<RallarelApiObjectInstance<T>> toInstanceList(T[] objects) {
		if (objects == null) {
			return null;
		}
		ArrayList<RallarelApiObjectInstance<T>> list = new ArrayList<RallarelApiObjectInstance<T>>();
		for (T object : objects) {
			list.add(new RallarelApiObjectInstance<T>(object));
		}
		return list;
	}

	/** The numbers as an array (an empty array for null). */
	static long[] toLongArray(List<Long> list) {
		long[] array = new long[list == null ? 0 : list.size()];
		for (int i = 0; i < array.length; i++) {
			Long value = list.get(i);
			array[i] = value == null ? 0L : value.longValue();
		}
		return array;
	}

	/** The numbers as a list that can cross the wire (null for null). */
	static ArrayList<Long> toLongList(long[] values) {
		if (values == null) {
			return null;
		}
		ArrayList<Long> list = new ArrayList<Long>();
		for (long value : values) {
			list.add(Long.valueOf(value));
		}
		return list;
	}

	/** An attribute holding a list of numbers, read from text as "1, 2, 3". */
	static RallarelApiAttribute<List<Long>> longArrayAttribute(String name) {
		return new LongArrayAttribute(name);
	}

	private static final class LongArrayAttribute extends RallarelApiAttribute<List<Long>> {

		private static final long serialVersionUID = 1L;

		LongArrayAttribute(String name) {
			super(name);
		}

		@Override
		public Class<?> getValueType() {
			return List.class;
		}

		@Override
		public List<Long> parse(String text) {
			if (isEmpty(text)) {
				return null;
			}
			ArrayList<Long> list = new ArrayList<Long>();
			for (String part : text.split(",")) {
				if (!part.trim().isEmpty()) {
					list.add(Long.valueOf(part.trim()));
				}
			}
			return list;
		}

		@Override
		public String toUiString(Object value) {
			if (!(value instanceof List)) {
				return super.toUiString(value);
			}
			StringBuilder sb = new StringBuilder();
			for (Object o : (List<?>) value) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(o);
			}
			return sb.toString();
		}
	}

	/** A filter that keeps the objects of the cluster with the given id. */
	static GetListFilter clusterFilter(String clusterId) {
		return new GetListFilter().addAttributeFilter(RallarelEmApiBaseFluidFsObject.gClusterId, clusterId);
	}
}
