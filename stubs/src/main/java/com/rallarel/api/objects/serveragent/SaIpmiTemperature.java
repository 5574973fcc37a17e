// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import java.util.Date;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class SaIpmiTemperature extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final IntApiAttribute gCriticalLowerThreshold = new IntApiAttribute("CriticalLowerThreshold");
	public static final IntApiAttribute gCriticalUpperThreshold = new IntApiAttribute("CriticalUpperThreshold");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gPresent = new BooleanApiAttribute("Present");
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final IntApiAttribute gValue = new IntApiAttribute("Value");
	public static final IntApiAttribute gWarningLowerThreshold = new IntApiAttribute("WarningLowerThreshold");
	public static final IntApiAttribute gWarningUpperThreshold = new IntApiAttribute("WarningUpperThreshold");

	public SaIpmiTemperature() {
	}

	public int getCriticalLowerThreshold() {
		return getInt(gCriticalLowerThreshold);
	}

	public int getCriticalUpperThreshold() {
		return getInt(gCriticalUpperThreshold);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public boolean isPresent() {
		return getBoolean(gPresent);
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public int getValue() {
		return getInt(gValue);
	}

	public int getWarningLowerThreshold() {
		return getInt(gWarningLowerThreshold);
	}

	public int getWarningUpperThreshold() {
		return getInt(gWarningUpperThreshold);
	}
}
