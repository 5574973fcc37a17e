// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

/** The ports of one transport on a controller. */
public class ScControllerPortType extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gControllerIndex = new LongApiAttribute("ControllerIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gNumberPorts = new LongApiAttribute("NumberPorts");
	public static final EnumApiAttribute<TransportTypeEnum> gTransportType = new EnumApiAttribute<TransportTypeEnum>("TransportType", TransportTypeEnum.class);

	public ScControllerPortType() {
	}

	public long getControllerIndex() {
		return getLong(gControllerIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public TransportTypeEnum getTransportType() {
		return getAttributeValue(gTransportType);
	}

	/** The ports of this port type. */
	public ScControllerPort[] getControllerPortList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerPort.class, new GetListFilter().addAttributeFilter(ScControllerPort.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScControllerPort.gControllerPortTypeIndex, Long.valueOf(getIndex())));
	}

	/** This object's IO usage samples in the filter's time range. */
	public ScControllerPortTypeIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScControllerPortTypeIoUsage.class, new GetListFilter().addAttributeFilter(ScControllerPortTypeIoUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScControllerPortTypeIoUsage.gIndex, Long.valueOf(getIndex()))), ScControllerPortTypeIoUsage.gTime, filter);
	}
}
