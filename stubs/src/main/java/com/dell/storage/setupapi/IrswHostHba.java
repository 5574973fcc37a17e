// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

/** A storage host bus adapter port of the host. */
public class IrswHostHba {

	private final String name;
	private final String hbaType;
	private final String desc;

	IrswHostHba(String name, String hbaType, String desc) {
		this.name = name;
		this.hbaType = hbaType;
		this.desc = desc;
	}

	/** The port's world wide name, or its iSCSI name. */
	public String getName() {
		return name;
	}

	/** "FC", "SAS" or "iSCSI". */
	public String getHBAType() {
		return hbaType;
	}

	public String getDesc() {
		return desc;
	}
}
