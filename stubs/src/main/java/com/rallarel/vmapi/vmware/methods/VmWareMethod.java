// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi.vmware.methods;

import com.rallarel.vmapi.VirtualHost;
import com.rallarel.vmapi.vmware.VmWareViJavaConnection;

/** A change made on one host of a connection, named by the host's name. */
public abstract class VmWareMethod {

	private final String hostName;

	protected VmWareMethod(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	/** Makes the change on the host the connection found under the method's host name. */
	public void run(VmWareViJavaConnection connection) throws VmWareMethodException {
		VirtualHost host = connection.findHost(hostName);
		if (host == null) {
			throw new VmWareMethodException("Host not found on " + connection.getUrl() + ": " + hostName);
		}
		run(host);
	}

	protected abstract void run(VirtualHost host) throws VmWareMethodException;
}
