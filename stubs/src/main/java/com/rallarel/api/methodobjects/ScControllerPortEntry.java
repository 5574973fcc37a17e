// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScControllerPort;

/**
 * A physical controller port in an iSCSI fault domain, with its VLAN address, subnet mask and gateway.
 */
public class ScControllerPortEntry extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScControllerPort> gPhysicalPort = new InstanceApiAttribute<ScControllerPort>("PhysicalPort", ScControllerPort.class);
	public static final IpAddressApiAttribute gVlanIpAddress = new IpAddressApiAttribute("VlanIpAddress");
	public static final IpAddressApiAttribute gVlanSubnetMask = new IpAddressApiAttribute("VlanSubnetMask");
	public static final IpAddressApiAttribute gVlanGateway = new IpAddressApiAttribute("VlanGateway");

	public ScControllerPortEntry() {
	}

	public RallarelApiObjectInstance<ScControllerPort> getPhysicalPort() {
		return getAttributeValue(gPhysicalPort);
	}

	public void setPhysicalPort(ScControllerPort value) {
		setAttributeValue(gPhysicalPort, value == null ? null : value.<ScControllerPort>getInstance());
	}

	public void setPhysicalPort(RallarelApiObjectInstance<ScControllerPort> value) {
		setAttributeValue(gPhysicalPort, value);
	}

	public String getVlanIpAddress() {
		return getAttributeValue(gVlanIpAddress);
	}

	public void setVlanIpAddress(String value) {
		setAttributeValue(gVlanIpAddress, value);
	}

	public String getVlanSubnetMask() {
		return getAttributeValue(gVlanSubnetMask);
	}

	public void setVlanSubnetMask(String value) {
		setAttributeValue(gVlanSubnetMask, value);
	}

	public String getVlanGateway() {
		return getAttributeValue(gVlanGateway);
	}

	public void setVlanGateway(String value) {
		setAttributeValue(gVlanGateway, value);
	}
}
