// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsProxyTypeEnum;

/**
 * A Fluid FS cluster's support secure console.
 */
public class FluidFsSupportSecureConsole extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final BooleanApiAttribute gProxyAuthenticationEnabled = new BooleanApiAttribute("ProxyAuthenticationEnabled");
	public static final StringApiAttribute gProxyHostname = new StringApiAttribute("ProxyHostname");
	public static final StringApiAttribute gProxyPassword = new StringApiAttribute("ProxyPassword");
	public static final IntApiAttribute gProxyPort = new IntApiAttribute("ProxyPort");
	public static final EnumApiAttribute<FluidFsProxyTypeEnum> gProxyType = new EnumApiAttribute<FluidFsProxyTypeEnum>("ProxyType", FluidFsProxyTypeEnum.class);
	public static final StringApiAttribute gProxyUsername = new StringApiAttribute("ProxyUsername");
	public static final IpAddressApiAttribute gReservationServerHostOrIpAddress = new IpAddressApiAttribute("ReservationServerHostOrIpAddress");
	public static final LongApiAttribute gSessionTimeToLive = new LongApiAttribute("SessionTimeToLive");
	public static final BooleanApiAttribute gUseProxy = new BooleanApiAttribute("UseProxy");

	public FluidFsSupportSecureConsole() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public boolean isProxyAuthenticationEnabled() {
		return getBoolean(gProxyAuthenticationEnabled);
	}

	public String getProxyHostname() {
		return getAttributeValue(gProxyHostname);
	}

	public String getProxyPassword() {
		return getAttributeValue(gProxyPassword);
	}

	public int getProxyPort() {
		return getInt(gProxyPort);
	}

	public String getProxyUsername() {
		return getAttributeValue(gProxyUsername);
	}

	public String getReservationServerHostOrIpAddress() {
		return getAttributeValue(gReservationServerHostOrIpAddress);
	}

	public long getSessionTimeToLive() {
		return getLong(gSessionTimeToLive);
	}

	public boolean isUseProxy() {
		return getBoolean(gUseProxy);
	}

	/** A new modify method on this support secure console. */
	public FluidFsSupportSecureConsoleModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsSupportSecureConsoleModifyMethod(service, getInstanceId());
	}

	/** The modify method of a support secure console. */
	public static class FluidFsSupportSecureConsoleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final BooleanApiAttribute gProxyAuthenticationEnabled = new BooleanApiAttribute("ProxyAuthenticationEnabled");
		public static final StringApiAttribute gProxyHostname = new StringApiAttribute("ProxyHostname");
		public static final StringApiAttribute gProxyPassword = new StringApiAttribute("ProxyPassword");
		public static final IntApiAttribute gProxyPort = new IntApiAttribute("ProxyPort");
		public static final EnumApiAttribute<FluidFsProxyTypeEnum> gProxyType = new EnumApiAttribute<FluidFsProxyTypeEnum>("ProxyType", FluidFsProxyTypeEnum.class);
		public static final StringApiAttribute gProxyUsername = new StringApiAttribute("ProxyUsername");
		public static final IpAddressApiAttribute gReservationServerHostOrIpAddress = new IpAddressApiAttribute("ReservationServerHostOrIpAddress");
		public static final LongApiAttribute gSessionTimeToLive = new LongApiAttribute("SessionTimeToLive");
		public static final BooleanApiAttribute gUseProxy = new BooleanApiAttribute("UseProxy");

		public FluidFsSupportSecureConsoleModifyMethod() {
		}

		public FluidFsSupportSecureConsoleModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setProxyAuthenticationEnabled(boolean value) {
			setAttributeValue(gProxyAuthenticationEnabled, Boolean.valueOf(value));
		}

		public void setProxyHostname(String value) {
			setAttributeValue(gProxyHostname, value);
		}

		public void setProxyPassword(String value) {
			setAttributeValue(gProxyPassword, value);
		}

		public void setProxyPort(int value) {
			setAttributeValue(gProxyPort, Integer.valueOf(value));
		}

		public void setProxyType(FluidFsProxyTypeEnum value) {
			setAttributeValue(gProxyType, value);
		}

		public void setProxyUsername(String value) {
			setAttributeValue(gProxyUsername, value);
		}

		public void setReservationServerHostOrIpAddress(String value) {
			setAttributeValue(gReservationServerHostOrIpAddress, value);
		}

		public void setSessionTimeToLive(long value) {
			setAttributeValue(gSessionTimeToLive, Long.valueOf(value));
		}

		public void setUseProxy(boolean value) {
			setAttributeValue(gUseProxy, Boolean.valueOf(value));
		}
	}
}
