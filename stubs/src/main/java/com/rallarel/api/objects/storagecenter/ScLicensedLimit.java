// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

/** A limit of a StorageCenter's licence. */
public class ScLicensedLimit extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gLimit = new LongApiAttribute("Limit");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");

	public ScLicensedLimit() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public long getLimit() {
		return getLong(gLimit);
	}

	public String getName() {
		return getAttributeValue(gName);
	}
}
