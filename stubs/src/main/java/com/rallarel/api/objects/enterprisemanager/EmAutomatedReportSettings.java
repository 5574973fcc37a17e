// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DiskReportTypeEnum;
import com.rallarel.api.enums.ExportReportFileTypeEnum;
import com.rallarel.api.enums.IoReportTypeEnum;
import com.rallarel.api.enums.ReportFrequencyEnum;
import com.rallarel.api.enums.ServerReportTypeEnum;
import com.rallarel.api.enums.VolumeReportTypeEnum;

/**
 * An object the Data Collector keeps.
 */
public class EmAutomatedReportSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<ReportFrequencyEnum> gAlertFrequency = new EnumApiAttribute<ReportFrequencyEnum>("AlertFrequency", ReportFrequencyEnum.class);
	public static final BooleanApiAttribute gAttachAutomatedReports = new BooleanApiAttribute("AttachAutomatedReports");
	public static final BooleanApiAttribute gAttachTableReports = new BooleanApiAttribute("AttachTableReports");
	public static final EnumApiAttribute<ReportFrequencyEnum> gDiskClassFrequency = new EnumApiAttribute<ReportFrequencyEnum>("DiskClassFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<DiskReportTypeEnum> gDiskTableReportType = new EnumApiAttribute<DiskReportTypeEnum>("DiskTableReportType", DiskReportTypeEnum.class);
	public static final EnumApiAttribute<ExportReportFileTypeEnum> gFileType = new EnumApiAttribute<ExportReportFileTypeEnum>("FileType", ExportReportFileTypeEnum.class);
	public static final BooleanApiAttribute gGenerateChargebackReports = new BooleanApiAttribute("GenerateChargebackReports");
	public static final BooleanApiAttribute gGenerateChargebackSavingsReports = new BooleanApiAttribute("GenerateChargebackSavingsReports");
	public static final EnumApiAttribute<ReportFrequencyEnum> gIoTableFrequency = new EnumApiAttribute<ReportFrequencyEnum>("IoTableFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<IoReportTypeEnum> gIoTableReportType = new EnumApiAttribute<IoReportTypeEnum>("IoTableReportType", IoReportTypeEnum.class);
	public static final EnumApiAttribute<ReportFrequencyEnum> gReplicationFrequency = new EnumApiAttribute<ReportFrequencyEnum>("ReplicationFrequency", ReportFrequencyEnum.class);
	public static final StringApiAttribute gReportStoreDirectory = new StringApiAttribute("ReportStoreDirectory");
	public static final EnumApiAttribute<ServerReportTypeEnum> gServerTableReportType = new EnumApiAttribute<ServerReportTypeEnum>("ServerTableReportType", ServerReportTypeEnum.class);
	public static final EnumApiAttribute<ReportFrequencyEnum> gStorageCenterSummaryFrequency = new EnumApiAttribute<ReportFrequencyEnum>("StorageCenterSummaryFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<ReportFrequencyEnum> gStorageTableFrequency = new EnumApiAttribute<ReportFrequencyEnum>("StorageTableFrequency", ReportFrequencyEnum.class);
	public static final BooleanApiAttribute gStoreReport = new BooleanApiAttribute("StoreReport");
	public static final EnumApiAttribute<ReportFrequencyEnum> gVolumeStorageFrequency = new EnumApiAttribute<ReportFrequencyEnum>("VolumeStorageFrequency", ReportFrequencyEnum.class);
	public static final EnumApiAttribute<VolumeReportTypeEnum> gVolumeTableReportType = new EnumApiAttribute<VolumeReportTypeEnum>("VolumeTableReportType", VolumeReportTypeEnum.class);

	public EmAutomatedReportSettings() {
	}

	public ReportFrequencyEnum getAlertFrequency() {
		return getAttributeValue(gAlertFrequency);
	}

	public boolean isAttachAutomatedReports() {
		return getBoolean(gAttachAutomatedReports);
	}

	public boolean isAttachTableReports() {
		return getBoolean(gAttachTableReports);
	}

	public ReportFrequencyEnum getDiskClassFrequency() {
		return getAttributeValue(gDiskClassFrequency);
	}

	public DiskReportTypeEnum getDiskTableReportType() {
		return getAttributeValue(gDiskTableReportType);
	}

	public ExportReportFileTypeEnum getFileType() {
		return getAttributeValue(gFileType);
	}

	public boolean isGenerateChargebackReports() {
		return getBoolean(gGenerateChargebackReports);
	}

	public boolean isGenerateChargebackSavingsReports() {
		return getBoolean(gGenerateChargebackSavingsReports);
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

	public String getReportStoreDirectory() {
		return getAttributeValue(gReportStoreDirectory);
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

	public boolean isStoreReport() {
		return getBoolean(gStoreReport);
	}

	public ReportFrequencyEnum getVolumeStorageFrequency() {
		return getAttributeValue(gVolumeStorageFrequency);
	}

	public VolumeReportTypeEnum getVolumeTableReportType() {
		return getAttributeValue(gVolumeTableReportType);
	}

	/** The EmAutomatedReportSettings of the Data Collector (null when it has none). */
	public static EmAutomatedReportSettings get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmAutomatedReportSettings.class, null);
	}

	/** A new generate reports method on this object. */
	public EmAutomatedReportSettingsGenerateReportsMethod getGenerateReportsMethod(RallarelApiService service, boolean generateDaily, boolean generateWeekly, boolean generateMonthly) {
		EmAutomatedReportSettingsGenerateReportsMethod method = new EmAutomatedReportSettingsGenerateReportsMethod(service, getInstanceId());
		method.setGenerateDaily(generateDaily);
		method.setGenerateWeekly(generateWeekly);
		method.setGenerateMonthly(generateMonthly);
		return method;
	}

	/** A new modify method on this object. */
	public EmAutomatedReportSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmAutomatedReportSettingsModifyMethod(service, getInstanceId());
	}

	/** The generate reports method. */
	public static class EmAutomatedReportSettingsGenerateReportsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gGenerateDaily = new BooleanApiAttribute("GenerateDaily");
		public static final BooleanApiAttribute gGenerateDailyReports = new BooleanApiAttribute("GenerateDailyReports");
		public static final BooleanApiAttribute gGenerateMonthly = new BooleanApiAttribute("GenerateMonthly");
		public static final BooleanApiAttribute gGenerateMonthlyReports = new BooleanApiAttribute("GenerateMonthlyReports");
		public static final BooleanApiAttribute gGenerateWeekly = new BooleanApiAttribute("GenerateWeekly");
		public static final BooleanApiAttribute gGenerateWeeklyReports = new BooleanApiAttribute("GenerateWeeklyReports");

		public EmAutomatedReportSettingsGenerateReportsMethod(RallarelApiService service) {
			super(service);
		}

		public EmAutomatedReportSettingsGenerateReportsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isGenerateDaily() {
			return getBoolean(gGenerateDaily);
		}

		public void setGenerateDaily(boolean value) {
			setAttributeValue(gGenerateDaily, Boolean.valueOf(value));
		}

		public boolean isGenerateDailyReports() {
			return getBoolean(gGenerateDailyReports);
		}

		public void setGenerateDailyReports(boolean value) {
			setAttributeValue(gGenerateDailyReports, Boolean.valueOf(value));
		}

		public boolean isGenerateMonthly() {
			return getBoolean(gGenerateMonthly);
		}

		public void setGenerateMonthly(boolean value) {
			setAttributeValue(gGenerateMonthly, Boolean.valueOf(value));
		}

		public boolean isGenerateMonthlyReports() {
			return getBoolean(gGenerateMonthlyReports);
		}

		public void setGenerateMonthlyReports(boolean value) {
			setAttributeValue(gGenerateMonthlyReports, Boolean.valueOf(value));
		}

		public boolean isGenerateWeekly() {
			return getBoolean(gGenerateWeekly);
		}

		public void setGenerateWeekly(boolean value) {
			setAttributeValue(gGenerateWeekly, Boolean.valueOf(value));
		}

		public boolean isGenerateWeeklyReports() {
			return getBoolean(gGenerateWeeklyReports);
		}

		public void setGenerateWeeklyReports(boolean value) {
			setAttributeValue(gGenerateWeeklyReports, Boolean.valueOf(value));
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

	/** The modify method. */
	public static class EmAutomatedReportSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<ReportFrequencyEnum> gAlertFrequency = new EnumApiAttribute<ReportFrequencyEnum>("AlertFrequency", ReportFrequencyEnum.class);
		public static final BooleanApiAttribute gAttachAutomatedReports = new BooleanApiAttribute("AttachAutomatedReports");
		public static final BooleanApiAttribute gAttachTableReports = new BooleanApiAttribute("AttachTableReports");
		public static final EnumApiAttribute<ReportFrequencyEnum> gDiskClassFrequency = new EnumApiAttribute<ReportFrequencyEnum>("DiskClassFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<DiskReportTypeEnum> gDiskTableReportType = new EnumApiAttribute<DiskReportTypeEnum>("DiskTableReportType", DiskReportTypeEnum.class);
		public static final EnumApiAttribute<ExportReportFileTypeEnum> gFileType = new EnumApiAttribute<ExportReportFileTypeEnum>("FileType", ExportReportFileTypeEnum.class);
		public static final BooleanApiAttribute gGenerateChargebackReports = new BooleanApiAttribute("GenerateChargebackReports");
		public static final BooleanApiAttribute gGenerateChargebackSavingsReports = new BooleanApiAttribute("GenerateChargebackSavingsReports");
		public static final EnumApiAttribute<ReportFrequencyEnum> gIoTableFrequency = new EnumApiAttribute<ReportFrequencyEnum>("IoTableFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<IoReportTypeEnum> gIoTableReportType = new EnumApiAttribute<IoReportTypeEnum>("IoTableReportType", IoReportTypeEnum.class);
		public static final EnumApiAttribute<ReportFrequencyEnum> gReplicationFrequency = new EnumApiAttribute<ReportFrequencyEnum>("ReplicationFrequency", ReportFrequencyEnum.class);
		public static final StringApiAttribute gReportStoreDirectory = new StringApiAttribute("ReportStoreDirectory");
		public static final EnumApiAttribute<ServerReportTypeEnum> gServerTableReportType = new EnumApiAttribute<ServerReportTypeEnum>("ServerTableReportType", ServerReportTypeEnum.class);
		public static final EnumApiAttribute<ReportFrequencyEnum> gStorageCenterSummaryFrequency = new EnumApiAttribute<ReportFrequencyEnum>("StorageCenterSummaryFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<ReportFrequencyEnum> gStorageTableFrequency = new EnumApiAttribute<ReportFrequencyEnum>("StorageTableFrequency", ReportFrequencyEnum.class);
		public static final BooleanApiAttribute gStoreReport = new BooleanApiAttribute("StoreReport");
		public static final EnumApiAttribute<ReportFrequencyEnum> gVolumeStorageFrequency = new EnumApiAttribute<ReportFrequencyEnum>("VolumeStorageFrequency", ReportFrequencyEnum.class);
		public static final EnumApiAttribute<VolumeReportTypeEnum> gVolumeTableReportType = new EnumApiAttribute<VolumeReportTypeEnum>("VolumeTableReportType", VolumeReportTypeEnum.class);

		public EmAutomatedReportSettingsModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmAutomatedReportSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ReportFrequencyEnum getAlertFrequency() {
			return getAttributeValue(gAlertFrequency);
		}

		public void setAlertFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gAlertFrequency, value);
		}

		public boolean isAttachAutomatedReports() {
			return getBoolean(gAttachAutomatedReports);
		}

		public void setAttachAutomatedReports(boolean value) {
			setAttributeValue(gAttachAutomatedReports, Boolean.valueOf(value));
		}

		public boolean isAttachTableReports() {
			return getBoolean(gAttachTableReports);
		}

		public void setAttachTableReports(boolean value) {
			setAttributeValue(gAttachTableReports, Boolean.valueOf(value));
		}

		public ReportFrequencyEnum getDiskClassFrequency() {
			return getAttributeValue(gDiskClassFrequency);
		}

		public void setDiskClassFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gDiskClassFrequency, value);
		}

		public DiskReportTypeEnum getDiskTableReportType() {
			return getAttributeValue(gDiskTableReportType);
		}

		public void setDiskTableReportType(DiskReportTypeEnum value) {
			setAttributeValue(gDiskTableReportType, value);
		}

		public ExportReportFileTypeEnum getFileType() {
			return getAttributeValue(gFileType);
		}

		public void setFileType(ExportReportFileTypeEnum value) {
			setAttributeValue(gFileType, value);
		}

		public boolean isGenerateChargebackReports() {
			return getBoolean(gGenerateChargebackReports);
		}

		public void setGenerateChargebackReports(boolean value) {
			setAttributeValue(gGenerateChargebackReports, Boolean.valueOf(value));
		}

		public boolean isGenerateChargebackSavingsReports() {
			return getBoolean(gGenerateChargebackSavingsReports);
		}

		public void setGenerateChargebackSavingsReports(boolean value) {
			setAttributeValue(gGenerateChargebackSavingsReports, Boolean.valueOf(value));
		}

		public ReportFrequencyEnum getIoTableFrequency() {
			return getAttributeValue(gIoTableFrequency);
		}

		public void setIoTableFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gIoTableFrequency, value);
		}

		public IoReportTypeEnum getIoTableReportType() {
			return getAttributeValue(gIoTableReportType);
		}

		public void setIoTableReportType(IoReportTypeEnum value) {
			setAttributeValue(gIoTableReportType, value);
		}

		public ReportFrequencyEnum getReplicationFrequency() {
			return getAttributeValue(gReplicationFrequency);
		}

		public void setReplicationFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gReplicationFrequency, value);
		}

		public String getReportStoreDirectory() {
			return getAttributeValue(gReportStoreDirectory);
		}

		public void setReportStoreDirectory(String value) {
			setAttributeValue(gReportStoreDirectory, value);
		}

		public ServerReportTypeEnum getServerTableReportType() {
			return getAttributeValue(gServerTableReportType);
		}

		public void setServerTableReportType(ServerReportTypeEnum value) {
			setAttributeValue(gServerTableReportType, value);
		}

		public ReportFrequencyEnum getStorageCenterSummaryFrequency() {
			return getAttributeValue(gStorageCenterSummaryFrequency);
		}

		public void setStorageCenterSummaryFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gStorageCenterSummaryFrequency, value);
		}

		public ReportFrequencyEnum getStorageTableFrequency() {
			return getAttributeValue(gStorageTableFrequency);
		}

		public void setStorageTableFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gStorageTableFrequency, value);
		}

		public boolean isStoreReport() {
			return getBoolean(gStoreReport);
		}

		public void setStoreReport(boolean value) {
			setAttributeValue(gStoreReport, Boolean.valueOf(value));
		}

		public ReportFrequencyEnum getVolumeStorageFrequency() {
			return getAttributeValue(gVolumeStorageFrequency);
		}

		public void setVolumeStorageFrequency(ReportFrequencyEnum value) {
			setAttributeValue(gVolumeStorageFrequency, value);
		}

		public VolumeReportTypeEnum getVolumeTableReportType() {
			return getAttributeValue(gVolumeTableReportType);
		}

		public void setVolumeTableReportType(VolumeReportTypeEnum value) {
			setAttributeValue(gVolumeTableReportType, value);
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
