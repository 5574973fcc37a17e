/*
 * Declares two lookups that return storage centers for a given center, one also taking a product
 * id and a major version.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.objects.storagecenter.StorageCenter;

import java.util.Collection;

public interface ScConfigPanelListener {
	
	public Collection<StorageCenter> getOtherStorageCenters(StorageCenter sc);
	
	public Collection<StorageCenter> getOtherStorageCenters(StorageCenter sc, int productId, int majorVersion);

}
