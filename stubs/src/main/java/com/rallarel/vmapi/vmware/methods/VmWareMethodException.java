// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi.vmware.methods;

/** A request to the VMware host that failed. */
public class VmWareMethodException extends Exception {

	private static final long serialVersionUID = 1L;

	public VmWareMethodException(String message) {
		super(message);
	}

	public VmWareMethodException(String message, Throwable cause) {
		super(message, cause);
	}
}
