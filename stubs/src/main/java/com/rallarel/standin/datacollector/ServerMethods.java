// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center servers, host setup and initial configuration.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;

import java.util.Map;

/** What the named methods of servers, host setup and initial configuration do (see MethodRunner.NamedMethod). */
final class ServerMethods {

	private ServerMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("ScPhysicalServer$ScPhysicalServerAddToClusterMethod", (id, args) -> setServerParent(runner, id, args.get("ServerCluster")));
		runner.on("ScPhysicalServer$ScPhysicalServerRemoveFromClusterMethod", (id, args) -> setServerParent(runner, id, null));
	}

	/** Sets (or, with null, clears) the server cluster a physical server belongs to. */
	private static ApiAnswer setServerParent(MethodRunner runner, String serverId, Object cluster) {
		Map<String, Object> server = runner.store().values("ScPhysicalServer", serverId);
		if (server == null) {
			return MethodRunner.notAvailable("ScPhysicalServer", serverId);
		}
		server.put("Parent", cluster);
		return MethodRunner.success(runner.store().get("ScPhysicalServer", serverId));
	}
}
