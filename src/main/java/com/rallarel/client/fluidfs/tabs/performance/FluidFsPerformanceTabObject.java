/*
 * Lets an object build its panel for a performance tab and for a charting tab, each using the
 * given manager.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import com.rallarel.ui.panels.CmlPanel;

public interface FluidFsPerformanceTabObject {

    public CmlPanel getPerformancePanel(FluidFsAbstractPerformanceTab tab, FluidFsPerformanceManager manager);

    public CmlPanel getChartingPanel(FluidFsAbstractChartingTab tab, FluidFsPerformanceManager manager);

}
