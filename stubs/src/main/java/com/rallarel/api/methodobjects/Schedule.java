// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.MonthOfYearEnum;
import com.rallarel.api.enums.ScheduleTypeEnum;
import com.rallarel.api.enums.WeekOfMonthEnum;
import com.rallarel.api.types.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * When something runs: once at a date and time, daily, weekly on some days or monthly on some weeks,
 * days or dates of some months, from a start time to an end time, every interval minutes.
 */
public class Schedule extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<ScheduleTypeEnum> gScheduleType = new EnumApiAttribute<ScheduleTypeEnum>("ScheduleType", ScheduleTypeEnum.class);
	public static final TimeApiAttribute gStartTime = new TimeApiAttribute("StartTime");
	public static final TimeApiAttribute gEndTime = new TimeApiAttribute("EndTime");
	public static final LongApiAttribute gInterval = new LongApiAttribute("Interval");
	public static final DateTimeApiAttribute gStartDateTime = new DateTimeApiAttribute("StartDateTime");
	public static final EnumArrayApiAttribute<DayOfWeekEnum> gDayOfWeek = new EnumArrayApiAttribute<DayOfWeekEnum>("DayOfWeek", DayOfWeekEnum.class);
	public static final EnumArrayApiAttribute<WeekOfMonthEnum> gWeekOfMonth = new EnumArrayApiAttribute<WeekOfMonthEnum>("WeekOfMonth", WeekOfMonthEnum.class);
	public static final EnumArrayApiAttribute<MonthOfYearEnum> gMonthOfYear = new EnumArrayApiAttribute<MonthOfYearEnum>("MonthOfYear", MonthOfYearEnum.class);
	public static final StringArrayApiAttribute gDateOfMonth = new StringArrayApiAttribute("DateOfMonth");

	public Schedule() {
	}

	public Schedule(ScheduleTypeEnum scheduleType) {
		setAttributeValue(gScheduleType, scheduleType);
	}

	public ScheduleTypeEnum getScheduleType() {
		return getAttributeValue(gScheduleType);
	}

	public Time getStartTime() {
		return getAttributeValue(gStartTime);
	}

	public void setStartTime(Time startTime) {
		setAttributeValue(gStartTime, startTime);
	}

	public Time getEndTime() {
		return getAttributeValue(gEndTime);
	}

	public void setEndTime(Time endTime) {
		setAttributeValue(gEndTime, endTime);
	}

	public long getInterval() {
		return getLong(gInterval);
	}

	public void setInterval(long interval) {
		setAttributeValue(gInterval, interval);
	}

	public Date getStartDateTime() {
		return getAttributeValue(gStartDateTime);
	}

	public void setStartDateTime(Date startDateTime) {
		setAttributeValue(gStartDateTime, startDateTime);
	}

	public DayOfWeekEnum[] getDayOfWeek() {
		return toArray(DayOfWeekEnum.class, getAttributeValue(gDayOfWeek));
	}

	public void setDayOfWeek(DayOfWeekEnum[] days) {
		setAttributeValue(gDayOfWeek, days == null ? null : new ArrayList<DayOfWeekEnum>(Arrays.asList(days)));
	}

	public WeekOfMonthEnum[] getWeekOfMonth() {
		return toArray(WeekOfMonthEnum.class, getAttributeValue(gWeekOfMonth));
	}

	public void setWeekOfMonth(WeekOfMonthEnum[] weeks) {
		setAttributeValue(gWeekOfMonth, weeks == null ? null : new ArrayList<WeekOfMonthEnum>(Arrays.asList(weeks)));
	}

	public MonthOfYearEnum[] getMonthOfYear() {
		return toArray(MonthOfYearEnum.class, getAttributeValue(gMonthOfYear));
	}

	public void setMonthOfYear(MonthOfYearEnum[] months) {
		setAttributeValue(gMonthOfYear, months == null ? null : new ArrayList<MonthOfYearEnum>(Arrays.asList(months)));
	}

	/** The dates (1 to 31) of a monthly schedule that runs on dates. */
	public long[] getDateOfMonth() {
		List<String> dates = getAttributeValue(gDateOfMonth);
		long[] array = new long[dates == null ? 0 : dates.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = Long.parseLong(dates.get(i).trim());
		}
		return array;
	}

	/** The schedule as one text: its type and every value that says when it runs. */
	public String getInternalString() {
		StringBuilder sb = new StringBuilder(String.valueOf(getScheduleType()));
		sb.append(';').append(Arrays.toString(getDayOfWeek())).append(';').append(Arrays.toString(getWeekOfMonth()))
				.append(';').append(Arrays.toString(getMonthOfYear())).append(';').append(Arrays.toString(getDateOfMonth()));
		return sb.toString();
	}
}
