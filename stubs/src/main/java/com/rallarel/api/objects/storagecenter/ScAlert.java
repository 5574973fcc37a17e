// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.AlertCategoryEnum;
import com.rallarel.api.enums.AlertStatusEnum;
import com.rallarel.api.enums.AlertTypeEnum;

/** An alert a StorageCenter raised about one of its objects; it can be acknowledged or deleted. */
public class ScAlert extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAcknowledged = new BooleanApiAttribute("Acknowledged");
	public static final BooleanApiAttribute gActive = new BooleanApiAttribute("Active");
	public static final StringApiAttribute gAlertDefinition = new StringApiAttribute("AlertDefinition");
	public static final EnumApiAttribute<AlertStatusEnum> gAlertStatus = new EnumApiAttribute<AlertStatusEnum>("AlertStatus", AlertStatusEnum.class);
	public static final EnumApiAttribute<AlertCategoryEnum> gCategory = new EnumApiAttribute<AlertCategoryEnum>("Category", AlertCategoryEnum.class);
	public static final DateTimeApiAttribute gCreateTime = new DateTimeApiAttribute("CreateTime");
	public static final BooleanApiAttribute gFruAlert = new BooleanApiAttribute("FruAlert");
	public static final StringApiAttribute gMessage = new StringApiAttribute("Message");
	public static final StringApiAttribute gScObjectName = new StringApiAttribute("ScObjectName");
	public static final StringApiAttribute gSupportUrl = new StringApiAttribute("SupportUrl");
	public static final EnumApiAttribute<AlertTypeEnum> gType = new EnumApiAttribute<AlertTypeEnum>("Type", AlertTypeEnum.class);
	public static final InstanceApiAttribute<ScFruTicket> gFruTicket = new InstanceApiAttribute<ScFruTicket>("FruTicket", ScFruTicket.class);

	public ScAlert() {
	}

	public boolean isAcknowledged() {
		return getBoolean(gAcknowledged);
	}

	public AlertStatusEnum getAlertStatus() {
		return getAttributeValue(gAlertStatus);
	}

	public AlertCategoryEnum getCategory() {
		return getAttributeValue(gCategory);
	}

	public String getMessage() {
		return getAttributeValue(gMessage);
	}

	public String getSupportUrl() {
		return getAttributeValue(gSupportUrl);
	}

	public AlertTypeEnum getType() {
		return getAttributeValue(gType);
	}

	/** A method that acknowledges this alert. */
	public ScAlertAcknowledgeMethod getAcknowledgeMethod(RallarelApiService service) {
		return new ScAlertAcknowledgeMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScAlertDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScAlertDeleteMethod(service, getInstanceId());
	}

	/** The FRU ticket opened for this alert, or null when it has none. */
	public ScFruTicket getFruTicket(RallarelApiService service) throws RallarelApiMethodException {
		RallarelApiObjectInstance<ScFruTicket> ticket = getAttributeValue(gFruTicket);
		return ticket == null ? null : ticket.getObject(service);
	}

	public static class ScAlertAcknowledgeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScAlertAcknowledgeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScAlertDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScAlertDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
