/*
 * Lets a storage object build its own panel for a given storage tab.
 */
package com.rallarel.client.storagecenter.tabs.storage;

import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.ui.panels.CmlPanel;

public interface ScStorageObject
{
	CmlPanel getStoragePanel(final StorageCenterStorageTab storageTab);
}
