// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.EmDiscoveredScInitialConfigStepStatusEnum;

/**
 * One step of a new StorageCenter's initial configuration and how it went.
 */
public class EmDiscoveredScInitialConfigStep extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gStep = new StringApiAttribute("Step");
	public static final EnumApiAttribute<EmDiscoveredScInitialConfigStepStatusEnum> gStatus = new EnumApiAttribute<EmDiscoveredScInitialConfigStepStatusEnum>("Status", EmDiscoveredScInitialConfigStepStatusEnum.class);
	public static final StringApiAttribute gErrorMessage = new StringApiAttribute("ErrorMessage");

	public EmDiscoveredScInitialConfigStep() {
	}

	public String getStep() {
		return getAttributeValue(gStep);
	}

	public EmDiscoveredScInitialConfigStepStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getErrorMessage() {
		return getAttributeValue(gErrorMessage);
	}
}
