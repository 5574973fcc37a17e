// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An iSCSI portal of a FluidFS cluster: its address, description and target names.
 */
public class FluidFsIscsiPortals extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final IpAddressApiAttribute gIpv4Address = new IpAddressApiAttribute("Ipv4Address");
	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final MethodObjectArrayApiAttribute<FluidFsTargetNames> gTargetNames = new MethodObjectArrayApiAttribute<FluidFsTargetNames>("TargetNames", FluidFsTargetNames.class);

	public FluidFsIscsiPortals() {
	}

	public String getIpv4Address() {
		return getAttributeValue(gIpv4Address);
	}

	public void setIpv4Address(String value) {
		setAttributeValue(gIpv4Address, value);
	}

	public String getDescription() {
		return getAttributeValue(gDescription);
	}

	public void setDescription(String value) {
		setAttributeValue(gDescription, value);
	}

	public FluidFsTargetNames[] getTargetNames() {
		return toArray(FluidFsTargetNames.class, getAttributeValue(gTargetNames));
	}

	public void setTargetNames(FluidFsTargetNames[] values) {
		setAttributeValue(gTargetNames, values == null ? null : new ArrayList<FluidFsTargetNames>(Arrays.asList(values)));
	}
}
