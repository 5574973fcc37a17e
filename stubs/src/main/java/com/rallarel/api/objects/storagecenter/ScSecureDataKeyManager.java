// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.SecureDataKeyManagerProtocolEnum;
import com.rallarel.api.methodobjects.ScControllerSecureDataCert;
import java.util.ArrayList;
import java.util.Arrays;

/** The key management server a StorageCenter uses for secure data. */
public class ScSecureDataKeyManager extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringArrayApiAttribute gAlternateHostnameList = new StringArrayApiAttribute("AlternateHostnameList");
	public static final StringApiAttribute gHostname = new StringApiAttribute("Hostname");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");
	public static final EnumApiAttribute<SecureDataKeyManagerProtocolEnum> gProtocol = new EnumApiAttribute<SecureDataKeyManagerProtocolEnum>("Protocol", SecureDataKeyManagerProtocolEnum.class);
	public static final EnumApiAttribute<ConnectivityEnum> gServerConnectivity = new EnumApiAttribute<ConnectivityEnum>("ServerConnectivity", ConnectivityEnum.class);
	public static final LongApiAttribute gTimeout = new LongApiAttribute("Timeout");
	public static final StringApiAttribute gUsername = new StringApiAttribute("Username");

	public ScSecureDataKeyManager() {
	}

	public String[] getAlternateHostnameList() {
		return toArray(String.class, getAttributeValue(gAlternateHostnameList));
	}

	public String getHostname() {
		return getAttributeValue(gHostname);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getPassword() {
		return getAttributeValue(gPassword);
	}

	public long getPort() {
		return getLong(gPort);
	}

	public SecureDataKeyManagerProtocolEnum getProtocol() {
		return getAttributeValue(gProtocol);
	}

	public ConnectivityEnum getServerConnectivity() {
		return getAttributeValue(gServerConnectivity);
	}

	public long getTimeout() {
		return getLong(gTimeout);
	}

	public String getUsername() {
		return getAttributeValue(gUsername);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScSecureDataKeyManager get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScSecureDataKeyManager.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScSecureDataKeyManagerModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScSecureDataKeyManagerModifyMethod(service, getInstanceId());
	}

	/** A method that imports the key server's trusted root certificate. */
	public ScSecureDataKeyManagerImportTrustedRootCertMethod getImportTrustedRootCertMethod(RallarelApiService service, String certificate) {
		ScSecureDataKeyManagerImportTrustedRootCertMethod method = new ScSecureDataKeyManagerImportTrustedRootCertMethod(service, getInstanceId());
		method.setCertificate(certificate);
		return method;
	}

	/** A method that imports the controllers' certificates. */
	public ScSecureDataKeyManagerImportControllerCertsMethod getImportControllerCertsMethod(RallarelApiService service, ScControllerSecureDataCert[] controllerCerts) {
		ScSecureDataKeyManagerImportControllerCertsMethod method = new ScSecureDataKeyManagerImportControllerCertsMethod(service, getInstanceId());
		method.setControllerCerts(controllerCerts);
		return method;
	}

	public static class ScSecureDataKeyManagerImportControllerCertsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<ScControllerSecureDataCert> gControllerCerts = new MethodObjectArrayApiAttribute<ScControllerSecureDataCert>("ControllerCerts", ScControllerSecureDataCert.class);

		public ScSecureDataKeyManagerImportControllerCertsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setControllerCerts(ScControllerSecureDataCert[] value) {
			setAttributeValue(gControllerCerts, value == null ? null : new ArrayList<ScControllerSecureDataCert>(Arrays.asList(value)));
		}
	}

	public static class ScSecureDataKeyManagerImportTrustedRootCertMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gCertificate = new StringApiAttribute("Certificate");

		public ScSecureDataKeyManagerImportTrustedRootCertMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setCertificate(String value) {
			setAttributeValue(gCertificate, value);
		}
	}

	public static class ScSecureDataKeyManagerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostname = new StringApiAttribute("Hostname");
		public static final LongApiAttribute gPort = new LongApiAttribute("Port");
		public static final LongApiAttribute gTimeout = new LongApiAttribute("Timeout");

		public ScSecureDataKeyManagerModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
