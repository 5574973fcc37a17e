// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An iSCSI fault domain to set up: its name, notes, target address, subnet mask, gateway and ports.
 */
public class IscsiFaultDomain extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final IpAddressApiAttribute gTargetIpv4Address = new IpAddressApiAttribute("TargetIpv4Address");
	public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");
	public static final IpAddressApiAttribute gGateway = new IpAddressApiAttribute("Gateway");
	public static final MethodObjectArrayApiAttribute<ScControllerPortEntry> gPorts = new MethodObjectArrayApiAttribute<ScControllerPortEntry>("Ports", ScControllerPortEntry.class);

	public IscsiFaultDomain() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public void setNotes(String value) {
		setAttributeValue(gNotes, value);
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

	public String getGateway() {
		return getAttributeValue(gGateway);
	}

	public void setGateway(String value) {
		setAttributeValue(gGateway, value);
	}

	public ScControllerPortEntry[] getPorts() {
		return toArray(ScControllerPortEntry.class, getAttributeValue(gPorts));
	}

	public void setPorts(ScControllerPortEntry[] values) {
		setAttributeValue(gPorts, values == null ? null : new ArrayList<ScControllerPortEntry>(Arrays.asList(values)));
	}
}
