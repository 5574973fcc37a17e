/*
 * Represents a report tree node that lists automated reports, either all of them or only those of
 * one type. The constructor derives the label, icon and instance id from the type. getPanel builds
 * a panel with a single tab. On each refresh that tab reads the viewer's shared report list,
 * filters it by this node's type and fills its table.
 */
package com.rallarel.client.report.objects;

import com.rallarel.api.enums.AutomatedReportTypeEnum;
import com.rallarel.api.objects.enterprisemanager.EmAutomatedReport;
import com.rallarel.client.report.ReportViewer;
import com.rallarel.client.report.tabs.ReportViewerTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class AutomatedReportsNodeUi extends CmlBasicApiUiObject implements ReportsBaseUi {

	private final AutomatedReportTypeEnum reportType;

	public AutomatedReportsNodeUi(AutomatedReportTypeEnum type) {
		super(type == null ? ClientCatalog.getMessage("Reports") : type.getUiString(), getImageString(type));
		this.getApiObject().setObjectType("AutomatedReportNodeUi");
		// A null type marks the all-reports node, which gets the generic label, the default icon
		// and instance id "-1". Otherwise the id is the type's numeric value, so a type with value
		// 4 gives "4".
		this.getApiObject().setInstanceId(type == null ? "-1" : Long.toString(type.getValue()));
		reportType = type;
	}
	
	/**
	 * Only type value 4 gets its own icon. Null and every other value fall back to "reports".
	 */
	private static String getImageString(AutomatedReportTypeEnum type){
		if(type != null){
			switch (type.getValue()) {
				// chargeback report type
				case 4: return "report_chargeback";
				default: break;
			}
		}
		return "reports";
	}

	@Override
	public CmlTabbedPanel getPanel(ReportViewer viewer) {
		CmlTabbedPanel panel = new CmlTabbedPanel();
		AutomatedReportTab tab = new AutomatedReportTab(viewer);
		panel.addTab(tab);
		panel.setSelected(tab);
		return panel;
	}

	private class AutomatedReportTab extends ReportViewerTab {
		private static final long serialVersionUID = -7794122302983183566L;

		private final CmlTablePanel<EmAutomatedReport, EmAutomatedReportUi> table;

		public AutomatedReportTab(ReportViewer viewer) {
			super(viewer, new BorderLayout(), ClientCatalog.getMessage("AutomatedReports"), ClientCatalog.getMessage("AutomatedReportTabDesc"), null, "Automated_Reports_tab");
			// Chargeback reports use the column set without the Storage Center column. Every other
			// type, and null, gets the full set.
			table = new CmlTablePanel<EmAutomatedReport, EmAutomatedReportUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, true, reportType == AutomatedReportTypeEnum.Chargeback ? EmAutomatedReportUi.getNonScColumns() : EmAutomatedReportUi.getColumns());
			table.setSortAsc(false);
			table.setDoubleClickListener(viewer);
			super.add(table, BorderLayout.CENTER);
		}

		@Override
		protected void refreshUiData() {
			// A null type shows the whole list unfiltered. Otherwise types are compared by
			// identity, so only reports of exactly this enum constant remain.
			if (reportType == null) {
				table.updateTable(viewer.getAutomatedReportList());
			} else {
				ArrayList<EmAutomatedReportUi> list = new ArrayList<>();
				for (EmAutomatedReportUi report : viewer.getAutomatedReportList()) {
					if (report.getApiObject().getType() == reportType) {
						list.add(report);
					}
				}
				table.updateTable(list);
			}
		}

	}

	public AutomatedReportTypeEnum getReportType() {
		return reportType;
	}
}
