// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsAccountSourceTypeEnum;

/**
 * A Fluid FS cluster's account.
 */
public class FluidFsAccount extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsAccountSourceTypeEnum> gAccountSourceType = new EnumApiAttribute<FluidFsAccountSourceTypeEnum>("AccountSourceType", FluidFsAccountSourceTypeEnum.class);
	public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
	public static final StringApiAttribute gId = new StringApiAttribute("Id");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gShareName = new StringApiAttribute("ShareName");
	public static final StringApiAttribute gGroupName = new StringApiAttribute("GroupName");

	public FluidFsAccount() {
	}

	public String getId() {
		return getAttributeValue(gId);
	}

	public String getName() {
		return getAttributeValue(gName);
	}
}
