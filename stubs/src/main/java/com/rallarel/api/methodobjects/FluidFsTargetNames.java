// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * An iSCSI target name of a FluidFS iSCSI portal, with its group tag.
 */
public class FluidFsTargetNames extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gTargetName = new StringApiAttribute("TargetName");
	public static final LongApiAttribute gGroupTag = new LongApiAttribute("GroupTag");

	public FluidFsTargetNames() {
	}

	public String getTargetName() {
		return getAttributeValue(gTargetName);
	}

	public void setTargetName(String value) {
		setAttributeValue(gTargetName, value);
	}

	public void setGroupTag(long value) {
		setAttributeValue(gGroupTag, Long.valueOf(value));
	}
}
