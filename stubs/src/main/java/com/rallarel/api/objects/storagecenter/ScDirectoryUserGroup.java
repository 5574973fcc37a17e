// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.methodobjects.DirectoryUserGroup;
import com.rallarel.api.types.GetListFilter;

/** A directory group given access to a StorageCenter, with the user groups associated with it. */
public class ScDirectoryUserGroup extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDirectoryEntity = new StringApiAttribute("DirectoryEntity");
	public static final StringApiAttribute gGroupContext = new StringApiAttribute("GroupContext");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final EnumApiAttribute<UserPrivilegeEnum> gPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("Privilege", UserPrivilegeEnum.class);
	public static final InstanceArrayApiAttribute<ScUserGroup> gUserGroups = new InstanceArrayApiAttribute<ScUserGroup>("UserGroups", ScUserGroup.class);

	public ScDirectoryUserGroup() {
	}

	public String getDirectoryEntity() {
		return getAttributeValue(gDirectoryEntity);
	}

	public String getGroupContext() {
		return getAttributeValue(gGroupContext);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public UserPrivilegeEnum getPrivilege() {
		return getAttributeValue(gPrivilege);
	}

	/** The objects of this type on the StorageCenter with the serial number. */
	public static ScDirectoryUserGroup[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScDirectoryUserGroup.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)));
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScDirectoryUserGroupModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScDirectoryUserGroupModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScDirectoryUserGroupDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScDirectoryUserGroupDeleteMethod(service, getInstanceId());
	}

	/** A method that associates the user group with this directory group. */
	public ScDirectoryUserGroupAssociateUserGroupMethod getAssociateUserGroupMethod(RallarelApiService service, ScUserGroup userGroup) {
		ScDirectoryUserGroupAssociateUserGroupMethod method = new ScDirectoryUserGroupAssociateUserGroupMethod(service, getInstanceId());
		method.setUserGroup(userGroup);
		return method;
	}

	/** A method that ends the association of the user group with this directory group. */
	public ScDirectoryUserGroupDissociateUserGroupMethod getDissociateUserGroupMethod(RallarelApiService service, ScUserGroup userGroup) {
		ScDirectoryUserGroupDissociateUserGroupMethod method = new ScDirectoryUserGroupDissociateUserGroupMethod(service, getInstanceId());
		method.setUserGroup(userGroup);
		return method;
	}

	/** The user groups associated with this directory group. */
	public ScUserGroup[] getAssociatedUserGroupList(RallarelApiService service) throws RallarelApiMethodException {
		return ScUserGroup.fetchAll(service, ScUserGroup.class, getAttributeValue(gUserGroups));
	}

	/** Associates the user group with this directory group. */
	public void runAssociateUserGroup(RallarelApiService service, ScUserGroup userGroup) throws RallarelApiMethodException {
		getAssociateUserGroupMethod(service, userGroup).runMethod();
	}

	/** Ends the association of the user group with this directory group. */
	public void runDissociateUserGroup(RallarelApiService service, ScUserGroup userGroup) throws RallarelApiMethodException {
		getDissociateUserGroupMethod(service, userGroup).runMethod();
	}

	/** A method that creates a directory user group on the StorageCenter with the privilege. */
	public static ScDirectoryUserGroupCreateMethod getCreateMethod(RallarelApiService service, DirectoryUserGroup directoryGroup, UserPrivilegeEnum privilege, StorageCenter storageCenter) {
		ScDirectoryUserGroupCreateMethod method = new ScDirectoryUserGroupCreateMethod(service, storageCenter.getInstanceId());
		method.setAttributeValue(ScDirectoryUserGroupCreateMethod.gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
		if (directoryGroup != null) {
			method.getValues().putAll(directoryGroup.getValues());
		}
		method.setPrivilege(privilege);
		return method;
	}

	public static class ScDirectoryUserGroupCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<UserPrivilegeEnum> gPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("Privilege", UserPrivilegeEnum.class);
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScDirectoryUserGroupCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setPrivilege(UserPrivilegeEnum value) {
			setAttributeValue(gPrivilege, value);
		}
	}

	public static class ScDirectoryUserGroupDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDirectoryUserGroupDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScDirectoryUserGroupModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<UserPrivilegeEnum> gPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("Privilege", UserPrivilegeEnum.class);

		public ScDirectoryUserGroupModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScDirectoryUserGroupAssociateUserGroupMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScUserGroup> gUserGroup = new InstanceApiAttribute<ScUserGroup>("UserGroup", ScUserGroup.class);

		public ScDirectoryUserGroupAssociateUserGroupMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUserGroup(ScUserGroup value) {
			setAttributeValue(gUserGroup, value == null ? null : new RallarelApiObjectInstance<ScUserGroup>(value));
		}
	}

	public static class ScDirectoryUserGroupDissociateUserGroupMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScUserGroup> gUserGroup = new InstanceApiAttribute<ScUserGroup>("UserGroup", ScUserGroup.class);

		public ScDirectoryUserGroupDissociateUserGroupMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUserGroup(ScUserGroup value) {
			setAttributeValue(gUserGroup, value == null ? null : new RallarelApiObjectInstance<ScUserGroup>(value));
		}
	}
}
