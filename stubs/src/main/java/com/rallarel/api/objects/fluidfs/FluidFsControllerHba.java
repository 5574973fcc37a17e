// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;

/**
 * A Fluid FS cluster's controller HBA.
 */
public class FluidFsControllerHba extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final StringApiAttribute gPortName = new StringApiAttribute("PortName");
	public static final EnumApiAttribute<FrontEndTransportTypeEnum> gPortType = new EnumApiAttribute<FrontEndTransportTypeEnum>("PortType", FrontEndTransportTypeEnum.class);
	public static final StringApiAttribute gStatus = new StringApiAttribute("Status");
	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");

	public FluidFsControllerHba() {
	}

	public String getPortName() {
		return getAttributeValue(gPortName);
	}

	public FrontEndTransportTypeEnum getPortType() {
		return getAttributeValue(gPortType);
	}
}
