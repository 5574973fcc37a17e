// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScControllerPort;

/**
 * A local or remote iSCSI port of a remote iSCSI connection, with the NAT address and port it is reached by.
 */
public class ScRemoteIscsiConnectionPort extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScControllerPort> gControllerPort = new InstanceApiAttribute<ScControllerPort>("ControllerPort", ScControllerPort.class);
	public static final StringApiAttribute gWwn = new StringApiAttribute("Wwn");
	public static final StringApiAttribute gIscsiName = new StringApiAttribute("IscsiName");
	public static final IpAddressApiAttribute gIpAddress = new IpAddressApiAttribute("IpAddress");
	public static final IpAddressApiAttribute gNatIpAddress = new IpAddressApiAttribute("NatIpAddress");
	public static final LongApiAttribute gNatPublicPort = new LongApiAttribute("NatPublicPort");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");

	public ScRemoteIscsiConnectionPort() {
	}

	public RallarelApiObjectInstance<ScControllerPort> getControllerPort() {
		return getAttributeValue(gControllerPort);
	}

	public String getWwn() {
		return getAttributeValue(gWwn);
	}

	public String getIscsiName() {
		return getAttributeValue(gIscsiName);
	}

	public String getIpAddress() {
		return getAttributeValue(gIpAddress);
	}

	public String getNatIpAddress() {
		return getAttributeValue(gNatIpAddress);
	}

	public void setNatIpAddress(String value) {
		setAttributeValue(gNatIpAddress, value);
	}

	public long getNatPublicPort() {
		return getLong(gNatPublicPort);
	}

	public void setNatPublicPort(long value) {
		setAttributeValue(gNatPublicPort, Long.valueOf(value));
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public void setEnabled(boolean value) {
		setAttributeValue(gEnabled, Boolean.valueOf(value));
	}
}
