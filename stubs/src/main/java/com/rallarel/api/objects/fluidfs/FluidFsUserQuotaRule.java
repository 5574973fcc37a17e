// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's user quota rule.
 */
public class FluidFsUserQuotaRule extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAlertRequired = new BooleanApiAttribute("AlertRequired");
	public static final SizeApiAttribute gHardQuota = new SizeApiAttribute("HardQuota");
	public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
	public static final SizeApiAttribute gSoftQuota = new SizeApiAttribute("SoftQuota");
	public static final StringApiAttribute gUserDomain = new StringApiAttribute("UserDomain");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
	public static final StringApiAttribute gUserSid = new StringApiAttribute("UserSid");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");

	public FluidFsUserQuotaRule() {
	}

	public boolean isAlertRequired() {
		return getBoolean(gAlertRequired);
	}

	public StorageSize getHardQuota() {
		return getAttributeValue(gHardQuota);
	}

	public boolean isQuotaLimited() {
		return getBoolean(gQuotaLimited);
	}

	public StorageSize getSoftQuota() {
		return getAttributeValue(gSoftQuota);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	public void setUserName(String value) {
		setAttributeValue(gUserName, value);
	}

	public String getUserSid() {
		return getAttributeValue(gUserSid);
	}

	/** A new modify method on this user quota rule. */
	public FluidFsUserQuotaRuleModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsUserQuotaRuleModifyMethod(service, getInstanceId());
	}

	/** A new delete method on this user quota rule. */
	public FluidFsUserQuotaRuleDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsUserQuotaRuleDeleteMethod(service, getInstanceId());
	}

	/** The delete method of a user quota rule. */
	public static class FluidFsUserQuotaRuleDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsUserQuotaRuleDeleteMethod() {
		}

		public FluidFsUserQuotaRuleDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a user quota rule. */
	public static class FluidFsUserQuotaRuleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertRequired = new BooleanApiAttribute("AlertRequired");
		public static final SizeApiAttribute gHardQuota = new SizeApiAttribute("HardQuota");
		public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
		public static final SizeApiAttribute gSoftQuota = new SizeApiAttribute("SoftQuota");

		public FluidFsUserQuotaRuleModifyMethod() {
		}

		public FluidFsUserQuotaRuleModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
