// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.thresholdalert;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.methodobjects.ThresholdAlertNotification;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.Time;

/**
 * A threshold alert definition: what it watches (usage type, object type, counter), on which objects, the threshold of each alert level and when it applies.
 */
public class TaDefinition extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gActive = new BooleanApiAttribute("Active");
	public static final LongApiAttribute gNumberObjects = new LongApiAttribute("NumberObjects");
	public static final LongApiAttribute gNumberCurrent = new LongApiAttribute("NumberCurrent");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<ThresholdAlertTypeEnum> gType = new EnumApiAttribute<ThresholdAlertTypeEnum>("Type", ThresholdAlertTypeEnum.class);
	public static final EnumApiAttribute<ThresholdAlertObjectTypeEnum> gAlertObjectType = new EnumApiAttribute<ThresholdAlertObjectTypeEnum>("AlertObjectType", ThresholdAlertObjectTypeEnum.class);
	public static final EnumApiAttribute<ThresholdAlertDefinitionTypeEnum> gAlertDefinition = new EnumApiAttribute<ThresholdAlertDefinitionTypeEnum>("AlertDefinition", ThresholdAlertDefinitionTypeEnum.class);
	public static final MethodObjectApiAttribute<ThresholdAlertNotification> gErrorSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("ErrorSettings", ThresholdAlertNotification.class);
	public static final MethodObjectApiAttribute<ThresholdAlertNotification> gWarningSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("WarningSettings", ThresholdAlertNotification.class);
	public static final MethodObjectApiAttribute<ThresholdAlertNotification> gInformSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("InformSettings", ThresholdAlertNotification.class);
	public static final BooleanApiAttribute gAllObjects = new BooleanApiAttribute("AllObjects");
	public static final BooleanApiAttribute gDayConstraint = new BooleanApiAttribute("DayConstraint");
	public static final EnumArrayApiAttribute<DayOfWeekEnum> gDaysOfWeek = new EnumArrayApiAttribute<DayOfWeekEnum>("DaysOfWeek", DayOfWeekEnum.class);
	public static final BooleanApiAttribute gTimeConstraint = new BooleanApiAttribute("TimeConstraint");
	public static final TimeApiAttribute gStartTime = new TimeApiAttribute("StartTime");
	public static final TimeApiAttribute gEndTime = new TimeApiAttribute("EndTime");
	public static final BooleanApiAttribute gRecommendStorageCenter = new BooleanApiAttribute("RecommendStorageCenter");

	public TaDefinition() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public boolean isActive() {
		return getBoolean(gActive);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public ThresholdAlertTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public ThresholdAlertObjectTypeEnum getAlertObjectType() {
		return getAttributeValue(gAlertObjectType);
	}

	public ThresholdAlertDefinitionTypeEnum getAlertDefinition() {
		return getAttributeValue(gAlertDefinition);
	}

	public ThresholdAlertNotification getErrorSettings() {
		return getAttributeValue(gErrorSettings);
	}

	public ThresholdAlertNotification getWarningSettings() {
		return getAttributeValue(gWarningSettings);
	}

	public ThresholdAlertNotification getInformSettings() {
		return getAttributeValue(gInformSettings);
	}

	public boolean isAllObjects() {
		return getBoolean(gAllObjects);
	}

	public boolean isDayConstraint() {
		return getBoolean(gDayConstraint);
	}

	public DayOfWeekEnum[] getDaysOfWeek() {
		return toArray(DayOfWeekEnum.class, getAttributeValue(gDaysOfWeek));
	}

	public boolean isTimeConstraint() {
		return getBoolean(gTimeConstraint);
	}

	public Time getStartTime() {
		return getAttributeValue(gStartTime);
	}

	public Time getEndTime() {
		return getAttributeValue(gEndTime);
	}

	public boolean isRecommendStorageCenter() {
		return getBoolean(gRecommendStorageCenter);
	}

	/** The TaDefinitions the filter selects (all when it is null). */
	public static TaDefinition[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, TaDefinition.class, filter);
	}

	/** The objects (or StorageCenters) this definition watches. */
	public TaDefinitionObjectLink[] getObjectLinkList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, TaDefinitionObjectLink.class, new GetListFilter().addAttributeFilter(TaDefinitionObjectLink.gDefinitionIndex, getIndex()));
	}

	public TaDefinitionModifyMethod getModifyMethod(RallarelApiService service) {
		return new TaDefinitionModifyMethod(service, this);
	}

	public TaDefinitionDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new TaDefinitionDeleteMethod(service, this);
	}

	public static class TaDefinitionCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final EnumApiAttribute<ThresholdAlertTypeEnum> gType = new EnumApiAttribute<ThresholdAlertTypeEnum>("Type", ThresholdAlertTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertObjectTypeEnum> gAlertObjectType = new EnumApiAttribute<ThresholdAlertObjectTypeEnum>("AlertObjectType", ThresholdAlertObjectTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertDefinitionTypeEnum> gAlertDefinition = new EnumApiAttribute<ThresholdAlertDefinitionTypeEnum>("AlertDefinition", ThresholdAlertDefinitionTypeEnum.class);
		public static final MethodObjectApiAttribute<ThresholdAlertNotification> gErrorSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("ErrorSettings", ThresholdAlertNotification.class);
		public static final MethodObjectApiAttribute<ThresholdAlertNotification> gWarningSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("WarningSettings", ThresholdAlertNotification.class);
		public static final MethodObjectApiAttribute<ThresholdAlertNotification> gInformSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("InformSettings", ThresholdAlertNotification.class);
		public static final BooleanApiAttribute gAllObjects = new BooleanApiAttribute("AllObjects");
		public static final BooleanApiAttribute gDayConstraint = new BooleanApiAttribute("DayConstraint");
		public static final EnumArrayApiAttribute<DayOfWeekEnum> gDaysOfWeek = new EnumArrayApiAttribute<DayOfWeekEnum>("DaysOfWeek", DayOfWeekEnum.class);
		public static final BooleanApiAttribute gTimeConstraint = new BooleanApiAttribute("TimeConstraint");
		public static final TimeApiAttribute gStartTime = new TimeApiAttribute("StartTime");
		public static final TimeApiAttribute gEndTime = new TimeApiAttribute("EndTime");
		public static final BooleanApiAttribute gRecommendStorageCenter = new BooleanApiAttribute("RecommendStorageCenter");

		public TaDefinitionCreateMethod(RallarelApiService service, ThresholdAlertDefinitionTypeEnum alertDefinition, ThresholdAlertObjectTypeEnum alertObjectType, String name, ThresholdAlertTypeEnum type) {
			super(service);
			setAlertDefinition(alertDefinition);
			setAlertObjectType(alertObjectType);
			setName(name);
			setType(type);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public ThresholdAlertTypeEnum getType() {
			return getAttributeValue(gType);
		}

		public void setType(ThresholdAlertTypeEnum value) {
			setAttributeValue(gType, value);
		}

		public ThresholdAlertObjectTypeEnum getAlertObjectType() {
			return getAttributeValue(gAlertObjectType);
		}

		public void setAlertObjectType(ThresholdAlertObjectTypeEnum value) {
			setAttributeValue(gAlertObjectType, value);
		}

		public ThresholdAlertDefinitionTypeEnum getAlertDefinition() {
			return getAttributeValue(gAlertDefinition);
		}

		public void setAlertDefinition(ThresholdAlertDefinitionTypeEnum value) {
			setAttributeValue(gAlertDefinition, value);
		}

		public ThresholdAlertNotification getErrorSettings() {
			return getAttributeValue(gErrorSettings);
		}

		public ThresholdAlertNotification getWarningSettings() {
			return getAttributeValue(gWarningSettings);
		}

		public ThresholdAlertNotification getInformSettings() {
			return getAttributeValue(gInformSettings);
		}

		public boolean isAllObjects() {
			return getBoolean(gAllObjects);
		}

		public boolean isDayConstraint() {
			return getBoolean(gDayConstraint);
		}

		public DayOfWeekEnum[] getDaysOfWeek() {
			return toArray(DayOfWeekEnum.class, getAttributeValue(gDaysOfWeek));
		}

		public boolean isTimeConstraint() {
			return getBoolean(gTimeConstraint);
		}

		public Time getStartTime() {
			return getAttributeValue(gStartTime);
		}

		public void setStartTime(Time value) {
			setAttributeValue(gStartTime, value);
		}

		public Time getEndTime() {
			return getAttributeValue(gEndTime);
		}

		public void setEndTime(Time value) {
			setAttributeValue(gEndTime, value);
		}

		public boolean isRecommendStorageCenter() {
			return getBoolean(gRecommendStorageCenter);
		}
	}

	public static class TaDefinitionModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final EnumApiAttribute<ThresholdAlertTypeEnum> gType = new EnumApiAttribute<ThresholdAlertTypeEnum>("Type", ThresholdAlertTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertObjectTypeEnum> gAlertObjectType = new EnumApiAttribute<ThresholdAlertObjectTypeEnum>("AlertObjectType", ThresholdAlertObjectTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertDefinitionTypeEnum> gAlertDefinition = new EnumApiAttribute<ThresholdAlertDefinitionTypeEnum>("AlertDefinition", ThresholdAlertDefinitionTypeEnum.class);
		public static final MethodObjectApiAttribute<ThresholdAlertNotification> gErrorSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("ErrorSettings", ThresholdAlertNotification.class);
		public static final MethodObjectApiAttribute<ThresholdAlertNotification> gWarningSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("WarningSettings", ThresholdAlertNotification.class);
		public static final MethodObjectApiAttribute<ThresholdAlertNotification> gInformSettings = new MethodObjectApiAttribute<ThresholdAlertNotification>("InformSettings", ThresholdAlertNotification.class);
		public static final BooleanApiAttribute gAllObjects = new BooleanApiAttribute("AllObjects");
		public static final BooleanApiAttribute gDayConstraint = new BooleanApiAttribute("DayConstraint");
		public static final EnumArrayApiAttribute<DayOfWeekEnum> gDaysOfWeek = new EnumArrayApiAttribute<DayOfWeekEnum>("DaysOfWeek", DayOfWeekEnum.class);
		public static final BooleanApiAttribute gTimeConstraint = new BooleanApiAttribute("TimeConstraint");
		public static final TimeApiAttribute gStartTime = new TimeApiAttribute("StartTime");
		public static final TimeApiAttribute gEndTime = new TimeApiAttribute("EndTime");
		public static final BooleanApiAttribute gRecommendStorageCenter = new BooleanApiAttribute("RecommendStorageCenter");

		public TaDefinitionModifyMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public ThresholdAlertTypeEnum getType() {
			return getAttributeValue(gType);
		}

		public void setType(ThresholdAlertTypeEnum value) {
			setAttributeValue(gType, value);
		}

		public ThresholdAlertObjectTypeEnum getAlertObjectType() {
			return getAttributeValue(gAlertObjectType);
		}

		public void setAlertObjectType(ThresholdAlertObjectTypeEnum value) {
			setAttributeValue(gAlertObjectType, value);
		}

		public ThresholdAlertDefinitionTypeEnum getAlertDefinition() {
			return getAttributeValue(gAlertDefinition);
		}

		public void setAlertDefinition(ThresholdAlertDefinitionTypeEnum value) {
			setAttributeValue(gAlertDefinition, value);
		}

		public ThresholdAlertNotification getErrorSettings() {
			return getAttributeValue(gErrorSettings);
		}

		public ThresholdAlertNotification getWarningSettings() {
			return getAttributeValue(gWarningSettings);
		}

		public ThresholdAlertNotification getInformSettings() {
			return getAttributeValue(gInformSettings);
		}

		public boolean isAllObjects() {
			return getBoolean(gAllObjects);
		}

		public boolean isDayConstraint() {
			return getBoolean(gDayConstraint);
		}

		public DayOfWeekEnum[] getDaysOfWeek() {
			return toArray(DayOfWeekEnum.class, getAttributeValue(gDaysOfWeek));
		}

		public boolean isTimeConstraint() {
			return getBoolean(gTimeConstraint);
		}

		public Time getStartTime() {
			return getAttributeValue(gStartTime);
		}

		public void setStartTime(Time value) {
			setAttributeValue(gStartTime, value);
		}

		public Time getEndTime() {
			return getAttributeValue(gEndTime);
		}

		public void setEndTime(Time value) {
			setAttributeValue(gEndTime, value);
		}

		public boolean isRecommendStorageCenter() {
			return getBoolean(gRecommendStorageCenter);
		}
	}

	public static class TaDefinitionDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public TaDefinitionDeleteMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}
}
