// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.ScVolumeStorageTypeClassDistribution;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.List;

public class ScVolumeConfiguration extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gCoalesceIntoActive = new BooleanApiAttribute("CoalesceIntoActive");
	public static final BooleanApiAttribute gCompressionEnabled = new BooleanApiAttribute("CompressionEnabled");
	public static final BooleanApiAttribute gCompressionPaused = new BooleanApiAttribute("CompressionPaused");
	public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
	public static final SizeApiAttribute gCurrentSiblingConfiguredSize = new SizeApiAttribute("CurrentSiblingConfiguredSize");
	public static final LongApiAttribute gCurrentSiblingCount = new LongApiAttribute("CurrentSiblingCount");
	public static final BooleanApiAttribute gEnforceConsumptionLimit = new BooleanApiAttribute("EnforceConsumptionLimit");
	public static final BooleanApiAttribute gImportToLowestTier = new BooleanApiAttribute("ImportToLowestTier");
	public static final SizeApiAttribute gMaximumSiblingConfiguredSpace = new SizeApiAttribute("MaximumSiblingConfiguredSpace");
	public static final LongApiAttribute gMaximumSiblingCount = new LongApiAttribute("MaximumSiblingCount");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final LongApiAttribute gOpenVmsUniqueDiskId = new LongApiAttribute("OpenVmsUniqueDiskId");
	public static final BooleanApiAttribute gReadCacheEnabled = new BooleanApiAttribute("ReadCacheEnabled");
	public static final BooleanApiAttribute gReplayCreationPaused = new BooleanApiAttribute("ReplayCreationPaused");
	public static final BooleanApiAttribute gReplayExpirationPaused = new BooleanApiAttribute("ReplayExpirationPaused");
	public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);
	public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);
	public static final MethodObjectArrayApiAttribute<ScVolumeStorageTypeClassDistribution> gStorageTypeClassDistributionList = new MethodObjectArrayApiAttribute<ScVolumeStorageTypeClassDistribution>("StorageTypeClassDistributionList", ScVolumeStorageTypeClassDistribution.class);
	public static final LongApiAttribute gStorageTypeIndex = new LongApiAttribute("StorageTypeIndex");
	public static final InstanceApiAttribute<ScVolume> gVolume = new InstanceApiAttribute<ScVolume>("Volume", ScVolume.class);
	public static final LongApiAttribute gVolumeIndex = new LongApiAttribute("VolumeIndex");
	public static final SizeApiAttribute gVolumeSpaceConsumptionLimit = new SizeApiAttribute("VolumeSpaceConsumptionLimit");
	public static final BooleanApiAttribute gWriteCacheEnabled = new BooleanApiAttribute("WriteCacheEnabled");

	public boolean isCoalesceIntoActive() {
		return getBoolean(gCoalesceIntoActive);
	}

	public boolean isCompressionEnabled() {
		return getBoolean(gCompressionEnabled);
	}

	public boolean isCompressionPaused() {
		return getBoolean(gCompressionPaused);
	}

	public RallarelApiObjectInstance<ScController> getController() {
		return getAttributeValue(gController);
	}

	public StorageSize getCurrentSiblingConfiguredSize() {
		return getAttributeValue(gCurrentSiblingConfiguredSize);
	}

	public long getCurrentSiblingCount() {
		return getLong(gCurrentSiblingCount);
	}

	public boolean isEnforceConsumptionLimit() {
		return getBoolean(gEnforceConsumptionLimit);
	}

	public boolean isImportToLowestTier() {
		return getBoolean(gImportToLowestTier);
	}

	public StorageSize getMaximumSiblingConfiguredSpace() {
		return getAttributeValue(gMaximumSiblingConfiguredSpace);
	}

	public long getMaximumSiblingCount() {
		return getLong(gMaximumSiblingCount);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public long getOpenVmsUniqueDiskId() {
		return getLong(gOpenVmsUniqueDiskId);
	}

	public boolean isReadCacheEnabled() {
		return getBoolean(gReadCacheEnabled);
	}

	public boolean isReplayCreationPaused() {
		return getBoolean(gReplayCreationPaused);
	}

	public boolean isReplayExpirationPaused() {
		return getBoolean(gReplayExpirationPaused);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScReplayProfile>[] getReplayProfileList() {
		List<RallarelApiObjectInstance<ScReplayProfile>> list = ScObjectValues.list(this, gReplayProfileList);
		return list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public RallarelApiObjectInstance<ScStorageProfile> getStorageProfile() {
		return getAttributeValue(gStorageProfile);
	}

	public long getStorageProfileIndex() {
		return ScObjectValues.indexOf(getStorageProfile());
	}

	public long getStorageTypeIndex() {
		return getLong(gStorageTypeIndex);
	}

	public StorageSize getVolumeSpaceConsumptionLimit() {
		return getAttributeValue(gVolumeSpaceConsumptionLimit);
	}

	public boolean isWriteCacheEnabled() {
		return getBoolean(gWriteCacheEnabled);
	}

	public ScVolumeConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScVolumeConfigurationModifyMethod(service, this);
	}

	public ScVolumeStorageTypeClassDistribution[] getStorageTypeClassDistributionList(RallarelApiService service) throws RallarelApiMethodException {
		ScVolumeConfiguration current = getObject(service, ScVolumeConfiguration.class, getInstanceId());
		return toArray(ScVolumeStorageTypeClassDistribution.class, current == null ? null : ScObjectValues.list(current, gStorageTypeClassDistributionList));
	}

	public static class ScVolumeConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCoalesceIntoActive = new BooleanApiAttribute("CoalesceIntoActive");
		public static final BooleanApiAttribute gCompressionEnabled = new BooleanApiAttribute("CompressionEnabled");
		public static final BooleanApiAttribute gCompressionPaused = new BooleanApiAttribute("CompressionPaused");
		public static final BooleanApiAttribute gEnforceConsumptionLimit = new BooleanApiAttribute("EnforceConsumptionLimit");
		public static final BooleanApiAttribute gImportToLowestTier = new BooleanApiAttribute("ImportToLowestTier");
		public static final SizeApiAttribute gMaximumSiblingConfiguredSpace = new SizeApiAttribute("MaximumSiblingConfiguredSpace");
		public static final LongApiAttribute gMaximumSiblingCount = new LongApiAttribute("MaximumSiblingCount");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final LongApiAttribute gOpenVmsUniqueDiskId = new LongApiAttribute("OpenVmsUniqueDiskId");
		public static final BooleanApiAttribute gReadCacheEnabled = new BooleanApiAttribute("ReadCacheEnabled");
		public static final BooleanApiAttribute gReplayCreationPaused = new BooleanApiAttribute("ReplayCreationPaused");
		public static final BooleanApiAttribute gReplayExpirationPaused = new BooleanApiAttribute("ReplayExpirationPaused");
		public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);
		public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);
		public static final SizeApiAttribute gVolumeSpaceConsumptionLimit = new SizeApiAttribute("VolumeSpaceConsumptionLimit");
		public static final BooleanApiAttribute gWriteCacheEnabled = new BooleanApiAttribute("WriteCacheEnabled");

		public ScVolumeConfigurationModifyMethod(RallarelApiService service, ScVolumeConfiguration target) {
			super(service, target);
		}

		public boolean isCoalesceIntoActive() {
			return getBoolean(gCoalesceIntoActive);
		}

		public boolean isEnforceConsumptionLimit() {
			return getBoolean(gEnforceConsumptionLimit);
		}

		public boolean isImportToLowestTier() {
			return getBoolean(gImportToLowestTier);
		}

		public StorageSize getMaximumSiblingConfiguredSpace() {
			return getAttributeValue(gMaximumSiblingConfiguredSpace);
		}

		public long getMaximumSiblingCount() {
			return getLong(gMaximumSiblingCount);
		}

		public long getOpenVmsUniqueDiskId() {
			return getLong(gOpenVmsUniqueDiskId);
		}

		public StorageSize getVolumeSpaceConsumptionLimit() {
			return getAttributeValue(gVolumeSpaceConsumptionLimit);
		}

		public void setCoalesceIntoActive(boolean value) {
			setAttributeValue(gCoalesceIntoActive, Boolean.valueOf(value));
		}

		public void setCompressionEnabled(boolean value) {
			setAttributeValue(gCompressionEnabled, Boolean.valueOf(value));
		}

		public void setCompressionPaused(boolean value) {
			setAttributeValue(gCompressionPaused, Boolean.valueOf(value));
		}

		public void setEnforceConsumptionLimit(boolean value) {
			setAttributeValue(gEnforceConsumptionLimit, Boolean.valueOf(value));
		}

		public void setImportToLowestTier(boolean value) {
			setAttributeValue(gImportToLowestTier, Boolean.valueOf(value));
		}

		public void setMaximumSiblingConfiguredSpace(StorageSize value) {
			setAttributeValue(gMaximumSiblingConfiguredSpace, value);
		}

		public void setMaximumSiblingCount(long value) {
			setAttributeValue(gMaximumSiblingCount, Long.valueOf(value));
		}

		public void setNotes(String value) {
			setAttributeValue(gNotes, value);
		}

		public void setOpenVmsUniqueDiskId(long value) {
			setAttributeValue(gOpenVmsUniqueDiskId, Long.valueOf(value));
		}

		public void setReadCacheEnabled(boolean value) {
			setAttributeValue(gReadCacheEnabled, Boolean.valueOf(value));
		}

		public void setReplayCreationPaused(boolean value) {
			setAttributeValue(gReplayCreationPaused, Boolean.valueOf(value));
		}

		public void setReplayExpirationPaused(boolean value) {
			setAttributeValue(gReplayExpirationPaused, Boolean.valueOf(value));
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

		public void setStorageProfile(ScStorageProfile value) {
			setAttributeValue(gStorageProfile, value == null ? null : value.<ScStorageProfile>getInstance());
		}

		public void setVolumeSpaceConsumptionLimit(StorageSize value) {
			setAttributeValue(gVolumeSpaceConsumptionLimit, value);
		}

		public void setWriteCacheEnabled(boolean value) {
			setAttributeValue(gWriteCacheEnabled, Boolean.valueOf(value));
		}
	}
}
