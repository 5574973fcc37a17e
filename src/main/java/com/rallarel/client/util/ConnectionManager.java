/*
 * Keeps the client's one static connection to the Data Collector and the details needed to open it
 * again. Either makeConnection logs in, by user and password or by single sign-on, and records
 * locale and variant. It then checks that connected storage centers support the chosen locale and
 * calls setupConnection, which compares client and provider versions and, on acceptance, stores
 * host and port. The password login first offers to change expired storage center passwords and
 * logs in again with the new one. remakeConnection and ping reuse the stored fields, and the
 * getters return what the last login set.
 */
package com.rallarel.client.util;

import com.rallarel.api.PrivateRallarelApiService;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.communication.xmlsoap.RallarelXmlSoapApiCommunicator;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.localization.StringLocalizer;
import com.rallarel.api.objects.apiconnection.ApiConnection;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.RallarelVersion;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.dialogs.StorageCenterAddWizard;
import com.rallarel.common.net.UriHelper;
import com.rallarel.common.util.Util;
import com.rallarel.emutil.EMConstants;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiLoginMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Locale;

public abstract class ConnectionManager {
	private static final String PRIVATE_KEY = "<PRIVATE_KEY>";
	/**
	 * Application name sent with every login.
	 */
	private static final String APPLICATION = "Client";
	/**
	 * Sent at login and compared against the provider's version in setupConnection.
	 */
	public static final RallarelVersion CLIENT_VERSION = new RallarelVersion(EMConstants.VERSION.toString());

	/**
	 * Replaced by each login attempt and read through the getters by the rest of the client.
	 */
	private static RallarelApiService service;
	private static ApiConnection connection;

	/**
	 * Host and port are stored only when setupConnection accepts a connection, so ping and
	 * remakeConnection use the last accepted values; dcPort is 0 until then.
	 */
	private static String dcHost;
	private static int dcPort;
	/**
	 * User and password are stored only by the password login; remakeConnection takes the password
	 * path when both are set.
	 */
	private static String dcUser;
	private static String dcPassword;
	private static LanguageLocaleEnum dcLocale;
	private static String dcVariant;
	private static RallarelVersion currentProviderVersion;

	/**
	 * Passed to setUseLdap before each login.
	 */
	private static final boolean useLdapSettings = true;

	/**
	 * The setup file URL is built as prefix + host + ":" + web services port + the OS-specific
	 * suffix.
	 */
	private static String setupFileUrlPrefix = "https://";
	private static String windowsSetupFileUrlSuffix = "/em/EnterpriseManager/web/apps/client/Enterprise%20Manager%20Client%20Setup.exe";
	private static String linuxSetupFileUrlSuffix = "/em/EnterpriseManager/web/apps/client/EmClient.rpm";

	/**
	 * User, password, locale and variant are saved before the service is checked, so they are kept
	 * even when this login then fails.
	 */
	public static boolean makeConnection(String host, int port, String user, String password, CmlProgressPanel pBar, LanguageLocaleEnum languageLocaleEnum, String variant)
			throws RallarelApiMethodException {
		PrivateRallarelApiService.setUseLdap(useLdapSettings);
		ClientLoggingUtil.logMessage("Making connection to Data Collector [Client Version: " + CLIENT_VERSION.toString() + "] [Host: " + host + "] [Port: " + port + "] [User: " + user
				+ "] [Use LDAP: " + useLdapSettings + "]", 13);
		RallarelXmlSoapApiCommunicator.trustAllHttpsCertificates();
		service = PrivateRallarelApiService.makeConnection(PRIVATE_KEY, host, port, user, password, APPLICATION, CLIENT_VERSION.toString(), languageLocaleEnum);

		// Save the DC connection information
		dcUser = user;
		dcPassword = password;
		dcLocale = languageLocaleEnum;
		dcVariant = variant;

		// A variant of "fake", in any letter case, switches the string localizer to its debug
		// catalogs.
		StringLocalizer.setUseDebugCatalogs(variant.equalsIgnoreCase("fake"));

		if ((service != null) && service.isConnected()) {
			// Check if any Storage Centers have expired passwords.
			StorageCenter[] storageCenters = StorageCenter.getList(service, null);
			// The list fetched above is reused for the locale check below, so a password reset
			// does not refresh it.
			if (resetExpiredPassword(storageCenters, user, password)) {
				// Remake connection
				ClientLoggingUtil.logMessage("Expired Storage Center password has been changed. Re-making the connection with new password.");
				// Uses dcPassword rather than password because resetExpiredPassword has stored the
				// new password there.
				service = PrivateRallarelApiService.makeConnection(PRIVATE_KEY, host, port, user, dcPassword, APPLICATION, CLIENT_VERSION.toString(), languageLocaleEnum);
			}

			// Check supported locales
			checkConnectionLocale(storageCenters, languageLocaleEnum, variant);

			// The locale check runs first, so declining it throws before any version check.
			return setupConnection(host, port, pBar);
		} else {
			throw new RallarelApiMethodException(ClientCatalog.getMessage("Start_ServiceNotConnected"), ErrorStateEnum.LoginError, ClientCatalog.getMessage(Locale.ENGLISH, "Start_ServiceNotConnected"));
		}
	}

	/**
	 * Single sign-on login: no user or password is stored, so remakeConnection uses this path only
	 * when no password login has stored both.
	 */
	public static boolean makeConnection(String host, int port, CmlProgressPanel pBar, LanguageLocaleEnum languageLocaleEnum, String variant) throws RallarelApiMethodException {
		PrivateRallarelApiService.setUseLdap(useLdapSettings);
		ClientLoggingUtil.logMessage("Making connection to Data Collector [Client Version: " + CLIENT_VERSION.toString() + "] [Host: " + host + "] [Port: " + port + "] [Single Sign-On] [Use LDAP: "
				+ useLdapSettings + "]", 13);
		// Use default Java truststore for built-in certificates
		if (RallarelXmlSoapApiCommunicator.useDefaultTrustStore(host, port)) {
			// Reached only when the default Java trust store accepts the host's certificate;
			// otherwise Start_CertError is thrown.
			service = PrivateRallarelApiService.makeConnection(PRIVATE_KEY, host, port, APPLICATION, CLIENT_VERSION.toString(), languageLocaleEnum);
			dcLocale = languageLocaleEnum;
			dcVariant = variant;

			StringLocalizer.setUseDebugCatalogs(variant.equalsIgnoreCase("fake"));

			if ((service != null) && service.isConnected()) {
				// Check supported locales
				checkConnectionLocale(StorageCenter.getList(getService(), null), languageLocaleEnum, variant);

				return setupConnection(host, port, pBar);
			} else {
				throw new RallarelApiMethodException(ClientCatalog.getMessage("Start_ServiceNotConnected"), ErrorStateEnum.LoginError, ClientCatalog.getMessage(Locale.ENGLISH, "Start_ServiceNotConnected"));
			}
		} else {
			// Default truststore failed, end while we are ahead :)
			throw new RallarelApiMethodException(ClientCatalog.getMessage("Start_CertError"), ErrorStateEnum.LoginError, ClientCatalog.getMessage(Locale.ENGLISH, "Start_CertError"));
		}
	}

	/**
	 * Chooses the login type from the stored credentials and reuses the stored port, locale and
	 * variant with the given host.
	 */
	public static boolean remakeConnection(String host, CmlProgressPanel pBar) throws RallarelApiMethodException {
		if ((dcUser != null) && (dcPassword != null)) {
			return makeConnection(host, dcPort, dcUser, dcPassword, pBar, dcLocale, dcVariant); // Using user/password
		} else {
			return makeConnection(host, dcPort, pBar, dcLocale, dcVariant); // SSO
		}
	}

	/**
	 * Returns true when the client may go on, and false when the user must upgrade or declines to
	 * continue. It throws when versions are incompatible or the provider version is null or
	 * unknown. Only an Enterprise Manager provider gets version checks; any other provider goes
	 * straight to storing host and port.
	 */
	private static boolean setupConnection(String host, int port, CmlProgressPanel pBar) throws RallarelApiMethodException {
		RallarelXmlSoapApiCommunicator.setShowThread(true);
		connection = service.getConnection();
		ClientLoggingUtil.logMessage("Connected to Provider [Type: " + connection.getProvider() + "] [Version: " + connection.getProviderVersion() + "] [API Version: " + connection.getApiVersion()
				+ "]:\r\n" + connection.toShowList(), 13);

		// Compare Versions
		if ((connection.getProviderVersion() != null) && !connection.getProviderVersion().isUnknown()) {
			// A positive compare takes the upgrade path unless the provider build is 999.
			// Otherwise, a difference in major, minor or patch throws, and any other nonzero
			// result asks the user.
			int compare = RallarelVersion.compareRelease(connection.getProviderVersion(), CLIENT_VERSION);
			ClientLoggingUtil.logMessage("Comparing Versions [Client Version: " + CLIENT_VERSION.toString() + "] [Provider Version: " + connection.getProviderVersion() + "] [CompareInt: " + compare
					+ "]");
			currentProviderVersion = connection.getProviderVersion();
			if (connection.getProvider() == ProviderEnum.EnterpriseManager) {
				if (compare != 0) {
					if ((compare > 0) && (connection.getProviderVersion().getBuild() != 999)) {
						// The timestamp in the file name makes each attempt write a new file in
						// the user's Download folder.
						String downloadPath = Client.USER_HOME_DIR + "Download" + File.separator + "ClientSetup_" + System.currentTimeMillis() + ".exe";
						// Only admins on Windows download and run the installer directly; a
						// failure in either step becomes an IncompatibleVersions error.
						if (Client.isAdmin() && Client.isOsWindows()) {
							String message = ClientCatalog.getMessage("NEW_CLIENT", CLIENT_VERSION.toString(), connection.getProviderVersion().toString());
							ClientLoggingUtil.logMessage(message, 2, 16);
							CmlUiUtil.showWarningMessage(message, ClientCatalog.getMessage("BAD_VERSION"));
							try {
								Util.createDir(Client.USER_HOME_DIR + "Download");
								String downloadFile = setupFileUrlPrefix + getConnection().getHostName() + ":" + getConnection().getWebServicesPort() + windowsSetupFileUrlSuffix;
								downloadFile(downloadFile, downloadPath, pBar);
								ClientLoggingUtil.logMessage("Run executable command [Path: " + downloadPath + "]");
								Runtime.getRuntime().exec(new String[] { downloadPath });
								ClientLoggingUtil.logMessage("Finished running executable command [Path: " + downloadPath + "]");

							} catch (Exception ex) {
								ClientLoggingUtil.logException(ex, 16);
								throw new RallarelApiMethodException(ClientCatalog.getMessage("ErrorDownloadingNewClient", ex.getLocalizedMessage()), ErrorStateEnum.IncompatibleVersions, "Error downloading new Client [Message: " + ex.getMessage()
										+ "]");
							}
						} else { // Non-Windows Users
							String message = ClientCatalog.getMessage("NEW_CLIENT_WEB", CLIENT_VERSION.toString(), connection.getProviderVersion().toString());
							ClientLoggingUtil.logMessage(message, 2, 16);
							CmlUiUtil.showWarningMessage(message, ClientCatalog.getMessage("BAD_VERSION"));

							// This branch also covers non-admin Windows users, which is why the
							// URL suffix is still chosen by OS; the browser is opened on its own
							// thread.
							new Thread("Client Upgrade Thread") {
								@Override
								public void run() {
									String downloadFile = UriHelper.getHttpsUrlAsString(getConnection().getHostName(), (int) getConnection().getWebServicesPort())
											+ (Client.isOsWindows() ? windowsSetupFileUrlSuffix : linuxSetupFileUrlSuffix);
									ClientLoggingUtil.logMessage("Upgrade Client by downloading File from web browser [File Name: " + downloadFile + "]");
									if (!Util.openFileURL(downloadFile)) {
										CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("ErrorDownloadingNewClientFromWeb"));
									}
									super.run();
								};
							}.start();
						}
						// Sleep for
						// two
						// seconds to allow message to show up and be read on
						// the
						// log
						// file
						Util.sleepInSeconds(2);
						// Both upgrade paths return false here, so the login does not complete and
						// host and port are not stored.
						return false;
					} else if (((CLIENT_VERSION.getMajor() != connection.getProviderVersion().getMajor()) || (CLIENT_VERSION.getMinor() != connection.getProviderVersion().getMinor()))
							|| (CLIENT_VERSION.getPatch() != connection.getProviderVersion().getPatch())) {
						String englishMessage = ClientCatalog.getMessage(Locale.ENGLISH, "INC_VER_MESS2", CLIENT_VERSION.toString(), connection.getProviderVersion().toString());
						String localMessage = ClientCatalog.getMessage("INC_VER_MESS2", CLIENT_VERSION.toString(), connection.getProviderVersion().toString());
						ClientLoggingUtil.logMessage(englishMessage, 4, 16);
						throw new RallarelApiMethodException(localMessage, ErrorStateEnum.IncompatibleVersions, englishMessage);
					} else {
						String englishMessage = ClientCatalog.getMessage(Locale.ENGLISH, "INC_VER_MESS", CLIENT_VERSION.toString(), connection.getProviderVersion().toString());
						String localMessage = ClientCatalog.getMessage("INC_VER_MESS", CLIENT_VERSION.toString(), connection.getProviderVersion().toString());
						ClientLoggingUtil.logMessage(englishMessage, 3, 16);

						// Declining returns false; accepting falls through and the connection is
						// kept.
						if (!CmlUiUtil.askQuestion(localMessage, ClientCatalog.getMessage("INC_VERSION"))) {
							englishMessage = ClientCatalog.getMessage("INC_VER_MESS2", CLIENT_VERSION.toString(), connection.getProviderVersion().toString());
							ClientLoggingUtil.logMessage(englishMessage, 4, 16);
							return false;
						}
					}
				}
			}

			// Stored only here, after every version check has passed.
			dcHost = host;
			dcPort = port;

			// Clean up download directory after 30 seconds
			new Thread("Cleanup Download Directory") {
				@Override
				public void run() {
					// The delay runs on its own thread, so the login returns at once. The upgrade
					// paths return before this point, so this thread does not remove an installer
					// they just downloaded.
					Util.sleepInSeconds(30);
					Util.deleteDirectory(Client.USER_HOME_DIR + "Download");
				}
			}.start();

			return true;
		} else {
			// A null or unknown provider version ends the login with the Start_Pre60 message and
			// HostNotAvailable state.
			throw new RallarelApiMethodException(ClientCatalog.getMessage("Start_Pre60"), ErrorStateEnum.HostNotAvailable, ClientCatalog.getMessage(Locale.ENGLISH, "Start_Pre60"));
		}
	}

	/**
	 * Copies the URL body to the local file in 200 KB reads and shows progress as a locale
	 * percentage; for example, 51200 of 204800 bytes gives 0.25, shown as 25%. Updates are skipped
	 * while the length is unknown (getContentLengthLong gives -1), but 0% and 100% are still
	 * shown.
	 */
	private static void downloadFile(String address, String localFileName, CmlProgressPanel pBar) throws Exception {
		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;
		FileOutputStream fout = null;
		try {
			Util.trustHttpsCertificates();

			URL url = new URL(address);
			NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
			pBar.setMessage(ClientCatalog.getMessage("DownloadingClient", fmt.format(0)));
			ClientLoggingUtil.logMessage("Downloading a URL [Address: " + address + "] [Save File As: " + localFileName + "]", 2, 16);
			fout = new FileOutputStream(localFileName);
			out = new BufferedOutputStream(fout);
			ClientLoggingUtil.logMessage("Opening connection to the URL..");

			conn = url.openConnection();
			long size = conn.getContentLengthLong();
			ClientLoggingUtil.logMessage("Get the size of the connection [Size: " + size / 1024 + " KB]", 2, 16);
			in = conn.getInputStream();
			byte[] buffer = new byte[1024 * 200];
			long numWritten = 0;
			int numRead;
			ClientLoggingUtil.logMessage("Downloading...", 2, 16);
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
				if (size > 0) {
					pBar.setMessage(ClientCatalog.getMessage("DownloadingClient", fmt.format(((double) numWritten) / ((double) size))));
				}
			}
			out.flush();
			pBar.setMessage(ClientCatalog.getMessage("DownloadingClient", fmt.format(1)));
			ClientLoggingUtil.logMessage("Download is finished! [Size : " + numWritten / 1024 + " KB]", 2, 16);
		} finally {
			// Each stream is closed on its own with close errors ignored, so one failure does not
			// stop the others or replace an exception from the download.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ioe) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
			}
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * Returns null when the stored host answers and a failure message otherwise; dcHost and dcPort
	 * are set only after an accepted connection.
	 */
	public static String ping() {
		try {
			if (RallarelXmlSoapApiCommunicator.pingHost(dcHost, dcPort)) {
				return null;
			} else {
				return "Ping Failed";
			}
		} catch (RallarelApiMethodException e) {
			return e.getMessage();
		}
	}

	/**
	 * Logout of DC connection
	 */
	public static void logOff() {
		// Any logout error is ignored, and the stored service and connection are left as they are.
		try {
			if ((connection != null) && (service != null)) {
				ApiConnection.ApiConnectionLogoutMethod method = connection.getLogoutMethod(service);
				method.runMethod();
			}
		} catch (Exception e) {
		}
	}

	public static RallarelApiService getService() {
		return (service);
	}

	public static ApiConnection getConnection() {
		return (connection);
	}

	public static ProviderEnum getProvider() {
		// connection is set in setupConnection, so this needs an earlier login to have reached it.
		return (connection.getProvider());
	}

	public static RallarelVersion getCurrentProviderVersion() {
		return (currentProviderVersion);
	}

	/**
	 * Method to handle if any Storage Centers have expired passwords. If the
	 * user cancels or enters an empty password, the old password will remain
	 * set, and the method will return false. If connected to Storage Center
	 * with expired password, user will get the change password dialog, and
	 * the password will be changed. The caller reconnects to the Data
	 * Collector when this method returns true.
	 * 
	 * @param storageCenters
	 *            - Storage Centers connected to the user
	 * @return true if new password successfully set, false otherwise
	 */
	private static boolean resetExpiredPassword(StorageCenter[] storageCenters, String user, String oldPassword) {
		// Only a Storage Center provider is checked. Each connected storage center that is not
		// down and has an expired password prompts the user in turn. A failed change shows the
		// error and moves on to the next one.
		boolean success = false;

		if (service.getConnection().getProvider() == ProviderEnum.StorageCenter) {
			for (StorageCenter sc : storageCenters) {
				if (sc.isConnected() && (sc.getStatus() != StatusEnum.Down) && sc.isUserPasswordExpired()) {
					ClientLoggingUtil.logMessage("Storage Center user password is expired for user [" + user + "]");
					String newPassword = StorageCenterAddWizard.ChangePasswordDialog.getNewPassword(user);
					if (newPassword == null) { // User selected cancel
						return (success);
					} else if (newPassword.length() > 0) {
						try {
							StorageCenter updatedScObj = sc.runChangeExpiredPassword(service, newPassword, oldPassword, user);
							// dcPassword is replaced whenever the change call returns without an
							// exception, even if it returns null, but only a non-null result sets
							// success.
							dcPassword = newPassword;
							if (updatedScObj != null) {
								ClientLoggingUtil.logMessage("Successfully completed Storage Center user password reset for user [" + user + "]");
								sc = updatedScObj;
								success = true;
							}
						} catch (RallarelApiException | RallarelApiMethodException e) {
							ClientLoggingUtil.logMessage("Error while changing expired user password: " + e.getMessage());
							CmlUiUtil.showErrorMessage(e.getLocalizedMessage());
						}
					} else {
						ClientLoggingUtil.logMessage("New user password is null or empty");
						CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("DIA_MustEnterPassword"));
						return (success);
					}
				}
			}
		}
		return success;
	}

	/**
	 * Method to handle if locale is not supported. If any of the connected
	 * Storage Centers do not support the user selected locale, then the user
	 * gets a message box listing each of those Storage Centers and is asked
	 * whether to continue. Storage Centers that are not connected or are down
	 * are skipped.
	 * 
	 * @param storageCenters
	 *            - Storage Centers connected to the user
	 * @param languageLocaleEnum
	 *            - locale selected by the user
	 * @param variant
	 *            - locale variant
	 * @throws RallarelApiMethodException
	 *             if the user chooses not to continue
	 */
	private static void checkConnectionLocale(StorageCenter[] storageCenters, LanguageLocaleEnum languageLocaleEnum, String variant) throws RallarelApiMethodException {
		String unsupportedList = "";
		boolean localeNotSupportedBySC = false;
		// Each storage center falls into one of three cases. With preferred-language support, its
		// reported list decides; connected and up without that support, only en_US counts; not
		// connected or down, it is skipped. For example, with fr selected, if A reports [en_US,
		// fr] and B lacks the capability, only B is listed.
		for (StorageCenter sc : storageCenters) {
			boolean supported = false;
			if (sc.isConnected() && (sc.getStatus() != StatusEnum.Down) && sc.getCapabilities(getService()).isPreferredLanguageSupported()) {
				// Get list of supported languages for Storage Center here
				LanguageLocaleEnum[] languageList = sc.runGetSupportedLanguages(service);
				for (LanguageLocaleEnum lle : languageList) {
					if (languageLocaleEnum.equals(lle)) {
						supported = true;
					}
				}
			} else if (sc.isConnected() && (sc.getStatus() != StatusEnum.Down)) {
				if (languageLocaleEnum.equals(LanguageLocaleEnum.en_US)) {
					supported = true;
				}
			} else {
				continue;
			}
			if (!supported) {
				unsupportedList += "\n  " + sc.getName();
				localeNotSupportedBySC = true;
			}

		}
		if (localeNotSupportedBySC) {
			// show warning message saying that the list of unsupported Storage
			// Centers are not supported
			if (!CmlUiUtil.askQuestion(CmlUiLoginMessageCatalog.getMessage("SelectedLangNotSupported", new Object[] { languageLocaleEnum.getUiString(), unsupportedList }),
					CmlUiLoginMessageCatalog.getMessage("LanguageSupportWarning"))) {
				ClientLoggingUtil.logMessage(languageLocaleEnum.getUiString() + " not supported by " + unsupportedList);
				throw new RallarelApiMethodException(languageLocaleEnum.getUiString() + " not supported by " + unsupportedList, ErrorStateEnum.LanguageNotSupported);
			}
		}
		// Reached only when every checked storage center supports the locale or the user chose to
		// continue.
		Client.setLocale(languageLocaleEnum, variant);
	}
}
