// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsMemberModelEnum;
import com.rallarel.api.methodobjects.FluidFsControllers;

/**
 * A Fluid FS cluster's NAS appliance discovery.
 */
public class FluidFsNasApplianceDiscovery extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gApplianceClean = new BooleanApiAttribute("ApplianceClean");
	public static final BooleanApiAttribute gCompatibleWithCluster = new BooleanApiAttribute("CompatibleWithCluster");
	public static final MethodObjectArrayApiAttribute<FluidFsControllers> gControllers = new MethodObjectArrayApiAttribute<FluidFsControllers>("Controllers", FluidFsControllers.class);
	public static final StringApiAttribute gId = new StringApiAttribute("Id");
	public static final EnumApiAttribute<FluidFsMemberModelEnum> gModel = new EnumApiAttribute<FluidFsMemberModelEnum>("Model", FluidFsMemberModelEnum.class);

	public FluidFsNasApplianceDiscovery() {
	}

	public boolean isApplianceClean() {
		return getBoolean(gApplianceClean);
	}

	public boolean isCompatibleWithCluster() {
		return getBoolean(gCompatibleWithCluster);
	}

	public FluidFsControllers[] getControllers() {
		return FluidFsValues.toArray(FluidFsControllers.class, getAttributeValue(gControllers));
	}

	public String getId() {
		return getAttributeValue(gId);
	}

	public FluidFsMemberModelEnum getModel() {
		return getAttributeValue(gModel);
	}
}
