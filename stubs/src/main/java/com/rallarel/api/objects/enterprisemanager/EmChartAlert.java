// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.config.ApiValues;
import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ChartAlertObjectTypeEnum;
import com.rallarel.api.enums.ChartTypeEnum;

/**
 * An object the Data Collector keeps.
 */
public class EmChartAlert extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final EnumArrayApiAttribute<ChartAlertObjectTypeEnum> gAlertObjectType = new EnumArrayApiAttribute<ChartAlertObjectTypeEnum>("AlertObjectType", ChartAlertObjectTypeEnum.class);
	public static final EnumArrayApiAttribute<ChartTypeEnum> gChartType = new EnumArrayApiAttribute<ChartTypeEnum>("ChartType", ChartTypeEnum.class);
	public static final StringApiAttribute gMessage = new StringApiAttribute("Message");
	public static final LongApiAttribute gObjectIndex = new LongApiAttribute("ObjectIndex");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

	public EmChartAlert() {
	}

	public ChartAlertObjectTypeEnum[] getAlertObjectType() {
		return ApiValues.toArray(ChartAlertObjectTypeEnum.class, ApiValues.listOrEmpty(getAttributeValue(gAlertObjectType)));
	}

	public ChartTypeEnum[] getChartType() {
		return ApiValues.toArray(ChartTypeEnum.class, ApiValues.listOrEmpty(getAttributeValue(gChartType)));
	}

	public String getMessage() {
		return getAttributeValue(gMessage);
	}

	public long getObjectIndex() {
		return getLong(gObjectIndex);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}
}
