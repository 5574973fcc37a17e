// Stand-in for the Data Collector server (not rebuilt): the named methods of FluidFS clusters.
package com.rallarel.standin.datacollector;

/** What the named methods of FluidFS clusters do (see MethodRunner.NamedMethod). */
final class FluidFsMethods {

	private FluidFsMethods() {
	}

	static void register(MethodRunner runner) {
	}
}
