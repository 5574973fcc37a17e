// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi;

import com.rallarel.serveragentapi.AttributeObject;

/** A network port (port group with its address) of a host. */
public class VirtualPortGroup extends AttributeObject {

	public static final int ATTRIndex_PortKey = 0;
	public static final int ATTRIndex_PortName = 1;
	public static final int ATTRIndex_IpAddress = 2;

	public VirtualPortGroup() {
		super("PortKey", "PortName", "IpAddress");
	}
}
