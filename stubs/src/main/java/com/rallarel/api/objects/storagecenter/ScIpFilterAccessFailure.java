// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.types.GetListFilter;

/** A login an IP filter refused. */
public class ScIpFilterAccessFailure extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gHostIp = new StringApiAttribute("HostIp");
	public static final StringApiAttribute gReason = new StringApiAttribute("Reason");
	public static final StringApiAttribute gTimestamp = new StringApiAttribute("Timestamp");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");

	public ScIpFilterAccessFailure() {
	}

	/** The objects of this type on the StorageCenter with the serial number. */
	public static ScIpFilterAccessFailure[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScIpFilterAccessFailure.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)));
	}

	/** A method that deletes this object. */
	public ScIpFilterAccessFailureDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScIpFilterAccessFailureDeleteMethod(service, getInstanceId());
	}

	public static class ScIpFilterAccessFailureDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScIpFilterAccessFailureDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
