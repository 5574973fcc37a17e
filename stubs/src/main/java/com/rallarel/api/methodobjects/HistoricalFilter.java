// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FilterTimeEnum;

import java.util.Calendar;
import java.util.Date;

/**
 * The period a request for historical values (IO usage, storage usage, logs) asks for: last week, last
 * month, or from a start to an end time ("Other"); up to now when it uses the current time; at most a
 * number of values when one is given (0: no limit).
 */
public class HistoricalFilter extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FilterTimeEnum> gFilterTime = new EnumApiAttribute<FilterTimeEnum>("FilterTime", FilterTimeEnum.class);
	public static final DateTimeApiAttribute gStartTime = new DateTimeApiAttribute("StartTime");
	public static final DateTimeApiAttribute gEndTime = new DateTimeApiAttribute("EndTime");
	public static final BooleanApiAttribute gUseCurrent = new BooleanApiAttribute("UseCurrent");
	public static final BooleanApiAttribute gUseStartOfDay = new BooleanApiAttribute("UseStartOfDay");
	public static final BooleanApiAttribute gUseEndOfDay = new BooleanApiAttribute("UseEndOfDay");
	public static final LongApiAttribute gMaxCountReturn = new LongApiAttribute("MaxCountReturn");

	public HistoricalFilter() {
	}

	public HistoricalFilter(FilterTimeEnum filterTime) {
		setFilterTime(filterTime);
	}

	public FilterTimeEnum getFilterTime() {
		return getAttributeValue(gFilterTime);
	}

	public void setFilterTime(FilterTimeEnum filterTime) {
		setAttributeValue(gFilterTime, filterTime);
	}

	/** The start of the period: a week or a month before now for those periods, else the time set. */
	public Date getStartTime() {
		FilterTimeEnum filterTime = getFilterTime();
		Date start = getAttributeValue(gStartTime);
		if (filterTime == FilterTimeEnum.LastWeek || filterTime == FilterTimeEnum.LastMonth) {
			Calendar c = Calendar.getInstance();
			c.add(filterTime == FilterTimeEnum.LastWeek ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, -1);
			start = c.getTime();
		}
		if (start != null && isUseStartOfDay()) {
			Calendar c = Calendar.getInstance();
			c.setTime(start);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			start = c.getTime();
		}
		return start;
	}

	public void setStartTime(Date startTime) {
		setAttributeValue(gStartTime, startTime);
	}

	/** The end of the period: now when the filter uses the current time or is a last week or month one; null is open. */
	public Date getEndTime() {
		FilterTimeEnum filterTime = getFilterTime();
		Date end = getAttributeValue(gEndTime);
		if (isUseCurrent() || filterTime == FilterTimeEnum.LastWeek || filterTime == FilterTimeEnum.LastMonth) {
			end = new Date();
		}
		if (end != null && isUseEndOfDay() && !isUseCurrent()) {
			Calendar c = Calendar.getInstance();
			c.setTime(end);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.MILLISECOND, 999);
			end = c.getTime();
		}
		return end;
	}

	public void setEndTime(Date endTime) {
		setAttributeValue(gEndTime, endTime);
	}

	public boolean isUseCurrent() {
		return getBoolean(gUseCurrent);
	}

	public void setUseCurrent(boolean useCurrent) {
		setAttributeValue(gUseCurrent, useCurrent);
	}

	public boolean isUseStartOfDay() {
		return getBoolean(gUseStartOfDay);
	}

	public void setUseStartOfDay(boolean useStartOfDay) {
		setAttributeValue(gUseStartOfDay, useStartOfDay);
	}

	public boolean isUseEndOfDay() {
		return getBoolean(gUseEndOfDay);
	}

	public void setUseEndOfDay(boolean useEndOfDay) {
		setAttributeValue(gUseEndOfDay, useEndOfDay);
	}

	public long getMaxCountReturn() {
		return getLong(gMaxCountReturn);
	}

	public void setMaxCountReturn(long maxCountReturn) {
		setAttributeValue(gMaxCountReturn, maxCountReturn);
	}

	/** Whether a value taken at the time lies in the period. */
	public boolean contains(Date time) {
		Date start = getStartTime();
		Date end = getEndTime();
		return time != null && (start == null || !time.before(start)) && (end == null || !time.after(end));
	}
}
