// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FluidFsComponentStatusEnum;

/**
 * The state of a FluidFS appliance component (a fan): its name, status, speed and speed range.
 */
public class FluidFsComponentStatus extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("Status", FluidFsComponentStatusEnum.class);
	public static final LongApiAttribute gRpm = new LongApiAttribute("Rpm");
	public static final StringApiAttribute gRpmRange = new StringApiAttribute("RpmRange");

	public FluidFsComponentStatus() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public FluidFsComponentStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public Long getRpm() {
		return getAttributeValue(gRpm);
	}
}
