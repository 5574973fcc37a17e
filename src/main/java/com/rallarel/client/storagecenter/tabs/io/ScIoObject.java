package com.rallarel.client.storagecenter.tabs.io;

import com.rallarel.ui.panels.CmlPanel;

/** 
 * Any object which wants to have an IO panel should implement this interface
 * and implement the logic for how to instantiate that panel
 */
public interface ScIoObject  {
	/**
	 * The ioManager is where the built panel requests its IO statistics.
	 */
	public CmlPanel getIoPanel(ScIoManager ioManager, ScAbstractIoPanel parentPanel);
}
