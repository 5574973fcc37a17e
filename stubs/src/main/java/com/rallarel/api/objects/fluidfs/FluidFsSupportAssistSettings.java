// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's support assist settings.
 */
public class FluidFsSupportAssistSettings extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");

	public FluidFsSupportAssistSettings() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	/** A new modify method on this support assist settings. */
	public FluidFsSupportAssistSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsSupportAssistSettingsModifyMethod(service, getInstanceId());
	}

	/** The modify method of a support assist settings. */
	public static class FluidFsSupportAssistSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");

		public FluidFsSupportAssistSettingsModifyMethod() {
		}

		public FluidFsSupportAssistSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}
	}
}
