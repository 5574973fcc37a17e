// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center system, users, settings and alerts.
package com.rallarel.standin.datacollector;

/** What the named methods of Storage Center system, users, settings and alerts do (see MethodRunner.NamedMethod). */
final class SystemMethods {

	private SystemMethods() {
	}

	static void register(MethodRunner runner) {
	}
}
