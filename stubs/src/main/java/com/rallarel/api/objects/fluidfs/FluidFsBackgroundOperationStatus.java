// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsBackgroundOperationStatusEnum;
import com.rallarel.api.enums.FluidFsRequestTagEnum;

import java.util.Date;

/**
 * A Fluid FS cluster's background operation status.
 */
public class FluidFsBackgroundOperationStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final DateTimeApiAttribute gEndTime = new DateTimeApiAttribute("EndTime");
	public static final StringApiAttribute gFluidFsObjectType = new StringApiAttribute("FluidFsObjectType");
	public static final IntApiAttribute gProgress = new IntApiAttribute("Progress");
	public static final StringApiAttribute gProgressLabel = new StringApiAttribute("ProgressLabel");
	public static final EnumApiAttribute<FluidFsRequestTagEnum> gRequestTag = new EnumApiAttribute<FluidFsRequestTagEnum>("RequestTag", FluidFsRequestTagEnum.class);
	public static final StringApiAttribute gReturnCode = new StringApiAttribute("ReturnCode");
	public static final DateTimeApiAttribute gStartTime = new DateTimeApiAttribute("StartTime");
	public static final EnumApiAttribute<FluidFsBackgroundOperationStatusEnum> gStatus = new EnumApiAttribute<FluidFsBackgroundOperationStatusEnum>("Status", FluidFsBackgroundOperationStatusEnum.class);

	public FluidFsBackgroundOperationStatus() {
	}

	public String getDescription() {
		return getAttributeValue(gDescription);
	}

	public String getFluidFsObjectType() {
		return getAttributeValue(gFluidFsObjectType);
	}

	public int getProgress() {
		return getInt(gProgress);
	}

	public FluidFsRequestTagEnum getRequestTag() {
		return getAttributeValue(gRequestTag);
	}

	public Date getStartTime() {
		return getAttributeValue(gStartTime);
	}

	public FluidFsBackgroundOperationStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}
}
