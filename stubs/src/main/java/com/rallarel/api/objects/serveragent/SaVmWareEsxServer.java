// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class SaVmWareEsxServer extends SaServer {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
	public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
	public static final InstanceApiAttribute<SaVmWareCluster> gCluster = new InstanceApiAttribute<SaVmWareCluster>("Cluster", SaVmWareCluster.class);
	public static final LongApiAttribute gClusterIndex = new LongApiAttribute("ClusterIndex");
	public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
	public static final LongApiAttribute gFolderIndex = new LongApiAttribute("FolderIndex");
	public static final BooleanApiAttribute gManaged = new BooleanApiAttribute("Managed");
	public static final StringArrayApiAttribute gScServerInstances = new StringArrayApiAttribute("ScServerInstances");
	public static final StringApiAttribute gUrl = new StringApiAttribute("Url");
	public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
	public static final InstanceApiAttribute<SaVmWareVCenterServer> gVCenter = new InstanceApiAttribute<SaVmWareVCenterServer>("VCenter", SaVmWareVCenterServer.class);
	public static final LongApiAttribute gVCenterIndex = new LongApiAttribute("VCenterIndex");

	public SaVmWareEsxServer() {
	}

	public boolean isAutoManageStorageCenters() {
		return getBoolean(gAutoManageStorageCenters);
	}

	public boolean isAutoManageVirtualMachinesOnStorageCenters() {
		return getBoolean(gAutoManageVirtualMachinesOnStorageCenters);
	}

	public RallarelApiObjectInstance<SaVmWareCluster> getCluster() {
		return getAttributeValue(gCluster);
	}

	public void setCluster(SaVmWareCluster value) {
		setAttributeValue(gCluster, value == null ? null : new RallarelApiObjectInstance<SaVmWareCluster>(value));
	}

	public long getClusterIndex() {
		return getLong(gClusterIndex);
	}

	public void setClusterIndex(long value) {
		setAttributeValue(gClusterIndex, Long.valueOf(value));
	}

	public RallarelApiObjectInstance<SaFolder> getFolder() {
		return getAttributeValue(gFolder);
	}

	public long getFolderIndex() {
		return getLong(gFolderIndex);
	}

	public boolean isManaged() {
		return getBoolean(gManaged);
	}

	public String[] getScServerInstances() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gScServerInstances)));
	}

	public String getUrl() {
		return getAttributeValue(gUrl);
	}

	public boolean isUseHttps() {
		return getBoolean(gUseHttps);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	public RallarelApiObjectInstance<SaVmWareVCenterServer> getVCenter() {
		return getAttributeValue(gVCenter);
	}

	public long getVCenterIndex() {
		return getLong(gVCenterIndex);
	}

	public void setType(SaServerTypeEnum value) {
		setAttributeValue(gType, value);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public void setHostOrIpAddress(String value) {
		setAttributeValue(gHostOrIpAddress, value);
	}

	public void setOperatingSystem(String value) {
		setAttributeValue(gOperatingSystem, value);
	}

	/** A new update information method on this object. */
	public SaVmWareEsxServerUpdateInformationMethod getUpdateInformationMethod(RallarelApiService service) {
		return new SaVmWareEsxServerUpdateInformationMethod(service, getInstanceId());
	}

	/** A new rescan method on this object. */
	public SaVmWareEsxServerRescanMethod getRescanMethod(RallarelApiService service) {
		return new SaVmWareEsxServerRescanMethod(service, getInstanceId());
	}

	/** A new delete method on this object. */
	public SaVmWareEsxServerDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new SaVmWareEsxServerDeleteMethod(service, getInstanceId());
	}

	/** The HBAs of this server. */
	public SaVmWareServerHba[] getHbaList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaVmWareServerHba.class, new GetListFilter().addAttributeFilter(SaVmWareServerHba.gServerIndex, getIndex()));
	}

	/** The SaVmWareEsxServer objects the filter selects (all when it is null). */
	public static SaVmWareEsxServer[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaVmWareEsxServer.class, filter);
	}

	/** The Storage Center best suited to new storage for this object. */
	public StorageCenter runGetRecommendedStorageCenter(RallarelApiService service) throws RallarelApiMethodException {
		SaVmWareEsxServerGetRecommendedStorageCenterMethod method = new SaVmWareEsxServerGetRecommendedStorageCenterMethod(service, getInstanceId());
		return method.runMethod();
	}

	/** A new modify method on this object. */
	public SaVmWareEsxServerModifyMethod getModifyMethod(RallarelApiService service) {
		return new SaVmWareEsxServerModifyMethod(service, getInstanceId());
	}

	/** A new reconnect method on this object. */
	public SaVmWareEsxServerReconnectMethod getReconnectMethod(RallarelApiService service, String hostOrIpAddress, boolean useHttps, String userName, String userPassword) {
		SaVmWareEsxServerReconnectMethod method = new SaVmWareEsxServerReconnectMethod(service, getInstanceId());
		method.setHostOrIpAddress(hostOrIpAddress);
		method.setUseHttps(useHttps);
		method.setUserName(userName);
		method.setUserPassword(userPassword);
		return method;
	}

	/** The add method. */
	public static class SaVmWareEsxServerAddMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
		public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public SaVmWareEsxServerAddMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareEsxServerAddMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SaVmWareEsxServerAddMethod(RallarelApiService service, String hostOrIpAddress, String userName, String userPassword) {
			super(service);
			setHostOrIpAddress(hostOrIpAddress);
			setUserName(userName);
			setUserPassword(userPassword);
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

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public boolean isUseHttps() {
			return getBoolean(gUseHttps);
		}

		public void setUseHttps(boolean value) {
			setAttributeValue(gUseHttps, Boolean.valueOf(value));
		}

		public String getUserName() {
			return getAttributeValue(gUserName);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}

		public String getUserPassword() {
			return getAttributeValue(gUserPassword);
		}

		public void setUserPassword(String value) {
			setAttributeValue(gUserPassword, value);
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

	/** The delete method. */
	public static class SaVmWareEsxServerDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareEsxServerDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareEsxServerDeleteMethod(RallarelApiService service, String instanceId) {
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
	public static class SaVmWareEsxServerGetRecommendedStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareEsxServerGetRecommendedStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareEsxServerGetRecommendedStorageCenterMethod(RallarelApiService service, String instanceId) {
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
	public static class SaVmWareEsxServerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
		public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);

		public SaVmWareEsxServerModifyMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareEsxServerModifyMethod(RallarelApiService service, String instanceId) {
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

	/** The reconnect method. */
	public static class SaVmWareEsxServerReconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public SaVmWareEsxServerReconnectMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareEsxServerReconnectMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public boolean isUseHttps() {
			return getBoolean(gUseHttps);
		}

		public void setUseHttps(boolean value) {
			setAttributeValue(gUseHttps, Boolean.valueOf(value));
		}

		public String getUserName() {
			return getAttributeValue(gUserName);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}

		public String getUserPassword() {
			return getAttributeValue(gUserPassword);
		}

		public void setUserPassword(String value) {
			setAttributeValue(gUserPassword, value);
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
	public static class SaVmWareEsxServerRescanMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareEsxServerRescanMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareEsxServerRescanMethod(RallarelApiService service, String instanceId) {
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
	public static class SaVmWareEsxServerUpdateInformationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareEsxServerUpdateInformationMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareEsxServerUpdateInformationMethod(RallarelApiService service, String instanceId) {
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
