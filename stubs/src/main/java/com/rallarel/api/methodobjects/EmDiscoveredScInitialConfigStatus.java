// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.EmDiscoveredScInitialConfigStatusEnum;

/**
 * How far a new StorageCenter's initial configuration has come: its overall status and each step.
 */
public class EmDiscoveredScInitialConfigStatus extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<EmDiscoveredScInitialConfigStatusEnum> gStatus = new EnumApiAttribute<EmDiscoveredScInitialConfigStatusEnum>("Status", EmDiscoveredScInitialConfigStatusEnum.class);
	public static final MethodObjectArrayApiAttribute<EmDiscoveredScInitialConfigStep> gSteps = new MethodObjectArrayApiAttribute<EmDiscoveredScInitialConfigStep>("Steps", EmDiscoveredScInitialConfigStep.class);

	public EmDiscoveredScInitialConfigStatus() {
	}

	public EmDiscoveredScInitialConfigStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public EmDiscoveredScInitialConfigStep[] getSteps() {
		return toArray(EmDiscoveredScInitialConfigStep.class, getAttributeValue(gSteps));
	}
}
