// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsEventWorkspaceEnum;

import java.util.Date;

/**
 * A Fluid FS cluster's platform event.
 */
public class FluidFsPlatformEvent extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gEventId = new StringApiAttribute("EventId");
	public static final DateTimeApiAttribute gEventTime = new DateTimeApiAttribute("EventTime");
	public static final StringApiAttribute gHeadline = new StringApiAttribute("Headline");
	public static final StringApiAttribute gSeverity = new StringApiAttribute("Severity");
	public static final StringApiAttribute gText = new StringApiAttribute("Text");
	public static final StringApiAttribute gUniqueId = new StringApiAttribute("UniqueId");
	public static final EnumApiAttribute<FluidFsEventWorkspaceEnum> gWorkspace = new EnumApiAttribute<FluidFsEventWorkspaceEnum>("Workspace", FluidFsEventWorkspaceEnum.class);

	public FluidFsPlatformEvent() {
	}
}
