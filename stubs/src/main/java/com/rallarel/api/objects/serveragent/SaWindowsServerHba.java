// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.objects.storagecenter.ScServerHba;

/**
 * An object the Data Collector keeps.
 */
public class SaWindowsServerHba extends SaServerHba {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDriverVersion = new StringApiAttribute("DriverVersion");
	public static final StringApiAttribute gFirmwareVersion = new StringApiAttribute("FirmwareVersion");
	public static final StringApiAttribute gManufacturer = new StringApiAttribute("Manufacturer");
	public static final LongApiAttribute gNpivPhysicalPort = new LongApiAttribute("NpivPhysicalPort");
	public static final BooleanApiAttribute gNpivPort = new BooleanApiAttribute("NpivPort");
	public static final LongApiAttribute gPortSpeed = new LongApiAttribute("PortSpeed");

	public SaWindowsServerHba() {
	}

	public String getDriverVersion() {
		return getAttributeValue(gDriverVersion);
	}

	public String getFirmwareVersion() {
		return getAttributeValue(gFirmwareVersion);
	}

	public String getManufacturer() {
		return getAttributeValue(gManufacturer);
	}

	public long getNpivPhysicalPort() {
		return getLong(gNpivPhysicalPort);
	}

	public boolean isNpivPort() {
		return getBoolean(gNpivPort);
	}

	public long getPortSpeed() {
		return getLong(gPortSpeed);
	}

	/** The Storage Center server HBAs this HBA is. */
	public ScServerHba[] getScServerHbaList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScServerHba.class, getAttributeValue(gScServerHbas));
	}
}
