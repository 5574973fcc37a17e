// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.apiconnection;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.VersionApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.types.RallarelVersion;

/**
 * What the host reported at login: which kind of provider it is, its version and API version, its host
 * name and ports, and the user logged in.
 */
public class ApiConnection extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<ProviderEnum> gProvider = new EnumApiAttribute<ProviderEnum>("Provider", ProviderEnum.class);
	public static final VersionApiAttribute gProviderVersion = new VersionApiAttribute("ProviderVersion");
	public static final VersionApiAttribute gApiVersion = new VersionApiAttribute("ApiVersion");
	public static final StringApiAttribute gHostName = new StringApiAttribute("HostName");
	public static final LongApiAttribute gWebServicesPort = new LongApiAttribute("WebServicesPort");
	public static final LongApiAttribute gApiPort = new LongApiAttribute("ApiPort");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
	public static final StringApiAttribute gUserId = new StringApiAttribute("UserId");
	public static final EnumApiAttribute<LanguageLocaleEnum> gLocale = new EnumApiAttribute<LanguageLocaleEnum>("Locale", LanguageLocaleEnum.class);

	public ApiConnection() {
	}

	public ProviderEnum getProvider() {
		return getAttributeValue(gProvider);
	}

	public RallarelVersion getProviderVersion() {
		return getAttributeValue(gProviderVersion);
	}

	public RallarelVersion getApiVersion() {
		return getAttributeValue(gApiVersion);
	}

	public String getHostName() {
		return getAttributeValue(gHostName);
	}

	public long getWebServicesPort() {
		return getLong(gWebServicesPort);
	}

	public long getApiPort() {
		return getLong(gApiPort);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	/** The language the host answers in. */
	public LanguageLocaleEnum getLocale() {
		return getAttributeValue(gLocale);
	}

	/** Whether the service this came from is still connected. */
	public boolean isConnected() {
		return getService() != null && getService().isConnected();
	}

	/** The method that ends this connection. */
	public ApiConnectionLogoutMethod getLogoutMethod(RallarelApiService service) {
		return new ApiConnectionLogoutMethod(service, this);
	}

	/** Logs out of the connection: the service sends its logout request and closes. */
	public static class ApiConnectionLogoutMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ApiConnectionLogoutMethod() {
		}

		public ApiConnectionLogoutMethod(RallarelApiService service, RallarelApiObject connection) {
			super(service, connection);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			RallarelApiService service = getService();
			boolean wasConnected = service != null && service.isConnected();
			if (service != null) {
				service.logout();
			}
			RallarelApiMethodReturnObject ret = new RallarelApiMethodReturnObject();
			ret.setValue(Boolean.valueOf(wasConnected));
			return ret;
		}
	}
}
