// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.LanguageLocaleEnum;

/**
 * Opens services for the client application: with a user and password, or by single sign-on as the user
 * running the client.
 */
public final class PrivateRallarelApiService {

	/** Whether users of the host's directory (LDAP) may log in besides its own users. */
	private static volatile boolean useLdap;

	private PrivateRallarelApiService() {
	}

	public static void setUseLdap(boolean use) {
		useLdap = use;
	}

	public static boolean isUseLdap() {
		return useLdap;
	}

	/**
	 * Connects to host:port and logs in with the user and password. The application key identifies the
	 * calling application to the library; it is not sent.
	 */
	public static RallarelApiService makeConnection(String applicationKey, String host, int port, String user, String password, String application,
			String clientVersion, LanguageLocaleEnum locale) throws RallarelApiMethodException {
		RallarelApiService service = new RallarelApiService(host, port);
		service.connect(user, password, application, clientVersion, locale, useLdap);
		return service;
	}

	/** Connects to host:port and logs in by single sign-on as the user running the client (no password). */
	public static RallarelApiService makeConnection(String applicationKey, String host, int port, String application, String clientVersion, LanguageLocaleEnum locale)
			throws RallarelApiMethodException {
		RallarelApiService service = new RallarelApiService(host, port);
		service.connect(System.getProperty("user.name"), null, application, clientVersion, locale, useLdap);
		return service;
	}
}
