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
 * A Fluid FS cluster's directory quota rule.
 */
public class FluidFsDirectoryQuotaRule extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gHardQuota = new SizeApiAttribute("HardQuota");
	public static final StringApiAttribute gPath = new StringApiAttribute("Path");
	public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
	public static final BooleanApiAttribute gRequiredAlert = new BooleanApiAttribute("RequiredAlert");
	public static final SizeApiAttribute gSoftQuota = new SizeApiAttribute("SoftQuota");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");

	public FluidFsDirectoryQuotaRule() {
	}

	public StorageSize getHardQuota() {
		return getAttributeValue(gHardQuota);
	}

	public String getPath() {
		return getAttributeValue(gPath);
	}

	public boolean isQuotaLimited() {
		return getBoolean(gQuotaLimited);
	}

	public boolean isRequiredAlert() {
		return getBoolean(gRequiredAlert);
	}

	public StorageSize getSoftQuota() {
		return getAttributeValue(gSoftQuota);
	}

	/** A new delete method on this directory quota rule. */
	public FluidFsDirectoryQuotaRuleDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsDirectoryQuotaRuleDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this directory quota rule. */
	public FluidFsDirectoryQuotaRuleModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsDirectoryQuotaRuleModifyMethod(service, getInstanceId());
	}

	/** A new create method of the Data Collector. */
	public static FluidFsDirectoryQuotaRuleCreateMethod getCreateMethod(RallarelApiService service, FluidFsCluster cluster, long nasVolumeId) {
		FluidFsDirectoryQuotaRuleCreateMethod method = new FluidFsDirectoryQuotaRuleCreateMethod(service, null);
		method.setClusterId(cluster.getClusterId());
		method.setNasVolumeId(nasVolumeId);
		return method;
	}

	/** The create method of a directory quota rule. */
	public static class FluidFsDirectoryQuotaRuleCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final SizeApiAttribute gHardQuota = new SizeApiAttribute("HardQuota");
		public static final StringApiAttribute gPath = new StringApiAttribute("Path");
		public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
		public static final BooleanApiAttribute gRequiredAlert = new BooleanApiAttribute("RequiredAlert");
		public static final SizeApiAttribute gSoftQuota = new SizeApiAttribute("SoftQuota");
		public static final StringApiAttribute gClusterId = new StringApiAttribute("ClusterId");
		public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");

		public FluidFsDirectoryQuotaRuleCreateMethod() {
		}

		public FluidFsDirectoryQuotaRuleCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setHardQuota(StorageSize value) {
			setAttributeValue(gHardQuota, value);
		}

		public void setPath(String value) {
			setAttributeValue(gPath, value);
		}

		public void setQuotaLimited(boolean value) {
			setAttributeValue(gQuotaLimited, Boolean.valueOf(value));
		}

		public void setRequiredAlert(boolean value) {
			setAttributeValue(gRequiredAlert, Boolean.valueOf(value));
		}

		public void setSoftQuota(StorageSize value) {
			setAttributeValue(gSoftQuota, value);
		}

		public void setClusterId(String value) {
			setAttributeValue(gClusterId, value);
		}

		public void setNasVolumeId(long value) {
			setAttributeValue(gNasVolumeId, Long.valueOf(value));
		}
	}

	/** The delete method of a directory quota rule. */
	public static class FluidFsDirectoryQuotaRuleDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsDirectoryQuotaRuleDeleteMethod() {
		}

		public FluidFsDirectoryQuotaRuleDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a directory quota rule. */
	public static class FluidFsDirectoryQuotaRuleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final SizeApiAttribute gHardQuota = new SizeApiAttribute("HardQuota");
		public static final BooleanApiAttribute gQuotaLimited = new BooleanApiAttribute("QuotaLimited");
		public static final BooleanApiAttribute gRequiredAlert = new BooleanApiAttribute("RequiredAlert");
		public static final SizeApiAttribute gSoftQuota = new SizeApiAttribute("SoftQuota");

		public FluidFsDirectoryQuotaRuleModifyMethod() {
		}

		public FluidFsDirectoryQuotaRuleModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
