// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.types.GetListFilter;
import java.util.ArrayList;
import java.util.List;

/** A user group of a StorageCenter: its users and the folders they may use. */
public class ScUserGroup extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final InstanceArrayApiAttribute<ScUser> gUsers = new InstanceArrayApiAttribute<ScUser>("Users", ScUser.class);
	public static final InstanceArrayApiAttribute<ScDiskFolder> gDiskFolders = new InstanceArrayApiAttribute<ScDiskFolder>("DiskFolders", ScDiskFolder.class);
	public static final InstanceArrayApiAttribute<ScServerFolder> gServerFolders = new InstanceArrayApiAttribute<ScServerFolder>("ServerFolders", ScServerFolder.class);
	public static final InstanceArrayApiAttribute<ScVolumeFolder> gVolumeFolders = new InstanceArrayApiAttribute<ScVolumeFolder>("VolumeFolders", ScVolumeFolder.class);

	public ScUserGroup() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	/** A method that deletes this object. */
	public ScUserGroupDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScUserGroupDeleteMethod(service, getInstanceId());
	}

	/** A method that adds the user to this group. */
	public ScUserGroupAddUserToGroupMethod getAddUserToGroupMethod(RallarelApiService service, ScUser user) {
		ScUserGroupAddUserToGroupMethod method = new ScUserGroupAddUserToGroupMethod(service, getInstanceId());
		method.setUser(user);
		return method;
	}

	/** A method that removes the user from this group. */
	public ScUserGroupRemoveUserFromGroupMethod getRemoveUserFromGroupMethod(RallarelApiService service, ScUser user) {
		ScUserGroupRemoveUserFromGroupMethod method = new ScUserGroupRemoveUserFromGroupMethod(service, getInstanceId());
		method.setUser(user);
		return method;
	}

	/** A method that gives this group access to the disk folder. */
	public ScUserGroupAddDiskFolderMethod getAddDiskFolderMethod(RallarelApiService service, ScDiskFolder diskFolder) {
		ScUserGroupAddDiskFolderMethod method = new ScUserGroupAddDiskFolderMethod(service, getInstanceId());
		method.setDiskFolder(diskFolder);
		return method;
	}

	/** A method that takes the disk folder from this group. */
	public ScUserGroupRemoveDiskFolderMethod getRemoveDiskFolderMethod(RallarelApiService service, ScDiskFolder diskFolder) {
		ScUserGroupRemoveDiskFolderMethod method = new ScUserGroupRemoveDiskFolderMethod(service, getInstanceId());
		method.setDiskFolder(diskFolder);
		return method;
	}

	/** The users in this group. */
	public ScUser[] getUserList(RallarelApiService service) throws RallarelApiMethodException {
		return fetchAll(service, ScUser.class, getAttributeValue(gUsers));
	}

	/** The disk folders this group may use. */
	public ScDiskFolder[] getDiskFolderList(RallarelApiService service) throws RallarelApiMethodException {
		return fetchAll(service, ScDiskFolder.class, getAttributeValue(gDiskFolders));
	}

	/** The server folders this group may use. */
	public ScServerFolder[] getServerFolderList(RallarelApiService service) throws RallarelApiMethodException {
		return fetchAll(service, ScServerFolder.class, getAttributeValue(gServerFolders));
	}

	/** The volume folders this group may use. */
	public ScVolumeFolder[] getVolumeFolderList(RallarelApiService service) throws RallarelApiMethodException {
		return fetchAll(service, ScVolumeFolder.class, getAttributeValue(gVolumeFolders));
	}

	/** The directory groups associated with this group. */
	public ScDirectoryUserGroup[] getDirectoryUserGroupList(RallarelApiService service) throws RallarelApiMethodException {
		List<ScDirectoryUserGroup> list = new ArrayList<ScDirectoryUserGroup>();
		for (ScDirectoryUserGroup group : listObjects(service, ScDirectoryUserGroup.class, new GetListFilter().addAttributeFilter(ScDirectoryUserGroup.gScSerialNumber, Long.valueOf(getScSerialNumber())))) {
			if (refersTo(group.getAttributeValue(ScDirectoryUserGroup.gUserGroups), this)) {
				list.add(group);
			}
		}
		return toArray(ScDirectoryUserGroup.class, list);
	}

	/** Gives this group access to the disk folder. */
	public void runAddDiskFolder(RallarelApiService service, ScDiskFolder diskFolder) throws RallarelApiMethodException {
		getAddDiskFolderMethod(service, diskFolder).runMethod();
	}

	/** Takes the disk folder from this group. */
	public void runRemoveDiskFolder(RallarelApiService service, ScDiskFolder diskFolder) throws RallarelApiMethodException {
		getRemoveDiskFolderMethod(service, diskFolder).runMethod();
	}

	/** The objects the references name, fetched from the service (none for no references). */
	static <T extends RallarelApiObject> T[] fetchAll(RallarelApiService service, Class<T> type, List<RallarelApiObjectInstance<T>> references) throws RallarelApiMethodException {
		List<T> list = new ArrayList<T>();
		if (references != null) {
			for (RallarelApiObjectInstance<T> reference : references) {
				list.add(getObject(service, type, reference.getInstanceId()));
			}
		}
		return toArray(type, list);
	}

	/** Whether one of the references names the object. */
	static boolean refersTo(List<? extends RallarelApiObjectInstance<?>> references, RallarelApiObject object) {
		if (references != null) {
			for (RallarelApiObjectInstance<?> reference : references) {
				if (reference.isInstanceOf(object)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A method that gives this group access to the folder. */
	public ScUserGroupAddVolumeFolderMethod getAddVolumeFolderMethod(RallarelApiService service, ScVolumeFolder folder) {
		ScUserGroupAddVolumeFolderMethod method = new ScUserGroupAddVolumeFolderMethod(service, getInstanceId());
		method.setVolumeFolder(folder);
		return method;
	}

	/** A method that takes the folder from this group. */
	public ScUserGroupRemoveVolumeFolderMethod getRemoveVolumeFolderMethod(RallarelApiService service, ScVolumeFolder folder) {
		ScUserGroupRemoveVolumeFolderMethod method = new ScUserGroupRemoveVolumeFolderMethod(service, getInstanceId());
		method.setVolumeFolder(folder);
		return method;
	}

	/** Gives this group access to the folder. */
	public void runAddVolumeFolder(RallarelApiService service, ScVolumeFolder folder) throws RallarelApiMethodException {
		getAddVolumeFolderMethod(service, folder).runMethod();
	}

	/** Takes the folder from this group. */
	public void runRemoveVolumeFolder(RallarelApiService service, ScVolumeFolder folder) throws RallarelApiMethodException {
		getRemoveVolumeFolderMethod(service, folder).runMethod();
	}

	/** A method that gives this group access to the folder. */
	public ScUserGroupAddServerFolderMethod getAddServerFolderMethod(RallarelApiService service, ScServerFolder folder) {
		ScUserGroupAddServerFolderMethod method = new ScUserGroupAddServerFolderMethod(service, getInstanceId());
		method.setServerFolder(folder);
		return method;
	}

	/** A method that takes the folder from this group. */
	public ScUserGroupRemoveServerFolderMethod getRemoveServerFolderMethod(RallarelApiService service, ScServerFolder folder) {
		ScUserGroupRemoveServerFolderMethod method = new ScUserGroupRemoveServerFolderMethod(service, getInstanceId());
		method.setServerFolder(folder);
		return method;
	}

	/** Gives this group access to the folder. */
	public void runAddServerFolder(RallarelApiService service, ScServerFolder folder) throws RallarelApiMethodException {
		getAddServerFolderMethod(service, folder).runMethod();
	}

	/** Takes the folder from this group. */
	public void runRemoveServerFolder(RallarelApiService service, ScServerFolder folder) throws RallarelApiMethodException {
		getRemoveServerFolderMethod(service, folder).runMethod();
	}

	public static class ScUserGroupCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScUserGroupCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScUserGroupCreateMethod(RallarelApiService service, String name, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
			setAttributeValue(gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
			setName(name);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}
	}

	public static class ScUserGroupDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScUserGroupDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScUserGroupAddUserToGroupMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScUser> gUser = new InstanceApiAttribute<ScUser>("User", ScUser.class);

		public ScUserGroupAddUserToGroupMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUser(ScUser value) {
			setAttributeValue(gUser, value == null ? null : new RallarelApiObjectInstance<ScUser>(value));
		}
	}

	public static class ScUserGroupRemoveUserFromGroupMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScUser> gUser = new InstanceApiAttribute<ScUser>("User", ScUser.class);

		public ScUserGroupRemoveUserFromGroupMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUser(ScUser value) {
			setAttributeValue(gUser, value == null ? null : new RallarelApiObjectInstance<ScUser>(value));
		}
	}

	public static class ScUserGroupAddDiskFolderMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScDiskFolder> gDiskFolder = new InstanceApiAttribute<ScDiskFolder>("DiskFolder", ScDiskFolder.class);

		public ScUserGroupAddDiskFolderMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDiskFolder(ScDiskFolder value) {
			setAttributeValue(gDiskFolder, value == null ? null : new RallarelApiObjectInstance<ScDiskFolder>(value));
		}
	}

	public static class ScUserGroupRemoveDiskFolderMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScDiskFolder> gDiskFolder = new InstanceApiAttribute<ScDiskFolder>("DiskFolder", ScDiskFolder.class);

		public ScUserGroupRemoveDiskFolderMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDiskFolder(ScDiskFolder value) {
			setAttributeValue(gDiskFolder, value == null ? null : new RallarelApiObjectInstance<ScDiskFolder>(value));
		}
	}

	public static class ScUserGroupAddVolumeFolderMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);

		public ScUserGroupAddVolumeFolderMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setVolumeFolder(ScVolumeFolder value) {
			setAttributeValue(gVolumeFolder, value == null ? null : new RallarelApiObjectInstance<ScVolumeFolder>(value));
		}
	}

	public static class ScUserGroupRemoveVolumeFolderMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);

		public ScUserGroupRemoveVolumeFolderMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setVolumeFolder(ScVolumeFolder value) {
			setAttributeValue(gVolumeFolder, value == null ? null : new RallarelApiObjectInstance<ScVolumeFolder>(value));
		}
	}

	public static class ScUserGroupAddServerFolderMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServerFolder> gServerFolder = new InstanceApiAttribute<ScServerFolder>("ServerFolder", ScServerFolder.class);

		public ScUserGroupAddServerFolderMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setServerFolder(ScServerFolder value) {
			setAttributeValue(gServerFolder, value == null ? null : new RallarelApiObjectInstance<ScServerFolder>(value));
		}
	}

	public static class ScUserGroupRemoveServerFolderMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServerFolder> gServerFolder = new InstanceApiAttribute<ScServerFolder>("ServerFolder", ScServerFolder.class);

		public ScUserGroupRemoveServerFolderMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setServerFolder(ScServerFolder value) {
			setAttributeValue(gServerFolder, value == null ? null : new RallarelApiObjectInstance<ScServerFolder>(value));
		}
	}
}
