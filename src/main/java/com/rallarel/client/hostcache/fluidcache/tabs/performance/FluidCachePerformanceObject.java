/*
 * Lets a tree object build its own performance panel; returning null makes the tab show an error.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.performance;

import com.rallarel.ui.panels.CmlPanel;

public interface FluidCachePerformanceObject {

	CmlPanel getPerformancePanel(final FluidCacheAbstractPerformanceTab tab, final FluidCachePerformanceManager dataManager);

}
