// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.StorageCenter;

/**
 * A Fluid FS cluster's storage center configuration.
 */
public class FluidFsStorageCenterConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gImportToLowestTier = new BooleanApiAttribute("ImportToLowestTier");
	public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
	public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);

	public FluidFsStorageCenterConfiguration() {
	}

	public boolean isImportToLowestTier() {
		return getBoolean(gImportToLowestTier);
	}

	public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
		return getAttributeValue(gStorageCenter);
	}

	public RallarelApiObjectInstance<ScStorageProfile> getStorageProfile() {
		return getAttributeValue(gStorageProfile);
	}

	/** A new modify method on this storage center configuration. */
	public FluidFsStorageCenterConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsStorageCenterConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a storage center configuration. */
	public static class FluidFsStorageCenterConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gImportToLowestTier = new BooleanApiAttribute("ImportToLowestTier");
		public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);

		public FluidFsStorageCenterConfigurationModifyMethod() {
		}

		public FluidFsStorageCenterConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setImportToLowestTier(boolean value) {
			setAttributeValue(gImportToLowestTier, Boolean.valueOf(value));
		}

		public void setStorageProfile(ScStorageProfile object) {
			setAttributeValue(gStorageProfile, object == null ? null : new RallarelApiObjectInstance<ScStorageProfile>(object));
		}
	}
}
