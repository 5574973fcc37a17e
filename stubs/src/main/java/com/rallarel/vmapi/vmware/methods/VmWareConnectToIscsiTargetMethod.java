// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi.vmware.methods;

import com.rallarel.setupapi.IscsiTargetLogin;
import com.rallarel.vmapi.VirtualHost;
import com.rallarel.vmapi.VirtualPort;
import com.rallarel.vmapi.VirtualPortGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds iSCSI targets to a host's iSCSI port and binds network ports to it. The port is the one
 * whose device name is given, or the host's only iSCSI port when none is named. Its initiator logs
 * in to each new target (see IscsiTargetLogin).
 */
public class VmWareConnectToIscsiTargetMethod extends VmWareMethod {

	private final String iscsiDevice;
	private final List<String> targetList;
	private final List<VirtualPortGroup> portGroupsToBind;

	public VmWareConnectToIscsiTargetMethod(String hostName, String iscsiDevice, List<String> targetList,
			List<VirtualPortGroup> portGroupsToBind) {
		super(hostName);
		this.iscsiDevice = iscsiDevice;
		this.targetList = (targetList == null) ? new ArrayList<String>() : targetList;
		this.portGroupsToBind = (portGroupsToBind == null) ? new ArrayList<VirtualPortGroup>() : portGroupsToBind;
	}

	@Override
	protected void run(VirtualHost host) throws VmWareMethodException {
		VirtualPort iscsiPort = null;
		for (VirtualPort port : host.getPortList()) {
			if (port.getAttributeBoolean(VirtualPort.ATTRIndex_iSCSI)
					&& (iscsiDevice == null || iscsiDevice.equals(port.getAttributeString(VirtualPort.ATTRIndex_Device)))) {
				if (iscsiPort != null) {
					throw new VmWareMethodException("More than one iSCSI adapter on host " + getHostName() + "; name the one to use");
				}
				iscsiPort = port;
			}
		}
		if (iscsiPort == null) {
			throw new VmWareMethodException("No iSCSI adapter" + (iscsiDevice == null ? "" : " " + iscsiDevice)
					+ " on host " + getHostName());
		}
		for (VirtualPortGroup group : portGroupsToBind) {
			if (!host.getNicList().contains(group) && !containsSame(host.getNicList(), group)) {
				throw new VmWareMethodException("Network port " + group.getAttributeString(VirtualPortGroup.ATTRIndex_PortName)
						+ " is not on host " + getHostName());
			}
		}
		for (VirtualPortGroup group : portGroupsToBind) {
			if (!containsSame(iscsiPort.getBoundPortGroupList(), group)) {
				iscsiPort.getBoundPortGroupList().add(group);
			}
		}
		for (String target : targetList) {
			if (!iscsiPort.getSendTargetList().contains(target)) {
				String refused = IscsiTargetLogin.login(iscsiPort.getAttributeString(VirtualPort.ATTRIndex_iSCSIName), target);
				if (refused != null) {
					throw new VmWareMethodException(refused);
				}
				iscsiPort.getSendTargetList().add(target);
			}
		}
	}

	private static boolean containsSame(List<VirtualPortGroup> list, VirtualPortGroup group) {
		for (VirtualPortGroup item : list) {
			if (item.getAttributeLong(VirtualPortGroup.ATTRIndex_PortKey) == group.getAttributeLong(VirtualPortGroup.ATTRIndex_PortKey)
					&& item.getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress).equals(group.getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress))) {
				return true;
			}
		}
		return false;
	}
}
