// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi;

import com.rallarel.serveragentapi.AttributeObject;

import java.util.ArrayList;

/** A storage adapter port of a host: Fibre Channel, SAS or iSCSI. */
public class VirtualPort extends AttributeObject {

	public static final int ATTRIndex_Key = 0;
	public static final int ATTRIndex_Device = 1;
	public static final int ATTRIndex_Model = 2;
	public static final int ATTRIndex_WWName = 3;
	public static final int ATTRIndex_iSCSIName = 4;
	public static final int ATTRIndex_iSCSI = 5;
	public static final int ATTRIndex_SAS = 6;
	public static final int ATTRIndex_IpAdressList = 7;

	private final ArrayList<VirtualPortGroup> portGroupList = new ArrayList<VirtualPortGroup>();
	private final ArrayList<VirtualPortGroup> boundPortGroupList = new ArrayList<VirtualPortGroup>();
	private final ArrayList<String> sendTargetList = new ArrayList<String>();

	public VirtualPort() {
		super("Key", "Device", "Model", "WWName", "iSCSIName", "iSCSI", "SAS", "IpAddressList");
	}

	/** The port groups an iSCSI port could be bound to. */
	public ArrayList<VirtualPortGroup> getPortGroupList() {
		return portGroupList;
	}

	/** The port groups an iSCSI port is bound to. */
	public ArrayList<VirtualPortGroup> getBoundPortGroupList() {
		return boundPortGroupList;
	}

	/** The iSCSI target addresses the port has been told to log in to. */
	public ArrayList<String> getSendTargetList() {
		return sendTargetList;
	}
}
