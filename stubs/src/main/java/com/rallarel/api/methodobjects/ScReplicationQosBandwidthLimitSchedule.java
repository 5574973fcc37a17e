// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.HourOfDayEnum;
import com.rallarel.api.enums.QosBandwidthLimitEnum;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * When a replication QoS limits its bandwidth: the hours of each day of the week under one limit.
 */
public class ScReplicationQosBandwidthLimitSchedule extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<QosBandwidthLimitEnum> gBandwidthLimit = new EnumApiAttribute<QosBandwidthLimitEnum>("BandwidthLimit", QosBandwidthLimitEnum.class);
	public static final LongApiAttribute gGridValue = new LongApiAttribute("GridValue");
	public static final EnumArrayApiAttribute<HourOfDayEnum> gSundaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("SundaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gMondaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("MondaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gTuesdaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("TuesdaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gWednesdaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("WednesdaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gThursdaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("ThursdaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gFridaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("FridaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gSaturdaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("SaturdaySchedule", HourOfDayEnum.class);

	public ScReplicationQosBandwidthLimitSchedule() {
	}

	public QosBandwidthLimitEnum getBandwidthLimit() {
		return getAttributeValue(gBandwidthLimit);
	}

	public void setBandwidthLimit(QosBandwidthLimitEnum value) {
		setAttributeValue(gBandwidthLimit, value);
	}

	public long getGridValue() {
		return getLong(gGridValue);
	}

	public void setGridValue(long value) {
		setAttributeValue(gGridValue, Long.valueOf(value));
	}

	public HourOfDayEnum[] getSundaySchedule() {
		return toArray(HourOfDayEnum.class, getAttributeValue(gSundaySchedule));
	}

	public void setSundaySchedule(HourOfDayEnum[] values) {
		setAttributeValue(gSundaySchedule, values == null ? null : new ArrayList<HourOfDayEnum>(Arrays.asList(values)));
	}

	public HourOfDayEnum[] getMondaySchedule() {
		return toArray(HourOfDayEnum.class, getAttributeValue(gMondaySchedule));
	}

	public void setMondaySchedule(HourOfDayEnum[] values) {
		setAttributeValue(gMondaySchedule, values == null ? null : new ArrayList<HourOfDayEnum>(Arrays.asList(values)));
	}

	public HourOfDayEnum[] getTuesdaySchedule() {
		return toArray(HourOfDayEnum.class, getAttributeValue(gTuesdaySchedule));
	}

	public void setTuesdaySchedule(HourOfDayEnum[] values) {
		setAttributeValue(gTuesdaySchedule, values == null ? null : new ArrayList<HourOfDayEnum>(Arrays.asList(values)));
	}

	public HourOfDayEnum[] getWednesdaySchedule() {
		return toArray(HourOfDayEnum.class, getAttributeValue(gWednesdaySchedule));
	}

	public void setWednesdaySchedule(HourOfDayEnum[] values) {
		setAttributeValue(gWednesdaySchedule, values == null ? null : new ArrayList<HourOfDayEnum>(Arrays.asList(values)));
	}

	public HourOfDayEnum[] getThursdaySchedule() {
		return toArray(HourOfDayEnum.class, getAttributeValue(gThursdaySchedule));
	}

	public void setThursdaySchedule(HourOfDayEnum[] values) {
		setAttributeValue(gThursdaySchedule, values == null ? null : new ArrayList<HourOfDayEnum>(Arrays.asList(values)));
	}

	public HourOfDayEnum[] getFridaySchedule() {
		return toArray(HourOfDayEnum.class, getAttributeValue(gFridaySchedule));
	}

	public void setFridaySchedule(HourOfDayEnum[] values) {
		setAttributeValue(gFridaySchedule, values == null ? null : new ArrayList<HourOfDayEnum>(Arrays.asList(values)));
	}

	public HourOfDayEnum[] getSaturdaySchedule() {
		return toArray(HourOfDayEnum.class, getAttributeValue(gSaturdaySchedule));
	}

	public void setSaturdaySchedule(HourOfDayEnum[] values) {
		setAttributeValue(gSaturdaySchedule, values == null ? null : new ArrayList<HourOfDayEnum>(Arrays.asList(values)));
	}
}
