// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FluidFsEventWorkspaceEnum;
import com.rallarel.api.enums.FluidFsFilterLevelEnum;

/**
 * An event filter of a FluidFS cluster: the workspace, the severity it passes and whether it is on.
 */
public class FluidFsFilters extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsEventWorkspaceEnum> gWorkspace = new EnumApiAttribute<FluidFsEventWorkspaceEnum>("Workspace", FluidFsEventWorkspaceEnum.class);
	public static final EnumApiAttribute<FluidFsFilterLevelEnum> gSeverity = new EnumApiAttribute<FluidFsFilterLevelEnum>("Severity", FluidFsFilterLevelEnum.class);
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");

	public FluidFsFilters() {
	}

	public FluidFsEventWorkspaceEnum getWorkspace() {
		return getAttributeValue(gWorkspace);
	}

	public void setWorkspace(FluidFsEventWorkspaceEnum value) {
		setAttributeValue(gWorkspace, value);
	}

	public FluidFsFilterLevelEnum getSeverity() {
		return getAttributeValue(gSeverity);
	}

	public void setSeverity(FluidFsFilterLevelEnum value) {
		setAttributeValue(gSeverity, value);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public void setEnabled(boolean value) {
		setAttributeValue(gEnabled, Boolean.valueOf(value));
	}
}
