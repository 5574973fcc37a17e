// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.ScObjectTypeEnum;
import com.rallarel.api.types.GetListFilter;

/** The raw IO counters of one object, from which the client works out rates. */
public class ScRawIoUsageValues extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gCpu = new LongApiAttribute("Cpu");
	public static final LongApiAttribute gIoPending = new LongApiAttribute("IoPending");
	public static final LongApiAttribute gMemory = new LongApiAttribute("Memory");
	public static final LongApiAttribute gObjectIndex = new LongApiAttribute("ObjectIndex");
	public static final StringApiAttribute gObjectName = new StringApiAttribute("ObjectName");
	public static final LongApiAttribute gPlatformTime = new LongApiAttribute("PlatformTime");
	public static final LongApiAttribute gReadIos = new LongApiAttribute("ReadIos");
	public static final LongApiAttribute gReadKBs = new LongApiAttribute("ReadKBs");
	public static final LongApiAttribute gReadLatency = new LongApiAttribute("ReadLatency");
	public static final LongApiAttribute gWriteIos = new LongApiAttribute("WriteIos");
	public static final LongApiAttribute gWriteKBs = new LongApiAttribute("WriteKBs");
	public static final LongApiAttribute gWriteLatency = new LongApiAttribute("WriteLatency");
	public static final LongApiAttribute gXferLatency = new LongApiAttribute("XferLatency");
	public static final EnumApiAttribute<ScObjectTypeEnum> gIoObjectType = new EnumApiAttribute<ScObjectTypeEnum>("IoObjectType", ScObjectTypeEnum.class);

	public ScRawIoUsageValues() {
	}

	public long getCpu() {
		return getLong(gCpu);
	}

	public long getIoPending() {
		return getLong(gIoPending);
	}

	public long getMemory() {
		return getLong(gMemory);
	}

	public long getObjectIndex() {
		return getLong(gObjectIndex);
	}

	public String getObjectName() {
		return getAttributeValue(gObjectName);
	}

	public long getPlatformTime() {
		return getLong(gPlatformTime);
	}

	public long getReadIos() {
		return getLong(gReadIos);
	}

	public long getReadKBs() {
		return getLong(gReadKBs);
	}

	public long getReadLatency() {
		return getLong(gReadLatency);
	}

	public long getWriteIos() {
		return getLong(gWriteIos);
	}

	public long getWriteKBs() {
		return getLong(gWriteKBs);
	}

	public long getWriteLatency() {
		return getLong(gWriteLatency);
	}

	public long getXferLatency() {
		return getLong(gXferLatency);
	}

	/** The raw IO counters of every object of the type on the StorageCenter with the serial number. */
	public static ScRawIoUsageValues[] runGetRawValues(RallarelApiService service, ScObjectTypeEnum objectType, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScRawIoUsageValues.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber))
				.addAttributeFilter(gIoObjectType, objectType));
	}
}
