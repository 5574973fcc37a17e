// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * The Data Collector's licence record, read from it as it is (a record without a key is no licence
 * installed: EmDataCollector.getLicense); nothing here grants one.
 */
public class EmLicense extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gChargeback = new BooleanApiAttribute("Chargeback");
	public static final StringApiAttribute gLicenseKey = new StringApiAttribute("LicenseKey");

	public EmLicense() {
	}

	public boolean isChargeback() {
		return getBoolean(gChargeback);
	}

	public String getLicenseKey() {
		return getAttributeValue(gLicenseKey);
	}

	/** The object's values, one per line, for the log. */
	public String toDebugString() {
		return toShowList();
	}

	/** The licence record of the Data Collector (null when it has none). */
	public static EmLicense get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmLicense.class, null);
	}
}
