// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

/** One address of a network adapter of the host. */
public class IrswHostAdapter {

	/** Address families as the native library numbers them. */
	static final int AF_INET = 2;
	static final int AF_INET6 = 23;

	private final String interfaceName;
	private final String description;
	private final String address;
	private final int addrFamily;
	private final int port;
	private volatile boolean pingable = false;

	IrswHostAdapter(String interfaceName, String description, String address, int addrFamily, int port) {
		this.interfaceName = interfaceName;
		this.description = description;
		this.address = address;
		this.addrFamily = addrFamily;
		this.port = port;
	}

	String getInterfaceName() {
		return interfaceName;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	/** 2 for IPv4, 23 for IPv6. */
	public int getAddrFamily() {
		return addrFamily;
	}

	/** The adapter's index on the host. */
	public int getPort() {
		return port;
	}

	/** Whether the last RSWLibJava.isPingableFrom reached its target through this adapter. */
	public boolean isPingable() {
		return pingable;
	}

	void setPingable(boolean pingable) {
		this.pingable = pingable;
	}
}
