// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DiskReportTypeEnum;
import com.rallarel.api.enums.IoReportTypeEnum;
import com.rallarel.api.enums.ReportFrequencyEnum;
import com.rallarel.api.enums.ServerReportTypeEnum;
import com.rallarel.api.enums.VolumeReportTypeEnum;

/** How often a StorageCenter's automated reports run and what they hold. */
public class ScAutomatedReportSettings extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<ReportFrequencyEnum> gAlertFrequency = new EnumApiAttribute<ReportFrequencyEnum>("AlertFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<ReportFrequencyEnum> gDiskClassFrequency = new EnumApiAttribute<ReportFrequencyEnum>("DiskClassFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<DiskReportTypeEnum> gDiskTableReportType = new EnumApiAttribute<DiskReportTypeEnum>("DiskTableReportType", DiskReportTypeEnum.class);
	public static final EnumApiAttribute<ReportFrequencyEnum> gIoTableFrequency = new EnumApiAttribute<ReportFrequencyEnum>("IoTableFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<IoReportTypeEnum> gIoTableReportType = new EnumApiAttribute<IoReportTypeEnum>("IoTableReportType", IoReportTypeEnum.class);
	public static final EnumApiAttribute<ReportFrequencyEnum> gReplicationFrequency = new EnumApiAttribute<ReportFrequencyEnum>("ReplicationFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<ServerReportTypeEnum> gServerTableReportType = new EnumApiAttribute<ServerReportTypeEnum>("ServerTableReportType", ServerReportTypeEnum.class);
	public static final EnumApiAttribute<ReportFrequencyEnum> gStorageCenterSummaryFrequency = new EnumApiAttribute<ReportFrequencyEnum>("StorageCenterSummaryFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<ReportFrequencyEnum> gStorageTableFrequency = new EnumApiAttribute<ReportFrequencyEnum>("StorageTableFrequency", ReportFrequencyEnum.class);
	public static final BooleanApiAttribute gUseGlobalSettings = new BooleanApiAttribute("UseGlobalSettings");
	public static final EnumApiAttribute<ReportFrequencyEnum> gVolumeStorageFrequency = new EnumApiAttribute<ReportFrequencyEnum>("VolumeStorageFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<VolumeReportTypeEnum> gVolumeTableReportType = new EnumApiAttribute<VolumeReportTypeEnum>("VolumeTableReportType", VolumeReportTypeEnum.class);

	public ScAutomatedReportSettings() {
	}

	public ReportFrequencyEnum getAlertFrequency() {
		return getAttributeValue(gAlertFrequency);
	}

	public ReportFrequencyEnum getDiskClassFrequency() {
		return getAttributeValue(gDiskClassFrequency);
	}

	public DiskReportTypeEnum getDiskTableReportType() {
		return getAttributeValue(gDiskTableReportType);
	}

	public ReportFrequencyEnum getIoTableFrequency() {
		return getAttributeValue(gIoTableFrequency);
	}

	public IoReportTypeEnum getIoTableReportType() {
		return getAttributeValue(gIoTableReportType);
	}

	public ReportFrequencyEnum getReplicationFrequency() {
		return getAttributeValue(gReplicationFrequency);
	}

	public ServerReportTypeEnum getServerTableReportType() {
		return getAttributeValue(gServerTableReportType);
	}

	public ReportFrequencyEnum getStorageCenterSummaryFrequency() {
		return getAttributeValue(gStorageCenterSummaryFrequency);
	}

	public ReportFrequencyEnum getStorageTableFrequency() {
		return getAttributeValue(gStorageTableFrequency);
	}

	public boolean isUseGlobalSettings() {
		return getBoolean(gUseGlobalSettings);
	}

	public ReportFrequencyEnum getVolumeStorageFrequency() {
		return getAttributeValue(gVolumeStorageFrequency);
	}

	public VolumeReportTypeEnum getVolumeTableReportType() {
		return getAttributeValue(gVolumeTableReportType);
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

		public static final EnumApiAttribute<ReportFrequencyEnum> gAlertFrequency = new EnumApiAttribute<ReportFrequencyEnum>("AlertFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<ReportFrequencyEnum> gDiskClassFrequency = new EnumApiAttribute<ReportFrequencyEnum>("DiskClassFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<DiskReportTypeEnum> gDiskTableReportType = new EnumApiAttribute<DiskReportTypeEnum>("DiskTableReportType", DiskReportTypeEnum.class);
		public static final EnumApiAttribute<ReportFrequencyEnum> gIoTableFrequency = new EnumApiAttribute<ReportFrequencyEnum>("IoTableFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<IoReportTypeEnum> gIoTableReportType = new EnumApiAttribute<IoReportTypeEnum>("IoTableReportType", IoReportTypeEnum.class);
		public static final EnumApiAttribute<ReportFrequencyEnum> gReplicationFrequency = new EnumApiAttribute<ReportFrequencyEnum>("ReplicationFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<ServerReportTypeEnum> gServerTableReportType = new EnumApiAttribute<ServerReportTypeEnum>("ServerTableReportType", ServerReportTypeEnum.class);
		public static final EnumApiAttribute<ReportFrequencyEnum> gStorageCenterSummaryFrequency = new EnumApiAttribute<ReportFrequencyEnum>("StorageCenterSummaryFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<ReportFrequencyEnum> gStorageTableFrequency = new EnumApiAttribute<ReportFrequencyEnum>("StorageTableFrequency", ReportFrequencyEnum.class);
		public static final BooleanApiAttribute gUseGlobalSettings = new BooleanApiAttribute("UseGlobalSettings");
		public static final EnumApiAttribute<ReportFrequencyEnum> gVolumeStorageFrequency = new EnumApiAttribute<ReportFrequencyEnum>("VolumeStorageFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<VolumeReportTypeEnum> gVolumeTableReportType = new EnumApiAttribute<VolumeReportTypeEnum>("VolumeTableReportType", VolumeReportTypeEnum.class);

		public ScAutomatedReportSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAlertFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gAlertFrequency, value);
		}

		public void setDiskClassFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gDiskClassFrequency, value);
		}

		public void setDiskTableReportType(DiskReportTypeEnum value) {
			setAttributeValue(gDiskTableReportType, value);
		}

		public void setIoTableFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gIoTableFrequency, value);
		}

		public void setIoTableReportType(IoReportTypeEnum value) {
			setAttributeValue(gIoTableReportType, value);
		}

		public void setReplicationFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gReplicationFrequency, value);
		}

		public void setServerTableReportType(ServerReportTypeEnum value) {
			setAttributeValue(gServerTableReportType, value);
		}

		public void setStorageCenterSummaryFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gStorageCenterSummaryFrequency, value);
		}

		public void setUseGlobalSettings(boolean value) {
			setAttributeValue(gUseGlobalSettings, Boolean.valueOf(value));
		}

		public void setVolumeStorageFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gVolumeStorageFrequency, value);
		}

		public void setVolumeTableReportType(VolumeReportTypeEnum value) {
			setAttributeValue(gVolumeTableReportType, value);
		}
	}
}
