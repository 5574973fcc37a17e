// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's support access.
 */
public class FluidFsSupportAccess extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAllowRemoteSupport = new BooleanApiAttribute("AllowRemoteSupport");

	public FluidFsSupportAccess() {
	}

	public boolean isAllowRemoteSupport() {
		return getBoolean(gAllowRemoteSupport);
	}

	/** A new modify method on this support access. */
	public FluidFsSupportAccessModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsSupportAccessModifyMethod(service, getInstanceId());
	}

	/** The modify method of a support access. */
	public static class FluidFsSupportAccessModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAllowRemoteSupport = new BooleanApiAttribute("AllowRemoteSupport");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");

		public FluidFsSupportAccessModifyMethod() {
		}

		public FluidFsSupportAccessModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAllowRemoteSupport(boolean value) {
			setAttributeValue(gAllowRemoteSupport, Boolean.valueOf(value));
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}
	}
}
