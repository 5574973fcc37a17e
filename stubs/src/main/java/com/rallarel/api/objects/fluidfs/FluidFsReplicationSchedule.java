// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;

import java.util.List;

/**
 * A Fluid FS cluster's replication schedule.
 */
public class FluidFsReplicationSchedule extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumArrayApiAttribute<DayOfWeekEnum> gDays = new EnumArrayApiAttribute<DayOfWeekEnum>("Days", DayOfWeekEnum.class);
	public static final RallarelApiAttribute<List<Long>> gHours = FluidFsValues.longArrayAttribute("Hours");
	public static final LongApiAttribute gMinutes = new LongApiAttribute("Minutes");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gPeriod = new LongApiAttribute("Period");
	public static final EnumApiAttribute<FluidFsTimerScheduleEnum> gScheduleType = new EnumApiAttribute<FluidFsTimerScheduleEnum>("ScheduleType", FluidFsTimerScheduleEnum.class);
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");

	public FluidFsReplicationSchedule() {
	}

	public DayOfWeekEnum[] getDays() {
		return FluidFsValues.toArray(DayOfWeekEnum.class, getAttributeValue(gDays));
	}

	public long[] getHours() {
		return FluidFsValues.toLongArray(getAttributeValue(gHours));
	}

	public long getMinutes() {
		return getLong(gMinutes);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getPeriod() {
		return getLong(gPeriod);
	}

	public FluidFsTimerScheduleEnum getScheduleType() {
		return getAttributeValue(gScheduleType);
	}

	/** A new modify method on this replication schedule. */
	public FluidFsReplicationScheduleModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsReplicationScheduleModifyMethod(service, getInstanceId());
	}

	/** A new delete method on this replication schedule. */
	public FluidFsReplicationScheduleDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsReplicationScheduleDeleteMethod(service, getInstanceId());
	}

	/** The delete method of a replication schedule. */
	public static class FluidFsReplicationScheduleDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsReplicationScheduleDeleteMethod() {
		}

		public FluidFsReplicationScheduleDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a replication schedule. */
	public static class FluidFsReplicationScheduleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumArrayApiAttribute<DayOfWeekEnum> gDays = new EnumArrayApiAttribute<DayOfWeekEnum>("Days", DayOfWeekEnum.class);
		public static final RallarelApiAttribute<List<Long>> gHours = FluidFsValues.longArrayAttribute("Hours");
		public static final LongApiAttribute gMinutes = new LongApiAttribute("Minutes");
		public static final LongApiAttribute gPeriod = new LongApiAttribute("Period");
		public static final EnumApiAttribute<FluidFsTimerScheduleEnum> gScheduleType = new EnumApiAttribute<FluidFsTimerScheduleEnum>("ScheduleType", FluidFsTimerScheduleEnum.class);

		public FluidFsReplicationScheduleModifyMethod() {
		}

		public FluidFsReplicationScheduleModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDays(DayOfWeekEnum[] values) {
			setAttributeValue(gDays, FluidFsValues.toList(values));
		}

		public void setHours(long[] values) {
			setAttributeValue(gHours, FluidFsValues.toLongList(values));
		}

		public void setMinutes(long value) {
			setAttributeValue(gMinutes, Long.valueOf(value));
		}

		public void setPeriod(long value) {
			setAttributeValue(gPeriod, Long.valueOf(value));
		}

		public void setScheduleType(FluidFsTimerScheduleEnum value) {
			setAttributeValue(gScheduleType, value);
		}
	}
}
