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
 * A Fluid FS cluster's group quota rule.
 */
public class FluidFsGroupQuotaRule extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAlertRequired = new BooleanApiAttribute("AlertRequired");
	public static final StringApiAttribute gGroupDomain = new StringApiAttribute("GroupDomain");
	public static final StringApiAttribute gGroupId = new StringApiAttribute("GroupId");
	public static final StringApiAttribute gGroupName = new StringApiAttribute("GroupName");
	public static final SizeApiAttribute gHardQuota = new SizeApiAttribute("HardQuota");
	public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
	public static final EnumApiAttribute<FluidFsQuotaTypesEnum> gQuotaType = new EnumApiAttribute<FluidFsQuotaTypesEnum>("QuotaType", FluidFsQuotaTypesEnum.class);
	public static final SizeApiAttribute gSoftQuota = new SizeApiAttribute("SoftQuota");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");

	public FluidFsGroupQuotaRule() {
	}

	public boolean isAlertRequired() {
		return getBoolean(gAlertRequired);
	}

	public String getGroupId() {
		return getAttributeValue(gGroupId);
	}

	public String getGroupName() {
		return getAttributeValue(gGroupName);
	}

	public void setGroupName(String value) {
		setAttributeValue(gGroupName, value);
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

	/** A new delete method on this group quota rule. */
	public FluidFsGroupQuotaRuleDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsGroupQuotaRuleDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this group quota rule. */
	public FluidFsGroupQuotaRuleModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsGroupQuotaRuleModifyMethod(service, getInstanceId());
	}

	/** The delete method of a group quota rule. */
	public static class FluidFsGroupQuotaRuleDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsGroupQuotaRuleDeleteMethod() {
		}

		public FluidFsGroupQuotaRuleDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a group quota rule. */
	public static class FluidFsGroupQuotaRuleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertRequired = new BooleanApiAttribute("AlertRequired");
		public static final SizeApiAttribute gHardQuota = new SizeApiAttribute("HardQuota");
		public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
		public static final SizeApiAttribute gSoftQuota = new SizeApiAttribute("SoftQuota");

		public FluidFsGroupQuotaRuleModifyMethod() {
		}

		public FluidFsGroupQuotaRuleModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
