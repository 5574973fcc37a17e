// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.StorageCenter;

/**
 * The storage type a FluidFS cluster provisions its storage from on one StorageCenter.
 */
public class FluidFsStorageTypeForStorageCenter extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
	public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);

	public FluidFsStorageTypeForStorageCenter() {
	}

	public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
		return getAttributeValue(gStorageCenter);
	}

	public void setStorageCenter(StorageCenter value) {
		setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
	}

	public void setStorageCenter(RallarelApiObjectInstance<StorageCenter> value) {
		setAttributeValue(gStorageCenter, value);
	}

	public RallarelApiObjectInstance<ScStorageType> getStorageType() {
		return getAttributeValue(gStorageType);
	}

	public void setStorageType(ScStorageType value) {
		setAttributeValue(gStorageType, value == null ? null : value.<ScStorageType>getInstance());
	}

	public void setStorageType(RallarelApiObjectInstance<ScStorageType> value) {
		setAttributeValue(gStorageType, value);
	}
}
