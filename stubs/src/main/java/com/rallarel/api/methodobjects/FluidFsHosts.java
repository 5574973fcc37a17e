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

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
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
}
