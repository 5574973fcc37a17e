// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class EmSmtpServer extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gFromEmailAddress = new StringApiAttribute("FromEmailAddress");
	public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");
	public static final StringApiAttribute gSmtpUserName = new StringApiAttribute("SmtpUserName");
	public static final StringApiAttribute gSmtpUserPassword = new StringApiAttribute("SmtpUserPassword");
	public static final BooleanApiAttribute gUseAuthentication = new BooleanApiAttribute("UseAuthentication");

	public EmSmtpServer() {
	}

	public String getFromEmailAddress() {
		return getAttributeValue(gFromEmailAddress);
	}

	public String getHostOrIpAddress() {
		return getAttributeValue(gHostOrIpAddress);
	}

	public long getPort() {
		return getLong(gPort);
	}

	public String getSmtpUserName() {
		return getAttributeValue(gSmtpUserName);
	}

	public String getSmtpUserPassword() {
		return getAttributeValue(gSmtpUserPassword);
	}

	public boolean isUseAuthentication() {
		return getBoolean(gUseAuthentication);
	}

	/** The EmSmtpServer of the Data Collector (null when it has none). */
	public static EmSmtpServer get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmSmtpServer.class, null);
	}

	/** A new modify method on this object. */
	public EmSmtpServerModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmSmtpServerModifyMethod(service, getInstanceId());
	}

	/** The modify method. */
	public static class EmSmtpServerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gFromEmailAddress = new StringApiAttribute("FromEmailAddress");
		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final LongApiAttribute gPort = new LongApiAttribute("Port");
		public static final StringApiAttribute gSmtpUserName = new StringApiAttribute("SmtpUserName");
		public static final StringApiAttribute gSmtpUserPassword = new StringApiAttribute("SmtpUserPassword");
		public static final BooleanApiAttribute gUseAuthentication = new BooleanApiAttribute("UseAuthentication");

		public EmSmtpServerModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmSmtpServerModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getFromEmailAddress() {
			return getAttributeValue(gFromEmailAddress);
		}

		public void setFromEmailAddress(String value) {
			setAttributeValue(gFromEmailAddress, value);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public long getPort() {
			return getLong(gPort);
		}

		public void setPort(long value) {
			setAttributeValue(gPort, Long.valueOf(value));
		}

		public String getSmtpUserName() {
			return getAttributeValue(gSmtpUserName);
		}

		public void setSmtpUserName(String value) {
			setAttributeValue(gSmtpUserName, value);
		}

		public String getSmtpUserPassword() {
			return getAttributeValue(gSmtpUserPassword);
		}

		public void setSmtpUserPassword(String value) {
			setAttributeValue(gSmtpUserPassword, value);
		}

		public boolean isUseAuthentication() {
			return getBoolean(gUseAuthentication);
		}

		public void setUseAuthentication(boolean value) {
			setAttributeValue(gUseAuthentication, Boolean.valueOf(value));
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}
}
