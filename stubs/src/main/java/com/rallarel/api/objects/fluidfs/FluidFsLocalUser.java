// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's local user.
 */
public class FluidFsLocalUser extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringArrayApiAttribute gAdditionalGroups = new StringArrayApiAttribute("AdditionalGroups");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final BooleanApiAttribute gPasswordNeverExpires = new BooleanApiAttribute("PasswordNeverExpires");
	public static final StringApiAttribute gPrimaryGroup = new StringApiAttribute("PrimaryGroup");
	public static final StringApiAttribute gPrimaryGroupName = new StringApiAttribute("PrimaryGroupName");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");

	public FluidFsLocalUser() {
	}

	public String[] getAdditionalGroups() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gAdditionalGroups));
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public boolean isPasswordNeverExpires() {
		return getBoolean(gPasswordNeverExpires);
	}

	public String getPrimaryGroup() {
		return getAttributeValue(gPrimaryGroup);
	}

	public String getPrimaryGroupName() {
		return getAttributeValue(gPrimaryGroupName);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	/** A new modify method on this local user. */
	public FluidFsLocalUserModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsLocalUserModifyMethod(service, getInstanceId());
	}

	/** A new delete method on this local user. */
	public FluidFsLocalUserDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsLocalUserDeleteMethod(service, getInstanceId());
	}

	/** The delete method of a local user. */
	public static class FluidFsLocalUserDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsLocalUserDeleteMethod() {
		}

		public FluidFsLocalUserDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a local user. */
	public static class FluidFsLocalUserModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gAdditionalGroups = new StringArrayApiAttribute("AdditionalGroups");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final BooleanApiAttribute gPasswordNeverExpires = new BooleanApiAttribute("PasswordNeverExpires");
		public static final StringApiAttribute gPrimaryGroup = new StringApiAttribute("PrimaryGroup");

		public FluidFsLocalUserModifyMethod() {
		}

		public FluidFsLocalUserModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAdditionalGroups(String[] values) {
			setAttributeValue(gAdditionalGroups, FluidFsValues.toList(values));
		}

		public String getPassword() {
			return getAttributeValue(gPassword);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}

		public void setPrimaryGroup(String value) {
			setAttributeValue(gPrimaryGroup, value);
		}
	}
}
