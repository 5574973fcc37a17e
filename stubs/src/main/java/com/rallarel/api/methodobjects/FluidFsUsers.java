// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A member (user) of a FluidFS local group: domain, account name and SID.
 */
public class FluidFsUsers extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gMemberAccountDomain = new StringApiAttribute("MemberAccountDomain");
	public static final StringApiAttribute gMemberAccountName = new StringApiAttribute("MemberAccountName");
	public static final StringApiAttribute gMemberSid = new StringApiAttribute("MemberSid");

	public FluidFsUsers() {
	}

	public void setMemberAccountDomain(String value) {
		setAttributeValue(gMemberAccountDomain, value);
	}

	public String getMemberAccountName() {
		return getAttributeValue(gMemberAccountName);
	}

	public void setMemberAccountName(String value) {
		setAttributeValue(gMemberAccountName, value);
	}

	public String getMemberSid() {
		return getAttributeValue(gMemberSid);
	}

	public void setMemberSid(String value) {
		setAttributeValue(gMemberSid, value);
	}
}
