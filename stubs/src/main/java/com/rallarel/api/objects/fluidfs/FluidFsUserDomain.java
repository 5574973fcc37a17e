// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsAccountSourceTypeEnum;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;

/**
 * A user domain (local, Active Directory, LDAP or NIS) of a Fluid FS cluster, searched for users,
 * groups and accounts.
 */
public class FluidFsUserDomain extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
	public static final EnumApiAttribute<FluidFsDomainTypeEnum> gType = new EnumApiAttribute<FluidFsDomainTypeEnum>("Type", FluidFsDomainTypeEnum.class);

	public FluidFsUserDomain() {
	}

	public String getDomain() {
		return getAttributeValue(gDomain);
	}

	public FluidFsDomainTypeEnum getType() {
		return getAttributeValue(gType);
	}

	/** A new search users method on this user domain. */
	public FluidFsUserDomainSearchUsersMethod getSearchUsersMethod(RallarelApiService service, String query) {
		FluidFsUserDomainSearchUsersMethod method = new FluidFsUserDomainSearchUsersMethod(service, getInstanceId());
		method.setQuery(query);
		return method;
	}

	/** A new search groups method on this user domain. */
	public FluidFsUserDomainSearchGroupsMethod getSearchGroupsMethod(RallarelApiService service, long maxRecords, String query) {
		FluidFsUserDomainSearchGroupsMethod method = new FluidFsUserDomainSearchGroupsMethod(service, getInstanceId());
		method.setMaxRecords(maxRecords);
		method.setQuery(query);
		return method;
	}

	/** A new search accounts method on this user domain. */
	public FluidFsUserDomainSearchAccountsMethod getSearchAccountsMethod(RallarelApiService service, FluidFsAccountSourceTypeEnum sourceType, long maxRecords, String query) {
		FluidFsUserDomainSearchAccountsMethod method = new FluidFsUserDomainSearchAccountsMethod(service, getInstanceId());
		method.setSourceType(sourceType);
		method.setMaxRecords(maxRecords);
		method.setQuery(query);
		return method;
	}

	/** The search accounts method of a user domain. */
	public static class FluidFsUserDomainSearchAccountsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gMaxRecords = new LongApiAttribute("MaxRecords");
		public static final EnumApiAttribute<FluidFsAccountSourceTypeEnum> gSourceType = new EnumApiAttribute<FluidFsAccountSourceTypeEnum>("SourceType", FluidFsAccountSourceTypeEnum.class);
		public static final StringApiAttribute gQuery = new StringApiAttribute("Query");

		public FluidFsUserDomainSearchAccountsMethod() {
		}

		public FluidFsUserDomainSearchAccountsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setMaxRecords(long value) {
			setAttributeValue(gMaxRecords, Long.valueOf(value));
		}

		public void setSourceType(FluidFsAccountSourceTypeEnum value) {
			setAttributeValue(gSourceType, value);
		}

		public void setQuery(String value) {
			setAttributeValue(gQuery, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsAccount[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsAccount.class);
		}
	}

	/** The search groups method of a user domain. */
	public static class FluidFsUserDomainSearchGroupsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gMaxRecords = new LongApiAttribute("MaxRecords");
		public static final StringApiAttribute gQuery = new StringApiAttribute("Query");

		public FluidFsUserDomainSearchGroupsMethod() {
		}

		public FluidFsUserDomainSearchGroupsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setMaxRecords(long value) {
			setAttributeValue(gMaxRecords, Long.valueOf(value));
		}

		public void setQuery(String value) {
			setAttributeValue(gQuery, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsGroup[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsGroup.class);
		}
	}

	/** The search users method of a user domain. */
	public static class FluidFsUserDomainSearchUsersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gMaxRecords = new LongApiAttribute("MaxRecords");
		public static final StringApiAttribute gQuery = new StringApiAttribute("Query");

		public FluidFsUserDomainSearchUsersMethod() {
		}

		public FluidFsUserDomainSearchUsersMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setMaxRecords(long value) {
			setAttributeValue(gMaxRecords, Long.valueOf(value));
		}

		public void setQuery(String value) {
			setAttributeValue(gQuery, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsUser[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsUser.class);
		}
	}
}
