// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FluidFsExportToEnum;
import com.rallarel.api.enums.FluidFsTrustUsersEnum;

/**
 * Who an NFS export is open to (all clients, one client, a network), read-write or not, and which users it trusts.
 */
public class FluidFsAccessDetails extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsExportToEnum> gExportTo = new EnumApiAttribute<FluidFsExportToEnum>("ExportTo", FluidFsExportToEnum.class);
	public static final StringApiAttribute gExportToClients = new StringApiAttribute("ExportToClients");
	public static final IntApiAttribute gExportToPrefix = new IntApiAttribute("ExportToPrefix");
	public static final IpAddressApiAttribute gExportToNetmask = new IpAddressApiAttribute("ExportToNetmask");
	public static final BooleanApiAttribute gReadWrite = new BooleanApiAttribute("ReadWrite");
	public static final EnumApiAttribute<FluidFsTrustUsersEnum> gTrustUsers = new EnumApiAttribute<FluidFsTrustUsersEnum>("TrustUsers", FluidFsTrustUsersEnum.class);

	public FluidFsAccessDetails() {
	}

	public FluidFsExportToEnum getExportTo() {
		return getAttributeValue(gExportTo);
	}

	public void setExportTo(FluidFsExportToEnum value) {
		setAttributeValue(gExportTo, value);
	}

	public String getExportToClients() {
		return getAttributeValue(gExportToClients);
	}

	public void setExportToClients(String value) {
		setAttributeValue(gExportToClients, value);
	}

	public int getExportToPrefix() {
		return getInt(gExportToPrefix);
	}

	public void setExportToPrefix(int value) {
		setAttributeValue(gExportToPrefix, Integer.valueOf(value));
	}

	public String getExportToNetmask() {
		return getAttributeValue(gExportToNetmask);
	}

	public void setExportToNetmask(String value) {
		setAttributeValue(gExportToNetmask, value);
	}

	public boolean isReadWrite() {
		return getBoolean(gReadWrite);
	}

	public void setReadWrite(boolean value) {
		setAttributeValue(gReadWrite, Boolean.valueOf(value));
	}

	public FluidFsTrustUsersEnum getTrustUsers() {
		return getAttributeValue(gTrustUsers);
	}

	public void setTrustUsers(FluidFsTrustUsersEnum value) {
		setAttributeValue(gTrustUsers, value);
	}
}
