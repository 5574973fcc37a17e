// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsAcPowerStatusEnum;
import com.rallarel.api.enums.FluidFsComponentStatusEnum;
import com.rallarel.api.enums.FluidFsMemberModelEnum;
import com.rallarel.api.enums.FluidFsSanTypeEnum;
import com.rallarel.api.methodobjects.FluidFsComponentStatus;
import com.rallarel.api.methodobjects.FluidFsPowerSupply;

/**
 * A Fluid FS cluster's appliance status.
 */
public class FluidFsApplianceStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gApplianceId = new LongApiAttribute("ApplianceId");
	public static final StringApiAttribute gBackplaneNetworkPortType = new StringApiAttribute("BackplaneNetworkPortType");
	public static final StringApiAttribute gBackplaneNetworkSpeed = new StringApiAttribute("BackplaneNetworkSpeed");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gBackplaneNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("BackplaneNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final StringApiAttribute gClientNetworkPortType = new StringApiAttribute("ClientNetworkPortType");
	public static final StringApiAttribute gClientNetworkSpeed = new StringApiAttribute("ClientNetworkSpeed");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gClientNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("ClientNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gControllersOverallStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("ControllersOverallStatus", FluidFsComponentStatusEnum.class);
	public static final MethodObjectArrayApiAttribute<FluidFsComponentStatus> gFan = new MethodObjectArrayApiAttribute<FluidFsComponentStatus>("Fan", FluidFsComponentStatus.class);
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gFansOverallStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("FansOverallStatus", FluidFsComponentStatusEnum.class);
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gInternalNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("InternalNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final EnumApiAttribute<FluidFsMemberModelEnum> gModel = new EnumApiAttribute<FluidFsMemberModelEnum>("Model", FluidFsMemberModelEnum.class);
	public static final EnumApiAttribute<FluidFsAcPowerStatusEnum> gPowerSuppliesOverallStatus = new EnumApiAttribute<FluidFsAcPowerStatusEnum>("PowerSuppliesOverallStatus", FluidFsAcPowerStatusEnum.class);
	public static final MethodObjectArrayApiAttribute<FluidFsPowerSupply> gPowerSupply = new MethodObjectArrayApiAttribute<FluidFsPowerSupply>("PowerSupply", FluidFsPowerSupply.class);
	public static final StringApiAttribute gSanNetworkPortType = new StringApiAttribute("SanNetworkPortType");
	public static final StringApiAttribute gSanNetworkSpeed = new StringApiAttribute("SanNetworkSpeed");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gSanNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("SanNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final EnumApiAttribute<FluidFsSanTypeEnum> gSanType = new EnumApiAttribute<FluidFsSanTypeEnum>("SanType", FluidFsSanTypeEnum.class);
	public static final StringApiAttribute gServiceTag = new StringApiAttribute("ServiceTag");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("Status", FluidFsComponentStatusEnum.class);

	public FluidFsApplianceStatus() {
	}

	public long getApplianceId() {
		return getLong(gApplianceId);
	}

	public FluidFsComponentStatusEnum getControllersOverallStatus() {
		return getAttributeValue(gControllersOverallStatus);
	}

	public FluidFsComponentStatus[] getFan() {
		return FluidFsValues.toArray(FluidFsComponentStatus.class, getAttributeValue(gFan));
	}

	public FluidFsMemberModelEnum getModel() {
		return getAttributeValue(gModel);
	}

	public FluidFsPowerSupply[] getPowerSupply() {
		return FluidFsValues.toArray(FluidFsPowerSupply.class, getAttributeValue(gPowerSupply));
	}

	public FluidFsSanTypeEnum getSanType() {
		return getAttributeValue(gSanType);
	}

	public FluidFsComponentStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}
}
