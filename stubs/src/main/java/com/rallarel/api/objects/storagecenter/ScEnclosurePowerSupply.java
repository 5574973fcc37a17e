// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/** A power supply of an enclosure. */
public class ScEnclosurePowerSupply extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAcFailure = new StringApiAttribute("AcFailure");
	public static final StringApiAttribute gDcFailure = new StringApiAttribute("DcFailure");
	public static final StringApiAttribute gDcOvervoltage = new StringApiAttribute("DcOvervoltage");
	public static final StringApiAttribute gDcUndervoltage = new StringApiAttribute("DcUndervoltage");
	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final StringApiAttribute gHighTemperatureFailure = new StringApiAttribute("HighTemperatureFailure");
	public static final StringApiAttribute gHighTemperatureWarning = new StringApiAttribute("HighTemperatureWarning");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gPosition = new LongApiAttribute("Position");
	public static final StringApiAttribute gSwapDetected = new StringApiAttribute("SwapDetected");

	public ScEnclosurePowerSupply() {
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getPosition() {
		return getLong(gPosition);
	}

	/** A method that clears the swap-detected flag. */
	public ScEnclosurePowerSupplyRequestSwapClearMethod getRequestSwapClearMethod(RallarelApiService service) {
		return new ScEnclosurePowerSupplyRequestSwapClearMethod(service, getInstanceId());
	}

	/** A method that clears the DC undervoltage flag. */
	public ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod getRequestDCUndervoltageClearMethod(RallarelApiService service) {
		return new ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod(service, getInstanceId());
	}

	public static class ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScEnclosurePowerSupplyRequestSwapClearMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosurePowerSupplyRequestSwapClearMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
