// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.SessionTimeoutEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.types.GetListFilter;
import java.util.ArrayList;
import java.util.List;

/** A user of a StorageCenter. */
public class ScUser extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gBusinessPhone = new StringApiAttribute("BusinessPhone");
	public static final StringApiAttribute gCreatedBy = new StringApiAttribute("CreatedBy");
	public static final BooleanApiAttribute gCreatedByGroupLogIn = new BooleanApiAttribute("CreatedByGroupLogIn");
	public static final DateTimeApiAttribute gDateCreated = new DateTimeApiAttribute("DateCreated");
	public static final DateTimeApiAttribute gDateUpdated = new DateTimeApiAttribute("DateUpdated");
	public static final StringApiAttribute gDepartment = new StringApiAttribute("Department");
	public static final BooleanApiAttribute gDirectoryUser = new BooleanApiAttribute("DirectoryUser");
	public static final StringApiAttribute gDistinguishedName = new StringApiAttribute("DistinguishedName");
	public static final StringApiAttribute gEmailAddress = new StringApiAttribute("EmailAddress");
	public static final StringApiAttribute gEmailAddress2 = new StringApiAttribute("EmailAddress2");
	public static final StringApiAttribute gEmailAddress3 = new StringApiAttribute("EmailAddress3");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringApiAttribute gHomePhone = new StringApiAttribute("HomePhone");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gLocation = new StringApiAttribute("Location");
	public static final BooleanApiAttribute gLocked = new BooleanApiAttribute("Locked");
	public static final StringApiAttribute gMobilePhone = new StringApiAttribute("MobilePhone");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final EnumApiAttribute<LanguageLocaleEnum> gPreferredLanguage = new EnumApiAttribute<LanguageLocaleEnum>("PreferredLanguage", LanguageLocaleEnum.class);
	public static final EnumApiAttribute<UserPrivilegeEnum> gPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("Privilege", UserPrivilegeEnum.class);
	public static final StringApiAttribute gRealName = new StringApiAttribute("RealName");
	public static final EnumApiAttribute<SessionTimeoutEnum> gSessionTimeout = new EnumApiAttribute<SessionTimeoutEnum>("SessionTimeout", SessionTimeoutEnum.class);
	public static final StringApiAttribute gTitle = new StringApiAttribute("Title");
	public static final StringApiAttribute gUpdatedBy = new StringApiAttribute("UpdatedBy");
	public static final BooleanApiAttribute gDeleted = new BooleanApiAttribute("Deleted");

	public ScUser() {
	}

	public String getBusinessPhone() {
		return getAttributeValue(gBusinessPhone);
	}

	public boolean isCreatedByGroupLogIn() {
		return getBoolean(gCreatedByGroupLogIn);
	}

	public String getDepartment() {
		return getAttributeValue(gDepartment);
	}

	public boolean isDirectoryUser() {
		return getBoolean(gDirectoryUser);
	}

	public String getDistinguishedName() {
		return getAttributeValue(gDistinguishedName);
	}

	public String getEmailAddress() {
		return getAttributeValue(gEmailAddress);
	}

	public String getEmailAddress2() {
		return getAttributeValue(gEmailAddress2);
	}

	public String getEmailAddress3() {
		return getAttributeValue(gEmailAddress3);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String getHomePhone() {
		return getAttributeValue(gHomePhone);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getLocation() {
		return getAttributeValue(gLocation);
	}

	public boolean isLocked() {
		return getBoolean(gLocked);
	}

	public String getMobilePhone() {
		return getAttributeValue(gMobilePhone);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public LanguageLocaleEnum getPreferredLanguage() {
		return getAttributeValue(gPreferredLanguage);
	}

	public UserPrivilegeEnum getPrivilege() {
		return getAttributeValue(gPrivilege);
	}

	public String getRealName() {
		return getAttributeValue(gRealName);
	}

	public SessionTimeoutEnum getSessionTimeout() {
		return getAttributeValue(gSessionTimeout);
	}

	public String getTitle() {
		return getAttributeValue(gTitle);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScUserModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScUserModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScUserDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScUserDeleteMethod(service, getInstanceId());
	}

	/** A method that unlocks this user. */
	public ScUserUnlockMethod getUnlockMethod(RallarelApiService service) {
		return new ScUserUnlockMethod(service, getInstanceId());
	}

	/** A method that sets this user's password. */
	public ScUserChangePasswordMethod getChangePasswordMethod(RallarelApiService service, String password) {
		ScUserChangePasswordMethod method = new ScUserChangePasswordMethod(service, getInstanceId());
		method.setPassword(password);
		return method;
	}

	/** A method that adds this user to the group. */
	public ScUserAddToGroupMethod getAddToGroupMethod(RallarelApiService service, ScUserGroup userGroup) {
		ScUserAddToGroupMethod method = new ScUserAddToGroupMethod(service, getInstanceId());
		method.setUserGroup(userGroup);
		return method;
	}

	/** A method that removes this user from the group. */
	public ScUserRemoveFromGroupMethod getRemoveFromGroupMethod(RallarelApiService service, ScUserGroup userGroup) {
		ScUserRemoveFromGroupMethod method = new ScUserRemoveFromGroupMethod(service, getInstanceId());
		method.setUserGroup(userGroup);
		return method;
	}

	/** The user groups this user is in. */
	public ScUserGroup[] getGroupList(RallarelApiService service) throws RallarelApiMethodException {
		List<ScUserGroup> list = new ArrayList<ScUserGroup>();
		for (ScUserGroup group : listObjects(service, ScUserGroup.class, new GetListFilter().addAttributeFilter(ScUserGroup.gScSerialNumber, Long.valueOf(getScSerialNumber())))) {
			if (ScUserGroup.refersTo(group.getAttributeValue(ScUserGroup.gUsers), this)) {
				list.add(group);
			}
		}
		return toArray(ScUserGroup.class, list);
	}

	/** This user's preferences (they have the user's instance id). */
	public ScUserPreferences getUserPreferences(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, ScUserPreferences.class, getInstanceId());
	}

	/** The users deleted from the StorageCenter with the serial number (which can be restored). */
	public static ScUser[] runGetDeletedList(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScUser.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)).addAttributeFilter(gDeleted, Boolean.TRUE));
	}

	/** A method that restores the deleted user of the name on the StorageCenter. */
	public static ScUserRestoreMethod getRestoreMethod(RallarelApiService service, String name, StorageCenter storageCenter) {
		ScUserRestoreMethod method = new ScUserRestoreMethod(service, storageCenter.getInstanceId());
		method.setName(name);
		return method;
	}

	public static class ScUserChangePasswordMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");

		public ScUserChangePasswordMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}
	}

	public static class ScUserCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gBusinessPhone = new StringApiAttribute("BusinessPhone");
		public static final StringApiAttribute gDepartment = new StringApiAttribute("Department");
		public static final StringApiAttribute gDistinguishedName = new StringApiAttribute("DistinguishedName");
		public static final StringApiAttribute gHomePhone = new StringApiAttribute("HomePhone");
		public static final StringApiAttribute gLocation = new StringApiAttribute("Location");
		public static final StringApiAttribute gMobilePhone = new StringApiAttribute("MobilePhone");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final EnumApiAttribute<UserPrivilegeEnum> gPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("Privilege", UserPrivilegeEnum.class);
		public static final StringApiAttribute gRealName = new StringApiAttribute("RealName");
		public static final EnumApiAttribute<SessionTimeoutEnum> gSessionTimeout = new EnumApiAttribute<SessionTimeoutEnum>("SessionTimeout", SessionTimeoutEnum.class);
		public static final StringApiAttribute gTitle = new StringApiAttribute("Title");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScUserCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScUserCreateMethod(RallarelApiService service, String name, String password, UserPrivilegeEnum privilege, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
			setAttributeValue(gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
			setName(name);
			setPassword(password);
			setPrivilege(privilege);
		}

		public UserPrivilegeEnum getPrivilege() {
			return getAttributeValue(gPrivilege);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}

		public void setPrivilege(UserPrivilegeEnum value) {
			setAttributeValue(gPrivilege, value);
		}
	}

	public static class ScUserDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScUserDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScUserGrantAccessToDirectoryUserMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gDistinguishedName = new StringApiAttribute("DistinguishedName");
		public static final EnumApiAttribute<UserPrivilegeEnum> gPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("Privilege", UserPrivilegeEnum.class);
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public ScUserGrantAccessToDirectoryUserMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScUserGrantAccessToDirectoryUserMethod(RallarelApiService service, String distinguishedName, String name, UserPrivilegeEnum privilege, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
			setAttributeValue(gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
			setDistinguishedName(distinguishedName);
			setName(name);
			setPrivilege(privilege);
		}

		public String getDistinguishedName() {
			return getAttributeValue(gDistinguishedName);
		}

		public UserPrivilegeEnum getPrivilege() {
			return getAttributeValue(gPrivilege);
		}

		public void setDistinguishedName(String value) {
			setAttributeValue(gDistinguishedName, value);
		}

		public void setPrivilege(UserPrivilegeEnum value) {
			setAttributeValue(gPrivilege, value);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}
	}

	public static class ScUserModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gBusinessPhone = new StringApiAttribute("BusinessPhone");
		public static final StringApiAttribute gDepartment = new StringApiAttribute("Department");
		public static final StringApiAttribute gEmailAddress = new StringApiAttribute("EmailAddress");
		public static final StringApiAttribute gEmailAddress2 = new StringApiAttribute("EmailAddress2");
		public static final StringApiAttribute gEmailAddress3 = new StringApiAttribute("EmailAddress3");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringApiAttribute gHomePhone = new StringApiAttribute("HomePhone");
		public static final StringApiAttribute gLocation = new StringApiAttribute("Location");
		public static final StringApiAttribute gMobilePhone = new StringApiAttribute("MobilePhone");
		public static final EnumApiAttribute<UserPrivilegeEnum> gPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("Privilege", UserPrivilegeEnum.class);
		public static final StringApiAttribute gRealName = new StringApiAttribute("RealName");
		public static final EnumApiAttribute<SessionTimeoutEnum> gSessionTimeout = new EnumApiAttribute<SessionTimeoutEnum>("SessionTimeout", SessionTimeoutEnum.class);
		public static final StringApiAttribute gTitle = new StringApiAttribute("Title");
		public static final EnumApiAttribute<LanguageLocaleEnum> gPreferredLanguage = new EnumApiAttribute<LanguageLocaleEnum>("PreferredLanguage", LanguageLocaleEnum.class);

		public ScUserModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setPreferredLanguage(LanguageLocaleEnum value) {
			setAttributeValue(gPreferredLanguage, value);
		}
	}

	public static class ScUserUnlockMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScUserUnlockMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScUserAddToGroupMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScUserGroup> gUserGroup = new InstanceApiAttribute<ScUserGroup>("UserGroup", ScUserGroup.class);

		public ScUserAddToGroupMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUserGroup(ScUserGroup value) {
			setAttributeValue(gUserGroup, value == null ? null : new RallarelApiObjectInstance<ScUserGroup>(value));
		}
	}

	public static class ScUserRemoveFromGroupMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScUserGroup> gUserGroup = new InstanceApiAttribute<ScUserGroup>("UserGroup", ScUserGroup.class);

		public ScUserRemoveFromGroupMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUserGroup(ScUserGroup value) {
			setAttributeValue(gUserGroup, value == null ? null : new RallarelApiObjectInstance<ScUserGroup>(value));
		}
	}

	public static class ScUserRestoreMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public ScUserRestoreMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}
	}
}
