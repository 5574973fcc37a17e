// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's NAS pool configuration.
 */
public class FluidFsNasPoolConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnableUnusedSpaceAlertThreshold = new BooleanApiAttribute("EnableUnusedSpaceAlertThreshold");
	public static final BooleanApiAttribute gEnableUsedSpaceAlertThresholdPercentage = new BooleanApiAttribute("EnableUsedSpaceAlertThresholdPercentage");
	public static final SizeApiAttribute gUnusedSpaceAlertThreshold = new SizeApiAttribute("UnusedSpaceAlertThreshold");
	public static final LongApiAttribute gUsedSpaceAlertThresholdPercentage = new LongApiAttribute("UsedSpaceAlertThresholdPercentage");

	public FluidFsNasPoolConfiguration() {
	}

	public boolean isEnableUnusedSpaceAlertThreshold() {
		return getBoolean(gEnableUnusedSpaceAlertThreshold);
	}

	public boolean isEnableUsedSpaceAlertThresholdPercentage() {
		return getBoolean(gEnableUsedSpaceAlertThresholdPercentage);
	}

	public StorageSize getUnusedSpaceAlertThreshold() {
		return getAttributeValue(gUnusedSpaceAlertThreshold);
	}

	public long getUsedSpaceAlertThresholdPercentage() {
		return getLong(gUsedSpaceAlertThresholdPercentage);
	}

	/** A new modify method on this NAS pool configuration. */
	public FluidFsNasPoolConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsNasPoolConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a NAS pool configuration. */
	public static class FluidFsNasPoolConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnableUnusedSpaceAlertThreshold = new BooleanApiAttribute("EnableUnusedSpaceAlertThreshold");
		public static final BooleanApiAttribute gEnableUsedSpaceAlertThresholdPercentage = new BooleanApiAttribute("EnableUsedSpaceAlertThresholdPercentage");
		public static final SizeApiAttribute gUnusedSpaceAlertThreshold = new SizeApiAttribute("UnusedSpaceAlertThreshold");
		public static final LongApiAttribute gUsedSpaceAlertThresholdPercentage = new LongApiAttribute("UsedSpaceAlertThresholdPercentage");

		public FluidFsNasPoolConfigurationModifyMethod() {
		}

		public FluidFsNasPoolConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUnusedSpaceAlertThreshold(StorageSize value) {
			setAttributeValue(gUnusedSpaceAlertThreshold, value);
		}

		public void setUsedSpaceAlertThresholdPercentage(long value) {
			setAttributeValue(gUsedSpaceAlertThresholdPercentage, Long.valueOf(value));
		}
	}
}
