// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.GetListFilter;

/** The connectivity between a controller of one StorageCenter and a controller of another. */
public class ScRemoteControllerConnectivity extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDestinationController = new StringApiAttribute("DestinationController");
	public static final StringApiAttribute gSourceController = new StringApiAttribute("SourceController");
	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");

	public ScRemoteControllerConnectivity() {
	}

	/** The connectivity between the controllers of the two StorageCenters. */
	public static ScRemoteControllerConnectivity[] runGetPair(RallarelApiService service, long destinationScSerialNumber, long sourceScSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScRemoteControllerConnectivity.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(sourceScSerialNumber))
				.addAttributeFilter(gDestinationScSerialNumber, Long.valueOf(destinationScSerialNumber)));
	}
}
