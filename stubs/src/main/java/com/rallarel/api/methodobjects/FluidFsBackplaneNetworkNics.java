// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FluidFsNicStateEnum;

/**
 * A network interface of a FluidFS controller's backplane.
 */
public class FluidFsBackplaneNetworkNics extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<FluidFsNicStateEnum> gStatus = new EnumApiAttribute<FluidFsNicStateEnum>("Status", FluidFsNicStateEnum.class);
	public static final StringApiAttribute gPortType = new StringApiAttribute("PortType");
	public static final LongApiAttribute gSpeed = new LongApiAttribute("Speed");
	public static final StringApiAttribute gSlot = new StringApiAttribute("Slot");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");

	public FluidFsBackplaneNetworkNics() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public FluidFsNicStateEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getPortType() {
		return getAttributeValue(gPortType);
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
