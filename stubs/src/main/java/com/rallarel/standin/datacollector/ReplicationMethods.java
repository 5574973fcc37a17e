// Stand-in for the Data Collector server (not rebuilt): the named methods of Fluid Cache, replications, live volumes, portable volumes and disaster recovery.
package com.rallarel.standin.datacollector;

/** What the named methods of Fluid Cache, replications, live volumes, portable volumes and disaster recovery do (see MethodRunner.NamedMethod). */
final class ReplicationMethods {

	private ReplicationMethods() {
	}

	static void register(MethodRunner runner) {
	}
}
