// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * The proxy a StorageCenter's support assistant reaches the support site through.
 */
public class ScSupportAssistProxySettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final IpAddressApiAttribute gIpAddress = new IpAddressApiAttribute("IpAddress");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
	public static final StringApiAttribute gPassword = new StringApiAttribute("Password");

	public ScSupportAssistProxySettings() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public void setEnabled(boolean value) {
		setAttributeValue(gEnabled, Boolean.valueOf(value));
	}

	public String getIpAddress() {
		return getAttributeValue(gIpAddress);
	}

	public void setIpAddress(String value) {
		setAttributeValue(gIpAddress, value);
	}

	public long getPort() {
		return getLong(gPort);
	}

	public void setPort(long value) {
		setAttributeValue(gPort, Long.valueOf(value));
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	public void setUserName(String value) {
		setAttributeValue(gUserName, value);
	}

	public String getPassword() {
		return getAttributeValue(gPassword);
	}

	public void setPassword(String value) {
		setAttributeValue(gPassword, value);
	}
}
