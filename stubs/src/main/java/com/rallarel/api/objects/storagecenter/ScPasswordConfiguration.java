// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/** A StorageCenter's password rules. */
public class ScPasswordConfiguration extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gAccountLockoutThreshold = new LongApiAttribute("AccountLockoutThreshold");
	public static final BooleanApiAttribute gComplexityEnabled = new BooleanApiAttribute("ComplexityEnabled");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringApiAttribute gExpirationWarningMessage = new StringApiAttribute("ExpirationWarningMessage");
	public static final LongApiAttribute gExpirationWarningTime = new LongApiAttribute("ExpirationWarningTime");
	public static final LongApiAttribute gHistoryRetained = new LongApiAttribute("HistoryRetained");
	public static final LongApiAttribute gMaxAge = new LongApiAttribute("MaxAge");
	public static final LongApiAttribute gMinAge = new LongApiAttribute("MinAge");
	public static final LongApiAttribute gMinLength = new LongApiAttribute("MinLength");

	public ScPasswordConfiguration() {
	}

	public long getAccountLockoutThreshold() {
		return getLong(gAccountLockoutThreshold);
	}

	public boolean isComplexityEnabled() {
		return getBoolean(gComplexityEnabled);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String getExpirationWarningMessage() {
		return getAttributeValue(gExpirationWarningMessage);
	}

	public long getExpirationWarningTime() {
		return getLong(gExpirationWarningTime);
	}

	public long getHistoryRetained() {
		return getLong(gHistoryRetained);
	}

	public long getMaxAge() {
		return getLong(gMaxAge);
	}

	public long getMinAge() {
		return getLong(gMinAge);
	}

	public long getMinLength() {
		return getLong(gMinLength);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScPasswordConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScPasswordConfigurationModifyMethod(service, getInstanceId());
	}

	/** A method that applies the password rules to the existing users. */
	public ScPasswordConfigurationUpdateUserPasswordStateMethod getUpdateUserPasswordStateMethod(RallarelApiService service) {
		return new ScPasswordConfigurationUpdateUserPasswordStateMethod(service, getInstanceId());
	}

	public static class ScPasswordConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gAccountLockoutThreshold = new LongApiAttribute("AccountLockoutThreshold");
		public static final BooleanApiAttribute gComplexityEnabled = new BooleanApiAttribute("ComplexityEnabled");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringApiAttribute gExpirationWarningMessage = new StringApiAttribute("ExpirationWarningMessage");
		public static final LongApiAttribute gExpirationWarningTime = new LongApiAttribute("ExpirationWarningTime");
		public static final LongApiAttribute gHistoryRetained = new LongApiAttribute("HistoryRetained");
		public static final LongApiAttribute gMaxAge = new LongApiAttribute("MaxAge");
		public static final LongApiAttribute gMinAge = new LongApiAttribute("MinAge");
		public static final LongApiAttribute gMinLength = new LongApiAttribute("MinLength");

		public ScPasswordConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAccountLockoutThreshold(long value) {
			setAttributeValue(gAccountLockoutThreshold, Long.valueOf(value));
		}

		public void setComplexityEnabled(boolean value) {
			setAttributeValue(gComplexityEnabled, Boolean.valueOf(value));
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setExpirationWarningMessage(String value) {
			setAttributeValue(gExpirationWarningMessage, value);
		}

		public void setExpirationWarningTime(long value) {
			setAttributeValue(gExpirationWarningTime, Long.valueOf(value));
		}

		public void setHistoryRetained(long value) {
			setAttributeValue(gHistoryRetained, Long.valueOf(value));
		}

		public void setMaxAge(long value) {
			setAttributeValue(gMaxAge, Long.valueOf(value));
		}

		public void setMinAge(long value) {
			setAttributeValue(gMinAge, Long.valueOf(value));
		}

		public void setMinLength(long value) {
			setAttributeValue(gMinLength, Long.valueOf(value));
		}
	}

	public static class ScPasswordConfigurationUpdateUserPasswordStateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gRequiresPasswordChange = new BooleanApiAttribute("RequiresPasswordChange");
		public static final BooleanApiAttribute gResetAgingClock = new BooleanApiAttribute("ResetAgingClock");

		public ScPasswordConfigurationUpdateUserPasswordStateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
