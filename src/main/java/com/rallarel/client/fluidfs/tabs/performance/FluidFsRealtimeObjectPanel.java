/*
 * Base panel for one API object shown on a charting tab. It mirrors the performance object panel
 * but keeps its charting tab for subclasses.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;

public class FluidFsRealtimeObjectPanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlApiObjectPanel<T, A> {

	private static final long serialVersionUID = 2858848914172623760L;

	protected final FluidFsAbstractChartingTab tab;
	
	protected FluidFsRealtimeObjectPanel(A obj, FluidFsAbstractChartingTab tab) {
    	super(obj);
    	this.tab = tab;
    }
}
