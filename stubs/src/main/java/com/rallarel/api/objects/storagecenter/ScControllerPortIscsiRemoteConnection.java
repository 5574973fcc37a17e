// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.StringApiAttribute;

/** A remote iSCSI port a controller port sees. */
public class ScControllerPortIscsiRemoteConnection extends ScControllerPortRemoteConnection {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAlias = new StringApiAttribute("Alias");
	public static final StringApiAttribute gIpv4Addresses = new StringApiAttribute("Ipv4Addresses");
	public static final StringApiAttribute gIscsiName = new StringApiAttribute("IscsiName");
	public static final StringApiAttribute gTcpPorts = new StringApiAttribute("TcpPorts");

	public ScControllerPortIscsiRemoteConnection() {
	}
}
