// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.SshProxyTypeEnum;

/**
 * The proxy a StorageCenter's secure console reaches the support site through.
 */
public class ScSshProxySettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<SshProxyTypeEnum> gProxyType = new EnumApiAttribute<SshProxyTypeEnum>("ProxyType", SshProxyTypeEnum.class);
	public static final IpAddressApiAttribute gIpAddress = new IpAddressApiAttribute("IpAddress");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
	public static final StringApiAttribute gPassword = new StringApiAttribute("Password");

	public ScSshProxySettings() {
	}

	public SshProxyTypeEnum getProxyType() {
		return getAttributeValue(gProxyType);
	}

	public void setProxyType(SshProxyTypeEnum value) {
		setAttributeValue(gProxyType, value);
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
