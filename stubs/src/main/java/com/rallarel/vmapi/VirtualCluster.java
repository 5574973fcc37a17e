// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi;

import com.rallarel.serveragentapi.AttributeObject;

import java.util.ArrayList;

/** A cluster of a vCenter, or the group around a stand-alone host (IsCluster false). */
public class VirtualCluster extends AttributeObject {

	public static final int ATTRIndex_Name = 0;
	public static final int ATTRIndex_IsCluster = 1;

	private final ArrayList<VirtualHost> hostList = new ArrayList<VirtualHost>();

	public VirtualCluster() {
		super("Name", "IsCluster");
	}

	public ArrayList<VirtualHost> getHostList() {
		return hostList;
	}
}
