// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the type names that cross the wire to the API's classes. A type name is the class's simple name
 * for a top-level class ("ScVolume") and "Outer$Inner" for a nested one ("ScVolume$ScVolumeModifyMethod");
 * classes are found in the API's object packages.
 */
public final class RallarelApiTypeRegistry {

	private static final String[] PACKAGES = {
			"com.rallarel.api.objects.storagecenter.",
			"com.rallarel.api.objects.enterprisemanager.",
			"com.rallarel.api.objects.fluidfs.",
			"com.rallarel.api.objects.fluidcache.",
			"com.rallarel.api.objects.serveragent.",
			"com.rallarel.api.objects.chargeback.",
			"com.rallarel.api.objects.thresholdalert.",
			"com.rallarel.api.objects.disasterrecovery.",
			"com.rallarel.api.objects.apiconnection.",
			"com.rallarel.api.methodobjects.",
			"com.rallarel.api.config." };

	private static final ConcurrentHashMap<String, Class<? extends RallarelApiObject>> BY_NAME = new ConcurrentHashMap<String, Class<? extends RallarelApiObject>>();

	private RallarelApiTypeRegistry() {
	}

	/** The type name of a class. */
	public static String getTypeName(Class<?> type) {
		String name = type.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(dot + 1);
	}

	/** The class of a type name (or of a fully qualified class name); null when there is none. */
	public static Class<? extends RallarelApiObject> getType(String typeName) {
		if (typeName == null) {
			return null;
		}
		Class<? extends RallarelApiObject> type = BY_NAME.get(typeName);
		if (type != null) {
			return type;
		}
		if (typeName.indexOf('.') > 0) {
			type = load(typeName);
		}
		for (int i = 0; type == null && i < PACKAGES.length; i++) {
			type = load(PACKAGES[i] + typeName);
		}
		if (type != null) {
			BY_NAME.put(typeName, type);
		}
		return type;
	}

	private static Class<? extends RallarelApiObject> load(String className) {
		try {
			Class<?> c = Class.forName(className, true, RallarelApiTypeRegistry.class.getClassLoader());
			return RallarelApiObject.class.isAssignableFrom(c) ? c.asSubclass(RallarelApiObject.class) : null;
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}
}
