/*
 * Represents a report tree node for one storage center under an automated report type, listing
 * only the reports that match both. Its single tab reads the viewer's shared report list on each
 * refresh. It keeps the entries whose type and storage center serial number equal this node's. It
 * always shows the full column set, including the Storage Center column.
 */
package com.rallarel.client.report.objects;

import com.rallarel.api.enums.AutomatedReportTypeEnum;
import com.rallarel.api.objects.enterprisemanager.EmAutomatedReport;
import com.rallarel.client.report.ReportViewer;
import com.rallarel.client.report.tabs.ReportViewerTab;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class ScAutomatedReportsNodeUi extends CmlBasicApiUiObject implements ReportsBaseUi {

	private final AutomatedReportTypeEnum reportType;
	private final StorageCenterUi storageCenter;

	public ScAutomatedReportsNodeUi(AutomatedReportTypeEnum type, StorageCenterUi sc) {
		// The node is labelled with the storage center name, so sc must be non-null because it is
		// dereferenced here.
		super(sc.getApiObject().getName(), "storage_center");
		this.getApiObject().setObjectType("ScAutomatedReportsNodeUi");
		// The instance id joins the type value and the serial number. For example, type 4 and
		// serial 101 give "4.101", and a null type gives "-1.101", so each pair gets its own id.
		this.getApiObject().setInstanceId((type == null ? "-1" : Long.toString(type.getValue())) + "." + sc.getApiObject().getScSerialNumber());
		storageCenter = sc;
		reportType = type;
	}

	@Override
	public CmlTabbedPanel getPanel(ReportViewer viewer) {
		CmlTabbedPanel panel = new CmlTabbedPanel();
		ScAutomatedReportTab tab = new ScAutomatedReportTab(viewer);
		panel.addTab(tab);
		panel.setSelected(tab);
		return panel;
	}

	private class ScAutomatedReportTab extends ReportViewerTab {
		private static final long serialVersionUID = -7794122302983183566L;

		private final CmlTablePanel<EmAutomatedReport, EmAutomatedReportUi> table;

		public ScAutomatedReportTab(ReportViewer viewer) {
			super(viewer, new BorderLayout(), ClientCatalog.getMessage("AutomatedReports"), ClientCatalog.getMessage("AutomatedReportTabDesc"), null, "Automated_Reports_tab");
			table = new CmlTablePanel<EmAutomatedReport, EmAutomatedReportUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, true, EmAutomatedReportUi.getColumns());
			table.setSortAsc(false);
			table.setDoubleClickListener(viewer);
			super.add(table, BorderLayout.CENTER);
		}

		@Override
		protected void refreshUiData() {
			ArrayList<EmAutomatedReportUi> list = new ArrayList<>();
			for (EmAutomatedReportUi report : viewer.getAutomatedReportList()) {
				// Both tests must pass. With a null reportType, only reports whose type is also
				// null match.
				if (report.getApiObject().getType() == reportType && report.getApiObject().getScSerialNumber() == storageCenter.getApiObject().getScSerialNumber()) {
					list.add(report);
				}
			}
			table.updateTable(list);
		}
	}

	public AutomatedReportTypeEnum getReportType() {
		return reportType;
	}
	
	public StorageCenterUi getStorageCenter(){
		return storageCenter;
	}
}
