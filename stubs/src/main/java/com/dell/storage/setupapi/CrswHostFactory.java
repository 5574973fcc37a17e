// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

/** Makes the objects the library fills in. */
public class CrswHostFactory {

	private CrswHostFactory() {
	}

	/** An empty host information object for RSWLibJava.getHostInfo to fill. */
	public static IrswHostInfo getHostInfoObj() {
		return new IrswHostInfo();
	}
}
