// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.thresholdalert;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertQueryStartTimeTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.types.GetListFilter;
import java.util.Date;

/**
 * A saved threshold query: which objects' usage (type, object type, counter) went over a value, how often, since when, on which StorageCenter (0 = all).
 */
public class TaQuery extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<ThresholdAlertTypeEnum> gType = new EnumApiAttribute<ThresholdAlertTypeEnum>("Type", ThresholdAlertTypeEnum.class);
	public static final EnumApiAttribute<ThresholdAlertObjectTypeEnum> gAlertObjectType = new EnumApiAttribute<ThresholdAlertObjectTypeEnum>("AlertObjectType", ThresholdAlertObjectTypeEnum.class);
	public static final EnumApiAttribute<ThresholdAlertDefinitionTypeEnum> gAlertDefinition = new EnumApiAttribute<ThresholdAlertDefinitionTypeEnum>("AlertDefinition", ThresholdAlertDefinitionTypeEnum.class);
	public static final LongApiAttribute gValue = new LongApiAttribute("Value");
	public static final BooleanApiAttribute gPrivate = new BooleanApiAttribute("Private");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final LongApiAttribute gMinNumberOfOccurrences = new LongApiAttribute("MinNumberOfOccurrences");
	public static final BooleanApiAttribute gConcurrentOccurrences = new BooleanApiAttribute("ConcurrentOccurrences");
	public static final EnumApiAttribute<ThresholdAlertQueryStartTimeTypeEnum> gStartTimeType = new EnumApiAttribute<ThresholdAlertQueryStartTimeTypeEnum>("StartTimeType", ThresholdAlertQueryStartTimeTypeEnum.class);
	public static final DateTimeApiAttribute gStartTime = new DateTimeApiAttribute("StartTime");

	public TaQuery() {
	}

	public long getIndex() {
		return getLong(gIndex);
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

	public long getValue() {
		return getLong(gValue);
	}

	public boolean isPrivate() {
		return getBoolean(gPrivate);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public long getMinNumberOfOccurrences() {
		return getLong(gMinNumberOfOccurrences);
	}

	public boolean isConcurrentOccurrences() {
		return getBoolean(gConcurrentOccurrences);
	}

	public ThresholdAlertQueryStartTimeTypeEnum getStartTimeType() {
		return getAttributeValue(gStartTimeType);
	}

	public Date getStartTime() {
		return getAttributeValue(gStartTime);
	}

	/** The TaQuerys the filter selects (all when it is null). */
	public static TaQuery[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, TaQuery.class, filter);
	}

	/** A method that finds the objects whose usage of the kind went over the value. */
	public static TaQueryRunQueryMethod getRunQueryMethod(RallarelApiService service, ThresholdAlertDefinitionTypeEnum alertDefinition, ThresholdAlertObjectTypeEnum alertObjectType, ThresholdAlertTypeEnum type, long value) {
		TaQueryRunQueryMethod method = new TaQueryRunQueryMethod(service);
		method.setAlertDefinition(alertDefinition);
		method.setAlertObjectType(alertObjectType);
		method.setType(type);
		method.setValue(value);
		return method;
	}

	public TaQueryModifyMethod getModifyMethod(RallarelApiService service) {
		return new TaQueryModifyMethod(service, this);
	}

	public TaQueryDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new TaQueryDeleteMethod(service, this);
	}

	public static class TaQueryCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final EnumApiAttribute<ThresholdAlertTypeEnum> gType = new EnumApiAttribute<ThresholdAlertTypeEnum>("Type", ThresholdAlertTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertObjectTypeEnum> gAlertObjectType = new EnumApiAttribute<ThresholdAlertObjectTypeEnum>("AlertObjectType", ThresholdAlertObjectTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertDefinitionTypeEnum> gAlertDefinition = new EnumApiAttribute<ThresholdAlertDefinitionTypeEnum>("AlertDefinition", ThresholdAlertDefinitionTypeEnum.class);
		public static final LongApiAttribute gValue = new LongApiAttribute("Value");
		public static final BooleanApiAttribute gPrivate = new BooleanApiAttribute("Private");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
		public static final LongApiAttribute gMinNumberOfOccurrences = new LongApiAttribute("MinNumberOfOccurrences");
		public static final BooleanApiAttribute gConcurrentOccurrences = new BooleanApiAttribute("ConcurrentOccurrences");
		public static final EnumApiAttribute<ThresholdAlertQueryStartTimeTypeEnum> gStartTimeType = new EnumApiAttribute<ThresholdAlertQueryStartTimeTypeEnum>("StartTimeType", ThresholdAlertQueryStartTimeTypeEnum.class);
		public static final DateTimeApiAttribute gStartTime = new DateTimeApiAttribute("StartTime");

		public TaQueryCreateMethod(RallarelApiService service, ThresholdAlertDefinitionTypeEnum alertDefinition, ThresholdAlertObjectTypeEnum alertObjectType, String name, ThresholdAlertTypeEnum type, long value) {
			super(service);
			setAlertDefinition(alertDefinition);
			setAlertObjectType(alertObjectType);
			setName(name);
			setType(type);
			setValue(value);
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

		public long getValue() {
			return getLong(gValue);
		}

		public void setValue(long value) {
			setAttributeValue(gValue, Long.valueOf(value));
		}

		public boolean isPrivate() {
			return getBoolean(gPrivate);
		}

		public void setPrivate(boolean value) {
			setAttributeValue(gPrivate, Boolean.valueOf(value));
		}

		public long getScSerialNumber() {
			return getLong(gScSerialNumber);
		}

		public void setScSerialNumber(long value) {
			setAttributeValue(gScSerialNumber, Long.valueOf(value));
		}

		public long getMinNumberOfOccurrences() {
			return getLong(gMinNumberOfOccurrences);
		}

		public void setMinNumberOfOccurrences(long value) {
			setAttributeValue(gMinNumberOfOccurrences, Long.valueOf(value));
		}

		public boolean isConcurrentOccurrences() {
			return getBoolean(gConcurrentOccurrences);
		}

		public void setConcurrentOccurrences(boolean value) {
			setAttributeValue(gConcurrentOccurrences, Boolean.valueOf(value));
		}

		public ThresholdAlertQueryStartTimeTypeEnum getStartTimeType() {
			return getAttributeValue(gStartTimeType);
		}

		public void setStartTimeType(ThresholdAlertQueryStartTimeTypeEnum value) {
			setAttributeValue(gStartTimeType, value);
		}

		public Date getStartTime() {
			return getAttributeValue(gStartTime);
		}

		public void setStartTime(Date value) {
			setAttributeValue(gStartTime, value);
		}

		@Override
		public TaQuery runMethod() throws RallarelApiMethodException {
			return executeForObject(TaQuery.class);
		}
	}

	public static class TaQueryModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final EnumApiAttribute<ThresholdAlertTypeEnum> gType = new EnumApiAttribute<ThresholdAlertTypeEnum>("Type", ThresholdAlertTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertObjectTypeEnum> gAlertObjectType = new EnumApiAttribute<ThresholdAlertObjectTypeEnum>("AlertObjectType", ThresholdAlertObjectTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertDefinitionTypeEnum> gAlertDefinition = new EnumApiAttribute<ThresholdAlertDefinitionTypeEnum>("AlertDefinition", ThresholdAlertDefinitionTypeEnum.class);
		public static final LongApiAttribute gValue = new LongApiAttribute("Value");
		public static final BooleanApiAttribute gPrivate = new BooleanApiAttribute("Private");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
		public static final LongApiAttribute gMinNumberOfOccurrences = new LongApiAttribute("MinNumberOfOccurrences");
		public static final BooleanApiAttribute gConcurrentOccurrences = new BooleanApiAttribute("ConcurrentOccurrences");
		public static final EnumApiAttribute<ThresholdAlertQueryStartTimeTypeEnum> gStartTimeType = new EnumApiAttribute<ThresholdAlertQueryStartTimeTypeEnum>("StartTimeType", ThresholdAlertQueryStartTimeTypeEnum.class);
		public static final DateTimeApiAttribute gStartTime = new DateTimeApiAttribute("StartTime");

		public TaQueryModifyMethod(RallarelApiService service, RallarelApiObject target) {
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

		public long getValue() {
			return getLong(gValue);
		}

		public void setValue(long value) {
			setAttributeValue(gValue, Long.valueOf(value));
		}

		public boolean isPrivate() {
			return getBoolean(gPrivate);
		}

		public void setPrivate(boolean value) {
			setAttributeValue(gPrivate, Boolean.valueOf(value));
		}

		public long getScSerialNumber() {
			return getLong(gScSerialNumber);
		}

		public void setScSerialNumber(long value) {
			setAttributeValue(gScSerialNumber, Long.valueOf(value));
		}

		public long getMinNumberOfOccurrences() {
			return getLong(gMinNumberOfOccurrences);
		}

		public void setMinNumberOfOccurrences(long value) {
			setAttributeValue(gMinNumberOfOccurrences, Long.valueOf(value));
		}

		public boolean isConcurrentOccurrences() {
			return getBoolean(gConcurrentOccurrences);
		}

		public void setConcurrentOccurrences(boolean value) {
			setAttributeValue(gConcurrentOccurrences, Boolean.valueOf(value));
		}

		public ThresholdAlertQueryStartTimeTypeEnum getStartTimeType() {
			return getAttributeValue(gStartTimeType);
		}

		public void setStartTimeType(ThresholdAlertQueryStartTimeTypeEnum value) {
			setAttributeValue(gStartTimeType, value);
		}

		public Date getStartTime() {
			return getAttributeValue(gStartTime);
		}

		public void setStartTime(Date value) {
			setAttributeValue(gStartTime, value);
		}

		@Override
		public TaQuery runMethod() throws RallarelApiMethodException {
			return executeForObject(TaQuery.class);
		}
	}

	public static class TaQueryDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public TaQueryDeleteMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}

	public static class TaQueryRunQueryMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<ThresholdAlertTypeEnum> gType = new EnumApiAttribute<ThresholdAlertTypeEnum>("Type", ThresholdAlertTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertObjectTypeEnum> gAlertObjectType = new EnumApiAttribute<ThresholdAlertObjectTypeEnum>("AlertObjectType", ThresholdAlertObjectTypeEnum.class);
		public static final EnumApiAttribute<ThresholdAlertDefinitionTypeEnum> gAlertDefinition = new EnumApiAttribute<ThresholdAlertDefinitionTypeEnum>("AlertDefinition", ThresholdAlertDefinitionTypeEnum.class);
		public static final LongApiAttribute gValue = new LongApiAttribute("Value");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
		public static final LongApiAttribute gMinNumberOfOccurrences = new LongApiAttribute("MinNumberOfOccurrences");
		public static final BooleanApiAttribute gConcurrentOccurrences = new BooleanApiAttribute("ConcurrentOccurrences");
		public static final DateTimeApiAttribute gStartDate = new DateTimeApiAttribute("StartDate");

		public TaQueryRunQueryMethod(RallarelApiService service) {
			super(service);
		}

		public void setType(ThresholdAlertTypeEnum value) {
			setAttributeValue(gType, value);
		}

		public void setAlertObjectType(ThresholdAlertObjectTypeEnum value) {
			setAttributeValue(gAlertObjectType, value);
		}

		public void setAlertDefinition(ThresholdAlertDefinitionTypeEnum value) {
			setAttributeValue(gAlertDefinition, value);
		}

		public void setValue(long value) {
			setAttributeValue(gValue, Long.valueOf(value));
		}

		public void setScSerialNumber(long value) {
			setAttributeValue(gScSerialNumber, Long.valueOf(value));
		}

		public void setMinNumberOfOccurrences(long value) {
			setAttributeValue(gMinNumberOfOccurrences, Long.valueOf(value));
		}

		public void setConcurrentOccurrences(boolean value) {
			setAttributeValue(gConcurrentOccurrences, Boolean.valueOf(value));
		}

		public void setStartDate(Date value) {
			setAttributeValue(gStartDate, value);
		}

		@Override
		public TaQueryObjectLink[] runMethod() throws RallarelApiMethodException {
			return executeForArray(TaQueryObjectLink.class);
		}
	}
}
