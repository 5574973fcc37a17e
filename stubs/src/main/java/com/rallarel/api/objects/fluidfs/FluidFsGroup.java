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
import com.rallarel.api.enums.FluidFsQuotaTypesEnum;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's group.
 */
public class FluidFsGroup extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDomain = new StringApiAttribute("Domain");
	public static final StringApiAttribute gGroupId = new StringApiAttribute("GroupId");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gSource = new StringApiAttribute("Source");

	public FluidFsGroup() {
	}

	public String getDomain() {
		return getAttributeValue(gDomain);
	}

	public String getGroupId() {
		return getAttributeValue(gGroupId);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	/** A new create group quota rule method on this group. */
	public FluidFsGroupCreateGroupQuotaRuleMethod getCreateGroupQuotaRuleMethod(RallarelApiService service, long nasVolumeId, FluidFsQuotaTypesEnum quotaType) {
		FluidFsGroupCreateGroupQuotaRuleMethod method = new FluidFsGroupCreateGroupQuotaRuleMethod(service, getInstanceId());
		method.setNasVolumeId(nasVolumeId);
		method.setQuotaType(quotaType);
		return method;
	}

	/** The create group quota rule method of a group. */
	public static class FluidFsGroupCreateGroupQuotaRuleMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertRequired = new BooleanApiAttribute("AlertRequired");
		public static final SizeApiAttribute gHardQuota = new SizeApiAttribute("HardQuota");
		public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
		public static final EnumApiAttribute<FluidFsQuotaTypesEnum> gQuotaType = new EnumApiAttribute<FluidFsQuotaTypesEnum>("QuotaType", FluidFsQuotaTypesEnum.class);
		public static final SizeApiAttribute gSoftQuota = new SizeApiAttribute("SoftQuota");
		public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");

		public FluidFsGroupCreateGroupQuotaRuleMethod() {
		}

		public FluidFsGroupCreateGroupQuotaRuleMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAlertRequired(boolean value) {
			setAttributeValue(gAlertRequired, Boolean.valueOf(value));
		}

		public void setHardQuota(StorageSize value) {
			setAttributeValue(gHardQuota, value);
		}

		public void setQuotaLimited(boolean value) {
			setAttributeValue(gQuotaLimited, Boolean.valueOf(value));
		}

		public void setQuotaType(FluidFsQuotaTypesEnum value) {
			setAttributeValue(gQuotaType, value);
		}

		public void setSoftQuota(StorageSize value) {
			setAttributeValue(gSoftQuota, value);
		}

		public void setNasVolumeId(long value) {
			setAttributeValue(gNasVolumeId, Long.valueOf(value));
		}
	}
}
