// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.ScUserPreferencesDefaults;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.List;

public class ScUserPreferences extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAllowAdvancedMapping = new BooleanApiAttribute("AllowAdvancedMapping");
	public static final BooleanApiAttribute gAllowCacheSelection = new BooleanApiAttribute("AllowCacheSelection");
	public static final BooleanApiAttribute gAllowCompressionSelection = new BooleanApiAttribute("AllowCompressionSelection");
	public static final BooleanApiAttribute gAllowStorageProfileSelection = new BooleanApiAttribute("AllowStorageProfileSelection");
	public static final BooleanApiAttribute gAllowStorageTypeSelection = new BooleanApiAttribute("AllowStorageTypeSelection");
	public static final BooleanApiAttribute gAllowUserPreferencesModify = new BooleanApiAttribute("AllowUserPreferencesModify");
	public static final StringApiAttribute gBaseVolumeName = new StringApiAttribute("BaseVolumeName");
	public static final BooleanApiAttribute gCompressionEnabled = new BooleanApiAttribute("CompressionEnabled");
	public static final InstanceApiAttribute<ScDiskFolder> gDiskFolder = new InstanceApiAttribute<ScDiskFolder>("DiskFolder", ScDiskFolder.class);
	public static final LongApiAttribute gMinReplayInterval = new LongApiAttribute("MinReplayInterval");
	public static final BooleanApiAttribute gOnly2MbDatapageSize = new BooleanApiAttribute("Only2MbDatapageSize");
	public static final BooleanApiAttribute gOnlyStandardRedundantStorage = new BooleanApiAttribute("OnlyStandardRedundantStorage");
	public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);
	public static final BooleanApiAttribute gReadCacheEnabled = new BooleanApiAttribute("ReadCacheEnabled");
	public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);
	public static final InstanceApiAttribute<ScServer> gServer = new InstanceApiAttribute<ScServer>("Server", ScServer.class);
	public static final BooleanApiAttribute gShowBlockOption = new BooleanApiAttribute("ShowBlockOption");
	public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);
	public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);
	public static final SizeApiAttribute gVolumeSize = new SizeApiAttribute("VolumeSize");
	public static final BooleanApiAttribute gWriteCacheEnabled = new BooleanApiAttribute("WriteCacheEnabled");

	public boolean isAllowAdvancedMapping() {
		return getBoolean(gAllowAdvancedMapping);
	}

	public boolean isAllowCacheSelection() {
		return getBoolean(gAllowCacheSelection);
	}

	public boolean isAllowCompressionSelection() {
		return getBoolean(gAllowCompressionSelection);
	}

	public boolean isAllowStorageProfileSelection() {
		return getBoolean(gAllowStorageProfileSelection);
	}

	public boolean isAllowStorageTypeSelection() {
		return getBoolean(gAllowStorageTypeSelection);
	}

	public boolean isAllowUserPreferencesModify() {
		return getBoolean(gAllowUserPreferencesModify);
	}

	public String getBaseVolumeName() {
		return getAttributeValue(gBaseVolumeName);
	}

	public boolean isCompressionEnabled() {
		return getBoolean(gCompressionEnabled);
	}

	public RallarelApiObjectInstance<ScDiskFolder> getDiskFolder() {
		return getAttributeValue(gDiskFolder);
	}

	public long getMinReplayInterval() {
		return getLong(gMinReplayInterval);
	}

	public boolean isOnly2MbDatapageSize() {
		return getBoolean(gOnly2MbDatapageSize);
	}

	public boolean isOnlyStandardRedundantStorage() {
		return getBoolean(gOnlyStandardRedundantStorage);
	}

	public RallarelApiObjectInstance<ScServerOperatingSystem> getOperatingSystem() {
		return getAttributeValue(gOperatingSystem);
	}

	public boolean isReadCacheEnabled() {
		return getBoolean(gReadCacheEnabled);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScReplayProfile>[] getReplayProfileList() {
		List<RallarelApiObjectInstance<ScReplayProfile>> list = ScObjectValues.list(this, gReplayProfileList);
		return list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public RallarelApiObjectInstance<ScServer> getServer() {
		return getAttributeValue(gServer);
	}

	public boolean isShowBlockOption() {
		return getBoolean(gShowBlockOption);
	}

	public RallarelApiObjectInstance<ScStorageProfile> getStorageProfile() {
		return getAttributeValue(gStorageProfile);
	}

	public RallarelApiObjectInstance<ScStorageType> getStorageType() {
		return getAttributeValue(gStorageType);
	}

	public StorageSize getVolumeSize() {
		return getAttributeValue(gVolumeSize);
	}

	public boolean isWriteCacheEnabled() {
		return getBoolean(gWriteCacheEnabled);
	}

	public ScUserPreferencesModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScUserPreferencesModifyMethod(service, this);
	}

	public static ScUserPreferencesDefaults runGetScUserPreferencesDefaults(RallarelApiService service, StorageCenter storageCenter) throws RallarelApiMethodException {
		return new ScUserPreferencesGetScUserPreferencesDefaultsMethod(service, storageCenter).runMethod();
	}

	public static ScUserPreferencesModifyUserPreferencesDefaultMethod getModifyUserPreferencesDefaultMethod(RallarelApiService service, ScUserPreferencesDefaults defaults, StorageCenter storageCenter) {
		return new ScUserPreferencesModifyUserPreferencesDefaultMethod(service, defaults, storageCenter);
	}

	public static class ScUserPreferencesModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAllowAdvancedMapping = new BooleanApiAttribute("AllowAdvancedMapping");
		public static final BooleanApiAttribute gAllowCacheSelection = new BooleanApiAttribute("AllowCacheSelection");
		public static final BooleanApiAttribute gAllowCompressionSelection = new BooleanApiAttribute("AllowCompressionSelection");
		public static final BooleanApiAttribute gAllowStorageProfileSelection = new BooleanApiAttribute("AllowStorageProfileSelection");
		public static final BooleanApiAttribute gAllowStorageTypeSelection = new BooleanApiAttribute("AllowStorageTypeSelection");
		public static final BooleanApiAttribute gAllowUserPreferencesModify = new BooleanApiAttribute("AllowUserPreferencesModify");
		public static final StringApiAttribute gBaseVolumeName = new StringApiAttribute("BaseVolumeName");
		public static final BooleanApiAttribute gCompressionEnabled = new BooleanApiAttribute("CompressionEnabled");
		public static final BooleanApiAttribute gEulaAccepted = new BooleanApiAttribute("EulaAccepted");
		public static final LongApiAttribute gMinReplayInterval = new LongApiAttribute("MinReplayInterval");
		public static final BooleanApiAttribute gOnly2MbDatapageSize = new BooleanApiAttribute("Only2MbDatapageSize");
		public static final BooleanApiAttribute gOnlyStandardRedundantStorage = new BooleanApiAttribute("OnlyStandardRedundantStorage");
		public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);
		public static final BooleanApiAttribute gReadCacheEnabled = new BooleanApiAttribute("ReadCacheEnabled");
		public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);
		public static final BooleanApiAttribute gShowBlockOption = new BooleanApiAttribute("ShowBlockOption");
		public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);
		public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);
		public static final SizeApiAttribute gVolumeSize = new SizeApiAttribute("VolumeSize");
		public static final BooleanApiAttribute gWriteCacheEnabled = new BooleanApiAttribute("WriteCacheEnabled");

		public ScUserPreferencesModifyMethod(RallarelApiService service, ScUserPreferences target) {
			super(service, target);
		}

		public void setEulaAccepted(boolean value) {
			setAttributeValue(gEulaAccepted, Boolean.valueOf(value));
		}

		public void setReplayProfileList(ScReplayProfile[] values) {
			List<RallarelApiObjectInstance<ScReplayProfile>> list = new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>();
			if (values != null) {
				for (ScReplayProfile value : values) {
					list.add(value.<ScReplayProfile>getInstance());
				}
			}
			setAttributeValue(gReplayProfileList, list);
		}
	}

	public static class ScUserPreferencesGetScUserPreferencesDefaultsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScUserPreferencesGetScUserPreferencesDefaultsMethod(RallarelApiService service, StorageCenter storageCenter) {
			super(service);
			setStorageCenter(storageCenter);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}

		@Override
		public ScUserPreferencesDefaults runMethod() throws RallarelApiMethodException {
			return (ScUserPreferencesDefaults) execute().getMethodObjectReturnObj();
		}
	}

	public static class ScUserPreferencesModifyUserPreferencesDefaultMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final MethodObjectApiAttribute<ScUserPreferencesDefaults> gUserPreferencesDefaults = new MethodObjectApiAttribute<ScUserPreferencesDefaults>("UserPreferencesDefaults", ScUserPreferencesDefaults.class);

		public ScUserPreferencesModifyUserPreferencesDefaultMethod(RallarelApiService service, ScUserPreferencesDefaults defaults, StorageCenter storageCenter) {
			super(service);
			setUserPreferencesDefaults(defaults);
			setStorageCenter(storageCenter);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}

		public void setUserPreferencesDefaults(ScUserPreferencesDefaults value) {
			setAttributeValue(gUserPreferencesDefaults, value);
		}
	}
}
