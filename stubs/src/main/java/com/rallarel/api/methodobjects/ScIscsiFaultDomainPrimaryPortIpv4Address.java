// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;

/**
 * The address of an iSCSI fault domain's primary port.
 */
public class ScIscsiFaultDomainPrimaryPortIpv4Address extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScIscsiFaultDomain> gFaultDomain = new InstanceApiAttribute<ScIscsiFaultDomain>("FaultDomain", ScIscsiFaultDomain.class);
	public static final IpAddressApiAttribute gPrimaryPortIpv4Address = new IpAddressApiAttribute("PrimaryPortIpv4Address");

	public ScIscsiFaultDomainPrimaryPortIpv4Address() {
	}

	public void setFaultDomain(ScIscsiFaultDomain value) {
		setAttributeValue(gFaultDomain, value == null ? null : value.<ScIscsiFaultDomain>getInstance());
	}

	public void setFaultDomain(RallarelApiObjectInstance<ScIscsiFaultDomain> value) {
		setAttributeValue(gFaultDomain, value);
	}

	public void setPrimaryPortIpv4Address(String value) {
		setAttributeValue(gPrimaryPortIpv4Address, value);
	}
}
