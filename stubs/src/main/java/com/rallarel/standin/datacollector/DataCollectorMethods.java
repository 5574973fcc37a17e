// Stand-in for the Data Collector server (not rebuilt): the named methods of the start, the main window and the Data Collector's own settings.
package com.rallarel.standin.datacollector;

/** What the named methods of the start, the main window and the Data Collector's own settings do (see MethodRunner.NamedMethod). */
final class DataCollectorMethods {

	private DataCollectorMethods() {
	}

	static void register(MethodRunner runner) {
	}
}
