// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi.vmware.methods;

import com.rallarel.serveragentapi.OsBestPractice;
import com.rallarel.vmapi.VirtualHost;

/** Applies the host's recommended settings; those needing a person are left as they are. */
public class VmWareSetHostBestPracticesMethod extends VmWareMethod {

	public VmWareSetHostBestPracticesMethod(String hostName) {
		super(hostName);
	}

	@Override
	protected void run(VirtualHost host) {
		host.getBestPracticeList().removeIf(bp -> !bp.getAttributeBoolean(OsBestPractice.ATTRIndex_RequiresUserIntervention));
	}
}
