// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi;

import com.rallarel.serveragentapi.AttributeObject;

/** Where and as whom to connect to a VMware host, and what the connection found. */
public class VirtualServerConnection extends AttributeObject {

	public static final int ATTRIndex_HostName = 0;
	public static final int ATTRIndex_UserName = 1;
	public static final int ATTRIndex_UseHttps = 2;
	/** Set by the connection: true when it reaches a vCenter managing several hosts. */
	public static final int ATTRIndex_MulitHost = 3;

	private String password = "";

	public VirtualServerConnection() {
		super("HostName", "UserName", "UseHttps", "MultiHost");
	}

	public void setPassword(String password) {
		this.password = (password == null) ? "" : password;
	}
}
