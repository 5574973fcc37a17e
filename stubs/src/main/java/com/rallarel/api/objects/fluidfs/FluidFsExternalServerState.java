// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsExternalServerStateEnum;
import com.rallarel.api.enums.FluidFsExternalServerTypeEnum;

/**
 * A Fluid FS cluster's external server state.
 */
public class FluidFsExternalServerState extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gHost = new StringApiAttribute("Host");
	public static final EnumApiAttribute<FluidFsExternalServerStateEnum> gState = new EnumApiAttribute<FluidFsExternalServerStateEnum>("State", FluidFsExternalServerStateEnum.class);
	public static final EnumApiAttribute<FluidFsExternalServerTypeEnum> gType = new EnumApiAttribute<FluidFsExternalServerTypeEnum>("Type", FluidFsExternalServerTypeEnum.class);

	public FluidFsExternalServerState() {
	}

	public String getHost() {
		return getAttributeValue(gHost);
	}

	public void setHost(String value) {
		setAttributeValue(gHost, value);
	}

	public FluidFsExternalServerStateEnum getState() {
		return getAttributeValue(gState);
	}

	public void setState(FluidFsExternalServerStateEnum value) {
		setAttributeValue(gState, value);
	}

	public FluidFsExternalServerTypeEnum getType() {
		return getAttributeValue(gType);
	}
}
