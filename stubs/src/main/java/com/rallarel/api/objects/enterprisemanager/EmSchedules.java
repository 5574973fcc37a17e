// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.HourOfDayEnum;
import com.rallarel.api.enums.ReportGatheringFrequencyEnum;
import com.rallarel.api.enums.RestorePointFrequencyEnum;
import com.rallarel.api.enums.StorageUsageReportFrequencyEnum;

/**
 * An object the Data Collector keeps.
 */
public class EmSchedules extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<ReportGatheringFrequencyEnum> gIoUsageReportFrequency = new EnumApiAttribute<ReportGatheringFrequencyEnum>("IoUsageReportFrequency", ReportGatheringFrequencyEnum.class);
	public static final EnumApiAttribute<ReportGatheringFrequencyEnum> gReplicationUsageReportFrequency = new EnumApiAttribute<ReportGatheringFrequencyEnum>("ReplicationUsageReportFrequency", ReportGatheringFrequencyEnum.class);
	public static final EnumApiAttribute<RestorePointFrequencyEnum> gRestorePointFrequency = new EnumApiAttribute<RestorePointFrequencyEnum>("RestorePointFrequency", RestorePointFrequencyEnum.class);
	public static final EnumApiAttribute<HourOfDayEnum> gRestorePointTime = new EnumApiAttribute<HourOfDayEnum>("RestorePointTime", HourOfDayEnum.class);
	public static final BooleanApiAttribute gRestorePointsAutomated = new BooleanApiAttribute("RestorePointsAutomated");
	public static final EnumApiAttribute<StorageUsageReportFrequencyEnum> gStorageUsageReportFrequency = new EnumApiAttribute<StorageUsageReportFrequencyEnum>("StorageUsageReportFrequency", StorageUsageReportFrequencyEnum.class);
	public static final EnumApiAttribute<HourOfDayEnum> gStorageUsageReportTime = new EnumApiAttribute<HourOfDayEnum>("StorageUsageReportTime", HourOfDayEnum.class);

	public EmSchedules() {
	}

	public ReportGatheringFrequencyEnum getIoUsageReportFrequency() {
		return getAttributeValue(gIoUsageReportFrequency);
	}

	public ReportGatheringFrequencyEnum getReplicationUsageReportFrequency() {
		return getAttributeValue(gReplicationUsageReportFrequency);
	}

	public RestorePointFrequencyEnum getRestorePointFrequency() {
		return getAttributeValue(gRestorePointFrequency);
	}

	public HourOfDayEnum getRestorePointTime() {
		return getAttributeValue(gRestorePointTime);
	}

	public boolean isRestorePointsAutomated() {
		return getBoolean(gRestorePointsAutomated);
	}

	public StorageUsageReportFrequencyEnum getStorageUsageReportFrequency() {
		return getAttributeValue(gStorageUsageReportFrequency);
	}

	public HourOfDayEnum getStorageUsageReportTime() {
		return getAttributeValue(gStorageUsageReportTime);
	}

	/** The EmSchedules of the Data Collector (null when it has none). */
	public static EmSchedules get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmSchedules.class, null);
	}

	/** A new modify method on this object. */
	public EmSchedulesModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmSchedulesModifyMethod(service, getInstanceId());
	}

	/** The modify method. */
	public static class EmSchedulesModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<ReportGatheringFrequencyEnum> gIoUsageReportFrequency = new EnumApiAttribute<ReportGatheringFrequencyEnum>("IoUsageReportFrequency", ReportGatheringFrequencyEnum.class);
		public static final EnumApiAttribute<ReportGatheringFrequencyEnum> gReplicationUsageReportFrequency = new EnumApiAttribute<ReportGatheringFrequencyEnum>("ReplicationUsageReportFrequency", ReportGatheringFrequencyEnum.class);
		public static final EnumApiAttribute<RestorePointFrequencyEnum> gRestorePointFrequency = new EnumApiAttribute<RestorePointFrequencyEnum>("RestorePointFrequency", RestorePointFrequencyEnum.class);
		public static final EnumApiAttribute<HourOfDayEnum> gRestorePointTime = new EnumApiAttribute<HourOfDayEnum>("RestorePointTime", HourOfDayEnum.class);
		public static final BooleanApiAttribute gRestorePointsAutomated = new BooleanApiAttribute("RestorePointsAutomated");
		public static final EnumApiAttribute<StorageUsageReportFrequencyEnum> gStorageUsageReportFrequency = new EnumApiAttribute<StorageUsageReportFrequencyEnum>("StorageUsageReportFrequency", StorageUsageReportFrequencyEnum.class);
		public static final EnumApiAttribute<HourOfDayEnum> gStorageUsageReportTime = new EnumApiAttribute<HourOfDayEnum>("StorageUsageReportTime", HourOfDayEnum.class);

		public EmSchedulesModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmSchedulesModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ReportGatheringFrequencyEnum getIoUsageReportFrequency() {
			return getAttributeValue(gIoUsageReportFrequency);
		}

		public void setIoUsageReportFrequency(ReportGatheringFrequencyEnum value) {
			setAttributeValue(gIoUsageReportFrequency, value);
		}

		public ReportGatheringFrequencyEnum getReplicationUsageReportFrequency() {
			return getAttributeValue(gReplicationUsageReportFrequency);
		}

		public void setReplicationUsageReportFrequency(ReportGatheringFrequencyEnum value) {
			setAttributeValue(gReplicationUsageReportFrequency, value);
		}

		public RestorePointFrequencyEnum getRestorePointFrequency() {
			return getAttributeValue(gRestorePointFrequency);
		}

		public void setRestorePointFrequency(RestorePointFrequencyEnum value) {
			setAttributeValue(gRestorePointFrequency, value);
		}

		public HourOfDayEnum getRestorePointTime() {
			return getAttributeValue(gRestorePointTime);
		}

		public void setRestorePointTime(HourOfDayEnum value) {
			setAttributeValue(gRestorePointTime, value);
		}

		public boolean isRestorePointsAutomated() {
			return getBoolean(gRestorePointsAutomated);
		}

		public void setRestorePointsAutomated(boolean value) {
			setAttributeValue(gRestorePointsAutomated, Boolean.valueOf(value));
		}

		public StorageUsageReportFrequencyEnum getStorageUsageReportFrequency() {
			return getAttributeValue(gStorageUsageReportFrequency);
		}

		public void setStorageUsageReportFrequency(StorageUsageReportFrequencyEnum value) {
			setAttributeValue(gStorageUsageReportFrequency, value);
		}

		public HourOfDayEnum getStorageUsageReportTime() {
			return getAttributeValue(gStorageUsageReportTime);
		}

		public void setStorageUsageReportTime(HourOfDayEnum value) {
			setAttributeValue(gStorageUsageReportTime, value);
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
