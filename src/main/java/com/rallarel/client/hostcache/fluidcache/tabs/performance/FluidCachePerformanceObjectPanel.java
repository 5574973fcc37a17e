/*
 * Base panel for one object's performance view, keeping the owning tab so subclasses can reach its
 * manager and historical filter.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.performance;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;

public class FluidCachePerformanceObjectPanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlApiObjectPanel<T, A> {

	private static final long serialVersionUID = -3942783322479159694L;
	protected final FluidCacheAbstractPerformanceTab tab;

	protected FluidCachePerformanceObjectPanel(A obj, final FluidCacheAbstractPerformanceTab tab) {
		super(obj);
		this.tab = tab;
	}

}
