// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;

public class ScRemoteStorageCenter extends ScServer {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAllowAsyncReplications = new BooleanApiAttribute("AllowAsyncReplications");
	public static final BooleanApiAttribute gAllowLiveVolumes = new BooleanApiAttribute("AllowLiveVolumes");
	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");

	public long getDestinationScSerialNumber() {
		return getLong(gDestinationScSerialNumber);
	}

	public ScRemoteStorageCenterRemoveHbaMethod getRemoveHbaMethod(RallarelApiService service, ScServerHba serverHba) {
		return new ScRemoteStorageCenterRemoveHbaMethod(service, this, serverHba);
	}

	public static class ScRemoteStorageCenterRemoveHbaMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServerHba> gServerHba = new InstanceApiAttribute<ScServerHba>("ServerHba", ScServerHba.class);

		public ScRemoteStorageCenterRemoveHbaMethod(RallarelApiService service, ScRemoteStorageCenter target, ScServerHba serverHba) {
			super(service, target);
			setServerHba(serverHba);
		}

		public void setServerHba(ScServerHba value) {
			setAttributeValue(gServerHba, value == null ? null : value.<ScServerHba>getInstance());
		}
	}
}
