// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.objects.storagecenter.ScServerHba;

/**
 * An object the Data Collector keeps.
 */
public class SaVmWareServerHba extends SaServerHba {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gExtraKey = new StringApiAttribute("ExtraKey");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");

	public SaVmWareServerHba() {
	}

	public String getExtraKey() {
		return getAttributeValue(gExtraKey);
	}

	public void setExtraKey(String value) {
		setAttributeValue(gExtraKey, value);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public void setServerType(SaServerTypeEnum value) {
		setAttributeValue(gServerType, value);
	}

	public void setModel(String value) {
		setAttributeValue(gModel, value);
	}

	public void setType(FrontEndTransportTypeEnum value) {
		setAttributeValue(gType, value);
	}

	public void setPortName(String value) {
		setAttributeValue(gPortName, value);
	}

	/** The Storage Center server HBAs this HBA is. */
	public ScServerHba[] getScServerHbaList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScServerHba.class, getAttributeValue(gScServerHbas));
	}
}
