// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/** A cooling fan sensor of an enclosure. */
public class ScEnclosureCoolingFanSensor extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gLocation = new StringApiAttribute("Location");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gPosition = new LongApiAttribute("Position");
	public static final StringApiAttribute gSpeed = new StringApiAttribute("Speed");
	public static final StringApiAttribute gSwapDetected = new StringApiAttribute("SwapDetected");

	public ScEnclosureCoolingFanSensor() {
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getLocation() {
		return getAttributeValue(gLocation);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getPosition() {
		return getLong(gPosition);
	}

	/** A method that clears the swap-detected flag. */
	public ScEnclosureCoolingFanSensorRequestSwapClearMethod getRequestSwapClearMethod(RallarelApiService service) {
		return new ScEnclosureCoolingFanSensorRequestSwapClearMethod(service, getInstanceId());
	}

	public static class ScEnclosureCoolingFanSensorRequestSwapClearMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosureCoolingFanSensorRequestSwapClearMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
