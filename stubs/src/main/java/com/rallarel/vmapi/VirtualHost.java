// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi;

import com.rallarel.serveragentapi.AttributeObject;
import com.rallarel.serveragentapi.OsBestPractice;

import java.util.ArrayList;
import java.util.List;

/** A hypervisor host: its storage ports, its network port groups and its best practices. */
public class VirtualHost extends AttributeObject {

	public static final int ATTRIndex_Name = 0;
	public static final int ATTRIndex_OsName = 1;
	public static final int ATTRIndex_OsVersion = 2;

	private final ArrayList<VirtualPort> portList = new ArrayList<VirtualPort>();
	private final ArrayList<VirtualPortGroup> nicList = new ArrayList<VirtualPortGroup>();
	private final List<OsBestPractice> bestPracticeList = new ArrayList<OsBestPractice>();

	public VirtualHost() {
		super("Name", "OsName", "OsVersion");
	}

	public ArrayList<VirtualPort> getPortList() {
		return portList;
	}

	public ArrayList<VirtualPortGroup> getNicList() {
		return nicList;
	}

	public List<OsBestPractice> getBestPracticeList() {
		return bestPracticeList;
	}
}
