// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import com.rallarel.api.config.ApiValues;
import java.util.ArrayList;
import java.util.List;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.PhoneHomeInformationEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;

/**
 * A Fluid Cache cluster: its servers, devices, volumes and usage are the objects that carry its cluster id.
 */
public class FluidCacheCluster extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final StringArrayApiAttribute gAllIpAddresses = new StringArrayApiAttribute("AllIpAddresses");
	public static final EnumApiAttribute<StatusEnum> gClusterStatus = new EnumApiAttribute<StatusEnum>("ClusterStatus", StatusEnum.class);
	public static final StringApiAttribute gClusterStatusMessage = new StringApiAttribute("ClusterStatusMessage");
	public static final StringApiAttribute gConfigurationManagerIpAddress = new StringApiAttribute("ConfigurationManagerIpAddress");
	public static final LongApiAttribute gConfigurationManagerPort = new LongApiAttribute("ConfigurationManagerPort");
	public static final BooleanApiAttribute gConnected = new BooleanApiAttribute("Connected");
	public static final StringApiAttribute gConnectionErrorString = new StringApiAttribute("ConnectionErrorString");
	public static final LongApiAttribute gLicenseDaysRemaining = new LongApiAttribute("LicenseDaysRemaining");
	public static final StringApiAttribute gLicenseType = new StringApiAttribute("LicenseType");
	public static final BooleanApiAttribute gMaintenanceMode = new BooleanApiAttribute("MaintenanceMode");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gServiceTag = new StringApiAttribute("ServiceTag");
	public static final InstanceArrayApiAttribute<StorageCenter> gStorageCenters = new InstanceArrayApiAttribute<StorageCenter>("StorageCenters", StorageCenter.class);
	public static final EnumApiAttribute<UserPrivilegeEnum> gUserPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("UserPrivilege", UserPrivilegeEnum.class);
	public static final StringApiAttribute gVersion = new StringApiAttribute("Version");

	public FluidCacheCluster() {
	}

	public String[] getAllIpAddresses() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gAllIpAddresses)));
	}

	public StatusEnum getClusterStatus() {
		return getAttributeValue(gClusterStatus);
	}

	public String getClusterStatusMessage() {
		return getAttributeValue(gClusterStatusMessage);
	}

	public String getConfigurationManagerIpAddress() {
		return getAttributeValue(gConfigurationManagerIpAddress);
	}

	public long getConfigurationManagerPort() {
		return getLong(gConfigurationManagerPort);
	}

	public boolean isConnected() {
		return getBoolean(gConnected);
	}

	public String getConnectionErrorString() {
		return getAttributeValue(gConnectionErrorString);
	}

	public long getLicenseDaysRemaining() {
		return getLong(gLicenseDaysRemaining);
	}

	public String getLicenseType() {
		return getAttributeValue(gLicenseType);
	}

	public boolean isMaintenanceMode() {
		return getBoolean(gMaintenanceMode);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getServiceTag() {
		return getAttributeValue(gServiceTag);
	}

	public UserPrivilegeEnum getUserPrivilege() {
		return getAttributeValue(gUserPrivilege);
	}

	public String getVersion() {
		return getAttributeValue(gVersion);
	}

	/** A new reconnect to storage center method on this object. */
	public FluidCacheClusterReconnectToStorageCenterMethod getReconnectToStorageCenterMethod(RallarelApiService service, long scSerialNumber) {
		FluidCacheClusterReconnectToStorageCenterMethod method = new FluidCacheClusterReconnectToStorageCenterMethod(service, getInstanceId());
		method.setScSerialNumber(scSerialNumber);
		return method;
	}

	/** A new remove storage center method on this object. */
	public FluidCacheClusterRemoveStorageCenterMethod getRemoveStorageCenterMethod(RallarelApiService service, StorageCenter storageCenter) {
		FluidCacheClusterRemoveStorageCenterMethod method = new FluidCacheClusterRemoveStorageCenterMethod(service, getInstanceId());
		method.setStorageCenter(storageCenter);
		return method;
	}

	/** The Storage Center volumes this cluster caches. */
	public ScVolume[] getScVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		List<ScVolume> volumes = new ArrayList<ScVolume>();
		for (FluidCacheVolume volume : getVolumeList(service)) {
			ScVolume scVolume = volume.getScVolume(service);
			if (scVolume != null) {
				volumes.add(scVolume);
			}
		}
		return toArray(ScVolume.class, volumes);
	}

	/** A new shutdown method on this object. */
	public FluidCacheClusterShutdownMethod getShutdownMethod(RallarelApiService service) {
		return new FluidCacheClusterShutdownMethod(service, getInstanceId());
	}

	/** A new remove method on this object. */
	public FluidCacheClusterRemoveMethod getRemoveMethod(RallarelApiService service) {
		return new FluidCacheClusterRemoveMethod(service, getInstanceId());
	}

	/** A new delete method on this object. */
	public FluidCacheClusterDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidCacheClusterDeleteMethod(service, getInstanceId());
	}

	/** The current storage usage of this cluster: its latest sample. */
	public FluidCacheClusterStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		FluidCacheClusterStorageUsage latest = null;
		for (FluidCacheClusterStorageUsage sample : listObjects(service, FluidCacheClusterStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheClusterStorageUsage.gClusterId, getClusterId()))) {
			if (latest == null || sample.getTime().after(latest.getTime())) {
				latest = sample;
			}
		}
		return latest;
	}

	/** The storage usage history of this cluster, the samples inside the filter's range. */
	public FluidCacheClusterStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheClusterStorageUsage> samples = new ArrayList<FluidCacheClusterStorageUsage>();
		for (FluidCacheClusterStorageUsage sample : listObjects(service, FluidCacheClusterStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheClusterStorageUsage.gClusterId, getClusterId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheClusterStorageUsage.class, samples);
	}

	/** Reloads this object's values from the service. */
	public void update(RallarelApiService service) throws RallarelApiMethodException {
		RallarelApiObject current = getObject(service, getClass(), getInstanceId());
		if (current != null) {
			setValues(current.getValues());
		}
	}

	/** The FluidCacheServer objects of this cluster. */
	public FluidCacheServer[] getServerList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidCacheServer.class, new GetListFilter().addAttributeFilter(FluidCacheServer.gClusterId, getClusterId()));
	}

	/** The FluidCacheServerHba objects of this cluster. */
	public FluidCacheServerHba[] getServerHbaList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidCacheServerHba.class, new GetListFilter().addAttributeFilter(FluidCacheServerHba.gClusterId, getClusterId()));
	}

	/** The FluidCacheDevice objects of this cluster. */
	public FluidCacheDevice[] getDeviceList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidCacheDevice.class, new GetListFilter().addAttributeFilter(FluidCacheDevice.gClusterId, getClusterId()));
	}

	/** The FluidCacheVolume objects of this cluster. */
	public FluidCacheVolume[] getVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidCacheVolume.class, new GetListFilter().addAttributeFilter(FluidCacheVolume.gClusterId, getClusterId()));
	}

	/** The Storage Centers the cluster uses now (as the service holds it, not this copy). */
	public StorageCenter[] getStorageCenterList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, StorageCenter.class, get(service).getAttributeValue(gStorageCenters));
	}

	/** The IO usage history of this cluster, the samples inside the filter's range. */
	public FluidCacheClusterIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheClusterIoUsage> samples = new ArrayList<FluidCacheClusterIoUsage>();
		for (FluidCacheClusterIoUsage sample : listObjects(service, FluidCacheClusterIoUsage.class, new GetListFilter().addAttributeFilter(FluidCacheClusterIoUsage.gClusterId, getClusterId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheClusterIoUsage.class, samples);
	}

	/** The IO usage history of all the servers of this cluster, the samples inside the filter's range. */
	public FluidCacheServerIoUsage[] runGetAllServersIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheServerIoUsage> samples = new ArrayList<FluidCacheServerIoUsage>();
		for (FluidCacheServerIoUsage sample : listObjects(service, FluidCacheServerIoUsage.class, new GetListFilter().addAttributeFilter(FluidCacheServerIoUsage.gClusterId, getClusterId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheServerIoUsage.class, samples);
	}

	/** The IO usage history of all the volumes of this cluster, the samples inside the filter's range. */
	public FluidCacheVolumeIoUsage[] runGetAllVolumeIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheVolumeIoUsage> samples = new ArrayList<FluidCacheVolumeIoUsage>();
		for (FluidCacheVolumeIoUsage sample : listObjects(service, FluidCacheVolumeIoUsage.class, new GetListFilter().addAttributeFilter(FluidCacheVolumeIoUsage.gClusterId, getClusterId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheVolumeIoUsage.class, samples);
	}

	/** The events of this cluster. */
	public EmEvent[] getEventList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, EmEvent.class, new GetListFilter().addAttributeFilter(EmEvent.gObjectId, getClusterId()));
	}

	/** The FluidCacheCluster objects the filter selects (all when it is null). */
	public static FluidCacheCluster[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, FluidCacheCluster.class, filter);
	}

	/** A new attach to existing method. */
	public static FluidCacheClusterAttachToExistingMethod getAttachToExistingMethod(RallarelApiService service, String hostOrIpAddress, String userName, String userPassword) {
		FluidCacheClusterAttachToExistingMethod method = new FluidCacheClusterAttachToExistingMethod(service);
		method.setHostOrIpAddress(hostOrIpAddress);
		method.setUserName(userName);
		method.setUserPassword(userPassword);
		return method;
	}

	/** A new discover available servers method on this object. */
	public FluidCacheClusterDiscoverAvailableServersMethod getDiscoverAvailableServersMethod(RallarelApiService service) {
		return new FluidCacheClusterDiscoverAvailableServersMethod(service, getInstanceId());
	}

	/** Rescans the servers of this cluster and returns all the devices found, in the cluster or not. */
	public FluidCacheDevice[] getAllDeviceListWithScan(RallarelApiService service) throws RallarelApiMethodException {
		FluidCacheClusterGetAllDeviceListWithScanMethod method = new FluidCacheClusterGetAllDeviceListWithScanMethod(service, getInstanceId());
		return method.runMethod();
	}

	/** Adds the server to this cluster in the background and waits for it. */
	public void runAddServerAsync(RallarelApiService service, String password, FluidCacheServer server, String username) throws RallarelApiMethodException {
		FluidCacheClusterAddServerMethod method = new FluidCacheClusterAddServerMethod(service, getInstanceId());
		method.setPassword(password);
		method.setServer(server);
		method.setUsername(username);
		method.runMethodAsync();
	}

	/** Adds the device to this cluster in the background and waits for it. */
	public void runAddDeviceAsync(RallarelApiService service, FluidCacheDevice device) throws RallarelApiMethodException {
		FluidCacheClusterAddDeviceMethod method = new FluidCacheClusterAddDeviceMethod(service, getInstanceId());
		method.setDevice(device);
		method.runMethodAsync();
	}

	/** Adds the Storage Center to this cluster. */
	public void runAddStorageCenter(RallarelApiService service, StorageCenter storageCenter) throws RallarelApiMethodException {
		FluidCacheClusterAddStorageCenterMethod method = new FluidCacheClusterAddStorageCenterMethod(service, getInstanceId());
		method.setStorageCenter(storageCenter);
		method.runMethod();
	}

	/** A new modify method on this object. */
	public FluidCacheClusterModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidCacheClusterModifyMethod(service, getInstanceId());
	}

	/** This object as the service holds it now. */
	public FluidCacheCluster get(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, FluidCacheCluster.class, getInstanceId());
	}

	/** A new submit license method on this object. */
	public FluidCacheClusterSubmitLicenseMethod getSubmitLicenseMethod(RallarelApiService service) {
		return new FluidCacheClusterSubmitLicenseMethod(service, getInstanceId());
	}

	/** A new phone home now method on this object. */
	public FluidCacheClusterPhoneHomeNowMethod getPhoneHomeNowMethod(RallarelApiService service) {
		return new FluidCacheClusterPhoneHomeNowMethod(service, getInstanceId());
	}

	/** A new reconnect method on this object. */
	public FluidCacheClusterReconnectMethod getReconnectMethod(RallarelApiService service, String hostOrIpAddress) {
		FluidCacheClusterReconnectMethod method = new FluidCacheClusterReconnectMethod(service, getInstanceId());
		method.setHostOrIpAddress(hostOrIpAddress);
		return method;
	}

	/** A new exit maintenance mode method on this object. */
	public FluidCacheClusterExitMaintenanceModeMethod getExitMaintenanceModeMethod(RallarelApiService service) {
		return new FluidCacheClusterExitMaintenanceModeMethod(service, getInstanceId());
	}

	/** A new enter maintenance mode method on this object. */
	public FluidCacheClusterEnterMaintenanceModeMethod getEnterMaintenanceModeMethod(RallarelApiService service) {
		return new FluidCacheClusterEnterMaintenanceModeMethod(service, getInstanceId());
	}

	/** A new update software method on this object. */
	public FluidCacheClusterUpdateSoftwareMethod getUpdateSoftwareMethod(RallarelApiService service, String filePath) {
		FluidCacheClusterUpdateSoftwareMethod method = new FluidCacheClusterUpdateSoftwareMethod(service, getInstanceId());
		method.setFilePath(filePath);
		return method;
	}

	/** The FluidCacheServerStorageUsage objects of this cluster. */
	public FluidCacheServerStorageUsage[] getServerStorageUsageList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidCacheServerStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheServerStorageUsage.gClusterId, getClusterId()));
	}

	/** The FluidCacheDeviceStorageUsage objects of this cluster. */
	public FluidCacheDeviceStorageUsage[] getDeviceStorageUsageList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidCacheDeviceStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheDeviceStorageUsage.gClusterId, getClusterId()));
	}

	/** The FluidCacheVolumeStorageUsage objects of this cluster. */
	public FluidCacheVolumeStorageUsage[] getVolumeStorageUsageList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidCacheVolumeStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheVolumeStorageUsage.gClusterId, getClusterId()));
	}

	/** The add device method. */
	public static class FluidCacheClusterAddDeviceMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<FluidCacheDevice> gDevice = new InstanceApiAttribute<FluidCacheDevice>("Device", FluidCacheDevice.class);

		public FluidCacheClusterAddDeviceMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterAddDeviceMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<FluidCacheDevice> getDevice() {
			return getAttributeValue(gDevice);
		}

		public void setDevice(FluidCacheDevice value) {
			setAttributeValue(gDevice, value == null ? null : new RallarelApiObjectInstance<FluidCacheDevice>(value));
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

	/** The add server method. */
	public static class FluidCacheClusterAddServerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final InstanceApiAttribute<FluidCacheServer> gServer = new InstanceApiAttribute<FluidCacheServer>("Server", FluidCacheServer.class);
		public static final StringApiAttribute gUsername = new StringApiAttribute("Username");

		public FluidCacheClusterAddServerMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterAddServerMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getPassword() {
			return getAttributeValue(gPassword);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}

		public RallarelApiObjectInstance<FluidCacheServer> getServer() {
			return getAttributeValue(gServer);
		}

		public void setServer(FluidCacheServer value) {
			setAttributeValue(gServer, value == null ? null : new RallarelApiObjectInstance<FluidCacheServer>(value));
		}

		public String getUsername() {
			return getAttributeValue(gUsername);
		}

		public void setUsername(String value) {
			setAttributeValue(gUsername, value);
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

	/** The add storage center method. */
	public static class FluidCacheClusterAddStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public FluidCacheClusterAddStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterAddStorageCenterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
			return getAttributeValue(gStorageCenter);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : new RallarelApiObjectInstance<StorageCenter>(value));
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

	/** The attach to existing method. */
	public static class FluidCacheClusterAttachToExistingMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final IntApiAttribute gPort = new IntApiAttribute("Port");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public FluidCacheClusterAttachToExistingMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterAttachToExistingMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public int getPort() {
			return getInt(gPort);
		}

		public void setPort(int value) {
			setAttributeValue(gPort, Integer.valueOf(value));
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

	/** The create method. */
	public static class FluidCacheClusterCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gLicenseKey = new StringApiAttribute("LicenseKey");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final IntApiAttribute gPort = new IntApiAttribute("Port");
		public static final InstanceArrayApiAttribute<FluidCacheServer> gServers = new InstanceArrayApiAttribute<FluidCacheServer>("Servers", FluidCacheServer.class);
		public static final StringApiAttribute gUsername = new StringApiAttribute("Username");

		public FluidCacheClusterCreateMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public FluidCacheClusterCreateMethod(RallarelApiService service, String name, String hostOrIpAddress, String username, String password, FluidCacheServer[] servers, String licenseKey) {
			super(service);
			setName(name);
			setHostOrIpAddress(hostOrIpAddress);
			setUsername(username);
			setPassword(password);
			setServers(servers);
			setLicenseKey(licenseKey);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public String getLicenseKey() {
			return getAttributeValue(gLicenseKey);
		}

		public void setLicenseKey(String value) {
			setAttributeValue(gLicenseKey, value);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public String getPassword() {
			return getAttributeValue(gPassword);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}

		public int getPort() {
			return getInt(gPort);
		}

		public void setPort(int value) {
			setAttributeValue(gPort, Integer.valueOf(value));
		}

		public void setServers(FluidCacheServer[] value) {
			setAttributeValue(gServers, ApiValues.toInstances(value));
		}

		public String getUsername() {
			return getAttributeValue(gUsername);
		}

		public void setUsername(String value) {
			setAttributeValue(gUsername, value);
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
	public static class FluidCacheClusterDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheClusterDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterDeleteMethod(RallarelApiService service, String instanceId) {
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

	/** The discover available servers method. */
	public static class FluidCacheClusterDiscoverAvailableServersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheClusterDiscoverAvailableServersMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterDiscoverAvailableServersMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public FluidCacheServer[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidCacheServer.class);
		}

		@Override
		public FluidCacheServer[] runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The enter maintenance mode method. */
	public static class FluidCacheClusterEnterMaintenanceModeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheClusterEnterMaintenanceModeMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterEnterMaintenanceModeMethod(RallarelApiService service, String instanceId) {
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

	/** The exit maintenance mode method. */
	public static class FluidCacheClusterExitMaintenanceModeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheClusterExitMaintenanceModeMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterExitMaintenanceModeMethod(RallarelApiService service, String instanceId) {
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

	/** The get all device list with scan method. */
	public static class FluidCacheClusterGetAllDeviceListWithScanMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheClusterGetAllDeviceListWithScanMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterGetAllDeviceListWithScanMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public FluidCacheDevice[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidCacheDevice.class);
		}

		@Override
		public FluidCacheDevice[] runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The modify method. */
	public static class FluidCacheClusterModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public FluidCacheClusterModifyMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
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

	/** The phone home now method. */
	public static class FluidCacheClusterPhoneHomeNowMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<PhoneHomeInformationEnum> gInformationType = new EnumApiAttribute<PhoneHomeInformationEnum>("InformationType", PhoneHomeInformationEnum.class);

		public FluidCacheClusterPhoneHomeNowMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterPhoneHomeNowMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public PhoneHomeInformationEnum getInformationType() {
			return getAttributeValue(gInformationType);
		}

		public void setInformationType(PhoneHomeInformationEnum value) {
			setAttributeValue(gInformationType, value);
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
	public static class FluidCacheClusterReconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final LongApiAttribute gPort = new LongApiAttribute("Port");

		public FluidCacheClusterReconnectMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterReconnectMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public long getPort() {
			return getLong(gPort);
		}

		public void setPort(long value) {
			setAttributeValue(gPort, Long.valueOf(value));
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

	/** The reconnect to storage center method. */
	public static class FluidCacheClusterReconnectToStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public FluidCacheClusterReconnectToStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterReconnectToStorageCenterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public long getScSerialNumber() {
			return getLong(gScSerialNumber);
		}

		public void setScSerialNumber(long value) {
			setAttributeValue(gScSerialNumber, Long.valueOf(value));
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

	/** The remove method. */
	public static class FluidCacheClusterRemoveMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheClusterRemoveMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterRemoveMethod(RallarelApiService service, String instanceId) {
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

	/** The remove storage center method. */
	public static class FluidCacheClusterRemoveStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public FluidCacheClusterRemoveStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterRemoveStorageCenterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
			return getAttributeValue(gStorageCenter);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : new RallarelApiObjectInstance<StorageCenter>(value));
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

	/** The shutdown method. */
	public static class FluidCacheClusterShutdownMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheClusterShutdownMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterShutdownMethod(RallarelApiService service, String instanceId) {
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

	/** The submit license method. */
	public static class FluidCacheClusterSubmitLicenseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gLicenseKey = new StringApiAttribute("LicenseKey");

		public FluidCacheClusterSubmitLicenseMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterSubmitLicenseMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getLicenseKey() {
			return getAttributeValue(gLicenseKey);
		}

		public void setLicenseKey(String value) {
			setAttributeValue(gLicenseKey, value);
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

	/** The update software method. */
	public static class FluidCacheClusterUpdateSoftwareMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gFilePath = new StringApiAttribute("FilePath");

		public FluidCacheClusterUpdateSoftwareMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheClusterUpdateSoftwareMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getFilePath() {
			return getAttributeValue(gFilePath);
		}

		public void setFilePath(String value) {
			setAttributeValue(gFilePath, value);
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
