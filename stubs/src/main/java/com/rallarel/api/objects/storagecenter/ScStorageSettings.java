// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DataProgressionRunTimeEnum;
import com.rallarel.api.enums.Raid5StripeWidthEnum;
import com.rallarel.api.enums.Raid6StripeWidthEnum;
import com.rallarel.api.types.Time;

/** A StorageCenter's storage settings: caches, data progression, RAID stripe widths, pauses. */
public class ScStorageSettings extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gCacheStatusDescription = new StringApiAttribute("CacheStatusDescription");
	public static final BooleanApiAttribute gCompressionPaused = new BooleanApiAttribute("CompressionPaused");
	public static final EnumApiAttribute<DataProgressionRunTimeEnum> gDataProgressionMaxRunTime = new EnumApiAttribute<DataProgressionRunTimeEnum>("DataProgressionMaxRunTime", DataProgressionRunTimeEnum.class);
	public static final TimeApiAttribute gDataProgressionStartTime = new TimeApiAttribute("DataProgressionStartTime");
	public static final BooleanApiAttribute gManualStorageMode = new BooleanApiAttribute("ManualStorageMode");
	public static final EnumApiAttribute<Raid5StripeWidthEnum> gRaid5StripeWidth = new EnumApiAttribute<Raid5StripeWidthEnum>("Raid5StripeWidth", Raid5StripeWidthEnum.class);
	public static final EnumApiAttribute<Raid6StripeWidthEnum> gRaid6StripeWidth = new EnumApiAttribute<Raid6StripeWidthEnum>("Raid6StripeWidth", Raid6StripeWidthEnum.class);
	public static final BooleanApiAttribute gReadCacheEnabled = new BooleanApiAttribute("ReadCacheEnabled");
	public static final BooleanApiAttribute gReplayCreationPaused = new BooleanApiAttribute("ReplayCreationPaused");
	public static final BooleanApiAttribute gReplayExpirationPaused = new BooleanApiAttribute("ReplayExpirationPaused");
	public static final BooleanApiAttribute gServerLoadEqualizerEnabled = new BooleanApiAttribute("ServerLoadEqualizerEnabled");
	public static final BooleanApiAttribute gWriteCacheEnabled = new BooleanApiAttribute("WriteCacheEnabled");

	public ScStorageSettings() {
	}

	public String getCacheStatusDescription() {
		return getAttributeValue(gCacheStatusDescription);
	}

	public boolean isCompressionPaused() {
		return getBoolean(gCompressionPaused);
	}

	public DataProgressionRunTimeEnum getDataProgressionMaxRunTime() {
		return getAttributeValue(gDataProgressionMaxRunTime);
	}

	public Time getDataProgressionStartTime() {
		return getAttributeValue(gDataProgressionStartTime);
	}

	public boolean isManualStorageMode() {
		return getBoolean(gManualStorageMode);
	}

	public Raid5StripeWidthEnum getRaid5StripeWidth() {
		return getAttributeValue(gRaid5StripeWidth);
	}

	public Raid6StripeWidthEnum getRaid6StripeWidth() {
		return getAttributeValue(gRaid6StripeWidth);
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

	public boolean isServerLoadEqualizerEnabled() {
		return getBoolean(gServerLoadEqualizerEnabled);
	}

	public boolean isWriteCacheEnabled() {
		return getBoolean(gWriteCacheEnabled);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScStorageSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScStorageSettingsModifyMethod(service, getInstanceId());
	}

	public static class ScStorageSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCompressionPaused = new BooleanApiAttribute("CompressionPaused");
		public static final EnumApiAttribute<DataProgressionRunTimeEnum> gDataProgressionMaxRunTime = new EnumApiAttribute<DataProgressionRunTimeEnum>("DataProgressionMaxRunTime", DataProgressionRunTimeEnum.class);
		public static final TimeApiAttribute gDataProgressionStartTime = new TimeApiAttribute("DataProgressionStartTime");
		public static final EnumApiAttribute<Raid5StripeWidthEnum> gRaid5StripeWidth = new EnumApiAttribute<Raid5StripeWidthEnum>("Raid5StripeWidth", Raid5StripeWidthEnum.class);
		public static final EnumApiAttribute<Raid6StripeWidthEnum> gRaid6StripeWidth = new EnumApiAttribute<Raid6StripeWidthEnum>("Raid6StripeWidth", Raid6StripeWidthEnum.class);
		public static final BooleanApiAttribute gReadCacheEnabled = new BooleanApiAttribute("ReadCacheEnabled");
		public static final BooleanApiAttribute gReplayCreationPaused = new BooleanApiAttribute("ReplayCreationPaused");
		public static final BooleanApiAttribute gReplayExpirationPaused = new BooleanApiAttribute("ReplayExpirationPaused");
		public static final BooleanApiAttribute gServerLoadEqualizerEnabled = new BooleanApiAttribute("ServerLoadEqualizerEnabled");
		public static final BooleanApiAttribute gWriteCacheEnabled = new BooleanApiAttribute("WriteCacheEnabled");

		public ScStorageSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDataProgressionMaxRunTime(DataProgressionRunTimeEnum value) {
			setAttributeValue(gDataProgressionMaxRunTime, value);
		}

		public void setDataProgressionStartTime(Time value) {
			setAttributeValue(gDataProgressionStartTime, value);
		}

		public void setRaid5StripeWidth(Raid5StripeWidthEnum value) {
			setAttributeValue(gRaid5StripeWidth, value);
		}

		public void setRaid6StripeWidth(Raid6StripeWidthEnum value) {
			setAttributeValue(gRaid6StripeWidth, value);
		}

		public void setReadCacheEnabled(boolean value) {
			setAttributeValue(gReadCacheEnabled, Boolean.valueOf(value));
		}

		public void setServerLoadEqualizerEnabled(boolean value) {
			setAttributeValue(gServerLoadEqualizerEnabled, Boolean.valueOf(value));
		}

		public void setWriteCacheEnabled(boolean value) {
			setAttributeValue(gWriteCacheEnabled, Boolean.valueOf(value));
		}
	}
}
