// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.StatusEnum;

/**
 * A disk of a StorageCenter being configured for the first time.
 */
public class EmDiscoveredScDisk extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final LongApiAttribute gEnclosurePosition = new LongApiAttribute("EnclosurePosition");

	public EmDiscoveredScDisk() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getEnclosurePosition() {
		return getLong(gEnclosurePosition);
	}
}
