// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.InstallServiceImpactEnum;

/**
 * One way to install a StorageCenter update (service affecting or not): whether it is supported, its estimated time and the components it updates.
 */
public class InstallServiceImpactType extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<InstallServiceImpactEnum> gType = new EnumApiAttribute<InstallServiceImpactEnum>("Type", InstallServiceImpactEnum.class);
	public static final BooleanApiAttribute gTypeSupported = new BooleanApiAttribute("TypeSupported");
	public static final LongApiAttribute gEstimatedInstallMinutes = new LongApiAttribute("EstimatedInstallMinutes");
	public static final MethodObjectArrayApiAttribute<UpdatableComponent> gUpdatableComponents = new MethodObjectArrayApiAttribute<UpdatableComponent>("UpdatableComponents", UpdatableComponent.class);

	public InstallServiceImpactType() {
	}

	public InstallServiceImpactEnum getType() {
		return getAttributeValue(gType);
	}

	public boolean isTypeSupported() {
		return getBoolean(gTypeSupported);
	}

	public long getEstimatedInstallMinutes() {
		return getLong(gEstimatedInstallMinutes);
	}

	public UpdatableComponent[] getUpdatableComponents() {
		return toArray(UpdatableComponent.class, getAttributeValue(gUpdatableComponents));
	}
}
