// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScControllerPortLocation;

/**
 * A change to a controller port location during a hardware swap: the option chosen for it.
 */
public class ScControllerPortChange extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScControllerPortLocation> gControllerPortLocation = new InstanceApiAttribute<ScControllerPortLocation>("ControllerPortLocation", ScControllerPortLocation.class);
	public static final MethodObjectApiAttribute<ScControllerPortOption> gControllerPortOption = new MethodObjectApiAttribute<ScControllerPortOption>("ControllerPortOption", ScControllerPortOption.class);

	public ScControllerPortChange() {
	}

	public void setControllerPortLocation(ScControllerPortLocation value) {
		setAttributeValue(gControllerPortLocation, value == null ? null : value.<ScControllerPortLocation>getInstance());
	}

	public void setControllerPortLocation(RallarelApiObjectInstance<ScControllerPortLocation> value) {
		setAttributeValue(gControllerPortLocation, value);
	}

	public void setControllerPortOption(ScControllerPortOption value) {
		setAttributeValue(gControllerPortOption, value);
	}
}
