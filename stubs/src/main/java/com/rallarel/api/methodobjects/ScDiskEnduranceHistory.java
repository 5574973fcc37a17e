// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import java.util.Date;

/**
 * A sample of a disk's remaining endurance (percent) at a time.
 */
public class ScDiskEnduranceHistory extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final LongApiAttribute gEndurance = new LongApiAttribute("Endurance");

	public ScDiskEnduranceHistory() {
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public long getEndurance() {
		return getLong(gEndurance);
	}
}
