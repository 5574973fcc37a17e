// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.FluidFsAccessTimeGranularityEnum;
import com.rallarel.api.enums.FluidFsOptimizationFilterModeEnumEnum;
import com.rallarel.api.enums.FluidFsOptimizationTypeEnumEnum;
import com.rallarel.api.enums.FluidFsSaclSmbAuditingEventEnum;
import com.rallarel.api.enums.FluidFsSecurityStyleEnum;
import com.rallarel.api.enums.FluidFsSnapshotRetentionPolicyEnum;
import com.rallarel.api.enums.FluidFsSpaceProvisioningTypeEnum;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;
import com.rallarel.api.methodobjects.FluidFsAccessDetails;
import com.rallarel.api.types.StorageSize;

import java.util.Date;
import java.util.List;

/**
 * A NAS volume of a Fluid FS cluster. Its shares, exports, snapshots, schedules, quota rules and
 * replications carry its NasVolumeId, which its list calls filter on.
 */
public class FluidFsNasVolume extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsAccessTimeGranularityEnum> gAccessTimeGranularity = new EnumApiAttribute<FluidFsAccessTimeGranularityEnum>("AccessTimeGranularity", FluidFsAccessTimeGranularityEnum.class);
	public static final StringApiAttribute gAdministrator = new StringApiAttribute("Administrator");
	public static final EnumArrayApiAttribute<FluidFsSaclSmbAuditingEventEnum> gAuditSaclSmbAccess = new EnumArrayApiAttribute<FluidFsSaclSmbAuditingEventEnum>("AuditSaclSmbAccess", FluidFsSaclSmbAuditingEventEnum.class);
	public static final BooleanApiAttribute gClone = new BooleanApiAttribute("Clone");
	public static final LongApiAttribute gCloneBaseSnapshotId = new LongApiAttribute("CloneBaseSnapshotId");
	public static final LongApiAttribute gCloneBaseVolumeId = new LongApiAttribute("CloneBaseVolumeId");
	public static final BooleanApiAttribute gDataReductionEnabled = new BooleanApiAttribute("DataReductionEnabled");
	public static final EnumApiAttribute<FluidFsOptimizationFilterModeEnumEnum> gDataReductionFilterMode = new EnumApiAttribute<FluidFsOptimizationFilterModeEnumEnum>("DataReductionFilterMode", FluidFsOptimizationFilterModeEnumEnum.class);
	public static final EnumApiAttribute<FluidFsOptimizationTypeEnumEnum> gDataReductionMethod = new EnumApiAttribute<FluidFsOptimizationTypeEnumEnum>("DataReductionMethod", FluidFsOptimizationTypeEnumEnum.class);
	public static final StringApiAttribute gDefaultUnixFilePermissions = new StringApiAttribute("DefaultUnixFilePermissions");
	public static final StringApiAttribute gDefaultUnixFolderPermissions = new StringApiAttribute("DefaultUnixFolderPermissions");
	public static final BooleanApiAttribute gDistributedFileEnabled = new BooleanApiAttribute("DistributedFileEnabled");
	public static final StringArrayApiAttribute gDistributedFilenamePatterns = new StringArrayApiAttribute("DistributedFilenamePatterns");
	public static final BooleanApiAttribute gEnableExcludeFilesByAccessTime = new BooleanApiAttribute("EnableExcludeFilesByAccessTime");
	public static final BooleanApiAttribute gEnableExcludeFilesByModifyTime = new BooleanApiAttribute("EnableExcludeFilesByModifyTime");
	public static final BooleanApiAttribute gEnableSnapshotSpaceConsumptionThresholdPercentage = new BooleanApiAttribute("EnableSnapshotSpaceConsumptionThresholdPercentage");
	public static final BooleanApiAttribute gEnableUnusedSpaceAlertThreshold = new BooleanApiAttribute("EnableUnusedSpaceAlertThreshold");
	public static final BooleanApiAttribute gEnableUsedSpaceAlertThresholdPercent = new BooleanApiAttribute("EnableUsedSpaceAlertThresholdPercent");
	public static final LongApiAttribute gExcludeFilesByAccessTime = new LongApiAttribute("ExcludeFilesByAccessTime");
	public static final LongApiAttribute gExcludeFilesByModificationTime = new LongApiAttribute("ExcludeFilesByModificationTime");
	public static final SizeApiAttribute gGroupDefaultHardQuota = new SizeApiAttribute("GroupDefaultHardQuota");
	public static final BooleanApiAttribute gGroupDefaultIsQuotaLimited = new BooleanApiAttribute("GroupDefaultIsQuotaLimited");
	public static final BooleanApiAttribute gGroupDefaultQuotaIsRequiredAlert = new BooleanApiAttribute("GroupDefaultQuotaIsRequiredAlert");
	public static final SizeApiAttribute gGroupDefaultSoftQuota = new SizeApiAttribute("GroupDefaultSoftQuota");
	public static final BooleanApiAttribute gInodeDistributionEnabled = new BooleanApiAttribute("InodeDistributionEnabled");
	public static final EnumApiAttribute<FluidFsSecurityStyleEnum> gInteroperabilityPolicy = new EnumApiAttribute<FluidFsSecurityStyleEnum>("InteroperabilityPolicy", FluidFsSecurityStyleEnum.class);
	public static final BooleanApiAttribute gLimitAccessToSpecifiedNetworks = new BooleanApiAttribute("LimitAccessToSpecifiedNetworks");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gNasVolumeFolderId = new LongApiAttribute("NasVolumeFolderId");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	public static final StringArrayApiAttribute gNetworksAllowedAccess = new StringArrayApiAttribute("NetworksAllowedAccess");
	public static final BooleanApiAttribute gRehydrateOnRead = new BooleanApiAttribute("RehydrateOnRead");
	public static final BooleanApiAttribute gReportZeroDiskUsage = new BooleanApiAttribute("ReportZeroDiskUsage");
	public static final SizeApiAttribute gReservedSpace = new SizeApiAttribute("ReservedSpace");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final LongApiAttribute gSnapshotSpaceConsumptionThresholdPercentage = new LongApiAttribute("SnapshotSpaceConsumptionThresholdPercentage");
	public static final EnumApiAttribute<FluidFsSpaceProvisioningTypeEnum> gSpaceProvisioning = new EnumApiAttribute<FluidFsSpaceProvisioningTypeEnum>("SpaceProvisioning", FluidFsSpaceProvisioningTypeEnum.class);
	public static final SizeApiAttribute gUnusedSpaceAlertThreshold = new SizeApiAttribute("UnusedSpaceAlertThreshold");
	public static final LongApiAttribute gUsedSpaceAlertThresholdPercentage = new LongApiAttribute("UsedSpaceAlertThresholdPercentage");
	public static final SizeApiAttribute gUserDefaultHardQuota = new SizeApiAttribute("UserDefaultHardQuota");
	public static final BooleanApiAttribute gUserDefaultIsQuotaLimited = new BooleanApiAttribute("UserDefaultIsQuotaLimited");
	public static final BooleanApiAttribute gUserDefaultQuotaIsRequiredAlert = new BooleanApiAttribute("UserDefaultQuotaIsRequiredAlert");
	public static final SizeApiAttribute gUserDefaultSoftQuota = new SizeApiAttribute("UserDefaultSoftQuota");

	public FluidFsNasVolume() {
	}

	public FluidFsAccessTimeGranularityEnum getAccessTimeGranularity() {
		return getAttributeValue(gAccessTimeGranularity);
	}

	public String getAdministrator() {
		return getAttributeValue(gAdministrator);
	}

	public FluidFsSaclSmbAuditingEventEnum[] getAuditSaclSmbAccess() {
		return FluidFsValues.toArray(FluidFsSaclSmbAuditingEventEnum.class, getAttributeValue(gAuditSaclSmbAccess));
	}

	public boolean isClone() {
		return getBoolean(gClone);
	}

	public long getCloneBaseSnapshotId() {
		return getLong(gCloneBaseSnapshotId);
	}

	public long getCloneBaseVolumeId() {
		return getLong(gCloneBaseVolumeId);
	}

	public boolean isDataReductionEnabled() {
		return getBoolean(gDataReductionEnabled);
	}

	public FluidFsOptimizationFilterModeEnumEnum getDataReductionFilterMode() {
		return getAttributeValue(gDataReductionFilterMode);
	}

	public FluidFsOptimizationTypeEnumEnum getDataReductionMethod() {
		return getAttributeValue(gDataReductionMethod);
	}

	public String getDefaultUnixFilePermissions() {
		return getAttributeValue(gDefaultUnixFilePermissions);
	}

	public String getDefaultUnixFolderPermissions() {
		return getAttributeValue(gDefaultUnixFolderPermissions);
	}

	public boolean isDistributedFileEnabled() {
		return getBoolean(gDistributedFileEnabled);
	}

	public String[] getDistributedFilenamePatterns() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gDistributedFilenamePatterns));
	}

	public boolean isEnableExcludeFilesByAccessTime() {
		return getBoolean(gEnableExcludeFilesByAccessTime);
	}

	public boolean isEnableExcludeFilesByModifyTime() {
		return getBoolean(gEnableExcludeFilesByModifyTime);
	}

	public boolean isEnableSnapshotSpaceConsumptionThresholdPercentage() {
		return getBoolean(gEnableSnapshotSpaceConsumptionThresholdPercentage);
	}

	public boolean isEnableUnusedSpaceAlertThreshold() {
		return getBoolean(gEnableUnusedSpaceAlertThreshold);
	}

	public boolean isEnableUsedSpaceAlertThresholdPercent() {
		return getBoolean(gEnableUsedSpaceAlertThresholdPercent);
	}

	public long getExcludeFilesByAccessTime() {
		return getLong(gExcludeFilesByAccessTime);
	}

	public long getExcludeFilesByModificationTime() {
		return getLong(gExcludeFilesByModificationTime);
	}

	public StorageSize getGroupDefaultHardQuota() {
		return getAttributeValue(gGroupDefaultHardQuota);
	}

	public boolean isGroupDefaultIsQuotaLimited() {
		return getBoolean(gGroupDefaultIsQuotaLimited);
	}

	public boolean isGroupDefaultQuotaIsRequiredAlert() {
		return getBoolean(gGroupDefaultQuotaIsRequiredAlert);
	}

	public StorageSize getGroupDefaultSoftQuota() {
		return getAttributeValue(gGroupDefaultSoftQuota);
	}

	public boolean isInodeDistributionEnabled() {
		return getBoolean(gInodeDistributionEnabled);
	}

	public FluidFsSecurityStyleEnum getInteroperabilityPolicy() {
		return getAttributeValue(gInteroperabilityPolicy);
	}

	public boolean isLimitAccessToSpecifiedNetworks() {
		return getBoolean(gLimitAccessToSpecifiedNetworks);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getNasVolumeFolderId() {
		return getLong(gNasVolumeFolderId);
	}

	public long getNasVolumeId() {
		return getLong(gNasVolumeId);
	}

	public String[] getNetworksAllowedAccess() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gNetworksAllowedAccess));
	}

	public boolean isRehydrateOnRead() {
		return getBoolean(gRehydrateOnRead);
	}

	public boolean isReportZeroDiskUsage() {
		return getBoolean(gReportZeroDiskUsage);
	}

	public StorageSize getReservedSpace() {
		return getAttributeValue(gReservedSpace);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public long getSnapshotSpaceConsumptionThresholdPercentage() {
		return getLong(gSnapshotSpaceConsumptionThresholdPercentage);
	}

	public FluidFsSpaceProvisioningTypeEnum getSpaceProvisioning() {
		return getAttributeValue(gSpaceProvisioning);
	}

	public StorageSize getUnusedSpaceAlertThreshold() {
		return getAttributeValue(gUnusedSpaceAlertThreshold);
	}

	public long getUsedSpaceAlertThresholdPercentage() {
		return getLong(gUsedSpaceAlertThresholdPercentage);
	}

	public StorageSize getUserDefaultHardQuota() {
		return getAttributeValue(gUserDefaultHardQuota);
	}

	public boolean isUserDefaultIsQuotaLimited() {
		return getBoolean(gUserDefaultIsQuotaLimited);
	}

	public boolean isUserDefaultQuotaIsRequiredAlert() {
		return getBoolean(gUserDefaultQuotaIsRequiredAlert);
	}

	public StorageSize getUserDefaultSoftQuota() {
		return getAttributeValue(gUserDefaultSoftQuota);
	}

	/** The NAS volume status of this NAS volume. */
	public FluidFsNasVolumeStatus getNasVolumeStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsNasVolumeStatus.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsNasVolumeStatus.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The snapshots of this NAS volume. */
	public FluidFsSnapshot[] getSnapshotList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsSnapshot.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsSnapshot.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The snapshot statuses of this NAS volume. */
	public FluidFsSnapshotStatus[] getSnapshotStatusList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsSnapshotStatus.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsSnapshotStatus.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The NAS volumes cloned from this volume (their CloneBaseVolumeId is its NasVolumeId). */
	public FluidFsNasVolume[] getClonedVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsNasVolume.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsNasVolume.gCloneBaseVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The snapshot schedules of this NAS volume. */
	public FluidFsSnapshotSchedule[] getSnapshotScheduleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsSnapshotSchedule.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsSnapshotSchedule.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The user quota rules of this NAS volume. */
	public FluidFsUserQuotaRule[] getUserQuotaRuleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsUserQuotaRule.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsUserQuotaRule.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The group quota rules of this NAS volume. */
	public FluidFsGroupQuotaRule[] getGroupQuotaRuleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsGroupQuotaRule.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsGroupQuotaRule.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The directory quota rules of this NAS volume. */
	public FluidFsDirectoryQuotaRule[] getDirectoryQuotaRuleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsDirectoryQuotaRule.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsDirectoryQuotaRule.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** A new modify method on this NAS volume. */
	public FluidFsNasVolumeModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsNasVolumeModifyMethod(service, getInstanceId());
	}

	/** The top folders of this NAS volume. */
	public FluidFsFolderBrowse[] getFolderBrowseList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsFolderBrowse.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsFolderBrowse.gNasVolumeId, Long.valueOf(getNasVolumeId()))
			.addAttributeFilter(FluidFsFolderBrowse.gParentFolder, "/"));
	}

	/** The NAS volume this clone was made from. */
	public FluidFsNasVolume getParentVolume(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsNasVolume.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsNasVolume.gNasVolumeId, Long.valueOf(getCloneBaseVolumeId())));
	}

	/** The status of the snapshot this clone was made from. */
	public FluidFsSnapshotStatus getBaseSnapshotStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsSnapshotStatus.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsSnapshotStatus.gNasVolumeId, Long.valueOf(getCloneBaseVolumeId()))
			.addAttributeFilter(FluidFsSnapshotStatus.gSnapshotId, Long.valueOf(getCloneBaseSnapshotId())));
	}

	/** The replications of this NAS volume. */
	public FluidFsReplication[] getReplicationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsReplication.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsReplication.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** A new attach replication method on this NAS volume. */
	public FluidFsNasVolumeAttachReplicationMethod getAttachReplicationMethod(RallarelApiService service) {
		return new FluidFsNasVolumeAttachReplicationMethod(service, getInstanceId());
	}

	/** A new create NFS export method on this NAS volume. */
	public FluidFsNasVolumeCreateNfsExportMethod getCreateNfsExportMethod(RallarelApiService service, String name) {
		FluidFsNasVolumeCreateNfsExportMethod method = new FluidFsNasVolumeCreateNfsExportMethod(service, getInstanceId());
		method.setName(name);
		return method;
	}

	/** A new folder create method on this NAS volume. */
	public FluidFsNasVolumeFolderCreateMethod getFolderCreateMethod(RallarelApiService service) {
		return new FluidFsNasVolumeFolderCreateMethod(service, getInstanceId());
	}

	/** A new delete method on this NAS volume. */
	public FluidFsNasVolumeDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsNasVolumeDeleteMethod(service, getInstanceId());
	}

	/** A new snapshots restore method on this NAS volume. */
	public FluidFsNasVolumeSnapshotsRestoreMethod getSnapshotsRestoreMethod(RallarelApiService service) {
		return new FluidFsNasVolumeSnapshotsRestoreMethod(service, getInstanceId());
	}

	/** A new create SMB share method on this NAS volume. */
	public FluidFsNasVolumeCreateSmbShareMethod getCreateSmbShareMethod(RallarelApiService service, String shareName) {
		FluidFsNasVolumeCreateSmbShareMethod method = new FluidFsNasVolumeCreateSmbShareMethod(service, getInstanceId());
		method.setShareName(shareName);
		return method;
	}

	/** A new create snapshot method on this NAS volume. */
	public FluidFsNasVolumeCreateSnapshotMethod getCreateSnapshotMethod(RallarelApiService service) {
		return new FluidFsNasVolumeCreateSnapshotMethod(service, getInstanceId());
	}

	/** A new create snapshot schedule method on this NAS volume. */
	public FluidFsNasVolumeCreateSnapshotScheduleMethod getCreateSnapshotScheduleMethod(RallarelApiService service, String name) {
		FluidFsNasVolumeCreateSnapshotScheduleMethod method = new FluidFsNasVolumeCreateSnapshotScheduleMethod(service, getInstanceId());
		method.setName(name);
		return method;
	}

	/** A new Fluid FS restore volume config method on this NAS volume. */
	public FluidFsNasVolumeFluidFsRestoreVolumeConfigMethod getFluidFsRestoreVolumeConfigMethod(RallarelApiService service) {
		return new FluidFsNasVolumeFluidFsRestoreVolumeConfigMethod(service, getInstanceId());
	}

	/** The available NAS volume backups of this NAS volume. */
	public FluidFsAvailableNasVolumeBackup[] getAvailableNasVolumeBackupList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsAvailableNasVolumeBackup.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsAvailableNasVolumeBackup.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The NFS exports of this NAS volume. */
	public FluidFsNfsExport[] getNfsExportList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsNfsExport.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsNfsExport.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The SMB shares of this NAS volume. */
	public FluidFsSmbShare[] getSmbShareList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsSmbShare.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsSmbShare.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** The attach replication method of a NAS volume. */
	public static class FluidFsNasVolumeAttachReplicationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gForceAttachment = new BooleanApiAttribute("ForceAttachment");
		public static final StringApiAttribute gRemoteClusterId = new StringApiAttribute("RemoteClusterId");
		public static final StringApiAttribute gRemoteVolumeName = new StringApiAttribute("RemoteVolumeName");
		public static final LongApiAttribute gSnapshotRetentionPeriodInDays = new LongApiAttribute("SnapshotRetentionPeriodInDays");
		public static final EnumApiAttribute<FluidFsSnapshotRetentionPolicyEnum> gSnapshotRetentionPolicy = new EnumApiAttribute<FluidFsSnapshotRetentionPolicyEnum>("SnapshotRetentionPolicy", FluidFsSnapshotRetentionPolicyEnum.class);

		public FluidFsNasVolumeAttachReplicationMethod() {
		}

		public FluidFsNasVolumeAttachReplicationMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setForceAttachment(boolean value) {
			setAttributeValue(gForceAttachment, Boolean.valueOf(value));
		}

		public void setRemoteClusterId(String value) {
			setAttributeValue(gRemoteClusterId, value);
		}

		public void setRemoteVolumeName(String value) {
			setAttributeValue(gRemoteVolumeName, value);
		}

		public void setSnapshotRetentionPeriodInDays(long value) {
			setAttributeValue(gSnapshotRetentionPeriodInDays, Long.valueOf(value));
		}

		public void setSnapshotRetentionPolicy(FluidFsSnapshotRetentionPolicyEnum value) {
			setAttributeValue(gSnapshotRetentionPolicy, value);
		}
	}

	/** The create NFS export method of a NAS volume. */
	public static class FluidFsNasVolumeCreateNfsExportMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<FluidFsAccessDetails> gAccessDetails = new MethodObjectArrayApiAttribute<FluidFsAccessDetails>("AccessDetails", FluidFsAccessDetails.class);
		public static final BooleanApiAttribute gCreateFolder = new BooleanApiAttribute("CreateFolder");
		public static final StringApiAttribute gFolderPath = new StringApiAttribute("FolderPath");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public FluidFsNasVolumeCreateNfsExportMethod() {
		}

		public FluidFsNasVolumeCreateNfsExportMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAccessDetails(FluidFsAccessDetails[] values) {
			setAttributeValue(gAccessDetails, FluidFsValues.toList(values));
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}
	}

	/** The create SMB share method of a NAS volume. */
	public static class FluidFsNasVolumeCreateSmbShareMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAccessBasedEnumeration = new BooleanApiAttribute("AccessBasedEnumeration");
		public static final BooleanApiAttribute gCreateFolder = new BooleanApiAttribute("CreateFolder");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final StringApiAttribute gPath = new StringApiAttribute("Path");
		public static final StringApiAttribute gShareName = new StringApiAttribute("ShareName");

		public FluidFsNasVolumeCreateSmbShareMethod() {
		}

		public FluidFsNasVolumeCreateSmbShareMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setShareName(String value) {
			setAttributeValue(gShareName, value);
		}
	}

	/** The create snapshot method of a NAS volume. */
	public static class FluidFsNasVolumeCreateSnapshotMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnableExpiration = new BooleanApiAttribute("EnableExpiration");
		public static final DateTimeApiAttribute gExpiration = new DateTimeApiAttribute("Expiration");
		public static final StringApiAttribute gSnapshotName = new StringApiAttribute("SnapshotName");

		public FluidFsNasVolumeCreateSnapshotMethod() {
		}

		public FluidFsNasVolumeCreateSnapshotMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The create snapshot schedule method of a NAS volume. */
	public static class FluidFsNasVolumeCreateSnapshotScheduleMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumArrayApiAttribute<DayOfWeekEnum> gDays = new EnumArrayApiAttribute<DayOfWeekEnum>("Days", DayOfWeekEnum.class);
		public static final RallarelApiAttribute<List<Long>> gHours = FluidFsValues.longArrayAttribute("Hours");
		public static final LongApiAttribute gMinutes = new LongApiAttribute("Minutes");
		public static final LongApiAttribute gPeriod = new LongApiAttribute("Period");
		public static final BooleanApiAttribute gRetentionEnabled = new BooleanApiAttribute("RetentionEnabled");
		public static final LongApiAttribute gRetentionPeriodSeconds = new LongApiAttribute("RetentionPeriodSeconds");
		public static final StringApiAttribute gScheduleName = new StringApiAttribute("ScheduleName");
		public static final EnumApiAttribute<FluidFsTimerScheduleEnum> gScheduleType = new EnumApiAttribute<FluidFsTimerScheduleEnum>("ScheduleType", FluidFsTimerScheduleEnum.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public FluidFsNasVolumeCreateSnapshotScheduleMethod() {
		}

		public FluidFsNasVolumeCreateSnapshotScheduleMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDays(DayOfWeekEnum[] values) {
			setAttributeValue(gDays, FluidFsValues.toList(values));
		}

		public void setHours(long[] values) {
			setAttributeValue(gHours, FluidFsValues.toLongList(values));
		}

		public void setMinutes(long value) {
			setAttributeValue(gMinutes, Long.valueOf(value));
		}

		public void setPeriod(long value) {
			setAttributeValue(gPeriod, Long.valueOf(value));
		}

		public void setRetentionEnabled(boolean value) {
			setAttributeValue(gRetentionEnabled, Boolean.valueOf(value));
		}

		public void setRetentionPeriodSeconds(long value) {
			setAttributeValue(gRetentionPeriodSeconds, Long.valueOf(value));
		}

		public void setScheduleType(FluidFsTimerScheduleEnum value) {
			setAttributeValue(gScheduleType, value);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}
	}

	/** The delete method of a NAS volume. */
	public static class FluidFsNasVolumeDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsNasVolumeDeleteMethod() {
		}

		public FluidFsNasVolumeDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The Fluid FS restore volume config method of a NAS volume. */
	public static class FluidFsNasVolumeFluidFsRestoreVolumeConfigMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gConfigurationTypes = new StringArrayApiAttribute("ConfigurationTypes");

		public FluidFsNasVolumeFluidFsRestoreVolumeConfigMethod() {
		}

		public FluidFsNasVolumeFluidFsRestoreVolumeConfigMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setConfigurationTypes(String[] values) {
			setAttributeValue(gConfigurationTypes, FluidFsValues.toList(values));
		}
	}

	/** The folder create method of a NAS volume. */
	public static class FluidFsNasVolumeFolderCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCaseInsensitive = new BooleanApiAttribute("CaseInsensitive");
		public static final StringApiAttribute gFolderName = new StringApiAttribute("FolderName");
		public static final StringApiAttribute gParentFolder = new StringApiAttribute("ParentFolder");

		public FluidFsNasVolumeFolderCreateMethod() {
		}

		public FluidFsNasVolumeFolderCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setCaseInsensitive(boolean value) {
			setAttributeValue(gCaseInsensitive, Boolean.valueOf(value));
		}
	}

	/** The modify method of a NAS volume. */
	public static class FluidFsNasVolumeModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsAccessTimeGranularityEnum> gAccessTimeGranularity = new EnumApiAttribute<FluidFsAccessTimeGranularityEnum>("AccessTimeGranularity", FluidFsAccessTimeGranularityEnum.class);
		public static final StringApiAttribute gAdministrator = new StringApiAttribute("Administrator");
		public static final EnumArrayApiAttribute<FluidFsSaclSmbAuditingEventEnum> gAuditSaclSmbAccess = new EnumArrayApiAttribute<FluidFsSaclSmbAuditingEventEnum>("AuditSaclSmbAccess", FluidFsSaclSmbAuditingEventEnum.class);
		public static final BooleanApiAttribute gDataReductionEnabled = new BooleanApiAttribute("DataReductionEnabled");
		public static final EnumApiAttribute<FluidFsOptimizationTypeEnumEnum> gDataReductionMethod = new EnumApiAttribute<FluidFsOptimizationTypeEnumEnum>("DataReductionMethod", FluidFsOptimizationTypeEnumEnum.class);
		public static final StringApiAttribute gDefaultUnixFilePermissions = new StringApiAttribute("DefaultUnixFilePermissions");
		public static final StringApiAttribute gDefaultUnixFolderPermissions = new StringApiAttribute("DefaultUnixFolderPermissions");
		public static final BooleanApiAttribute gDistributedFileEnabled = new BooleanApiAttribute("DistributedFileEnabled");
		public static final StringArrayApiAttribute gDistributedFilenamePatterns = new StringArrayApiAttribute("DistributedFilenamePatterns");
		public static final BooleanApiAttribute gEnableSnapshotSpaceConsumptionThresholdPercentage = new BooleanApiAttribute("EnableSnapshotSpaceConsumptionThresholdPercentage");
		public static final BooleanApiAttribute gEnableUnusedSpaceAlertThreshold = new BooleanApiAttribute("EnableUnusedSpaceAlertThreshold");
		public static final BooleanApiAttribute gEnableUsedSpaceAlertThresholdPercent = new BooleanApiAttribute("EnableUsedSpaceAlertThresholdPercent");
		public static final LongApiAttribute gExcludeFilesByAccessTime = new LongApiAttribute("ExcludeFilesByAccessTime");
		public static final LongApiAttribute gExcludeFilesByModificationTime = new LongApiAttribute("ExcludeFilesByModificationTime");
		public static final SizeApiAttribute gGroupDefaultHardQuota = new SizeApiAttribute("GroupDefaultHardQuota");
		public static final BooleanApiAttribute gGroupDefaultIsQuotaLimited = new BooleanApiAttribute("GroupDefaultIsQuotaLimited");
		public static final BooleanApiAttribute gGroupDefaultQuotaIsRequiredAlert = new BooleanApiAttribute("GroupDefaultQuotaIsRequiredAlert");
		public static final SizeApiAttribute gGroupDefaultSoftQuota = new SizeApiAttribute("GroupDefaultSoftQuota");
		public static final BooleanApiAttribute gInodeDistributionEnabled = new BooleanApiAttribute("InodeDistributionEnabled");
		public static final EnumApiAttribute<FluidFsSecurityStyleEnum> gInteroperabilityPolicy = new EnumApiAttribute<FluidFsSecurityStyleEnum>("InteroperabilityPolicy", FluidFsSecurityStyleEnum.class);
		public static final BooleanApiAttribute gLimitAccessToSpecifiedNetworks = new BooleanApiAttribute("LimitAccessToSpecifiedNetworks");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final LongApiAttribute gNasVolumeFolderId = new LongApiAttribute("NasVolumeFolderId");
		public static final StringArrayApiAttribute gNetworksAllowedAccess = new StringArrayApiAttribute("NetworksAllowedAccess");
		public static final BooleanApiAttribute gRehydrateOnRead = new BooleanApiAttribute("RehydrateOnRead");
		public static final BooleanApiAttribute gReportZeroDiskUsage = new BooleanApiAttribute("ReportZeroDiskUsage");
		public static final SizeApiAttribute gReservedSpace = new SizeApiAttribute("ReservedSpace");
		public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
		public static final LongApiAttribute gSnapshotSpaceConsumptionThresholdPercentage = new LongApiAttribute("SnapshotSpaceConsumptionThresholdPercentage");
		public static final SizeApiAttribute gUnusedSpaceAlertThreshold = new SizeApiAttribute("UnusedSpaceAlertThreshold");
		public static final LongApiAttribute gUsedSpaceAlertThresholdPercentage = new LongApiAttribute("UsedSpaceAlertThresholdPercentage");
		public static final SizeApiAttribute gUserDefaultHardQuota = new SizeApiAttribute("UserDefaultHardQuota");
		public static final BooleanApiAttribute gUserDefaultIsQuotaLimited = new BooleanApiAttribute("UserDefaultIsQuotaLimited");
		public static final BooleanApiAttribute gUserDefaultQuotaIsRequiredAlert = new BooleanApiAttribute("UserDefaultQuotaIsRequiredAlert");
		public static final SizeApiAttribute gUserDefaultSoftQuota = new SizeApiAttribute("UserDefaultSoftQuota");

		public FluidFsNasVolumeModifyMethod() {
		}

		public FluidFsNasVolumeModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAccessTimeGranularity(FluidFsAccessTimeGranularityEnum value) {
			setAttributeValue(gAccessTimeGranularity, value);
		}

		public void setAdministrator(String value) {
			setAttributeValue(gAdministrator, value);
		}

		public void setAuditSaclSmbAccess(FluidFsSaclSmbAuditingEventEnum[] values) {
			setAttributeValue(gAuditSaclSmbAccess, FluidFsValues.toList(values));
		}

		public void setDataReductionEnabled(boolean value) {
			setAttributeValue(gDataReductionEnabled, Boolean.valueOf(value));
		}

		public void setDataReductionMethod(FluidFsOptimizationTypeEnumEnum value) {
			setAttributeValue(gDataReductionMethod, value);
		}

		public void setDefaultUnixFilePermissions(String value) {
			setAttributeValue(gDefaultUnixFilePermissions, value);
		}

		public void setDefaultUnixFolderPermissions(String value) {
			setAttributeValue(gDefaultUnixFolderPermissions, value);
		}

		public void setDistributedFileEnabled(boolean value) {
			setAttributeValue(gDistributedFileEnabled, Boolean.valueOf(value));
		}

		public void setExcludeFilesByAccessTime(long value) {
			setAttributeValue(gExcludeFilesByAccessTime, Long.valueOf(value));
		}

		public void setExcludeFilesByModificationTime(long value) {
			setAttributeValue(gExcludeFilesByModificationTime, Long.valueOf(value));
		}

		public void setGroupDefaultHardQuota(StorageSize value) {
			setAttributeValue(gGroupDefaultHardQuota, value);
		}

		public void setGroupDefaultIsQuotaLimited(boolean value) {
			setAttributeValue(gGroupDefaultIsQuotaLimited, Boolean.valueOf(value));
		}

		public void setGroupDefaultQuotaIsRequiredAlert(boolean value) {
			setAttributeValue(gGroupDefaultQuotaIsRequiredAlert, Boolean.valueOf(value));
		}

		public void setGroupDefaultSoftQuota(StorageSize value) {
			setAttributeValue(gGroupDefaultSoftQuota, value);
		}

		public void setInteroperabilityPolicy(FluidFsSecurityStyleEnum value) {
			setAttributeValue(gInteroperabilityPolicy, value);
		}

		public void setLimitAccessToSpecifiedNetworks(boolean value) {
			setAttributeValue(gLimitAccessToSpecifiedNetworks, Boolean.valueOf(value));
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setNasVolumeFolderId(long value) {
			setAttributeValue(gNasVolumeFolderId, Long.valueOf(value));
		}

		public void setNetworksAllowedAccess(String[] values) {
			setAttributeValue(gNetworksAllowedAccess, FluidFsValues.toList(values));
		}

		public StorageSize getSize() {
			return getAttributeValue(gSize);
		}

		public void setSnapshotSpaceConsumptionThresholdPercentage(long value) {
			setAttributeValue(gSnapshotSpaceConsumptionThresholdPercentage, Long.valueOf(value));
		}

		public void setUnusedSpaceAlertThreshold(StorageSize value) {
			setAttributeValue(gUnusedSpaceAlertThreshold, value);
		}

		public void setUsedSpaceAlertThresholdPercentage(long value) {
			setAttributeValue(gUsedSpaceAlertThresholdPercentage, Long.valueOf(value));
		}

		public void setUserDefaultHardQuota(StorageSize value) {
			setAttributeValue(gUserDefaultHardQuota, value);
		}

		public void setUserDefaultIsQuotaLimited(boolean value) {
			setAttributeValue(gUserDefaultIsQuotaLimited, Boolean.valueOf(value));
		}

		public void setUserDefaultQuotaIsRequiredAlert(boolean value) {
			setAttributeValue(gUserDefaultQuotaIsRequiredAlert, Boolean.valueOf(value));
		}

		public void setUserDefaultSoftQuota(StorageSize value) {
			setAttributeValue(gUserDefaultSoftQuota, value);
		}
	}

	/** The snapshots restore method of a NAS volume. */
	public static class FluidFsNasVolumeSnapshotsRestoreMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gSnapshotId = new LongApiAttribute("SnapshotId");

		public FluidFsNasVolumeSnapshotsRestoreMethod() {
		}

		public FluidFsNasVolumeSnapshotsRestoreMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setSnapshotId(long value) {
			setAttributeValue(gSnapshotId, Long.valueOf(value));
		}
	}
}
