// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.GetListFilter;

/** A back-end loop of a StorageCenter. */
public class ScTopologyLoop extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");

	public ScTopologyLoop() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	/** The objects on this loop, in loop order. */
	public ScTopologyObject[] getTopologyObjectList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScTopologyObject.class, new GetListFilter().addAttributeFilter(ScTopologyObject.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScTopologyObject.gLoopIndex, Long.valueOf(getIndex())));
	}
}
