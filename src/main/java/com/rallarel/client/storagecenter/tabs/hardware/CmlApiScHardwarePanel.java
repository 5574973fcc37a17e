/*
 * Generic base panel that pairs a Storage Center UI object panel with a hardware tab reference,
 * set once by either constructor and exposed to subclasses and callers.
 */
package com.rallarel.client.storagecenter.tabs.hardware;

import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.ui.panels.CmlApiObjectPanel;

public class CmlApiScHardwarePanel <T extends RallarelEmApiBaseStorageCenterObject, A extends CmlApiScUiObject<T>> extends CmlApiObjectPanel<T, A> {
	
	private static final long serialVersionUID = 8285836091382176025L;
	/**
	 * Assigned only after super(...) returns, so it is still null while the parent constructor
	 * runs.
	 */
	protected final StorageCenterHardwareTab tab;
	
	protected CmlApiScHardwarePanel( StorageCenterHardwareTab sctab, final A obj ) {
		super( obj );
		tab = sctab;
	}
	
	/**
	 * The refresh flag goes straight to the parent constructor.
	 */
	protected CmlApiScHardwarePanel( StorageCenterHardwareTab sctab, final A obj, final boolean refresh ) {
		super( obj, refresh );
		tab = sctab;
	}
	
	public StorageCenterHardwareTab getTab() {
		return tab;
	}
	
}
