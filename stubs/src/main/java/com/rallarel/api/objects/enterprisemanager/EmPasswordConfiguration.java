// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * The password rules of the Data Collector's users.
 */
public class EmPasswordConfiguration extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final LongApiAttribute gMinLength = new LongApiAttribute("MinLength");

	public EmPasswordConfiguration() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public long getMinLength() {
		return getLong(gMinLength);
	}

	/** The EmPasswordConfiguration of the Data Collector (null when it has none). */
	public static EmPasswordConfiguration get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmPasswordConfiguration.class, null);
	}
}
