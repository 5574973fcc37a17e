// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.FluidFsReplicationErrorEnum;
import com.rallarel.api.enums.FluidFsReplicationRoleEnum;
import com.rallarel.api.enums.FluidFsReplicationStatusEnum;
import com.rallarel.api.enums.FluidFsSnapshotRetentionPolicyEnum;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;
import com.rallarel.api.types.StorageSize;

import java.util.List;

/**
 * A Fluid FS cluster's replication.
 */
public class FluidFsReplication extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAchievedRecoveryPoint = new StringApiAttribute("AchievedRecoveryPoint");
	public static final EnumApiAttribute<FluidFsReplicationErrorEnum> gError = new EnumApiAttribute<FluidFsReplicationErrorEnum>("Error", FluidFsReplicationErrorEnum.class);
	public static final StringApiAttribute gEstimatedTimeLeft = new StringApiAttribute("EstimatedTimeLeft");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	public static final StringApiAttribute gNextRecoveryPoint = new StringApiAttribute("NextRecoveryPoint");
	public static final StringApiAttribute gRemoteClusterId = new StringApiAttribute("RemoteClusterId");
	public static final StringApiAttribute gRemoteClusterName = new StringApiAttribute("RemoteClusterName");
	public static final LongApiAttribute gRemoteVolumeId = new LongApiAttribute("RemoteVolumeId");
	public static final StringApiAttribute gRemoteVolumeName = new StringApiAttribute("RemoteVolumeName");
	public static final StringApiAttribute gReplicationResourceBalance = new StringApiAttribute("ReplicationResourceBalance");
	public static final EnumApiAttribute<FluidFsReplicationRoleEnum> gRole = new EnumApiAttribute<FluidFsReplicationRoleEnum>("Role", FluidFsReplicationRoleEnum.class);
	public static final LongApiAttribute gSnapshotRetentionPeriodInDays = new LongApiAttribute("SnapshotRetentionPeriodInDays");
	public static final EnumApiAttribute<FluidFsSnapshotRetentionPolicyEnum> gSnapshotRetentionPolicy = new EnumApiAttribute<FluidFsSnapshotRetentionPolicyEnum>("SnapshotRetentionPolicy", FluidFsSnapshotRetentionPolicyEnum.class);
	public static final EnumApiAttribute<FluidFsReplicationStatusEnum> gStatus = new EnumApiAttribute<FluidFsReplicationStatusEnum>("Status", FluidFsReplicationStatusEnum.class);
	public static final StringApiAttribute gTargetRecoveryPoint = new StringApiAttribute("TargetRecoveryPoint");
	public static final SizeApiAttribute gTransferred = new SizeApiAttribute("Transferred");
	public static final LongApiAttribute gTransferredPercentage = new LongApiAttribute("TransferredPercentage");

	public FluidFsReplication() {
	}

	public FluidFsReplicationErrorEnum getError() {
		return getAttributeValue(gError);
	}

	public long getNasVolumeId() {
		return getLong(gNasVolumeId);
	}

	public String getRemoteClusterId() {
		return getAttributeValue(gRemoteClusterId);
	}

	public long getRemoteVolumeId() {
		return getLong(gRemoteVolumeId);
	}

	public String getRemoteVolumeName() {
		return getAttributeValue(gRemoteVolumeName);
	}

	public FluidFsReplicationRoleEnum getRole() {
		return getAttributeValue(gRole);
	}

	public long getSnapshotRetentionPeriodInDays() {
		return getLong(gSnapshotRetentionPeriodInDays);
	}

	public FluidFsSnapshotRetentionPolicyEnum getSnapshotRetentionPolicy() {
		return getAttributeValue(gSnapshotRetentionPolicy);
	}

	public FluidFsReplicationStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	/** The replication schedules of this replication. */
	public FluidFsReplicationSchedule[] getReplicationScheduleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsReplicationSchedule.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsReplicationSchedule.gNasVolumeId, Long.valueOf(getNasVolumeId())));
	}

	/** A new demote method on this replication. */
	public FluidFsReplicationDemoteMethod getDemoteMethod(RallarelApiService service) {
		return new FluidFsReplicationDemoteMethod(service, getInstanceId());
	}

	/** A new start method on this replication. */
	public FluidFsReplicationStartMethod getStartMethod(RallarelApiService service) {
		return new FluidFsReplicationStartMethod(service, getInstanceId());
	}

	/** A new pause method on this replication. */
	public FluidFsReplicationPauseMethod getPauseMethod(RallarelApiService service) {
		return new FluidFsReplicationPauseMethod(service, getInstanceId());
	}

	/** A new resume method on this replication. */
	public FluidFsReplicationResumeMethod getResumeMethod(RallarelApiService service) {
		return new FluidFsReplicationResumeMethod(service, getInstanceId());
	}

	/** A new promote method on this replication. */
	public FluidFsReplicationPromoteMethod getPromoteMethod(RallarelApiService service) {
		return new FluidFsReplicationPromoteMethod(service, getInstanceId());
	}

	/** A new modify method on this replication. */
	public FluidFsReplicationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsReplicationModifyMethod(service, getInstanceId());
	}

	/** A new detach method on this replication. */
	public FluidFsReplicationDetachMethod getDetachMethod(RallarelApiService service) {
		return new FluidFsReplicationDetachMethod(service, getInstanceId());
	}

	/** A new create replication schedule method on this replication. */
	public FluidFsReplicationCreateReplicationScheduleMethod getCreateReplicationScheduleMethod(RallarelApiService service, String name) {
		FluidFsReplicationCreateReplicationScheduleMethod method = new FluidFsReplicationCreateReplicationScheduleMethod(service, getInstanceId());
		method.setName(name);
		return method;
	}

	/** The create replication schedule method of a replication. */
	public static class FluidFsReplicationCreateReplicationScheduleMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumArrayApiAttribute<DayOfWeekEnum> gDays = new EnumArrayApiAttribute<DayOfWeekEnum>("Days", DayOfWeekEnum.class);
		public static final RallarelApiAttribute<List<Long>> gHours = FluidFsValues.longArrayAttribute("Hours");
		public static final LongApiAttribute gMinutes = new LongApiAttribute("Minutes");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final LongApiAttribute gPeriod = new LongApiAttribute("Period");
		public static final EnumApiAttribute<FluidFsTimerScheduleEnum> gScheduleType = new EnumApiAttribute<FluidFsTimerScheduleEnum>("ScheduleType", FluidFsTimerScheduleEnum.class);

		public FluidFsReplicationCreateReplicationScheduleMethod() {
		}

		public FluidFsReplicationCreateReplicationScheduleMethod(RallarelApiService service, String instanceId) {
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

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setPeriod(long value) {
			setAttributeValue(gPeriod, Long.valueOf(value));
		}

		public void setScheduleType(FluidFsTimerScheduleEnum value) {
			setAttributeValue(gScheduleType, value);
		}
	}

	/** The demote method of a replication. */
	public static class FluidFsReplicationDemoteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsReplicationDemoteMethod() {
		}

		public FluidFsReplicationDemoteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The detach method of a replication. */
	public static class FluidFsReplicationDetachMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsReplicationDetachMethod() {
		}

		public FluidFsReplicationDetachMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a replication. */
	public static class FluidFsReplicationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gSnapshotRetentionPeriodInDays = new LongApiAttribute("SnapshotRetentionPeriodInDays");
		public static final EnumApiAttribute<FluidFsSnapshotRetentionPolicyEnum> gSnapshotRetentionPolicy = new EnumApiAttribute<FluidFsSnapshotRetentionPolicyEnum>("SnapshotRetentionPolicy", FluidFsSnapshotRetentionPolicyEnum.class);

		public FluidFsReplicationModifyMethod() {
		}

		public FluidFsReplicationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setSnapshotRetentionPeriodInDays(long value) {
			setAttributeValue(gSnapshotRetentionPeriodInDays, Long.valueOf(value));
		}

		public void setSnapshotRetentionPolicy(FluidFsSnapshotRetentionPolicyEnum value) {
			setAttributeValue(gSnapshotRetentionPolicy, value);
		}
	}

	/** The pause method of a replication. */
	public static class FluidFsReplicationPauseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsReplicationPauseMethod() {
		}

		public FluidFsReplicationPauseMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The promote method of a replication. */
	public static class FluidFsReplicationPromoteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsReplicationPromoteMethod() {
		}

		public FluidFsReplicationPromoteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The resume method of a replication. */
	public static class FluidFsReplicationResumeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsReplicationResumeMethod() {
		}

		public FluidFsReplicationResumeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The start method of a replication. */
	public static class FluidFsReplicationStartMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsReplicationStartMethod() {
		}

		public FluidFsReplicationStartMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
