// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

/** One label and value of a FRU ticket. */
public class ScFruTicketData extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gLabel = new StringApiAttribute("Label");
	public static final StringApiAttribute gValue = new StringApiAttribute("Value");
	public static final LongApiAttribute gTicketId = new LongApiAttribute("TicketId");

	public ScFruTicketData() {
	}

	public String getLabel() {
		return getAttributeValue(gLabel);
	}

	public String getValue() {
		return getAttributeValue(gValue);
	}
}
