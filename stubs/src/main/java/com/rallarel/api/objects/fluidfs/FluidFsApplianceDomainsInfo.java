// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsWriteThroughModeTypesEnum;

/**
 * A Fluid FS cluster's appliance domains info.
 */
public class FluidFsApplianceDomainsInfo extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gApplianceId = new LongApiAttribute("ApplianceId");
	public static final EnumApiAttribute<FluidFsWriteThroughModeTypesEnum> gWriteThroughMode = new EnumApiAttribute<FluidFsWriteThroughModeTypesEnum>("WriteThroughMode", FluidFsWriteThroughModeTypesEnum.class);

	public FluidFsApplianceDomainsInfo() {
	}

	public long getApplianceId() {
		return getLong(gApplianceId);
	}

	public FluidFsWriteThroughModeTypesEnum getWriteThroughMode() {
		return getAttributeValue(gWriteThroughMode);
	}
}
