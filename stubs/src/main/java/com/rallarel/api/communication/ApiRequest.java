// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.communication;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request on the wire (see RallarelApiService for the protocol). Which fields are set depends on the kind:
 * LOGIN: user, password (null for single sign-on), application, clientVersion, locale, useLdap;
 * LIST: typeName, filter (attribute name to the value it must equal; empty for all);
 * GET: typeName, instanceId;
 * RUN: methodClass (the method's type name, e.g. "ScVolume$ScVolumeModifyMethod"), instanceId (of the
 * object the method acts on; may be null), arguments (the method's value map);
 * LOGOUT: nothing.
 */
public class ApiRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Kind {
		LOGIN, LIST, GET, RUN, LOGOUT
	}

	private final Kind kind;
	private String typeName;
	private String instanceId;
	private Map<String, Object> filter = new LinkedHashMap<String, Object>();
	private String methodClass;
	private Map<String, Object> arguments = new LinkedHashMap<String, Object>();
	private String user;
	private String password;
	private String application;
	private String clientVersion;
	private String locale;
	private boolean useLdap;

	public ApiRequest(Kind kind) {
		this.kind = kind;
	}

	public static ApiRequest login(String user, String password, String application, String clientVersion, String locale, boolean useLdap) {
		ApiRequest r = new ApiRequest(Kind.LOGIN);
		r.user = user;
		r.password = password;
		r.application = application;
		r.clientVersion = clientVersion;
		r.locale = locale;
		r.useLdap = useLdap;
		return r;
	}

	public static ApiRequest list(String typeName, Map<String, Object> filter) {
		ApiRequest r = new ApiRequest(Kind.LIST);
		r.typeName = typeName;
		if (filter != null) {
			r.filter.putAll(filter);
		}
		return r;
	}

	public static ApiRequest get(String typeName, String instanceId) {
		ApiRequest r = new ApiRequest(Kind.GET);
		r.typeName = typeName;
		r.instanceId = instanceId;
		return r;
	}

	public static ApiRequest run(String methodClass, String instanceId, Map<String, Object> arguments) {
		ApiRequest r = new ApiRequest(Kind.RUN);
		r.methodClass = methodClass;
		r.instanceId = instanceId;
		if (arguments != null) {
			r.arguments.putAll(arguments);
		}
		return r;
	}

	public static ApiRequest logout() {
		return new ApiRequest(Kind.LOGOUT);
	}

	public Kind getKind() {
		return kind;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public Map<String, Object> getFilter() {
		return filter;
	}

	public String getMethodClass() {
		return methodClass;
	}

	public Map<String, Object> getArguments() {
		return arguments;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getApplication() {
		return application;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getLocale() {
		return locale;
	}

	public boolean isUseLdap() {
		return useLdap;
	}

	@Override
	public String toString() {
		switch (kind) {
		case LOGIN:
			return "LOGIN " + user;
		case LIST:
			return "LIST " + typeName + " " + filter;
		case GET:
			return "GET " + typeName + " " + instanceId;
		case RUN:
			return "RUN " + methodClass + " " + instanceId + " " + arguments.keySet();
		default:
			return kind.name();
		}
	}
}
