// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import java.util.Date;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class SaIpmiVoltage extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final DoubleApiAttribute gCriticalLowerThreshold = new DoubleApiAttribute("CriticalLowerThreshold");
	public static final DoubleApiAttribute gCriticalUpperThreshold = new DoubleApiAttribute("CriticalUpperThreshold");
	public static final BooleanApiAttribute gDiscrete = new BooleanApiAttribute("Discrete");
	public static final BooleanApiAttribute gFailed = new BooleanApiAttribute("Failed");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gPresent = new BooleanApiAttribute("Present");
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final DoubleApiAttribute gValue = new DoubleApiAttribute("Value");
	public static final DoubleApiAttribute gWarningLowerThreshold = new DoubleApiAttribute("WarningLowerThreshold");
	public static final DoubleApiAttribute gWarningUpperThreshold = new DoubleApiAttribute("WarningUpperThreshold");

	public SaIpmiVoltage() {
	}

	public double getCriticalLowerThreshold() {
		return getDouble(gCriticalLowerThreshold);
	}

	public double getCriticalUpperThreshold() {
		return getDouble(gCriticalUpperThreshold);
	}

	public boolean isDiscrete() {
		return getBoolean(gDiscrete);
	}

	public boolean isFailed() {
		return getBoolean(gFailed);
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

	public double getValue() {
		return getDouble(gValue);
	}

	public double getWarningLowerThreshold() {
		return getDouble(gWarningLowerThreshold);
	}

	public double getWarningUpperThreshold() {
		return getDouble(gWarningUpperThreshold);
	}
}
