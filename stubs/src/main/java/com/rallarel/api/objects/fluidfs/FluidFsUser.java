// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsAccountSourceTypeEnum;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's user.
 */
public class FluidFsUser extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsAccountSourceTypeEnum> gAccountSource = new EnumApiAttribute<FluidFsAccountSourceTypeEnum>("AccountSource", FluidFsAccountSourceTypeEnum.class);
	public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gPrimaryGroupId = new StringApiAttribute("PrimaryGroupId");
	public static final StringApiAttribute gSid = new StringApiAttribute("Sid");
	public static final StringApiAttribute gSourceType = new StringApiAttribute("SourceType");

	public FluidFsUser() {
	}

	public FluidFsAccountSourceTypeEnum getAccountSource() {
		return getAttributeValue(gAccountSource);
	}

	public String getDomain() {
		return getAttributeValue(gDomain);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getSid() {
		return getAttributeValue(gSid);
	}

	/** A new create user quota rule method on this user. */
	public FluidFsUserCreateUserQuotaRuleMethod getCreateUserQuotaRuleMethod(RallarelApiService service, FluidFsNasVolume nasVolume) {
		FluidFsUserCreateUserQuotaRuleMethod method = new FluidFsUserCreateUserQuotaRuleMethod(service, getInstanceId());
		method.setNasVolumeId(nasVolume.getNasVolumeId());
		return method;
	}

	/** The create user quota rule method of a user. */
	public static class FluidFsUserCreateUserQuotaRuleMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final SizeApiAttribute gHardLimit = new SizeApiAttribute("HardLimit");
		public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
		public static final BooleanApiAttribute gRequiredAlert = new BooleanApiAttribute("RequiredAlert");
		public static final SizeApiAttribute gSoftLimit = new SizeApiAttribute("SoftLimit");
		public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");

		public FluidFsUserCreateUserQuotaRuleMethod() {
		}

		public FluidFsUserCreateUserQuotaRuleMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setHardLimit(StorageSize value) {
			setAttributeValue(gHardLimit, value);
		}

		public void setQuotaLimited(boolean value) {
			setAttributeValue(gQuotaLimited, Boolean.valueOf(value));
		}

		public void setRequiredAlert(boolean value) {
			setAttributeValue(gRequiredAlert, Boolean.valueOf(value));
		}

		public void setSoftLimit(StorageSize value) {
			setAttributeValue(gSoftLimit, value);
		}

		public void setNasVolumeId(long value) {
			setAttributeValue(gNasVolumeId, Long.valueOf(value));
		}
	}
}
