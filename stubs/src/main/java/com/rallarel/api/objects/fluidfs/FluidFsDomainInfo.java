// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsDomainStatusEnum;
import com.rallarel.api.enums.FluidFsWriteThroughModeTypesEnum;

/**
 * A Fluid FS cluster's domain info.
 */
public class FluidFsDomainInfo extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDomainId = new StringApiAttribute("DomainId");
	public static final StringApiAttribute gPreferredController = new StringApiAttribute("PreferredController");
	public static final StringApiAttribute gRunningController = new StringApiAttribute("RunningController");
	public static final EnumApiAttribute<FluidFsDomainStatusEnum> gStatus = new EnumApiAttribute<FluidFsDomainStatusEnum>("Status", FluidFsDomainStatusEnum.class);
	public static final StringApiAttribute gWriteCacheUsage = new StringApiAttribute("WriteCacheUsage");
	public static final EnumApiAttribute<FluidFsWriteThroughModeTypesEnum> gWriteThroughMode = new EnumApiAttribute<FluidFsWriteThroughModeTypesEnum>("WriteThroughMode", FluidFsWriteThroughModeTypesEnum.class);

	public FluidFsDomainInfo() {
	}

	public FluidFsDomainStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public FluidFsWriteThroughModeTypesEnum getWriteThroughMode() {
		return getAttributeValue(gWriteThroughMode);
	}
}
