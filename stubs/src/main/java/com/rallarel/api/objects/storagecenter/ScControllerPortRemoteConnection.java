// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;

/** A remote port (of a server or another StorageCenter) a controller port sees. */
public class ScControllerPortRemoteConnection extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gRole = new StringApiAttribute("Role");
	public static final StringApiAttribute gServer = new StringApiAttribute("Server");
	public static final StringApiAttribute gWwn = new StringApiAttribute("Wwn");
	public static final InstanceApiAttribute<ScControllerPort> gControllerPort = new InstanceApiAttribute<ScControllerPort>("ControllerPort", ScControllerPort.class);

	public ScControllerPortRemoteConnection() {
	}

	public String getWwn() {
		return getAttributeValue(gWwn);
	}
}
