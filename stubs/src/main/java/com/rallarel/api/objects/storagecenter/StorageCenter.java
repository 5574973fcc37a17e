// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.VersionApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.AlertTypeEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterOperationModeEnum;
import com.rallarel.api.enums.StorageCenterSeriesEnum;
import com.rallarel.api.enums.UpdateStatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScVolumeStorageTypeClassDistribution;
import com.rallarel.api.objects.enterprisemanager.EmChartAlert;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.RallarelVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * A Storage Center the Data Collector manages. Its object lists hold the objects whose ScSerialNumber is its serial
 * number; its usage getters give the newest sample of each object, its historical ones the samples in a filter's period.
 */
public class StorageCenter extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gConnected = new BooleanApiAttribute("Connected");
	public static final StringApiAttribute gConnectionError = new StringApiAttribute("ConnectionError");
	public static final LongApiAttribute gCurrentUserIndex = new LongApiAttribute("CurrentUserIndex");
	public static final BooleanApiAttribute gFlashOptimizedConfigured = new BooleanApiAttribute("FlashOptimizedConfigured");
	public static final InstanceApiAttribute<EmStorageCenterFolder> gFolder = new InstanceApiAttribute<EmStorageCenterFolder>("Folder", EmStorageCenterFolder.class);
	public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
	public static final StringApiAttribute gLoginBannerMessage = new StringApiAttribute("LoginBannerMessage");
	public static final IpAddressApiAttribute gManagementIp = new IpAddressApiAttribute("ManagementIp");
	public static final IpAddressApiAttribute gManagementIpv6Address = new IpAddressApiAttribute("ManagementIpv6Address");
	public static final EnumApiAttribute<StorageCenterSeriesEnum> gModelSeries = new EnumApiAttribute<StorageCenterSeriesEnum>("ModelSeries", StorageCenterSeriesEnum.class);
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final BooleanApiAttribute gNonFlashOptimizedConfigured = new BooleanApiAttribute("NonFlashOptimizedConfigured");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final EnumApiAttribute<StorageCenterOperationModeEnum> gOperationMode = new EnumApiAttribute<StorageCenterOperationModeEnum>("OperationMode", StorageCenterOperationModeEnum.class);
	public static final BooleanApiAttribute gRaidRebalanceRunning = new BooleanApiAttribute("RaidRebalanceRunning");
	public static final StringApiAttribute gRemoteDataCollectorConnectionError = new StringApiAttribute("RemoteDataCollectorConnectionError");
	public static final StringApiAttribute gRemoteDataCollectorHostOrIpAddress = new StringApiAttribute("RemoteDataCollectorHostOrIpAddress");
	public static final EnumApiAttribute<StatusEnum> gRemoteDataCollectorStatus = new EnumApiAttribute<StatusEnum>("RemoteDataCollectorStatus", StatusEnum.class);
	public static final StringApiAttribute gRequestKey = new StringApiAttribute("RequestKey");
	public static final BooleanApiAttribute gRequiresInitialConfiguration = new BooleanApiAttribute("RequiresInitialConfiguration");
	public static final BooleanApiAttribute gSecureDataLocked = new BooleanApiAttribute("SecureDataLocked");
	public static final LongApiAttribute gSerialNumber = new LongApiAttribute("SerialNumber");
	public static final EnumArrayApiAttribute<LanguageLocaleEnum> gSupportedLanguages = new EnumArrayApiAttribute<LanguageLocaleEnum>("SupportedLanguages", LanguageLocaleEnum.class);
	public static final EnumApiAttribute<UpdateStatusEnum> gUpdateStatus = new EnumApiAttribute<UpdateStatusEnum>("UpdateStatus", UpdateStatusEnum.class);
	public static final BooleanApiAttribute gUserConnected = new BooleanApiAttribute("UserConnected");
	public static final BooleanApiAttribute gUserPasswordExpired = new BooleanApiAttribute("UserPasswordExpired");
	public static final BooleanApiAttribute gUserPasswordExpiring = new BooleanApiAttribute("UserPasswordExpiring");
	public static final VersionApiAttribute gVersion = new VersionApiAttribute("Version");

	public boolean isConnected() {
		return getBoolean(gConnected);
	}

	public String getConnectionError() {
		return getAttributeValue(gConnectionError);
	}

	public long getCurrentUserIndex() {
		return getLong(gCurrentUserIndex);
	}

	public boolean isFlashOptimizedConfigured() {
		return getBoolean(gFlashOptimizedConfigured);
	}

	public String getHostOrIpAddress() {
		return getAttributeValue(gHostOrIpAddress);
	}

	public String getLoginBannerMessage() {
		return getAttributeValue(gLoginBannerMessage);
	}

	public String getManagementIp() {
		return getAttributeValue(gManagementIp);
	}

	public String getManagementIpv6Address() {
		return getAttributeValue(gManagementIpv6Address);
	}

	public StorageCenterSeriesEnum getModelSeries() {
		return getAttributeValue(gModelSeries);
	}

	public boolean isNonFlashOptimizedConfigured() {
		return getBoolean(gNonFlashOptimizedConfigured);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public StorageCenterOperationModeEnum getOperationMode() {
		return getAttributeValue(gOperationMode);
	}

	public boolean isRaidRebalanceRunning() {
		return getBoolean(gRaidRebalanceRunning);
	}

	public String getRemoteDataCollectorConnectionError() {
		return getAttributeValue(gRemoteDataCollectorConnectionError);
	}

	public String getRemoteDataCollectorHostOrIpAddress() {
		return getAttributeValue(gRemoteDataCollectorHostOrIpAddress);
	}

	public StatusEnum getRemoteDataCollectorStatus() {
		return getAttributeValue(gRemoteDataCollectorStatus);
	}

	public String getRequestKey() {
		return getAttributeValue(gRequestKey);
	}

	public boolean isSecureDataLocked() {
		return getBoolean(gSecureDataLocked);
	}

	public UpdateStatusEnum getUpdateStatus() {
		return getAttributeValue(gUpdateStatus);
	}

	public boolean isUserConnected() {
		return getBoolean(gUserConnected);
	}

	public boolean isUserPasswordExpired() {
		return getBoolean(gUserPasswordExpired);
	}

	public boolean isUserPasswordExpiring() {
		return getBoolean(gUserPasswordExpiring);
	}

	public RallarelVersion getVersion() {
		return getAttributeValue(gVersion);
	}

	public void setStatus(StatusEnum value) {
		setAttributeValue(gStatus, value);
	}

	public void setUpdateStatus(UpdateStatusEnum value) {
		setAttributeValue(gUpdateStatus, value);
	}

	public void setUserConnected(boolean value) {
		setAttributeValue(gUserConnected, Boolean.valueOf(value));
	}

	public ScController[] getControllerList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScController.class, new GetListFilter().addAttributeFilter(ScController.gScSerialNumber, getScSerialNumber()));
	}

	public ScControllerPort[] getControllerPortList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerPort.class, new GetListFilter().addAttributeFilter(ScControllerPort.gScSerialNumber, getScSerialNumber()));
	}

	public ScControllerCacheCard[] getControllerCacheCardList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerCacheCard.class, new GetListFilter().addAttributeFilter(ScControllerCacheCard.gScSerialNumber, getScSerialNumber()));
	}

	public ScControllerFanSensor[] getControllerFanSensorList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerFanSensor.class, new GetListFilter().addAttributeFilter(ScControllerFanSensor.gScSerialNumber, getScSerialNumber()));
	}

	public ScControllerPortType[] getControllerPortTypeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerPortType.class, new GetListFilter().addAttributeFilter(ScControllerPortType.gScSerialNumber, getScSerialNumber()));
	}

	public ScControllerPowerSupply[] getControllerPowerSupplyList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerPowerSupply.class, new GetListFilter().addAttributeFilter(ScControllerPowerSupply.gScSerialNumber, getScSerialNumber()));
	}

	public ScControllerTemperatureSensor[] getControllerTemperatureSensorList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerTemperatureSensor.class, new GetListFilter().addAttributeFilter(ScControllerTemperatureSensor.gScSerialNumber, getScSerialNumber()));
	}

	public ScControllerVoltageSensor[] getControllerVoltageSensorList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerVoltageSensor.class, new GetListFilter().addAttributeFilter(ScControllerVoltageSensor.gScSerialNumber, getScSerialNumber()));
	}

	public ScDiskClass[] getDiskClassList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScDiskClass.class, new GetListFilter().addAttributeFilter(ScDiskClass.gScSerialNumber, getScSerialNumber()));
	}

	public ScDiskConfiguration[] getDiskConfigurationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScDiskConfiguration.class, new GetListFilter().addAttributeFilter(ScDiskConfiguration.gScSerialNumber, getScSerialNumber()));
	}

	public ScDiskFolderClass[] getDiskFolderClassList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScDiskFolderClass.class, new GetListFilter().addAttributeFilter(ScDiskFolderClass.gScSerialNumber, getScSerialNumber()));
	}

	public ScDiskFolder[] getDiskFolderList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScDiskFolder.class, new GetListFilter().addAttributeFilter(ScDiskFolder.gScSerialNumber, getScSerialNumber()));
	}

	public ScDiskFolderTier[] getDiskFolderTierList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScDiskFolderTier.class, new GetListFilter().addAttributeFilter(ScDiskFolderTier.gScSerialNumber, getScSerialNumber()));
	}

	public ScDisk[] getDiskList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScDisk.class, new GetListFilter().addAttributeFilter(ScDisk.gScSerialNumber, getScSerialNumber()));
	}

	public ScEnclosureAudibleAlarm[] getEnclosureAudibleAlarmList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScEnclosureAudibleAlarm.class, new GetListFilter().addAttributeFilter(ScEnclosureAudibleAlarm.gScSerialNumber, getScSerialNumber()));
	}

	public ScEnclosureCoolingFanSensor[] getEnclosureCoolingFanSensorList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScEnclosureCoolingFanSensor.class, new GetListFilter().addAttributeFilter(ScEnclosureCoolingFanSensor.gScSerialNumber, getScSerialNumber()));
	}

	public ScEnclosureDrawer[] getEnclosureDrawerList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScEnclosureDrawer.class, new GetListFilter().addAttributeFilter(ScEnclosureDrawer.gScSerialNumber, getScSerialNumber()));
	}

	public ScEnclosureIoModule[] getEnclosureIoModuleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScEnclosureIoModule.class, new GetListFilter().addAttributeFilter(ScEnclosureIoModule.gScSerialNumber, getScSerialNumber()));
	}

	public ScEnclosure[] getEnclosureList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScEnclosure.class, new GetListFilter().addAttributeFilter(ScEnclosure.gScSerialNumber, getScSerialNumber()));
	}

	public ScEnclosurePowerSupply[] getEnclosurePowerSupplyList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScEnclosurePowerSupply.class, new GetListFilter().addAttributeFilter(ScEnclosurePowerSupply.gScSerialNumber, getScSerialNumber()));
	}

	public ScEnclosureTemperatureSensor[] getEnclosureTemperatureSensorList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScEnclosureTemperatureSensor.class, new GetListFilter().addAttributeFilter(ScEnclosureTemperatureSensor.gScSerialNumber, getScSerialNumber()));
	}

	public ScExternalDeviceImport[] getExternalDeviceImportList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScExternalDeviceImport.class, new GetListFilter().addAttributeFilter(ScExternalDeviceImport.gScSerialNumber, getScSerialNumber()));
	}

	public ScExternalDevice[] getExternalDeviceList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScExternalDevice.class, new GetListFilter().addAttributeFilter(ScExternalDevice.gScSerialNumber, getScSerialNumber()));
	}

	public ScFaultDomain[] getFaultDomainList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScFaultDomain.class, new GetListFilter().addAttributeFilter(ScFaultDomain.gScSerialNumber, getScSerialNumber()));
	}

	public ScLiveVolume[] getLiveVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScLiveVolume.class, new GetListFilter().addAttributeFilter(ScLiveVolume.gScSerialNumber, getScSerialNumber()));
	}

	public ScMappingProfile[] getMappingProfileList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScMappingProfile.class, new GetListFilter().addAttributeFilter(ScMappingProfile.gScSerialNumber, getScSerialNumber()));
	}

	public ScPortableVolumeDisk[] getPortableVolumeDiskList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScPortableVolumeDisk.class, new GetListFilter().addAttributeFilter(ScPortableVolumeDisk.gScSerialNumber, getScSerialNumber()));
	}

	public ScPortableVolume[] getPortableVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScPortableVolume.class, new GetListFilter().addAttributeFilter(ScPortableVolume.gScSerialNumber, getScSerialNumber()));
	}

	public ScPortableVolumeNode[] getPortableVolumeNodeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScPortableVolumeNode.class, new GetListFilter().addAttributeFilter(ScPortableVolumeNode.gScSerialNumber, getScSerialNumber()));
	}

	public ScPortableVolumeReplay[] getPortableVolumeReplayList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScPortableVolumeReplay.class, new GetListFilter().addAttributeFilter(ScPortableVolumeReplay.gScSerialNumber, getScSerialNumber()));
	}

	public ScRemoteIscsiConnection[] getRemoteIScsiConnectionList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScRemoteIscsiConnection.class, new GetListFilter().addAttributeFilter(ScRemoteIscsiConnection.gScSerialNumber, getScSerialNumber()));
	}

	public ScRemoteStorageCenter[] getRemoteStorageCenterList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScRemoteStorageCenter.class, new GetListFilter().addAttributeFilter(ScRemoteStorageCenter.gScSerialNumber, getScSerialNumber()));
	}

	public ScReplayProfile[] getReplayProfileList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplayProfile.class, new GetListFilter().addAttributeFilter(ScReplayProfile.gScSerialNumber, getScSerialNumber()));
	}

	public ScReplication[] getReplicationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplication.class, new GetListFilter().addAttributeFilter(ScReplication.gScSerialNumber, getScSerialNumber()));
	}

	public ScReplicationQosNode[] getReplicationQosNodeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplicationQosNode.class, new GetListFilter().addAttributeFilter(ScReplicationQosNode.gScSerialNumber, getScSerialNumber()));
	}

	public ScServerCluster[] getServerClusterList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScServerCluster.class, new GetListFilter().addAttributeFilter(ScServerCluster.gScSerialNumber, getScSerialNumber()));
	}

	public ScServerFolder[] getServerFolderList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScServerFolder.class, new GetListFilter().addAttributeFilter(ScServerFolder.gScSerialNumber, getScSerialNumber()));
	}

	public ScServerHba[] getServerHbaList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScServerHba.class, new GetListFilter().addAttributeFilter(ScServerHba.gScSerialNumber, getScSerialNumber()));
	}

	public ScServer[] getServerList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScServer.class, new GetListFilter().addAttributeFilter(ScServer.gScSerialNumber, getScSerialNumber()));
	}

	public ScServerOperatingSystem[] getServerOperatingSystemList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScServerOperatingSystem.class, new GetListFilter().addAttributeFilter(ScServerOperatingSystem.gScSerialNumber, getScSerialNumber()));
	}

	public ScStorageProfile[] getStorageProfileList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScStorageProfile.class, new GetListFilter().addAttributeFilter(ScStorageProfile.gScSerialNumber, getScSerialNumber()));
	}

	public ScStorageTypeClass[] getStorageTypeClassList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScStorageTypeClass.class, new GetListFilter().addAttributeFilter(ScStorageTypeClass.gScSerialNumber, getScSerialNumber()));
	}

	public ScStorageType[] getStorageTypeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScStorageType.class, new GetListFilter().addAttributeFilter(ScStorageType.gScSerialNumber, getScSerialNumber()));
	}

	public ScStorageTypeTier[] getStorageTypeTierList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScStorageTypeTier.class, new GetListFilter().addAttributeFilter(ScStorageTypeTier.gScSerialNumber, getScSerialNumber()));
	}

	public ScSyslogServer[] getSyslogServerList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScSyslogServer.class, new GetListFilter().addAttributeFilter(ScSyslogServer.gScSerialNumber, getScSerialNumber()));
	}

	public ScTopologyLoop[] getTopologyLoopList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScTopologyLoop.class, new GetListFilter().addAttributeFilter(ScTopologyLoop.gScSerialNumber, getScSerialNumber()));
	}

	public ScUps[] getUpsList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScUps.class, new GetListFilter().addAttributeFilter(ScUps.gScSerialNumber, getScSerialNumber()));
	}

	public ScUserGroup[] getUserGroupList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScUserGroup.class, new GetListFilter().addAttributeFilter(ScUserGroup.gScSerialNumber, getScSerialNumber()));
	}

	/** The users of the StorageCenter; the deleted ones are runGetDeletedList's. */
	public ScUser[] getUserList(RallarelApiService service) throws RallarelApiMethodException {
		List<ScUser> users = new ArrayList<ScUser>();
		for (ScUser user : listArray(service, ScUser.class, new GetListFilter().addAttributeFilter(ScUser.gScSerialNumber, getScSerialNumber()))) {
			if (!user.getBoolean(ScUser.gDeleted)) {
				users.add(user);
			}
		}
		return toArray(ScUser.class, users);
	}

	public ScVolumeConfiguration[] getVolumeConfigurationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScVolumeConfiguration.class, new GetListFilter().addAttributeFilter(ScVolumeConfiguration.gScSerialNumber, getScSerialNumber()));
	}

	public ScVolumeFolder[] getVolumeFolderList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScVolumeFolder.class, new GetListFilter().addAttributeFilter(ScVolumeFolder.gScSerialNumber, getScSerialNumber()));
	}

	public ScVolume[] getVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScVolume.class, new GetListFilter().addAttributeFilter(ScVolume.gScSerialNumber, getScSerialNumber()));
	}

	public ScAutomatedReportSettings getAutomatedReportSettings(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScAutomatedReportSettings.class, new GetListFilter().addAttributeFilter(ScAutomatedReportSettings.gScSerialNumber, getScSerialNumber()));
	}

	public ScCapabilities getCapabilities(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScCapabilities.class, new GetListFilter().addAttributeFilter(ScCapabilities.gScSerialNumber, getScSerialNumber()));
	}

	public ScConfiguration getConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScConfiguration.class, new GetListFilter().addAttributeFilter(ScConfiguration.gScSerialNumber, getScSerialNumber()));
	}

	public ScDirectoryService getDirectoryService(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScDirectoryService.class, new GetListFilter().addAttributeFilter(ScDirectoryService.gScSerialNumber, getScSerialNumber()));
	}

	public ScNtpSettings getNtpSettings(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScNtpSettings.class, new GetListFilter().addAttributeFilter(ScNtpSettings.gScSerialNumber, getScSerialNumber()));
	}

	public ScObjectCount getObjectCount(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScObjectCount.class, new GetListFilter().addAttributeFilter(ScObjectCount.gScSerialNumber, getScSerialNumber()));
	}

	public ScPasswordConfiguration getPasswordConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScPasswordConfiguration.class, new GetListFilter().addAttributeFilter(ScPasswordConfiguration.gScSerialNumber, getScSerialNumber()));
	}

	public ScPortableVolumeSchedule getPortableVolumeSchedule(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScPortableVolumeSchedule.class, new GetListFilter().addAttributeFilter(ScPortableVolumeSchedule.gScSerialNumber, getScSerialNumber()));
	}

	public ScSmtpSettings getSmtpSettings(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScSmtpSettings.class, new GetListFilter().addAttributeFilter(ScSmtpSettings.gScSerialNumber, getScSerialNumber()));
	}

	public ScSnmpSettings getSnmpSettings(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScSnmpSettings.class, new GetListFilter().addAttributeFilter(ScSnmpSettings.gScSerialNumber, getScSerialNumber()));
	}

	public ScSshSettings getSshSettings(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScSshSettings.class, new GetListFilter().addAttributeFilter(ScSshSettings.gScSerialNumber, getScSerialNumber()));
	}

	public ScStorageSettings getStorageSettings(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScStorageSettings.class, new GetListFilter().addAttributeFilter(ScStorageSettings.gScSerialNumber, getScSerialNumber()));
	}

	public ScSupportAssistContactInformation getSupportAssistContactInformation(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScSupportAssistContactInformation.class, new GetListFilter().addAttributeFilter(ScSupportAssistContactInformation.gScSerialNumber, getScSerialNumber()));
	}

	public ScSupportAssistSettings getSupportAssistSettings(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScSupportAssistSettings.class, new GetListFilter().addAttributeFilter(ScSupportAssistSettings.gScSerialNumber, getScSerialNumber()));
	}

	public ScUpdate getUpdate(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScUpdate.class, new GetListFilter().addAttributeFilter(ScUpdate.gScSerialNumber, getScSerialNumber()));
	}

	public ScUserPreferences getUserPreferences(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScUserPreferences.class, new GetListFilter().addAttributeFilter(ScUserPreferences.gScSerialNumber, getScSerialNumber()));
	}

	public ScDiskClassStorageUsage[] getDiskClassStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScDiskClassStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskClassStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScDiskFolderClassStorageUsage[] getDiskFolderClassStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScDiskFolderClassStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskFolderClassStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScDiskFolderStorageUsage[] getDiskFolderStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScDiskFolderStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskFolderStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScDiskFolderTierStorageUsage[] getDiskFolderTierStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScDiskFolderTierStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskFolderTierStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScDiskStorageUsage[] getDiskStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScDiskStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScServerFolderStorageUsage[] getServerFolderStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScServerFolderStorageUsage.class, new GetListFilter().addAttributeFilter(ScServerFolderStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScServerStorageUsage[] getServerStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScServerStorageUsage.class, new GetListFilter().addAttributeFilter(ScServerStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScStorageTypeClassStorageGrowth[] getStorageTypeClassStorageGrowth(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScStorageTypeClassStorageGrowth.class, new GetListFilter().addAttributeFilter(ScStorageTypeClassStorageGrowth.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScStorageTypeClassStorageUsage[] getStorageTypeClassStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScStorageTypeClassStorageUsage.class, new GetListFilter().addAttributeFilter(ScStorageTypeClassStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScStorageTypeStorageUsage[] getStorageTypeStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScStorageTypeStorageUsage.class, new GetListFilter().addAttributeFilter(ScStorageTypeStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScVolumeFolderStorageUsage[] getVolumeFolderStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScVolumeFolderStorageUsage.class, new GetListFilter().addAttributeFilter(ScVolumeFolderStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScVolumeStorageGrowth[] getVolumeStorageGrowth(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScVolumeStorageGrowth.class, new GetListFilter().addAttributeFilter(ScVolumeStorageGrowth.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public ScVolumeStorageUsage[] getVolumeStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latestOfEach(listArray(service, ScVolumeStorageUsage.class, new GetListFilter().addAttributeFilter(ScVolumeStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, ScObjectValues.INDEX);
	}

	public StorageCenterStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latest(listArray(service, StorageCenterStorageUsage.class, new GetListFilter().addAttributeFilter(StorageCenterStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME);
	}

	public StorageCenterIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, StorageCenterIoUsage.class, new GetListFilter().addAttributeFilter(StorageCenterIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public StorageCenterStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, StorageCenterStorageUsage.class, new GetListFilter().addAttributeFilter(StorageCenterStorageUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScControllerIoUsage[] runGetHistoricalAllControllerIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScControllerIoUsage.class, new GetListFilter().addAttributeFilter(ScControllerIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScDiskClassIoUsage[] runGetHistoricalAllDiskIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScDiskClassIoUsage.class, new GetListFilter().addAttributeFilter(ScDiskClassIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScFaultDomainIoUsage[] runGetHistoricalAllFaultDomainIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScFaultDomainIoUsage.class, new GetListFilter().addAttributeFilter(ScFaultDomainIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScFaultDomainIoUsage[] runGetHistoricalAllFibreChannelFaultDomainIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScFaultDomainIoUsage.class, new GetListFilter().addAttributeFilter(ScFaultDomainIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScFaultDomainIoUsage[] runGetHistoricalAllIscsiFaultDomainIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScFaultDomainIoUsage.class, new GetListFilter().addAttributeFilter(ScFaultDomainIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScFaultDomainIoUsage[] runGetHistoricalAllSasFaultDomainIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScFaultDomainIoUsage.class, new GetListFilter().addAttributeFilter(ScFaultDomainIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScStorageProfileIoUsage[] runGetHistoricalAllStorageProfileIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScStorageProfileIoUsage.class, new GetListFilter().addAttributeFilter(ScStorageProfileIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScAlert[] getActiveAlertList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScAlert.class, new GetListFilter().addAttributeFilter(ScAlert.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScAlert.gType, AlertTypeEnum.Alert).addAttributeFilter(ScAlert.gActive, Boolean.TRUE));
	}

	public ScAlert[] getIndicationAlertList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScAlert.class, new GetListFilter().addAttributeFilter(ScAlert.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScAlert.gType, AlertTypeEnum.Indication).addAttributeFilter(ScAlert.gActive, Boolean.TRUE));
	}

	public EmChartAlert[] getAlertChartList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, EmChartAlert.class, new GetListFilter().addAttributeFilter(ScObjectValues.SERIAL_NUMBER, getSerialNumber()));
	}

	public ScVolumeStorageTypeClassDistribution[] getVolumeStorageTypeClassDistributionList(RallarelApiService service) throws RallarelApiMethodException {
		List<ScVolumeStorageTypeClassDistribution> distributions = new ArrayList<ScVolumeStorageTypeClassDistribution>();
		for (ScVolumeConfiguration configuration : getVolumeConfigurationList(service)) {
			distributions.addAll(ScObjectValues.list(configuration, ScVolumeConfiguration.gStorageTypeClassDistributionList));
		}
		return toArray(ScVolumeStorageTypeClassDistribution.class, distributions);
	}

	public static StorageCenter[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, StorageCenter.class, filter);
	}

	public StorageCenter get(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, StorageCenter.class, getInstanceId());
	}

	public void update(RallarelApiService service) throws RallarelApiMethodException {
		StorageCenter current = get(service);
		if (current != null) {
			setValues(current.getValues());
		}
	}

	public boolean runRequiresInitialConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		StorageCenter current = get(service);
		return current != null && current.getBoolean(gRequiresInitialConfiguration);
	}

	public LanguageLocaleEnum[] runGetSupportedLanguages(RallarelApiService service) throws RallarelApiMethodException {
		StorageCenter current = get(service);
		return toArray(LanguageLocaleEnum.class, current == null ? null : ScObjectValues.list(current, gSupportedLanguages));
	}

	public long getSerialNumber() {
		return getScSerialNumber();
	}

	public String getName() {
		String name = getAttributeValue(gName);
		return name != null ? name : getScName();
	}

	public StorageCenterModifyMethod getModifyMethod(RallarelApiService service) {
		return new StorageCenterModifyMethod(service, this);
	}

	public StorageCenterValidateEnclosureDiskPathsMethod getValidateEnclosureDiskPathsMethod(RallarelApiService service) {
		return new StorageCenterValidateEnclosureDiskPathsMethod(service, this);
	}

	public StorageCenterRestartMethod getRestartMethod(RallarelApiService service) {
		return new StorageCenterRestartMethod(service, this);
	}

	public StorageCenterShutdownMethod getShutdownMethod(RallarelApiService service) {
		return new StorageCenterShutdownMethod(service, this);
	}

	public StorageCenterSecureDataUnlockMethod getSecureDataUnlockMethod(RallarelApiService service) {
		return new StorageCenterSecureDataUnlockMethod(service, this);
	}

	public StorageCenterAddControllerMethod getAddControllerMethod(RallarelApiService service) {
		return new StorageCenterAddControllerMethod(service, this);
	}

	public StorageCenterSaveRestorePointsMethod getSaveRestorePointsMethod(RallarelApiService service) {
		return new StorageCenterSaveRestorePointsMethod(service, this);
	}

	public StorageCenterValidateRestorePointsMethod getValidateRestorePointsMethod(RallarelApiService service) {
		return new StorageCenterValidateRestorePointsMethod(service, this);
	}

	public StorageCenterSubmitLicenseMethod getSubmitLicenseMethod(RallarelApiService service, String license) {
		return new StorageCenterSubmitLicenseMethod(service, this, license);
	}

	public StorageCenterSetRemoteDataCollectorHostOrIpAddressMethod getSetRemoteDataCollectorHostOrIpAddressMethod(RallarelApiService service, String hostOrIpAddress) {
		return new StorageCenterSetRemoteDataCollectorHostOrIpAddressMethod(service, this, hostOrIpAddress);
	}

	public static StorageCenterAddMethod getAddMethod(RallarelApiService service, String hostOrIpAddress, String userName, String userPassword) {
		return new StorageCenterAddMethod(service, hostOrIpAddress, userName, userPassword);
	}

	@Override
	public long getScSerialNumber() {
		return hasAttributeValue(gScSerialNumber) ? super.getScSerialNumber() : getLong(gSerialNumber);
	}

	public ScLicensedFeature[] getLicensedFeatureList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScLicensedFeature.class, new GetListFilter().addAttributeFilter(ScLicensedFeature.gScSerialNumber, getScSerialNumber()));
	}

	public ScLicensedLimit[] getLicensedLimitList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScLicensedLimit.class, new GetListFilter().addAttributeFilter(ScLicensedLimit.gScSerialNumber, getScSerialNumber()));
	}

	public ScReplicationProgress[] getReplicationProgressList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplicationProgress.class, new GetListFilter().addAttributeFilter(ScReplicationProgress.gScSerialNumber, getScSerialNumber()));
	}

	public ScObjectCount[] runGetHistoricalObjectCount(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScObjectCount.class, new GetListFilter().addAttributeFilter(ScObjectCount.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScVolumeFolderIoUsage[] runGetHistoricalAllVolumeIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScVolumeFolderIoUsage.class, new GetListFilter().addAttributeFilter(ScVolumeFolderIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScServerFolderIoUsage[] runGetHistoricalAllServerIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScServerFolderIoUsage.class, new GetListFilter().addAttributeFilter(ScServerFolderIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public ScServerFolderIoUsage[] runGetHistoricalAllRemoteStorageCenterIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScServerFolderIoUsage.class, new GetListFilter().addAttributeFilter(ScServerFolderIoUsage.gScSerialNumber, getScSerialNumber())), ScObjectValues.TIME, filter);
	}

	public StorageCenter runChangeExpiredPassword(RallarelApiService service, String newUserPassword, String userPassword, String userName) throws RallarelApiMethodException {
		return new StorageCenterChangeExpiredPasswordMethod(service, this, userName, userPassword, newUserPassword).runMethod();
	}

	public StorageCenterReconnectMethod getReconnectMethod(RallarelApiService service, String hostOrIpAddress, String userName, String userPassword) {
		return new StorageCenterReconnectMethod(service, this, hostOrIpAddress, userName, userPassword);
	}

	public boolean runGetPortableVolumeEncryptionEnabled(RallarelApiService service, long destinationScSerialNumber) throws RallarelApiMethodException {
		ScPortableVolumeNode node = getFirstObject(service, ScPortableVolumeNode.class, new GetListFilter().addAttributeFilter(ScPortableVolumeNode.gScSerialNumber, getSerialNumber()).addAttributeFilter(ScPortableVolumeNode.gDestinationScSerialNumber, destinationScSerialNumber));
		return node != null && node.isEncryptionEnabled();
	}

	public String runGetPortableVolumeEncryptionSecurityKey(RallarelApiService service, long destinationScSerialNumber) throws RallarelApiMethodException {
		ScPortableVolumeNode node = getFirstObject(service, ScPortableVolumeNode.class, new GetListFilter().addAttributeFilter(ScPortableVolumeNode.gScSerialNumber, getSerialNumber()).addAttributeFilter(ScPortableVolumeNode.gDestinationScSerialNumber, destinationScSerialNumber));
		return node == null ? null : node.getEncryptionSecurityKey();
	}

	public long getFolderIndex() {
		RallarelApiObjectInstance<EmStorageCenterFolder> folder = getAttributeValue(gFolder);
		return folder == null ? 0 : ScObjectValues.lastNumberOf(folder.getInstanceId());
	}

	public static class StorageCenterAddControllerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gEth0Ipv4Address = new StringApiAttribute("Eth0Ipv4Address");
		public static final StringApiAttribute gEth0Ipv6Address = new StringApiAttribute("Eth0Ipv6Address");
		public static final LongApiAttribute gEth0Ipv6SubnetPrefix = new LongApiAttribute("Eth0Ipv6SubnetPrefix");
		public static final StringApiAttribute gEth1Ipv4Address = new StringApiAttribute("Eth1Ipv4Address");

		public StorageCenterAddControllerMethod(RallarelApiService service, StorageCenter target) {
			super(service, target);
		}
	}

	public static class StorageCenterAddMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<EmStorageCenterFolder> gFolder = new InstanceApiAttribute<EmStorageCenterFolder>("Folder", EmStorageCenterFolder.class);
		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gNewUserPassword = new StringApiAttribute("NewUserPassword");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public StorageCenterAddMethod(RallarelApiService service, String hostOrIpAddress, String userName, String userPassword) {
			super(service);
			setHostOrIpAddress(hostOrIpAddress);
			setUserName(userName);
			setUserPassword(userPassword);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public String getUserName() {
			return getAttributeValue(gUserName);
		}

		public String getUserPassword() {
			return getAttributeValue(gUserPassword);
		}

		public void setFolder(EmStorageCenterFolder value) {
			setAttributeValue(gFolder, value == null ? null : value.<EmStorageCenterFolder>getInstance());
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public void setNewUserPassword(String value) {
			setAttributeValue(gNewUserPassword, value);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}

		public void setUserPassword(String value) {
			setAttributeValue(gUserPassword, value);
		}

		@Override
		public StorageCenter runMethod() throws RallarelApiMethodException {
			return executeForObject(StorageCenter.class);
		}

		@Override
		public StorageCenter runMethodAsync() throws RallarelApiMethodException {
			return startMethodAsync().getReturnObject().getObjectReturnObj(StorageCenter.class);
		}
	}

	public static class StorageCenterModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<EmStorageCenterFolder> gFolder = new InstanceApiAttribute<EmStorageCenterFolder>("Folder", EmStorageCenterFolder.class);
		public static final StringApiAttribute gLoginBannerMessage = new StringApiAttribute("LoginBannerMessage");
		public static final IpAddressApiAttribute gManagementIp = new IpAddressApiAttribute("ManagementIp");
		public static final IpAddressApiAttribute gManagementIpv6Address = new IpAddressApiAttribute("ManagementIpv6Address");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final EnumApiAttribute<StorageCenterOperationModeEnum> gOperationMode = new EnumApiAttribute<StorageCenterOperationModeEnum>("OperationMode", StorageCenterOperationModeEnum.class);

		public StorageCenterModifyMethod(RallarelApiService service, StorageCenter target) {
			super(service, target);
		}

		public String getManagementIp() {
			return getAttributeValue(gManagementIp);
		}

		public void setFolder(EmStorageCenterFolder value) {
			setAttributeValue(gFolder, value == null ? null : value.<EmStorageCenterFolder>getInstance());
		}

		public void setOperationMode(StorageCenterOperationModeEnum value) {
			setAttributeValue(gOperationMode, value);
		}
	}

	public static class StorageCenterReconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gNewUserPassword = new StringApiAttribute("NewUserPassword");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public StorageCenterReconnectMethod(RallarelApiService service, StorageCenter target, String hostOrIpAddress, String userName, String userPassword) {
			super(service, target);
			setHostOrIpAddress(hostOrIpAddress);
			setUserName(userName);
			setUserPassword(userPassword);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public String getUserName() {
			return getAttributeValue(gUserName);
		}

		public String getUserPassword() {
			return getAttributeValue(gUserPassword);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public void setNewUserPassword(String value) {
			setAttributeValue(gNewUserPassword, value);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}

		public void setUserPassword(String value) {
			setAttributeValue(gUserPassword, value);
		}
	}

	public static class StorageCenterRestartMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gSimultaneous = new BooleanApiAttribute("Simultaneous");

		public StorageCenterRestartMethod(RallarelApiService service, StorageCenter target) {
			super(service, target);
		}

		public void setSimultaneous(boolean value) {
			setAttributeValue(gSimultaneous, Boolean.valueOf(value));
		}
	}

	public static class StorageCenterSecureDataUnlockMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public StorageCenterSecureDataUnlockMethod(RallarelApiService service, StorageCenter target) {
			super(service, target);
		}
	}

	public static class StorageCenterSetRemoteDataCollectorHostOrIpAddressMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gRemoteDataCollectorHostOrIpAddress = new StringApiAttribute("RemoteDataCollectorHostOrIpAddress");

		public StorageCenterSetRemoteDataCollectorHostOrIpAddressMethod(RallarelApiService service, StorageCenter target, String hostOrIpAddress) {
			super(service, target);
			setHostOrIpAddress(hostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}
	}

	public static class StorageCenterShutdownMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public StorageCenterShutdownMethod(RallarelApiService service, StorageCenter target) {
			super(service, target);
		}
	}

	public static class StorageCenterSubmitLicenseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gLicense = new StringApiAttribute("License");

		public StorageCenterSubmitLicenseMethod(RallarelApiService service, StorageCenter target, String license) {
			super(service, target);
			setLicense(license);
		}

		public void setLicense(String value) {
			setAttributeValue(gLicense, value);
		}
	}

	public static class StorageCenterValidateEnclosureDiskPathsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public StorageCenterValidateEnclosureDiskPathsMethod(RallarelApiService service, StorageCenter target) {
			super(service, target);
		}

		@Override
		public Boolean runMethod() throws RallarelApiMethodException {
			return Boolean.valueOf(executeForBoolean());
		}
	}

	public static class StorageCenterChangeExpiredPasswordMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gNewUserPassword = new StringApiAttribute("NewUserPassword");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public StorageCenterChangeExpiredPasswordMethod(RallarelApiService service, StorageCenter target, String userName, String userPassword, String newUserPassword) {
			super(service, target);
			setUserName(userName);
			setUserPassword(userPassword);
			setNewUserPassword(newUserPassword);
		}

		public void setNewUserPassword(String value) {
			setAttributeValue(gNewUserPassword, value);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}

		public void setUserPassword(String value) {
			setAttributeValue(gUserPassword, value);
		}

		@Override
		public StorageCenter runMethod() throws RallarelApiMethodException {
			return executeForObject(StorageCenter.class);
		}
	}

	public static class StorageCenterSaveRestorePointsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public StorageCenterSaveRestorePointsMethod(RallarelApiService service, StorageCenter target) {
			super(service, target);
		}
	}

	public static class StorageCenterValidateRestorePointsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public StorageCenterValidateRestorePointsMethod(RallarelApiService service, StorageCenter target) {
			super(service, target);
		}
	}
}
