// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

/** What the host is: names, operating system, addresses and iSCSI initiator name. */
public class IrswHostInfo {

	String hostName = "";
	String osName = "";
	String osFamily = "";
	String servicePack = "";
	String productType = "";
	String ipV4Addresses = "";
	String initiatorName = "";

	IrswHostInfo() {
	}

	public String getHostName() {
		return hostName;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsFamily() {
		return osFamily;
	}

	public String getServicePack() {
		return servicePack;
	}

	/** "Server" or "WorkStation" on Windows; empty elsewhere. */
	public String getProductType() {
		return productType;
	}

	/** The IPv4 addresses, each followed by ';'. */
	public String getIpV4Addresses() {
		return ipV4Addresses;
	}

	/** The iSCSI initiator name, empty when the host has none set up. */
	public String getInitiatorName() {
		return initiatorName;
	}
}
