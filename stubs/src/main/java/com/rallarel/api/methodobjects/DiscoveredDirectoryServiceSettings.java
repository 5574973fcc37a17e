// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * The directory service settings a StorageCenter found on its network.
 */
public class DiscoveredDirectoryServiceSettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gBaseDn = new StringApiAttribute("BaseDn");
	public static final LongApiAttribute gConnectionTimeout = new LongApiAttribute("ConnectionTimeout");
	public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
	public static final StringApiAttribute gKdcHostname = new StringApiAttribute("KdcHostname");
	public static final StringApiAttribute gKerberosDomainRealm = new StringApiAttribute("KerberosDomainRealm");
	public static final StringApiAttribute gStorageCenterHostname = new StringApiAttribute("StorageCenterHostname");
	public static final StringApiAttribute gUri = new StringApiAttribute("Uri");

	public DiscoveredDirectoryServiceSettings() {
	}

	public String getBaseDn() {
		return getAttributeValue(gBaseDn);
	}

	public long getConnectionTimeout() {
		return getLong(gConnectionTimeout);
	}

	public String getDomain() {
		return getAttributeValue(gDomain);
	}

	public String getKdcHostname() {
		return getAttributeValue(gKdcHostname);
	}

	public String getKerberosDomainRealm() {
		return getAttributeValue(gKerberosDomainRealm);
	}

	public String getStorageCenterHostname() {
		return getAttributeValue(gStorageCenterHostname);
	}

	public String getUri() {
		return getAttributeValue(gUri);
	}
}
