// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A host (name and port) that a FluidFS cluster uses, e.g. an anti-virus host.
 */
public class FluidFsHosts extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name", 40, true, 1, 255, null, null, "^([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)([.][A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$|^[0-9A-Fa-f:.]+$");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");

	public FluidFsHosts() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public long getPort() {
		return getLong(gPort);
	}

	public void setPort(long value) {
		setAttributeValue(gPort, Long.valueOf(value));
	}

	/** The host as the XML element the FluidFS host lists are sent as. */
	public String toXmlString() {
		return ApiObjectXml.toXmlString(this);
	}
}
