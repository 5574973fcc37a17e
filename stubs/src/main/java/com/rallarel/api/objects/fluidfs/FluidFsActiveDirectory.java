// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsActiveDirectoryStatusEnum;
import com.rallarel.api.methodobjects.FluidFsActiveDirectoryTrustedDomain;
import com.rallarel.api.methodobjects.FluidFsDomainControllers;

/**
 * A Fluid FS cluster's active directory.
 */
public class FluidFsActiveDirectory extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gConfigured = new BooleanApiAttribute("Configured");
	public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
	public static final MethodObjectArrayApiAttribute<FluidFsDomainControllers> gDomainControllers = new MethodObjectArrayApiAttribute<FluidFsDomainControllers>("DomainControllers", FluidFsDomainControllers.class);
	public static final BooleanApiAttribute gStatus = new BooleanApiAttribute("Status");
	public static final EnumApiAttribute<FluidFsActiveDirectoryStatusEnum> gStatusAdvanced = new EnumApiAttribute<FluidFsActiveDirectoryStatusEnum>("StatusAdvanced", FluidFsActiveDirectoryStatusEnum.class);
	public static final MethodObjectArrayApiAttribute<FluidFsActiveDirectoryTrustedDomain> gTrustedDomains = new MethodObjectArrayApiAttribute<FluidFsActiveDirectoryTrustedDomain>("TrustedDomains", FluidFsActiveDirectoryTrustedDomain.class);

	public FluidFsActiveDirectory() {
	}

	public boolean isConfigured() {
		return getBoolean(gConfigured);
	}

	public String getDomain() {
		return getAttributeValue(gDomain);
	}

	public FluidFsDomainControllers[] getDomainControllers() {
		return FluidFsValues.toArray(FluidFsDomainControllers.class, getAttributeValue(gDomainControllers));
	}

	public boolean isStatus() {
		return getBoolean(gStatus);
	}

	public FluidFsActiveDirectoryStatusEnum getStatusAdvanced() {
		return getAttributeValue(gStatusAdvanced);
	}

	public FluidFsActiveDirectoryTrustedDomain[] getTrustedDomains() {
		return FluidFsValues.toArray(FluidFsActiveDirectoryTrustedDomain.class, getAttributeValue(gTrustedDomains));
	}

	/** A new leave method on this active directory. */
	public FluidFsActiveDirectoryLeaveMethod getLeaveMethod(RallarelApiService service) {
		return new FluidFsActiveDirectoryLeaveMethod(service, getInstanceId());
	}

	/** A new join method on this active directory. */
	public FluidFsActiveDirectoryJoinMethod getJoinMethod(RallarelApiService service) {
		return new FluidFsActiveDirectoryJoinMethod(service, getInstanceId());
	}

	/** A new modify settings method on this active directory. */
	public FluidFsActiveDirectoryModifySettingsMethod getModifySettingsMethod(RallarelApiService service) {
		return new FluidFsActiveDirectoryModifySettingsMethod(service, getInstanceId());
	}

	/** The join method of a active directory. */
	public static class FluidFsActiveDirectoryJoinMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
		public static final StringArrayApiAttribute gInputDomainControllers = new StringArrayApiAttribute("InputDomainControllers");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final StringApiAttribute gUsername = new StringApiAttribute("Username");

		public FluidFsActiveDirectoryJoinMethod() {
		}

		public FluidFsActiveDirectoryJoinMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setInputDomainControllers(String[] values) {
			setAttributeValue(gInputDomainControllers, FluidFsValues.toList(values));
		}
	}

	/** The leave method of a active directory. */
	public static class FluidFsActiveDirectoryLeaveMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsActiveDirectoryLeaveMethod() {
		}

		public FluidFsActiveDirectoryLeaveMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify settings method of a active directory. */
	public static class FluidFsActiveDirectoryModifySettingsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gInputDomainControllers = new StringArrayApiAttribute("InputDomainControllers");

		public FluidFsActiveDirectoryModifySettingsMethod() {
		}

		public FluidFsActiveDirectoryModifySettingsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
