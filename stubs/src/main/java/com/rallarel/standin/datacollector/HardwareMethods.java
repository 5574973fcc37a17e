// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center disks, hardware, ports and fault domains.
package com.rallarel.standin.datacollector;

/** What the named methods of Storage Center disks, hardware, ports and fault domains do (see MethodRunner.NamedMethod). */
final class HardwareMethods {

	private HardwareMethods() {
	}

	static void register(MethodRunner runner) {
	}
}
