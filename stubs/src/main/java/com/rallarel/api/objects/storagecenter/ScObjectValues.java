// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.methodobjects.HistoricalFilter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Shared readers of the storage-center objects: list values, the index part of instance ids, and the
 * samples of usage histories.
 */
final class ScObjectValues {

	/** The time of a usage sample and the index of the object it belongs to, as every usage type holds them. */
	static final DateTimeApiAttribute TIME = new DateTimeApiAttribute("Time");
	static final LongApiAttribute INDEX = new LongApiAttribute("Index");
	static final LongApiAttribute SERIAL_NUMBER = new LongApiAttribute("ScSerialNumber");

	private ScObjectValues() {
	}

	/** The list held under a list attribute; an empty list when none is set. */
	static <T> List<T> list(RallarelApiObject object, RallarelApiAttribute<List<T>> attr) {
		List<T> list = object.getAttributeValue(attr);
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * The index of a storage-center object from its instance id ("<ScSerialNumber>.<Index>": the part after the
	 * last dot); 0 when there is no instance or its id carries no index.
	 */
	static long indexOf(String instanceId) {
		int dot = instanceId == null ? -1 : instanceId.lastIndexOf('.');
		if (dot < 0) {
			return 0;
		}
		try {
			return Long.parseLong(instanceId.substring(dot + 1).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The number an instance id ends with (after its last dot, or the whole id); 0 when it has none. */
	static long lastNumberOf(String instanceId) {
		if (instanceId == null) {
			return 0;
		}
		try {
			return Long.parseLong(instanceId.substring(instanceId.lastIndexOf('.') + 1).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long indexOf(RallarelApiObjectInstance<?> instance) {
		return instance == null ? 0 : indexOf(instance.getInstanceId());
	}

	/** The serial number of a storage center from its instance id (the part before the first dot); 0 when none. */
	static long serialNumberOf(RallarelApiObjectInstance<?> instance) {
		if (instance == null || instance.getInstanceId() == null) {
			return 0;
		}
		String id = instance.getInstanceId();
		int dot = id.indexOf('.');
		try {
			return Long.parseLong((dot < 0 ? id : id.substring(0, dot)).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The instances of the objects in the list (objects of other types are left out). */
	static <T extends RallarelApiObject> List<RallarelApiObjectInstance<T>> instances(Class<T> type, List<?> objects) {
		List<RallarelApiObjectInstance<T>> list = new ArrayList<RallarelApiObjectInstance<T>>();
		if (objects != null) {
			for (Object object : objects) {
				if (type.isInstance(object)) {
					list.add(new RallarelApiObjectInstance<T>(type.cast(object)));
				} else if (object instanceof RallarelApiObjectInstance) {
					RallarelApiObjectInstance<?> instance = (RallarelApiObjectInstance<?>) object;
					list.add(new RallarelApiObjectInstance<T>(instance.getInstanceId(), instance.getInstanceName(), type));
				}
			}
		}
		return list;
	}

	/**
	 * The samples inside the filter's time range, oldest first, the newest ones kept when the filter limits
	 * their count.
	 */
	static <T extends RallarelApiObject> T[] inRange(T[] samples, DateTimeApiAttribute timeAttr, HistoricalFilter filter) {
		List<T> kept = new ArrayList<T>();
		for (T sample : samples) {
			Date time = sample.getAttributeValue(timeAttr);
			if (filter == null ? time != null : filter.contains(time)) {
				kept.add(sample);
			}
		}
		Collections.sort(kept, byTime(timeAttr));
		long max = filter == null ? 0 : filter.getMaxCountReturn();
		if (max > 0 && kept.size() > max) {
			kept = new ArrayList<T>(kept.subList(kept.size() - (int) max, kept.size()));
		}
		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array.newInstance(samples.getClass().getComponentType(), kept.size());
		return kept.toArray(result);
	}

	/** The newest of the samples (by their time), or null when there is none. */
	static <T extends RallarelApiObject> T latest(T[] samples, DateTimeApiAttribute timeAttr) {
		T newest = null;
		for (T sample : samples) {
			if (newest == null || byTime(timeAttr).compare(sample, newest) > 0) {
				newest = sample;
			}
		}
		return newest;
	}

	/** The newest sample of each owner (samples grouped by their storage center and index). */
	static <T extends RallarelApiObject> T[] latestOfEach(T[] samples, DateTimeApiAttribute timeAttr, RallarelApiAttribute<?>... keys) {
		List<T> kept = new ArrayList<T>();
		for (T sample : samples) {
			int same = -1;
			for (int i = 0; i < kept.size() && same < 0; i++) {
				boolean equal = true;
				for (RallarelApiAttribute<?> key : keys) {
					Object a = kept.get(i).getAttributeValue(key);
					Object b = sample.getAttributeValue(key);
					equal &= a == null ? b == null : a.equals(b);
				}
				if (equal) {
					same = i;
				}
			}
			if (same < 0) {
				kept.add(sample);
			} else if (byTime(timeAttr).compare(sample, kept.get(same)) > 0) {
				kept.set(same, sample);
			}
		}
		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array.newInstance(samples.getClass().getComponentType(), kept.size());
		return kept.toArray(result);
	}

	private static <T extends RallarelApiObject> Comparator<T> byTime(final DateTimeApiAttribute timeAttr) {
		return new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				Date x = a.getAttributeValue(timeAttr);
				Date y = b.getAttributeValue(timeAttr);
				if (x == null || y == null) {
					return x == null ? (y == null ? 0 : -1) : 1;
				}
				return x.compareTo(y);
			}
		};
	}
}
