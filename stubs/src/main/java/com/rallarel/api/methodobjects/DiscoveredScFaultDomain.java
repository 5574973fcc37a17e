// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An iSCSI fault domain of a StorageCenter being configured for the first time, with its ports.
 */
public class DiscoveredScFaultDomain extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gFaultDomainIndex = new LongApiAttribute("FaultDomainIndex");
	public static final IpAddressApiAttribute gTargetIpv4Address = new IpAddressApiAttribute("TargetIpv4Address");
	public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");
	public static final IpAddressApiAttribute gGatewayIpv4Address = new IpAddressApiAttribute("GatewayIpv4Address");
	public static final MethodObjectArrayApiAttribute<DiscoveredScControllerPort> gPorts = new MethodObjectArrayApiAttribute<DiscoveredScControllerPort>("Ports", DiscoveredScControllerPort.class);

	public DiscoveredScFaultDomain() {
	}

	public long getFaultDomainIndex() {
		return getLong(gFaultDomainIndex);
	}

	public String getTargetIpv4Address() {
		return getAttributeValue(gTargetIpv4Address);
	}

	public void setTargetIpv4Address(String value) {
		setAttributeValue(gTargetIpv4Address, value);
	}

	public String getSubnetMask() {
		return getAttributeValue(gSubnetMask);
	}

	public void setSubnetMask(String value) {
		setAttributeValue(gSubnetMask, value);
	}

	public String getGatewayIpv4Address() {
		return getAttributeValue(gGatewayIpv4Address);
	}

	public void setGatewayIpv4Address(String value) {
		setAttributeValue(gGatewayIpv4Address, value);
	}

	public DiscoveredScControllerPort[] getPorts() {
		return toArray(DiscoveredScControllerPort.class, getAttributeValue(gPorts));
	}

	public void setPorts(DiscoveredScControllerPort[] values) {
		setAttributeValue(gPorts, values == null ? null : new ArrayList<DiscoveredScControllerPort>(Arrays.asList(values)));
	}
}
