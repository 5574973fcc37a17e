// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/** A temperature sensor of an enclosure, with its thresholds and extremes. */
public class ScEnclosureTemperatureSensor extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gCurrentTemperature = new LongApiAttribute("CurrentTemperature");
	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gLocation = new StringApiAttribute("Location");
	public static final LongApiAttribute gLowerCriticalThreshold = new LongApiAttribute("LowerCriticalThreshold");
	public static final LongApiAttribute gLowerWarningThreshold = new LongApiAttribute("LowerWarningThreshold");
	public static final LongApiAttribute gMaxDetectedTemperature = new LongApiAttribute("MaxDetectedTemperature");
	public static final DateTimeApiAttribute gMaxDetectedTemperatureTime = new DateTimeApiAttribute("MaxDetectedTemperatureTime");
	public static final LongApiAttribute gMinDetectedTemperature = new LongApiAttribute("MinDetectedTemperature");
	public static final DateTimeApiAttribute gMinDetectedTemperatureTime = new DateTimeApiAttribute("MinDetectedTemperatureTime");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gSwapDetected = new StringApiAttribute("SwapDetected");
	public static final LongApiAttribute gUpperCriticalThreshold = new LongApiAttribute("UpperCriticalThreshold");
	public static final LongApiAttribute gUpperWarningThreshold = new LongApiAttribute("UpperWarningThreshold");

	public ScEnclosureTemperatureSensor() {
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	/** A method that clears the swap-detected flag. */
	public ScEnclosureTemperatureSensorRequestSwapClearMethod getRequestSwapClearMethod(RallarelApiService service) {
		return new ScEnclosureTemperatureSensorRequestSwapClearMethod(service, getInstanceId());
	}

	/** A method that clears the recorded minimum and maximum temperatures. */
	public ScEnclosureTemperatureSensorRequestMinMaxClearMethod getRequestMinMaxClearMethod(RallarelApiService service) {
		return new ScEnclosureTemperatureSensorRequestMinMaxClearMethod(service, getInstanceId());
	}

	public static class ScEnclosureTemperatureSensorRequestMinMaxClearMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosureTemperatureSensorRequestMinMaxClearMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScEnclosureTemperatureSensorRequestSwapClearMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosureTemperatureSensorRequestSwapClearMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
