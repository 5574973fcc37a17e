// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FluidFsPermTypeEnumEnum;
import com.rallarel.api.enums.FluidFsPermissionEnumEnum;

/**
 * A share-level permission of a FluidFS SMB share: the account (SID), the permission and allow or deny.
 */
public class FluidFsShareLevelPermission extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gSid = new StringApiAttribute("Sid");
	public static final EnumApiAttribute<FluidFsPermTypeEnumEnum> gPermissionType = new EnumApiAttribute<FluidFsPermTypeEnumEnum>("PermissionType", FluidFsPermTypeEnumEnum.class);
	public static final EnumApiAttribute<FluidFsPermissionEnumEnum> gAllowDeny = new EnumApiAttribute<FluidFsPermissionEnumEnum>("AllowDeny", FluidFsPermissionEnumEnum.class);

	public FluidFsShareLevelPermission() {
	}

	public String getSid() {
		return getAttributeValue(gSid);
	}

	public void setSid(String value) {
		setAttributeValue(gSid, value);
	}

	public FluidFsPermTypeEnumEnum getPermissionType() {
		return getAttributeValue(gPermissionType);
	}

	public void setPermissionType(FluidFsPermTypeEnumEnum value) {
		setAttributeValue(gPermissionType, value);
	}

	public FluidFsPermissionEnumEnum getAllowDeny() {
		return getAttributeValue(gAllowDeny);
	}

	public void setAllowDeny(FluidFsPermissionEnumEnum value) {
		setAttributeValue(gAllowDeny, value);
	}
}
