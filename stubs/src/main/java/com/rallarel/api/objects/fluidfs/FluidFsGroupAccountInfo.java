// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.methodobjects.FluidFsUsers;

/**
 * A Fluid FS cluster's group account info.
 */
public class FluidFsGroupAccountInfo extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<FluidFsUsers> gDomainGroups = new MethodObjectArrayApiAttribute<FluidFsUsers>("DomainGroups", FluidFsUsers.class);
	public static final MethodObjectArrayApiAttribute<FluidFsUsers> gDomainUsers = new MethodObjectArrayApiAttribute<FluidFsUsers>("DomainUsers", FluidFsUsers.class);
	public static final MethodObjectArrayApiAttribute<FluidFsUsers> gLocalUsers = new MethodObjectArrayApiAttribute<FluidFsUsers>("LocalUsers", FluidFsUsers.class);
	public static final StringApiAttribute gSid = new StringApiAttribute("Sid");
	public static final StringApiAttribute gGroupName = new StringApiAttribute("GroupName");

	public FluidFsGroupAccountInfo() {
	}

	public FluidFsUsers[] getDomainGroups() {
		return FluidFsValues.toArray(FluidFsUsers.class, getAttributeValue(gDomainGroups));
	}

	public FluidFsUsers[] getDomainUsers() {
		return FluidFsValues.toArray(FluidFsUsers.class, getAttributeValue(gDomainUsers));
	}

	public FluidFsUsers[] getLocalUsers() {
		return FluidFsValues.toArray(FluidFsUsers.class, getAttributeValue(gLocalUsers));
	}

	public String getSid() {
		return getAttributeValue(gSid);
	}
}
