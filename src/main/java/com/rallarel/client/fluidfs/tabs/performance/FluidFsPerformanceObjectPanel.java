/*
 * Base panel for one API object shown on a performance tab. It keeps a reference to that tab so
 * subclasses can reach it.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;

public class FluidFsPerformanceObjectPanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlApiObjectPanel<T, A> {

	private static final long serialVersionUID = -3942783322479159694L;

	protected final FluidFsAbstractPerformanceTab tab;
	
	protected FluidFsPerformanceObjectPanel(A obj, FluidFsAbstractPerformanceTab tab) {
    	super(obj);
    	this.tab = tab;
    }
}
