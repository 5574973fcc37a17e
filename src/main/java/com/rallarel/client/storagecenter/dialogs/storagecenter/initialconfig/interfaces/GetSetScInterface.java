/*
 * Shares one StorageCenterUi between wizard panels; UserInfoPanel reads it in setupUi.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces;

import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;

public interface GetSetScInterface {
	public StorageCenterUi getStorageCenter();
	public void setStorageCenter(StorageCenterUi scUi);
}
