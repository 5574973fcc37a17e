// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;

/** A remote SAS port a controller port sees. */
public class ScControllerPortSasRemoteConnection extends ScControllerPortRemoteConnection {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gNodeName = new StringApiAttribute("NodeName");
	public static final LongApiAttribute gPortId = new LongApiAttribute("PortId");

	public ScControllerPortSasRemoteConnection() {
	}
}
