/*
 * Contract for report tree nodes that build their own tabbed viewer panel.
 */
package com.rallarel.client.report.objects;

import com.rallarel.client.report.ReportViewer;
import com.rallarel.ui.panels.CmlTabbedPanel;

public interface ReportsBaseUi {
	public CmlTabbedPanel getPanel(ReportViewer viewer);
}
