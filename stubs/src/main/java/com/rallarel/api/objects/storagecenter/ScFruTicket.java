// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FruTicketStatusEnum;
import com.rallarel.api.types.GetListFilter;

/** A ticket for a field-replaceable unit, opened for an alert. */
public class ScFruTicket extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDeviceServiceTag = new StringApiAttribute("DeviceServiceTag");
	public static final LongApiAttribute gFruHardwareId = new LongApiAttribute("FruHardwareId");
	public static final LongApiAttribute gTicketId = new LongApiAttribute("TicketId");
	public static final EnumApiAttribute<FruTicketStatusEnum> gTicketStatus = new EnumApiAttribute<FruTicketStatusEnum>("TicketStatus", FruTicketStatusEnum.class);

	public ScFruTicket() {
	}

	public String getDeviceServiceTag() {
		return getAttributeValue(gDeviceServiceTag);
	}

	public long getFruHardwareId() {
		return getLong(gFruHardwareId);
	}

	public long getTicketId() {
		return getLong(gTicketId);
	}

	public FruTicketStatusEnum getTicketStatus() {
		return getAttributeValue(gTicketStatus);
	}

	/** The label and value lines of this ticket. */
	public ScFruTicketData[] getFruTicketDataList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScFruTicketData.class, new GetListFilter().addAttributeFilter(ScFruTicketData.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScFruTicketData.gTicketId, Long.valueOf(getTicketId())));
	}

	/** A method that closes this ticket. */
	public ScFruTicketCloseMethod getCloseMethod(RallarelApiService service) {
		return new ScFruTicketCloseMethod(service, getInstanceId());
	}

	public static class ScFruTicketCloseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScFruTicketCloseMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
