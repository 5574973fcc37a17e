// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.CacheCardModelEnum;

/** The cache card of a controller. */
public class ScControllerCacheCard extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAlert = new StringApiAttribute("Alert");
	public static final StringApiAttribute gBatteryStatus = new StringApiAttribute("BatteryStatus");
	public static final LongApiAttribute gBatteryVoltage = new LongApiAttribute("BatteryVoltage");
	public static final SizeApiAttribute gCacheSize = new SizeApiAttribute("CacheSize");
	public static final LongApiAttribute gControllerIndex = new LongApiAttribute("ControllerIndex");
	public static final StringApiAttribute gFirmwareVersion = new StringApiAttribute("FirmwareVersion");
	public static final DateTimeApiAttribute gInServiceDate = new DateTimeApiAttribute("InServiceDate");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final EnumApiAttribute<CacheCardModelEnum> gModel = new EnumApiAttribute<CacheCardModelEnum>("Model", CacheCardModelEnum.class);
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final InstanceArrayApiAttribute<ScControllerCacheCardPort> gPortList = new InstanceArrayApiAttribute<ScControllerCacheCardPort>("PortList", ScControllerCacheCardPort.class);
	public static final StringApiAttribute gStatusDescription = new StringApiAttribute("StatusDescription");

	public ScControllerCacheCard() {
	}

	public long getControllerIndex() {
		return getLong(gControllerIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public CacheCardModelEnum getModel() {
		return getAttributeValue(gModel);
	}

	public RallarelApiObjectInstance<ScControllerCacheCardPort>[] getPortList() {
		@SuppressWarnings("unchecked")
		RallarelApiObjectInstance<ScControllerCacheCardPort>[] array = toArray(RallarelApiObjectInstance.class, getAttributeValue(gPortList));
		return array;
	}
}
