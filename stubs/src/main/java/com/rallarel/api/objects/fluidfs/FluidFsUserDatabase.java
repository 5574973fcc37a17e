// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsUserDatabaseEnum;

/**
 * A Fluid FS cluster's user database.
 */
public class FluidFsUserDatabase extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gBaseDn = new StringApiAttribute("BaseDn");
	public static final StringApiAttribute gBindDn = new StringApiAttribute("BindDn");
	public static final StringApiAttribute gBindPassword = new StringApiAttribute("BindPassword");
	public static final BooleanApiAttribute gInstallLdapCertificate = new BooleanApiAttribute("InstallLdapCertificate");
	public static final StringArrayApiAttribute gLdapFilters = new StringArrayApiAttribute("LdapFilters");
	public static final BooleanApiAttribute gLdapFiltersEnabled = new BooleanApiAttribute("LdapFiltersEnabled");
	public static final StringArrayApiAttribute gLdapServers = new StringArrayApiAttribute("LdapServers");
	public static final StringApiAttribute gNisDomainName = new StringApiAttribute("NisDomainName");
	public static final StringArrayApiAttribute gNisServers = new StringArrayApiAttribute("NisServers");
	public static final BooleanApiAttribute gUseLdapOnActiveDirectoryExtendedSchema = new BooleanApiAttribute("UseLdapOnActiveDirectoryExtendedSchema");
	public static final BooleanApiAttribute gUseLdapOverTls = new BooleanApiAttribute("UseLdapOverTls");
	public static final BooleanApiAttribute gUseNonAnonymousLdapBind = new BooleanApiAttribute("UseNonAnonymousLdapBind");
	public static final EnumApiAttribute<FluidFsUserDatabaseEnum> gUserDatabaseType = new EnumApiAttribute<FluidFsUserDatabaseEnum>("UserDatabaseType", FluidFsUserDatabaseEnum.class);

	public FluidFsUserDatabase() {
	}

	public String getBaseDn() {
		return getAttributeValue(gBaseDn);
	}

	public String getBindDn() {
		return getAttributeValue(gBindDn);
	}

	public String getBindPassword() {
		return getAttributeValue(gBindPassword);
	}

	public String[] getLdapFilters() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gLdapFilters));
	}

	public boolean isLdapFiltersEnabled() {
		return getBoolean(gLdapFiltersEnabled);
	}

	public String[] getLdapServers() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gLdapServers));
	}

	public String getNisDomainName() {
		return getAttributeValue(gNisDomainName);
	}

	public String[] getNisServers() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gNisServers));
	}

	public boolean isUseLdapOnActiveDirectoryExtendedSchema() {
		return getBoolean(gUseLdapOnActiveDirectoryExtendedSchema);
	}

	public boolean isUseLdapOverTls() {
		return getBoolean(gUseLdapOverTls);
	}

	public boolean isUseNonAnonymousLdapBind() {
		return getBoolean(gUseNonAnonymousLdapBind);
	}

	public FluidFsUserDatabaseEnum getUserDatabaseType() {
		return getAttributeValue(gUserDatabaseType);
	}

	/** A new modify method on this user database. */
	public FluidFsUserDatabaseModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsUserDatabaseModifyMethod(service, getInstanceId());
	}

	/** The modify method of a user database. */
	public static class FluidFsUserDatabaseModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gBaseDn = new StringApiAttribute("BaseDn");
		public static final StringApiAttribute gBindDn = new StringApiAttribute("BindDn");
		public static final StringApiAttribute gBindPassword = new StringApiAttribute("BindPassword");
		public static final BooleanApiAttribute gInstallLdapCertificate = new BooleanApiAttribute("InstallLdapCertificate");
		public static final StringApiAttribute gLdapCertificate = new StringApiAttribute("LdapCertificate");
		public static final StringArrayApiAttribute gLdapFilters = new StringArrayApiAttribute("LdapFilters");
		public static final BooleanApiAttribute gLdapFiltersEnabled = new BooleanApiAttribute("LdapFiltersEnabled");
		public static final StringArrayApiAttribute gLdapServers = new StringArrayApiAttribute("LdapServers");
		public static final StringApiAttribute gNisDomainName = new StringApiAttribute("NisDomainName");
		public static final StringArrayApiAttribute gNisServers = new StringArrayApiAttribute("NisServers");
		public static final BooleanApiAttribute gUseLdapOnActiveDirectoryExtendedSchema = new BooleanApiAttribute("UseLdapOnActiveDirectoryExtendedSchema");
		public static final BooleanApiAttribute gUseLdapOverTls = new BooleanApiAttribute("UseLdapOverTls");
		public static final BooleanApiAttribute gUseNonAnonymousLdapBind = new BooleanApiAttribute("UseNonAnonymousLdapBind");
		public static final EnumApiAttribute<FluidFsUserDatabaseEnum> gUserDatabaseType = new EnumApiAttribute<FluidFsUserDatabaseEnum>("UserDatabaseType", FluidFsUserDatabaseEnum.class);

		public FluidFsUserDatabaseModifyMethod() {
		}

		public FluidFsUserDatabaseModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setInstallLdapCertificate(boolean value) {
			setAttributeValue(gInstallLdapCertificate, Boolean.valueOf(value));
		}

		public void setLdapCertificate(String value) {
			setAttributeValue(gLdapCertificate, value);
		}

		public void setLdapServers(String[] values) {
			setAttributeValue(gLdapServers, FluidFsValues.toList(values));
		}

		public void setNisServers(String[] values) {
			setAttributeValue(gNisServers, FluidFsValues.toList(values));
		}

		public FluidFsUserDatabaseEnum getUserDatabaseType() {
			return getAttributeValue(gUserDatabaseType);
		}

		public void setUserDatabaseType(FluidFsUserDatabaseEnum value) {
			setAttributeValue(gUserDatabaseType, value);
		}
	}
}
