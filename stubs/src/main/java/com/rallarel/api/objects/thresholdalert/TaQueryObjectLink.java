// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.thresholdalert;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object a threshold query found: its StorageCenter, name, highest value, how often and when last it went over.
 */
public class TaQueryObjectLink extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final StringApiAttribute gStorageCenter = new StringApiAttribute("StorageCenter");
	public static final StringApiAttribute gScObjectName = new StringApiAttribute("ScObjectName");
	public static final LongApiAttribute gMaxValue = new LongApiAttribute("MaxValue");
	public static final LongApiAttribute gOccurrenceCount = new LongApiAttribute("OccurrenceCount");
	public static final DateTimeApiAttribute gLastTime = new DateTimeApiAttribute("LastTime");

	public TaQueryObjectLink() {
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public String getStorageCenter() {
		return getAttributeValue(gStorageCenter);
	}

	public long getMaxValue() {
		return getLong(gMaxValue);
	}
}
