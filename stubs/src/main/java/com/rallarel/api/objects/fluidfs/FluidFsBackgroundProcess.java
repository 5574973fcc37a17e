// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsBackgroundProcessEnum;
import com.rallarel.api.enums.FluidFsBackgroundProcessStatusEnum;

/**
 * A Fluid FS cluster's background process.
 */
public class FluidFsBackgroundProcess extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsBackgroundProcessEnum> gBackgroundProcess = new EnumApiAttribute<FluidFsBackgroundProcessEnum>("BackgroundProcess", FluidFsBackgroundProcessEnum.class);
	public static final EnumApiAttribute<FluidFsBackgroundProcessStatusEnum> gStatus = new EnumApiAttribute<FluidFsBackgroundProcessStatusEnum>("Status", FluidFsBackgroundProcessStatusEnum.class);

	public FluidFsBackgroundProcess() {
	}

	public FluidFsBackgroundProcessEnum getBackgroundProcess() {
		return getAttributeValue(gBackgroundProcess);
	}

	public FluidFsBackgroundProcessStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}
}
