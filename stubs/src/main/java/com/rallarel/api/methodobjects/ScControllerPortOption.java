// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.ControllerPortOptionTypeEnum;

/**
 * A card option for a controller port location during a hardware swap.
 */
public class ScControllerPortOption extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gCardLocationDescription = new StringApiAttribute("CardLocationDescription");
	public static final EnumApiAttribute<ControllerPortOptionTypeEnum> gControllerPortOptionType = new EnumApiAttribute<ControllerPortOptionTypeEnum>("ControllerPortOptionType", ControllerPortOptionTypeEnum.class);

	public ScControllerPortOption() {
	}

	public String getCardLocationDescription() {
		return getAttributeValue(gCardLocationDescription);
	}

	public ControllerPortOptionTypeEnum getControllerPortOptionType() {
		return getAttributeValue(gControllerPortOptionType);
	}
}
