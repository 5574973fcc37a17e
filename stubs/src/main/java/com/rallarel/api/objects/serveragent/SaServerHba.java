// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.objects.storagecenter.ScServerHba;

/**
 * An HBA of a server agent's server.
 */
public class SaServerHba extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gModel = new StringApiAttribute("Model");
	public static final StringApiAttribute gPortName = new StringApiAttribute("PortName");
	public static final InstanceArrayApiAttribute<ScServerHba> gScServerHbas = new InstanceArrayApiAttribute<ScServerHba>("ScServerHbas", ScServerHba.class);
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");
	public static final EnumApiAttribute<SaServerTypeEnum> gServerType = new EnumApiAttribute<SaServerTypeEnum>("ServerType", SaServerTypeEnum.class);
	public static final EnumApiAttribute<FrontEndTransportTypeEnum> gType = new EnumApiAttribute<FrontEndTransportTypeEnum>("Type", FrontEndTransportTypeEnum.class);

	public SaServerHba() {
	}

	public String getModel() {
		return getAttributeValue(gModel);
	}

	public void setModel(String value) {
		setAttributeValue(gModel, value);
	}

	public String getPortName() {
		return getAttributeValue(gPortName);
	}

	public void setPortName(String value) {
		setAttributeValue(gPortName, value);
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}

	public SaServerTypeEnum getServerType() {
		return getAttributeValue(gServerType);
	}

	public void setServerType(SaServerTypeEnum value) {
		setAttributeValue(gServerType, value);
	}

	public FrontEndTransportTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public void setType(FrontEndTransportTypeEnum value) {
		setAttributeValue(gType, value);
	}
}
