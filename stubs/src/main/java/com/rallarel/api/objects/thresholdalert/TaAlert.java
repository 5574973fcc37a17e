// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.thresholdalert;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ThresholdAlertLevelEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import java.util.Date;

/**
 * A threshold alert: an object of a StorageCenter that crossed the threshold of a definition, at a level, with its current value and counts.
 */
public class TaAlert extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final StringApiAttribute gStorageCenter = new StringApiAttribute("StorageCenter");
	public static final StringApiAttribute gDefinition = new StringApiAttribute("Definition");
	public static final LongApiAttribute gDefinitionIndex = new LongApiAttribute("DefinitionIndex");
	public static final LongApiAttribute gAlertObjectIndex = new LongApiAttribute("AlertObjectIndex");
	public static final StringApiAttribute gAlertObjectName = new StringApiAttribute("AlertObjectName");
	public static final EnumApiAttribute<ThresholdAlertLevelEnum> gLevel = new EnumApiAttribute<ThresholdAlertLevelEnum>("Level", ThresholdAlertLevelEnum.class);
	public static final BooleanApiAttribute gCurrent = new BooleanApiAttribute("Current");
	public static final LongApiAttribute gCurrentValue = new LongApiAttribute("CurrentValue");
	public static final LongApiAttribute gCurrentCount = new LongApiAttribute("CurrentCount");
	public static final LongApiAttribute gTotalCount = new LongApiAttribute("TotalCount");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final DateTimeApiAttribute gLastNormalizeTime = new DateTimeApiAttribute("LastNormalizeTime");
	public static final BooleanApiAttribute gRecommendStorageCenter = new BooleanApiAttribute("RecommendStorageCenter");
	public static final StringArrayApiAttribute gRecommendReason = new StringArrayApiAttribute("RecommendReason");

	public TaAlert() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public String getStorageCenter() {
		return getAttributeValue(gStorageCenter);
	}

	public String getDefinition() {
		return getAttributeValue(gDefinition);
	}

	public long getDefinitionIndex() {
		return getLong(gDefinitionIndex);
	}

	public long getAlertObjectIndex() {
		return getLong(gAlertObjectIndex);
	}

	public ThresholdAlertLevelEnum getLevel() {
		return getAttributeValue(gLevel);
	}

	public boolean isCurrent() {
		return getBoolean(gCurrent);
	}

	public long getCurrentValue() {
		return getLong(gCurrentValue);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public boolean isRecommendStorageCenter() {
		return getBoolean(gRecommendStorageCenter);
	}

	public String[] getRecommendReason() {
		return toArray(String.class, getAttributeValue(gRecommendReason));
	}

	/** The TaAlerts the filter selects (all when it is null). */
	public static TaAlert[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, TaAlert.class, filter);
	}

	public TaAlertDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new TaAlertDeleteMethod(service, this);
	}

	/** Asks the Data Collector which StorageCenter it recommends moving the alert's object to. */
	public StorageCenter runGetRecommendedStorageCenter(RallarelApiService service) throws RallarelApiMethodException {
		return new TaAlertGetRecommendedStorageCenterMethod(service, this).runMethod();
	}

	public static class TaAlertDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public TaAlertDeleteMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}

	public static class TaAlertGetRecommendedStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public TaAlertGetRecommendedStorageCenterMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		@Override
		public StorageCenter runMethod() throws RallarelApiMethodException {
			return executeForObject(StorageCenter.class);
		}
	}
}
