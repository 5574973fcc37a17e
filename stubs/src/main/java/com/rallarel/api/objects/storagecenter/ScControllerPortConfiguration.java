// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.ControllerPortCardModelEnum;
import com.rallarel.api.types.GetListFilter;

/** The configuration of a controller port; its instance id is the port's. The subclasses hold what a transport adds. */
public class ScControllerPortConfiguration extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gBothCount = new LongApiAttribute("BothCount");
	public static final EnumApiAttribute<ControllerPortCardModelEnum> gCardModel = new EnumApiAttribute<ControllerPortCardModelEnum>("CardModel", ControllerPortCardModelEnum.class);
	public static final LongApiAttribute gControllerPortIndex = new LongApiAttribute("ControllerPortIndex");
	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final StringApiAttribute gDeviceName = new StringApiAttribute("DeviceName");
	public static final StringApiAttribute gFirmwareVersion = new StringApiAttribute("FirmwareVersion");
	public static final LongApiAttribute gInitiatorCount = new LongApiAttribute("InitiatorCount");
	public static final LongApiAttribute gMapCount = new LongApiAttribute("MapCount");
	public static final LongApiAttribute gPreferredControllerIndex = new LongApiAttribute("PreferredControllerIndex");
	public static final StringApiAttribute gRevision = new StringApiAttribute("Revision");
	public static final LongApiAttribute gSlot = new LongApiAttribute("Slot");
	public static final LongApiAttribute gSlotPort = new LongApiAttribute("SlotPort");
	public static final LongApiAttribute gStorageCenterTargetCount = new LongApiAttribute("StorageCenterTargetCount");
	public static final LongApiAttribute gTargetCount = new LongApiAttribute("TargetCount");

	public ScControllerPortConfiguration() {
	}

	public long getBothCount() {
		return getLong(gBothCount);
	}

	public ControllerPortCardModelEnum getCardModel() {
		return getAttributeValue(gCardModel);
	}

	public long getControllerPortIndex() {
		return getLong(gControllerPortIndex);
	}

	public String getDescription() {
		return getAttributeValue(gDescription);
	}

	public long getInitiatorCount() {
		return getLong(gInitiatorCount);
	}

	public long getSlot() {
		return getLong(gSlot);
	}

	public long getSlotPort() {
		return getLong(gSlotPort);
	}

	public long getStorageCenterTargetCount() {
		return getLong(gStorageCenterTargetCount);
	}

	public long getTargetCount() {
		return getLong(gTargetCount);
	}

	/** The port configurations that pass the filter. */
	public static ScControllerPortConfiguration[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, ScControllerPortConfiguration.class, filter);
	}

	/** The objects of this type on the StorageCenter with the serial number. */
	public static ScControllerPortConfiguration[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScControllerPortConfiguration.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)));
	}
}
