// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsAdminScopeLevelEnum;

/**
 * A Fluid FS cluster's administrator.
 */
public class FluidFsAdministrator extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gEmail = new StringApiAttribute("Email");
	public static final EnumApiAttribute<FluidFsAdminScopeLevelEnum> gScope = new EnumApiAttribute<FluidFsAdminScopeLevelEnum>("Scope", FluidFsAdminScopeLevelEnum.class);
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");

	public FluidFsAdministrator() {
	}

	public String getEmail() {
		return getAttributeValue(gEmail);
	}

	public FluidFsAdminScopeLevelEnum getScope() {
		return getAttributeValue(gScope);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	/** A new delete method on this administrator. */
	public FluidFsAdministratorDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsAdministratorDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this administrator. */
	public FluidFsAdministratorModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsAdministratorModifyMethod(service, getInstanceId());
	}

	/** The create method of a administrator. */
	public static class FluidFsAdministratorCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gEmail = new StringApiAttribute("Email");
		public static final EnumApiAttribute<FluidFsAdminScopeLevelEnum> gScope = new EnumApiAttribute<FluidFsAdminScopeLevelEnum>("Scope", FluidFsAdminScopeLevelEnum.class);

		public FluidFsAdministratorCreateMethod() {
		}

		public FluidFsAdministratorCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The delete method of a administrator. */
	public static class FluidFsAdministratorDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsAdministratorDeleteMethod() {
		}

		public FluidFsAdministratorDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a administrator. */
	public static class FluidFsAdministratorModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gEmail = new StringApiAttribute("Email");
		public static final EnumApiAttribute<FluidFsAdminScopeLevelEnum> gScope = new EnumApiAttribute<FluidFsAdminScopeLevelEnum>("Scope", FluidFsAdminScopeLevelEnum.class);

		public FluidFsAdministratorModifyMethod() {
		}

		public FluidFsAdministratorModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
