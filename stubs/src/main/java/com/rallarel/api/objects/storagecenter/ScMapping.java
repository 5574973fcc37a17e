// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;

public class ScMapping extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScControllerPort> gControllerPort = new InstanceApiAttribute<ScControllerPort>("ControllerPort", ScControllerPort.class);
	public static final InstanceApiAttribute<ScExternalDevice> gExternalDevice = new InstanceApiAttribute<ScExternalDevice>("ExternalDevice", ScExternalDevice.class);
	public static final LongApiAttribute gLun = new LongApiAttribute("Lun");
	public static final StringApiAttribute gOperationalState = new StringApiAttribute("OperationalState");
	public static final BooleanApiAttribute gReadOnly = new BooleanApiAttribute("ReadOnly");
	public static final InstanceApiAttribute<ScServer> gServer = new InstanceApiAttribute<ScServer>("Server", ScServer.class);
	public static final InstanceApiAttribute<ScServerHba> gServerHba = new InstanceApiAttribute<ScServerHba>("ServerHba", ScServerHba.class);
	public static final EnumApiAttribute<FrontEndTransportTypeEnum> gTransport = new EnumApiAttribute<FrontEndTransportTypeEnum>("Transport", FrontEndTransportTypeEnum.class);
	public static final InstanceApiAttribute<ScVolume> gVolume = new InstanceApiAttribute<ScVolume>("Volume", ScVolume.class);

	public RallarelApiObjectInstance<ScVolume> getVolume() {
		return getAttributeValue(gVolume);
	}

	public long getVolumeIndex() {
		return ScObjectValues.indexOf(getVolume());
	}

	public long getServerIndex() {
		return ScObjectValues.indexOf(getAttributeValue(gServer));
	}
}
