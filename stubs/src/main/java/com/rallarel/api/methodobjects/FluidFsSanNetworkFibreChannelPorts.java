// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FluidFsNicStateEnum;

/**
 * A Fibre Channel port of a FluidFS controller on the SAN.
 */
public class FluidFsSanNetworkFibreChannelPorts extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<FluidFsNicStateEnum> gStatus = new EnumApiAttribute<FluidFsNicStateEnum>("Status", FluidFsNicStateEnum.class);
	public static final LongApiAttribute gSpeed = new LongApiAttribute("Speed");
	public static final StringApiAttribute gSlot = new StringApiAttribute("Slot");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");

	public FluidFsSanNetworkFibreChannelPorts() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public FluidFsNicStateEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public Long getSpeed() {
		return getAttributeValue(gSpeed);
	}

	public String getSlot() {
		return getAttributeValue(gSlot);
	}

	public Long getPort() {
		return getAttributeValue(gPort);
	}
}
