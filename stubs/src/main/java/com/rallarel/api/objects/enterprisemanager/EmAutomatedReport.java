// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.config.ApiValues;
import java.util.Date;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.AutomatedReportTypeEnum;
import com.rallarel.api.methodobjects.AutomatedSubReport;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class EmAutomatedReport extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final BooleanApiAttribute gPdfFormat = new BooleanApiAttribute("PdfFormat");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final MethodObjectArrayApiAttribute<AutomatedSubReport> gSubReports = new MethodObjectArrayApiAttribute<AutomatedSubReport>("SubReports", AutomatedSubReport.class);
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final EnumApiAttribute<AutomatedReportTypeEnum> gType = new EnumApiAttribute<AutomatedReportTypeEnum>("Type", AutomatedReportTypeEnum.class);

	public EmAutomatedReport() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public boolean isPdfFormat() {
		return getBoolean(gPdfFormat);
	}

	public void setPdfFormat(boolean value) {
		setAttributeValue(gPdfFormat, Boolean.valueOf(value));
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public AutomatedSubReport[] getSubReports() {
		return ApiValues.toArray(AutomatedSubReport.class, ApiValues.listOrEmpty(getAttributeValue(gSubReports)));
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public AutomatedReportTypeEnum getType() {
		return getAttributeValue(gType);
	}

	/** The EmAutomatedReport objects the filter selects (all when it is null). */
	public static EmAutomatedReport[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, EmAutomatedReport.class, filter);
	}

	/** Starts generating the PDF sub-reports of this report. */
	public void runGeneratePdfSubReportsAsync(RallarelApiService service) throws RallarelApiMethodException {
		EmAutomatedReportGeneratePdfSubReportsMethod method = new EmAutomatedReportGeneratePdfSubReportsMethod(service, getInstanceId());
		method.startMethodAsync();
	}

	/** The PDF of one of this report's sub-reports, Base64-encoded; null when the Data Collector has none. */
	public String runGetSubReportPdfString(RallarelApiService service, long subIndex) throws RallarelApiMethodException {
		EmAutomatedReportGetSubReportPdfStringMethod method = new EmAutomatedReportGetSubReportPdfStringMethod(service, getInstanceId());
		method.setAttributeValue(EmAutomatedReportGetSubReportPdfStringMethod.gSubIndex, Long.valueOf(subIndex));
		Object value = method.runMethod().getValue();
		return value instanceof String ? (String) value : null;
	}

	/** A new delete method on this object. */
	public EmAutomatedReportDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new EmAutomatedReportDeleteMethod(service, getInstanceId());
	}

	/** The delete method. */
	public static class EmAutomatedReportDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmAutomatedReportDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public EmAutomatedReportDeleteMethod(RallarelApiService service, String instanceId) {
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

	/** The generate pdf sub reports method. */
	public static class EmAutomatedReportGeneratePdfSubReportsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmAutomatedReportGeneratePdfSubReportsMethod(RallarelApiService service) {
			super(service);
		}

		public EmAutomatedReportGeneratePdfSubReportsMethod(RallarelApiService service, String instanceId) {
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

	/** The method that fetches the PDF of a sub-report. */
	public static class EmAutomatedReportGetSubReportPdfStringMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gSubIndex = new LongApiAttribute("SubIndex");

		public EmAutomatedReportGetSubReportPdfStringMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}
	}
}
