// Stand-in for the Data Collector server (not rebuilt): the named methods of server agents and monitoring.
package com.rallarel.standin.datacollector;

/** What the named methods of server agents and monitoring do (see MethodRunner.NamedMethod). */
final class ServerAgentMethods {

	private ServerAgentMethods() {
	}

	static void register(MethodRunner runner) {
	}
}
