// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class SaWindowsCluster extends SaServer {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
	public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
	public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
	public static final LongApiAttribute gFolderIndex = new LongApiAttribute("FolderIndex");
	public static final StringArrayApiAttribute gScServerInstances = new StringArrayApiAttribute("ScServerInstances");

	public SaWindowsCluster() {
	}

	public boolean isAutoManageStorageCenters() {
		return getBoolean(gAutoManageStorageCenters);
	}

	public boolean isAutoManageVirtualMachinesOnStorageCenters() {
		return getBoolean(gAutoManageVirtualMachinesOnStorageCenters);
	}

	public RallarelApiObjectInstance<SaFolder> getFolder() {
		return getAttributeValue(gFolder);
	}

	public long getFolderIndex() {
		return getLong(gFolderIndex);
	}

	public String[] getScServerInstances() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gScServerInstances)));
	}

	/** A new update information method on this object. */
	public SaWindowsClusterUpdateInformationMethod getUpdateInformationMethod(RallarelApiService service) {
		return new SaWindowsClusterUpdateInformationMethod(service, getInstanceId());
	}

	/** A new rescan method on this object. */
	public SaWindowsClusterRescanMethod getRescanMethod(RallarelApiService service) {
		return new SaWindowsClusterRescanMethod(service, getInstanceId());
	}

	/** A new delete method on this object. */
	public SaWindowsClusterDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new SaWindowsClusterDeleteMethod(service, getInstanceId());
	}

	/** The SaWindowsCluster objects the filter selects (all when it is null). */
	public static SaWindowsCluster[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaWindowsCluster.class, filter);
	}

	/** A new modify method on this object. */
	public SaWindowsClusterModifyMethod getModifyMethod(RallarelApiService service) {
		return new SaWindowsClusterModifyMethod(service, getInstanceId());
	}

	/** The Storage Center best suited to new storage for this object. */
	public StorageCenter runGetRecommendedStorageCenter(RallarelApiService service) throws RallarelApiMethodException {
		SaWindowsClusterGetRecommendedStorageCenterMethod method = new SaWindowsClusterGetRecommendedStorageCenterMethod(service, getInstanceId());
		return method.runMethod();
	}

	/** The delete method. */
	public static class SaWindowsClusterDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsClusterDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsClusterDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The get recommended storage center method. */
	public static class SaWindowsClusterGetRecommendedStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsClusterGetRecommendedStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsClusterGetRecommendedStorageCenterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public StorageCenter runMethod() throws RallarelApiMethodException {
			return executeForObject(StorageCenter.class);
		}

		@Override
		public StorageCenter runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The modify method. */
	public static class SaWindowsClusterModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
		public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);

		public SaWindowsClusterModifyMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsClusterModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isAutoManageStorageCenters() {
			return getBoolean(gAutoManageStorageCenters);
		}

		public void setAutoManageStorageCenters(boolean value) {
			setAttributeValue(gAutoManageStorageCenters, Boolean.valueOf(value));
		}

		public boolean isAutoManageVirtualMachinesOnStorageCenters() {
			return getBoolean(gAutoManageVirtualMachinesOnStorageCenters);
		}

		public void setAutoManageVirtualMachinesOnStorageCenters(boolean value) {
			setAttributeValue(gAutoManageVirtualMachinesOnStorageCenters, Boolean.valueOf(value));
		}

		public RallarelApiObjectInstance<SaFolder> getFolder() {
			return getAttributeValue(gFolder);
		}

		public void setFolder(SaFolder value) {
			setAttributeValue(gFolder, value == null ? null : new RallarelApiObjectInstance<SaFolder>(value));
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The rescan method. */
	public static class SaWindowsClusterRescanMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsClusterRescanMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsClusterRescanMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The update information method. */
	public static class SaWindowsClusterUpdateInformationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsClusterUpdateInformationMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsClusterUpdateInformationMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}
}
