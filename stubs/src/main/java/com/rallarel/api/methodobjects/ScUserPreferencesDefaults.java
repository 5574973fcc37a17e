// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.types.StorageSize;

/**
 * The defaults a StorageCenter gives new users' volume preferences.
 */
public class ScUserPreferencesDefaults extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gVolumeSize = new SizeApiAttribute("VolumeSize");
	public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);
	public static final BooleanApiAttribute gReadCacheEnabled = new BooleanApiAttribute("ReadCacheEnabled");
	public static final BooleanApiAttribute gWriteCacheEnabled = new BooleanApiAttribute("WriteCacheEnabled");
	public static final BooleanApiAttribute gAllowCacheSelection = new BooleanApiAttribute("AllowCacheSelection");
	public static final BooleanApiAttribute gAllowStorageProfileSelection = new BooleanApiAttribute("AllowStorageProfileSelection");
	public static final BooleanApiAttribute gOnly2MbDatapageSize = new BooleanApiAttribute("Only2MbDatapageSize");
	public static final BooleanApiAttribute gOnlyStandardRedundantStorage = new BooleanApiAttribute("OnlyStandardRedundantStorage");

	public ScUserPreferencesDefaults() {
	}

	public StorageSize getVolumeSize() {
		return getAttributeValue(gVolumeSize);
	}

	public void setVolumeSize(StorageSize value) {
		setAttributeValue(gVolumeSize, value);
	}

	public RallarelApiObjectInstance<ScStorageProfile> getStorageProfile() {
		return getAttributeValue(gStorageProfile);
	}

	public void setStorageProfile(ScStorageProfile value) {
		setAttributeValue(gStorageProfile, value == null ? null : value.<ScStorageProfile>getInstance());
	}

	public void setStorageProfile(RallarelApiObjectInstance<ScStorageProfile> value) {
		setAttributeValue(gStorageProfile, value);
	}

	public boolean isReadCacheEnabled() {
		return getBoolean(gReadCacheEnabled);
	}

	public void setReadCacheEnabled(boolean value) {
		setAttributeValue(gReadCacheEnabled, Boolean.valueOf(value));
	}

	public boolean isWriteCacheEnabled() {
		return getBoolean(gWriteCacheEnabled);
	}

	public void setWriteCacheEnabled(boolean value) {
		setAttributeValue(gWriteCacheEnabled, Boolean.valueOf(value));
	}

	public boolean isAllowCacheSelection() {
		return getBoolean(gAllowCacheSelection);
	}

	public void setAllowCacheSelection(boolean value) {
		setAttributeValue(gAllowCacheSelection, Boolean.valueOf(value));
	}

	public boolean isAllowStorageProfileSelection() {
		return getBoolean(gAllowStorageProfileSelection);
	}

	public void setAllowStorageProfileSelection(boolean value) {
		setAttributeValue(gAllowStorageProfileSelection, Boolean.valueOf(value));
	}

	public boolean isOnly2MbDatapageSize() {
		return getBoolean(gOnly2MbDatapageSize);
	}

	public void setOnly2MbDatapageSize(boolean value) {
		setAttributeValue(gOnly2MbDatapageSize, Boolean.valueOf(value));
	}

	public boolean isOnlyStandardRedundantStorage() {
		return getBoolean(gOnlyStandardRedundantStorage);
	}

	public void setOnlyStandardRedundantStorage(boolean value) {
		setAttributeValue(gOnlyStandardRedundantStorage, Boolean.valueOf(value));
	}
}
