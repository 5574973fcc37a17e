// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DiskReportTypeEnum;
import com.rallarel.api.enums.IoReportTypeEnum;
import com.rallarel.api.enums.ReportFrequencyEnum;
import com.rallarel.api.enums.ServerReportTypeEnum;
import com.rallarel.api.enums.VolumeReportTypeEnum;

import java.util.List;

/**
 * How often a StorageCenter's automated reports run and what they hold: each frequency and report type is the list of
 * those chosen (the check boxes of a mask bound).
 */
public class ScAutomatedReportSettings extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final EnumArrayApiAttribute<ReportFrequencyEnum> gAlertFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("AlertFrequency", ReportFrequencyEnum.class);
	public static final EnumArrayApiAttribute<ReportFrequencyEnum> gDiskClassFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("DiskClassFrequency", ReportFrequencyEnum.class);
	public static final EnumArrayApiAttribute<DiskReportTypeEnum> gDiskTableReportType = new EnumArrayApiAttribute<DiskReportTypeEnum>("DiskTableReportType", DiskReportTypeEnum.class);
	public static final EnumArrayApiAttribute<ReportFrequencyEnum> gIoTableFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("IoTableFrequency", ReportFrequencyEnum.class);
	public static final EnumArrayApiAttribute<IoReportTypeEnum> gIoTableReportType = new EnumArrayApiAttribute<IoReportTypeEnum>("IoTableReportType", IoReportTypeEnum.class);
	public static final EnumArrayApiAttribute<ReportFrequencyEnum> gReplicationFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("ReplicationFrequency", ReportFrequencyEnum.class);
	public static final EnumArrayApiAttribute<ServerReportTypeEnum> gServerTableReportType = new EnumArrayApiAttribute<ServerReportTypeEnum>("ServerTableReportType", ServerReportTypeEnum.class);
	public static final EnumArrayApiAttribute<ReportFrequencyEnum> gStorageCenterSummaryFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("StorageCenterSummaryFrequency", ReportFrequencyEnum.class);
	public static final EnumArrayApiAttribute<ReportFrequencyEnum> gStorageTableFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("StorageTableFrequency", ReportFrequencyEnum.class);
	public static final BooleanApiAttribute gUseGlobalSettings = new BooleanApiAttribute("UseGlobalSettings");
	public static final EnumArrayApiAttribute<ReportFrequencyEnum> gVolumeStorageFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("VolumeStorageFrequency", ReportFrequencyEnum.class);
	public static final EnumArrayApiAttribute<VolumeReportTypeEnum> gVolumeTableReportType = new EnumArrayApiAttribute<VolumeReportTypeEnum>("VolumeTableReportType", VolumeReportTypeEnum.class);

	public ScAutomatedReportSettings() {
	}

	public List<ReportFrequencyEnum> getAlertFrequency() {
		return ScObjectValues.list(this, gAlertFrequency);
	}

	public List<ReportFrequencyEnum> getDiskClassFrequency() {
		return ScObjectValues.list(this, gDiskClassFrequency);
	}

	public List<DiskReportTypeEnum> getDiskTableReportType() {
		return ScObjectValues.list(this, gDiskTableReportType);
	}

	public List<ReportFrequencyEnum> getIoTableFrequency() {
		return ScObjectValues.list(this, gIoTableFrequency);
	}

	public List<IoReportTypeEnum> getIoTableReportType() {
		return ScObjectValues.list(this, gIoTableReportType);
	}

	public List<ReportFrequencyEnum> getReplicationFrequency() {
		return ScObjectValues.list(this, gReplicationFrequency);
	}

	public List<ServerReportTypeEnum> getServerTableReportType() {
		return ScObjectValues.list(this, gServerTableReportType);
	}

	public List<ReportFrequencyEnum> getStorageCenterSummaryFrequency() {
		return ScObjectValues.list(this, gStorageCenterSummaryFrequency);
	}

	public List<ReportFrequencyEnum> getStorageTableFrequency() {
		return ScObjectValues.list(this, gStorageTableFrequency);
	}

	public boolean isUseGlobalSettings() {
		return getBoolean(gUseGlobalSettings);
	}

	public List<ReportFrequencyEnum> getVolumeStorageFrequency() {
		return ScObjectValues.list(this, gVolumeStorageFrequency);
	}

	public List<VolumeReportTypeEnum> getVolumeTableReportType() {
		return ScObjectValues.list(this, gVolumeTableReportType);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScAutomatedReportSettings get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScAutomatedReportSettings.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScAutomatedReportSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScAutomatedReportSettingsModifyMethod(service, getInstanceId());
	}

	public static class ScAutomatedReportSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumArrayApiAttribute<ReportFrequencyEnum> gAlertFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("AlertFrequency", ReportFrequencyEnum.class);
		public static final EnumArrayApiAttribute<ReportFrequencyEnum> gDiskClassFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("DiskClassFrequency", ReportFrequencyEnum.class);
		public static final EnumArrayApiAttribute<DiskReportTypeEnum> gDiskTableReportType = new EnumArrayApiAttribute<DiskReportTypeEnum>("DiskTableReportType", DiskReportTypeEnum.class);
		public static final EnumArrayApiAttribute<ReportFrequencyEnum> gIoTableFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("IoTableFrequency", ReportFrequencyEnum.class);
		public static final EnumArrayApiAttribute<IoReportTypeEnum> gIoTableReportType = new EnumArrayApiAttribute<IoReportTypeEnum>("IoTableReportType", IoReportTypeEnum.class);
		public static final EnumArrayApiAttribute<ReportFrequencyEnum> gReplicationFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("ReplicationFrequency", ReportFrequencyEnum.class);
		public static final EnumArrayApiAttribute<ServerReportTypeEnum> gServerTableReportType = new EnumArrayApiAttribute<ServerReportTypeEnum>("ServerTableReportType", ServerReportTypeEnum.class);
		public static final EnumArrayApiAttribute<ReportFrequencyEnum> gStorageCenterSummaryFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("StorageCenterSummaryFrequency", ReportFrequencyEnum.class);
		public static final EnumArrayApiAttribute<ReportFrequencyEnum> gStorageTableFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("StorageTableFrequency", ReportFrequencyEnum.class);
		public static final BooleanApiAttribute gUseGlobalSettings = new BooleanApiAttribute("UseGlobalSettings");
		public static final EnumArrayApiAttribute<ReportFrequencyEnum> gVolumeStorageFrequency = new EnumArrayApiAttribute<ReportFrequencyEnum>("VolumeStorageFrequency", ReportFrequencyEnum.class);
		public static final EnumArrayApiAttribute<VolumeReportTypeEnum> gVolumeTableReportType = new EnumArrayApiAttribute<VolumeReportTypeEnum>("VolumeTableReportType", VolumeReportTypeEnum.class);

		public ScAutomatedReportSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAlertFrequency(List<ReportFrequencyEnum> value) {
			setAttributeValue(gAlertFrequency, value);
		}

		public void setDiskClassFrequency(List<ReportFrequencyEnum> value) {
			setAttributeValue(gDiskClassFrequency, value);
		}

		public void setDiskTableReportType(List<DiskReportTypeEnum> value) {
			setAttributeValue(gDiskTableReportType, value);
		}

		public void setIoTableFrequency(List<ReportFrequencyEnum> value) {
			setAttributeValue(gIoTableFrequency, value);
		}

		public void setIoTableReportType(List<IoReportTypeEnum> value) {
			setAttributeValue(gIoTableReportType, value);
		}

		public void setReplicationFrequency(List<ReportFrequencyEnum> value) {
			setAttributeValue(gReplicationFrequency, value);
		}

		public void setServerTableReportType(List<ServerReportTypeEnum> value) {
			setAttributeValue(gServerTableReportType, value);
		}

		public void setStorageCenterSummaryFrequency(List<ReportFrequencyEnum> value) {
			setAttributeValue(gStorageCenterSummaryFrequency, value);
		}

		public void setUseGlobalSettings(boolean value) {
			setAttributeValue(gUseGlobalSettings, Boolean.valueOf(value));
		}

		public void setVolumeStorageFrequency(List<ReportFrequencyEnum> value) {
			setAttributeValue(gVolumeStorageFrequency, value);
		}

		public void setVolumeTableReportType(List<VolumeReportTypeEnum> value) {
			setAttributeValue(gVolumeTableReportType, value);
		}
	}
}
