// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.HourOfDayEnum;
import com.rallarel.api.enums.PortableVolumePriorityEnum;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * When portable volume copies run at a priority: the hours of each day of the week.
 */
public class ScPortableVolumePrioritySchedule extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<PortableVolumePriorityEnum> gPriority = new EnumApiAttribute<PortableVolumePriorityEnum>("Priority", PortableVolumePriorityEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gSundaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("SundaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gMondaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("MondaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gTuesdaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("TuesdaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gWednesdaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("WednesdaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gThursdaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("ThursdaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gFridaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("FridaySchedule", HourOfDayEnum.class);
	public static final EnumArrayApiAttribute<HourOfDayEnum> gSaturdaySchedule = new EnumArrayApiAttribute<HourOfDayEnum>("SaturdaySchedule", HourOfDayEnum.class);

	public ScPortableVolumePrioritySchedule() {
	}

	public PortableVolumePriorityEnum getPriority() {
		return getAttributeValue(gPriority);
	}

	public void setPriority(PortableVolumePriorityEnum value) {
		setAttributeValue(gPriority, value);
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
