// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.StatusEnum;

public class ScServerHbaPath extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
	public static final InstanceApiAttribute<ScControllerPort> gControllerPort = new InstanceApiAttribute<ScControllerPort>("ControllerPort", ScControllerPort.class);
	public static final EnumApiAttribute<StatusEnum> gPathStatus = new EnumApiAttribute<StatusEnum>("PathStatus", StatusEnum.class);
	public static final InstanceApiAttribute<ScServerHba> gServerHba = new InstanceApiAttribute<ScServerHba>("ServerHba", ScServerHba.class);

	public RallarelApiObjectInstance<ScController> getController() {
		return getAttributeValue(gController);
	}

	public RallarelApiObjectInstance<ScControllerPort> getControllerPort() {
		return getAttributeValue(gControllerPort);
	}

	public StatusEnum getPathStatus() {
		return getAttributeValue(gPathStatus);
	}

	public void setController(RallarelApiObjectInstance<ScController> value) {
		setAttributeValue(gController, value);
	}

	public void setControllerPort(ScControllerPort value) {
		setAttributeValue(gControllerPort, value == null ? null : value.<ScControllerPort>getInstance());
	}

	public void setPathStatus(StatusEnum value) {
		setAttributeValue(gPathStatus, value);
	}

	public void setServerHba(ScServerHba value) {
		setAttributeValue(gServerHba, value == null ? null : value.<ScServerHba>getInstance());
	}

	public void setScName(String name) {
		setAttributeValue(gScName, name);
	}
}
