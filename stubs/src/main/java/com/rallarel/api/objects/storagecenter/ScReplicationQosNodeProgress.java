// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.GetListFilter;

/**
 * One sample of a replication QoS node: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScReplicationQosNodeProgress extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gAmountRemaining = new SizeApiAttribute("AmountRemaining");
	public static final SizeApiAttribute gAsyncBehind = new SizeApiAttribute("AsyncBehind");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final IntApiAttribute gIoSec = new IntApiAttribute("IoSec");
	public static final IntApiAttribute gKbSec = new IntApiAttribute("KbSec");
	public static final IntApiAttribute gPercentComplete = new IntApiAttribute("PercentComplete");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public static ScReplicationQosNodeProgress[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, ScReplicationQosNodeProgress.class, filter);
	}
}
