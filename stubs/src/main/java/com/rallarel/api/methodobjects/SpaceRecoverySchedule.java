// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.SpaceRecoveryScheduleEnum;

/**
 * When a server agent recovers a Windows volume's free space: the schedule, the day of the week or of the month (or its last day), and whether it is on.
 */
public class SpaceRecoverySchedule extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<SpaceRecoveryScheduleEnum> gSchedule = new EnumApiAttribute<SpaceRecoveryScheduleEnum>("Schedule", SpaceRecoveryScheduleEnum.class);
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final EnumApiAttribute<DayOfWeekEnum> gDayOfWeek = new EnumApiAttribute<DayOfWeekEnum>("DayOfWeek", DayOfWeekEnum.class);
	public static final LongApiAttribute gDayOfMonth = new LongApiAttribute("DayOfMonth");
	public static final BooleanApiAttribute gLastDayOfMonth = new BooleanApiAttribute("LastDayOfMonth");

	public SpaceRecoverySchedule() {
	}

	public SpaceRecoverySchedule(SpaceRecoveryScheduleEnum schedule) {
		setAttributeValue(gSchedule, schedule);
	}

	public SpaceRecoveryScheduleEnum getSchedule() {
		return getAttributeValue(gSchedule);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public void setEnabled(boolean value) {
		setAttributeValue(gEnabled, Boolean.valueOf(value));
	}

	public DayOfWeekEnum getDayOfWeek() {
		return getAttributeValue(gDayOfWeek);
	}

	public void setDayOfWeek(DayOfWeekEnum value) {
		setAttributeValue(gDayOfWeek, value);
	}

	public long getDayOfMonth() {
		return getLong(gDayOfMonth);
	}

	public void setDayOfMonth(long value) {
		setAttributeValue(gDayOfMonth, Long.valueOf(value));
	}

	public boolean isLastDayOfMonth() {
		return getBoolean(gLastDayOfMonth);
	}

	public void setLastDayOfMonth(boolean value) {
		setAttributeValue(gLastDayOfMonth, Boolean.valueOf(value));
	}
}
