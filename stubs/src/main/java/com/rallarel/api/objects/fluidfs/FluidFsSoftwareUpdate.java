// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsSoftwareUpdateStatusEnum;

import java.util.Date;

/**
 * A Fluid FS cluster's software update.
 */
public class FluidFsSoftwareUpdate extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gFileName = new StringApiAttribute("FileName");
	public static final DateTimeApiAttribute gInstallationDate = new DateTimeApiAttribute("InstallationDate");
	public static final EnumApiAttribute<FluidFsSoftwareUpdateStatusEnum> gStatus = new EnumApiAttribute<FluidFsSoftwareUpdateStatusEnum>("Status", FluidFsSoftwareUpdateStatusEnum.class);
	public static final DateTimeApiAttribute gValidationDate = new DateTimeApiAttribute("ValidationDate");
	public static final StringApiAttribute gValidationStatus = new StringApiAttribute("ValidationStatus");
	public static final StringApiAttribute gVersion = new StringApiAttribute("Version");
	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");

	public FluidFsSoftwareUpdate() {
	}

	public String getFileName() {
		return getAttributeValue(gFileName);
	}

	public Date getInstallationDate() {
		return getAttributeValue(gInstallationDate);
	}

	public FluidFsSoftwareUpdateStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getVersion() {
		return getAttributeValue(gVersion);
	}
}
