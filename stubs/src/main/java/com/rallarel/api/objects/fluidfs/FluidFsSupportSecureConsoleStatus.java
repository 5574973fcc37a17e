// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsSupportSecureConsoleStatusEnum;

/**
 * A Fluid FS cluster's support secure console status.
 */
public class FluidFsSupportSecureConsoleStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gActiveSessionTimeRemaining = new LongApiAttribute("ActiveSessionTimeRemaining");
	public static final EnumApiAttribute<FluidFsSupportSecureConsoleStatusEnum> gSessionStatus = new EnumApiAttribute<FluidFsSupportSecureConsoleStatusEnum>("SessionStatus", FluidFsSupportSecureConsoleStatusEnum.class);

	public FluidFsSupportSecureConsoleStatus() {
	}

	public long getActiveSessionTimeRemaining() {
		return getLong(gActiveSessionTimeRemaining);
	}

	public FluidFsSupportSecureConsoleStatusEnum getSessionStatus() {
		return getAttributeValue(gSessionStatus);
	}
}
