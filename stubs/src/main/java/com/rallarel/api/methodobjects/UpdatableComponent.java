// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.UpdateStatusEnum;

/**
 * A component a StorageCenter update installs: its name, type, version, status and whether installing it affects service.
 */
public class UpdatableComponent extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gType = new StringApiAttribute("Type");
	public static final StringApiAttribute gVersion = new StringApiAttribute("Version");
	public static final EnumApiAttribute<UpdateStatusEnum> gStatus = new EnumApiAttribute<UpdateStatusEnum>("Status", UpdateStatusEnum.class);
	public static final BooleanApiAttribute gServiceAffecting = new BooleanApiAttribute("ServiceAffecting");

	public UpdatableComponent() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getType() {
		return getAttributeValue(gType);
	}

	public String getVersion() {
		return getAttributeValue(gVersion);
	}

	public UpdateStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public boolean isServiceAffecting() {
		return getBoolean(gServiceAffecting);
	}
}
