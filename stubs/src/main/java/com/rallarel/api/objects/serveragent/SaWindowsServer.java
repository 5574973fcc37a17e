// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.attributes.VersionApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.RallarelVersion;

/**
 * An object the Data Collector keeps.
 */
public class SaWindowsServer extends SaServer {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAllowAutomatedSpaceRecovery = new BooleanApiAttribute("AllowAutomatedSpaceRecovery");
	public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
	public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
	public static final InstanceApiAttribute<SaWindowsCluster> gCluster = new InstanceApiAttribute<SaWindowsCluster>("Cluster", SaWindowsCluster.class);
	public static final LongApiAttribute gClusterIndex = new LongApiAttribute("ClusterIndex");
	public static final LongApiAttribute gConnectionTimeout = new LongApiAttribute("ConnectionTimeout");
	public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
	public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
	public static final LongApiAttribute gFolderIndex = new LongApiAttribute("FolderIndex");
	public static final BooleanApiAttribute gHyperV = new BooleanApiAttribute("HyperV");
	public static final InstanceArrayApiAttribute<ScServer> gManualScServers = new InstanceArrayApiAttribute<ScServer>("ManualScServers", ScServer.class);
	public static final VersionApiAttribute gMpioVersion = new VersionApiAttribute("MpioVersion");
	public static final BooleanApiAttribute gNasServer = new BooleanApiAttribute("NasServer");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");
	public static final VersionApiAttribute gRmsVersion = new VersionApiAttribute("RmsVersion");
	public static final StringArrayApiAttribute gScServerInstances = new StringArrayApiAttribute("ScServerInstances");
	public static final MethodObjectApiAttribute<SpaceRecoverySchedule> gSpaceRecoverySchedule = new MethodObjectApiAttribute<SpaceRecoverySchedule>("SpaceRecoverySchedule", SpaceRecoverySchedule.class);
	public static final BooleanApiAttribute gSupportsSpaceRecovery = new BooleanApiAttribute("SupportsSpaceRecovery");
	public static final VersionApiAttribute gVdsVersion = new VersionApiAttribute("VdsVersion");
	public static final StringApiAttribute gVersion = new StringApiAttribute("Version");
	public static final LongApiAttribute gVirtualMachineIndex = new LongApiAttribute("VirtualMachineIndex");
	public static final BooleanApiAttribute gVolumesUseDefaultSpaceRecoverySchedule = new BooleanApiAttribute("VolumesUseDefaultSpaceRecoverySchedule");

	public SaWindowsServer() {
	}

	public boolean isAllowAutomatedSpaceRecovery() {
		return getBoolean(gAllowAutomatedSpaceRecovery);
	}

	public boolean isAutoManageStorageCenters() {
		return getBoolean(gAutoManageStorageCenters);
	}

	public boolean isAutoManageVirtualMachinesOnStorageCenters() {
		return getBoolean(gAutoManageVirtualMachinesOnStorageCenters);
	}

	public RallarelApiObjectInstance<SaWindowsCluster> getCluster() {
		return getAttributeValue(gCluster);
	}

	public long getClusterIndex() {
		return getLong(gClusterIndex);
	}

	public long getConnectionTimeout() {
		return getLong(gConnectionTimeout);
	}

	public String getDomain() {
		return getAttributeValue(gDomain);
	}

	public RallarelApiObjectInstance<SaFolder> getFolder() {
		return getAttributeValue(gFolder);
	}

	public long getFolderIndex() {
		return getLong(gFolderIndex);
	}

	public boolean isHyperV() {
		return getBoolean(gHyperV);
	}

	public RallarelVersion getMpioVersion() {
		return getAttributeValue(gMpioVersion);
	}

	public boolean isNasServer() {
		return getBoolean(gNasServer);
	}

	public long getPort() {
		return getLong(gPort);
	}

	public RallarelVersion getRmsVersion() {
		return getAttributeValue(gRmsVersion);
	}

	public String[] getScServerInstances() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gScServerInstances)));
	}

	public SpaceRecoverySchedule getSpaceRecoverySchedule() {
		return getAttributeValue(gSpaceRecoverySchedule);
	}

	public boolean isSupportsSpaceRecovery() {
		return getBoolean(gSupportsSpaceRecovery);
	}

	public RallarelVersion getVdsVersion() {
		return getAttributeValue(gVdsVersion);
	}

	public String getVersion() {
		return getAttributeValue(gVersion);
	}

	public long getVirtualMachineIndex() {
		return getLong(gVirtualMachineIndex);
	}

	public void setVirtualMachineIndex(long value) {
		setAttributeValue(gVirtualMachineIndex, Long.valueOf(value));
	}

	public boolean isVolumesUseDefaultSpaceRecoverySchedule() {
		return getBoolean(gVolumesUseDefaultSpaceRecoverySchedule);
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
	public SaWindowsServerUpdateInformationMethod getUpdateInformationMethod(RallarelApiService service) {
		return new SaWindowsServerUpdateInformationMethod(service, getInstanceId());
	}

	/** A new rescan method on this object. */
	public SaWindowsServerRescanMethod getRescanMethod(RallarelApiService service) {
		return new SaWindowsServerRescanMethod(service, getInstanceId());
	}

	/** A new delete method on this object. */
	public SaWindowsServerDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new SaWindowsServerDeleteMethod(service, getInstanceId());
	}

	/** The HBAs of this server. */
	public SaWindowsServerHba[] getHbaList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaWindowsServerHba.class, new GetListFilter().addAttributeFilter(SaWindowsServerHba.gServerIndex, getIndex()));
	}

	/** The space recovery runs of this object. */
	public SaSpaceRecoveryRun[] getSpaceRecoveryRunList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaSpaceRecoveryRun.class, new GetListFilter().addAttributeFilter(SaSpaceRecoveryRun.gServerIndex, getIndex()));
	}

	/** The SaWindowsServer objects the filter selects (all when it is null). */
	public static SaWindowsServer[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaWindowsServer.class, filter);
	}

	/** The IPMI configuration of this server (null when none). */
	public SaIpmiConfiguration getIpmiConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, SaIpmiConfiguration.class, new GetListFilter().addAttributeFilter(SaIpmiConfiguration.gServerIndex, getIndex()));
	}

	/** A new modify method on this object. */
	public SaWindowsServerModifyMethod getModifyMethod(RallarelApiService service) {
		return new SaWindowsServerModifyMethod(service, getInstanceId());
	}

	/** A new remove manual sc server method on this object. */
	public SaWindowsServerRemoveManualScServerMethod getRemoveManualScServerMethod(RallarelApiService service, ScServer scServer) {
		SaWindowsServerRemoveManualScServerMethod method = new SaWindowsServerRemoveManualScServerMethod(service, getInstanceId());
		method.setScServer(scServer);
		return method;
	}

	/** Adds a Storage Center server to this server by hand. */
	public void runAddManualScServer(RallarelApiService service, ScServer scServer) throws RallarelApiMethodException {
		SaWindowsServerAddManualScServerMethod method = new SaWindowsServerAddManualScServerMethod(service, getInstanceId());
		method.setScServer(scServer);
		method.runMethod();
	}

	/** The Storage Center servers added to this server by hand (as the server has them now). */
	public ScServer[] getManualScServerList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScServer.class, getObject(service, SaWindowsServer.class, getInstanceId()).getAttributeValue(gManualScServers));
	}

	/** A new reconnect method on this object. */
	public SaWindowsServerReconnectMethod getReconnectMethod(RallarelApiService service, String hostOrIpAddress, int port) {
		SaWindowsServerReconnectMethod method = new SaWindowsServerReconnectMethod(service, getInstanceId());
		method.setHostOrIpAddress(hostOrIpAddress);
		method.setPort(port);
		return method;
	}

	/** The Storage Center best suited to new storage for this object. */
	public StorageCenter runGetRecommendedStorageCenter(RallarelApiService service) throws RallarelApiMethodException {
		SaWindowsServerGetRecommendedStorageCenterMethod method = new SaWindowsServerGetRecommendedStorageCenterMethod(service, getInstanceId());
		return method.runMethod();
	}

	/** Whether the mount point is free on this server. */
	public boolean runCheckIfMountPointAvailable(RallarelApiService service, String mountPoint) throws RallarelApiMethodException {
		SaWindowsServerCheckIfMountPointAvailableMethod method = new SaWindowsServerCheckIfMountPointAvailableMethod(service, getInstanceId());
		method.setMountPoint(mountPoint);
		return method.runMethod().booleanValue();
	}

	/** The free drive letters of this server, separated by ", ". */
	public String runGetAvailableDriveList(RallarelApiService service, boolean includeMountPoints) throws RallarelApiMethodException {
		SaWindowsServerGetAvailableDriveListMethod method = new SaWindowsServerGetAvailableDriveListMethod(service, getInstanceId());
		method.setIncludeMountPoints(includeMountPoints);
		String drives = method.runMethod().getStringReturnObj();
		return drives == null ? "" : drives;
	}

	/** The object's values, one per line, for the log. */
	public String toDebugString() {
		return toShowList();
	}

	/** The add manual sc server method. */
	public static class SaWindowsServerAddManualScServerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServer> gScServer = new InstanceApiAttribute<ScServer>("ScServer", ScServer.class);

		public SaWindowsServerAddManualScServerMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerAddManualScServerMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<ScServer> getScServer() {
			return getAttributeValue(gScServer);
		}

		public void setScServer(ScServer value) {
			setAttributeValue(gScServer, value == null ? null : new RallarelApiObjectInstance<ScServer>(value));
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

	/** The add method. */
	public static class SaWindowsServerAddMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
		public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final LongApiAttribute gPort = new LongApiAttribute("Port");

		public SaWindowsServerAddMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerAddMethod(RallarelApiService service, String instanceId) {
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

	/** The check if mount point available method. */
	public static class SaWindowsServerCheckIfMountPointAvailableMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gMountPoint = new StringApiAttribute("MountPoint");

		public SaWindowsServerCheckIfMountPointAvailableMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerCheckIfMountPointAvailableMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getMountPoint() {
			return getAttributeValue(gMountPoint);
		}

		public void setMountPoint(String value) {
			setAttributeValue(gMountPoint, value);
		}

		@Override
		public Boolean runMethod() throws RallarelApiMethodException {
			return Boolean.valueOf(executeForBoolean());
		}

		@Override
		public Boolean runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The delete method. */
	public static class SaWindowsServerDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsServerDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerDeleteMethod(RallarelApiService service, String instanceId) {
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

	/** The get available drive list method. */
	public static class SaWindowsServerGetAvailableDriveListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gIncludeMountPoints = new BooleanApiAttribute("IncludeMountPoints");

		public SaWindowsServerGetAvailableDriveListMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerGetAvailableDriveListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isIncludeMountPoints() {
			return getBoolean(gIncludeMountPoints);
		}

		public void setIncludeMountPoints(boolean value) {
			setAttributeValue(gIncludeMountPoints, Boolean.valueOf(value));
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
	public static class SaWindowsServerGetRecommendedStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsServerGetRecommendedStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerGetRecommendedStorageCenterMethod(RallarelApiService service, String instanceId) {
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
	public static class SaWindowsServerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAllowAutomatedSpaceRecovery = new BooleanApiAttribute("AllowAutomatedSpaceRecovery");
		public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
		public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
		public static final LongApiAttribute gConnectionTimeout = new LongApiAttribute("ConnectionTimeout");
		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
		public static final MethodObjectApiAttribute<SpaceRecoverySchedule> gSpaceRecoverySchedule = new MethodObjectApiAttribute<SpaceRecoverySchedule>("SpaceRecoverySchedule", SpaceRecoverySchedule.class);
		public static final BooleanApiAttribute gVolumesUseDefaultSpaceRecoverySchedule = new BooleanApiAttribute("VolumesUseDefaultSpaceRecoverySchedule");

		public SaWindowsServerModifyMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isAllowAutomatedSpaceRecovery() {
			return getBoolean(gAllowAutomatedSpaceRecovery);
		}

		public void setAllowAutomatedSpaceRecovery(boolean value) {
			setAttributeValue(gAllowAutomatedSpaceRecovery, Boolean.valueOf(value));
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

		public long getConnectionTimeout() {
			return getLong(gConnectionTimeout);
		}

		public void setConnectionTimeout(long value) {
			setAttributeValue(gConnectionTimeout, Long.valueOf(value));
		}

		public RallarelApiObjectInstance<SaFolder> getFolder() {
			return getAttributeValue(gFolder);
		}

		public void setFolder(SaFolder value) {
			setAttributeValue(gFolder, value == null ? null : new RallarelApiObjectInstance<SaFolder>(value));
		}

		public SpaceRecoverySchedule getSpaceRecoverySchedule() {
			return getAttributeValue(gSpaceRecoverySchedule);
		}

		public void setSpaceRecoverySchedule(SpaceRecoverySchedule value) {
			setAttributeValue(gSpaceRecoverySchedule, value);
		}

		public boolean isVolumesUseDefaultSpaceRecoverySchedule() {
			return getBoolean(gVolumesUseDefaultSpaceRecoverySchedule);
		}

		public void setVolumesUseDefaultSpaceRecoverySchedule(boolean value) {
			setAttributeValue(gVolumesUseDefaultSpaceRecoverySchedule, Boolean.valueOf(value));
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
	public static class SaWindowsServerReconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final IntApiAttribute gPort = new IntApiAttribute("Port");

		public SaWindowsServerReconnectMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerReconnectMethod(RallarelApiService service, String instanceId) {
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

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The remove manual sc server method. */
	public static class SaWindowsServerRemoveManualScServerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServer> gScServer = new InstanceApiAttribute<ScServer>("ScServer", ScServer.class);

		public SaWindowsServerRemoveManualScServerMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerRemoveManualScServerMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<ScServer> getScServer() {
			return getAttributeValue(gScServer);
		}

		public void setScServer(ScServer value) {
			setAttributeValue(gScServer, value == null ? null : new RallarelApiObjectInstance<ScServer>(value));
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
	public static class SaWindowsServerRescanMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsServerRescanMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerRescanMethod(RallarelApiService service, String instanceId) {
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
	public static class SaWindowsServerUpdateInformationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsServerUpdateInformationMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsServerUpdateInformationMethod(RallarelApiService service, String instanceId) {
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
