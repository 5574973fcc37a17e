// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.types.GetListFilter;

/** An IO module of an enclosure. */
public class ScEnclosureIoModule extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gPosition = new LongApiAttribute("Position");
	public static final StringApiAttribute gSwapDetected = new StringApiAttribute("SwapDetected");

	public ScEnclosureIoModule() {
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getPosition() {
		return getLong(gPosition);
	}

	/** A method that clears the swap-detected flag. */
	public ScEnclosureIoModuleRequestSwapClearMethod getRequestSwapClearMethod(RallarelApiService service) {
		return new ScEnclosureIoModuleRequestSwapClearMethod(service, getInstanceId());
	}

	/** The ports of this IO module. */
	public ScEnclosureIoPort[] getIoPortList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScEnclosureIoPort.class, new GetListFilter().addAttributeFilter(ScEnclosureIoPort.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScEnclosureIoPort.gEnclosureIndex, Long.valueOf(getEnclosureIndex())).addAttributeFilter(ScEnclosureIoPort.gIoModuleIndex, Long.valueOf(getIndex())));
	}

	public static class ScEnclosureIoModuleRequestSwapClearMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosureIoModuleRequestSwapClearMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
