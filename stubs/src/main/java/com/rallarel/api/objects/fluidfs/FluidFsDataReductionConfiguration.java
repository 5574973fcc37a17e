// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's data reduction configuration.
 */
public class FluidFsDataReductionConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDuration = new LongApiAttribute("Duration");
	public static final BooleanApiAttribute gEnableDataReduction = new BooleanApiAttribute("EnableDataReduction");
	public static final IntApiAttribute gStartingHour = new IntApiAttribute("StartingHour");

	public FluidFsDataReductionConfiguration() {
	}

	public long getDuration() {
		return getLong(gDuration);
	}

	public boolean isEnableDataReduction() {
		return getBoolean(gEnableDataReduction);
	}

	public int getStartingHour() {
		return getInt(gStartingHour);
	}

	/** A new modify method on this data reduction configuration. */
	public FluidFsDataReductionConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsDataReductionConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a data reduction configuration. */
	public static class FluidFsDataReductionConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gDuration = new LongApiAttribute("Duration");
		public static final BooleanApiAttribute gEnableDataReduction = new BooleanApiAttribute("EnableDataReduction");
		public static final IntApiAttribute gStartingHour = new IntApiAttribute("StartingHour");

		public FluidFsDataReductionConfigurationModifyMethod() {
		}

		public FluidFsDataReductionConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDuration(long value) {
			setAttributeValue(gDuration, Long.valueOf(value));
		}

		public void setEnableDataReduction(boolean value) {
			setAttributeValue(gEnableDataReduction, Boolean.valueOf(value));
		}

		public void setStartingHour(int value) {
			setAttributeValue(gStartingHour, Integer.valueOf(value));
		}
	}
}
