/*
 * Base for fault domain tree nodes on the storage tab: each subclass shows the "folder" image
 * unless it overrides getImageString, and must report which transport type its domain uses.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;

public abstract class AbstractFaultDomainNodeUi extends CmlBasicApiScUiObject implements ScStorageObject {

	public AbstractFaultDomainNodeUi(String name, String imageStr, StorageCenterUi sc) {
		super(name, imageStr, sc);
	}

	@Override
	public String getImageString() {
		return "folder";
	}

	public abstract TransportTypeEnum getTransportType();

}
