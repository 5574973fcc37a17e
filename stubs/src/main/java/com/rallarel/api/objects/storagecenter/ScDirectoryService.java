// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DirectoryServiceStatusEnum;
import com.rallarel.api.enums.DirectoryServiceTypeEnum;
import com.rallarel.api.methodobjects.DiscoveredDirectoryServiceSettings;

/** A StorageCenter's directory (LDAP, Kerberos) settings. */
public class ScDirectoryService extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAuthenticationBindDn = new StringApiAttribute("AuthenticationBindDn");
	public static final StringApiAttribute gAuthenticationBindPassword = new StringApiAttribute("AuthenticationBindPassword");
	public static final StringApiAttribute gBaseDn = new StringApiAttribute("BaseDn");
	public static final BooleanApiAttribute gCertAuthorityPemUploaded = new BooleanApiAttribute("CertAuthorityPemUploaded");
	public static final LongApiAttribute gConnectionTimeout = new LongApiAttribute("ConnectionTimeout");
	public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringApiAttribute gKdcHostname = new StringApiAttribute("KdcHostname");
	public static final StringApiAttribute gKerberosDomainRealm = new StringApiAttribute("KerberosDomainRealm");
	public static final BooleanApiAttribute gKerberosEnabled = new BooleanApiAttribute("KerberosEnabled");
	public static final StringApiAttribute gPasswordRenewalRate = new StringApiAttribute("PasswordRenewalRate");
	public static final StringApiAttribute gRelativeBase = new StringApiAttribute("RelativeBase");
	public static final EnumApiAttribute<DirectoryServiceStatusEnum> gServiceStatus = new EnumApiAttribute<DirectoryServiceStatusEnum>("ServiceStatus", DirectoryServiceStatusEnum.class);
	public static final StringApiAttribute gStorageCenterHostname = new StringApiAttribute("StorageCenterHostname");
	public static final EnumApiAttribute<DirectoryServiceTypeEnum> gType = new EnumApiAttribute<DirectoryServiceTypeEnum>("Type", DirectoryServiceTypeEnum.class);
	public static final StringApiAttribute gUri = new StringApiAttribute("Uri");

	public ScDirectoryService() {
	}

	public String getAuthenticationBindDn() {
		return getAttributeValue(gAuthenticationBindDn);
	}

	public String getAuthenticationBindPassword() {
		return getAttributeValue(gAuthenticationBindPassword);
	}

	public String getBaseDn() {
		return getAttributeValue(gBaseDn);
	}

	public boolean isCertAuthorityPemUploaded() {
		return getBoolean(gCertAuthorityPemUploaded);
	}

	public long getConnectionTimeout() {
		return getLong(gConnectionTimeout);
	}

	public String getDomain() {
		return getAttributeValue(gDomain);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String getKdcHostname() {
		return getAttributeValue(gKdcHostname);
	}

	public String getPasswordRenewalRate() {
		return getAttributeValue(gPasswordRenewalRate);
	}

	public String getKerberosDomainRealm() {
		return getAttributeValue(gKerberosDomainRealm);
	}

	public boolean isKerberosEnabled() {
		return getBoolean(gKerberosEnabled);
	}

	public String getRelativeBase() {
		return getAttributeValue(gRelativeBase);
	}

	public DirectoryServiceStatusEnum getServiceStatus() {
		return getAttributeValue(gServiceStatus);
	}

	public String getStorageCenterHostname() {
		return getAttributeValue(gStorageCenterHostname);
	}

	public DirectoryServiceTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public String getUri() {
		return getAttributeValue(gUri);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScDirectoryService get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScDirectoryService.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScDirectoryServiceModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScDirectoryServiceModifyMethod(service, getInstanceId());
	}

	/** A method that joins the StorageCenter to the directory with the administrator's credentials. */
	public ScDirectoryServiceJoinMethod getJoinMethod(RallarelApiService service, String userName, String password) {
		ScDirectoryServiceJoinMethod method = new ScDirectoryServiceJoinMethod(service, getInstanceId());
		method.setDomainAdminUserName(userName);
		method.setDomainAdminPassword(password);
		return method;
	}

	/** A method that uploads the certificate authority's PEM. */
	public ScDirectoryServiceUploadCertAuthorityPemMethod getUploadCertAuthorityPemMethod(RallarelApiService service, String certAuthorityPem) {
		ScDirectoryServiceUploadCertAuthorityPemMethod method = new ScDirectoryServiceUploadCertAuthorityPemMethod(service, getInstanceId());
		method.setCertAuthorityPem(certAuthorityPem);
		return method;
	}

	/** A method that tests the connection to the directory servers. */
	public ScDirectoryServiceTestConnectionMethod getTestConnectionMethod(RallarelApiService service) {
		return new ScDirectoryServiceTestConnectionMethod(service, getInstanceId());
	}

	/** The directory settings the StorageCenter discovers on its network. */
	public DiscoveredDirectoryServiceSettings getDiscoveredDirectoryServiceSettings(RallarelApiService service) throws RallarelApiMethodException {
		return new ScDirectoryServiceGetDiscoveredSettingsMethod(service, getInstanceId()).runMethod();
	}

	public static class ScDirectoryServiceJoinMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gDomainAdminPassword = new StringApiAttribute("DomainAdminPassword");
		public static final StringApiAttribute gDomainAdminUserName = new StringApiAttribute("DomainAdminUserName");

		public ScDirectoryServiceJoinMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDomainAdminPassword(String value) {
			setAttributeValue(gDomainAdminPassword, value);
		}

		public void setDomainAdminUserName(String value) {
			setAttributeValue(gDomainAdminUserName, value);
		}
	}

	public static class ScDirectoryServiceModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gAuthenticationBindDn = new StringApiAttribute("AuthenticationBindDn");
		public static final StringApiAttribute gAuthenticationBindPassword = new StringApiAttribute("AuthenticationBindPassword");
		public static final StringApiAttribute gBaseDn = new StringApiAttribute("BaseDn");
		public static final LongApiAttribute gConnectionTimeout = new LongApiAttribute("ConnectionTimeout");
		public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringApiAttribute gKdcHostname = new StringApiAttribute("KdcHostname");
		public static final StringApiAttribute gKerberosDomainRealm = new StringApiAttribute("KerberosDomainRealm");
		public static final BooleanApiAttribute gKerberosEnabled = new BooleanApiAttribute("KerberosEnabled");
		public static final StringApiAttribute gPasswordRenewalRate = new StringApiAttribute("PasswordRenewalRate");
		public static final StringApiAttribute gRelativeBase = new StringApiAttribute("RelativeBase");
		public static final StringApiAttribute gStorageCenterHostname = new StringApiAttribute("StorageCenterHostname");
		public static final EnumApiAttribute<DirectoryServiceTypeEnum> gType = new EnumApiAttribute<DirectoryServiceTypeEnum>("Type", DirectoryServiceTypeEnum.class);
		public static final StringApiAttribute gUri = new StringApiAttribute("Uri");

		public ScDirectoryServiceModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getAuthenticationBindDn() {
			return getAttributeValue(gAuthenticationBindDn);
		}

		public String getBaseDn() {
			return getAttributeValue(gBaseDn);
		}

		public long getConnectionTimeout() {
			return getLong(gConnectionTimeout);
		}

		public String getDomain() {
			return getAttributeValue(gDomain);
		}

		public String getKdcHostname() {
			return getAttributeValue(gKdcHostname);
		}

		public String getKerberosDomainRealm() {
			return getAttributeValue(gKerberosDomainRealm);
		}

		public boolean isKerberosEnabled() {
			return getBoolean(gKerberosEnabled);
		}

		public String getPasswordRenewalRate() {
			return getAttributeValue(gPasswordRenewalRate);
		}

		public String getRelativeBase() {
			return getAttributeValue(gRelativeBase);
		}

		public String getStorageCenterHostname() {
			return getAttributeValue(gStorageCenterHostname);
		}

		public DirectoryServiceTypeEnum getType() {
			return getAttributeValue(gType);
		}

		public String getUri() {
			return getAttributeValue(gUri);
		}

		public void setAuthenticationBindDn(String value) {
			setAttributeValue(gAuthenticationBindDn, value);
		}

		public void setBaseDn(String value) {
			setAttributeValue(gBaseDn, value);
		}

		public void setConnectionTimeout(long value) {
			setAttributeValue(gConnectionTimeout, Long.valueOf(value));
		}

		public void setDomain(String value) {
			setAttributeValue(gDomain, value);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setKdcHostname(String value) {
			setAttributeValue(gKdcHostname, value);
		}

		public void setKerberosDomainRealm(String value) {
			setAttributeValue(gKerberosDomainRealm, value);
		}

		public void setKerberosEnabled(boolean value) {
			setAttributeValue(gKerberosEnabled, Boolean.valueOf(value));
		}

		public void setPasswordRenewalRate(String value) {
			setAttributeValue(gPasswordRenewalRate, value);
		}

		public void setRelativeBase(String value) {
			setAttributeValue(gRelativeBase, value);
		}

		public void setStorageCenterHostname(String value) {
			setAttributeValue(gStorageCenterHostname, value);
		}

		public void setType(DirectoryServiceTypeEnum value) {
			setAttributeValue(gType, value);
		}

		public void setUri(String value) {
			setAttributeValue(gUri, value);
		}
	}

	public static class ScDirectoryServiceTestConnectionMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gUri = new StringApiAttribute("Uri");

		public ScDirectoryServiceTestConnectionMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUri(String value) {
			setAttributeValue(gUri, value);
		}
	}

	public static class ScDirectoryServiceUploadCertAuthorityPemMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gCertAuthorityPem = new StringApiAttribute("CertAuthorityPem");

		public ScDirectoryServiceUploadCertAuthorityPemMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getCertAuthorityPem() {
			return getAttributeValue(gCertAuthorityPem);
		}

		public void setCertAuthorityPem(String value) {
			setAttributeValue(gCertAuthorityPem, value);
		}
	}

	public static class ScDirectoryServiceGetDiscoveredSettingsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDirectoryServiceGetDiscoveredSettingsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public DiscoveredDirectoryServiceSettings runMethod() throws RallarelApiMethodException {
			return executeForObject(DiscoveredDirectoryServiceSettings.class);
		}
	}
}
