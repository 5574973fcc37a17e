// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.ControllerPortCardModelEnum;
import com.rallarel.api.enums.StatusEnum;

/**
 * A front-end port of a StorageCenter being configured for the first time.
 */
public class DiscoveredScControllerPort extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gControllerIndex = new LongApiAttribute("ControllerIndex");
	public static final LongApiAttribute gCanisterId = new LongApiAttribute("CanisterId");
	public static final LongApiAttribute gSlot = new LongApiAttribute("Slot");
	public static final LongApiAttribute gSlotPort = new LongApiAttribute("SlotPort");
	public static final EnumApiAttribute<ControllerPortCardModelEnum> gCardModel = new EnumApiAttribute<ControllerPortCardModelEnum>("CardModel", ControllerPortCardModelEnum.class);
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final IpAddressApiAttribute gIpv4Address = new IpAddressApiAttribute("Ipv4Address");
	public static final BooleanApiAttribute gConfigured = new BooleanApiAttribute("Configured");

	public DiscoveredScControllerPort() {
	}

	public long getControllerIndex() {
		return getLong(gControllerIndex);
	}

	public long getCanisterId() {
		return getLong(gCanisterId);
	}

	public long getSlot() {
		return getLong(gSlot);
	}

	public long getSlotPort() {
		return getLong(gSlotPort);
	}

	public ControllerPortCardModelEnum getCardModel() {
		return getAttributeValue(gCardModel);
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getIpv4Address() {
		return getAttributeValue(gIpv4Address);
	}

	public void setIpv4Address(String value) {
		setAttributeValue(gIpv4Address, value);
	}

	public boolean isConfigured() {
		return getBoolean(gConfigured);
	}

	public void setConfigured(boolean value) {
		setAttributeValue(gConfigured, Boolean.valueOf(value));
	}
}
