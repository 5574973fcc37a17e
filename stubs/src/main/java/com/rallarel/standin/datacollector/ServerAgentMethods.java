// Stand-in for the Data Collector server (not rebuilt): the named methods of server agents and monitoring.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelApiTypeRegistry;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the named methods of server agents and monitoring do (see MethodRunner.NamedMethod). */
final class ServerAgentMethods {

	private ServerAgentMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("SaWindowsServer$SaWindowsServerAddMethod", (id, args) -> addServer(runner, "SaWindowsServer", "Windows", args));
		runner.on("SaVmWareVCenterServer$SaVmWareVCenterServerAddMethod", (id, args) -> addServer(runner, "SaVmWareVCenterServer", "VmWareVCenter", args));
		runner.on("SaVmWareEsxServer$SaVmWareEsxServerAddMethod", (id, args) -> addServer(runner, "SaVmWareEsxServer", "VmWareEsx", args));
		runner.on("SaZnasServer$SaZnasServerAddMethod", (id, args) -> addServer(runner, "SaZnasServer", "zNas", args));
	}

	/**
	 * Registers a server agent: a new server of the type with the method's values, the next free server index
	 * (which is also its instance id), the host as its name, in the folder the method names, status Up. A zNAS
	 * server also gets the IPMI configuration and status of the IPMI host it was given.
	 */
	private static ApiAnswer addServer(MethodRunner runner, String type, String serverType, Map<String, Object> args) {
		ObjectStore store = runner.store();
		long index = 1;
		for (ApiValueRecord server : store.list("SaServer", null)) {
			Object used = server.getValues().get("Index");
			if (used instanceof Number) {
				index = Math.max(index, ((Number) used).longValue() + 1);
			}
		}
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : args.entrySet()) {
			if (!e.getKey().startsWith("Instance") && RallarelApiAttribute.findAttribute(RallarelApiTypeRegistry.getType(type), e.getKey()) != null) {
				values.put(e.getKey(), e.getValue());
			}
		}
		Object host = args.get("HostOrIpAddress");
		values.put("InstanceId", String.valueOf(index));
		values.put("InstanceName", host);
		values.put("ObjectType", type);
		values.put("Index", Long.valueOf(index));
		values.put("Name", host);
		values.put("Type", MethodRunner.parse(type, "Type", serverType));
		values.put("Status", MethodRunner.parse(type, "Status", "Up"));
		values.put("LastUpdate", new Date());
		Map<String, Object> folder = args.get("Folder") instanceof RallarelApiObjectInstance
				? store.values("SaFolder", ((RallarelApiObjectInstance<?>) args.get("Folder")).getInstanceId()) : null;
		if (folder != null) {
			values.put("FolderIndex", folder.get("Index"));
			folder.put("Empty", Boolean.FALSE);
		}
		store.put(type, values);
		if (type.equals("SaZnasServer")) {
			Object ipmiHost = args.get("IpmiHostOrIpAddress");
			boolean enabled = ipmiHost != null && !String.valueOf(ipmiHost).isEmpty();
			Map<String, Object> ipmi = new LinkedHashMap<String, Object>();
			ipmi.put("InstanceId", String.valueOf(index));
			ipmi.put("InstanceName", ipmiHost);
			ipmi.put("ServerIndex", Long.valueOf(index));
			ipmi.put("Enabled", Boolean.valueOf(enabled));
			ipmi.put("IpAddressOrHostName", ipmiHost);
			ipmi.put("IpmiUser", args.get("IpmiUserName"));
			store.put("SaIpmiConfiguration", ipmi);
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			status.put("InstanceId", String.valueOf(index));
			status.put("InstanceName", ipmiHost);
			status.put("ServerIndex", Long.valueOf(index));
			status.put("Connected", Boolean.valueOf(enabled));
			status.put("LastUpdate", values.get("LastUpdate"));
			store.put("SaIpmiStatus", status);
		}
		return MethodRunner.success(store.get(type, String.valueOf(index)));
	}
}
