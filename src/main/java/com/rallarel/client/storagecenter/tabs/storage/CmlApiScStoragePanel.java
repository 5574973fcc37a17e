/*
 * Abstract base for object panels shown in a storage center's storage tab. It keeps the owning
 * tab, given at construction, and exposes it to subclasses and callers through getTab.
 */
package com.rallarel.client.storagecenter.tabs.storage;

import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.ui.panels.CmlApiObjectPanel;

public abstract class CmlApiScStoragePanel<T extends RallarelEmApiBaseStorageCenterObject, A extends CmlApiScUiObject<T>>  extends CmlApiObjectPanel<T, A>{
	private static final long serialVersionUID = -6288300995179433276L;
	protected final StorageCenterStorageTab tab;
	
	protected CmlApiScStoragePanel(StorageCenterStorageTab sctab, A obj){
		super(obj);
		tab = sctab;
	}
	
	/**
	 * Same as above, but it forwards the refresh flag to the base object panel.
	 */
	protected CmlApiScStoragePanel(StorageCenterStorageTab sctab, A obj, boolean refresh){
		super(obj, refresh);
		tab = sctab;
	}
	
	public StorageCenterStorageTab getTab(){
		return tab;
	}
}
