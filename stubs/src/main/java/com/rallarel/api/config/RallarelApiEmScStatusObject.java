// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.enums.StatusEnum;

/**
 * A Storage Center object with a status and a status message.
 */
public class RallarelApiEmScStatusObject extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final StringApiAttribute gStatusMessage = new StringApiAttribute("StatusMessage");

	public RallarelApiEmScStatusObject() {
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getStatusMessage() {
		return getAttributeValue(gStatusMessage);
	}
}
