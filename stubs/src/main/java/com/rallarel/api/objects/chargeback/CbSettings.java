// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.chargeback;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ChargebackAssignCostByEnum;
import com.rallarel.api.enums.ChargebackCostTypeEnum;
import com.rallarel.api.enums.ChargebackRunScheduleEnum;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.ExportReportFileTypeEnum;
import com.rallarel.api.enums.LocaleEnum;
import com.rallarel.api.enums.MonthOfYearEnum;

/**
 * The Data Collector's chargeback settings: how costs are worked out and assigned, the currency, the default department, the reports and when it runs.
 */
public class CbSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final BooleanApiAttribute gChargeOnAllocatedSpace = new BooleanApiAttribute("ChargeOnAllocatedSpace");
	public static final BooleanApiAttribute gChargeOnDifference = new BooleanApiAttribute("ChargeOnDifference");
	public static final BooleanApiAttribute gChargeForReplays = new BooleanApiAttribute("ChargeForReplays");
	public static final DoubleApiAttribute gReplayCost = new DoubleApiAttribute("ReplayCost");
	public static final BooleanApiAttribute gChargeForFastTrack = new BooleanApiAttribute("ChargeForFastTrack");
	public static final IntApiAttribute gFastTrackPercentIncrease = new IntApiAttribute("FastTrackPercentIncrease");
	public static final EnumApiAttribute<ChargebackAssignCostByEnum> gAssignCostBy = new EnumApiAttribute<ChargebackAssignCostByEnum>("AssignCostBy", ChargebackAssignCostByEnum.class);
	public static final EnumApiAttribute<LocaleEnum> gCurrencyLocale = new EnumApiAttribute<LocaleEnum>("CurrencyLocale", LocaleEnum.class);
	public static final BooleanApiAttribute gUseDefaultDepartment = new BooleanApiAttribute("UseDefaultDepartment");
	public static final InstanceApiAttribute<CbDepartment> gDefaultDepartment = new InstanceApiAttribute<CbDepartment>("DefaultDepartment", CbDepartment.class);
	public static final BooleanApiAttribute gExportReport = new BooleanApiAttribute("ExportReport");
	public static final BooleanApiAttribute gExportDepartmentReports = new BooleanApiAttribute("ExportDepartmentReports");
	public static final StringApiAttribute gExportReportDirectory = new StringApiAttribute("ExportReportDirectory");
	public static final EnumApiAttribute<ExportReportFileTypeEnum> gExportReportFileType = new EnumApiAttribute<ExportReportFileTypeEnum>("ExportReportFileType", ExportReportFileTypeEnum.class);
	public static final EnumApiAttribute<ChargebackRunScheduleEnum> gSchedule = new EnumApiAttribute<ChargebackRunScheduleEnum>("Schedule", ChargebackRunScheduleEnum.class);
	public static final EnumApiAttribute<DayOfWeekEnum> gScheduleDayOfWeek = new EnumApiAttribute<DayOfWeekEnum>("ScheduleDayOfWeek", DayOfWeekEnum.class);
	public static final EnumApiAttribute<MonthOfYearEnum> gScheduleFirstMonth = new EnumApiAttribute<MonthOfYearEnum>("ScheduleFirstMonth", MonthOfYearEnum.class);
	public static final DoubleApiAttribute gChargeAmount = new DoubleApiAttribute("ChargeAmount");
	public static final EnumApiAttribute<ChargebackCostTypeEnum> gChargePerAmount = new EnumApiAttribute<ChargebackCostTypeEnum>("ChargePerAmount", ChargebackCostTypeEnum.class);

	public CbSettings() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public boolean isChargeOnAllocatedSpace() {
		return getBoolean(gChargeOnAllocatedSpace);
	}

	public boolean isChargeOnDifference() {
		return getBoolean(gChargeOnDifference);
	}

	public boolean isChargeForReplays() {
		return getBoolean(gChargeForReplays);
	}

	public double getReplayCost() {
		return getDouble(gReplayCost);
	}

	public boolean isChargeForFastTrack() {
		return getBoolean(gChargeForFastTrack);
	}

	public int getFastTrackPercentIncrease() {
		return getInt(gFastTrackPercentIncrease);
	}

	public ChargebackAssignCostByEnum getAssignCostBy() {
		return getAttributeValue(gAssignCostBy);
	}

	public LocaleEnum getCurrencyLocale() {
		return getAttributeValue(gCurrencyLocale);
	}

	public boolean isUseDefaultDepartment() {
		return getBoolean(gUseDefaultDepartment);
	}

	public RallarelApiObjectInstance<CbDepartment> getDefaultDepartment() {
		return getAttributeValue(gDefaultDepartment);
	}

	public boolean isExportReport() {
		return getBoolean(gExportReport);
	}

	public boolean isExportDepartmentReports() {
		return getBoolean(gExportDepartmentReports);
	}

	public String getExportReportDirectory() {
		return getAttributeValue(gExportReportDirectory);
	}

	public ExportReportFileTypeEnum getExportReportFileType() {
		return getAttributeValue(gExportReportFileType);
	}

	public ChargebackRunScheduleEnum getSchedule() {
		return getAttributeValue(gSchedule);
	}

	public DayOfWeekEnum getScheduleDayOfWeek() {
		return getAttributeValue(gScheduleDayOfWeek);
	}

	public MonthOfYearEnum getScheduleFirstMonth() {
		return getAttributeValue(gScheduleFirstMonth);
	}

	public double getChargeAmount() {
		return getDouble(gChargeAmount);
	}

	public ChargebackCostTypeEnum getChargePerAmount() {
		return getAttributeValue(gChargePerAmount);
	}

	/** The chargeback settings of the Data Collector (null when it has none). */
	public static CbSettings get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, CbSettings.class, null);
	}

	public CbSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new CbSettingsModifyMethod(service, this);
	}

	public static class CbSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final BooleanApiAttribute gChargeOnAllocatedSpace = new BooleanApiAttribute("ChargeOnAllocatedSpace");
		public static final BooleanApiAttribute gChargeOnDifference = new BooleanApiAttribute("ChargeOnDifference");
		public static final BooleanApiAttribute gChargeForReplays = new BooleanApiAttribute("ChargeForReplays");
		public static final DoubleApiAttribute gReplayCost = new DoubleApiAttribute("ReplayCost");
		public static final BooleanApiAttribute gChargeForFastTrack = new BooleanApiAttribute("ChargeForFastTrack");
		public static final IntApiAttribute gFastTrackPercentIncrease = new IntApiAttribute("FastTrackPercentIncrease");
		public static final EnumApiAttribute<ChargebackAssignCostByEnum> gAssignCostBy = new EnumApiAttribute<ChargebackAssignCostByEnum>("AssignCostBy", ChargebackAssignCostByEnum.class);
		public static final EnumApiAttribute<LocaleEnum> gCurrencyLocale = new EnumApiAttribute<LocaleEnum>("CurrencyLocale", LocaleEnum.class);
		public static final BooleanApiAttribute gUseDefaultDepartment = new BooleanApiAttribute("UseDefaultDepartment");
		public static final InstanceApiAttribute<CbDepartment> gDefaultDepartment = new InstanceApiAttribute<CbDepartment>("DefaultDepartment", CbDepartment.class);
		public static final BooleanApiAttribute gExportReport = new BooleanApiAttribute("ExportReport");
		public static final BooleanApiAttribute gExportDepartmentReports = new BooleanApiAttribute("ExportDepartmentReports");
		public static final StringApiAttribute gExportReportDirectory = new StringApiAttribute("ExportReportDirectory");
		public static final EnumApiAttribute<ExportReportFileTypeEnum> gExportReportFileType = new EnumApiAttribute<ExportReportFileTypeEnum>("ExportReportFileType", ExportReportFileTypeEnum.class);
		public static final EnumApiAttribute<ChargebackRunScheduleEnum> gSchedule = new EnumApiAttribute<ChargebackRunScheduleEnum>("Schedule", ChargebackRunScheduleEnum.class);
		public static final EnumApiAttribute<DayOfWeekEnum> gScheduleDayOfWeek = new EnumApiAttribute<DayOfWeekEnum>("ScheduleDayOfWeek", DayOfWeekEnum.class);
		public static final EnumApiAttribute<MonthOfYearEnum> gScheduleFirstMonth = new EnumApiAttribute<MonthOfYearEnum>("ScheduleFirstMonth", MonthOfYearEnum.class);
		public static final DoubleApiAttribute gChargeAmount = new DoubleApiAttribute("ChargeAmount");
		public static final EnumApiAttribute<ChargebackCostTypeEnum> gChargePerAmount = new EnumApiAttribute<ChargebackCostTypeEnum>("ChargePerAmount", ChargebackCostTypeEnum.class);

		public CbSettingsModifyMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setSchedule(ChargebackRunScheduleEnum value) {
			setAttributeValue(gSchedule, value);
		}

		public void setChargeAmount(double value) {
			setAttributeValue(gChargeAmount, Double.valueOf(value));
		}

		public void setChargePerAmount(ChargebackCostTypeEnum value) {
			setAttributeValue(gChargePerAmount, value);
		}
	}
}
