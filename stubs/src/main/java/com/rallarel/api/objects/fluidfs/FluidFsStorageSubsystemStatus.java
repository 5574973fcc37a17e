// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsAccessStateEnum;

/**
 * A Fluid FS cluster's storage subsystem status.
 */
public class FluidFsStorageSubsystemStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsAccessStateEnum> gMinLunAccessibility = new EnumApiAttribute<FluidFsAccessStateEnum>("MinLunAccessibility", FluidFsAccessStateEnum.class);

	public FluidFsStorageSubsystemStatus() {
	}

	public FluidFsAccessStateEnum getMinLunAccessibility() {
		return getAttributeValue(gMinLunAccessibility);
	}
}
