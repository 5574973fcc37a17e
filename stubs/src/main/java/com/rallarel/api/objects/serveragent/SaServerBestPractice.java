// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class SaServerBestPractice extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDetails = new StringApiAttribute("Details");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final BooleanApiAttribute gUserInterventionRequired = new BooleanApiAttribute("UserInterventionRequired");

	public SaServerBestPractice() {
	}

	public String getDetails() {
		return getAttributeValue(gDetails);
	}

	public void setDetails(String value) {
		setAttributeValue(gDetails, value);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public boolean isUserInterventionRequired() {
		return getBoolean(gUserInterventionRequired);
	}

	public void setUserInterventionRequired(boolean value) {
		setAttributeValue(gUserInterventionRequired, Boolean.valueOf(value));
	}
}
