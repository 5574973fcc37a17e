// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsDiagnosticNameEnum;

import java.util.Date;

/**
 * A Fluid FS cluster's diagnostic.
 */
public class FluidFsDiagnostic extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsDiagnosticNameEnum> gDiagnosticName = new EnumApiAttribute<FluidFsDiagnosticNameEnum>("DiagnosticName", FluidFsDiagnosticNameEnum.class);
	public static final DateTimeApiAttribute gLastRun = new DateTimeApiAttribute("LastRun");
	public static final StringApiAttribute gStatus = new StringApiAttribute("Status");

	public FluidFsDiagnostic() {
	}

	public FluidFsDiagnosticNameEnum getDiagnosticName() {
		return getAttributeValue(gDiagnosticName);
	}
}
