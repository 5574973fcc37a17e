// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.AutomatedReportTypeEnum;

/**
 * One report of an automated report run: its type and its index within the run.
 */
public class AutomatedSubReport extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<AutomatedReportTypeEnum> gType = new EnumApiAttribute<AutomatedReportTypeEnum>("Type", AutomatedReportTypeEnum.class);
	public static final LongApiAttribute gSubIndex = new LongApiAttribute("SubIndex");

	public AutomatedSubReport() {
	}

	public AutomatedReportTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public long getSubIndex() {
		return getLong(gSubIndex);
	}
}
