// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A group a FluidFS local user is a member of: its name and SID.
 */
public class FluidFsGroupMembership extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gGroupName = new StringApiAttribute("GroupName");
	public static final StringApiAttribute gSid = new StringApiAttribute("Sid");

	public FluidFsGroupMembership() {
	}

	public String getGroupName() {
		return getAttributeValue(gGroupName);
	}

	public void setGroupName(String value) {
		setAttributeValue(gGroupName, value);
	}

	public String getSid() {
		return getAttributeValue(gSid);
	}

	public void setSid(String value) {
		setAttributeValue(gSid, value);
	}
}
